/*
 * Keeps one process-wide chat channel object that sends outgoing frames when the channel is usable
 * and otherwise parks them in a queue until a successful bind. It also turns each incoming event
 * it receives as the OnIMMessage listener into a local broadcast with a numeric code. The outgoing
 * calls sendMessage, closePush, changeAdm, fetchDeleteMsg, reportMsg and sendRequest all ask
 * oneKeyCremation() whether to send now; it answers from the current ChannelState and falls back
 * to the QIM or push connection. Calls happen in order: onTargets marks the link connected and
 * calls bindUser, and onBindReceipt then either drains the queue or wipes the stored credentials.
 * One HandlerThread runs the timeouts that expire queued chat messages and end blocking
 * sendRequest waits, and the queue, the reqid callback map and the state are shared between caller
 * threads and those callbacks.
 */
package com.lantalio.ochatsdk.net;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.core.presenter.QIM;
import com.lantalio.ochatsdk.activity.QImChatRoomActivity;
import com.lantalio.ochatsdk.database.QImDBManager;
import com.lantalio.ochatsdk.database.session.async.NotifyCheckTask;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImYaccaListResult;
import com.lantalio.ochatsdk.net.state.ChannelState;
import com.lantalio.ochatsdk.net.state.YaccaBindNeededState;
import com.lantalio.ochatsdk.net.state.YaccaBindedState;
import com.lantalio.ochatsdk.net.state.YaccaBindingState;
import com.lantalio.ochatsdk.net.tcpmodel.BaseMessage;
import com.lantalio.ochatsdk.net.tcpmodel.TcpResult;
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
import com.lantalio.ochatsdk.net.tcpmodel.send.BaseSendMessage;
import com.lantalio.ochatsdk.net.tcpmodel.send.ChangeAdmOfSession;
import com.lantalio.ochatsdk.net.tcpmodel.send.ClosePushMessage;
import com.lantalio.ochatsdk.net.tcpmodel.send.FetchDeleteMessage;
import com.lantalio.ochatsdk.net.tcpmodel.send.QuitChatRoomMessage;
import com.lantalio.ochatsdk.net.tcpmodel.send.ReportMessage;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalMessageExecutor;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.TaskUtils;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.qutui.PushManager;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public class OneKeyCremationOchat implements OnIMMessage {
    /**
     * Created eagerly when the class is initialized, so getInstance returns it from its first
     * check without taking the lock.
     */
    private static volatile OneKeyCremationOchat instance = new OneKeyCremationOchat();

    /**
     * Codes for the timeout handler below; the queue and request timeouts carry the affected frame
     * as obj, so removeMessages can cancel one of them alone.
     */
    public static final int MESSAGE_QUEQUE_RETENTION_TIMEOUT = 257;
    public static final int MESSAGE_YACCA_CONNECT_TIMEOUT = 258;
    public static final int MESSAGE_TCP_REQUEST_TIMEOUT = 259;

    /**
     * Values of TcpResult.resultcode from sendRequest: 200 when a matching answer arrived, 300
     * when 20 s passed or the wait was interrupted.
     */
    public static final int TCP_RESULT_CODE_RECEIPT = 200;
    public static final int TCP_RESULT_CODE_TIMEOUT = 300;


    /**
     * Values held in connectionStatus: onTargets sets CONNECTED, a failed bind sets AUTHFAIL, and
     * an unrequested disconnect or the connect timeout sets DISCONNECTED.
     */
    public static final int STATUS_DISCONNECTED = 1;
    public static final int STATUS_CONNECTED= 2;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_AUTHFAIL = 4;

    private Handler handler;
    /**
     * Outgoing frames parked while oneKeyCremation() is false; a successful bind sends and removes
     * them in queue order, and a failed bind clears them.
     */
    private ConcurrentLinkedQueue<BaseMessage> messageQueue;
    private RemoteSvcProxy remoteSvcProxy;
    private Handler proxyHandler;
    /**
     * Starts at 0, so the first id from nextReqid is 1; past Integer.MAX_VALUE the increment wraps
     * to Integer.MIN_VALUE.
     */
    public static int mReqid = 0;
    public static int setmReqid(int mReqid){
        OneKeyCremationOchat.mReqid = mReqid;
        return OneKeyCremationOchat.mReqid;
    }
    /** The next request id, taken under the class lock so that no two requests get the same. */
    public static synchronized int nextReqid() {
        return setmReqid(mReqid + 1);
    }
    /**
     * The IM uid seen at construction; the send paths replace it with the current uid when it
     * differs or before the first successful bind.
     */
    private String lastUid;
    private int connectionStatus = STATUS_DISCONNECTED;
    /**
     * Set true only by a successful bind receipt; until then every send path that checks it copies
     * the current uid into lastUid, even a null one.
     */
    private boolean bindCompleted;
    private LocalMessageExecutor localMessageExecutor;
    /**
     * Callbacks of sendRequest calls still waiting, keyed by their reqid; the report, typing and
     * leave answers and the request timeout look them up here.
     */
    private ConcurrentHashMap<Integer,TcpMessageCallBack> tcpMessageCallBackMap;
    private OneKeyCremationOchat(){
        lastUid = IMBusinessUtils.getImUid();
        messageQueue = new ConcurrentLinkedQueue<BaseMessage>();
        tcpMessageCallBackMap = new ConcurrentHashMap<>();
        // This object is registered as listener before listening starts, so frames that arrive
        // once listening begins already find it.
        IMHandler.getInstance().setOnIMMessageListener(this);
        // the frames that come in: over the chat connection (which also carries ours out) and
        // over the push channel
        IMHandler.getInstance().listenQchat();
        IMHandler.getInstance().listen();
        // A single background looper serves the local message executor, the proxy handler and the
        // timeout handler, so the timeouts below run one after another on this thread.
        HandlerThread handlerThread = new HandlerThread("timeout_thread");
        handlerThread.start();
        localMessageExecutor = new LocalMessageExecutor(handlerThread);
        proxyHandler=new Handler(handlerThread.getLooper());
        remoteSvcProxy=new RemoteSvcProxy(QApplication.getContext(),proxyHandler);
        // Handles the three timeout codes; any other what value is ignored.
        handler = new Handler(handlerThread.getLooper()){
            public void handleMessage(android.os.Message msg) {
                if(msg.what == MESSAGE_QUEQUE_RETENTION_TIMEOUT){
                    // Only chat Message frames expire here: they leave the queue and are broadcast
                    // with code 2, while other queued frames stay until a bind drains or clears
                    // the queue.
                    if(msg.obj != null && msg.obj instanceof Message){
                        messageQueue.remove(msg.obj);
                        notifyTarget(2, (Serializable) msg.obj);
                    }
                }else if(msg.what == MESSAGE_YACCA_CONNECT_TIMEOUT) {
                    //连接主服务器超时
                    setConnectionStatus(STATUS_DISCONNECTED);
                } else if(msg.what == MESSAGE_TCP_REQUEST_TIMEOUT) {
                    // Ends a sendRequest wait: onTimeOut releases its latch with code 300, and
                    // dropping the frame from the queue keeps a later bind from sending it.
                    if(msg.obj != null && msg.obj instanceof BaseMessage){
                        BaseMessage baseMessage = (BaseMessage) msg.obj;
                        int reqid = ((BaseMessage) msg.obj).reqid;
                        TcpMessageCallBack callBack = tcpMessageCallBackMap.get(reqid);
                        if(callBack != null){
                            callBack.onTimeOut(baseMessage);
                        }
                        messageQueue.remove(msg.obj);
                    }
                }
            }
        };
    }
    /**
     * Current ChannelState; the initializer block below sets it to yaccaBindNeededState before the
     * constructor body runs.
     */
    private ChannelState state;

    /**
     * One object per state is reused; bindUser, onBindReceipt, onNetEnd and onBindTimeout switch
     * between them through setState.
     */
    public YaccaBindedState yaccaBindedState = new YaccaBindedState();
    public YaccaBindingState yaccaBindingState = new YaccaBindingState();
    public YaccaBindNeededState yaccaBindNeededState = new YaccaBindNeededState();
    {
        state = yaccaBindNeededState;
    }

    public ChannelState getState() {
        return state;
    }

    /**
     * Writes take the instance lock; getState reads the field without it.
     */
    public void setState(ChannelState state) {
        synchronized (this) {
            this.state = state;
        }
    }

    public static OneKeyCremationOchat getInstance(){
        if (instance != null) {
            return  instance;
        }
        synchronized(OneKeyCremationOchat.class) {
            if (instance == null) {
                instance = new OneKeyCremationOchat();
            }
        }
        return instance;
    }

    /**
     * The boolean is dropped, so the call matters only for oneKeyCremation() starting the push SDK
     * when its NetService is not running.
     */
    public void tryConnect(){
            oneKeyCremation();
    }
    /**
     * Overwrites request.reqid, sends or queues the request, and blocks the caller until the
     * answer or 20 s, returning code 200 with the answer or code 300. It must not run on the
     * timeout_thread looper, because the await would block the very handler that delivers the
     * timeout.
     */
    public TcpResult sendRequest(BaseMessage request) {
        //发消息包,并返回前端结果。
            final TcpResult result= new TcpResult();     //创建一个result表示返回结果
            request.reqid=nextReqid();       //发送的每一个消息包，都需要给其赋一个唯一的id。
            // A count of one lets only the first of answer, timeout or interrupt release the wait
            // and set the result.
            final CountDownLatch latch=new CountDownLatch(1);
            //给收到的返回结果回调  sdk内部做超时处理
            TcpMessageCallBack tcpMessageCallBack = new TcpMessageCallBack() {
                @Override
                public void onReceipt(BaseMessage baseMessage) {
                    // Locking on the latch makes check and count-down one step; e.g. an answer at
                    // 5 s sets 200, and the timeout call that may follow returns early instead of
                    // setting 300.
                    synchronized (latch) {
                        if (latch.getCount() == 0) {
                            return;
                        }
                        result.resultcode=TCP_RESULT_CODE_RECEIPT;//request code标识请求结果表示收到回复
                        result.message=baseMessage;
                        latch.countDown();//latch数减1
                    }

                }

                @Override
                public void onTimeOut(BaseMessage baseMessage) {
                    synchronized (latch) {
                        if (latch.getCount() == 0) {
                            return;
                        }
                        result.resultcode=TCP_RESULT_CODE_TIMEOUT;//request code标识请求结果表示timeout
                        latch.countDown();//latch数减1
                    }

                }
            };
            // Only the report, typing and leave/queue answers call onReceipt in this class, so
            // other request types end with TCP_RESULT_CODE_TIMEOUT after 20 s.
            tcpMessageCallBackMap.put(request.reqid,tcpMessageCallBack);//根据消息包中的reqid绑定callback
            // The callback is in place before the frame goes out, so that an answer that comes
            // back at once finds it.
             if(OneKeyCremationOchat.getInstance().oneKeyCremation()){
                 IMHandler.getInstance().send(request);
             }else{
                 enqueueMessage(request,20000);
             }

            // Timeout for this request alone, tagged with the request object so the cleanup below
            // cancels only this one.
            android.os.Message message = android.os.Message.obtain();
            message.what = MESSAGE_TCP_REQUEST_TIMEOUT;     //设置这条message的id
            message.obj = request;                             //设置这条message的message body
            handler.sendMessageDelayed(message, 20000);      //设置超时时间20s
            try {
                // Released by onReceipt from an answer callback or by onTimeOut from the timeout
                // handler.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and ends the wait as a timeout, giving code 300
                // unless an answer already arrived.
                Thread.currentThread().interrupt();
                tcpMessageCallBack.onTimeOut(request);
            }
            // Cleanup runs on every path, so the map keeps no finished callback and no timeout
            // fires for a request that has already returned.
            tcpMessageCallBackMap.remove(request.reqid);
            handler.removeMessages(MESSAGE_TCP_REQUEST_TIMEOUT, request);
            return result;
    }

    /**
     * Builds the wire Message from a QImMessage, sends it now or queues it for 60 s, and stores it
     * locally either way; a null msg does nothing. The caller's msg.ext is replaced by a new
     * ExtInfo holding createdBy.
     */
    public void sendMessage(QImMessage msg,int createdBy){
        if (msg == null) {
            return;
        }
        String uId = IMBusinessUtils.getImUid();
        // Takes the new uid when the account changed or no bind has succeeded yet; after a
        // completed bind, a null uid or null lastUid leaves it unchanged.
        if((uId != null && lastUid != null && !uId.equals(lastUid)) || !bindCompleted) {
            lastUid = uId;
        }

        Message imMessage = new Message();
        imMessage.frm = uId;
        imMessage.to = msg.to;
        imMessage.dId = msg.did;
        imMessage.tp = msg.type;
        imMessage.ctnt = msg.message;
        imMessage.st = (msg.send_time);
        imMessage.tm = msg.send_time;
        imMessage.ts = msg.showTime;
        imMessage.c = new BaseSendMessage.Platform();
        imMessage.c.uuid = ImEnv.getInstance().getUuid();
        imMessage.setLocalUrl(msg.localUrl);
        imMessage.ats = msg.ats;
        imMessage.sf = 1;
        imMessage.hideInfo = msg.hideInfo;

        msg.ext = new QImMessage.ExtInfo();
        msg.ext.createdBy = createdBy;
        try {
            // ext becomes the UTF-8 JSON text of the ExtInfo; if serialization throws, the message
            // still goes out without that text.
            imMessage.ext = new String(new JsonProcessorBasedFastJson().serialize(msg.ext),"utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        QLog.d("OneKeyCremationOchat", JSON.toJSONString(imMessage), new Object[0]);
        if(OneKeyCremationOchat.getInstance().oneKeyCremation()){
            // The direct path passes the same fields one by one that onBindReceipt later reads
            // from a queued Message.
            IMHandler.getInstance().sendMessage(uId,msg.to,msg.did,msg.type,msg.message,msg.send_time,msg.ats,msg.hideInfo,imMessage.ext);
        }else{
            enqueueMessage(imMessage,60000);
        }
        // Saved under the recipient as session key, after the send or enqueue.
        localMessageExecutor.saveOrUpdateMessage(imMessage.to,imMessage);
    }

    public void connect(){
    }

    /**
     * Adds a frame at most once, as judged by its equals, and schedules its retention timeout with
     * the frame as obj; a frame already queued keeps its first timeout.
     */
    private void enqueueMessage(BaseMessage msg,long delayMillis) {
        if (!messageQueue.contains(msg)) {
            messageQueue.offer(msg);
            android.os.Message message = android.os.Message.obtain();
            message.what = MESSAGE_QUEQUE_RETENTION_TIMEOUT;
            message.obj = msg;
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Synchronized writer for connectionStatus, called from the timeout handler and from the event
     * callbacks.
     */
    private synchronized void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    private synchronized void connectYaccaList(List<QImYaccaListResult.QImYaccaInfo> nodeInfos) {
    }

    private void connectYacca(String host, int port) {
    }




    /**
     * Moves to yaccaBindingState before asking IMHandler to bind, so sends made during the bind
     * see that state; the result arrives in onBindReceipt or onBindTimeout.
     */
    public void bindUser(){
        QLog.d("binding");
        setState(yaccaBindingState);
        IMHandler.getInstance().bind();
    }

    /**
     * Sends a ClosePushMessage for sId with the given push value, or queues it for 60 s; its
     * answer is broadcast with code 22 by onClosePushMessageAck.
     */
    public void closePush(String sId, int push){
        QLog.d("close push");
        String uId =IMBusinessUtils.getImUid();
        ClosePushMessage message = new ClosePushMessage();
        message.uId = uId ;
        message.sId = sId;
        message.push = push ;
        if((uId != null && lastUid != null && !uId.equals(lastUid)) || !bindCompleted) {
            lastUid = uId;
        }
        if(OneKeyCremationOchat.getInstance().oneKeyCremation()){
            IMHandler.getInstance().closePush(message);
        }else{
            enqueueMessage(message,60000);
        }
    }

    //当有群被删除时，用此方法获取群消息队列中标记删除消息
    public void fetchDeleteMsg(int ver,String sId){
        // The server's answer is broadcast with code 25 by onFetchDeleteMsg; a queued request
        // waits for the next bind.
        QLog.d("fetchDeleteMsg");
        String uId =IMBusinessUtils.getImUid();
        FetchDeleteMessage message = new FetchDeleteMessage();
        message.sId = sId ;
        message.version = ver ;
        message.uId =uId ;
        if((uId != null && lastUid != null && !uId.equals(lastUid)) || !bindCompleted) {
            lastUid = uId;
        }
        if(OneKeyCremationOchat.getInstance().oneKeyCremation()){
            IMHandler.getInstance().fetchDeleteMsg(message);
        }else{
            enqueueMessage(message,60000);
        }
    }


    /**
     * Sends a ChangeAdmOfSession naming owner for session sId, with the same send-or-queue rule
     * and lastUid update as closePush.
     */
    public void changeAdm(String sId, String owner){
        QLog.d("change adm");
        String uId  =IMBusinessUtils.getImUid();
        ChangeAdmOfSession message = new ChangeAdmOfSession();
        message.uId = uId ;
        message.sId = sId;
        message.owner = owner ;
        if((uId != null && lastUid != null && !uId.equals(lastUid)) || !bindCompleted) {
            lastUid = uId;
        }
        if(OneKeyCremationOchat.getInstance().oneKeyCremation()){
            IMHandler.getInstance().sendMsgForChangeAdmin(message);
        }else{
            enqueueMessage(message,60000);
        }
    }



    /**
     * Returns -1 without sending for an empty sId or a negative mId or type, 0 when sent now and 1
     * when queued for 60 s; e.g. mId 0 with type 0 passes. The answer is broadcast with code 24.
     */
    public int reportMsg(String sId, long mId, int type, String desc){
        QLog.d("report message");
        if(TextUtils.isEmpty(sId) || mId < 0 || type < 0){
            QLog.d("report message is illegal!");
            return -1;
        }
        ReportMessage message = new ReportMessage();
        message.t = 50;
        message.uId = IMBusinessUtils.getImUid();
        message.sId = sId;
        message.msgId = mId;
        message.type = type;
        message.descp = desc;
        if(OneKeyCremationOchat.getInstance().oneKeyCremation()){
            IMHandler.getInstance().sendReportMessage(message);
            return 0;
        }else{
            enqueueMessage(message,60000);
            return 1;
        }
    }



    /**
     * Broadcasts only within this process through LocalBroadcastManager, with the code as
     * message_what and message_obj added only for a non-null obj.
     */
    private void notifyTarget(int messageNo, Serializable obj) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MESSAGE_NOTIFIED");
        intent.putExtra("message_what", messageNo);
        if (obj != null) {
            intent.putExtra("message_obj", obj);
        }
        LocalBroadcastManager.getInstance(ImEnv.getContext()).sendBroadcast(intent);
    }

    /**
     * Same payload as the overload above, but under the caller's action.
     */
    private void notifyTarget(String action, int messageNo, Serializable obj) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("message_what", messageNo);
        if (obj != null) {
            intent.putExtra("message_obj", obj);
        }
        LocalBroadcastManager.getInstance(ImEnv.getContext()).sendBroadcast(intent);
    }

    /**
     * Goes straight to IMHandler, without the channel check or queueing the other sends use.
     */
    public void sendRead(long msgId,String sId) {
        IMHandler.getInstance().sendRead(msgId, sId);
    }

    /**
     * Connection-up event: cancels a pending connect timeout so it can't mark the link down
     * afterwards, then starts the bind.
     */
    @Override
    public void onTargets() {
        QLog.d("OneKeyCremation connect success");
        handler.removeMessages(MESSAGE_YACCA_CONNECT_TIMEOUT);
        setConnectionStatus(STATUS_CONNECTED);
        bindUser();
    }


    @Override
    public void onBindReceipt(BindAck ack) {
        // A ret of 0 is success; removeMessages with no obj cancels the retention timeout of every
        // queued frame, so none is broadcast as expired while the queue is sent.
        if(ack.ret == 0) {
            QLog.d("OneKeyCremation bindUser success");
            bindCompleted = true;
            handler.removeMessages(MESSAGE_QUEQUE_RETENTION_TIMEOUT);
            // A success without uId still sets bindCompleted but leaves the state at bind-needed
            // and broadcasts 10; the queue is drained in both branches.
            if(ack.uId==null){
                setState(yaccaBindNeededState);
                notifyTarget(10,null);
            }else {
                LocalStore.saveUid(ack.uId);
                LocalStore.saveImToken(ack.imtoken);
                LocalStore.saveImUserIdNew(ack.imuserid);
                setState(yaccaBindedState);
                notifyTarget(7 , ack);
            }
            // Each frame is removed before it is sent, and each type goes to its own IMHandler
            // method; the iterator may or may not see frames added while this runs.
            Iterator it = messageQueue.iterator();
            while(it.hasNext()) {
                BaseMessage msg = (BaseMessage) it.next();
                it.remove();
                if(msg instanceof Message) {
                    Message imMessage = (Message) msg;
                    IMHandler.getInstance().sendMessage(imMessage.frm,imMessage.to,imMessage.dId,imMessage.tp,imMessage.ctnt,imMessage.st,imMessage.ats,imMessage.hideInfo,imMessage.ext);
                } else if(msg instanceof ClosePushMessage){
                    ClosePushMessage message = (ClosePushMessage)msg;
                    IMHandler.getInstance().closePush(message);
                } else if(msg instanceof ChangeAdmOfSession){
                    ChangeAdmOfSession message = (ChangeAdmOfSession)msg;
                    IMHandler.getInstance().sendMsgForChangeAdmin(message);

                } else if(msg instanceof ReportMessage){
                    ReportMessage message = (ReportMessage)msg;
                    IMHandler.getInstance().sendReportMessage(message);

                }else if(msg instanceof FetchDeleteMessage){
                    FetchDeleteMessage fMsg = (FetchDeleteMessage)msg;
                    IMHandler.getInstance().fetchDeleteMsg(fMsg);

                }else if(msg instanceof QuitChatRoomMessage){
                    QuitChatRoomMessage quitChatRoomMessage = (QuitChatRoomMessage) msg;
                    IMHandler.getInstance().send(quitChatRoomMessage);

                }else{
                    IMHandler.getInstance().send(msg);
                }
            }
            // run() is called directly, so the check task runs on the thread that delivered the
            // bind receipt.
            NotifyCheckTask task = new NotifyCheckTask(ImEnv.getContext(),"run");
            task.run();
        } else {
            // Failure clears the stored uid, token and user id and logs the environment out before
            // dropping the queue; listeners get code 10 and then 3 with the ack.
            LocalStore.saveImToken(null);
            LocalStore.saveImUserIdNew(null);
            LocalStore.saveUid(null);
            ImEnv.getInstance().onLogout();
            notifyTarget(10, null);
            QLog.d("OneKeyCremation bindUser fail");
            messageQueue.clear();
            setState(yaccaBindNeededState);
            setConnectionStatus(STATUS_AUTHFAIL);
            notifyTarget(3, ack);
        }
    }

    @Override
    public void onNetEnd(boolean isUserActive) {
        QLog.d("OneKeyCremation server disconnect");
        // A disconnect the user started leaves state and status unchanged; any other resets to
        // bind-needed, DISCONNECTED and broadcasts 10.
        if(!isUserActive) {
            setState(yaccaBindNeededState);
            setConnectionStatus(STATUS_DISCONNECTED);
            notifyTarget(10,null);
        }
    }


    @Override
    public void onBindTimeout() {
        // Only the state changes here; connectionStatus keeps its value.
        setState(yaccaBindNeededState);
        notifyTarget(10,null);
        QLog.d("OneKeyCremation bindUser timeout");
    }
    @Override
    public void onMessageReceipt(MessageAck ack) {
        QLog.d("OneKeyCremation receive ack");
        // Broadcasts the ack with code 1 and updates the matching sent message in local storage.
        notifyTarget(1,ack);
        localMessageExecutor.updateSentMessage(ack);
    }

    @Override
    public void onClosePushMessageAck(ClosePushMessageAck ack) {
        QLog.d("OneKeyCremation receive close push ack");
        notifyTarget(22,ack);
    }

    @Override
    public void onFetchDeleteMsg(FetchDeleteMsgAck ack) {
        QLog.d("OneKeyCreamation receive onFetchDeleteMsg ack");
        notifyTarget(25,ack);
    }

    @Override
    public void onGroupAdmChanged(GroupAdmChangedNotify ack) {
        QLog.d("OneKeyCremation receive onGroupAdmChanged ack");
        notifyTarget(23,ack);
    }

    @Override
    public void onMessageReported(ReportMessageAck ack) {
        QLog.d("OneKeyCremation receive onMessageReported ack");
        notifyTarget(24, ack);
        // Besides the broadcast, completes a waiting sendRequest whose reqid matches the ack.
        TcpMessageCallBack callBack = tcpMessageCallBackMap.get(ack.reqid);
        if(callBack != null){
            callBack.onReceipt((ack));
        }
    }

    @Override
    public void onSessionEnd(SessionEndNotify ack) {
        QLog.d("OneKeyCremation receive onSessionEnd");
        notifyTarget(26, ack);
    }

    @Override
    public void onTypingStatus(TypingStatus string) {
        QLog.d("OneKeyCremation receive TypingStatus");
        notifyTarget(27, string);
    }

    @Override
    public void onTypingAck(TypingInfoAck string) {
        QLog.d("OneKeyCremation receive TypingInfoAck");
        notifyTarget(28, string);
        // Besides the broadcast, completes a waiting sendRequest whose reqid matches.
        TcpMessageCallBack callBack = tcpMessageCallBackMap.get(string.reqid);
        if(callBack != null){
            callBack.onReceipt(string);
        }
    }

    @Override
    public void onQuitChatRoomAck(QuitChatRoomMessageAck ack) {
        QLog.d("OneKeyCremation receive QuitChatRoomMessageAck");
        // Only wakes a matching sendRequest; no broadcast goes out.
        TcpMessageCallBack callBack = tcpMessageCallBackMap.get(ack.reqid);
        if(callBack != null){
            callBack.onReceipt(ack);
        }
    }

    @Override
    public void onActionEventNotify(ActionEventNotify msg) {
        QLog.d("OneKeyCremation receive ActionEventNotify");
        notifyTarget(29, msg);
    }


    @Override
    public void onNewFriendRequest(NewFriendRequest ack) {
        //收到了好友的请求
    }

    @Override
    public void onFriendRequestPassed(FriendRequestPassed ack) {
        // Acks the event, passing true when the chat room activity is not in the background, then
        // broadcasts 13.
        IMHandler.getInstance().sendAck(ack, !TaskUtils.isActivityBackground(QImChatRoomActivity.class.getName(), null));
        notifyTarget(13, ack);
    }

    @Override
    public void onGroupBuildSuccess(Message message) {
        IMHandler.getInstance().sendAck(message, !TaskUtils.isActivityBackground(QImChatRoomActivity.class.getName(), null));
        notifyTarget(15,message);
    }

    @Override
    public void onMessageArrived(Message message) {
        // The ack is sent before filtering, so even a self-to-self message that is dropped below
        // gets one; the background check is made for the message's sId.
        IMHandler.getInstance().sendAck(message, !TaskUtils.isActivityBackground(QImChatRoomActivity.class.getName(), message.sId));

        String uid = IMBusinessUtils.getImUid();
        if(null != uid && !uid.equals(lastUid))
        {
            String previousUid = lastUid;
        }

        QLog.d("OneKeyCremation receive new message");
        if (message.frm.equals(message.to) && message.frm.equals(uid)) {
            // 过滤自己给自己发的消息
            return;
        }

        // The session key is the other party: frm, or to when frm is the current uid; e.g. with
        // uid "a", both frm "a" to "b" and frm "b" to "a" are filed under "b".
        String sId = message.frm;
        if (message.frm.equals(uid)) {
            sId = message.to;
        }
        //hide == 0 代表是普通消息，其余单独通知
        if(message.hide == 0) {
            //有可能收到重复消息 需要更新
            if (QImDBManager.isExistOfSentMessage(sId,message.dId,message.st)) { // 确定已发消息
                QLog.d("XManager", "saveOrUpdateMessage[update]  mid -> " + message.mId+" sid -> "+ message.sId+" ct -> "+ message.ctnt, new Object[0]);
                QImDBManager.updateSentMessage(message);
            }else {
                localMessageExecutor.saveOrUpdateMessage(sId, message,true);
                notifyTarget(4, message);
            }
        }else{
            // Hidden messages are only broadcast, with code 19, and not stored here.
            notifyTarget(19, message);
        }
    }

    @Override
    public void onGroupInfoChanged(GroupChangedInfo ack) {
        IMHandler.getInstance().sendAck(ack, !TaskUtils.isActivityBackground(QImChatRoomActivity.class.getName(), null));
        // After the ack, a visible change is broadcast as 16 and a hidden one as 21.
        if(ack.hide == 0) {
            notifyTarget(16, ack);
        }else {
            notifyTarget(21,ack);
        }
    }

    @Override
    public void onGroupBuildNotify(GroupBuildNotify ack) {
        IMHandler.getInstance().sendAck(ack,!TaskUtils.isActivityBackground(QImChatRoomActivity.class.getName(), null));
        // After the ack, a visible build notice is broadcast as 17 and a hidden one as 20.
        if(ack.hide == 0) {
            notifyTarget(17, ack);
        }else{
            notifyTarget(20,ack);
        }
    }

    @Override
    public void onMsgTimeOut(Message message) {
    }

    /**
     * Tells whether a frame can go out now: a ChannelState that reports true decides; otherwise
     * the QIM connection is asked when one-connection mode is on, else the push SDK. Each call
     * also asks ActivityManager for the running services first.
     */
    public boolean oneKeyCremation(){
        //推送服务未运行时先初始化 pushsdk
        if(!isServiceExisted("com.lantalio.qutui.NetService")) {
            PushManager.getInstance().init(ImEnv.getContext(), ImEnv.getInstance().getGid(), ImEnv.getInstance().isRelease());
        }
        //当前业务状态不可用时，再判断底层连接
        if(!state.oneKeyCremation()){
            if(QIM.getInstance().isOneConnectionEnable()){
                return QIM.getInstance().isConnected();
            }
            return PushManager.getInstance().OneKeyCremation();
        }
        return state.oneKeyCremation();
    }

    /**
     * Integer.MAX_VALUE asks for the whole list, and a service counts only when it runs under this
     * app's uid with exactly the given class name.
     */
    public boolean isServiceExisted(String className) {
        ActivityManager activityManager = (ActivityManager)ImEnv.getContext().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        int myUid = android.os.Process.myUid();
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            if (runningServiceInfo.uid == myUid && runningServiceInfo.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
