/*
 * Stand-in for the presence stanza of the app's own fork of Smack, which no registry serves. The
 * served Smack 4.1.9 Presence is final and knows no "notify" type, with which the chat server
 * pushes a notice (its JSON in a <data> child) into an open conversation; so this class extends
 * the served Stanza and writes a <presence> element with XMPP's types, show and priority and the
 * fork's notify and data. Only the members that the project calls are here; PacketParserUtils and
 * tcp.XMPPTCPConnection beside it read such elements back into this class.
 */
package com.lantalio.imsdk.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class Presence extends Stanza {

    public static final String ELEMENT = "presence";

    /** XMPP's presence types and the fork's notify. */
    public enum Type {
        available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error, probe, notify;

        /** The type an attribute names; a missing or unknown one is available, as in XMPP. */
        public static Type fromString(String string) {
            if (string == null) {
                return available;
            }
            try {
                return valueOf(string);
            } catch (IllegalArgumentException e) {
                return available;
            }
        }
    }

    /** XMPP's availability (show). */
    public enum Mode {
        chat, available, away, xa, dnd
    }

    private Type type;
    private Mode mode;
    private int priority = Integer.MIN_VALUE;
    private String data;

    public Presence(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** The notice a notify presence carries. */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(ELEMENT);
        addCommonAttributes(xml);
        if (type != Type.available) {
            xml.attribute("type", type.name());
        }
        xml.rightAngleBracket();
        if (priority != Integer.MIN_VALUE) {
            xml.element("priority", Integer.toString(priority));
        }
        if (mode != null && mode != Mode.available) {
            xml.element("show", mode.name());
        }
        xml.optElement("data", data);
        xml.append(getExtensionsXML());
        appendErrorIfExists(xml);
        xml.closeElement(ELEMENT);
        return xml;
    }
}
