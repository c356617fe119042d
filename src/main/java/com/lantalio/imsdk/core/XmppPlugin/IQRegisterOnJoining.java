/*
 * Builds a set IQ sent to a chat room, with an empty query body under the element name and
 * namespace the caller gives.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.packet.IQ;

public class IQRegisterOnJoining extends IQ
{
    public IQRegisterOnJoining(String childElementName, String childElementNamespace)
    {
        super(childElementName, childElementNamespace);
        // The type is fixed to set at construction, so callers only supply the room address.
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
