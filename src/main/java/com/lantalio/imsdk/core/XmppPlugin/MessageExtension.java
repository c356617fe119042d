/*
 * Marks a message with a carbon_message flag, which the accessors read and set and toXML writes as
 * an attribute on an empty messageext element in its own namespace. An unset flag stays false.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 用于区分服务器发送的消息
 * 
 */
public class MessageExtension implements ExtensionElement {
	public final static String ELEMENT = "messageext";
	public final static String NAMESPACE = "xmpp:jabber:msgext";
	public final static String CARBON_MESSAGE = "carbon_message";
	private boolean carbon_msg;


	public boolean isCarbon_msg() {
		return carbon_msg;
	}

	public void setCarbon_msg(boolean carbon_msg) {
		this.carbon_msg = carbon_msg;
	}

	@Override
	public CharSequence toXML() {
		XmlStringBuilder builder = new XmlStringBuilder(this);
		// String.valueOf never returns null for a boolean, so optAttribute writes the attribute
		// for both true and false.
		builder.optAttribute(CARBON_MESSAGE, String.valueOf(carbon_msg));
		builder.closeEmptyElement();
		return builder;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

}
