/*
 * Connects the app to the IM server link. Outgoing requests are given a protocol type number and,
 * for most of them, a fresh reqid, then serialized to JSON and handed to QIM. Each incoming byte
 * frame is read once as BaseMessage to learn its type t, parsed again into the matching model, and
 * passed to the single OnIMMessage listener. Bind and chat-message requests each start a Timer,
 * stored in timerMap under the reqid written as a string. A matching receipt (type 2 or 6) removes
 * and cancels that timer; otherwise the timer reports a timeout and removes itself. Receipts can
 * only cancel timers once listen or listenQchat has registered a callback.
 */
package com.lantalio.ochatsdk.net;

import com.alibaba.fastjson.JSON;
import com.lantalio.imsdk.core.presenter.QIM;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.net.tcpmodel.BaseMessage;
import com.lantalio.ochatsdk.net.tcpmodel.rec.ActionEventNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.BindAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.ClosePushMessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.FetchDeleteMsgAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.FriendRequestPassed;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupAdmChangedNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupBuildNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupChangedInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.MessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.NewFriendRequest;
import com.lantalio.ochatsdk.net.tcpmodel.rec.QuitChatRoomMessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.ReportMessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.SessionEndNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.TypingInfoAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.TypingStatus;
import com.lantalio.ochatsdk.net.tcpmodel.send.Ack;
import com.lantalio.ochatsdk.net.tcpmodel.send.BaseSendMessage;
import com.lantalio.ochatsdk.net.tcpmodel.send.BindMessage;
import com.lantalio.ochatsdk.net.tcpmodel.send.ChangeAdmOfSession;
import com.lantalio.ochatsdk.net.tcpmodel.send.ClosePushMessage;
import com.lantalio.ochatsdk.net.tcpmodel.send.FetchDeleteMessage;
import com.lantalio.ochatsdk.net.tcpmodel.send.ReportMessage;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.qutui.PushManager;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton reached through getInstance; the private constructor below keeps other
 * code from creating more instances.
 */
public class IMHandler {

    private final String TAG = "IMHandler";
    private int requestId = 0;

    private boolean isListening;

    int[] idList = new int[1];
    /**
     * Pending-request timers keyed by Integer.toString(reqid). The map is touched from Timer
     * threads, which remove their own entries, and from the incoming-message callbacks, so it must
     * stay a concurrent map.
     */
    private Map<String, Timer> timerMap = new ConcurrentHashMap<String, Timer>();

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * partly built object.
     */
    private static volatile IMHandler instance;

    /**
     * The single receiver of every decoded event. Each dispatch checks it for null, so events that
     * arrive while it is unset are dropped without error.
     */
    private OnIMMessage onIMMessageListener;

    /**
     * Replaces any earlier listener, since only one is held at a time. Passing null stops all
     * callbacks, including the timeout ones.
     */
    public void setOnIMMessageListener(OnIMMessage onIMMessageListener) {
        this.onIMMessageListener = onIMMessageListener;
    }

    private IMHandler() {

    }

