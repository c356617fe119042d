package com.lantalio.imsdk.core.util;

import com.lantalio.imsdk.core.jsonbean.NoticeBean;
import com.lantalio.imsdk.core.module.IMMessage;

import java.io.Serializable;

/**
 * The events that the chat posts on its event bus (com.lantalio.imsdk.event.EventBus).
 */
public class EventBusEvent {

    /** The chat login ended, well or not. */
    public static class LoginComplete {
        public boolean loginStatus;

        public LoginComplete(boolean loginStatus) {
            this.loginStatus = loginStatus;
        }
    }

    /** The connection was lost and a new login starts; conflict: another client took the account. */
    public static class ReloginEvent {
        public boolean conflict;

        public ReloginEvent(boolean conflict) {
            this.conflict = conflict;
        }
    }

    /** The chat shut down (logout). */
    public static class SystemShutDown {
    }

    /** The user's own avatar changed. */
    public static class GravantarChanged {
    }

    /** The user was removed from a chat room. */
    public static class KinckoffChatroom {
        public String roomId;

        public KinckoffChatroom(String roomId) {
            this.roomId = roomId;
        }
    }

    /** History of a conversation (id) came in after a reconnect, up to the given time. */
    public static class ReceivedHistory {
        public long time;
        public String id;

        public ReceivedHistory(long time, String id) {
            this.time = time;
            this.id = id;
        }
    }

    /** A message came in or changed; null when a whole conversation list changed. */
    public static class HasNewMessageEvent {
        public IMMessage mMessage;

        public HasNewMessageEvent(IMMessage message) {
            this.mMessage = message;
        }
    }

    /** A sent message of the conversation (jid) was acknowledged. */
    public static class RefreshMessageStatusEvent {
        public String jid;
        public IMMessage message;

        public RefreshMessageStatusEvent(String jid, IMMessage message) {
            this.jid = jid;
            this.message = message;
        }
    }

    /** A call (WebRTC) signalling message came in. */
    public static class WebRtcMessage {
        public IMMessage message;

        public WebRtcMessage(IMMessage message) {
            this.message = message;
        }
    }

    /** A notice for the open conversation came in (a presence of type notify). */
    public static class NoticeEvent {
        public NoticeBean noticeBean;

        public NoticeEvent(NoticeBean noticeBean) {
            this.noticeBean = noticeBean;
        }
    }

    /** A voice message changed (played); it is stored again. */
    public static class UpdateVoiceMessage {
        public IMMessage message;

        public UpdateVoiceMessage(IMMessage message) {
            this.message = message;
        }
    }

    /** A file message changed (downloaded); it is stored again. */
    public static class UpdateFileMessage {
        public IMMessage message;

        public UpdateFileMessage(IMMessage message) {
            this.message = message;
        }
    }

    /** The user rated the robot's answer (the message carries the rating). */
    public static class RobotEvaluateEvent {
        public IMMessage message;

        public RobotEvaluateEvent(IMMessage message) {
            this.message = message;
        }
    }

    /** The other side of a conversation (jid) is typing. */
    public static class TypingEvent {
        public String jid;

        public TypingEvent(String jid) {
            this.jid = jid;
        }
    }

    /** An emoticon package was downloaded. */
    public static class DownEmojComplete {
    }

    /** A chat room's name changed. */
    public static class RefreshChatroom {
        public String roomId;
        public String roomName;

        public RefreshChatroom(String roomId, String roomName) {
            this.roomId = roomId;
            this.roomName = roomName;
        }
    }

    /** A picture was edited and is to be sent (its file). */
    public static class NewPictureEdit {
        public String mPicturePath;

        public NewPictureEdit(String picturePath) {
            this.mPicturePath = picturePath;
        }
    }

    /** A message (or "share": the picked messages) is to be forwarded to transId. */
    public static class SendTransMsg {
        public Serializable msg;
        public String transId;

        public SendTransMsg(Serializable msg, String transId) {
            this.msg = msg;
            this.transId = transId;
        }
    }

    /** A conversation's history (jid) was cleared. */
    public static class CleanHistory {
        public String jid;

        public CleanHistory(String jid) {
            this.jid = jid;
        }
    }

    /** The user went to handle the order a system message is about. */
    public static class HandleOrderOperation {
        public IMMessage message;

        public HandleOrderOperation(IMMessage message) {
            this.message = message;
        }
    }

    /** A user's avatar (jid) was fetched, from murl. */
    public static class GravtarGot {
        public String jid;
        public String murl;

        public GravtarGot(String jid, String murl) {
            this.jid = jid;
            this.murl = murl;
        }
    }

    /** The chat is to start anew: its open screens close. */
    public static class restartChat {
    }
}
