/*
 * Groups string and int constants used across the SDK: schema parameter keys, a unique message id,
 * gateway domain names, consult message types and conversation opening modes.
 */
package com.lantalio.imsdk.core.namespace;

public class Namespace {
    public static class SchemaParam {
        public static String QCCONSULT_FROMPRODUCT = "fromproduct";
        /**
         * The key texts nonote, notimeout and returntolist are the same as the names of the
         * matching ConversationParams fields.
         */
        public static String QCCONSULT_NO30STIMEOUT = "notimeout";
        public static String QCCONSULT_NONOTE = "nonote";
        public static String QCCONSULT_NOHELLO = "nohello";
        public static String SCHEMA_RETURNTOLIST = "returntolist";

    }
    public static class UniqueMessageID{
        public static String LEAVEMESSAGE = "uniqueid_leavemessage";
    }
    public static class Domain{
        /**
         * 网关对应的域名
         */
        public static String QTALK = "ejabhost1";
        public static String QCHAT_TTS = "ejabhost2";

    }

    public static class ConsultMsgType {
        public static final int ConsultMsgType_OnDutyToVisitor = 5;//坐席发给访客拉人
        public static final int ConsultMsgType_VisitorToOnDuty = 4;//访客端消息发送到坐席端，拉人
    }

    public static class OpenConversationOption {
        //打开会话的方式
        public static final int OpenConversationOption_Chat = 0;
        public static final int OpenConversationOption_ChatList = 1;
        public static final int OpenConversationOption_Unknow = 2;//解析schema，无“/”的情况，不可以打开列表
        public static final int OpenConversationOption_ConsultChat = 4;
    }

}
