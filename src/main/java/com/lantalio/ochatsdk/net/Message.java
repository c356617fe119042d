/*
 * Message payload for the TCP send model, with public fields that fastjson maps directly. localUrl
 * is kept out of JSON in both directions. Equality uses dId and st together, and the hash uses dId
 * alone, so equal messages always hash alike.
 */
package com.lantalio.ochatsdk.net;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.ochatsdk.net.tcpmodel.send.BaseSendMessage;

public class Message extends BaseSendMessage{
    public int hide;
    public String img;
    public String ctnt;
    public String frm;
    public String to;
    public int mode;
    public String hideInfo;
    public long mId;
    public long dId;
    public long tm;
    public long st;
    public int ginfo;
    public int sf;
    public int ts;
    public String ext;
    public String name;
    public String photo;
    public int nr;
    public int tp;
    public String sId;
    public String uId;
    public String hint;
    public String ats;
    public int swNotify;
    public int reqid;

    @JSONField(serialize = false, deserialize = false)
    private String localUrl;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        return dId == message.dId && st == message.st;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit dId into an int by XORing its high and low halves, then multiplies by
        // 31. Leaving st out still agrees with equals, because equal messages share dId.
        return (int) (dId ^ (dId >>> 32)) * 31;
    }
}
