/*
 * Reads a get_user_friends element into an IQGetBuddies. The friends attribute carries the buddy
 * list as a JSON array string, which is decoded into BuddyItem objects and added to the IQ before
 * the parser is moved on to the element's end tag.
 */
package com.lantalio.imsdk.core.XmppPlugin.buddyIQ;

import android.text.TextUtils;

import com.lantalio.imsdk.core.jsonbean.BuddyItem;
import com.lantalio.imsdk.core.util.JsonUtils;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQGetBuddiesProvider extends IQProvider<IQGetBuddies> {

    public static final String ELEMENT_NAME = "get_user_friends";
    public static final String NAMESPAE = "jabber:x:get_friend";

    public IQGetBuddiesProvider() {
        super();
    }

    @Override
    public IQGetBuddies parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        IQGetBuddies iq = new IQGetBuddies(ELEMENT_NAME, NAMESPAE);
        // The friends attribute is read on this element's start tag, where the parser stands; an
        // end tag has no attributes.
        String result = parser.getAttributeValue("", "friends");
        // With no friends attribute, or with friends="", addBuddy is never called, so the IQ holds
        // whatever list IQGetBuddies starts with.
        if(!TextUtils.isEmpty(result)) {
            // The JSON array is mapped element by element to BuddyItem. For example,
            // friends="[{…},{…}]" yields a list of two items, passed to addBuddy in one call.
            iq.addBuddy((ArrayList<BuddyItem>) JsonUtils.getGson().fromJsonArray(result, BuddyItem.class));
        }
        boolean done = false;
        do {
            int eventType = parser.next();
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.END_TAG:
                    if (ELEMENT_NAME.equals(name)) {
                        done = true;
                    }
                    break;
                default:
                    break;
            }
        } while(!done);
        return iq;
    }
}
