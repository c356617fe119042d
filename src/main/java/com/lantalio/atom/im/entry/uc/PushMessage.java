/*
 * Holds one pushed message as public fields that callers set and read directly, and serves as the
 * data payload of a base response. Equality and hashing use only msgid, so two messages with the
 * same id count as one in sets and maps even when their titles or content differ. A null id is a
 * valid value for both.
 */
package com.lantalio.atom.im.entry.uc;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.patch.model.response.BaseResult;

public class PushMessage implements BaseResult.BaseData {

    private static final long serialVersionUID = 1L;

    public String msgid;// id
    public String time;// 时间戳
    public String url;// 链接
    public String subtitle;
    public String title;// 标题
    public String content;// 内容
    public String btntext;
    public String img;
    public String imgdes;
    public String type;
    public String messageType;
    public int readtype;
    public int publishno;
    public String publishname;
    /**
     * The message's own entries (a message-box card may list several), kept as they came; the
     * message box stores them as JSON text.
     */
    public JSONArray items;

    public boolean isHandleClickBySelf;

    /**
     * With msgid the only field mixed in, the result is 31 plus the id's hash, or just 31 when the
     * id is null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((msgid == null) ? 0 : msgid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // PushMessage.
        if (getClass() != obj.getClass())
            return false;
        PushMessage other = (PushMessage) obj;
        // Two null ids count as equal; a null id and a non-null id do not.
        if (msgid == null) {
            if (other.msgid != null)
                return false;
        } else if (!msgid.equals(other.msgid))
            return false;
        return true;
    }
}
