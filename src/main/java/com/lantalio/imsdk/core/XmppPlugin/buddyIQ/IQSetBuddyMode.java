/*
 * Represents a set_verify_friend_mode request that sends a mode plus an optional question and
 * answer. It also holds the result attribute that IQSetBuddyModeProvider reads from the reply.
 */
package com.lantalio.imsdk.core.XmppPlugin.buddyIQ;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class IQSetBuddyMode extends IQ {

    /**
     * A request built without calling setBuddyMode sends mode "0".
     */
    String mMode = "0";
    String mQuestion = "";
    String mAnswer = "";
    String mResult = "";

    public IQSetBuddyMode(String childElementName, String childElementNamespace) {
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
    
    public void setResult(String result) {
        mResult = result;
    }
    
    public String getResult() {
        return mResult;
    }
    
    public void setmAnswer(String answer) {
        mAnswer = answer;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Question and answer are added only when non-empty, so setting either to "" drops that
        // attribute instead of sending an empty value. For example, mode "1" with question "Q" and
        // no answer writes only mode and question.
        xml.optAttribute("mode", mMode);
        if(!TextUtils.isEmpty(mQuestion)) {
            xml.optAttribute("question", mQuestion);
        }
        if(!TextUtils.isEmpty(mAnswer)) {
            xml.optAttribute("answer", mAnswer);
        }
        xml.rightAngleBracket();
        return xml;
    }

}
