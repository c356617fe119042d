/*
 * Event carrying a consult message's data and extend strings, both defaulting to empty.
 */
package com.lantalio.atom.im.event;

public class QchatConsultEvent {

    public static class showMsg {
        public showMsg(String data, String extend) {
            this.data = data;
            this.extend = extend;
        }
        public String data = "";
        public String extend = "";
    }

}
