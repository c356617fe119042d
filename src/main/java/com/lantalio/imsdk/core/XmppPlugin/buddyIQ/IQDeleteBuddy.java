/*
 * Represents a delete_friend exchange. The request writes jid, mode and domain as attributes, and
 * the reply parsed by IQDeleteBuddyProvider fills in result.
 */
package com.lantalio.imsdk.core.XmppPlugin.buddyIQ;

import org.jivesoftware.smack.packet.IQ;

public class IQDeleteBuddy extends IQ {

    String mResult = "";
    String mJid = "";
    /**
     * Mode defaults to "2" and is sent with that value unless setBuddyMode replaces it.
     */
    String mMode = "2";
    String mDomain = "";

    public IQDeleteBuddy(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }
    
    public void setDomain(String domain) {
        mDomain = domain;
    }
    
    public void setBuddyMode(String mode) {
        mMode = mode;
    }
    
    public void setResult(String result) {
        mResult = result;
    }

    public String getResult() {
        return mResult;
    }

    public void setJid(String jid) {
        mJid = jid;
    }

    /**
     * Attributes are written in jid, mode, domain order, all before the bracket that closes the
     * opening tag.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.optAttribute("jid", mJid);
        xml.optAttribute("mode", mMode);
        xml.optAttribute("domain", mDomain);
        xml.rightAngleBracket();
        return xml;
    }
    
    

}
