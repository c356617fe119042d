package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's message info (msginfo), sent beside a message's body: the message id, the platform
 * (maType), the message type (msgType), the extended content and the backup info. extMap holds
 * further attributes, such as "ochat", written on the element beside those.
 */
public class BodyExtension implements ExtensionElement {
    public final static String ELEMENT = "msginfo";
    public final static String NAMESPACE = "xmpp:jabber:info";

    private String id;
    private String maType;
    private String msgType;
    private String extendInfo;
    public String backupinfo;
    public Map<String, String> extMap = new HashMap<String, String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaType() {
        return maType;
    }

    public void setMaType(String maType) {
        this.maType = maType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder builder = new XmlStringBuilder(this);
        builder.optAttribute("id", id);
        builder.optAttribute("maType", maType);
        builder.optAttribute("msgType", msgType);
        builder.optAttribute("extendInfo", extendInfo);
        builder.optAttribute("backupinfo", backupinfo);
        for (Map.Entry<String, String> entry : extMap.entrySet()) {
            builder.optAttribute(entry.getKey(), entry.getValue());
        }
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
