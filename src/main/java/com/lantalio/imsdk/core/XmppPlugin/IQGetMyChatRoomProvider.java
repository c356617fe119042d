/*
 * Turns a server list of the user's rooms into ChatRoom objects. Each muc_rooms start tag whose
 * name and host attributes are both non-empty yields one room, which is added in document order to
 * the returned IQ.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import android.text.TextUtils;

import com.lantalio.imsdk.core.module.ChatRoom;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQGetMyChatRoomProvider extends IQProvider<IQGetMyChatRoom>
{
    public static final String ELEMENT = "query";

    public static final String NAMESPACE = "http://jabber.org/protocol/muc#user_mucs";

    /**
     * Matched against every start tag name, regardless of depth.
     */
    private String MUC_ROOM_ELEMENT = "muc_rooms";

    @Override
    public IQGetMyChatRoom parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException
    {
        IQGetMyChatRoom iq = new IQGetMyChatRoom(ELEMENT, NAMESPACE);

        boolean done = false;
        while (!done)
        {
            int eventType = parser.next();
            String name = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    if (MUC_ROOM_ELEMENT.equals(name))
                    {
                        String chatroom_name = parser.getAttributeValue("", "name");
                        String host = parser.getAttributeValue("", "host");
                        // A null or empty name or host drops the entry silently.
                        if (!TextUtils.isEmpty(chatroom_name) && !TextUtils.isEmpty(host))
                        {
                            ChatRoom chatroom = new ChatRoom();
                            // The room JID is name@host, so name "r1" and host "h" give "r1@h".
                            chatroom.setJid(chatroom_name + "@" + host);
                            // Every parsed room gets the same fixed display name and is marked
                            // joined, persistent and subject-modifiable with the flag value 1,
                            // because only name and host are read from the reply.
                            chatroom.setName("讨论组");
                            chatroom.setIsJoined(1);
                            chatroom.setIsPersistent(1);
                            chatroom.setIsSubjectModifiable(1);
                            iq.addChatRoom(chatroom);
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
