/*
 * Carries a get_user_friends request, sent as an empty child element. It also holds the buddy list
 * that IQGetBuddiesProvider decodes from the reply.
 */
package com.lantalio.imsdk.core.XmppPlugin.buddyIQ;

import com.lantalio.imsdk.core.jsonbean.BuddyItem;
import org.jivesoftware.smack.packet.IQ;

import java.util.ArrayList;

public class IQGetBuddies extends IQ {

    ArrayList<BuddyItem> mBuddies = new ArrayList<BuddyItem>();

    public IQGetBuddies(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    /**
     * Appends to the existing list, so repeated calls accumulate entries, duplicates included.
     */
    public void addBuddy(ArrayList<BuddyItem> buddies) {
        mBuddies.addAll(buddies);
    }

    /**
     * Returns the list field itself, so changes made by callers affect this IQ.
     */
    public ArrayList<BuddyItem> getAllBuddies() {
        return mBuddies;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        return xml;
    }

}
