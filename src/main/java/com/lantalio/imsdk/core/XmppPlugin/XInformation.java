/*
 * Holds one timestamp as a Smack extension element named stime in the jabber:stime:delay
 * namespace, and writes it as an element whose stamp attribute holds that date in XEP-0082 format.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jxmpp.util.XmppDateTime;

import java.util.Date;

/**
 * 用于区分离线消息
 * 
 */
public class XInformation implements ExtensionElement {


    private final Date stamp;

    public final static String ELEMENT = "stime";
    public final static String NAMESPACE = "jabber:stime:delay";


    public XInformation(Date stamp) {
        this.stamp = stamp;
    }
    

    public Date getStamp() {
        return stamp;
    }

    
    
    @Override
    public CharSequence toXML() {
        XmlStringBuilder builder = new XmlStringBuilder(this);
        builder.attribute("stamp", XmppDateTime.formatXEP0082Date(stamp));
        builder.rightAngleBracket();
        // Closing after rightAngleBracket gives an explicit end tag, not a self-closing one, so
        // output looks like <stime xmlns="jabber:stime:delay" stamp="..."></stime>.
        builder.closeElement(this);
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
