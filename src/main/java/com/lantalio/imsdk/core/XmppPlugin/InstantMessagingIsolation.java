/*
 * Wraps one Smack XMPP TCP connection in a lazily created, process-wide instance and turns its
 * traffic into app events and IMMessage objects. login builds the connection on first use: TLS,
 * extension and IQ providers, and listeners. It then connects and authenticates. When the
 * authenticated callback fires, available presence is sent and a key IQ is requested. IQListener
 * stores the returned HTTPS key and session token and posts a successful LoginComplete. Failures
 * go through relogin, which clears the key and posts LoginComplete(false) plus a ReloginEvent.
 * Incoming Message stanzas are parsed by parseMessage2IMMsg; doSendMessage maps numeric types back
 * to stanza types and reuses the chatid and cctext cache that parsing fills.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.core.XmppPlugin.buddyIQ.IQAddBuddyProvider;
import com.lantalio.imsdk.core.XmppPlugin.buddyIQ.IQDeleteBuddyProvider;
import com.lantalio.imsdk.core.XmppPlugin.buddyIQ.IQGetBuddiesProvider;
import com.lantalio.imsdk.core.XmppPlugin.buddyIQ.IQSetBuddyModeProvider;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.config.IMConfiguration;
import com.lantalio.imsdk.core.jsonbean.NavConfigResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.MucCache;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.event.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.compression.Java7ZlibInputOutputStream;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import com.lantalio.imsdk.jivesoftware.smack.packet.Message;
import com.lantalio.imsdk.jivesoftware.smack.packet.Message.Type;
import com.lantalio.imsdk.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.parsing.ParsingExceptionCallback;
import org.jivesoftware.smack.parsing.UnparsablePacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import com.lantalio.imsdk.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.muc.provider.MUCUserProvider;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * Manages the instant messaging connection and its core functionality.
 */
public class InstantMessagingIsolation {

    private static final String TAG = "InstantMessagingIsolation";

    /**
     * Receives connection, reconnection and incoming-message callbacks. It is set once by the
     * constructor, so a listener passed to a later getInstance call is ignored.
     */
    InstantMessagingIsolationListener listener;

    /**
     * Stays null until the first login calls initConnection and is never rebuilt afterwards. Most
     * public methods check it for null before use. connect itself does not, so it must only run
     * after login has built the connection.
     */
    private XMPPTCPConnection connection = null;

    /**
     * Consulted only for Message stanzas that parseMessage2IMMsg rejects. While it is null, those
     * stanzas are dropped without any invitation check.
     */
    private CustomInvitationListener invitationListener;

    /**
     * Must be set before login, because initConnection reads host, port, domain, resource, timeout
     * and debug flag from it. IQListener writes the HTTPS key into it and relogin clears that key.
     */
    private IMConfiguration configuration;

    /**
     * Holds the time of the first key request only; later requests leave it unchanged, and 0 means
     * no request has been made yet.
     */
    private long requestSecurityKeyTime = 0;

    /**
     * Mirrors the last value passed to sendReconnectResult. While it is true, IQListener ignores
     * further key replies; relogin resets it to false through sendReconnectResult(false).
     */
    private boolean hasSentLoginComplete = false;

    /**
     * Stamped at the start of every login call; nothing in this class reads it.
     */
    private long loginTime;
    /**
     * Volatile, so the unsynchronized null check in getInstance sees an instance published by
     * createInstance on another thread.
     */
    private static volatile InstantMessagingIsolation instance;

    /**
     * Replaces the shared instance directly without the class lock that createInstance takes.
     * Passing null makes the next getInstance build a fresh object.
     */
    public static void setInstance(InstantMessagingIsolation instance) {
        InstantMessagingIsolation.instance = instance;
    }

    /**
     * Constructs the InstantMessagingIsolation object.
     *
     * @param listener a listener that will be notified of IM connection changes.
     */
    private InstantMessagingIsolation(InstantMessagingIsolationListener listener) {
        this.listener = listener;
    }

    /**
     * Only forgets the shared reference. The connection is not disconnected here, so callers
     * wanting a closed socket must call disconnect first.
     */
    public void destroy() {
        setInstance(null);
    }
    
    /**
     * Fast unsynchronized check. On a miss it delegates to the synchronized createInstance, which
     * checks again, so racing callers still end up with one object.
     */
    public static InstantMessagingIsolation getInstance(InstantMessagingIsolationListener listener){
        if(instance == null) {
            instance = createInstance(listener);
        }
        return instance;
    }

    /**
     * Constructs the InstantMessagingIsolation object.
     *
     * @param listener a listener that will be notified of IM connection changes.
     * @return InstantMessagingIsolation
     */
    public synchronized static InstantMessagingIsolation createInstance(InstantMessagingIsolationListener listener) {
        // Second check under the class lock. Without it, two threads that both passed
        // getInstance's check would each build an instance.
        if(instance == null) {
            instance = new InstantMessagingIsolation(listener);
        }
        return instance;
    }

    /**
     * set invitationListener
     *
     * @param invitationListener invitationListener
     */
    public void setInvitationListener(CustomInvitationListener invitationListener) {
        this.invitationListener = invitationListener;
    }

