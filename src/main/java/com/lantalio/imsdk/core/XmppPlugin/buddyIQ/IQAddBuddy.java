/*
 * Models the get_verify_friend_mode exchange. A request carries only the target jid. A reply built
 * by IQAddBuddyProvider holds the mode, question and answer read from the server.
 */
package com.lantalio.imsdk.core.XmppPlugin.buddyIQ;

import org.jivesoftware.smack.packet.IQ;

public class IQAddBuddy extends IQ {

    /**
     * Mode stays "0" unless the reply carries a non-empty mode attribute.
     */
    String mMode = "0";
    String mQuestion = "";
    String mJid = "";
    String mAnswer = "";

    public IQAddBuddy(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }
    
    public String getBodyMode() {
        return mMode;
    }
    
    public String getQuestion() {
        return mQuestion;
    }
    
    public void setBuddyMode(String mode) {
        mMode = mode;
    }
    
    public void setQuestion(String question) {
        mQuestion = question;
    }
    
    public void setmAnswer(String answer) {
        mAnswer = answer;
    }
    
    public String getAnswer() {
        return mAnswer;
    }
    
    public void setJid(String jid) {
        mJid = jid;
    }

    /**
     * Only jid is written to the child element, because mode, question and answer are read back
     * from replies and not serialized here. The bracket closes the opening tag, so any attribute
     * must be added before it.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.optAttribute("jid", mJid);
        xml.rightAngleBracket();
        return xml;
    }

}
