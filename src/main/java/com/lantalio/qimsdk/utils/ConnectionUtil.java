/*
 * Acts as a process-wide facade over the IM SDK. It forwards login, connection, event and database
 * calls to QtalkSDK, IMLogicManager and IMDatabaseManager. Outgoing chat messages are built into
 * protobuf packets, stored locally and then passed to sendMessageSync. That method either sends
 * the packet and starts a 10-second acknowledgement timer, or parks the message in a retry queue
 * with a 60-second failure timeout. bindSuccess switches the channel to the bound state and
 * resends the queued messages, and bindFailed clears the queue. It also turns server history JSON
 * beans into IMMessage objects and pages chat history from the local database, falling back to
 * HTTP.
 */
package com.lantalio.qimsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.base.common.CommonConfig;
import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.core.manager.IMDatabaseManager;
import com.lantalio.qimsdk.base.core.manager.IMLogicManager;
import com.lantalio.qimsdk.base.core.manager.IMNotificaitonCenter;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.jsonbean.AtInfo;
import com.lantalio.qimsdk.base.jsonbean.JSONChatHistorys;
import com.lantalio.qimsdk.base.jsonbean.JSONMucHistorys;
import com.lantalio.qimsdk.base.module.BaseIMMessage;
import com.lantalio.qimsdk.base.module.IMMessage;
import com.lantalio.qimsdk.base.module.Nick;
import com.lantalio.qimsdk.base.module.RecentConversation;
import com.lantalio.qimsdk.base.module.UserConfigData;
import com.lantalio.qimsdk.base.module.message.BindMessage;
import com.lantalio.qimsdk.base.module.message.CommonMessage;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.protobuf.common.LoginType;
import com.lantalio.qimsdk.base.protobuf.common.ProtoMessageOuterClass;
import com.lantalio.qimsdk.base.protobuf.dispatch.DispatchHelper;
import com.lantalio.qimsdk.base.protobuf.entity.XMPPJID;
import com.lantalio.qimsdk.base.protocol.ProtocolCallback;
import com.lantalio.qimsdk.base.state.BindNeededState;
import com.lantalio.qimsdk.base.state.BindedState;
import com.lantalio.qimsdk.base.state.BindingState;
import com.lantalio.qimsdk.base.state.ChannelState;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.receivers.BroadcastSender;
import com.lantalio.qutui.PushManager;
import com.lantalio.tools.log.QLog;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get it only through getInstance. All mutable state (timers, retry queue, channel state) lives on
 * the single instance, so separate instances would not share acknowledgements or bind results.
 */
public class ConnectionUtil {

    /**
     * This is the Handler "what" code for a retry-queue timeout. queueForRetry posts it, and
     * bindSuccess removes every pending message with this code in one call.
     */
    public static final int MESSAGE_QUEQUE_RETENTION_TIMEOUT = 0x101;

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * reference to a partly constructed object.
     */
    public static volatile ConnectionUtil instance;

    /**
     * Captured once when the singleton is built. Every packet this class sends goes through this
     * reference.
     */
    public QtalkSDK qtalkSDK = QtalkSDK.getInstance();

    /**
     * Maps a message id to the timer waiting for its acknowledgement. A synchronizedMap locks on
     * itself, so the synchronized (sendTimers) block in the timer task makes its get-then-remove
     * atomic with the map's own methods.
     */
    private Map<String, Timer> sendTimers = Collections.synchronizedMap(new HashMap<String, Timer>());
    /**
     * Holds messages that could not be sent because the channel was not ready. contains and remove
     * match entries with BaseIMMessage.equals.
     */
    private ConcurrentLinkedQueue<BaseIMMessage> pendingMessages = new ConcurrentLinkedQueue<BaseIMMessage>();

    /**
     * 当前状态
     */
    public BindedState bindedState = new BindedState();
    /**
     * These three state objects are created once and reused. setState only swaps which of them
     * channelState points to.
     */
    public BindingState bindingState = new BindingState();
    public BindNeededState bindNeededState = new BindNeededState();
    /**
     * Starts unbound. In isReady, channelState.oneKeyCremation() decides whether a bind message is
     * sent once the connection and login checks pass.
     */
    private ChannelState channelState = bindNeededState;

