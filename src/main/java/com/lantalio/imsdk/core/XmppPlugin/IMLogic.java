package com.lantalio.imsdk.core.XmppPlugin;

import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.jsonbean.ReadMsgResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.QtalkStringUtils;

import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

import java.util.Calendar;
import java.util.Collections;
import java.util.Observable;
import java.util.UUID;

/**
 * The chat's one XMPP session: logs in through InstantMessagingIsolation with the app's
 * IMConfiguration, sends messages, read marks and IQs, and hands each received message to its
 * observers (QunarIMApp's message observer, ConversationManagePresenter, which stores it).
 */
public class IMLogic extends Observable implements InstantMessagingIsolation.InstantMessagingIsolationListener {
    private static final String TAG = "IMLogic";
    private static final IMLogic INSTANCE = new IMLogic();

    /** Hands on the presences the server sends once the login completed. */
    private final StanzaListener presenceListener = new StanzaListener() {
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            setChanged();
            notifyObservers(packet);
        }
    };

    public interface OnUnitCallback {
        void onCompleted(Object o);
    }

    private IMLogic() {
        addObserver(QunarIMApp.getQunarIMApp().getMsgObserver());
    }

    public static IMLogic instance() {
        return INSTANCE;
    }

    public InstantMessagingIsolation getInstantMessageIsolation() {
        return InstantMessagingIsolation.getInstance(this);
    }

    public boolean isConnected() {
        return getInstantMessageIsolation().isConnected();
    }

    /**
     * Logs in in the background and reports whether the session is signed in (Boolean). The
     * server's key, which completes the login, comes after as EventBusEvent.LoginComplete.
     */
    public void login(final String user, final String password, final OnUnitCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                InstantMessagingIsolation isolation = getInstantMessageIsolation();
                isolation.setConfiguration(QunarIMApp.getQunarIMApp().getConfiguration());
                boolean loggedIn = isolation.login(user, password)
                        || (isolation.getConnection() != null && isolation.getConnection().isAuthenticated());
                if (callback != null) {
                    callback.onCompleted(loggedIn);
                }
            }
        });
    }

    /**
     * Sends a message; one that went out is remembered as the user's own, so that the server's
     * copy of it (a group's echo, another client's carbon) isn't stored twice.
     */
    public boolean sendMessage(IMMessage message, BodyExtension bodyExtension) {
        boolean sent = getInstantMessageIsolation().doSendMessage(message, bodyExtension);
        if (sent) {
            InternDatas.sentMsgIdByMe.add(message.getId());
        }
        return sent;
    }

    /** A group's message goes to the room's jid the same way, as a groupchat stanza. */
    public boolean sendGroupMessage(IMMessage message, BodyExtension bodyExtension) {
        return sendMessage(message, bodyExtension);
    }

    /**
     * Tells the sender of a message its read state: readType 0 all read, 1 read, 2 a group's read,
     * 3 delivered; the body names the message.
     */
    public boolean sendReadStateMsg(IMMessage message, String to, int readType) {
        IMMessage mark = new IMMessage();
        String id = UUID.randomUUID().toString();
        mark.setId(id);
        mark.setMessageID(id);
        mark.setConversationID(QtalkStringUtils.parseBareJid(to));
        mark.setToID(to);
        mark.setTime(Calendar.getInstance().getTime());
        mark.setDirection(1);
        mark.setIsRead(1);
        mark.setIsSuccess(1);
        mark.setType(READ_MARK_TYPES[readType]);
        ReadMsgResult read = new ReadMsgResult();
        read.id = message.getId();
        mark.setBody(JsonUtils.getGson().toJson(Collections.singletonList(read)));
        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(id);
        bodyExtension.setMaType("4");
        bodyExtension.setMsgType(String.valueOf(1));
        bodyExtension.setExtendInfo(mark.getConversationID());
        return getInstantMessageIsolation().doSendMessage(mark, bodyExtension);
    }

    /** The message types whose read type (InstantMessagingIsolation) is 0, 1, 2 and 3. */
    private static final int[] READ_MARK_TYPES = {512, 64, 32, 65};

    /** Sends an IQ; its answer goes to the listener, a failure to the exception callback. */
    public void sendIQMsg(IQ iq, StanzaListener callback, ExceptionCallback exceptionCallback) {
        XMPPConnection connection = getInstantMessageIsolation().getConnection();
        if (connection == null || !connection.isConnected()) {
            if (exceptionCallback != null) {
                exceptionCallback.processException(new SmackException.NotConnectedException());
            }
            return;
        }
        try {
            connection.sendIqWithResponseCallback(iq, callback, exceptionCallback);
        } catch (SmackException.NotConnectedException e) {
            // Smack keeps the reply listener and reports NoResponseException to exceptionCallback
            // when the reply timeout ends, so it is not called here a second time.
            LogUtil.e(TAG, e);
        }
    }

    public void addPresenceListener() {
        getInstantMessageIsolation().addPresenceListener(presenceListener);
    }

    /**
     * Closes the connection. forget also drops it, so that the next login builds a new one with
     * the credentials it is given (logout, failed or conflicting logins); otherwise the next
     * login reconnects it.
     */
    public static void disconnetOnPause(boolean forget) {
        InstantMessagingIsolation isolation = INSTANCE.getInstantMessageIsolation();
        isolation.disconnect();
        if (forget) {
            isolation.destroy();
        }
    }

    @Override
    public void onConnected() {
        LogUtil.d(TAG, "connected");
    }

    @Override
    public void authenticated() {
        for (ConversationManagePresenter.OnImMessageListener listener
                : ConversationManagePresenter.getInstance().getOnImMessageListeners()) {
            listener.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        for (ConversationManagePresenter.OnImMessageListener listener
                : ConversationManagePresenter.getInstance().getOnImMessageListeners()) {
            listener.onClosed();
        }
    }

    @Override
    public void onMessageReceived(IMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    @Override
    public void onReconnection(int times) {
        LogUtil.d(TAG, "reconnecting in " + times);
    }

    @Override
    public void onReconnectionOnSuccessful() {
        LogUtil.d(TAG, "reconnected");
    }

    @Override
    public void onGroupMessageReceived(IMMessage message) {
        onMessageReceived(message);
    }
}
