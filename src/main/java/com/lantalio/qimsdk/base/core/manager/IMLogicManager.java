/*
 * A single shared manager owns one ChatSocket and drives it. startConnect opens the socket on a
 * background thread, the socket's connect callback sends the auth frame, and an AUTH_OK frame
 * marks it logged in. Incoming frames reach onMessageReceived, which handles auth signals on the
 * socket and routes JSON bodies by their "t" field to the bind, ack and message handlers; these
 * write to IMDatabaseManager and post IMNotificaitonCenter events. Outgoing frames are queued on
 * one sender thread. Retries are posted to the main-thread handler, and none are made after logout
 * until reConnectionForce.
 */
package com.lantalio.qimsdk.base.core.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.module.Nick;
import com.lantalio.qimsdk.base.module.message.BindAck;
import com.lantalio.qimsdk.base.module.message.MessageAck;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.protobuf.common.ProtoMessageOuterClass;
import com.lantalio.qimsdk.base.protobuf.entity.XMPPJID;
import com.lantalio.qimsdk.base.protobuf.stream.ProtobufSocketMessageDelegate;
import com.lantalio.qimsdk.base.protobuf.stream.tcp.NioTcpSocket;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.PbAssemblyUtil;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat engine: one socket to the chat server (its host and port from QtalkNavicationService),
 * the login on it (the user's id and token), and what arrives on it: bind acks settle
 * ConnectionUtil's channel state, message acks mark a sent message as sent, and messages for this
 * user are stored and posted to the listeners. Lost connections are tried again after a pause.
 */
public class IMLogicManager implements ProtobufSocketMessageDelegate {

    /**
     * Receives a card from getUserInfoByUserId; the call is always posted to the main-thread
     * handler, never made inside the lookup.
     */
    public interface NickCallBack {
        void onNickCallBack(Nick nick);
    }

    /** Whether a message that arrives should be told outside the chat page (off while it shows). */
    public static boolean isShowNotify = true;

    /**
     * Milliseconds that reConnection waits before the reconnect runnable runs.
     */
    private static final long RECONNECT_DELAY = 5000;
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final IMLogicManager INSTANCE = new IMLogicManager();

    private final ChatSocket socket = new ChatSocket();
    /**
     * A single thread, so frames from sendMessage go out in the order they were submitted, the
     * auth frame from onSocketConnected included.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * The main-looper handler holds the delayed reconnect and delivers card callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reads use the bare JID as the key, but setNickToCache keys by the card's xmppId, so a stored
     * card is found again only when that id is in bare form.
     */
    private final Map<String, Nick> nickCache = new ConcurrentHashMap<>();
    /**
     * True while a reconnect is posted and has not yet run; this keeps repeated reConnection calls
     * to one waiting retry.
     */
    private volatile boolean reconnectPending;
    /**
     * Set by logout and cleared only by reConnectionForce; while it is set, reConnection posts
     * nothing and a waiting reconnect does nothing.
     */
    private volatile boolean loggedOut;

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            // Cleared first so that a later reConnection call can post again.
            reconnectPending = false;
            // Skips the attempt when a logout happened during the delay, a connect is already
            // under way, or the socket is already logged in.
            if (!loggedOut && !socket.isConnecting() && !isLoginStatus()) {
                startConnect();
            }
        }
    };

    public static IMLogicManager getInstance() {
        return INSTANCE;
    }

    // <editor-fold desc="connection">

    public boolean isConnected() {
        return socket.isConnected();
    }

    public boolean isLoginStatus() {
        return socket.isLoginStatus();
    }

    public boolean isAuthenticated() {
        return socket.isAuthenticated();
    }

    /** Tries again after a pause, once at a time. */
    @Override
    public void reConnection() {
        if (loggedOut || reconnectPending) {
            return;
        }
        reconnectPending = true;
        // The retry runs on the main thread after 5000 ms; startConnect still moves the connect
        // itself to a background thread.
        handler.postDelayed(reconnect, RECONNECT_DELAY);
    }

    /** Drops the connection and connects now. */
    public void reConnectionForce() {
        loggedOut = false;
        // Cancels any waiting retry first, so it cannot start a second connect after this one.
        handler.removeCallbacks(reconnect);
        reconnectPending = false;
        socket.shutdown(false);
        startConnect();
    }

    private void startConnect() {
        // Host and port are read on every connect, so a navigation config updated since the last
        // attempt takes effect here.
        socket.setHostName(QtalkNavicationService.getInstance().getXmppHost());
        socket.setHostPort(QtalkNavicationService.getInstance().getProtobufPort());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this thread, not the caller. An IOException is only logged, and this
                    // method schedules no retry of its own.
                    socket.connect();
                } catch (IOException e) {
                    QLog.e(e, "chat connect failed");
                }
            }
        }, "qim-connection");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void initNavConfig(boolean needLogout) {
        // The next startConnect picks up the host and port from the refreshed config.
        QtalkNavicationService.getInstance().updateNavicationConfig(null);
    }

    public void shutdown() {
        // Unlike logout, this leaves loggedOut false, so a later reConnection still schedules a
        // retry.
        socket.shutdown();
    }

    /** Closes the connection and stays offline until the next login. */
    public void logout() {
        // Set before closing, so any reconnect that the close triggers is refused.
        loggedOut = true;
        handler.removeCallbacks(reconnect);
        reconnectPending = false;
        socket.shutdown();
        // Marks the channel unbound in ConnectionUtil, as a failed bind ack would.
        ConnectionUtil.getInstance().bindFailed();
    }

    public void sendMessage(final ProtoMessageOuterClass.ProtoMessage message) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                sendMessageSync(message);
            }
        });
    }

    /**
     * Writes on the calling thread. A frame sent while disconnected is dropped rather than queued,
     * and write errors are logged but not rethrown, so the caller gets no failure signal.
     */
    public void sendMessageSync(ProtoMessageOuterClass.ProtoMessage message) {
        if (!socket.isConnected()) {
            QLog.i("chat not connected, frame dropped: " + message.getSignalType());
            return;
        }
        try {
            socket.sendBuffer(message.toDelimitedByteArray());
        } catch (Exception e) {
            QLog.e(e, "chat send failed");
        }
    }

    // </editor-fold>

    // <editor-fold desc="account">

    public XMPPJID getMyself() {
        return XMPPJID.parseJID(CurrentPreference.getInstance().getPreferenceUserId());
    }

    public boolean hasStoredLogin() {
        // True only when both the user id and the token are non-empty.
        return !TextUtils.isEmpty(CurrentPreference.getInstance().getPreferenceUserId())
                && !TextUtils.isEmpty(CurrentPreference.getInstance().getToken());
    }

    public void clearToken() {
        CurrentPreference.getInstance().setToken(null);
    }

    /** Forgets the last user: the account, its token and the cards read for it. */
    public void clearLastUserInfo() {
        // The id becomes an empty string and the token null, so hasStoredLogin turns false.
        // Database rows written by setNickToCache are kept.
        CurrentPreference.getInstance().setPreferenceUserId("");
        CurrentPreference.getInstance().setToken(null);
        nickCache.clear();
    }

    // </editor-fold>

    // <editor-fold desc="user cards">

    public void setNickToCache(Nick nick) {
        if (nick != null && nick.getXmppId() != null) {
            nickCache.put(nick.getXmppId(), nick);
            // Also written to the database, so getNickById can still find the card after
            // clearLastUserInfo empties the cache.
            IMDatabaseManager.getInstance().insertUser(nick);
        }
    }

    public Nick getNickkk(String userId) {
        return getNickById(XMPPJID.parseJID(userId));
    }

    /** The card from memory, else from the store; null when neither has it. */
    public Nick getNickById(XMPPJID jid) {
        Nick nick = nickCache.get(jid.bareJID());
        if (nick == null) {
            // The database row is turned into text and read back as JSON; a row without xmppId
            // counts as not found.
            JSONObject json = JSON.parseObject(IMDatabaseManager.getInstance().selectUserByJID(jid.bareJID()).toString());
            if (json != null && json.getString("xmppId") != null) {
                nick = json.toJavaObject(Nick.class);
                // Only found cards are cached. A miss is not remembered, so each later call for
                // that user queries the database again.
                nickCache.put(jid.bareJID(), nick);
            }
        }
        return nick;
    }

    public void getUserInfoByUserId(XMPPJID jid, NickCallBack callBack) {
        getUserInfoByUserId(jid, getMyself(), false, true, callBack);
    }

    /**
     * Hands the user's card to the callback on the main thread; a user the store doesn't know gets
     * a card named after the id.
     */
    public void getUserInfoByUserId(final XMPPJID jid, XMPPJID myself, boolean bUpdate, boolean cache, final NickCallBack callBack) {
        // With cache false, no lookup happens and the callback always gets the placeholder card.
        Nick nick = cache ? getNickById(jid) : null;
        if (nick == null) {
            // The placeholder's xmppId is the bare JID, and its userId and name are the JID's user
            // part. It is neither cached nor stored.
            nick = new Nick();
            nick.setXmppId(jid.bareJID());
            nick.setUserId(jid.getUser());
            nick.setName(jid.getUser());
        }
        final Nick result = nick;
        if (callBack != null) {
            // Posted even when already on the main thread, so the callback always runs after this
            // method returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onNickCallBack(result);
                }
            });
        }
    }

    // </editor-fold>

    // <editor-fold desc="what arrives">

    @Override
    public void onMessageReceived(ProtoMessageOuterClass.ProtoMessage message) {
        // Runs on whatever thread onSocketDataReceived is called on.
        switch (message.getSignalType()) {
            case ProtoMessageOuterClass.SIGNAL_AUTH_OK:
                socket.loggedIn();
                IMNotificaitonCenter.getInstance().postMainThreadNotificationName("QTALK_LOGIN_EVENT", true);
                break;
            case ProtoMessageOuterClass.SIGNAL_AUTH_FAILED:
                // Closes the link. No retry is scheduled here, so a rejected login stays offline
                // until something connects again.
                socket.shutdown(false);
                IMNotificaitonCenter.getInstance().postMainThreadNotificationName("QTALK_LOGIN_EVENT", false);
                break;
            case ProtoMessageOuterClass.SIGNAL_MESSAGE:
                onJsonMessage(message.getMessage());
                break;
            default:
                break;
        }
    }

    private void onJsonMessage(String body) {
        // The body is parsed twice: once here to read "t", then again into the typed class of its
        // case.
        JSONObject json = JSON.parseObject(body);
        // getIntValue gives 0 when "t" is missing, so such a body takes whichever case equals 0,
        // or else the default.
        switch (json.getIntValue("t")) {
            case PbAssemblyUtil.T_BIND_ACK:
                BindAck bindAck = JSON.parseObject(body, BindAck.class);
                if (bindAck.ret == 0) {
                    ConnectionUtil.getInstance().bindSuccess();
                } else {
                    ConnectionUtil.getInstance().bindFailed();
                }
                break;
            case PbAssemblyUtil.T_MESSAGE_ACK:
                onMessageAck(JSON.parseObject(body, MessageAck.class));
                break;
            case PbAssemblyUtil.T_MESSAGE_RECEIVED:
                onMessage(JSON.parseObject(body, UiMessage.class));
                break;
            default:
                // Any other type is passed unparsed to subscribers as the raw body string.
                IMNotificaitonCenter.getInstance().postMainThreadNotificationName("chat_message_subscription", body);
                break;
        }
    }

    private void onMessageAck(MessageAck ack) {
        UiMessage message = new UiMessage();
        message.id = ack.uuid;
        message.conversationID = ack.sid;
        // Example: an ack with uuid "u1", sid "s", an empty to and ret 0 gives id "u1",
        // conversationID "s", to "s" and messageState 2; ret 1 gives messageState 0.
        message.to = TextUtils.isEmpty(ack.to) ? ack.sid : ack.to;
        message.messageState = ack.ret == 0 ? 2 : 0;
        // The database is updated first, then ConnectionUtil, then the listeners, so listeners
        // read the updated state.
        IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(message, false);
        ConnectionUtil.getInstance().recieveMessageAck(message);
        // Success posts the shell message and failure posts only its id string, so listeners of
        // the two names get different payload types.
        IMNotificaitonCenter.getInstance().postMainThreadNotificationName(
                ack.ret == 0 ? "Chat_Message_Send_State" : "Chat_Message_Send_Failed", ack.ret == 0 ? message : message.id);
    }

    private void onMessage(UiMessage message) {
        message.direction = UiMessage.DIRECTION_RECV;
        message.messageState = 2;
        if (TextUtils.isEmpty(message.conversationID)) {
            // Without a conversation id, the sender becomes the conversation.
            message.conversationID = message.frm;
        }
        if (TextUtils.isEmpty(message.time)) {
            message.time = String.valueOf(System.currentTimeMillis());
        }
        // Posted before the database writes, so these listeners cannot expect the message to be
        // stored yet.
        IMNotificaitonCenter.getInstance().postMainThreadNotificationName("customize_message_text", message);
        IMDatabaseManager.getInstance().InsertCustomizeIMSessionList(message);
        IMDatabaseManager.getInstance().insertCustomizeMessage(message, false);
        // Posted after both writes, for listeners that read the message back from the database.
        IMNotificaitonCenter.getInstance().postMainThreadNotificationName("customize_message_text_after_db", message);
    }

    // </editor-fold>

    /** The socket: logs in when it connects, and hands each frame to the manager. */
    private class ChatSocket extends NioTcpSocket {

        ChatSocket() {
            // Makes the manager the target of the socket's delegate callbacks.
            _delegate = IMLogicManager.this;
        }

        boolean isAuthenticated() {
            return _isAuthenticated;
        }

        void loggedIn() {
            // Cancels the auth message that onSocketConnected posted with a 15000 ms delay, so it
            // is not delivered after a successful login.
            authHandler.removeMessages(auth);
            setLoginStatus(true);
            _isAuthenticated = true;
            setConnecting(false);
        }

        @Override
        protected void onSocketConnected() {
            // Read at connect time, so credentials changed after this point are sent only on the
            // next connect.
            String user = CurrentPreference.getInstance().getPreferenceUserId();
            String token = CurrentPreference.getInstance().getToken();
            authHandler.sendEmptyMessageDelayed(auth, 15000);
            // Goes through the sender queue, so it is written after any frames already queued.
            IMLogicManager.this.sendMessage(new ProtoMessageOuterClass.ProtoMessage(
                    ProtoMessageOuterClass.SIGNAL_AUTH, user, QtalkNavicationService.getInstance().getDomainhost(), token));
        }

        @Override
        protected void onSocketDataReceived(byte[] data, int offset, int length) {
            try {
                // The parser keeps any partial frame from this read and completes it with the next
                // one.
                List<ProtoMessageOuterClass.ProtoMessage> messages = _parser.parse(data, offset, length);
                for (ProtoMessageOuterClass.ProtoMessage message : messages) {
                    // Each frame has its own catch, so one failing handler doesn't stop the rest
                    // of this read.
                    try {
                        onMessageReceived(message);
                    } catch (Exception e) {
                        QLog.e(e, "chat frame unreadable");
                    }
                }
            } catch (Exception e) {
                // Catches failures of the parser itself; in that case no frame from this read is
                // handled.
                QLog.e(e, "chat frame unreadable");
            }
        }

        @Override
        protected void onSocketTLSConnected() {
            // A finished TLS handshake starts the same auth as a plain connect.
            onSocketConnected();
        }

        @Override
        protected void onSocketTLSFailed() {
            reConnection();
        }
    }
}
