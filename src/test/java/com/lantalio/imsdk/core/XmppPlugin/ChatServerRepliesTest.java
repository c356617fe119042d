package com.lantalio.imsdk.core.XmppPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantalio.imsdk.core.module.ChatRoom;
import com.lantalio.imsdk.core.module.ChatRoomMember;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

/** What the chat server answers the client's own queries, read by the providers it registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatServerRepliesTest {

    /** After login the client asks for its HTTPS key; the reply carries the key and the session token. */
    @Test
    public void theKeyRequestIsWrittenAndTheServersReplyRead() throws Exception {
        IQValidKey request = new IQValidKey(IQValidKeyProvider.ELEMENT_NAME, IQValidKeyProvider.NAMESPAE);
        request.validKey = "k0";
        assertTrue(request.toXML().toString().contains("<key xmlns='urn:xmpp:key' value='k0'"));

        ProviderManager.addIQProvider("key", "urn:xmpp:key", new IQValidKeyProvider());
        Stanza reply = PacketParserUtils.parseStanza(
                "<iq type='result' id='a1'><key xmlns='urn:xmpp:key' value='k1' token='t1'/></iq>");
        assertEquals("k1", ((IQValidKey) reply).validKey);
        assertEquals("t1", ((IQValidKey) reply).token);
    }

    /** The key reply may close its element with an end tag; the key and the token are read all the same. */
    @Test
    public void theServersKeyIsReadFromAReplyWithAnEndTag() throws Exception {
        ProviderManager.addIQProvider("key", "urn:xmpp:key", new IQValidKeyProvider());
        Stanza reply = PacketParserUtils.parseStanza(
                "<iq type='result' id='a3'><key xmlns='urn:xmpp:key' value='k2' token='t2'></key></iq>");
        assertEquals("k2", ((IQValidKey) reply).validKey);
        assertEquals("t2", ((IQValidKey) reply).token);
    }

    /** After joining a room the server lists its members, one m_user element with its jid each. */
    @Test
    public void theMembersOfAJoinedRoomAreRead() throws Exception {
        ProviderManager.addIQProvider(IQGetMembersAfterJoiningProvider.ELEMENT, IQGetMembersAfterJoiningProvider.NAMESPACE,
                new IQGetMembersAfterJoiningProvider());
        Stanza reply = PacketParserUtils.parseStanza("<iq type='result' id='a4'><query xmlns='"
                + IQGetMembersAfterJoiningProvider.NAMESPACE + "'><m_user jid='bob@example'></m_user>"
                + "<m_user jid='carol@example'></m_user></query></iq>");
        List<ChatRoomMember> members = ((IQGetMembersAfterJoining) reply).getChatRoomMembers();
        assertEquals(2, members.size());
        assertEquals("bob@example", members.get(0).getJid());
        assertEquals("carol@example", members.get(1).getJid());
    }

    /** The user's group chats: a room is name@host, and an entry without its host is dropped. */
    @Test
    public void theJoinedRoomsAreReadAndAPartialEntryDropped() throws Exception {
        ProviderManager.addIQProvider(IQGetMyChatRoomProvider.ELEMENT, IQGetMyChatRoomProvider.NAMESPACE,
                new IQGetMyChatRoomProvider());
        Stanza reply = PacketParserUtils.parseStanza("<iq type='result' id='a2'><query xmlns='"
                + IQGetMyChatRoomProvider.NAMESPACE + "'><muc_rooms name='r1' host='conference.example'/>"
                + "<muc_rooms name='r2'/></query></iq>");
        List<ChatRoom> rooms = ((IQGetMyChatRoom) reply).getJoinedChatRoom();
        assertEquals(1, rooms.size());
        assertEquals("r1@conference.example", rooms.get(0).getJid());
        assertEquals(1, rooms.get(0).getIsJoined());
    }

    /** A message delivered late carries its send time in an stime element, written and read back the same. */
    @Test
    public void theSendTimeOfADelayedMessageIsWrittenAndReadBack() throws Exception {
        ProviderManager.addExtensionProvider(XInformation.ELEMENT, XInformation.NAMESPACE, new XInformationProvider());
        Date sent = new Date(1500000000123L);
        Stanza message = PacketParserUtils.parseStanza("<message from='a@example' to='b@example' id='m1'><body>hi</body>"
                + new XInformation(sent).toXML() + "</message>");
        XInformation stime = message.getExtension(XInformation.ELEMENT, XInformation.NAMESPACE);
        assertEquals(sent, stime.getStamp());
    }
}
