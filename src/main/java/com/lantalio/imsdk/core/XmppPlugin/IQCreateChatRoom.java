/*
 * Models the create_muc IQ. When its type is result, it writes a create_muc child carrying status
 * as the result attribute. For any other type, the query element is written as empty.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.packet.IQ;

public class IQCreateChatRoom extends IQ
{
    public static final String elementMuc = "create_muc";

    /**
     * Defaults to success, and the provider replaces it with the parsed result attribute. Smack's
     * optAttribute leaves the attribute out when the value is null.
     */
    public String status = "success";

    public IQCreateChatRoom(IQ iq)
    {
        super(iq);
    }

    protected IQCreateChatRoom(String childElementName)
    {
        super(childElementName);
    }

    public IQCreateChatRoom(String childElementName, String childElementNamespace)
    {
        super(childElementName, childElementNamespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
    {
        if (getType() == Type.result)
        {
            xml.rightAngleBracket();
            xml.halfOpenElement(elementMuc);
            xml.optAttribute("result", status);
            xml.closeEmptyElement();
        }
        else
        {
            xml.setEmptyElement();
        }
        return xml;
    }

}
