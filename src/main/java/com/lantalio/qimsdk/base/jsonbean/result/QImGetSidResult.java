/*
 * Response carrying a business session id and seat details in data, plus an alert whose message
 * comes with a list of buttons. Each button pairs a label with an interfaceUrl. ret, errcode and
 * errmsg sit beside the inherited bstatus.
 */
package com.lantalio.qimsdk.base.jsonbean.result;

import java.io.Serializable;
import java.util.ArrayList;

public class QImGetSidResult extends QImBaseResult {

    public static class ButtonInfo implements Serializable {
        public String buttonText;
        public String interfaceUrl;
    }

    public static class AlertInfo implements Serializable {
        public String message;
        public ArrayList<ButtonInfo> buttons;
    }

    public static class QImGetSidResultData implements Serializable {
        public String bizSesId;
        public String seatName;
        public String seatSession;

        public AlertInfo alert;

    }

    public boolean           ret;
    public int               errcode;
    public String            errmsg;
    public QImGetSidResultData data;
}
