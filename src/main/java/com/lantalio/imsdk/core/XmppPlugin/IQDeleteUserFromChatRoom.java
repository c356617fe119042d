/*
 * Builds an outgoing set IQ addressed to a chat room; its query child carries only its namespace
 * and has no further content.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.packet.IQ;

public class IQDeleteUserFromChatRoom extends IQ
{
    public IQDeleteUserFromChatRoom(String childElementName, String childElementNamespace)
    {
        super(childElementName, childElementNamespace);
        // The type is fixed to set here, so callers only need to supply the room address through
        // setToChatRoom.
        super.setType(Type.set);
    }

    public void setToChatRoom(String jid)
    {
        super.setTo(jid);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
    {
        xml.rightAngleBracket();
        return xml;
    }
}
