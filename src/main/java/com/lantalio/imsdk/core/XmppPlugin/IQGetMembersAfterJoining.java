/*
 * Holds the chat room members returned in a muc#register response. The provider appends members
 * while parsing and callers read them afterwards, while serialization writes an empty query body.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import com.lantalio.imsdk.core.module.ChatRoomMember;
import org.jivesoftware.smack.packet.IQ;

import java.util.ArrayList;
import java.util.List;

public class IQGetMembersAfterJoining extends IQ
{
    /**
     * Starts empty and is returned directly by getChatRoomMembers, so changes made through that
     * list affect this IQ.
     */
    List<ChatRoomMember> chatRoomMembers = new ArrayList<ChatRoomMember>();

    public IQGetMembersAfterJoining(String childElementName, String childElementNamespace)
    {
        super(childElementName, childElementNamespace);
    }

    public void addChatRoomMember(ChatRoomMember chatRoomMember)
    {
        this.chatRoomMembers.add(chatRoomMember);
    }

    public List<ChatRoomMember> getChatRoomMembers()
    {
        return this.chatRoomMembers;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
    {
        xml.rightAngleBracket();

        return xml;
    }
}
