/*
 * Stand-in for the TCP connection of the app's own fork of Smack, which no registry serves: the
 * served Smack 4.1.9 connection, except that each <message> it receives is read by the fork's
 * parser (stand-in PacketParserUtils) into the fork's Message, so that its listeners see the
 * fork's types and attributes. Other stanzas go through the served parser as before.
 */
package com.lantalio.imsdk.jivesoftware.smack.tcp;

import com.lantalio.imsdk.jivesoftware.smack.packet.Message;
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
