package com.lantalio.ochatsdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.iflytek.cloud.SpeechUtility;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.wave.CircleWaveView;
import com.lantalio.framework.view.wave.DynamicWaveView;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.QAVLogConstants;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.push.QimNotificationManager;
import com.lantalio.imsdk.view.IconView;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.ochatsdk.adapter.QImChatMessageAdapter;
import com.lantalio.ochatsdk.custom.controller.ChatRoomController;
import com.lantalio.ochatsdk.database.session.async.WriteShowDbTask;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.Label;
import com.lantalio.ochatsdk.model.MessageListItem;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.QImShareMsg;
import com.lantalio.ochatsdk.model.param.QImGainMessageParam;
import com.lantalio.ochatsdk.model.param.QImUploadPicParam;
import com.lantalio.ochatsdk.model.result.QImBaseResult;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.model.result.QImImageUploadResult;
import com.lantalio.ochatsdk.model.result.QImVoiceUploadResult;
import com.lantalio.ochatsdk.net.GenericNetworkTaskCallback;
import com.lantalio.ochatsdk.net.GenericTcpTaskCallback;
import com.lantalio.ochatsdk.net.HttpRequestHelper;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.net.TaskCallbackAdapter;
import com.lantalio.ochatsdk.net.tcpmodel.rec.TypingInfoAck;
import com.lantalio.ochatsdk.net.tcpmodel.send.TypingInfo;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.EditUtils;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.IMKeyboardChangedListener;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.LocalMessageExecutor;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.MediaRecorderManager;
import com.lantalio.ochatsdk.util.QAVLogUtils;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.ochatsdk.util.titlebar.QImTitleBarCenterItem;
import com.lantalio.ochatsdk.util.titlebar.QImTitleBarItem;
import com.lantalio.ochatsdk.view.EditAtText;
import com.lantalio.ochatsdk.view.FontIconTextView;
import com.lantalio.ochatsdk.view.HorizontalLabelView;
import com.lantalio.ochatsdk.view.LoadMoreListView;
import com.lantalio.ochatsdk.view.QImEmotionRelativeLayout;
import com.lantalio.ochatsdk.view.QImUploadVoiceParam;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.view.ShortProcessPopView;
import com.lantalio.ochatsdk.view.window.WebViewWindow;
import com.lantalio.ochatsdk.voice.sv.utils.UIUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chat room activity: message list, input bar, voice input, uploads and the chat session.
 */
public class QImChatRoomActivity extends QImBaseFlipActivity implements SensorEventListener, View.OnClickListener, View.OnLongClickListener, LocalMessageCallback, RecordButton.RecordListener {


    private EditAtText msgInputView;
    private Button msgSendBtn;
    private LoadMoreListView msgListView;

    private QImChatMessageAdapter chatMessageAdapter;
    private TaskCallbackAdapter imageCallbackAdapter;
    private TaskCallbackAdapter voiceCallbackAdapter;
    private String controller;
    private ImageView expressionBtn, moreBtn;
    private QImEmotionRelativeLayout emotionRelativeLayout;
    private String nickName;
    private LinearLayout llExpressionList;
    private LinearLayout llFunctionList;
    private RelativeLayout llEditBar;
    private ImageView btnPicture, btnPhoto, btnLocation;
    private ImageView btnVoiceSwitch;

    private HashMap<String, QImGetSessionInfoResult.QImSessionMember> iConMap;

    private ChatRoomController chatRoomController;
    private ChatRoomController chatRoomControllerTemp;

    private LinearLayout msgTagContainer;

    private long inputTime;
    private int inputLength;


    private boolean isVoiceShow;
    private boolean isExpressionShow;
    private boolean isFunctionShow;

    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private FontIconTextView mPlayModeNoticeTv;
    private HeadsetReceiver mHeadsetReceiver;