    /**
     * The first null check skips the lock on the usual path. The second one, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static IMHandler getInstance(){
        if(instance==null){
            synchronized (IMHandler.class){
                if(instance==null){
                    instance = new IMHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Registers a callback on PushManager that decodes and routes each incoming frame. It also
     * rebinds on connect and reports link closure.
     */
    public void listen() {
        PushManager.getInstance().registerImListner(new PushManager.OnImMessageListener() {
            @Override
            public void onImMessage(byte[] response) {
                // The frame is parsed twice: first into BaseMessage just to read t, then again in
                // the chosen case into the concrete model, so every model must accept the full
                // JSON.
                BaseMessage baseMessage = JsonProcessorBasedFastJson.deserializeStatic(response, BaseMessage.class);
                QLog.d(TAG,"onImMessage","protocal "+baseMessage.t);
                // Maps each protocol type number to one model class and one listener method. Any
                // type not listed falls through to default and is dropped.
                switch (baseMessage.t) {
                case 2:
                    BindAck bindAck=JsonProcessorBasedFastJson.deserializeStatic(response, BindAck.class);
                    // The key is built the same way as in bind. For example, reqid 17 becomes
                    // "17", which finds the timer that bind stored under "17".
                    Timer bindTimer = timerMap.remove(Integer.toString(bindAck.reqid));
                    if(bindTimer!=null ){
                        // Cancelling here stops the 10-second task, so onBindTimeout is not
                        // raised. If the task already ran, it has removed its own entry and remove
                        // returns null.
                        bindTimer.cancel();
                    }
                    if(onIMMessageListener!=null) {
                        onIMMessageListener.onBindReceipt(bindAck);
                    }
                    break;
                case 6:
                    MessageAck messageAck=JsonProcessorBasedFastJson.deserializeStatic(response, MessageAck.class);
                    // Same pairing as for bind, but against the 60-second timer from sendMessage;
                    // a receipt that arrives in time prevents onMsgTimeOut.
                    Timer msgTimer = timerMap.remove(Integer.toString(messageAck.reqid));
                    if(msgTimer!=null ){
                        msgTimer.cancel();
                    }
                    if(onIMMessageListener!=null) {
                        onIMMessageListener.onMessageReceipt(messageAck);
                    }
                    break;
                case 7:
                    Message message=JsonProcessorBasedFastJson.deserializeStatic(response, Message.class);
                    if(onIMMessageListener!=null) {
                        onIMMessageListener.onMessageArrived(message);
                    }
                    break;
                // Type 4 is parsed into the same Message class as type 7 but is reported as
                // onGroupBuildSuccess rather than as an arriving chat message.
                case 4:
                    Message buildSuccess =JsonProcessorBasedFastJson.deserializeStatic(response, Message.class);
                    if(onIMMessageListener!=null) {
                        onIMMessageListener.onGroupBuildSuccess(buildSuccess);
                    }
                    break;
                case 11:
                    GroupChangedInfo chatInfoChanged=JsonProcessorBasedFastJson.deserializeStatic(response, GroupChangedInfo.class);
                    if(onIMMessageListener!=null) {
                        onIMMessageListener.onGroupInfoChanged(chatInfoChanged);
                    }
                    break;
                case 19:
                    GroupBuildNotify groupBuildNotify=JsonProcessorBasedFastJson.deserializeStatic(response, GroupBuildNotify.class);
                    if(onIMMessageListener!=null) {
                        onIMMessageListener.onGroupBuildNotify(groupBuildNotify);
                    }
                    break;
                case 26:
                    FriendRequestPassed friendRequestPassed=JsonProcessorBasedFastJson.deserializeStatic(response, FriendRequestPassed.class);
                    if(onIMMessageListener!=null) {
                        onIMMessageListener.onFriendRequestPassed(friendRequestPassed);
                    }
                    break;
                case 23:
                    NewFriendRequest newFriendRequest=JsonProcessorBasedFastJson.deserializeStatic(response, NewFriendRequest.class);
                    if(onIMMessageListener!=null) {
                        onIMMessageListener.onNewFriendRequest(newFriendRequest);
                    }
                    break;
                case 44:
                    GroupAdmChangedNotify  groupAdmChangedNotify = JsonProcessorBasedFastJson.deserializeStatic(response,GroupAdmChangedNotify.class);
                    if (onIMMessageListener!=null) {
                        onIMMessageListener.onGroupAdmChanged(groupAdmChangedNotify);
                    }
                    break;
                case 47:
                    ClosePushMessageAck closePushAck =JsonProcessorBasedFastJson.deserializeStatic(response, ClosePushMessageAck.class); 
                    if(onIMMessageListener!=null){
                        onIMMessageListener.onClosePushMessageAck(closePushAck);
                    }
                    break;
                case 51:
                    ReportMessageAck reportAck2 = JsonProcessorBasedFastJson.deserializeStatic(response,
                            ReportMessageAck.class);
                    if (onIMMessageListener != null) {
                        onIMMessageListener.onMessageReported(reportAck2);
                    }
                    break;
                case 56:
                    FetchDeleteMsgAck fetchAck = JsonProcessorBasedFastJson.deserializeStatic(response, FetchDeleteMsgAck.class);
                    if(onIMMessageListener!=null){
                        onIMMessageListener.onFetchDeleteMsg(fetchAck);
                    }
                    break;
                case 58:
                    QuitChatRoomMessageAck quitChatSessionMessageAck = JsonProcessorBasedFastJson.deserializeStatic(response, QuitChatRoomMessageAck.class);
                    if (onIMMessageListener != null) {
                        onIMMessageListener.onQuitChatRoomAck(quitChatSessionMessageAck);
                    }
                    break;
                case 59:
                    SessionEndNotify sessionEndNotify = JsonProcessorBasedFastJson.deserializeStatic(response, SessionEndNotify.class);
                    if(onIMMessageListener != null){
                        onIMMessageListener.onSessionEnd(sessionEndNotify);
                    }
                    break;
                case 61:
                    ActionEventNotify actionEventNotify = JsonProcessorBasedFastJson.deserializeStatic(response, ActionEventNotify.class);
                    if(onIMMessageListener != null){
                        onIMMessageListener.onActionEventNotify(actionEventNotify);
                    }
                    break;
                case 62:
                    TypingInfoAck messagelistAck = JsonProcessorBasedFastJson.deserializeStatic(response, TypingInfoAck.class);
                    if(onIMMessageListener != null){
                        onIMMessageListener.onTypingAck(messagelistAck);
                    }
                    break;
                case 63:
                    TypingStatus typingStatus = JsonProcessorBasedFastJson.deserializeStatic(response, TypingStatus.class);
                    if(onIMMessageListener != null){
                        onIMMessageListener.onTypingStatus(typingStatus);
                    }
                    break;

                // Unhandled types are silently ignored, with no acknowledgement and no callback.
                default:
                    break;
                }

            }

            @Override
            public void onConnected() {
                QLog.d(TAG,"onConnected");
                // After every (re)connect the session is bound again, but only for a logged-in
                // user; otherwise binding is left for a later call to bind.
                if(ImEnv.getInstance().isLogin()){
                    bind();
                }
            }

            @Override
            public void onClosed() {
                if(onIMMessageListener!=null) {
                    // Link closure is always reported with false here.
                    onIMMessageListener.onNetEnd(false);
                }
            }
        });
    }

