/*
 * Builds an IQDeleteBuddy from a delete_friend element. parse takes the result attribute from the
 * start tag and stores it when it is non-empty, then reads events until the delete_friend end tag
 * so the whole element is consumed.
 */
package com.lantalio.imsdk.core.XmppPlugin.buddyIQ;

import android.text.TextUtils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQDeleteBuddyProvider extends IQProvider<IQDeleteBuddy> {

    public static final String ELEMENT_NAME = "delete_friend";
    public static final String NAMESPAE = "jabber:x:delete_friend";

    public IQDeleteBuddyProvider() {
        super();
    }

    @Override
    public IQDeleteBuddy parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        IQDeleteBuddy iq = new IQDeleteBuddy(ELEMENT_NAME, NAMESPAE);
        // The result is read on this element's start tag, where the parser stands; an end tag has
        // no attributes.
        String result = parser.getAttributeValue("", "result");
        // A missing result attribute (null) and result="" are both skipped, which leaves the
        // result that IQDeleteBuddy starts with.
        if (!TextUtils.isEmpty(result)) {
            iq.setResult(result);
        }
        boolean done = false;
        do {
            // Start tags, text and end tags of any child elements are read and dropped here, and
            // only a delete_friend end tag ends the loop.
            int eventType = parser.next();
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.END_TAG:
                    if (ELEMENT_NAME.equals(name)) {
                        done = true;
                    }
                    break;
                default:
                    break;
            }
        } while(!done);
        
        return iq;
    }
}
