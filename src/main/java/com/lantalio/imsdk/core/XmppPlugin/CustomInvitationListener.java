package com.lantalio.imsdk.core.XmppPlugin;

import com.lantalio.imsdk.jivesoftware.smack.packet.Message;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Hears an invitation to a chat room that came as a message (the fork's Message), with the room,
 * who invited, why and the room's password.
 */
public interface CustomInvitationListener {
    void invitationReceived(XMPPConnection conn, MultiUserChat room, String inviter, String reason,
                            String password, Message message);
}
