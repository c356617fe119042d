package com.lantalio.imsdk.core.util;

import com.lantalio.imsdk.core.jsonbean.NoticeBean;
import com.lantalio.imsdk.core.module.IMMessage;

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
}
