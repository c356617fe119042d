package com.lantalio.ochatsdk.activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iflytek.cloud.SpeechRecognizer;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.adapter.QImChatMessageAdapter;
import com.lantalio.ochatsdk.custom.controller.ChatRoomController;
import com.lantalio.ochatsdk.model.MessageListItem;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.QImShareMsg;
import com.lantalio.ochatsdk.model.RichInfo;
import com.lantalio.ochatsdk.model.param.QImGainMessageParam;
import com.lantalio.ochatsdk.model.result.QImGainMessageResult;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.model.result.QImImageUploadResult;
import com.lantalio.ochatsdk.msgtransfer.IMAction;
import com.lantalio.ochatsdk.msgtransfer.Producer;
import com.lantalio.ochatsdk.net.GenericNetworkTaskCallback;
import com.lantalio.ochatsdk.net.ImpConductor;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.net.TaskCallbackAdapter;
import com.lantalio.ochatsdk.net.UploadUtils;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.LocalMessageExecutor;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.MessageSort;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.QImServiceMap;
import com.lantalio.ochatsdk.util.TimeIndicator;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.ochatsdk.util.titlebar.QImTitleBarItem;
import com.lantalio.ochatsdk.view.FontIconTextView;
import com.lantalio.ochatsdk.view.HorizontalLabelView;
import com.lantalio.ochatsdk.view.LoadMoreListView;
import com.lantalio.ochatsdk.view.QImUploadVoiceParam;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.view.ShortProcessPopView;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 会话聊天界面
 */
public class QImChatRoomActivity extends QImBaseFlipActivity implements SensorEventListener, View.OnClickListener, View.OnLongClickListener, LocalMessageCallback, RecordButton.RecordListener {
    /**
     * Static, so it holds the session of whichever instance set it last. onNewIntent overwrites
     * it.
     */
    public static String sid;

    private SensorManager mSensorManager;
    private Sensor mSensor; // 传感器

    private LocalMessageExecutor localMessageExecutor;
    private FontIconTextView mPlayModeNoticeTv;
    private HorizontalLabelView mHorizontalLabelView;
    private TextView mQueneReminderView;
    private String picUrl;//会话界面的头像
    private String nickName;//会话界面的名称
    private int sessionType;//会话类型
    private TaskCallbackAdapter voiceCallbackAdapter;
    /**
     * 0 means no baseline has been recorded yet.
     */
    private AtomicLong nextMaxMsgId = new AtomicLong();//记录本次请求消息的最大msgid
    private QImGainMessageParam qImGainMessageParam;//消息列表请求的param
    private int ginfo = 0;
    private QImChatMessageAdapter chatMessageAdapter;
    private String initRobotUrl;
    private HeadsetReceiver mHeadsetReceiver;
    private int mListViewHeight;
    private int mListViewTotalHeight;
    protected HandleChatEvent handleChatEvent = null; // 处理事件响应
    private RemoteSvcProxy remoteSvcProxy;
    private RelativeLayout llEditBar;
    private LoadMoreListView msgListView;
    private MediaPlayer mMediaPlayer;
    private ShortProcessPopView mPopView;
    private FrameLayout mContentFram;
    private QImTitleBarItem mTitleSessionInfoIcon;//标题栏右侧详情按钮
    private QImGetSessionInfoResult qImGetSessionInfoResult;
    /**
     * 是否首次加载历史消息
     */
    private boolean isFirstLoadHistoryMsg;
    private FrameLayout decorateContainer;
    private ChatRoomController chatRoomController;
    private String controller;
    private SpeechRecognizer speechRecognizer;

    @Override
    public void onRecordStart() {
        // only have one voice play.
        mMediaPlayer.stop();
        mPlayModeNoticeTv.setVisibility(View.GONE);
    }

