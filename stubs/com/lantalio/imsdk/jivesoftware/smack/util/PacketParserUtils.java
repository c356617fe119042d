/*
 * Stand-in for the stanza parser of the app's own fork of Smack, which no registry serves: it
 * reads a <message> element into the fork's Message and a <presence> element into the fork's
 * Presence (stand-ins beside it), keeping the fork's types and attributes, which the served Smack
 * 4.1.9 parser refuses or drops. Everything else (making the
 * parser, errors, extension elements through the registered providers) is handed on to the served
 * org.jivesoftware.smack.util.PacketParserUtils.
 */
package com.lantalio.imsdk.jivesoftware.smack.util;

import com.lantalio.imsdk.jivesoftware.smack.packet.Message;
import com.lantalio.imsdk.jivesoftware.smack.packet.Presence;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class PacketParserUtils {

    /** A parser standing on the first start tag of the given XML. */
    public static XmlPullParser getParserFor(String stanza) throws XmlPullParserException, IOException {
        return org.jivesoftware.smack.util.PacketParserUtils.getParserFor(stanza);
    }

    /** Reads the <message> element the parser stands on, up to and including its end tag. */
    public static Message parseMessage(XmlPullParser parser)
            throws XmlPullParserException, IOException, SmackException {
        int initialDepth = parser.getDepth();
        Message message = new Message();
        message.setStanzaId(attribute(parser, "id"));
        message.setTo(attribute(parser, "to"));
        message.setFrom(attribute(parser, "from"));
        message.setType(Message.Type.fromString(attribute(parser, "type")));
        message.setReadType(attribute(parser, "read_type"));
        String msecTimes = attribute(parser, "msec_times");
        if (msecTimes != null) {
            try {
                message.msec_times = Long.parseLong(msecTimes.trim());
            } catch (NumberFormatException e) {
                // not a time: the message keeps its delay stamp or the time it came
            }
        }
        message.cctext = attribute(parser, "cctext");
        message.bu = attribute(parser, "bu");
        message.channelid = attribute(parser, "channelid");
        message.chatid = attribute(parser, "chatid");
        message.userInfo = attribute(parser, "userInfo");
        message.realFrom = attribute(parser, "realfrom");
        message.realTo = attribute(parser, "realto");
        message.qchatid = attribute(parser, "qchatid");
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String namespace = parser.getNamespace();
                if ("body".equals(name) && message.getBody() == null) {
                    message.setBody(org.jivesoftware.smack.util.PacketParserUtils.parseElementText(parser));
                } else if ("error".equals(name)) {
                    message.setError(org.jivesoftware.smack.util.PacketParserUtils.parseError(parser));
                } else {
                    org.jivesoftware.smack.util.PacketParserUtils.addExtensionElement(message, parser, name, namespace);
                }
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return message;
    }

    /** Reads the <presence> element the parser stands on, up to and including its end tag. */
    public static Presence parsePresence(XmlPullParser parser)
            throws XmlPullParserException, IOException, SmackException {
        int initialDepth = parser.getDepth();
        Presence presence = new Presence(Presence.Type.fromString(attribute(parser, "type")));
        presence.setStanzaId(attribute(parser, "id"));
        presence.setTo(attribute(parser, "to"));
        presence.setFrom(attribute(parser, "from"));
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String namespace = parser.getNamespace();
                if ("data".equals(name)) {
                    presence.setData(org.jivesoftware.smack.util.PacketParserUtils.parseElementText(parser));
                } else if ("show".equals(name)) {
                    String show = org.jivesoftware.smack.util.PacketParserUtils.parseElementText(parser);
                    try {
                        presence.setMode(Presence.Mode.valueOf(show));
                    } catch (IllegalArgumentException e) {
                        // not a show XMPP knows: the presence keeps its plain availability
                    }
                } else if ("priority".equals(name)) {
                    try {
                        presence.setPriority(Integer.parseInt(org.jivesoftware.smack.util.PacketParserUtils.parseElementText(parser).trim()));
                    } catch (NumberFormatException e) {
                        // not a number: no priority
                    }
                } else if ("error".equals(name)) {
                    presence.setError(org.jivesoftware.smack.util.PacketParserUtils.parseError(parser));
                } else {
                    org.jivesoftware.smack.util.PacketParserUtils.addExtensionElement(presence, parser, name, namespace);
                }
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return presence;
    }

    private static String attribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue("", name);
        return value != null ? value : parser.getAttributeValue(null, name);
    }
}
