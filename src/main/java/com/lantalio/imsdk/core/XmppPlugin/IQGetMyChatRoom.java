/*
 * Carries the chat rooms the current user has joined, as filled in by IQGetMyChatRoomProvider; the
 * request side serializes an empty query body.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import com.lantalio.imsdk.core.module.ChatRoom;
import org.jivesoftware.smack.packet.IQ;

import java.util.ArrayList;
import java.util.List;

public class IQGetMyChatRoom extends IQ
{
    /**
     * A mutable list that getJoinedChatRoom exposes directly. Its entries keep the order in which
     * the provider added them.
     */
    List<ChatRoom> joinedChatRoom = new ArrayList<ChatRoom>();

    public IQGetMyChatRoom(String childElementName, String childElementNamespace)
    {
        super(childElementName, childElementNamespace);
    }

    public void addChatRoom(ChatRoom chatroom)
    {
        this.joinedChatRoom.add(chatroom);
    }

    public List<ChatRoom> getJoinedChatRoom()
    {
        return this.joinedChatRoom;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
    {
        xml.rightAngleBracket();

        return xml;
    }
}