    /**
     * Bound to the main looper, so retry-queue timeouts, database updates and the failure
     * notification all run on the main thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_QUEQUE_RETENTION_TIMEOUT) {
                // 定时器超时，处理未发成功的信息，从待发送队列删除，并更新发送状态为默认
                if (msg.obj instanceof BaseIMMessage) {
                    // Takes the message out of the queue first, so a later bindSuccess resend will
                    // not send a message the UI has already been told failed.
                    pendingMessages.remove(msg.obj);
                    if (msg.obj instanceof UiMessage) {
                        UiMessage message = (UiMessage) msg.obj;
                        // Resets the send state to 0 before it is persisted, which matches what
                        // the 10-second acknowledgement timer in sendMessageSync writes.
                        message.messageState = 0;
                        //更新发送状态（此处没有操作uistate）
                        IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(message,false);
                        //通知发送失败
                        IMNotificaitonCenter.getInstance().postMainThreadNotificationName(
                                "Chat_Message_Send_Failed", message.id);
                    }
                }
            }
        }
    };

    private ConnectionUtil() {
    }

    /**
     * Double-checked locking: the unlocked null test skips synchronization once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static ConnectionUtil getInstance() {
        if (instance == null) {
            synchronized (ConnectionUtil.class) {
                if (instance == null) {
                    instance = new ConnectionUtil();
                }
            }
        }
        return instance;
    }

    public static void setInitialized(boolean initialized) {
        IMDatabaseManager.getInstance().setInitialized(initialized);
    }

    public void clearSmsCode() {
        qtalkSDK.clearSmscode();
    }

    public void initNavConfig(boolean needLogout) {
        qtalkSDK.initNavConfig(needLogout);
    }

    public LoginType getLoginType() {
        return QtalkNavicationService.getInstance().getLoginType();
    }

    public void addEvent(IMNotificaitonCenter.NotificationCenterDelegate delegate, String eventName) {
        qtalkSDK.addEvent(delegate, eventName);
    }

    public void removeEvent(IMNotificaitonCenter.NotificationCenterDelegate delegate, String eventName) {
        qtalkSDK.removeEvent(delegate, eventName);
    }

    public void reConnection() {
        IMLogicManager.getInstance().reConnection();
    }

    /**
     * isReady uses this forced variant whenever the connection or login check fails.
     */
    public void reConnectionForce() {
        IMLogicManager.getInstance().reConnectionForce();
    }

    public void shutdown() {
        IMLogicManager.getInstance().shutdown();
    }


    /**
     * Deletes the rows first, then posts "clear_message" with the same xmppId so listeners reload
     * an already emptied conversation.
     */
    public void deleteIMmessageByXmppId(String xmppId) {
        IMDatabaseManager.getInstance().deleteIMmessageByXmppId(xmppId);
        IMNotificaitonCenter.getInstance().postMainThreadNotificationName("clear_message", xmppId);
    }

    public void pbLogout() {
        // Passes an empty string as the logout argument.
        qtalkSDK.logout("");
    }

    public void pbAutoLogin() {
        // Passes false to QtalkSDK.login.
        qtalkSDK.login(false);
    }

    public boolean isConnected() {
        return qtalkSDK.isConnected();
    }

    public ChannelState getState() {
        return channelState;
    }

    /**
     * bindSuccess and bindFailed switch between bindedState and bindNeededState through this
     * setter.
     */
    public void setState(ChannelState state) {
        this.channelState = state;
    }

    /**
     * Has side effects as well as answering. If the push service is not running it is started. If
     * the connection or login is down, a forced reconnect is issued; otherwise, if the channel is
     * not bound, a bind message is sent. The result re-reads all three conditions afterwards. For
     * example, when connected and logged in but unbound, the bind packet goes out and the method
     * returns false unless that call changes the state before the final check.
     */
    public boolean isReady() {
        if (!TaskUtils.isServiceExisted("com.lantalio.qutui.NetService")) {
            PushManager.getInstance().init(QApplication.getContext(), GlobalEnv.getInstance().getGid(), true);
        }

        if (!isConnected() || !isLoginStatus()) {
            reConnectionForce();
        } else if (!channelState.oneKeyCremation()) {
            sendBindMessage();
        }
        // Logs the three booleans run together after the tag, for example "isReadytruetruefalse".
        QLog.i("isReady" + isConnected() + isLoginStatus() + channelState.oneKeyCremation());
        return isConnected() && isLoginStatus() && channelState.oneKeyCremation();
    }

    public boolean isLoginStatus() {
        return qtalkSDK.isLoginStatus();
    }

    public boolean isCanAutoLogin() {
        // The result comes straight from needTalkSmscode.
        return qtalkSDK.needTalkSmscode();
    }

    public void sendTypingStatus(IMMessage message) {
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getTypingStatusMessage(message);
        qtalkSDK.sendMessage(protoMessage);
    }

    /**
     * Runs on a DispatchHelper background task. The message row and its session entry are inserted
     * before sendMessageSync, so the timeout paths always have a stored row to update.
     */
    public void sendCustomizeMessage(final UiMessage uiMessage) {
        DispatchHelper.Async("sendCustomizeMessage", false, new Runnable() {
            @Override
            public void run() {
                ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getCustomizeMessage(uiMessage);
                boolean needUpdateInfo = false;
                IMDatabaseManager.getInstance().insertCustomizeMessage(uiMessage, needUpdateInfo);
                IMDatabaseManager.getInstance().InsertCustomizeIMSessionList(uiMessage);
                sendMessageSync(uiMessage, protoMessage);
            }
        });
    }

