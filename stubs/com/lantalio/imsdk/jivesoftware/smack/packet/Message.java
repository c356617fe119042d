/*
 * Stand-in for the message stanza of the app's own fork of Smack, which no registry serves. The
 * served Smack 4.1.9 Message is final and knows neither the fork's message types (typing,
 * readmark, subscription, ...) nor its attributes (msec_times, cctext, bu, ...), so this class
 * extends the served Stanza and writes a <message> element with them. Only the members that the
 * project calls are here; PacketParserUtils and tcp.XMPPTCPConnection beside it read such
 * elements back into this class.
 */
package com.lantalio.imsdk.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class Message extends Stanza {

    public static final String ELEMENT = "message";

    /** The fork's message types: XMPP's own five and the app's. */
    public enum Type {
        normal, chat, groupchat, headline, error,
        typing, readmark, subscription, mstat, note, sharelocation, transfer, revoke, consult,
        trans, webrtc;

        /** The type an attribute names; an unknown or missing one is normal, as in XMPP. */
        public static Type fromString(String string) {
            if (string == null) {
                return normal;
            }
            try {
                return valueOf(string);
            } catch (IllegalArgumentException e) {
                return normal;
            }
        }
    }

    // Attributes of the <message> element, under the names the wire uses.
    public long msec_times;
    public String cctext;
    public String bu;
    public String channelid;
    public String chatid;
    public String userInfo;
    public String realFrom;
    public String realTo;
    public String qchatid;

    private Type type = Type.normal;
    private String readType;
    private String body;

    public Message() {
    }

    public Message(String to) {
        setTo(to);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type == null ? Type.normal : type;
    }

    public String getReadType() {
        return readType;
    }

    public void setReadType(String readType) {
        this.readType = readType;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The app's message info element (msginfo); it replaces one sent before. */
    public void setBodyExtension(ExtensionElement bodyExtension) {
        if (bodyExtension != null) {
            overrideExtension(bodyExtension);
        }
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(ELEMENT);
        addCommonAttributes(xml);
        if (type != Type.normal) {
            xml.attribute("type", type.name());
        }
        xml.optAttribute("read_type", readType);
        if (msec_times > 0) {
            xml.attribute("msec_times", Long.toString(msec_times));
        }
        xml.optAttribute("cctext", cctext);
        xml.optAttribute("bu", bu);
        xml.optAttribute("channelid", channelid);
        xml.optAttribute("chatid", chatid);
        xml.optAttribute("userInfo", userInfo);
        xml.optAttribute("realfrom", realFrom);
        xml.optAttribute("realto", realTo);
        xml.optAttribute("qchatid", qchatid);
        xml.rightAngleBracket();
        xml.optElement("body", body);
        xml.append(getExtensionsXML());
        appendErrorIfExists(xml);
        xml.closeElement(ELEMENT);
        return xml;
    }
}
