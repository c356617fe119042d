package com.lantalio.atom.im.jsonPojo;

import java.util.List;

/**
 * A common question the callcenter robot offers under the input (robotplus/presale.do): its
 * name, what a tap does (type "interface" calls url, "forward" opens it as a scheme), the text
 * sent to the chat, a url told of the tap, and an optional confirm dialog.
 */
public class CommonQuestion {
    public String displayName;
    public String type;
    public String url;
    public String feedbackUrl;
    public String msgText;
    public Confirm confirm;

    public static class Confirm {
        public String title;
        public String desc;
        public List<Action> action;
    }

    /** A dialog button: type "done" or "cancel". */
    public static class Action {
        public String type;
        public String text;
    }
}