    /**
     * Called on the background task from the send methods and from resendPendingMessages. When the
     * channel is ready, it notifies the monitor and broadcast, sends the packet synchronously and
     * starts the acknowledgement timer. Otherwise it queues the message for up to 60000 ms.
     */
    public void sendMessageSync(final UiMessage uiMessage, final ProtoMessageOuterClass.ProtoMessage protoMessage) {
        if (isReady()) {
            PPLogUtils.sendMessageMonitor();
            BroadcastSender.sendNewMsgUpdate(uiMessage);
            qtalkSDK.sendMessageSync(protoMessage);
            // Cancels and drops any earlier entry for this id so the map holds only the timer created below.
            Timer previous = sendTimers.remove(uiMessage.id);
            if (previous != null) {
                previous.cancel();
            }
            // Each java.util.Timer owns its own background thread. After 10 * 1000 ms the task
            // resets messageState to 0 and stores it, unless recieveMessageAck cancels the timer
            // first.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    uiMessage.messageState = 0;
                    IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(uiMessage, false);
                    // Removes the entry only if it still maps to this timer. If the same id was
                    // resent in the meantime, the newer timer has replaced it and must stay
                    // registered.
                    synchronized (sendTimers) {
                        if (sendTimers.get(uiMessage.id) == timer) {
                            sendTimers.remove(uiMessage.id);
                        }
                    }
                }
            }, 10 * 1000);
            sendTimers.put(uiMessage.id, timer);
        } else {
            // The message is not sent now. It waits in pendingMessages until bindSuccess resends
            // it or the 60000 ms timeout marks it failed.
            queueForRetry(uiMessage, 60000);
        }
    }

    /**
     * 用户不在线，待发送消息队列，定时器，处理未发送信息
     * @param uiMessage
     * @param timeout
     */
    private void queueForRetry(final BaseIMMessage uiMessage, long timeout) {
        // Duplicates are ignored, so each queued message has at most one timeout message posted
        // for it.
        if (!pendingMessages.contains(uiMessage)) {
            pendingMessages.offer(uiMessage);
            Message message = Message.obtain();
            message.what = MESSAGE_QUEQUE_RETENTION_TIMEOUT;
            message.obj = uiMessage;
            // The message object rides on the Handler message, so the timeout handler knows which
            // entry expired.
            messageHandler.sendMessageDelayed(message, timeout);
        }
    }

    /**
     * The order matters. The state is set to bound first, so the isReady calls inside the resend
     * see the channel as bound. All queued timeouts are removed before resending, so any new
     * timeouts posted by queueForRetry during the resend survive.
     */
    public void bindSuccess() {
        ConnectionUtil.getInstance().setState(ConnectionUtil.getInstance().bindedState);
        messageHandler.removeMessages(MESSAGE_QUEQUE_RETENTION_TIMEOUT);
        resendPendingMessages();
    }

    private void resendPendingMessages() {
        // Iterates over a snapshot because sendMessageSync may put entries back into
        // pendingMessages while this loop runs. Each entry is removed before it is resent, so the
        // contains check in queueForRetry lets it back in if the channel is still not ready.
        Iterator<BaseIMMessage> iterator = new ArrayList<BaseIMMessage>(pendingMessages).iterator();

        while (iterator.hasNext()) {
            BaseIMMessage uiMessage = iterator.next();
            pendingMessages.remove(uiMessage);
            // Entries that are not UiMessage are removed from the queue and not resent.
            if(uiMessage instanceof UiMessage){
                UiMessage uiMessage1 = (UiMessage)uiMessage;
                // The packet is rebuilt from the message because the queue stores only the message
                // object.
                sendMessageSync(uiMessage1,
                        PbAssemblyUtil.getCustomizeMessage(uiMessage1));
            }

        }
    }

    /**
     * Handler timeouts already posted are left in place. When they fire they find nothing in the
     * queue to remove, but they still mark each UiMessage failed and post the failure
     * notification.
     */
    public void bindFailed() {
        // 重置为待绑定状态
        setState(ConnectionUtil.getInstance().bindNeededState);
        // 清空未发送消息队列
        pendingMessages.clear();
    }

    /**
     * Does nothing when no timer is registered for the id, for example after the 10-second task
     * has already fired and removed itself.
     */
    public void recieveMessageAck(UiMessage message) {
        Timer timer = sendTimers.get(message.id);
        if (timer != null) {
            timer.cancel();
            sendTimers.remove(message.id);
        }
    }

    /**
     * Each call creates a new random session uuid and sets t to 1 and the user id from GlobalEnv.
     * The packet goes through sendMessage, not sendMessageSync, so it gets no acknowledgement
     * timer and no retry queue.
     */
    public void sendBindMessage() {
        BindMessage bindMessage = new BindMessage();
        bindMessage.uuid = UUID.randomUUID().toString(); // 生成会话id
        bindMessage.t = 1;
        bindMessage.uId = GlobalEnv.getInstance().getUserId();
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getCustomizeBindMessage(bindMessage);
        qtalkSDK.sendMessage(protoMessage);
    }

    /**
     * Updates the local read tag for the session to 2, up to entryTimestamp, before the packet is
     * sent. The local state therefore changes even if the send does not reach the server.
     */
    public void sendCustomizeReadBySid(String sid, long entryTimestamp) {
        CommonMessage commonMessage = new CommonMessage();
        commonMessage.t = 71;
        commonMessage.sId = sid;
        commonMessage.st = entryTimestamp;
        commonMessage.uId = LocalStore.getUid();
        IMDatabaseManager.getInstance().updateCustomizepMessageReadedTag(sid, 2, entryTimestamp);
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getCustomizeCommonMessage(commonMessage);
        qtalkSDK.sendMessage(protoMessage);
    }

    /**
     * Uses the same assembly pattern as sendCustomizeReadBySid, with a different t, no timestamp
     * and no database change. The three methods below differ from this one only in t, and
     * sendQuitQueneMessage also carries the reason in data.
     */
    public void sendCustomizeTyping(String sid) {
        CommonMessage commonMessage = new CommonMessage();
        commonMessage.t = 61;
        commonMessage.sId = sid;
        commonMessage.uId = LocalStore.getUid();
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getCustomizeCommonMessage(commonMessage);
        qtalkSDK.sendMessage(protoMessage);
    }

    public void sendQuitChatRoomMessage(String sid) {
        CommonMessage commonMessage = new CommonMessage();
        commonMessage.t = 57;
        commonMessage.sId = sid;
        commonMessage.uId = LocalStore.getUid();
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getCustomizeCommonMessage(commonMessage);
        qtalkSDK.sendMessage(protoMessage);
    }
    public void sendTemporaryLeaveMessage(String sid) {
        CommonMessage commonMessage = new CommonMessage();
        commonMessage.t = 73;
        commonMessage.sId = sid;
        commonMessage.uId = LocalStore.getUid();
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getCustomizeCommonMessage(commonMessage);
        qtalkSDK.sendMessage(protoMessage);
    }

    public void sendQuitQueneMessage(String sid,String reason) {
        CommonMessage commonMessage = new CommonMessage();
        commonMessage.t = 65;
        commonMessage.sId = sid;
        commonMessage.uId = LocalStore.getUid();
        commonMessage.data = reason;
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getCustomizeCommonMessage(commonMessage);
        qtalkSDK.sendMessage(protoMessage);
    }

    /**
     * Same flow as sendCustomizeMessage, but stores the message with InsertChatMessage and
     * InsertIMSessionList instead of the customize tables.
     */
    public void sendTextOrEmojiMessage(final UiMessage uiMessage) {
        DispatchHelper.Async("sendMessage", false, new Runnable() {
            @Override
            public void run() {
                ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getTextOrEmojiMessage(uiMessage);
                boolean needUpdateInfo = false;
                IMDatabaseManager.getInstance().InsertChatMessage(uiMessage, needUpdateInfo);
                IMDatabaseManager.getInstance().InsertIMSessionList(uiMessage);

                sendMessageSync(uiMessage, protoMessage);
            }
        });

    }

    public void sendTransMessage(IMMessage message) {
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getTransMessage(message);
        qtalkSDK.sendMessage(protoMessage);
    }

    public void sendErrorMessage(String body,String from) {
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getTextErrorMessage(body,from);
        qtalkSDK.sendMessage(protoMessage);
    }

    public void sendEncryptSignalMessage(IMMessage message) {
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getEncryptSignalMessage(message);
        qtalkSDK.sendMessage(protoMessage);

    }

    /**
     * Rewrites the local row into a revoke notice before sending. The notice is the sender's nick
     * name followed by a fixed suffix, so message.getNick() must not be null.
     */
    public void sendRevokeMessage(IMMessage message) {
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getRevokeMessage(message);
        IMDatabaseManager.getInstance().UpdateRevokeChatMessage(message.getId(), message.getNick().getName() + "撤回了一条消息", message.getMsgType());
        qtalkSDK.sendMessage(protoMessage);
    }

    /**
     * Looks the user row up by the full JID, turns it into a string and maps that JSON onto Nick
     * with the shared Gson instance.
     */
    public Nick getMyselfCard(String jid) {
        XMPPJID xmppjid = XMPPJID.parseJID(jid);
        return JsonUtils.getGson().fromJson(IMDatabaseManager.getInstance().selectUserByJID(xmppjid.fullname()).toString(), Nick.class);
    }

    /**
     * This overload passes the current user, the update flag and the cache flag to
     * getUserInfoByUserId. The two-argument overload below leaves those to IMLogicManager.
     */
    public void getUserCard(String jid, IMLogicManager.NickCallBack callback, boolean bUpdate, boolean cache) {
        XMPPJID xmppjid = XMPPJID.parseJID(jid);
        IMLogicManager.getInstance().getUserInfoByUserId(xmppjid, IMLogicManager.getInstance().getMyself(), bUpdate, cache, callback);
    }

    public void getUserCard(String jid, IMLogicManager.NickCallBack callback) {
        XMPPJID xmppjid = XMPPJID.parseJID(jid);
        IMLogicManager.getInstance().getUserInfoByUserId(xmppjid, callback);
    }

    public Nick testgetnick(String userId) {
        return IMLogicManager.getInstance().getNickkk(userId);
    }

    public Nick getNickById(String userId) {
        // The id is parsed into an XMPPJID before the lookup, so a plain user id and a full JID
        // both go through the same parsing.
        XMPPJID xmppjid = XMPPJID.parseJID(userId);
        return IMLogicManager.getInstance().getNickById(xmppjid);
    }

    public void updateUserImage(String userId, String jsonText) {
        IMDatabaseManager.getInstance().updateUserImage(userId, jsonText);
    }

    public void DeleteSessionList() {
        IMDatabaseManager.getInstance().DeleteSessionList();
    }

    public List<UiMessage> searchVoiceMsg(String toId, long timeStamp, int num) {
        return IMDatabaseManager.getInstance().searchVoiceMsg(toId, timeStamp, num);
    }

    public Nick getUserCardByName(String userName) {
        return IMDatabaseManager.getInstance().selectUserByName(userName);
    }

    /**
     * 点击本地历史查询
     * @param chatType
     * @param chatId
     * @param startIndex
     * @param pageSize
     * @param callback
     */
    public void SelectHistoryChatMessage(final int chatType,String chatId, int startIndex, int pageSize, HistoryMessage callback) {
        String realJid = chatId;
        // This value is read before the local query and passed to the remote request as the time
        // anchor for fetching older messages.
        long firstMessageTime = IMDatabaseManager.getInstance().getFirstMessageTimeByXmppIdAndRealJid(chatId);
        List<UiMessage> uiMessages = IMDatabaseManager.getInstance().SelectHistoryChatMessage(chatId, startIndex, pageSize);
        if (uiMessages.size() > 0) {
            callback.onMessageResult(uiMessages);
        } else {
            // 本地没有记录时走接口获取数据
            if (chatType == 2) {
                HttpUtil.getSingleCustomizeOfflineMsg(realJid, LocalStore.getUid(), startIndex, pageSize,
                        String.valueOf(firstMessageTime), 0, false, "desc", new ProtocolCallback.UnitCallback<List<UiMessage>>() {
                            @Override
                            public void onCompleted(List<UiMessage> uiMessages) {
                                handleResult(uiMessages);
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                // A failure gives an empty list, which differs from the
                                // single-item placeholder returned for a null result.
                                callback.onMessageResult(new ArrayList<UiMessage>());
                            }

                            public void handleResult(List<UiMessage> uiMessages) {
                                if (uiMessages != null) {
                                    callback.onMessageResult(uiMessages);
                                } else {
                                    List<UiMessage> list = buildNoMoreMessageList();
                                    callback.onMessageResult(list);
                                }
                            }
                        });
            } else {
                HttpUtil.getJsonSingleChatOfflineMsg(chatType, realJid, firstMessageTime, startIndex, pageSize, true, 0, false,  new ProtocolCallback.UnitCallback<List<UiMessage>>() {
                    @Override
                    public void onCompleted(List<UiMessage> uiMessages) {
                        handleResult(uiMessages);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        callback.onMessageResult(new ArrayList<UiMessage>());
                    }

                    public void handleResult(List<UiMessage> uiMessages) {
                        if (uiMessages != null) {
                            callback.onMessageResult(uiMessages);
                        } else {
                            List<UiMessage> list = buildNoMoreMessageList();
                            callback.onMessageResult(list);
                        }
                    }
                });
            }
        }
    }

    /**
     * 拉取历史消息解析
     *
     * @param from
     * @return
     */
    public List<IMMessage> ParseHistoryChatData(List<JSONChatHistorys.DataBean> list, String from) {
        List<IMMessage> IMMessageList = new ArrayList<>(0);
        try {
            for (int i = 0, size = list.size(); i < size; i++) {
                // The add comes after the inner try, so a message whose mapping throws is never
                // added.
                IMMessage msg = new IMMessage();
                // 单条解析失败时跳过该条消息
                try {
                    JSONChatHistorys.DataBean dataBean = list.get(i);
                    if (dataBean == null) continue;
                    JSONChatHistorys.DataBean.BodyBean bodyBean = dataBean.getBody();
                    JSONChatHistorys.DataBean.MessageBean messageBean = dataBean.getMessage();
                    JSONChatHistorys.DataBean.TimeBean timeBean = dataBean.getTime();
                    if (bodyBean == null || messageBean == null || timeBean == null) {
                        continue;
                    }
                    // Prefers the parsed from address of the message. If that is empty, it joins
                    // the bean's from and from_host with "@", so "u1" and "host" give "u1@host".
                    // toId below is built the same way.
                    String fromId = TextUtils.isEmpty(QtalkStringUtils.parseIdAndDomain(messageBean.getFrom())) ? dataBean.getFrom() + "@" + dataBean.getFrom_host() : QtalkStringUtils.parseIdAndDomain(messageBean.getFrom());
                    String toId = TextUtils.isEmpty(QtalkStringUtils.parseIdAndDomain(messageBean.getTo())) ? dataBean.getTo() + "@" + dataBean.getTo_host() : QtalkStringUtils.parseIdAndDomain(messageBean.getTo());
                    String orignFrom = QtalkStringUtils.parseIdAndDomain(messageBean.getOriginfrom());
                    String orignTo = QtalkStringUtils.parseIdAndDomain(messageBean.getOriginto());
                    //添加远程jid
                    String realFrom = QtalkStringUtils.parseIdAndDomain(TextUtils.isEmpty(QtalkStringUtils.parseIdAndDomain(messageBean.getRealjid())) ? messageBean.getRealfrom() : messageBean.getRealjid());
                    String realTo = QtalkStringUtils.parseIdAndDomain(messageBean.getRealto());
                    String id = bodyBean.getId();
                    String conversationId;
                    // The conversation is keyed by the other party: if from sent the message, the
                    // peer is toId; otherwise it is fromId.
                    if (fromId.equals(from)) {
                        conversationId = toId;
                    } else {
                        conversationId = fromId;
                    }

                    msg.setFromID(conversationId);
                    msg.setId(bodyBean.getId());
                    msg.setMessageID(id);
                    msg.setConversationID(conversationId);
                    msg.setFromID(fromId);
                    msg.setToID(toId);
                    msg.setBody(bodyBean.getContent());
                    // client_type wins when present: "ClientTypeiOS" becomes "2", "ClientTypeMac"
                    // "1", "ClientTypePC" "3", "ClientTypeAndroid" "4", and anything else "0".
                    // Without it, the body's maType is used, defaulting to "0".
                    if (!TextUtils.isEmpty(messageBean.getClient_type())) {
                        switch (messageBean.getClient_type()) {
                            case "ClientTypeiOS":
                                msg.setMaType("2");
                                break;
                            case "ClientTypeMac":
                                msg.setMaType("1");
                                break;
                            case "ClientTypeAndroid":
                                msg.setMaType("4");
                                break;
                            case "ClientTypePC":
                                msg.setMaType("3");
                                break;
                            default:
                                msg.setMaType("0");
                                break;
                        }
                    } else {
                        if (!TextUtils.isEmpty(bodyBean.getMaType())) {
                            msg.setMaType(bodyBean.getMaType());
                        } else {
                            msg.setMaType("0");
                        }
                    }
                    // A null or non-numeric msgType throws NumberFormatException here, and the
                    // inner catch skips the message.
                    msg.setMsgType(Integer.parseInt(bodyBean.getMsgType()));
                    msg.setMessageState(2);
                    // msgType "-1", "15" and "65537" get direction 2. Other messages get 1 when
                    // sent by from and 0 otherwise. buildNoMoreMessageList also uses type 15 with
                    // direction 2.
                    if ("-1".equals(bodyBean.getMsgType()) || "15".equals(bodyBean.getMsgType()) || "65537".equals(bodyBean.getMsgType())) {
                        msg.setDirection(2);
                    } else {
                        msg.setDirection(((fromId.equals(from))) ? 1 : 0);
                    }
                    Date date;
                    // msec_times, read as epoch milliseconds, is preferred. Otherwise the stamp is
                    // parsed in GMT with the pattern above, and an empty stamp falls back to the
                    // current time.
                    if (TextUtils.isEmpty(messageBean.getMsec_times())) {
                        String stamp = timeBean.getStamp();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                        if (TextUtils.isEmpty(stamp)) {
                            date = new Date();
                        } else {
                            // The ParsePosition form returns null instead of throwing when the
                            // stamp does not match. The getTime call below then throws, and the
                            // whole message is skipped.
                            date = formatter.parse(stamp, new ParsePosition(0));
                        }
                        date = new Date(Long.parseLong(date.getTime() + ""));
                    } else {
                        date = new Date(Long.parseLong(messageBean.getMsec_times()));
                    }
                    msg.setTime(date);
                    msg.setReadState(2);
                    // Defaults to the conversation id. The consult branch below may replace it.
                    msg.setRealfrom(conversationId);
                    if (!TextUtils.isEmpty(bodyBean.getExtendInfo())) {
                        msg.setExt(bodyBean.getExtendInfo());
                    } else {
                        msg.setExt("");
                    }

                    //收藏消息特殊处理
                    if ("collection".equals(messageBean.getType())) {
                        msg.setDirection(0);
                        if ("chat".equals(messageBean.getOrigintype())) {

                        } else if ("groupchat".equals(messageBean.getOrigintype())) {
                            msg.setFromID(realFrom);
                        }
                    }
                    //特殊处理
                    if ("consult".equals(messageBean.getType())) {
                        if (fromId.equals(from)) {
                            if ("5".equals(messageBean.getQchatid())) {
                                msg.setRealfrom(realTo);
                            }
                        } else {
                            if (!"5".equals(messageBean.getQchatid())) {
                                msg.setRealfrom(realFrom);
                            }
                        }
                    }
                    //个人特殊历史消息
                    if ("headline".equals(messageBean.getType())) {
                        msg.setConversationID("SystemMessage");
                        msg.setFromID("history");
                        msg.setToID(from);
                        msg.setDirection(0);
                        msg.setRealfrom("SystemMessage");
                    }
                    if ("subscription".equals(messageBean.getType())) {
                    }
                } catch (Exception e) {
                    continue;
                }
                IMMessageList.add(msg);
            }
        } catch (Exception e) {
            QLog.e(e, "bulkInsertMessage crashed.");
            throw e;
        }
        return IMMessageList;
    }

    /**
     * 拉取历史消息解析
     *
     * @param from
     * @return
     */
    public List<IMMessage> ParseHistoryGroupChatData(List<JSONMucHistorys.DataBean> list, String from) {
        List<IMMessage> IMMessageList = new ArrayList<>(0);
        for (int i = 0, size = list.size(); i < size; i++) {
            IMMessage msg = new IMMessage();
            try {
                JSONMucHistorys.DataBean dataBean = list.get(i);
                if (dataBean == null) continue;
                JSONMucHistorys.DataBean.BodyBean bodyBean = dataBean.getBody();
                JSONMucHistorys.DataBean.MessageBean messageBean = dataBean.getMessage();
                JSONMucHistorys.DataBean.TimeBean timeBean = dataBean.getTime();
                if (bodyBean == null || messageBean == null || timeBean == null) {
                    continue;
                }
                String id = bodyBean.getId();
                msg.setId(id);
                msg.setMessageID(id);
                msg.setType(3);
                msg.setConversationID(messageBean.getTo());
                msg.setFromID(messageBean.getSendjid());
                msg.setToID(messageBean.getTo());
                msg.setBody(bodyBean.getContent());
                if (!TextUtils.isEmpty(messageBean.getClient_type())) {
                    switch (messageBean.getClient_type()) {
                        case "ClientTypeiOS":
                            msg.setMaType("2");
                            break;
                        case "ClientTypeMac":
                            msg.setMaType("1");
                            break;
                        case "ClientTypeAndroid":
                            msg.setMaType("4");
                            break;
                        case "ClientTypePC":
                            msg.setMaType("3");
                            break;
                        default:
                            msg.setMaType("0");
                            break;
                    }
                } else {
                    if (!TextUtils.isEmpty(bodyBean.getMaType())) {
                        msg.setMaType(bodyBean.getMaType());
                    } else {
                        msg.setMaType("0");
                    }
                }
                msg.setMsgType(Integer.parseInt(bodyBean.getMsgType()));
                msg.setMessageState(3);
                // from must not be null. Otherwise every iteration throws here, and the inner
                // catch skips every message, giving an empty list.
                if (from.equals(messageBean.getRealfrom())) {
                    msg.setDirection(1);
                } else {
                    msg.setDirection(0);
                }
                // Type "-1" messages are shown as centred notices: the sender becomes the
                // message's from address, and the body is prefixed with the bean's nick.
                if ("-1".equals(bodyBean.getMsgType())) {
                    msg.setDirection(2);
                    msg.setFromID(messageBean.getFrom());
                    msg.setBody(dataBean.getNick() + bodyBean.getContent());
                }
                if ("15".equals(bodyBean.getMsgType())) {
                    msg.setDirection(2);
                }
                Date date;
                if (TextUtils.isEmpty(messageBean.getMsec_times())) {
                    String stamp = timeBean.getStamp();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    if (TextUtils.isEmpty(stamp)) {
                        date = new Date();
                    } else {
                        try {
                            // A stamp that does not match the pattern falls back to the current
                            // time, unlike the one-to-one parser.
                            date = formatter.parse(stamp);
                        } catch (ParseException e) {
                            date = new Date();
                        }
                    }
                    date = new Date(Long.parseLong(date.getTime() + ""));
                } else {
                    date = new Date(Long.parseLong(messageBean.getMsec_times()));
                }
                msg.setTime(date);
                msg.setReadState(2);
                msg.setRealfrom(messageBean.getSendjid());
                // Extension info wins, then backupinfo, then an empty string.
                if (!TextUtils.isEmpty(bodyBean.getExtendInfo())) {
                    msg.setExt(bodyBean.getExtendInfo());
                } else if (!TextUtils.isEmpty(bodyBean.getBackupinfo())) {
                    msg.setExt(bodyBean.getBackupinfo());
                } else {
                    msg.setExt("");
                }
                IMMessageList.add(msg);
            } catch (Exception e) {
                continue;
            }
        }
        return IMMessageList;
    }

    public List<Nick> SelectUserListBySearchText(String searchName, String using) {
        return IMDatabaseManager.getInstance().SelectUserListBySearchText(searchName, using);
    }

    public List<String> SelectAllUserListBySearchText(String searchName) {
        return IMDatabaseManager.getInstance().SelectAllUserXmppIdListBySearchText(searchName);
    }

    public void updateVoiceMessage(UiMessage uiMessage) {
        IMDatabaseManager.getInstance().updateVoiceMessage(uiMessage);
    }

    public void deleteMessage(UiMessage uiMessage) {
        // Deletes the row, then posts "Delete_Message" with no argument, so listeners have to
        // reload rather than remove a single item.
        IMDatabaseManager.getInstance().DeleteMessageById(uiMessage);
        IMNotificaitonCenter.getInstance().postMainThreadNotificationName("Delete_Message");
    }

    public void deleteCoversationAndMessage(String fromId) {
        // Deletes both the session and its messages before posting "remove_session" with the same
        // id.
        IMDatabaseManager.getInstance().DeleteSessionAndMessageByXmppId(fromId);
        IMNotificaitonCenter.getInstance().postMainThreadNotificationName("remove_session", fromId);
    }

    /**
     * A static initializer runs once when the class is first initialized, so this URL keeps the
     * host returned at that moment.
     */
    public static String defaultUserImage = QtalkNavicationService.getInstance().getInnerFiltHttpHost()
            + "/file/v2/download/perm/3ca05f2d92f6c0034ac9aee14d341fc7.png";

    public static void clearLastUserInfo() {
        QLog.i("清理上次登录信息");
        IMLogicManager.getInstance().clearLastUserInfo();
    }


    public void setNickToCache(Nick info) {
        IMLogicManager.getInstance().setNickToCache(info);
    }

    public List<UserConfigData> selectUserConfigValueInString(UserConfigData userConfigData) {
        return IMDatabaseManager.getInstance().selectUserConfigValueInString(userConfigData);
    }

    public Map<String, List<AtInfo>> getAtMessageMap() {
        return IMDatabaseManager.getInstance().getAtMessageMap();
    }

    public String getLastMsg(int chatType, String fromId) {
        return IMDatabaseManager.getInstance().getLastMessageText(chatType, fromId);
    }

    public int querryConversationTopCount() {
        return IMDatabaseManager.getInstance().querryConversationTopCount();
    }

    public List<RecentConversation> SelectConversationList() {
        return IMDatabaseManager.getInstance().SelectConversationList();
    }

    public RecentConversation selectRecentConversationBySid(String key) {
        return IMDatabaseManager.getInstance().selectRecentConversationBySid(key);
    }

    public int SelectUnReadCount() {
        return IMDatabaseManager.getInstance().SelectUnReadCount();
    }

    public int SelectUnReadCountFilterSid() {
        return IMDatabaseManager.getInstance().SelectUnReadCountFilterSid();
    }

    public int selectUserConfigVersion() {
        return IMDatabaseManager.getInstance().selectUserConfigVersion();
    }

    public void insertUserConfigVersion(int version) {
        IMDatabaseManager.getInstance().insertUserConfigVersion(version);
    }

    public UserConfigData selectUserConfigValueForKey(UserConfigData userConfigData) {
        return IMDatabaseManager.getInstance().selectUserConfigValueForKey(userConfigData);
    }

    public RecentConversation SelectConversationByRC(RecentConversation conversation) {
        return IMDatabaseManager.getInstance().SelectConversationByRC(conversation);
    }

    public int SelectUnReadCountByConvid(String key, int value) {
        return IMDatabaseManager.getInstance().SelectUnReadCountByConvid(key);
    }


    /**
     * Marks everything read locally, then sends a read-state packet with type 0, an empty id
     * array, the preference user id and a null self identity.
     */
    public void ALLMessageRead() {
        IMDatabaseManager.getInstance().ALLMessageRead();
        JSONArray jsonArray = new JSONArray();
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.getBeenNewReadStateMessage(0, jsonArray, CurrentPreference.getInstance().getPreferenceUserId(), null);
        qtalkSDK.sendMessage(protoMessage);
    }


    /**
     * 首次进入chat page加载本地消息
     *
     * @param xmppId
     * @param offset
     * @param pageSize
     * @return
     */
    public List<UiMessage> SelectInitReloadChatMessage(String xmppId, int offset, int pageSize) {
        return IMDatabaseManager.getInstance().SelectHistoryChatMessage(xmppId, offset, pageSize);
    }

    /**
     * Builds a one-element array holding {"id": from}, stores read state 4 locally, and sends it
     * for the room. Any exception is only logged, and if it is thrown before sending, no packet
     * goes out.
     */
    public void sendMessageOperation(String mucjid, int ackType, String from) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", from);
            jsonArray.put(jsonObject);
            IMDatabaseManager.getInstance().UpdateReadState(jsonArray, 4);
            ProtoMessageOuterClass.ProtoMessage imPacket = PbAssemblyUtil.getBeenNewReadStateMessage(ackType, jsonArray, mucjid, IMLogicManager.getInstance().getMyself());
            qtalkSDK.sendMessage(imPacket);
        } catch (Exception e) {
            QLog.i(e.getMessage());
        }

    }

    /**
     * 批量消息已读
     *
     * @param mucjid
     * @param ackType
     */
    public void sendSingleAllRead(String mucjid, int ackType) {
        if (!IMLogicManager.getInstance().isAuthenticated()) return;
        boolean hasMore = true;
        while (hasMore) {
            JSONArray jsonArray = IMDatabaseManager.getInstance().SelectUnReadByXmppid(mucjid, 200);
            if (jsonArray != null && jsonArray.length() > 0) {
                if (jsonArray.length() < 200) {
                    hasMore = false;
                }
                IMDatabaseManager.getInstance().UpdateReadState(jsonArray, 2);
                ProtoMessageOuterClass.ProtoMessage imPacket = PbAssemblyUtil.getBeenNewReadStateMessage(ackType, jsonArray, mucjid, IMLogicManager.getInstance().getMyself());
                qtalkSDK.sendMessage(imPacket);
            } else {
                hasMore = false;
            }
        }
    }

    /**
     * 单条消息已读
     *
     * @param from
     * @param type
     */
    public void setSingleRead(UiMessage from, int type) {
        if (!IMLogicManager.getInstance().isAuthenticated()) return;
        if (CommonConfig.leave) return;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        String fromId = from.id;
        String mucJid = from.frm;
        try {
            jsonObject.put("id", fromId);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IMDatabaseManager.getInstance().UpdateReadState(jsonArray, 2);
        ProtoMessageOuterClass.ProtoMessage imPacket = PbAssemblyUtil.getBeenNewReadStateMessage(type, jsonArray, mucJid, IMLogicManager.getInstance().getMyself());
        qtalkSDK.sendMessage(imPacket);
    }

    public RecentConversation selectRecentConversationByXmppId(String xmppId) {
        return IMDatabaseManager.getInstance().selectRecentConversationByXmppId(xmppId);
    }

    public void sendHeartBeat() {
        qtalkSDK.sendHeartMessage();
    }

    public void setUserState(String userstate) {
        ProtoMessageOuterClass.ProtoMessage protoMessage = PbAssemblyUtil.setUserState(userstate);
        qtalkSDK.sendMessage(protoMessage);
    }

    public void setAllMsgRead() {
        IMDatabaseManager.getInstance().updateAllRead();
    }

    /**
     * 拼装无数据 聊天记录
     *
     * @return
     */
    private List<UiMessage> buildNoMoreMessageList() {
        List<UiMessage> list = new ArrayList<>();
        UiMessage uiMessage = new UiMessage();
        uiMessage.id = UUID.randomUUID().toString();
        uiMessage.direction = 2;
        uiMessage.tp = 15;
        uiMessage.ctnt = "没有更多消息了";
        list.add(uiMessage);
        return list;
    }

    /**
     * Each branch of SelectHistoryChatMessage delivers its result through this single method.
     * Remote results arrive on whatever thread HttpUtil runs its callback on.
     */
    public interface HistoryMessage {
        void onMessageResult(List<UiMessage> uiMessages);
    }

    public interface CallBackByUserConfig {
        void onCompleted();

        void onFailure();
    }
}