    /**
     * set Configuration
     *
     * @param configuration Configuration
     */
    public void setConfiguration(IMConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Called with true from IQListener once the key arrives and with false from relogin. The flag
     * it records is what lets IQListener accept or ignore the next key reply.
     */
    public void sendReconnectResult(boolean success) {
        LogUtil.d("Connection", String.valueOf(success));
        hasSentLoginComplete = success;
        EventBus.getDefault().post(new EventBusEvent.LoginComplete(success));
    }

    /**
     * initialize xmpp connection
     *
     * @param user     username
     * @param password password
     */
    private void initConnection(final String user, final String password) {

        // These configuration reads throw if setConfiguration was never called before the first
        // login.
        int port = configuration.getPort();
        String host = configuration.getHost();
        String domain = configuration.getDomain();
        String resource = configuration.getResource();

        // Create the configuration for this new connection
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        // Automatic presence is disabled because processAfterAuthenticated sends an available
        // presence itself after authentication. TLS is required, stream compression is off, and
        // the connect timeout comes from the configuration.
        builder.setHost(host)
                .setPort(port)
                .setServiceName(domain)
                .allowEmptyOrNullUsernames()
                .setCompressionEnabled(false)
                .setDebuggerEnabled(configuration.isDebug())
                .setSendPresence(false)
                .setConnectTimeout(configuration.TIMEOUT())
                .setUsernameAndPassword(user, password)
                .setResource(resource)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setCallbackHandler(new CallbackHandler() {
                    // The handler accepts every callback array and fills nothing in, so SASL
                    // relies only on the username and password set on the builder.
                    @Override
                    public void handle(Callback[] callbacks)
                            throws IOException, UnsupportedCallbackException {
                    }
                });
        // If TLS is unavailable or context init fails, the error is only logged. The builder then
        // keeps Smack's default SSL context and hostname verifier, and the connection is still
        // built.
        TrustManager[] trustManagerList;
        SSLContext context;
        try {
            context = SSLContext.getInstance("TLS");
            // This trust manager object is used only to wrap the hostname verifier below; the
            // trust managers installed in the SSL context come from getInstanceList instead.
            MemorizingTrustManager trustManager = new MemorizingTrustManager(QunarIMApp.getContext());
            trustManagerList = MemorizingTrustManager.getInstanceList(QunarIMApp.getContext());
            context.init(null, trustManagerList, new SecureRandom());
            builder.setCustomSSLContext(context);
            // StrictHostnameVerifier does the name check, and the wrapper built from the
            // memorizing trust manager sits around it.
            builder.setHostnameVerifier(trustManager.wrapHostnameVerifier(
                            new StrictHostnameVerifier()));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, e);
        } catch (KeyManagementException e) {
            LogUtil.e(TAG, e);
        }

        // The config is frozen here, but the ProviderManager registrations that follow are static.
        // They apply to every stanza parsed in the process, not only on this connection.
        XMPPTCPConnectionConfiguration config = builder.build();

        // adding custom extension providers in order to intercept some packets
        // add older timestamp format, for backwards compatibility
        ProviderManager.addExtensionProvider("stime", "jabber:stime:delay", new XInformationProvider());

        // add newer stamp format
        ProviderManager.addExtensionProvider("delay", "urn:xmpp:delay", new MyDelayInformationProvider());
        // the app's message info, which parseMessage2IMMsg reads back as a BodyExtension
        ProviderManager.addExtensionProvider(BodyExtension.ELEMENT, BodyExtension.NAMESPACE, new BodyExtensionProvider());
        // Registers providers so that replies in these muc namespaces parse into the app's own IQ
        // classes instead of generic IQs.
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/muc#register",
                new IQGetMembersAfterJoiningProvider());
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/muc#del_register",
                new IQDeleteUserFromChatRoomProvider());
        // The reply to requestSecurityKey's key/urn:xmpp:key IQ is parsed by this provider.
        // IQListener casts the result straight to IQValidKey, so this registration must stay in
        // place.
        ProviderManager.addIQProvider("key", "urn:xmpp:key", new IQValidKeyProvider());
        // The friend-verification get and set providers below share the
        // jabber:iq:verify_friend_mode namespace but use different element names, so both
        // registrations coexist.
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/muc#invite_v2", new IQInvitationProvider());

        // add buddies IqProvider
        // 获取好友
        ProviderManager.addIQProvider("get_user_friends", "jabber:x:get_friend", new IQGetBuddiesProvider());

        // 申请加好友
        ProviderManager.addIQProvider("get_verify_friend_mode", "jabber:iq:verify_friend_mode", new IQAddBuddyProvider());

        // 删除好友
        ProviderManager.addIQProvider("delete_friend", "jabber:x:delete_friend", new IQDeleteBuddyProvider());

        // 同意、拒绝加好友
        ProviderManager.addIQProvider("set_verify_friend_mode", "jabber:iq:verify_friend_mode",
                new IQSetBuddyModeProvider());

        // Chat-begin, room creation, joined-room listing and session-event replies each get a
        // dedicated provider keyed by element name and namespace.
        ProviderManager.addIQProvider("query", "jabber:iq:chatbegin", new IQChatBeginProvider());

        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/create_muc", new IQCreateChatRoomProvider());

        // 增加muc#user默认解析
        ProviderManager.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());

        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/muc#user_mucs",
                new IQGetMyChatRoomProvider());

        ProviderManager.addIQProvider("session-event", "urn:xmpp:session-event", new IQChatInoutNoticeProvider());
        // Registers a zlib handler globally, even though this connection's config disables
        // compression.
        SmackConfiguration.addCompressionHandler(new Java7ZlibInputOutputStream());
        // FromMode.USER makes Smack stamp outgoing stanzas with the logged-in user's address. The
        // reply timeout set next is also what joinMultiUserChat passes to a password-protected
        // join.
        connection = new XMPPTCPConnection(config);
        connection.setFromMode(XMPPConnection.FromMode.USER);
        connection.setPacketReplyTimeout(configuration.TIMEOUT());
        // Only Message stanzas reach packetListener. Presence is handled by listeners added
        // through addPresenceListener, and IQ replies are handled by response callbacks.
        connection.addAsyncStanzaListener(packetListener, new StanzaFilter() {
            @Override
            public boolean accept(Stanza packet) {
                return Message.class.isInstance(packet);
            }
        });
        // Every outgoing presence, including the one from processAfterAuthenticated, gets priority
        // 5. The cast cannot fail because the filter below admits only Presence.
        connection.addPacketInterceptor(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                Presence presence = (Presence) packet;
                presence.setPriority(5);
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza packet) {
                return Presence.class.isInstance(packet);
            }
        });

        // Maps Smack connection events onto the app listener, adding a presence and key handshake
        // after authentication and relogin handling after errors.
        connection.addConnectionListener(new ConnectionListener() {

            @Override
            public void connected(final XMPPConnection connection) {
                LogUtil.d(TAG, "connected!");
                listener.onConnected();
            }

            @Override
            public void authenticated(final XMPPConnection connection, final boolean resumed) {
                LogUtil.d(TAG, "authenticated!");
                processAfterAuthenticated();
                listener.authenticated();
            }

            @Override
            public void connectionClosed() {
                listener.onDisconnected();
            }

            @Override
            public void connectionClosedOnError(final Exception e) {
                // On a stream conflict error, a relogin is requested and the method returns
                // without calling onDisconnected. A system_shutdown error also starts an
                // asynchronous server-config fetch. Every other error, and shutdown after the
                // fetch starts, falls through to onDisconnected and relogin(false).
                if (e instanceof XMPPException.StreamErrorException) {
                    XMPPException.StreamErrorException streamException = (XMPPException.StreamErrorException) e;
                    if (streamException.getStreamError().getCondition() == StreamError.Condition.conflict) {
                        relogin(false);
                        return;
                    } else if (streamException.getStreamError().getCondition() == StreamError.Condition.system_shutdown){
                        // The fetched navigation config decides what happens next. The shutdown
                        // broadcast and event fire only when the server's rollback flag is false
                        // while the local Constants flag is true; a failed fetch does nothing.
                        Protocol.getServerConfig(QunarIMApp.getQunarIMApp().getConfiguration().getNatHost(),new ProtocolCallback.UnitCallback<NavConfigResult>() {
                            @Override protected void onCompleted(NavConfigResult result) {
                                //如果回退是false，说明倒回去了
                                if(result.client.android_app_rollback0526 == false && Constants.Config.android_app_rollback0526){
                                    QtalkNavicationService.getInstance().setRollback(result.client.android_app_rollback0526);
                                    // Local broadcast first, then the EventBus SystemShutDown
                                    // event. Both carry rollback false, matching the value just
                                    // stored in the navigation service.
                                    Intent loginOut = new Intent();
                                    loginOut.setAction("com.lantalio.connect.SYSTEM_SHUTDOWN");
                                    loginOut.putExtra("rollback",false);
                                    LocalBroadcastManager.getInstance(QApplication.getContext())
                                            .sendBroadcast(loginOut);
                                    EventBus.getDefault().post(new EventBusEvent.SystemShutDown());
                                }
                            }

                            @Override protected void onFailure() {
                            }
                        });
                    }
                }
                // Reached for every closing error except a conflict stream error, including
                // non-stream exceptions such as socket failures.
                listener.onDisconnected();
                relogin(false);
            }

            @Override
            public void reconnectingIn(final int seconds) {
                // Smack's remaining seconds until the next reconnect attempt are passed through
                // unchanged as the times argument.
                listener.onReconnection(seconds);
            }

            @Override
            public void reconnectionSuccessful() {
                listener.onReconnectionOnSuccessful();
            }

            @Override
            public void reconnectionFailed(final Exception e) {
                // Reports the disconnect and logs the exception only; unlike
                // connectionClosedOnError, no relogin is requested here.
                listener.onDisconnected();
                LogUtil.e(TAG, e);
            }
        });
        // Unparsable stanzas are logged only in debug mode and otherwise silently skipped. Because
        // the callback never throws, the connection stays open.
        connection.setParsingExceptionCallback(new ParsingExceptionCallback() {
            @Override
            public void handleUnparsablePacket(final UnparsablePacket unparsed) throws Exception {
                if (configuration.isDebug()) {
                    Exception e = unparsed.getParsingException();
                    if (e != null) LogUtil.e(TAG, e);
                    CharSequence ct = unparsed.getContent();
                    if (ct != null) LogUtil.d(TAG, ct.toString());
                }
            }
        });
    }

    /**
     * Before the first login there is no connection, so the call registers nothing. The listener
     * must be added again after login to receive presence.
     */
    public void addPresenceListener(StanzaListener presenceListener) {
        if (connection == null) {
            return;
        }
        connection.addAsyncStanzaListener(presenceListener, new StanzaFilter() {
            @Override public boolean accept(Stanza packet) {
                return Presence.class.isInstance(packet);
            }
        });
    }

    public void removePresenceListener(StanzaListener presenceListener) {
        // With no connection, addPresenceListener added nothing either.
        if (connection == null) {
            return;
        }
        connection.removeAsyncStanzaListener(presenceListener);
    }

    /**
     * Returns null until the first login has built the connection.
     */
    public XMPPTCPConnection getConnection() {
        return connection;
    }

    /**
     * determine whether there is a connection successful
     *
     * @return boolean
     */
    public boolean isConnected() {
        // Null-safe, so callers can use it before login without a check of their own.
        if(connection==null) return false;
        return connection.isConnected();
    }

    /**
     * close the connection
     */
    public void disconnect() {
        // The connection object is kept after disconnecting, so a later login or connect reuses it
        // with its original credentials.
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * try to connect to the server.
     *
     * @return true, if is connected
     */
    public boolean connect() {
        // Already connected counts as success. Otherwise the connection must already exist,
        // because it is dereferenced below without a null check.
        if(isConnected()){
            return true;
        }
        try {
            // Blocks until the socket and stream are up or the configured timeout passes. Every
            // failure is logged and reported as false, with no relogin.
            connection.connect();
            return true;
        } catch (SmackException e) {
            LogUtil.e(TAG, e);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } catch (XMPPException e) {
            LogUtil.e(TAG, e);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    /**
     * process after the connection is successful
     */
    private void processAfterAuthenticated() {
        // The presence goes out with mode available and, through the interceptor, priority 5. The
        // key request follows even when sending presence failed.
        if (connection != null && connection.isConnected()) {
            Presence presence = new Presence(Presence.Type.available);
            presence.setMode(Presence.Mode.available);
            try {
                connection.sendStanza(presence);
            } catch (SmackException.NotConnectedException e) {
                LogUtil.e(TAG, e);
            }
            requestSecurityKey();
        }
    }

    private void requestSecurityKey(){
        // Only the first call records a time, so the field keeps the start of the earliest key
        // request across relogins.
        if (requestSecurityKeyTime == 0){
            requestSecurityKeyTime = System.currentTimeMillis();
        }
        // An IQ get with an empty key child in the urn:xmpp:key namespace. rightAngleBracket only
        // closes the start tag, so no attributes or child elements are written.
        IQ iq = new IQ("key", "urn:xmpp:key"){
            @Override protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
                    IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket();
                return xml;
            }
        };
        iq.setType(IQ.Type.get);
        try {
            // The result reply is delivered to IQListener. No exception callback is passed, so an
            // error reply or a timeout triggers nothing here.
            connection.sendIqWithResponseCallback(iq, IQListener);
        } catch (SmackException.NotConnectedException e) {
            // If the socket is already gone, the key handshake cannot finish, so a non-conflict
            // relogin is requested instead.
            relogin(false);
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Logs in to the server, creating and connecting the connection if needed.
     *
     * @param user     username
     * @param password password
     * @return true if a new login succeeded
     */
    public boolean login(String user, String password) {
        loginTime = System.currentTimeMillis();
        // initialize new smack connection (if it's not done)
        if (connection == null) {
            // The connection is built only once. After that, the user and password passed to later
            // calls are ignored, because connection.login() uses the credentials frozen in the
            // config.
            initConnection(user, password);
        }
        // make sure once again if we are connected to server
        if (!isConnected()) {
            // A failed connect returns false without a relogin; only authentication failures below
            // trigger one.
            if(!connect()) return false;
        }
        // login
        try {
            // Already authenticated returns false, the same value as a failure, so true means
            // exactly that a new authentication happened in this call.
            if(connection.isAuthenticated()){
                return false;
            }
            // On success Smack fires the authenticated callback, which sends presence and requests
            // the key. LoginComplete(true) is posted only once that key reply arrives.
            connection.login();
            return true;
        } catch (SASLErrorException e) {
            // rejected credentials are reported as a conflict relogin
            if(e.getSASLFailure().getSASLError() == SASLError.credentials_expired ||
                    e.getSASLFailure().getSASLError() == SASLError.not_authorized){
                relogin(true);
            }else{
                // Other SASL failures request a non-conflict relogin. The exception types caught
                // below are only logged and request no relogin.
                relogin(false);
            }
            LogUtil.e(TAG, e);
        } catch (SmackException.NotConnectedException e) {
            // NotConnectedException is caught before its superclass SmackException; the reverse
            // order would make this branch unreachable and fail to compile.
            LogUtil.e(TAG, e);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } catch (SmackException e) {
            LogUtil.e(TAG, e);
        } catch (XMPPException e) {
            LogUtil.e(TAG, e);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    /**
     * receive Message and parse packet
     */
    private StanzaListener packetListener = new StanzaListener() {
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {

            // A non-null result goes to the listener, whether it came from a chat, group chat or
            // control message. A null result is checked for a room invitation instead.
            IMMessage msg = null;
            msg = parseMessage2IMMsg(packet);
            if (msg != null) {

                    listener.onMessageReceived(msg);

            } else if (invitationListener != null) {
                // a message that could not be parsed may be a group invitation
                Message dropInvitationMsg = (Message) packet;
                // MUCUser.from reads the muc#user extension registered in initConnection. Only a
                // message carrying an invite element is passed on.
                MUCUser mucuser = MUCUser.from(dropInvitationMsg);
                if (mucuser != null && mucuser.getInvite() != null) {
                    // For a room-mediated invitation, the sender address is the room itself, so
                    // the MultiUserChat is resolved from packet.getFrom(). The inviter and reason
                    // come from the invite element.
                    MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(packet.getFrom());
                    invitationListener.invitationReceived(connection, muc, mucuser.getInvite().getFrom(),
                            mucuser.getInvite().getReason(), mucuser.getPassword(), dropInvitationMsg);

                }
            }

        }
    };


    private StanzaListener IQListener = new StanzaListener(){
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            // Once a successful login has been reported, later key replies change nothing, until
            // relogin resets the flag to false.
            if(hasSentLoginComplete){
                return;
            }
            // The cast relies on the urn:xmpp:key provider registered in initConnection producing
            // IQValidKey for this reply.
            IQValidKey iq = (IQValidKey)packet;
            // An empty key is treated as a failed handshake and triggers a non-conflict relogin.
            // Login completion is not reported.
            if(TextUtils.isEmpty(iq.validKey)){
                LogUtil.d(TAG, "iq.validKey is null");
                relogin(false);
                return;
            }
            // The key stays in the configuration until relogin clears it.
            configuration.setHttpsKey(iq.validKey);
            LogUtil.d(TAG, "iq.validKey="+iq.validKey);

            // The token is optional. When present, it is saved as the session and persisted
            // immediately.
            if(!TextUtils.isEmpty(iq.token)) {
                CurrentPreference.getInstance().setSession(iq.token);
                CurrentPreference.getInstance().savePreference();
            }

            sendReconnectResult(true);
        }
    };

    /**
     * parse packet to IMMessage
     *
     * @param packet packet
     * @return IMMessage
     */
    public IMMessage parseMessage2IMMsg(Stanza packet) {
        // Everything below sits in one try block. A stanza that is not a Message, or any other
        // runtime failure, is logged and yields null, which packetListener then treats as a
        // possible invitation.
        if (packet == null) return null;
        try {
            Message msg = (Message) packet;
            // Defaults to the local receive time. The branches below override it, in order of
            // precedence, with msec_times, then the stime stamp, then the urn:xmpp:delay stamp.
            Date date = Calendar.getInstance().getTime();

            // message carrying a stamp tag is related to history, so it's not real
            // time and have to manage it separately
            if (msg.msec_times > 0) {
                // The server's millisecond timestamp wins over both delay extensions. For example,
                // a msec_times of 1000 gives a Date one second after the epoch.
                date = new Date(msg.msec_times);
            } else if (msg.hasExtension("jabber:stime:delay")) {
                XInformation delayInfo = (XInformation) msg.getExtension("stime", "jabber:stime:delay");
                if (delayInfo != null) {
                    date = delayInfo.getStamp();
                }
            } else if (msg.hasExtension("urn:xmpp:delay")) {
                // newer delay format
                DelayInformation info = (DelayInformation) msg.getExtension("delay", "urn:xmpp:delay");
                if (info != null) {
                    date = info.getStamp();
                }
            }
            IMMessage imMsg = new IMMessage();
            // The msginfo extension supplies id, type and ext. The inner try keeps a bad field
            // from dropping the whole message. A msgType of "abc" throws in parseInt, and the
            // message keeps only the id and maType already set; an empty msgType becomes 1.
            if (msg.hasExtension("xmpp:jabber:info")) {
                BodyExtension xBodyExtension = (BodyExtension) msg.getExtension("msginfo", "xmpp:jabber:info");
                try {
                    if (xBodyExtension != null) {
                        imMsg.setMessageID(xBodyExtension.getId());
                        imMsg.setId(xBodyExtension.getId());
                        imMsg.setMaType(xBodyExtension.getMaType());
                        imMsg.setMsgType(TextUtils.isEmpty(xBodyExtension.getMsgType()) ? 1 : Integer
                                .parseInt(xBodyExtension.getMsgType()));
                        imMsg.backupInfo = xBodyExtension.backupinfo;
                        imMsg.setExt(xBodyExtension.getExtendInfo());
                        // For sharelocation the whole extension, serialized as JSON, becomes ext.
                        // Otherwise an ochat entry in extMap replaces the extend info set just
                        // above.
                        if (msg.getType() == Type.sharelocation) {
                            imMsg.setExt(JsonUtils.getGson().toJson(xBodyExtension));
                        } else if (xBodyExtension.extMap.containsKey("ochat")) {
                            imMsg.setExt(xBodyExtension.extMap.get("ochat"));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "error", e);
                }
            }
            // Maps stanza types to IMMessage codes. Note maps to 0 like chat, and readmark picks a
            // code from its read type. Any other type, or an unknown read type, returns null. This
            // is not a strict inverse of doSendMessage, which sends note as type 5 and read type
            // "3" as type 65.
            if (msg.getType() == Type.chat) {

                imMsg.setType(0);
            } else if (msg.getType() == Type.groupchat) {

                imMsg.setType(1);
            } else if (msg.getType() == Type.headline) {

                imMsg.setType(4);
            } else if (msg.getType() == Type.typing) {

                imMsg.setType(16);
            } else if (msg.getType() == Type.readmark) {
                if (msg.getReadType().equals("1")) {

                    imMsg.setType(64);
                } else if (msg.getReadType().equals("2")) {

                    imMsg.setType(32);
                } else if (msg.getReadType().equals("0")) {

                    imMsg.setType(512);
                } else {
                    return null;
                }
            } else if (msg.getType() == Type.subscription){

                imMsg.setType(128);
            } else if (msg.getType() == Type.mstat) {

                imMsg.setType(256);
            } else if (msg.getType() == Type.note) {
                    imMsg.setType(0);
            } else if (msg.getType() == Type.sharelocation) {

                imMsg.setType(6);
            } else if(msg.getType() == Type.transfer){

                imMsg.setType(4096);
            } else if(msg.getType() == Type.revoke){

                imMsg.setType(8192);
            } else if(msg.getType() == Type.consult){

                imMsg.setType(16384);
            } else if(msg.getType() == Type.trans) {

                imMsg.setType(141);
            } else if (msg.getType() == Type.webrtc) {

                imMsg.setType(32768);
            } else {
                return null;
            }
            // The optional channel, user info, chatid, cctext and bu fields are copied only when
            // present. Empty strings leave the IMMessage defaults in place.
            if (!TextUtils.isEmpty(msg.channelid)) {
                imMsg.channelId = msg.channelid;
            }
            if (!TextUtils.isEmpty(msg.userInfo)) {
                imMsg.userInfo = msg.userInfo;
            }
            // The chatid is cached under the bare sender address. doSendMessage reads it back to
            // stamp outgoing messages to the same conversation.
            if (!TextUtils.isEmpty(msg.chatid)) {
                if (QtalkStringUtils.parseBareJid(msg.getFrom()) != null && msg.chatid != null) {
                    InternDatas.chatidCache.put(QtalkStringUtils.parseBareJid(msg.getFrom()),
                            msg.chatid);
                }
            }

            imMsg.setConversationID(QtalkStringUtils.parseBareJid(msg.getFrom()));
            // 0 = received, 1 = sent
            imMsg.setDirection(0);
            // Carbon copies are marked. A copy whose bare sender and recipient match is dropped.
            // Otherwise from and to are swapped on the stanza itself, so the fromID and toID set
            // below are swapped too, and the message is marked as sent.
            if (msg.hasExtension("xmpp:jabber:msgext")) {
                MessageExtension messageExtension = (MessageExtension) msg.getExtension("messageext", "xmpp:jabber:msgext");
                if (messageExtension != null && messageExtension.isCarbon_msg()) {
                    imMsg.isCarbon = true;
                    if (QtalkStringUtils.parseBareJid(msg.getFrom()).equals(QtalkStringUtils.parseBareJid(msg.getTo()))) {
                        return null;
                    }
                    String tmpStr = msg.getFrom();
                    msg.setFrom(msg.getTo());
                    msg.setTo(tmpStr);
                    // outgoing msg
                    imMsg.setConversationID(QtalkStringUtils.parseBareJid(msg.getTo()));
                    imMsg.setDirection(1);
                }
            }

            // A conversation address equal to the connection's user address also marks the message
            // as sent.
            if (getConnection() != null && imMsg.getConversationID()
                    .equals(getConnection().getUser())) {
                imMsg.setDirection(1);
            }
            // Without an id from the msginfo extension, a random UUID is used as both id and
            // message id.
            if (TextUtils.isEmpty(imMsg.getId())) {
                imMsg.setId(UUID.randomUUID().toString());
                imMsg.setMessageID(imMsg.getId());
            }

            // 长链发送的消息，收到的消息，from to 转换 userid
            // 如果需要对 from to 转换 userid 需要加上类型判断
            if (imMsg.getType() == 16384) {
                // Type 16384 (consult) takes sender and recipient from realFrom and realTo,
                // converted from user ids. All other types use the stanza's from and to, after any
                // carbon swap.
                imMsg.setFromID(QtalkStringUtils.userId2Jid(msg.realFrom));
                imMsg.setToID(QtalkStringUtils.userId2Jid(msg.realTo));
            } else {
                imMsg.setFromID(msg.getFrom());
                imMsg.setToID(msg.getTo());
            }
            imMsg.setBody(msg.getBody());

            imMsg.setTime(date);
            // Parsed messages are marked read and successfully delivered here.
            imMsg.setIsRead(1);
            imMsg.setIsSuccess(1);

            if (msg.cctext != null) {
                imMsg.cctext = msg.cctext;
                // The key is the bare sender address with "cctext" appended. It is the same key
                // doSendMessage builds, so replies carry the latest cctext seen from that peer.
                InternDatas.chatidCache.put(QtalkStringUtils.parseBareJid(msg.getFrom()) + "cctext", msg.cctext);
            }

            if (!TextUtils.isEmpty(msg.bu)) {
                imMsg.bu = msg.bu;
            }
            return imMsg;
        } catch (Exception e) {
            LogUtil.e(TAG, "error", e);
            return null;
        }
    }

    private void storeOfflineMessage() {

    }

    /**
     * Runs on the background executor, so callers on Smack listener threads return at once. It
     * disconnects through IMLogic, clears the HTTPS key, and posts LoginComplete(false), which
     * also re-enables IQListener. The ReloginEvent then carries the conflict flag to whoever
     * performs the new login.
     */
    public void relogin(final boolean conflict) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                IMLogic.disconnetOnPause(true);
                configuration.setHttpsKey(null);
                sendReconnectResult(false);
                EventBus.getDefault().post(new  EventBusEvent.ReloginEvent(conflict));
            }
        });
    }

    /**
     * send Message
     *
     * @param message       message
     * @param bodyExtension bodyExtension
     */
    public boolean doSendMessage(IMMessage message, BodyExtension bodyExtension) {
        // Returns false without sending when there is no live connection.
        boolean isSuccess = false;
        if (connection != null && connection.isConnected()) {
            String to = message.getConversationID();
            String id = message.conversationID;
            String conversationID = message.getConversationID();
            // The conversation id is used directly as the recipient address.
            Message msg = new Message(conversationID);
            msg.setBody(message.getBody());
            // Codes missing from this switch, for example 4 or 6, leave the stanza type as the
            // Message constructor set it. Codes 64, 32, 512 and 65 all send readmark with read
            // types "1", "2", "0" and "3".
            switch (message.getType()) {
                case 0:
                    msg.setType(Type.chat);
                    break;
                case 1:
                    msg.setType(Type.groupchat);
                    break;
                case 5:
                    msg.setType(Type.note);
                    break;
                case 512:
                    msg.setType(Type.readmark);
                    msg.setReadType("0");
                    break;
                case 16:
                    msg.setType(Type.typing);
                    break;
                case 64:
                    msg.setType(Type.readmark);
                    msg.setReadType("1");
                    break;
                case 32:
                    msg.setType(Type.readmark);
                    msg.setReadType("2");
                    break;
                case 65:
                    msg.setType(Type.readmark);
                    msg.setReadType("3");
                    break;
                case 128:
                    msg.setType(Type.subscription);
                    break;
                case 4096:
                    msg.setType(Type.transfer);
                    break;
                case 8192:
                    msg.setType(Type.revoke);
                    break;
                case 16384:
                    msg.setType(Type.consult);
                    break;
                case 141:
                    msg.setType(Type.trans);
                    break;
                case 32768:
                    msg.setType(Type.webrtc);
                    break;
            }

            // The message's own cctext is set first, but a cached cctext for the conversation,
            // applied below, overrides it.
            if (!TextUtils.isEmpty(message.cctext))
                msg.cctext = message.cctext;

            if (!TextUtils.isEmpty(message.bu))
                msg.bu = message.bu;
            String chatId = null;
            // Both cache entries were written by parseMessage2IMMsg from messages received in this
            // conversation. Missing entries leave the stanza without a chatid or cached cctext.
            chatId = InternDatas.chatidCache.get(QtalkStringUtils.parseBareJid(conversationID));
            String key = QtalkStringUtils.parseBareJid(conversationID) + "cctext";
            String cctext = InternDatas.chatidCache.get(key);
            if (!TextUtils.isEmpty(chatId)) {
                msg.setChatid(chatId);
            }

            if (!TextUtils.isEmpty(cctext)) {
                msg.cctext = cctext;
            }

            if (!TextUtils.isEmpty(message.userInfo)) {
                msg.userInfo = message.userInfo;
            }

            if (!TextUtils.isEmpty(message.realfrom))
                msg.realFrom = message.realfrom;
            if (!TextUtils.isEmpty(message.realto))
                msg.realTo = message.realto;

            if (message.channelId!=null){
                msg.channelid = message.channelId;
            }

            if(!TextUtils.isEmpty(message.qchatid)){
                msg.qchatid = message.qchatid;
            }
            msg.setBodyExtension(bodyExtension);
            try {
                // Any send failure is reported as false and not logged.
                connection.sendStanza(msg);

                isSuccess = true;
            } catch (Exception e) {
                isSuccess = false;
            }
            return isSuccess;
        }
        return isSuccess;
    }

    /**
     * create chatRoom
     *
     * @param user      userName
     * @param name      roomName
     * @param isPermanent boolean
     * @return true if success
     */
    public boolean createRoom(String user, String name, boolean isPermanent) {
        if (connection != null && connection.isConnected()) {
            try {
                MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(
                        name + "@conference." + connection.getServiceName());
                // The user argument is the room nickname. Every non-hidden field with a variable
                // gets its default answer. Four options are then overridden: persistence from
                // isPermanent, invites allowed, no password, not public.
                muc.create(user);
                Form submitForm = muc.getConfigurationForm();
                Form form = submitForm.createAnswerForm();
                Iterator<FormField> fields = submitForm.getFields().iterator();
                while (fields.hasNext()) {
                    FormField formField = fields.next();
                    if (!FormField.Type.hidden.equals(formField.getType()) && formField.getVariable() != null) {
                        // Sets the default value as the answer
                        form.setDefaultAnswer(formField.getVariable());
                    }
                }
                form.setAnswer("muc#roomconfig_persistentroom", isPermanent);

                form.setAnswer("muc#roomconfig_allowinvites", true);
                form.setAnswer("muc#roomconfig_passwordprotectedroom", false);
                form.setAnswer("muc#roomconfig_publicroom", false);
                muc.sendConfigurationForm(form);
                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return false;
    }

    /**
     * Join multiUserChat
     *
     * @param user     userName
     * @param roomJid  roomJid
     * @param password if not null or "", must set password
     * @return not null if join in successfully, or return null if join error.
     */
    public MultiUserChat joinMultiUserChat(String user, String roomJid, String password) {
        // Null is returned only when there is no live connection or the room lookup throws. A
        // failed join still returns the MultiUserChat object, both from the inner catch and from
        // the outer catch.
        MultiUserChat muc = null;
        try {
            if (connection != null && connection.isConnected()) {
                muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(roomJid);
                if (TextUtils.isEmpty(password)) {
                    try {
                        muc.join(user);
                    } catch (Exception ignored) {
                        LogUtil.e(TAG, "join group exception", ignored);
                    }
                } else {
                    // With a password, zero history stanzas since now are requested and the
                    // connection's reply timeout is passed. Without one, the default join is used
                    // and any failure is only logged.
                    DiscussionHistory history = new DiscussionHistory();
                    history.setMaxStanzas(0);
                    history.setSince(new Date());
                    muc.join(user, password, history, connection.getPacketReplyTimeout());
                }
                return muc;
            } else {
                return null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return muc != null ? muc : null;
        }
    }

    /**
     * check group role
     *
     * @param roomJid roomJid
     * @param user    userName
     * @return 0 means groupOwner
     * 1 means groupAdmin
     * 2 means groupMember
     * 4 means None
     */
    public int checkRole(String roomJid, String user) {
        // Works only for rooms held in MucCache, and looks up the occupant as room address plus
        // "/" plus the nickname. Rooms that are not cached, and unknown occupants, both return 4.
        MultiUserChat muc = MucCache.getMucCache(roomJid);
        if (muc != null) {
            Occupant occupant = muc.getOccupant(roomJid + "/" + user);
            if (occupant != null) {
                if (occupant.getAffiliation() == MUCAffiliation.admin) return 1;
                else if (occupant.getAffiliation() == MUCAffiliation.owner) return 0;
                else if (occupant.getAffiliation() == MUCAffiliation.member) return 2;
                else return 4;
            }
        }
        return 4;
    }

    /**
     * Send Custom Message
     *
     * @param customMsg custom message
     * @return true if successful
     */
    public boolean sendCustomMsg(final String customMsg) {
        // The string is written verbatim as the stanza's XML, with no escaping or validation here,
        // so the caller must supply a complete, well-formed stanza.
        Stanza customPkg = new Stanza() {
            @Override
            public CharSequence toXML() {
                return customMsg;
            }
        };
        try {
            if (connection != null && connection.isConnected()) {
                connection.sendStanza(customPkg);
                return true;
            }
        } catch (SmackException.NotConnectedException e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    /**
     * Group chat messages parsed by this class arrive through onMessageReceived with IMMessage
     * type 1, not through onGroupMessageReceived.
     */
    public interface InstantMessagingIsolationListener {

        /**
         * 已连接成功
         */
        void onConnected();

        /**
         * 已登录成功
         */
        void authenticated();

        /**
         * 已关闭(非重连引起)
         */
        void onDisconnected();

        /**
         * 收到消息
         *
         * @param message
         */
        void onMessageReceived(IMMessage message);

        /**
         * 开始重连, times:剩余重连时间
         *
         * @param times 剩余重连时间
         */
        void onReconnection(int times);

        /**
         * 重连成功
         */
        void onReconnectionOnSuccessful();

        /**
         * 收到组群消息
         *
         * @param message
         */
        void onGroupMessageReceived(IMMessage message);

    }
}