    /**
     * Start listening . Get message from im server..
     */
    public void listenQchat() {
        // Same routing as listen, but the frames come from QIM's conversation presenter instead of
        // PushManager.
        QIM.getInstance().registerImListener(new ConversationManagePresenter.OnImMessageListener() {
            @Override
            public void onImMessage(byte[] response) {
                BaseMessage baseMessage = JsonProcessorBasedFastJson.deserializeStatic(response, BaseMessage.class);
                QLog.d(TAG,"onImMessage","protocal "+baseMessage.t);
                // This type-to-callback table mirrors the one in listen case for case; a change to
                // one must be repeated in the other.
                switch (baseMessage.t) {
                    case 2:
                        BindAck bindAck=JsonProcessorBasedFastJson.deserializeStatic(response, BindAck.class);
                        Timer bindTimer = timerMap.remove(Integer.toString(bindAck.reqid));
                        if(bindTimer!=null ){
                            bindTimer.cancel();
                        }
                        if(onIMMessageListener!=null) {
                            onIMMessageListener.onBindReceipt(bindAck);
                        }
                        break;
                    case 6:
                        MessageAck messageAck=JsonProcessorBasedFastJson.deserializeStatic(response, MessageAck.class);
                        Timer msgTimer = timerMap.remove(Integer.toString(messageAck.reqid));
                        if(msgTimer!=null ){
                            msgTimer.cancel();
                        }
                        if(onIMMessageListener!=null) {
                            onIMMessageListener.onMessageReceipt(messageAck);
                        }
                        break;
                    case 7:
                        Message message=JsonProcessorBasedFastJson.deserializeStatic(response, Message.class);
                        if(onIMMessageListener!=null) {
                            onIMMessageListener.onMessageArrived(message);
                        }
                        break;
                    case 4:
                        Message buildSuccess =JsonProcessorBasedFastJson.deserializeStatic(response, Message.class);
                        if(onIMMessageListener!=null) {
                            onIMMessageListener.onGroupBuildSuccess(buildSuccess);
                        }
                        break;
                    case 11:
                        GroupChangedInfo chatInfoChanged=JsonProcessorBasedFastJson.deserializeStatic(response, GroupChangedInfo.class);
                        if(onIMMessageListener!=null) {
                            onIMMessageListener.onGroupInfoChanged(chatInfoChanged);
                        }
                        break;
                    case 19:
                        GroupBuildNotify groupBuildNotify=JsonProcessorBasedFastJson.deserializeStatic(response, GroupBuildNotify.class);
                        if(onIMMessageListener!=null) {
                            onIMMessageListener.onGroupBuildNotify(groupBuildNotify);
                        }
                        break;
                    case 26:
                        FriendRequestPassed friendRequestPassed=JsonProcessorBasedFastJson.deserializeStatic(response, FriendRequestPassed.class);
                        if(onIMMessageListener!=null) {
                            onIMMessageListener.onFriendRequestPassed(friendRequestPassed);
                        }
                        break;
                    case 23:
                        NewFriendRequest newFriendRequest=JsonProcessorBasedFastJson.deserializeStatic(response, NewFriendRequest.class);
                        if(onIMMessageListener!=null) {
                            onIMMessageListener.onNewFriendRequest(newFriendRequest);
                        }
                        break;
                    case 44:
                        GroupAdmChangedNotify  groupAdmChangedNotify = JsonProcessorBasedFastJson.deserializeStatic(response,GroupAdmChangedNotify.class);
                        if (onIMMessageListener!=null) {
                            onIMMessageListener.onGroupAdmChanged(groupAdmChangedNotify);
                        }
                        break;
                    case 47:
                        ClosePushMessageAck closePushAck =JsonProcessorBasedFastJson.deserializeStatic(response, ClosePushMessageAck.class);
                        if(onIMMessageListener!=null){
                            onIMMessageListener.onClosePushMessageAck(closePushAck);
                        }
                        break;
                    case 51:
                        ReportMessageAck reportAck2 = JsonProcessorBasedFastJson.deserializeStatic(response,
                                ReportMessageAck.class);
                        if (onIMMessageListener != null) {
                            onIMMessageListener.onMessageReported(reportAck2);
                        }
                        break;
                    case 56:
                        FetchDeleteMsgAck fetchAck = JsonProcessorBasedFastJson.deserializeStatic(response, FetchDeleteMsgAck.class);
                        if(onIMMessageListener!=null){
                            onIMMessageListener.onFetchDeleteMsg(fetchAck);
                        }
                        break;
                    case 58:
                        QuitChatRoomMessageAck quitChatSessionMessageAck = JsonProcessorBasedFastJson.deserializeStatic(response, QuitChatRoomMessageAck.class);
                        if (onIMMessageListener != null) {
                            onIMMessageListener.onQuitChatRoomAck(quitChatSessionMessageAck);
                        }
                        break;
                    case 59:
                        SessionEndNotify sessionEndNotify = JsonProcessorBasedFastJson.deserializeStatic(response, SessionEndNotify.class);
                        if(onIMMessageListener != null){
                            onIMMessageListener.onSessionEnd(sessionEndNotify);
                        }
                        break;
                    case 61:
                        ActionEventNotify actionEventNotify = JsonProcessorBasedFastJson.deserializeStatic(response, ActionEventNotify.class);
                        if(onIMMessageListener != null){
                            onIMMessageListener.onActionEventNotify(actionEventNotify);
                        }
                        break;
                    case 62:
                        TypingInfoAck messagelistAck = JsonProcessorBasedFastJson.deserializeStatic(response, TypingInfoAck.class);
                        if(onIMMessageListener != null){
                            onIMMessageListener.onTypingAck(messagelistAck);
                        }
                        break;
                    case 63:
                        TypingStatus typingStatus = JsonProcessorBasedFastJson.deserializeStatic(response, TypingStatus.class);
                        if(onIMMessageListener != null){
                            onIMMessageListener.onTypingStatus(typingStatus);
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onConnected() {
                QLog.d(TAG,"onConnected");
                if(ImEnv.getInstance().isLogin()){
                    bind();
                }
            }

            @Override
            public void onClosed() {
                if(onIMMessageListener!=null) {
                    onIMMessageListener.onNetEnd(false);
                }
            }
        });
    }

    /*protocal type 1*/
    public void bind() {
        QLog.d(TAG,"BIND");
        // Builds a type-1 bind request for the current ImEnv user id and arms a 10-second watchdog
        // keyed by its reqid.
        final BindMessage message = new BindMessage();
        message.t = 1;
        message.uId = ImEnv.getInstance().getUserid();
        // Each request takes the next id from OneKeyCremationOchat.nextReqid.
        message.reqid = OneKeyCremationOchat.nextReqid();
        // The request is sent before the timer starts. If send skips it because QIM's one
        // connection is disabled, the timer still runs and can report a timeout.
        send(message);

        // Clears any entry already stored under this key. Removing the entry does not cancel that
        // older Timer.
        timerMap.remove(Integer.toString(message.reqid));
        // report a bind timeout if no bind receipt arrives within 10 seconds
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The timeout is reported only when the connection state is not yaccaBindedState,
                // so a session that ended up bound without this class seeing the receipt does not
                // raise onBindTimeout.
                if((onIMMessageListener!=null && OneKeyCremationOchat.getInstance().getState()!= OneKeyCremationOchat.getInstance().yaccaBindedState)){
                    onIMMessageListener.onBindTimeout();
                }
                // The task cleans up after itself: it drops its map entry and then cancels its
                // Timer, which ends that Timer's background thread.
                timerMap.remove(Integer.toString(message.reqid));
                timer.cancel();
            }
        },10000);

        // Storing the timer under the reqid is what lets the type-2 case find it and cancel it.
        timerMap.put(Integer.toString(message.reqid), timer);
    }