    /**
     * Switches audio output on headset plug events. State 1 means plugged in and 0 means
     * unplugged; any other value is ignored.
     */
    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        changeToHeadset(); // 插入 耳机
                    } else if (state == 0) {
                        changeToSpeaker();  // 拔出耳机
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private TextView tvVoiceHint;
    private View voiceArrowDown;
    private View voiceCross;
    private View mPopViewBg;
    private ShortProcessPopView mPopView;
    private int ginfo;
    private int notify;
    private LinearLayout llGuessArea;
    private String picUrl;
    private int sessionType;
    private String action;

    /**
     * Static, so opening another chat room overwrites it for every instance.
     */
    public static String sid;
    /**
     * Static and shared by all instances; set on every layout pass from the measured keyboard
     * height.
     */
    private static boolean isKeyBoardShow;
    private QImGainMessageParam qImGainMessageParam;
    private QImGetSessionInfoResult qImGetSessionInfoResult;
    private Handler proxyHandler;
    private RemoteSvcProxy remoteSvcProxy;
    private HttpRequestHelper httpRequestHelper;
    private String initRobotUrl;
    private HorizontalLabelView mHorizontalLabelView; //标签view
    private List<Label> tags;

    private TextView mQueneReminderView;//排队提醒
    private View mOrderFloatContener;
    private LinearLayout tvOrderTitle;  //order float title
    private TextView tvOrderStatus; //order float status
    private TextView tvOrderPrice; //order float pirce
    private LinearLayout llOrderBodyContainer;//order float body

    /**
     * Cleared once a keyboard taller than 100 px has been measured.
     */
    public Boolean isChangeInput = true;
    private int mPreHeightDiff;
    private int mListViewHeight;
    private int mListViewTotalHeight;
    private int mVisibleHeight;
    /**
     * 50 dp converted to pixels once, when the class is loaded.
     */
    private static final int LABEL_VIEW_LENGTH = QImBitmapHelper.dip2px(50f);

    private MyHandler myHandler;
    private HandlerThread thread;
    private boolean needRefreshContent;
    private FrameLayout mContentFram;
    private LocalMessageExecutor localMessageExecutor;

    private Handler handler;
    private boolean isExistNavigationBar;
    private int navigationBarHeight;
    protected boolean isWindow;
    protected long windowShowStart;
    protected String fullChat;
    private int windowModelMarginTop;
    private WebViewWindow mWebViewWindow;
    private QImTitleBarItem mTitleSessionInfoIcon;
    private View btnTestLayout;

    private RecordButton btnVoiceRecord;
    private DynamicWaveView wave;
    private CircleWaveView circleWaveView;
    private ImageView waveBackground;

    protected HandleChatEvent handleChatEvent = null;

    /**
     * Closes the chat room when a SystemShutDown event arrives on the main thread.
     */
    protected class HandleChatEvent {
        public void onEventMainThread(EventBusEvent.SystemShutDown systemShutDown) {
            if (systemShutDown != null) {
                finish();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.pub_imsdk_layout_chat_room, null);
        setContentView(v);

        if (handleChatEvent == null) {
            handleChatEvent = new HandleChatEvent();
        }

        // Registers the same handler object only once.
        if (!EventBus.getDefault().isRegistered(handleChatEvent)) {
            EventBus.getDefault().register(handleChatEvent);
        }


        myHandler = new MyHandler(this);
        fitBangScreen();
        if (myBundle != null && myBundle.containsKey("isWindow")) {
            isWindow = myBundle.getBoolean("isWindow");
        }

        if (myBundle != null && myBundle.containsKey("fullChat")) {
            fullChat = myBundle.getString("fullChat");
        }

        // Window mode shows the chat as a panel. The grandparent FrameLayout gets a 100 dp top
        // inset and a transparent background, and the panel slides in from the bottom.
        if (isWindow) {
            if (v != null && v.getParent() != null && v.getParent().getParent() != null) {
                if (v.getParent().getParent() instanceof FrameLayout) {
                    windowModelMarginTop = Utils.dipToPixels(this, 100);
                    ((FrameLayout) v.getParent().getParent()).setPadding(0, windowModelMarginTop, 0, 0);
                    ((FrameLayout) v.getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.pub_imsdk_common_full_transparent));
                    overridePendingTransition(QimNotificationManager.getInstance(QunarIMApp.getContext()).slideInBottom(), 0);

                }
            }

        }

        //初始化讯飞
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");

        mContentFram = (FrameLayout) findViewById(R.id.contentFram);

        msgListView = (LoadMoreListView) findViewById(R.id.pub_imsdk_message_list);
        isExistNavigationBar = UIUtils.hasNavBar(this, msgListView);
        navigationBarHeight = UIUtils.getNavBarHeight(this, msgListView);
        msgInputView = (EditAtText) findViewById(R.id.pub_imsdk_msgbox);
        msgSendBtn = (Button) findViewById(R.id.pub_imsdk_send_btn);
        expressionBtn = (ImageView) findViewById(R.id.pub_imsdk_expression);
        llEditBar = (RelativeLayout) findViewById(R.id.pub_imsdk_ll_edit);
        llExpressionList = (LinearLayout) findViewById(R.id.pub_imsdk_ll_expression_list);
        moreBtn = (ImageView) findViewById(R.id.pub_imsdk_more);
        llFunctionList = (LinearLayout) findViewById(R.id.pub_imsdk_ll_function_list);
        btnPicture = (ImageView) findViewById(R.id.pub_imsdk_picture);
        btnPhoto = (ImageView) findViewById(R.id.pub_imsdk_photo);
        btnLocation = (ImageView) findViewById(R.id.pub_imsdk_location);
        btnTestLayout = findViewById(R.id.pub_imsdk_test_layout);
        emotionRelativeLayout = (QImEmotionRelativeLayout) findViewById(R.id.pub_imsdk_emotion_layout);
        decorateContainer = (FrameLayout) findViewById(R.id.pub_imsdk_fl_custom_container);
        // The record button records through MediaRecorderManager and reports results to this
        // activity.
        btnVoiceRecord = (RecordButton) findViewById(R.id.pub_imsdk_voice_record);
        btnVoiceRecord.setAudioRecord(new MediaRecorderManager());
        btnVoiceRecord.setRecordListener(this);
        btnVoiceSwitch = (ImageView) findViewById(R.id.pub_imsdk_voice_switch);
        emotionRelativeLayout.setEditText(msgInputView);
        mPlayModeNoticeTv = (FontIconTextView) findViewById(R.id.play_mode_notice_tv);
        mMediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mHeadsetReceiver = new HeadsetReceiver();
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Proximity wake lock, which can turn the screen off while the phone is held to the ear.
        mWakeLock = this.mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "TAG");

        msgTagContainer = (LinearLayout) findViewById(R.id.pub_imsdk_message_tag_container);
        llGuessArea = (LinearLayout) findViewById(R.id.pub_imsdk_guess_erea);
        llVoiceArea = (LinearLayout) findViewById(R.id.pub_imsdk_ll_voice_area);
        wave = (DynamicWaveView) findViewById(R.id.pub_imsdk_voice_wave);
        circleWaveView = (CircleWaveView) findViewById(R.id.pub_imsdk_voice_button);
        waveBackground = (ImageView) findViewById(R.id.pub_imsdk_wave_background);
        tvVoiceHint = (TextView) findViewById(R.id.pub_imsdk_voice_hint);
        llVoiceArea.setVisibility(View.GONE);
        tvVoiceHint.setMovementMethod(ScrollingMovementMethod.getInstance());

        voiceArrowDown = findViewById(R.id.pub_imsdk_voice_arrow_down);
        voiceCross = findViewById(R.id.pub_imsdk_voice_cross);

        mPopViewBg = findViewById(R.id.pub_imsdk_short_process_bg_layout);
        mPopView = (ShortProcessPopView) findViewById(R.id.pub_imsdk_short_process_pop_view);
        mHorizontalLabelView = (HorizontalLabelView) findViewById(R.id.pub_imsdk_horizontalLabelView);
        // Labels get a fixed 50 dp height.
        mHorizontalLabelView.setContentHeight(LABEL_VIEW_LENGTH);
        mQueneReminderView = (TextView) findViewById(R.id.pub_imsdk_quene_reminder);
        mOrderFloatContener = findViewById(R.id.pub_imsdk_order_float_contener);
        tvOrderTitle = (LinearLayout) mOrderFloatContener.findViewById(R.id.pub_imsdk_order_title);
        tvOrderStatus = (TextView) mOrderFloatContener.findViewById(R.id.pub_imsdk_order_status);
        tvOrderPrice = (TextView) mOrderFloatContener.findViewById(R.id.pub_imsdk_order_price);
        llOrderBodyContainer = (LinearLayout) mOrderFloatContener.findViewById(R.id.pub_imsdk_order_body_container);
        mWebViewWindow = new WebViewWindow(this, findViewById(android.R.id.content));
        // Undoes the layout changes made while the web view window was open. Labels come back only
        // when tags is non-empty, and the list returns to full height.
        mWebViewWindow.setDissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                llEditBar.setVisibility(View.VISIBLE);
                mHorizontalLabelView.setVisibility(ArrayUtils.isEmpty(tags) ? View.GONE : View.VISIBLE);
                findViewById(R.id.pub_imsdk_expression_content).setVisibility(View.VISIBLE);
                setMsgListViewHeight(mListViewTotalHeight);
            }
        });

        // Started before use because its looper is shared by localMessageExecutor and the handler.
        // getLooper() has no looper to return before start().
        thread = new HandlerThread("typingstatus_thread");
        thread.start();
        localMessageExecutor = new LocalMessageExecutor(thread);
        // When playback ends, the notice is hidden, audio focus is given back, and the screen is
        // set back on.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayModeNoticeTv.setVisibility(View.GONE);
                mAudioManager.abandonAudioFocus(null);
                setScreenOn();
            }
        });

        // Runs on the typing-status thread's looper. Message 121 is forwarded to the UI thread
        // because the adapter updates views.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // refresh the title photo on the UI thread
                if (msg.what == 121) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatMessageAdapter.setTitlePhoto();
                        }
                    });
                }
            }
        };

        // There are two launch forms. A MessageListItem takes precedence; otherwise individual
        // extras are read, with sessiontype defaulting to 1 and ginfo to 0. initRobotUrl and
        // action are only read in the extras form.
        if (myBundle != null) {
            MessageListItem item = (MessageListItem) myBundle.getSerializable("MessageListItem");
            if (item != null) {
                sid = item.sessionId;
                picUrl = item.iconUrl;
                sessionType = item.mode;
                nickName = item.nick;
                // Set when the list item carries no preview text.
                needRefreshContent = TextUtils.isEmpty(item.content);
                ginfo = item.ginfo;
                notify = item.notify;
            } else {
                sid = myBundle.getString("sid");
                picUrl = myBundle.getString("imgurl");
                sessionType = myBundle.getInt("sessiontype", 1);
                nickName = myBundle.getString("nickname");
                ginfo = myBundle.getInt("ginfo", 0);
                initRobotUrl = myBundle.getString("initRobotUrl");
                action = myBundle.getString("action");
            }
            new WriteShowDbTask(getContext(), sid, true).run();

        }

        QLog.d("chatroom sid ", sid);
        controller = "com.lantalio.atom.ochat.callcenter.CSController";
        // Loaded by name through reflection. Any failure is only printed and leaves
        // chatRoomControllerTemp null.
        try {
            chatRoomControllerTemp = (ChatRoomController) Class.forName(controller)
                    .newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only session modes 1 and 2 are supported. finish() does not return, so the rest of
        // onCreate still runs for other modes.
        if (sessionType != 1 && sessionType != 2) {
            finish();
        }
        proxyHandler = new Handler();
        qImGainMessageParam = new QImGainMessageParam();
        remoteSvcProxy = new RemoteSvcProxy(ImEnv.getContext(), proxyHandler);
        httpRequestHelper = new HttpRequestHelper(getContext(), getV4FragmentManager(), remoteSvcProxy);

        // Finishes an image message after its upload. The local message is found through the did
        // and send_time carried back in extinfo. Its body is replaced with the uploaded image
        // data, and it is then sent.
        imageCallbackAdapter = new GenericNetworkTaskCallback<QImImageUploadResult>(
                QImImageUploadResult.class, remoteSvcProxy) {

            @Override
            protected void onDataArrive(final QImImageUploadResult data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        QLog.d("IMAGEUPLOADER");
                        // A response with data but no images marks the local message with status
                        // 2, the same status every failure path uses. A response with no data
                        // cannot be matched to a message and is dropped.
                        if (data.data == null
                                || ArrayUtils.isEmpty(data.data.imgs)) {
                            if (data.data != null) {
                                QImUploadPicParam param = remoteSvcProxy.parseFrom(QImUploadPicParam.class, data.data.extinfo.getBytes());
                                chatMessageAdapter.updateMessage(param.did, param.send_time, 2, null, null);
                                chatMessageAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        // Without extinfo the upload cannot be tied to a message, so nothing is
                        // updated or sent.
                        if (data.data.extinfo == null) {
                            return;
                        }
                        QImUploadPicParam param = remoteSvcProxy.parseFrom(QImUploadPicParam.class, data.data.extinfo.getBytes());
                        if (param == null) {
                            return;
                        }
                        QImMessage msg = chatMessageAdapter.getMessage(param.did, param.send_time);
                        JsonProcessorBasedFastJson json = new JsonProcessorBasedFastJson();
                        try {
                            // Keeps the local file path on the uploaded image, so the serialized
                            // body still refers to the local copy.
                            data.data.imgs.get(0).localUrl = msg.localUrl;
                            // Type 2 takes the whole first image as its body. Type 5 only gets the
                            // share's imgurl set, from url followed by o, and then the share info
                            // is re-serialized.
                            if (2 == msg.type) {

                                msg.message = new String(json.serialize(data.data.imgs.get(0)), "utf-8");
                            } else if (5 == msg.type) {
                                msg.shareInfo.imgurl = data.data.imgs.get(0).url + data.data.imgs.get(0).o;
                                msg.message = new String(json.serialize(msg.shareInfo), "utf-8");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even if serialization threw, so the message is then sent with
                        // whatever body it had.
                        OneKeyCremationOchat.getInstance().sendMessage(msg, 1);
                    }
                });

            }

            @Override
            protected void onNetError(final AbsConductor errorConductor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On network failure, the upload parameters are recovered from the
                        // conductor to mark the message with status 2.
                        QImUploadPicParam param = remoteSvcProxy.getUploadPicParam((CrossConductor) errorConductor);
                        if (param != null) {
                            chatMessageAdapter.updateMessage(param.did, param.send_time, 2, null, null);
                            chatMessageAdapter.notifyDataSetChanged();
                        }

                    }
                });

            }

            @Override
            protected boolean handleBizError(final AbsConductor errorConductor, QImBaseResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QImUploadPicParam param = remoteSvcProxy.getUploadPicParam((CrossConductor) errorConductor);
                        if (param != null) {
                            chatMessageAdapter.updateMessage(param.did, param.send_time, 2, null, null);
                            chatMessageAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // Marks the message as failed, then leaves the return value to the base class.
                return super.handleBizError(errorConductor, result);
            }
        };


        // Same flow as the image callback, for voice uploads. The message body becomes the
        // serialized voice info.
        voiceCallbackAdapter = new GenericNetworkTaskCallback<QImVoiceUploadResult>(
                QImVoiceUploadResult.class, remoteSvcProxy) {

            @Override
            protected void onDataArrive(final QImVoiceUploadResult data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QLog.d("VoiceUPLOADER");
                        // Data with no files marks the message with status 2. No data leaves the
                        // message as it is.
                        if (data.data == null
                                || ArrayUtils.isEmpty(data.data.files)) {
                            if (data.data != null) {
                                QImUploadVoiceParam param = remoteSvcProxy.parseFrom(QImUploadVoiceParam.class, data.data.extinfo.getBytes());
                                chatMessageAdapter.updateMessage(param.did, param.send_time, 2, null, null);
                                chatMessageAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        if (data.data.extinfo == null) {
                            return;
                        }
                        QImUploadVoiceParam param = remoteSvcProxy.parseFrom(QImUploadVoiceParam.class, data.data.extinfo.getBytes());
                        if (param == null) {
                            return;
                        }
                        QImMessage msg = chatMessageAdapter.getMessage(param.did, param.send_time);
                        JsonProcessorBasedFastJson json = new JsonProcessorBasedFastJson();
                        try {
                            // Duration and file name come from the upload parameters sent with the
                            // request. Only the file list comes from the server.
                            QImMessage.VoiceInfo voiceInfo = new QImMessage.VoiceInfo();
                            msg.voiceInfo = voiceInfo;
                            msg.voiceInfo.duration = param.duration;
                            msg.voiceInfo.fileName = param.fileName;
                            msg.voiceInfo.files = data.data.files;
                            msg.message = new String(json.serialize(msg.voiceInfo), "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sent once the body holds the server file list, even if serialization
                        // threw.
                        OneKeyCremationOchat.getInstance().sendMessage(msg, 1);
                    }
                });

            }

            @Override
            protected void onNetError(final AbsConductor errorConductor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QImUploadVoiceParam param = remoteSvcProxy.getUploadVoiceParam((CrossConductor) errorConductor);
                        if (param != null) {
                            chatMessageAdapter.updateMessage(param.did, param.send_time, 2, null, null);
                            chatMessageAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }

            @Override
            protected boolean handleBizError(final AbsConductor errorConductor, QImBaseResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QImUploadVoiceParam param = remoteSvcProxy.getUploadVoiceParam((CrossConductor) errorConductor);
                        if (param != null) {
                            chatMessageAdapter.updateMessage(param.did, param.send_time, 2, null, null);
                            chatMessageAdapter.notifyDataSetChanged();
                        }
                    }
                });

                return super.handleBizError(errorConductor, result);
            }
        };


        iConMap = new HashMap<String, QImGetSessionInfoResult.QImSessionMember>();
        qImGetSessionInfoResult = new QImGetSessionInfoResult();
        // Starts from the locally cached session info before the async load replaces it.
        qImGetSessionInfoResult.data = LocalStore.getSessionInfo(sid);

        // Group sessions (mode 2) watch input to offer guesses. Any other session gets a single
        // member keyed by sid, built from the launch extras, so the adapter can show the peer's
        // name and icon.
        if (2 == sessionType) {

            msgInputView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (count > 4) {
                        String deley = s.subSequence(start, count + start).toString();


                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Old guesses are always removed. New ones are loaded only for non-empty text.
                    removeGuess();
                    if (s.length() > 0) {
                        loadGuessAsync(s.toString());
                    }
                }


            });

        } else {
            QImGetSessionInfoResult.QImSessionMember sessionMember = new QImGetSessionInfoResult.QImSessionMember();
            sessionMember.img = picUrl;
            sessionMember.id = sid;
            sessionMember.name = nickName;
            iConMap.put(sid, sessionMember);
        }

        loadSessionInfoAsync();
        // With a robot URL, the robot is initialized and the order log is written. Otherwise,
        // messages that previously failed to send are fetched.
        if (!TextUtils.isEmpty(initRobotUrl)) {
            loadInitRobotAsync();
            saveOrderLog();
        } else {
            localMessageExecutor.fetchSendFailedMessage(sid);
        }
        startSession();
        // Heights cached by earlier runs let the list be sized before the first keyboard
        // measurement.
        mListViewHeight = LocalStore.getListViewHeight();
        mListViewTotalHeight = LocalStore.getListViewTotalHeight();
        mVisibleHeight = LocalStore.getKeyBoardHeight();
        // A tap or fling on the input box restores the default panel state. Returning false keeps
        // the EditText's own touch handling.
        GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                restoreDefaultStaste();
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                restoreDefaultStaste();
                return false;
            }
        });
        msgInputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });


        messageBroadcastReceiver = new MessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Registered with LocalBroadcastManager, so only broadcasts from inside this app process
        // arrive.
        intentFilter.addAction("android.intent.action.MESSAGE_NOTIFIED");
        intentFilter.addAction("android.intent.action.MESSAGE_SCORE_SUBMIT");
        intentFilter.addAction("action_image_done");
        intentFilter.addAction("im-mob_im-updateheight");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(messageBroadcastReceiver, intentFilter);
        LocalStore.savePic(sid, picUrl);
        msgListView.setOnItemLongClickListener(this);
        msgSendBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        expressionBtn.setOnClickListener(this);
        btnPicture.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        // Built after iConMap is filled for single chats. The adapter receives the map itself, so
        // members added later show up too.
        chatMessageAdapter = new QImChatMessageAdapter(this, iConMap, this, this, remoteSvcProxy);
        msgInputView.setOnClickListener(this);
        btnVoiceSwitch.setOnClickListener(this);
        circleWaveView.setOnClickListener(this);
        voiceArrowDown.setOnClickListener(this);
        voiceCross.setOnClickListener(this);
        chatMessageAdapter.setShowNickName(false);
        // @ mentions in the input box are enabled only for group sessions.
        chatMessageAdapter.setEditAtText(msgInputView, 2 == sessionType);
        msgListView.setAdapter(chatMessageAdapter);

        localMessageExecutor.setCallback(this);

        // Window mode uses a close icon, a full-chat link and a white title. Otherwise the normal
        // back-arrow title bar is used, with a hidden session-info icon.
        if (isWindow) {

            int iconSize = Utils.dipToPixels(this, 32);
            QImTitleBarItem mChatCancleItem = new QImTitleBarItem(this);
            IconView chatCancleView = new IconView(this);
            chatCancleView.setGravity(Gravity.CENTER);
            chatCancleView.setText(R.string.pub_imsdk_icon_cancel);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(iconSize, iconSize);
            chatCancleView.setLayoutParams(ll);
            int iconLeftRightPadding = Utils.dipToPixels(this, 16);
            chatCancleView.setPadding(iconLeftRightPadding, 0, iconLeftRightPadding, 0);
            chatCancleView.setTextColor(getResources().getColor(R.color.pub_imsdk_mm_white));
            chatCancleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            mChatCancleItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both close paths pass the slide-out animation to overridePendingTransition
                    // immediately after finish().
                    finish();
                    overridePendingTransition(0, QimNotificationManager.getInstance(QunarIMApp.getContext()).slideOutBottom());
                    QAVLogUtils.setUELog(QImChatRoomActivity.this, "QIM_LOG_ADR_FLOAT_CLOSE" + QAVLogConstants.logInfo("OCHAT", sid));
                }
            });
            mChatCancleItem.setCustomViewTypeItem(chatCancleView);

            if (TextUtils.isEmpty(nickName)) {
                // Fallback title when no nickname was supplied.
                nickName = "示例官方客服";
            }
            QImTitleBarItem allMsgTxtItem = new QImTitleBarItem(this);
            TextView allMsgTxtView = new TextView(this);
            allMsgTxtView.setGravity(Gravity.CENTER);
            allMsgTxtView.setText("完整会话");
            allMsgTxtView.setTextColor(getResources().getColor(R.color.pub_imsdk_mm_white));
            allMsgTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            allMsgTxtView.setPadding(iconLeftRightPadding, 0, iconLeftRightPadding, 0);

            allMsgTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the full chat only when a scheme was supplied. The window still closes
                    // either way.
                    if (!TextUtils.isEmpty(fullChat)) {
                        SchemeDispatcher.sendScheme(QImChatRoomActivity.this, fullChat);
                        QAVLogUtils.setUELog(QImChatRoomActivity.this, "QIM_LOG_ADR_FLOAT_JUMP_ALL" + QAVLogConstants.logInfo("OCHAT", sid));
                    }
                    finish();
                    overridePendingTransition(0, QimNotificationManager.getInstance(QunarIMApp.getContext()).slideOutBottom());

                }
            });
            allMsgTxtItem.setCustomViewTypeItem(allMsgTxtView);

            QImTitleBarCenterItem titleBarCenterItem = new QImTitleBarCenterItem(this);
            titleBarCenterItem.setContent(nickName);
            titleBarCenterItem.setTextColor(Color.WHITE);
            titleBarCenterItem.requestRelayout();
            setTitleBar(titleBarCenterItem, new QImTitleBarItem[]{allMsgTxtItem},
                    false, null, new QImTitleBarItem[]{mChatCancleItem});

            // setBackground exists only from API 16; older releases use setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                getTitleBar().setBackground(getResources().getDrawable(R.drawable.pub_imsdk_chatwindow_title_bg));
            } else {
                getTitleBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.pub_imsdk_chatwindow_title_bg));
            }

        } else {
            mTitleSessionInfoIcon = new QImTitleBarItem(this);
            mTitleSessionInfoIcon.setVisibility(View.GONE);
            setTitleBar("收取中...", true, new QImTitleBarItem[]{mTitleSessionInfoIcon});
            getTitleBar().setBackIconResource(R.drawable.pub_imsdk_back_arrow);
            getTitleBar().setTitleBarStyle(4);
        }
        OneKeyCremationOchat.getInstance().tryConnect();
        localMessageExecutor.markAllMessageRead(sid);
        // Input is capped at 4000 characters, and the warning text is shown on overflow.
        EditUtils.lengthFilter(getContext(), msgInputView,
                4000, "输入过长");
        msgInputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                msgSendBtn.setBackgroundResource(R.drawable.pub_imsdk_expression_bg);


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                msgSendBtn.setBackgroundResource(R.drawable.pub_imsdk_expression_bg);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the more button. Any text swaps it for the send button.
                if (msgInputView.getText().length() == 0) {
                    moreBtn.setVisibility(View.VISIBLE);
                    msgSendBtn.setVisibility(View.GONE);
                } else {
                    moreBtn.setVisibility(View.GONE);
                    msgSendBtn.setVisibility(View.VISIBLE);
                }
                // Typing notices (t = 61) are throttled by the gap since the previous edit, not
                // since the previous send. Edits at 0, 400 and 900 ms send only at 0. An edit at
                // 2100 ms sends, because the gap is 1200 ms and the length changed.
                final  long currentTime = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                final int length = msgInputView.getText().length();
                // Once the box has been empty, the baseline becomes the current length. The first
                // edit after that therefore matches the baseline and sends nothing.
                if (inputLength == 0) {
                    inputLength = length;
                }
                // inputTime is 0 only before the first edit, so the first keystroke always tries
                // to send a typing notice.
                if (inputTime == 0) {
                    TypingInfo info = new TypingInfo();
                    info.t = 61;
                    info.uId = IMBusinessUtils.getImUid();
                    info.sId = sid;
                    // A notice goes out when no controller is set or when the controller reports
                    // hasTyping. Send results are ignored.
                    if (chatRoomController == null || chatRoomController.hasTyping()
                            || chatRoomController != null && chatRoomController.hasTyping()) {
                        remoteSvcProxy
                                .sendTcpAsync(
                                        info,
                                        new GenericTcpTaskCallback<TypingInfoAck>(
                                                TypingInfoAck.class, remoteSvcProxy) {

                                            @Override
                                            protected void onDataArrive(
                                                    TypingInfoAck data) {
                                            }

                                            @Override
                                            protected void onNetError(
                                                    AbsConductor errorConductor) {
                                            }
                                        });
                    }
                    inputTime = currentTime;
                    inputLength = length;
                } else {
                    if (currentTime - inputTime > 1000) {
                        // Clearing the box (length 0) never sends a typing notice.
                        if ((length != inputLength && length != 0)) {
                            TypingInfo info = new TypingInfo();
                            info.t = 61;
                            info.uId = IMBusinessUtils.getImUid();
                            info.sId = sid;
                            if (chatRoomController == null || chatRoomController.hasTyping()
                                    || chatRoomController != null && chatRoomController.hasTyping()) {
                                remoteSvcProxy
                                        .sendTcpAsync(
                                                info,
                                                new GenericTcpTaskCallback<TypingInfoAck>(
                                                        TypingInfoAck.class,
                                                        remoteSvcProxy) {

                                                    @Override
                                                    protected void onDataArrive(
                                                            TypingInfoAck data) {
                                                    }

                                                    @Override
                                                    protected void onNetError(
                                                            AbsConductor errorConductor) {
                                                    }
                                                });
                            }
                        }
                    }
                    // Updated on every edit, whether or not a notice was sent, so steady typing
                    // under 1000 ms apart suppresses further notices.
                    inputTime = currentTime;
                    inputLength = length;
                }
            }
        });



        // Measures the soft keyboard on every layout pass and resizes the message list to match.
        // The result is cached in LocalStore so the next chat room can size the list before the
        // keyboard opens.
        msgSendBtn.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        QLog.d("onGlobalLayout");
                        Rect rect = new Rect();
                        msgSendBtn.getWindowVisibleDisplayFrame(rect);
                        int extraHeight = isExistNavigationBar ? navigationBarHeight : 0;
                        // size is the root height minus the visible frame, less the navigation bar
                        // when one exists. For example, root 1920, visible frame 1100 and no
                        // navigation bar give 820.
                        int size = msgSendBtn.getRootView().getHeight() - (rect.bottom - rect.top) - extraHeight;

                        int statusBarHeight = 0;

                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                        // The status bar is also part of the hidden strip, so it is taken off too.
                        // With a 72 px status bar, the 820 above becomes 748.
                        size = size - statusBarHeight;

                        mListViewTotalHeight = getListViewTotalHeight();
                        // A keyboard height remembered from an earlier pass or run still shrinks
                        // the list, even while the keyboard is down.
                        if (mVisibleHeight > 100) {
                            mListViewHeight = mListViewTotalHeight - mVisibleHeight;
                        }
                        // Anything up to 100 px counts as system insets, not a keyboard. With size
                        // 748 and a total list height of 1500, the list becomes 752.
                        if (size > 100) {
                            QLog.d("size > 100");
                            mVisibleHeight = size;
                            // Cleared once a real keyboard height has been measured.
                            isChangeInput = false;
                            mListViewHeight = mListViewTotalHeight - size;

                            LocalStore.saveKeyBoardHeight(mVisibleHeight);
                            LocalStore.saveListViewTotalHeight(mListViewTotalHeight);
                            LocalStore.saveListViewHeight(mListViewHeight);
                            setMsgListViewHeight(mListViewHeight);

                        }

                        isKeyBoardShow = size > 100;
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                        // 键盘隐藏是关闭键盘，表情和功能框都关闭，但是要判断之前键盘是否有起过
                        if (size == 0
                                && !isVoiceShow
                                && !isExpressionShow
                                && !isFunctionShow) {
                            if (mPreHeightDiff > 0) {
                                setMsgListViewHeight(mListViewTotalHeight);
                                isKeyBoardShow = false;
                                llExpressionList.setVisibility(View.GONE);
                                llFunctionList.setVisibility(View.GONE);
                            }
                        }

                        // Kept for the next pass so that the close transition can be detected.
                        mPreHeightDiff = size;
                    }
                });

        // Shared and relayed messages handed in by the caller are sent once the adapter and
        // listeners exist.
        if (myBundle != null) {
            ArrayList<QImShareMsg> shareMsgs = (ArrayList<QImShareMsg>) myBundle.getSerializable(QImShareMsg.TAG);
            sendShares(shareMsgs);
            ArrayList<QImMessage> relayMsgs = (ArrayList<QImMessage>) myBundle.getSerializable("relay");
            sendTransmittedMessages(relayMsgs);
        }

        // A click action passed at launch is deserialized and run right away.
        if (!TextUtils.isEmpty(action)) {
            QImMessage.ClickAction clickAction = JsonProcessorBasedFastJson.deserializeStatic(action, QImMessage.ClickAction.class);
            ClickActionUtils.dealAction(getContext(), clickAction, 3);
        }
        // Fetches deletions newer than the session version stored locally.
        OneKeyCremationOchat.getInstance().fetchDeleteMsg(LocalStore.getSessionVersion(sid), sid);
        PackageManager packageManager = getContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            // The location button is hidden when the application declares no meta-data at all.
            if (null == applicationInfo.metaData) {
                btnLocation.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        initListener();
        if (isWindow) {
            QAVLogUtils.setUELog(this, "QIM_LOG_ADR_FLOAT_SHOW" + QAVLogConstants.logInfo("OCHAT", sid));

        }
        // currentThreadTimeMillis counts CPU time of the calling thread, not elapsed time.
        windowShowStart = SystemClock.currentThreadTimeMillis();
        // Keeps the web view window above the keyboard. Hiding the keyboard passes 0 so the window
        // drops back.
        IMKeyboardChangedListener.setListenerToActivity(this, new IMKeyboardChangedListener.OnKeyBoardChangedListener() {
            @Override
            public void onKeyBoardShow(int height) {
                if (mWebViewWindow != null) {
                    mWebViewWindow.keyboardShow(height);
                }
            }

            @Override
            public void onKeyBoardHide(int height) {
                if (mWebViewWindow != null) {
                    mWebViewWindow.keyboardShow(0);
                }
            }
        });
    }

    private MessageBroadcastReceiver messageBroadcastReceiver;
    private LinearLayout llVoiceArea;
    private FrameLayout decorateContainer;

}
