/*
 * Parses a server IQ reply into a list of chat room members. Each m_user start tag with a
 * non-empty jid attribute becomes one ChatRoomMember holding only that jid, and is added to the
 * returned IQ in document order.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import android.text.TextUtils;

import com.lantalio.imsdk.core.module.ChatRoomMember;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQGetMembersAfterJoiningProvider extends IQProvider<IQGetMembersAfterJoining>
{
    public static final String ELEMENT = "query";

    public static final String NAMESPACE = "http://jabber.org/protocol/muc#register";

    /**
     * Compared against every start tag name without checking depth, so an m_user nested anywhere
     * inside the query counts.
     */
    private final String M_USER = "m_user";

    @Override
    public IQGetMembersAfterJoining parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException
    {
        IQGetMembersAfterJoining iq = new IQGetMembersAfterJoining(ELEMENT, NAMESPACE);

        boolean done = false;
        while (!done)
        {
            int eventType = parser.next();
            String name = parser.getName();
            switch (eventType)
            {
                // Members are read on start tags; the loop exits at the first closing query tag, so any
                // m_user after it is not read.
                case XmlPullParser.START_TAG:
                    if (M_USER.equals(name))
                    {
                        String jid = parser.getAttributeValue("", "jid");
                        // TextUtils.isEmpty treats both a missing attribute (null) and an empty
                        // string as empty, so such entries are skipped rather than added with a
                        // blank jid; duplicate jids are not filtered and each adds its own member.
                        if (!TextUtils.isEmpty(jid))
                        {
                            ChatRoomMember member = new ChatRoomMember();
                            member.setJid(jid);
                            iq.addChatRoomMember(member);
                        }

                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (ELEMENT.equals(name))
                    {
                        done = true;
                    }
                    break;
            }
        }

        return iq;
    }

}
