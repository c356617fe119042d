/*
 * Parses a set_verify_friend_mode element into an IQSetBuddyMode, copying its result attribute
 * when present and then reading up to the matching end tag. It shares its namespace with
 * IQAddBuddyProvider, so the element name alone tells the two kinds of element apart.
 */
package com.lantalio.imsdk.core.XmppPlugin.buddyIQ;

import android.text.TextUtils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQSetBuddyModeProvider extends IQProvider<IQSetBuddyMode> {

    public static final String ELEMENT_NAME = "set_verify_friend_mode";
    public static final String NAMESPAE = "jabber:iq:verify_friend_mode";

    public IQSetBuddyModeProvider() {
        super();
    }

    @Override
    public IQSetBuddyMode parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        IQSetBuddyMode iq = new IQSetBuddyMode(ELEMENT_NAME, NAMESPAE);
        // The result is read on this element's start tag, where the parser stands; an end tag has
        // no attributes.
        String result = parser.getAttributeValue("", "result");
        // As in the other buddy providers, a null or empty result leaves the setter uncalled.
        if (!TextUtils.isEmpty(result)) {
            iq.setResult(result);
        }
        boolean done = false;
        do {
            int eventType = parser.next();
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.END_TAG:
                    // Any other end tag, such as one that closes a child element, is passed over
                    // and the loop goes on.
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