    @Override
    public void onRecordEnd(String localId, String fileId, int duration) {
        QImMessage message = new QImMessage();
        message.from = IMBusinessUtils.getImUid();
        message.to = sid;
        message.did = genSendId();
        // Type 8 is the same voice type that dealMessageResponse parses into voiceInfo.
        message.type = 8;
        message.status = 1;
        message.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
        QImMessage lastmsg = chatMessageAdapter.getLastestMessage();
        // The time label is compared with the newest listed message, or with 0 when the list is
        // empty.
        message.showTime = TimeIndicator.canShow(lastmsg == null ? 0 : lastmsg.send_time, message.send_time) ? 1 : 0;
        message.localUrl = localId;
        QImMessage.VoiceInfo voiceInfo = new QImMessage.VoiceInfo();
        voiceInfo.duration = duration;
        voiceInfo.fileName = fileId;
        message.voiceInfo = voiceInfo;
        QImUploadVoiceParam param = new QImUploadVoiceParam();
        // did and send_time must equal the local message's values, or the server copy will not
        // match it and will be listed twice.
        param.did = message.did;
        param.send_time = message.send_time;
        param.duration = duration;
        param.fileName = fileId;
        UploadUtils.sendVoiceRequest(message.localUrl, voiceCallbackAdapter, remoteSvcProxy, param);
        chatMessageAdapter.addMessage(message);
        chatMessageAdapter.notifyDataSetChanged();
        // Scrolls to the message just added.
        msgListView.setSelection(msgListView.getCount() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initVoice();
        if (!isSpWindowShowing() && !isH5WindowShow()) {
            setMsgListViewHeight(mListViewTotalHeight);
        }

        QLog.d(QImChatRoomActivity.class.toString());
        registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 传感器
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        setIsFront(true);
        // Set on every resume, so the caller receives RESULT_OK whenever this screen returns.
        setResult(RESULT_OK);
    }

    @Override
    protected void onPause() {
        closeVoice();
        // handleChatEvent is set to null here, so it must be created and registered again before
        // chat events reach this screen.
        EventBus.getDefault().unregister(handleChatEvent);
        handleChatEvent = null;
        if (!isSpWindowShowing() && !isH5WindowShow()) {
            llEditBar.setVisibility(View.VISIBLE);
            setMsgListViewHeight(mListViewTotalHeight);
        }
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restoreDefaultStaste();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set before the extras check, so the title changes even when the intent carries no
        // extras.
        setTitleText("收取中...");
        Bundle args = intent.getExtras();
        if (args == null) {
            return;
        }
        ArrayList<QImShareMsg> sharedMsgList = (ArrayList<QImShareMsg>) args.getSerializable(QImShareMsg.TAG);
        ArrayList<QImMessage> transmittedMsgList = (ArrayList<QImMessage>) args.getSerializable("relay");
        // The extras select one of three branches: a "relay" list to forward, a shared-message
        // list, or plain session arguments.
        if (transmittedMsgList != null) {
            chatMessageAdapter.clearMessage();
            msgListView.onLoadComplete();
            MessageListItem item = (MessageListItem) args.getSerializable("MessageListItem");
            if (item != null) {
                sid = item.sessionId;
                sessionType = item.mode;
                picUrl = item.iconUrl;
                nickName = item.nick;
                //获取会话信息
                if (qImGetSessionInfoResult == null) {
                    qImGetSessionInfoResult = new QImGetSessionInfoResult();
                }
                qImGetSessionInfoResult.data = LocalStore.getSessionInfo(sid);
                loadSessionInfoAsync();
            } else {
                finish();
            }
            // For mode 1 sessions, a local new-session event is posted so other listeners learn of
            // the session.
            if (sessionType == 1) {
                com.lantalio.ochatsdk.net.Message message = new com.lantalio.ochatsdk.net.Message();
                message.sId = sid;
                message.mode = 1;
                Producer.getProducer().sendProduct(IMAction.LOCAL_NEW_SESSION, message);
            }
            sendTransmittedMessages(transmittedMsgList);
            localMessageExecutor.fetchSendFailedMessage(sid);
        } else if (sharedMsgList != null) {
            MessageListItem item = (MessageListItem) args.getSerializable("MessageListItem");
            if (item == null) {
                return;
            }
            sid = item.sessionId;
            sessionType = item.mode;
            if (qImGetSessionInfoResult == null) {
                qImGetSessionInfoResult = new QImGetSessionInfoResult();
            }
            qImGetSessionInfoResult.data = LocalStore.getSessionInfo(sid);
            picUrl = item.iconUrl;
            nickName = item.nick;
            chatMessageAdapter.clearMessage();
            msgListView.onLoadComplete();
            localMessageExecutor.fetchSendFailedMessage(sid);
            loadSessionInfoAsync();
            sendShares(sharedMsgList);
            if (sessionType == 1) {
                com.lantalio.ochatsdk.net.Message message = new com.lantalio.ochatsdk.net.Message();
                message.sId = sid;
                message.mode = 1;
                Producer.getProducer().sendProduct(IMAction.LOCAL_NEW_SESSION, message);
            }
        } else {
            if (mTitleSessionInfoIcon != null) {
                mTitleSessionInfoIcon.setVisibility(View.GONE);
            }
            // A fresh counter drops the previous session's baseline, so gap detection starts over.
            nextMaxMsgId = new AtomicLong();
            chatMessageAdapter.clearMessage();
            msgListView.onLoadComplete();
            sid = args.getString("sid");
            picUrl = args.getString("imgurl");
            // sessionType defaults to 1. Any value other than 1 or 2 closes the screen below.
            sessionType = args.getInt("sessiontype", 1);
            nickName = args.getString("nickname");
            ginfo = args.getInt("ginfo", 0);
            initRobotUrl = args.getString("initRobotUrl");
            loadInitRobotAsync();
            startSession();
            saveOrderLog();
            controller = args.getString("ChatRoomController");
            try {
                // Any failure, including a missing class name, is caught and only printed.
                // chatRoomController then keeps its earlier value.
                chatRoomController = (ChatRoomController) Class.forName(controller).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (chatRoomController != null && chatRoomController.getDecorateView(getContext()) != null) {
                decorateContainer.addView(chatRoomController.getDecorateView(getContext()));
            }
            if (sessionType != 1 && sessionType != 2) {
                finish();
            }
            if (qImGetSessionInfoResult == null) {
                qImGetSessionInfoResult = new QImGetSessionInfoResult();
            }
            qImGetSessionInfoResult.data = LocalStore.getSessionInfo(sid);
            loadSessionInfoAsync();
            localMessageExecutor.fetchSendFailedMessage(sid);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back while the list is at its reduced height restores the full height and consumes the
        // key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && msgListView.getHeight() == mListViewHeight && !isSpWindowShowing()) {
            setMsgListViewHeight(mListViewTotalHeight);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isSpWindowShowing()) {
            mPopView.clickedCancelBtn();
            setShortProcessWindowClosed();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Carries the request type from a finished request into onMsgRequestComplete.
     */
    private static class MessageRequestExt implements Serializable {
        public int type;
        public Object extraObj;
    }

    /**
     * An empty response marks the list as having no more history and returns before sendRead.
     */
    private void dealMessageResponse(List<com.lantalio.ochatsdk.net.Message> messageList, int intStartId, int type) {
        if (ArrayUtils.isEmpty(messageList)) {
            msgListView.onLoadNoHistory();
            return;
        }
        MessageSort.sort(messageList);
        long minMsgId = 0;
        if (!ArrayUtils.isEmpty(messageList)) {
            minMsgId = messageList.get(0).mId;
        }

        // The last entry's mId becomes the gap-detection baseline only when none is recorded (0).
        // Later batches do not move it.
        nextMaxMsgId.compareAndSet(0, messageList.get(messageList.size() - 1).mId);


        List<QImMessage> newMessages = new ArrayList<QImMessage>();
        QImMessage previousMessage = null;
        for (com.lantalio.ochatsdk.net.Message serverMessage : messageList) {
            // skip messages already shown in the list
            boolean containsMsg = false;
            List<QImMessage> currentMessages = chatMessageAdapter.getMessages();
            for (QImMessage localMessage : currentMessages) {
                // A server message counts as already shown only when both did and send_time match
                // a listed message. Locally sent messages carry the same pair to the server for
                // this reason.
                if (localMessage.did == serverMessage.dId && localMessage.send_time == serverMessage.st) {
                    containsMsg = true;
                    break;
                }
            }

            if (!containsMsg) {

                QImMessage message = new QImMessage();
                message.from = serverMessage.frm;
                message.to = serverMessage.to;
                message.did = serverMessage.dId;
                message.type = serverMessage.tp;

                message.msgId = serverMessage.mId;
                message.message = serverMessage.ctnt;
                message.send_time = serverMessage.st;
                message.server_time = serverMessage.tm;
                message.photo = serverMessage.photo;
                switch (serverMessage.tp) {
                    case 2:
                        try {
                            message.imageInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImImageUploadResult.ImageInfo.class);
                            message.localUrl = message.imageInfo.localUrl;
                        } catch (Exception e) {
                            QLog.e("imageinfo error", e);
                        }
                        break;
                    case 4:
                        try {
                            message.locationInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImMessage.LocationInfo.class);
                        } catch (Exception e) {
                            QLog.e("locationInfo error", e);
                        }
                        break;
                    case 5:
                        try {
                            message.shareInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImMessage.ShareInfo.class);
                            message.localUrl = message.shareInfo.localUrl;
                        } catch (Exception e) {
                            QLog.e("shareInfo error", e);
                        }
                        break;
                    case 8:
                        try {
                            message.voiceInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImMessage.VoiceInfo.class);
                        } catch (Exception e) {
                            QLog.e("voiceInfo error", e);
                        }
                        break;
                    case 6:
                        try {
                            message.fileInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImMessage.FileInfo.class);
                        } catch (Exception e) {
                            QLog.e("shareInfo error", e);
                        }
                        break;
                    case 7:
                        try {
                            message.richInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, RichInfo.class);
                        } catch (Exception e) {
                            QLog.e("shareInfo error", e);
                        }
                        break;
                    case 21:
                        try {
                            message.robotRichInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImMessage.RobotRichInfo.class);
                        } catch (Exception e) {
                            QLog.e("robotRichInfo error", e);
                        }
                        break;
                    case 13:
                        try {
                            message.questionList = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImMessage.QuestionList.class);
                        } catch (Exception e) {
                            QLog.e("questionList error", e);
                        }
                        break;
                    case 15:
                    case 16:
                        try {
                            message.actionInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImMessage.ActionInfo.class);
                        } catch (Exception e) {
                            QLog.e("actionInfo error", e);
                        }
                        break;
                    case 19:
                        try {
                            message.orderInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImMessage.OrderInfo.class);
                        } catch (Exception e) {
                            QLog.e("orderinfo error", e);
                        }
                        break;
                    case 20: // 给满意度
                        try {
                            message.scoreInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImMessage.ScoreInfo.class);
                        } catch (Exception e) {
                            QLog.e("scoreinfo error", e);
                        }
                        break;
                    case 17:
                        try {
                            message.msgWithBtnInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImMessage.MsgWithBtnInfo.class);
                        } catch (Exception e) {
                            QLog.e("messageWithBtn error", e);
                        }
                        break;
                    default:
                        break;
                }

                // showTime is compared only against the previous message in this batch. The first
                // message is compared against 0.
                long previousMsgTime = previousMessage == null ? 0 : previousMessage.send_time;
                message.showTime = TimeIndicator.canShow(previousMsgTime, message.send_time) ? 1 : 0;
                // Every message not already listed is stored, whatever its sf value. Only messages
                // with sf == 1 are shown.
                localMessageExecutor.saveOrUpdateMessage(sid, serverMessage);
                if (serverMessage.sf == 1) {//收到消息
                    newMessages.add(message);
                }
                // previousMessage advances for stored-but-hidden messages too, so they still
                // affect the next message's showTime.
                previousMessage = message;
            }
        }
        if (newMessages.isEmpty()) {
            msgListView.onLoadComplete();
        } else {
            // This split runs only once per load sequence, on the first batch that yields visible
            // messages.
            if (isFirstLoadHistoryMsg) {//首次请求消息列表
                isFirstLoadHistoryMsg = false;
                newMessages = filterMsgByMsgId(intStartId, newMessages);
            }
            updateMessageListView(newMessages, type);
        }

        // Runs even when every message was a duplicate, so the receipt tracks the adapter's
        // current contents.
        sendRead();
    }

    //消息已读功能
    private void sendRead() {
        List<QImMessage> msgs = chatMessageAdapter.getMessages();
        if (msgs != null && msgs.size() > 0) {
            for (int i = msgs.size() - 1; i >= 0; i--) {
                if (chatMessageAdapter.getMessageSource(msgs.get(i)) == QImChatMessageAdapter.MessageSource.OTHER) {
                    OneKeyCremationOchat.getInstance().sendRead(msgs.get(i).msgId, sid);
                    break;
                }
            }
        }
    }

    /**
     * newMessages is changed in place and returned. Messages with msgId below intStartId go to the
     * history part of the adapter. If none qualify, the list comes back untouched and no hint item
     * is added.
     */
    private List<QImMessage> filterMsgByMsgId(int intStartId, List<QImMessage> newMessages) {
        List<QImMessage> historyMsgLists = new ArrayList<QImMessage>();
        if (!ArrayUtils.isEmpty(newMessages)) {
            for (QImMessage msg : newMessages) {
                if (msg.msgId < intStartId) {
                    historyMsgLists.add(msg);
                }
            }
        }
        if (historyMsgLists.size() > 0) {
            adjustListViewHeight();
            chatMessageAdapter.addHistoryMessages(historyMsgLists);

            newMessages.removeAll(historyMsgLists);
            // The hint item of type 23 goes at index 0, so it sits between the history block and
            // the newer messages.
            newMessages.add(0, generateOneItemMsg(23, getResources().getString(R.string.pub_imsdk_history_msg_hint)));


        }
        return newMessages;
    }

    private void adjustListViewHeight() {
        // Posted so the sizes are read after layout, when mContentFram has a measured height. 51dp
        // is always subtracted. The label and queue reminder heights are subtracted only while
        // those views are shown.
        mContentFram.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = msgListView.getLayoutParams();
                params.height = mContentFram.getHeight() - BitmapHelper.dip2px(51);
                if (mHorizontalLabelView.isShown()) {
                    params.height -= mHorizontalLabelView.getHeight();
                }
                if (mQueneReminderView.isShown()) {
                    params.height -= mQueneReminderView.getHeight();
                }
                msgListView.setLayoutParams(params);
            }
        });
    }

    private QImMessage generateOneItemMsg(int type, String msg) {
        QImMessage item = new QImMessage();
        item.type = type;
        item.message = msg;
        return item;
    }

    private void loadMsgListAcync() {
        GenericNetworkTaskCallback<QImGainMessageResult> callback = new GenericNetworkTaskCallback<QImGainMessageResult>(QImGainMessageResult.class, remoteSvcProxy) {

            @Override
            protected void onDataArrive(QImGainMessageResult result) {

            }

            // Network errors and normal results both end in loadMsgListCallBack, so
            // onMsgRequestComplete runs either way.
            @Override
            protected void onNetError(AbsConductor conductor) {
                loadMsgListCallBack(conductor, 1);
            }

            @Override
            public void onMsgResult(AbsConductor conductor, boolean isSuccess) {
                super.onMsgResult(conductor, isSuccess);
                loadMsgListCallBack(conductor, 1);
            }
        };
        remoteSvcProxy.sendAsync(QImServiceMap.IM_MSG_LIST, qImGainMessageParam, callback);
    }

    private void loadMsgListCallBack(AbsConductor conductor, int count) {
        // The response can arrive after the activity has started finishing. In that case it is
        // dropped; otherwise the work is posted to mHandler.
        if (isFinishing() || isDestroyed() || mHandler == null || conductor == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The type is read back from the conductor's own request rather than from
                // qImGainMessageParam, because that field is reused and may already describe a
                // later request.
                QImGainMessageParam requestParam = (QImGainMessageParam) remoteSvcProxy.getImpBaseParam((ImpConductor) conductor);

                MessageRequestExt ext = new MessageRequestExt();
                if (requestParam != null) {
                    ext.type = requestParam.type;
                }
                onMsgRequestComplete(conductor, ext);
            }
        });
    }

    /**
     * @param maxMsgId 最大msgId
     */
    private void fetchLostMessageFromServer(long maxMsgId) {
        // indicate that we are sycing message from server; sync ientity is the
        // gap between server's max-message-id and local's bottom message-id
        if (this.nextMaxMsgId.compareAndSet(0, maxMsgId) || maxMsgId <= this.nextMaxMsgId.get()) {
            return;
        }
        // If the recorded id is exactly maxMsgId - 1 there is no gap, and the CAS just advances
        // it. Otherwise the ids in between are requested. For example, with 100 recorded and
        // maxMsgId 105, ids 101..104 are fetched.
        if (!this.nextMaxMsgId.compareAndSet(maxMsgId - 1, maxMsgId)) {
            long startId = this.nextMaxMsgId.get() + 1;
            long endId = maxMsgId - 1;
            MessageRequestExt ext = new MessageRequestExt();
            ext.type = 3;
            // The baseline is moved to maxMsgId before the request is sent, so a repeated call
            // with the same maxMsgId returns early instead of requesting the same range again.
            this.nextMaxMsgId.set(maxMsgId);
            // The shared qImGainMessageParam is overwritten in place. loadMsgListAcync sends
            // whatever it holds at that moment.
            qImGainMessageParam.type = 3;
            qImGainMessageParam.startId = startId;
            qImGainMessageParam.endId = endId;
            qImGainMessageParam.sId = sid;
            qImGainMessageParam.uId = IMBusinessUtils.getImUid();
            loadMsgListAcync();
            QLog.d("补偿缺失的消息 startId = " + startId + ",endId=" + endId);
        }
    }

}
