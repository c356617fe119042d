/*
 * Groups constant values for the messaging module into nested holder classes. These hold int codes
 * for how a conversation is opened and for the direction of consult messages, plus string
 * parameter names with their literal key values. The classes hold only fields and are never
 * instantiated by the code shown.
 */
package com.lantalio.atom.im.namespace;

public class Namespace {
    /**
     * 打开会话的方式
     */
     public static class OpenConversationOption{
        /** 打开单个聊天 */
        public static final int OpenConversationOption_Chat = 0;
        /** 打开聊天列表 */
        public static final int OpenConversationOption_ChatList = 1;
        /** 未知的 */
        public static final int OpenConversationOption_Unknow = 2;
        /** To Conversation In Consult Type */
        public static final int OpenConversationOption_ConsultChat = 4;

        public static final int OpenConversationOption_FromNotification = 5;
    }

    /**
     * 咨询消息类型
     */
    public static class ConsultMsgType{
        /** 访客发给值班客服的消息 */
        public static final int ConsultMsgType_VisitorToOnDuty = 4;
        /** 商家回复用户的消息 */
        public static final int ConsultMsgType_OnDutyToVisitor = 5;
    }


    public static class SchemaParam
    {
        /** 是否不需要30s未回复提示 */
        public static String QCCONSULT_NO30STIMEOUT = "notimeout";
        /** 是否来自Product消息记录 */
        public static String QCCONSULT_FROMPRODUCT = "fromproduct";
        public static String QCCONSULT_NONOTE = "nonote";

        /** 跳转到订单聊列表 */
        public static String SCHEMA_RETURNTOLIST = "returntolist";
    }
}
