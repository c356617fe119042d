/*
 * Stand-in for the TCP connection of the app's own fork of Smack, which no registry serves: the
 * served Smack 4.1.9 connection, except that each <message> it receives is read by the fork's
 * parser (stand-in PacketParserUtils) into the fork's Message, so that its listeners see the
 * fork's types and attributes, and each <presence> into the fork's Presence for the app's
 * listeners and, when the served parser knows its type, also into the served Presence for Smack's
 * own (roster, chat rooms); a listener takes the one its filter names. Other stanzas go through
 * the served parser as before.
 */
package com.lantalio.imsdk.jivesoftware.smack.tcp;

import com.lantalio.imsdk.jivesoftware.smack.packet.Message;
import com.lantalio.imsdk.jivesoftware.smack.packet.Presence;
import com.lantalio.imsdk.jivesoftware.smack.util.PacketParserUtils;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.parsing.ParsingExceptionCallback;
import org.jivesoftware.smack.parsing.UnparsablePacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.xmlpull.v1.XmlPullParser;

public class XMPPTCPConnection extends org.jivesoftware.smack.tcp.XMPPTCPConnection {

    public XMPPTCPConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
    }

    @Override
    protected void parseAndProcessStanza(XmlPullParser parser) throws Exception {
        if (Presence.ELEMENT.equals(parser.getName())) {
            String xml = org.jivesoftware.smack.util.PacketParserUtils.parseElement(parser, true).toString();
            processPacket(PacketParserUtils.parsePresence(PacketParserUtils.getParserFor(xml)));
            org.jivesoftware.smack.packet.Presence served = null;
            try {
                served = org.jivesoftware.smack.util.PacketParserUtils.parsePresence(PacketParserUtils.getParserFor(xml));
            } catch (Exception e) {
                // a type only the fork knows (notify)
            }
            if (served != null) {
                processPacket(served);
            }
            return;
        }
        if (!Message.ELEMENT.equals(parser.getName())) {
            super.parseAndProcessStanza(parser);
            return;
        }
        int depth = parser.getDepth();
        Stanza stanza = null;
        try {
            stanza = PacketParserUtils.parseMessage(parser);
        } catch (Exception e) {
            CharSequence content = org.jivesoftware.smack.util.PacketParserUtils.parseContentDepth(parser, depth);
            ParsingExceptionCallback callback = getParsingExceptionCallback();
            if (callback != null) {
                callback.handleUnparsablePacket(new UnparsablePacket(content, e));
            }
        }
        if (stanza != null) {
            processPacket(stanza);
        }
    }
}
