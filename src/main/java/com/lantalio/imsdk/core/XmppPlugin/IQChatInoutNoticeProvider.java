/*
 * Builds an IQChatInoutNotice from the attributes of a session-event element, then moves the
 * parser to that element's end tag. Missing text attributes stay null, and missing or non-numeric
 * numbers become 0.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads a session-event IQ (the server's answer to IQChatInoutNotice, or its own notice) back
 * into an IQChatInoutNotice.
 */
public class IQChatInoutNoticeProvider extends IQProvider<IQChatInoutNotice> {
    public static final String ELEMENT_NAME = "session-event";
    public static final String NAMESPACE = "urn:xmpp:session-event";

    @Override
    public IQChatInoutNotice parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        IQChatInoutNotice iq = new IQChatInoutNotice(ELEMENT_NAME, NAMESPACE);
        IQChatInoutNotice.ChatInoutNotice notice = new IQChatInoutNotice.ChatInoutNotice();
        // Read with an empty namespace, so only unprefixed attributes are found; a missing one
        // gives null.
        notice.from = parser.getAttributeValue("", "from");
        notice.to = parser.getAttributeValue("", "to");
        notice.type = parseInt(parser.getAttributeValue("", "type"));
        notice.action = parseInt(parser.getAttributeValue("", "action"));
        notice.realjid = parser.getAttributeValue("", "realjid");
        iq.setChatInoutNotice(notice);
        // skip whatever the element holds, up to its end tag
        while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            parser.next();
        }
        return iq;
    }

    private static int parseInt(String value) {
        try {
            // Null and text that isn't a number, such as "x", both give 0, so 0 can't be told
            // apart from a missing value.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
