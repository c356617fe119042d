package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQValidKeyProvider extends IQProvider<IQValidKey>
{
    public static final String NAMESPAE = "urn:xmpp:key";

    public static final String ELEMENT_NAME = "key";

    @Override
    public IQValidKey parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException
    {
        // The returned IQ always uses the key element with its namespace constant. Value and token
        // are read on the key start tag, where the parser stands (an end tag has no attributes);
        // parsing stops at the first key end tag.
        IQValidKey iq = new IQValidKey(ELEMENT_NAME, NAMESPAE);
        iq.validKey = parser.getAttributeValue("", "value");
        iq.token = parser.getAttributeValue("", "token");

        boolean done = false;
        while (!done)
        {
            int eventType = parser.next();
            String name = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.END_TAG:
                    if (ELEMENT_NAME.equals(name))
                    {
                        done = true;
                    }
                    break;
            }
        }

        return iq;
    }

}
