/*
 * An IQ that serializes as an empty child element carrying validKey as its value attribute; token
 * is not written when sending.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.packet.IQ;

public class IQValidKey extends IQ
{

    public String validKey;

    public String token;

    public final String VALID_KEY_ATTR = "value";

    public final String VALID_TOKEN_ATTR = "token";

    protected IQValidKey(String childElementName, String childElementNamespace)
    {
        super(childElementName, childElementNamespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
    {
        // optAttribute leaves the attribute out when validKey is null.
        xml.optAttribute(VALID_KEY_ATTR, validKey);
        xml.setEmptyElement();

        return xml;
    }
}
