package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.packet.IQ;

/**
 * Tells the server that the user entered or left a conversation (session-event): who, with whom,
 * the conversation's type and the action, and the real jid behind a consult seat.
 */
public class IQChatInoutNotice extends IQ {

    private ChatInoutNotice chatInoutNotice;

    public IQChatInoutNotice(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    public ChatInoutNotice getChatInoutNotice() {
        return chatInoutNotice;
    }

    public void setChatInoutNotice(ChatInoutNotice chatInoutNotice) {
        this.chatInoutNotice = chatInoutNotice;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if (chatInoutNotice != null) {
            xml.optAttribute("from", chatInoutNotice.from);
            xml.optAttribute("to", chatInoutNotice.to);
            xml.attribute("type", String.valueOf(chatInoutNotice.type));
            xml.attribute("action", String.valueOf(chatInoutNotice.action));
            xml.optAttribute("realjid", chatInoutNotice.realjid);
        }
        xml.setEmptyElement();
        return xml;
    }

    public static class ChatInoutNotice {
        public String from;
        public String to;
        public int type;
        public int action;
        public String realjid;
    }
}
