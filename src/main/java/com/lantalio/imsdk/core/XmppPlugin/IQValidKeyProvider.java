/*
 * Parses a key element in urn:xmpp:key into an IQValidKey, copying its value and token attributes.
 * Unlike the query providers, it stops at the first key end tag rather than at a query end tag.
 */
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
        IQValidKey iq = new IQValidKey(ELEMENT_NAME, NAMESPAE);

        boolean done = false;
        // Start tags, text and any other end tag are ignored, so parsing continues until key
        // closes.
        while (!done)
        {
            int eventType = parser.next();
            String name = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.END_TAG:
                    if (ELEMENT_NAME.equals(name))
                    {
                        String key = parser.getAttributeValue("", "value");
                        String token = parser.getAttributeValue("", "token");
                        // The value attribute becomes validKey, which IQValidKey writes back out
                        // under the same attribute name when serializing.
                        iq.validKey = key;
                        iq.token = token;
                        done = true;
                    }
                    break;
            }
        }

        return iq;
    }

}
