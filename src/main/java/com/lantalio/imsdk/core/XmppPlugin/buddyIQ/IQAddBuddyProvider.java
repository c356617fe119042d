/*
 * Turns an incoming get_verify_friend_mode element into an IQAddBuddy. parse copies the mode,
 * question and answer attributes from the start tag onto a new IQAddBuddy, then advances the
 * parser to the matching end tag so the whole element is consumed before Smack goes on. Its
 * namespace is the same one IQSetBuddyModeProvider uses, and only the element name differs.
 */
package com.lantalio.imsdk.core.XmppPlugin.buddyIQ;

import android.text.TextUtils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQAddBuddyProvider extends IQProvider<IQAddBuddy> {

    public static final String ELEMENT_NAME = "get_verify_friend_mode";
    public static final String NAMESPAE = "jabber:iq:verify_friend_mode";

    public IQAddBuddyProvider() {
        super();
    }

    @Override
    public IQAddBuddy parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        IQAddBuddy iq = new IQAddBuddy(ELEMENT_NAME, NAMESPAE);
        // The attributes are read on this element's start tag, where the parser stands; an end tag
        // has none.
        String mode = parser.getAttributeValue("", "mode");
        String question = parser.getAttributeValue("", "question");
        String answer = parser.getAttributeValue("", "answer");
        // TextUtils.isEmpty is true for both null and "", so a missing attribute and mode="" both
        // leave the setter uncalled and the IQ keeps its own default.
        if (!TextUtils.isEmpty(mode)) {
            iq.setBuddyMode(mode);
        }
        if(!TextUtils.isEmpty(question)) {
            iq.setQuestion(question);
        }
        if(!TextUtils.isEmpty(answer)) {
            iq.setmAnswer(answer);
        }
        boolean done = false;
        do {
            int eventType = parser.next();
            // For events that are not tags, getName returns null, and writing the check as
            // ELEMENT_NAME.equals(name) keeps such events from throwing.
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.END_TAG:
                    // Reading stops at this element's closing tag.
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