    /*protocal type 5*/
    public void sendMessage(String from, String to, long mId, int dType, String content, long sTime, String actionToGid, String hideInfo, String ext) {
        // Maps the parameters onto the wire fields, for example mId goes to dId, dType to tp,
        // sTime to st and actionToGid to ats. The type is set to 5 and a new reqid is taken.
        final Message message = new Message();
        message.t = 5;
        message.frm = from;
        message.to = to;
        message.ctnt = content;
        message.dId = mId;
        message.tp = dType;
        message.st = sTime;
        // Adds a platform block carrying this device's uuid from ImEnv.
        message.c = new BaseSendMessage.Platform();
        message.c.uuid = ImEnv.getInstance().getUuid();
        message.ats = actionToGid;
        message.reqid = OneKeyCremationOchat.nextReqid();
        message.hideInfo = hideInfo;
        message.ext = ext;
        send(message);

        // send message fail listener
        final Timer timer = new Timer();
        // If no type-6 receipt cancels this within 60 seconds, onMsgTimeOut receives the very
        // Message object that was sent, so its reqid and fields can identify the failed send.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(onIMMessageListener!=null) {
                    onIMMessageListener.onMsgTimeOut(message);
                }
                timerMap.remove(Integer.toString(message.reqid));
                timer.cancel();
            }

        },60000);

        timerMap.put(Integer.toString(message.reqid), timer);
    }

    /*protocal type 55*/
    public void fetchDeleteMsg(FetchDeleteMessage msg){
        // Sets the type and reqid on the caller's own object, overwriting any values it already
        // held, and sends it without a timeout.
        msg.t = 55;
        msg.reqid = OneKeyCremationOchat.nextReqid();
        send(msg);
    }

    /*protocal type 46*/
    public void closePush(ClosePushMessage closePushMessage){
        // Like fetchDeleteMsg, this mutates the passed object (type 46 plus a fresh reqid) and
        // arms no timer.
        closePushMessage.t = 46;
        closePushMessage.reqid = OneKeyCremationOchat.nextReqid();
        send(closePushMessage);
    }

    /*protocal type 66*/

    public void sendRead(long dId, String sessionId) {
        final Message message = new Message();
        // Type 66 read report: dId is sent as mId, together with the session id and the IM uid
        // from IMBusinessUtils. No reqid is assigned.
        message.t = 65 + 1;
        message.mId = dId;
        message.sId = sessionId;
        message.uId = IMBusinessUtils.getImUid();

        send(message);
    }

    /*protocal type 20*/
    public void sendAck(GroupChangedInfo info, boolean isRead) {
        // Every sendAck overload builds a type-20 acknowledgement. rt echoes the type of the
        // message being acknowledged, and reqid is copied from it rather than taken from
        // nextReqid. For example, acking a type-11 GroupChangedInfo with reqid 9 sends t=20,
        // rt=11, reqid=9.
        Ack ack = new Ack();
        // The boolean is encoded as 1 or 0.
        ack.isRead = isRead ? 1 : 0;
        ack.rt = info.t;
        ack.t = 21 - 1;
        ack.reqid = info.reqid;
        ack.sId = info.sId;
        ack.uId = IMBusinessUtils.getImUid();
        send(ack);
    }
    /**
     * Friend-request acknowledgements carry the sender (frm) instead of a session id.
     */
    public void sendAck(NewFriendRequest info, boolean isRead) {
        Ack ack = new Ack();
        ack.isRead = isRead ? 1 : 0;
        ack.rt = info.t;
        ack.t = 21 - 1;
        ack.reqid = info.reqid;
        ack.frm = info.frm;
        ack.uId = IMBusinessUtils.getImUid();
        send(ack);
    }

    /**
     * Chat-message acknowledgements copy the most identifying fields: frm, to, mId and sId.
     */
    public void sendAck(Message info, boolean isRead) {
        Ack ack = new Ack();
        ack.isRead = isRead ? 1 : 0;
        ack.rt = info.t;
        ack.t = 21 - 1;
        ack.reqid = info.reqid;
        ack.frm = info.frm;
        ack.to = info.to;
        ack.mId=info.mId;
        ack.sId=info.sId;
        ack.uId = IMBusinessUtils.getImUid();

        send(ack);
    }

    /**
     * Group-build acknowledgements carry both the sender and the session id.
     */
    public void sendAck(GroupBuildNotify info, boolean isRead) {
        Ack ack = new Ack();
        ack.isRead = isRead ? 1 : 0;
        ack.rt = info.t;
        ack.t = 21 - 1;
        ack.reqid = info.reqid;
        ack.frm = info.frm;
        ack.sId = info.sId;
        ack.uId = IMBusinessUtils.getImUid();

        send(ack);
    }

    /**
     * Same fields as the NewFriendRequest overload, but for a passed friend request.
     */
    public void sendAck(FriendRequestPassed info, boolean isRead) {
        Ack ack = new Ack();
        ack.isRead = isRead ? 1 : 0;
        ack.rt = info.t;
        ack.t = 21 - 1;
        ack.reqid = info.reqid;
        ack.frm = info.frm;
        ack.uId = IMBusinessUtils.getImUid();
        send(ack);
    }

    /**
     * Builds the same fields as sendAck(Message, ...) but with type 40 (21 + 19) instead of 20.
     */
    public void sendSesReadAck(Message info, boolean isRead){
        Ack ack = new Ack();
        ack.isRead = isRead ? 1 : 0;
        ack.rt = info.t;
        ack.t = 21 + 19;
        ack.reqid = info.reqid;
        ack.frm = info.frm;
        ack.to = info.to;
        ack.mId=info.mId;
        ack.sId=info.sId;
        ack.uId = IMBusinessUtils.getImUid();

        send(ack);

    }

    /*protocal type 42*/

    public void sendMsgForChangeAdmin(ChangeAdmOfSession msg) {
        // The message is stamped and sent only when CheckUtils.isEmpty does not report it as
        // empty; otherwise the call does nothing.
        if (!CheckUtils.isEmpty(msg)) {

            msg.t = 42;
            msg.reqid = OneKeyCremationOchat.nextReqid();
            send(msg);
        }
    }

    /*protocal type 50*/
    public void sendReportMessage(ReportMessage msg){
        if(!CheckUtils.isEmpty(msg)){
            // Only the type is set here; reqid keeps whatever value the caller placed on the
            // message.
            msg.t = 50;
            send(msg);
        }
    }

    /**
     * Every outgoing request passes through this method. When QIM reports its one connection as
     * disabled, the message is dropped without error, and any timer already armed for it keeps
     * running.
     */
    public void send(BaseMessage message) {
        if(QIM.getInstance().isOneConnectionEnable()){
            // fastjson serializes the runtime object, so fields declared on subclasses such as
            // BindMessage or Ack are included in the JSON.
            QIM.getInstance().sendImMessage(JSON.toJSONString(message));
        }
    }

}
