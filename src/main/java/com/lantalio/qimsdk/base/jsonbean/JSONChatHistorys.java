/*
 * Holds one history answer as plain fields filled by name, so each field name must match its JSON
 * key exactly, including underscored ones such as from_host and msec_times. There are no setters;
 * callers only read it back through the getters.
 */
package com.lantalio.qimsdk.base.jsonbean;

import java.util.List;

/**
 * The chat server's history answer for single chats (Gson reads it): a list of messages with body, message and time parts.
 */
public class JSONChatHistorys {
    /**
     * Stays null when the answer carries no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    /**
     * One stored message: sender and recipient with their hosts at top level, plus nested body,
     * message and time objects.
     */
    public static class DataBean {
        private BodyBean body;
        private MessageBean message;
        /**
         * Any nested part missing from the JSON stays null, so callers must check before reading
         * through it.
         */
        private TimeBean time;
        private String from;
        private String from_host;
        private String to;
        private String to_host;
        public String getFrom() { return from; }
        public String getFrom_host() { return from_host; }
        public String getTo() { return to; }
        public String getTo_host() { return to_host; }
        public BodyBean getBody() { return body; }
        public MessageBean getMessage() { return message; }
        public TimeBean getTime() { return time; }

        /**
         * The message payload: id, content, types and the extra info strings, all kept as text.
         */
        public static class BodyBean {
            private String id;
            private String content;
            private String maType;
            private String msgType;
            private String extendInfo;
            private String backupinfo;
            public String getId() { return id; }
            public String getContent() { return content; }
            public String getMaType() { return maType; }
            public String getMsgType() { return msgType; }
            public String getExtendInfo() { return extendInfo; }
            public String getBackupinfo() { return backupinfo; }
        }

        public static class MessageBean {
            private String from;
            private String to;
            private String originfrom;
            private String originto;
            private String realjid;
            private String realfrom;
            private String realto;
            private String client_type;
            /**
             * Kept as a string, as sent; callers convert it themselves.
             */
            private String msec_times;
            private String type;
            private String origintype;
            private String qchatid;
            private String sendjid;
            public String getFrom() { return from; }
            public String getTo() { return to; }
            public String getOriginfrom() { return originfrom; }
            public String getOriginto() { return originto; }
            public String getRealjid() { return realjid; }
            public String getRealfrom() { return realfrom; }
            public String getRealto() { return realto; }
            public String getClient_type() { return client_type; }
            public String getMsec_times() { return msec_times; }
            public String getType() { return type; }
            public String getOrigintype() { return origintype; }
            public String getQchatid() { return qchatid; }
            public String getSendjid() { return sendjid; }
        }

        public static class TimeBean {
            /**
             * The time stays a string; no parsing happens here.
             */
            private String stamp;
            public String getStamp() { return stamp; }
        }
    }
}
