package com.lantalio.ochatsdk.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.lantalio.framework.view.wave.CircleWaveView;
import com.lantalio.framework.view.wave.DynamicWaveView;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.ochatsdk.adapter.QImChatMessageAdapter;
import com.lantalio.ochatsdk.custom.controller.ChatRoomController;
import com.lantalio.ochatsdk.model.Label;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.param.QImGainMessageParam;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.net.HttpRequestHelper;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.net.TaskCallbackAdapter;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.LocalMessageExecutor;
import com.lantalio.ochatsdk.util.QAVLogUtils;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.titlebar.QImTitleBarItem;
import com.lantalio.ochatsdk.view.BottomPopupWindow;
import com.lantalio.ochatsdk.view.EditAtText;
import com.lantalio.ochatsdk.view.FontIconTextView;
import com.lantalio.ochatsdk.view.HorizontalLabelView;
import com.lantalio.ochatsdk.view.LoadMoreListView;
import com.lantalio.ochatsdk.view.QImEmotionRelativeLayout;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.view.ShortProcessPopView;
import com.lantalio.ochatsdk.view.window.WebViewWindow;
import com.lantalio.ochatsdk.voice.sv.manager.PermissionsManager;
import com.lantalio.ochatsdk.voice.sv.manager.ifytek.MyRecognizerListener;
import com.lantalio.tools.log.QLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class QImChatRoomActivity extends QImBaseFlipActivity implements SensorEventListener,View.OnClickListener,View.OnLongClickListener,LocalMessageCallback,RecordButton.RecordListener{
    private static final String RECORD_PERISSION = Manifest.permission.RECORD_AUDIO;
    private static final String IFLYTE_ID = "appid=YOUR_IFLYTEK_APP_ID";
    public final static int MSG_GET_WINDOWVISIBLEDISPLAYFRAME = 1000;
    public static final int REQUESTCODE_READSTROGE_PREMISSION = 1;
    public static final int REQUESTCODE_PHOTO_PREMISSION = 2;
    public static final int REQUESTCODE_LOCATION_PREMISSION = 3;
    public static final int REQUESTCODE_RADIO = 4;
    /**
     * 请求参数里的发送请求类型，正常情况
     */
    public static final int TYPE_REQUEST_NORMAL = 1;
    /**
     * 请求参数里的发送请求类型，加载更多
     */
    public static final int TYPE_LOAD_MORE = 2;
    /**
     * 请求参数里的发送请求类型，拉取推送过来的消息
     */
    public static final int TYPE_FETCH_MESSAGE = 3;
    /**
     * 请求数组人员key
     */
    public static final String KEY_GROUP_MEMBERS = "KEY_GROUP_MEMBERS";
    /**
     * 请求数组人员组内姓名key
     */
    public static final String KEY_NICKNAME = "KEY_NICKNAME";
    /**
     * 请求数组人员组内id key
     */
    public static final String KEY_USERID = "KEY_USERID";
    /**
     * 图片预览的消息集合key
     */
    public static final String IMAGE_PREVIEW_MESSAGES = "preview_messages";
    /**
     * 图片预览的图片地址集合key
     */
    public static final String IMAGE_PREVIEW_URLS = "preview_urls";
    /**
     * 群组名字
     */
    public static final String KEY_GROUP_NAME = "KEY_GROUP_NAME";
    /**
     * 群组id
     */
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
    /**
     * 每次拉历史消息的条数
     */
    public static final int LIMIT_FETCH_MESSAGE_COUNT = 10;
    private static final int TYPE_ONMSGRESULT = 1;
    private static final int TYPE_ONNETERROR = 1;
    private static final int MESSAGE_TYPE_STATUS = 121;
    /**
     * 系统通知
     * 话务系统关闭会话
     */
    public static final int MESSAGE_ACK_SESSION_END = 120;
    public static final String ATS_SPLITTER = ",";
    private static final int PICK_AT_MEMBER_RESULT = 1;
    private static final int VOICE_MESSAGE_MAX_LENGTH = 700;
    private static final int LABEL_VIEW_LENGTH_DP = 50;
    private static final int QUENEREMINDER_VIEW_LENGTH_DP = 28;
    /**
     * Computed once at class load and shared by all instances.
     */
    private static final int LABEL_VIEW_LENGTH = QImBitmapHelper.dip2px(50.0F);
    private static final int QUENEREMINDER_VIEW_LENGTH = QImBitmapHelper.dip2px(28.0F);
    private static final int HTIGHT_EDITI_LINEAR = QImBitmapHelper.dip2px(51.0F);
    /**
     * Static, so one pool is shared by every instance and outlives each activity.
     */
    private static ExecutorService mExecutor = Executors.newCachedThreadPool();
    private static boolean isKeyBoardShow;
    /**
     * sid, isFront and actualSid are static, so they hold whatever the room instance that last set
     * them wrote.
     */
    public static String sid;
    public static boolean isFront;
    public Boolean isChangeInput = true;
    private String picUrl;
    protected String fullChat;
    protected boolean isWindow = false;
    protected long windowShowStart = 0L;
    protected HandleChatEvent handleChatEvent = null;
    public static String actualSid;
    private HandlerThread thread;
    /**
     * 消息列表
     */
    private LoadMoreListView msgListView;
    /**
     * 消息容器View
     */
    private LinearLayout messageContainer;
    private Handler handler;
    /**
     * 问候语，推荐语
     */
    private LinearLayout llGuessArea;
    private LinearLayout tvOrderTitle;
    private TextView tvOrderStatus;
    private TextView tvOrderPrice;
    private ChatRoomController chatRoomController;
    private ChatRoomController chatRoomControllerTemp;
    private boolean hasConfirm;
    private String initRobotUrl;
    private Handler proxyHandler;
    private HttpRequestHelper httpRequestHelper;
    private LocalMessageExecutor localMessageExecutor;
    private String nickName;
    private String action;
    private ImageView btnPhoto;
    private ImageView btnPicture;
    private ImageView btnLocation;
    /**
     * 功能布局
     */
    private LinearLayout llFunctionList;
    private LinearLayout llspArea;
    private View voiceArrowDown;
    private ShortProcessPopView mPopView;
    private View mPopViewBg;
    private BottomPopupWindow shortProcessWindow;
    private CircleWaveView circleWaveView;
    private DynamicWaveView wave;
    private ImageView waveBackground;
    private long orderStartTime = -1L;
    private View btnTestLayout;
    // 下一个消息的id
    private AtomicLong mNextGeneratedId = new AtomicLong(1L);
    /**
     * Starts at 0, unlike mNextGeneratedId, which starts at 1.
     */
    private AtomicLong nextMaxMsgId = new AtomicLong();
    private String mOrderNo;
    private String controller;
    private int notify;
    private int ginfo;
    private int index = 1;
    private int sessionType;
    private PermissionsManager permissionsManager;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private HeadsetReceiver mHeadsetReceiver;
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    private AudioAnimationHandler audioAnimationHandler;
    private boolean mScreenOff;
    private ArrayList<String> mSelectedPicList = new ArrayList<String>();
    private int selectedPos = -1;
    private int memberSize = 0;
    private RemoteSvcProxy remoteSvcProxy;
    private boolean isHasImageRefreshDone;
    /**
     * "/"列表的Map
     */
    private HashMap<String, QImGetSessionInfoResult.QImSessionMember> iConMap;
    private QImGetSessionInfoResult qImGetSessionInfoResult;
    private QImMessage preMessage;
    private QImGainMessageParam qImGainMessageParam;
    private boolean isAtPickedResult = false;
    private int inputLength;
    private Set<String> mAtsIdSet = new HashSet<String>();
    private Timer mTimer;
    private TimerTask mTimerTask;
    // 语音识别结果中已按最大长度切分发送出去的字符数
    public int voiceHasSplit = 0;
    private long inputTime;
    /**
     * 扩展区
     */
    private LinearLayout llOrderBodyContainer;
    private View mOrderFloatContener;
    private QImMessage.ClickAction mPayClickAction;
    private View voiceCross;
    private TextView tvVoiceHint;
    private FontIconTextView mPlayModeNoticeTv;
    /**
     * voice module
     */
    private boolean isVoiceShow;
    private LinearLayout llVoiceArea;
    private RecordButton btnVoiceRecord;
    private ImageView btnVoiceSwitch;
    private SpeechRecognizer speechRecognizer;
    boolean isListening;
    private String voiceContent;
    private TaskCallbackAdapter voiceCallbackAdapter;
    private TaskCallbackAdapter imageCallbackAdapter;
    /**
     * 发表情的按钮
     */
    private ImageView expressionBtn;
    /**
     * 点击加号弹出的更多功能按钮：选择相册，拍照，快速回复
     */
    private ImageView moreBtn;
    /**
     * 点击表情按钮之后的表情View
     */
    private QImEmotionRelativeLayout emotionRelativeLayout;
    private LinearLayout llExpressionList;
    private boolean isExpressionShow;
    private boolean isFunctionShow;
    /**
     * 底部功能栏容器
     */
    private RelativeLayout llEditBar;
    /**
     * 智能联想词View
     */
    private HorizontalLabelView mHorizontalLabelView;
    private Button msgSendBtn;
    boolean isVoiceCanceled;
    private EditAtText msgInputView;
    private boolean isFocusChangeInit;
    private boolean mHasFocus;

    /**
     * 底部标签视图区域
     */
    private LinearLayout msgTagContainer;
    private List<Label> tags;
    /**
     * 排队人数提示View
     */
    private TextView mQueneReminderView;
    private QImChatMessageAdapter chatMessageAdapter;
    List<QImMessage> failMessageList;
    private FrameLayout decorateContainer;
    private FrameLayout mContentFram;
    private FrameLayout.LayoutParams mListViewParams;
    private int mListViewHeight;
    private int mListViewTotalHeight;
    private int mVisibleHeight;
    private int mPreHeightDiff;
    private Uri mCapturePath;
    private QImTitleBarItem mTitleSessionInfoIcon;
    private WebViewWindow mWebViewWindow;
    private MessageBroadcastReceiver messageBroadcastReceiver;
    private MyHandler myHandler;
    private boolean needRefreshContent;
    public final String NOT_NETWORK = "网络不可用，请连接后重试";
    private boolean isExistNavigationBar = false;
    private int navigationBarHeight = 0;
    private int windowModelMarginTop = 0;
    private boolean isFirstLoadHistoryMsg = true;
    private MyRecognizerListener recognizerListener;

    /**
     * The recogniser listener is built in the constructor, before any view exists, so its
     * callbacks must not run until the view fields they touch are assigned.
     */
    public QImChatRoomActivity() {
        recognizerListener = new MyRecognizerListener() {
            // wave must be assigned before recognition starts, because this callback dereferences
            // it directly.
            @Override
            public void doWave(int i) {
                QImChatRoomActivity.this.wave.setWaveInvalidate(i);
            }

            // After five silent seconds the session counts as cancelled, so a result arriving
            // later can at most be shown and is never sent.
            @Override
            public void noInputAfter5Second() {
                QLog.d("VOICE", "5s跳转生效");
                QImChatRoomActivity.this.isVoiceCanceled = true;
                QImChatRoomActivity.this.recognizerListener.setFirstUsed(false);
                QImChatRoomActivity.this.micSpeechChange(false);
            }

            // Treats result as the whole text recognised so far in this session. voiceHasSplit
            // counts the leading characters already sent, so each send takes result from that
            // offset. Once isVoiceCanceled is set, every sending branch is skipped, which stops
            // late callbacks from sending a second time. The handled flag is always returned
            // unchanged.
            @Override
            public boolean getResult(String result, boolean isLast, boolean handled) {
                // An empty result returns before the first-use flag is cleared, so it does not
                // count as input.
                if (TextUtils.isEmpty(result)) {
                    return handled;
                }
                QImChatRoomActivity.this.recognizerListener.setFirstUsed(false);
                QLog.d("VOICE", "getResult" + result);
                // Read before the chunk branch advances voiceHasSplit, so both substrings in that
                // branch use the same offset.
                int split = QImChatRoomActivity.this.voiceHasSplit;
                // A final result of at most 700 characters is sent whole, starting from index 0
                // rather than from the split offset.
                if (!QImChatRoomActivity.this.isVoiceCanceled && isLast && result.length() <= VOICE_MESSAGE_MAX_LENGTH) {
                    QImChatRoomActivity.this.sendMessage(null, result, 5);
                    QImChatRoomActivity.this.micSpeechChange(false);
                    QLog.d("VOICE", "1");
                    QImChatRoomActivity.this.isVoiceCanceled = true;
                    QImChatRoomActivity.this.voiceContent = null;
                } else if (!QImChatRoomActivity.this.isVoiceCanceled && !TextUtils.isEmpty(result)
                        && result.length() > split + VOICE_MESSAGE_MAX_LENGTH && !isLast) {
                    // 超过最大长度的部分先发送出去，剩余部分继续显示
                    String sendPart = result.substring(split, split + VOICE_MESSAGE_MAX_LENGTH);
                    // With split 0 and a 1500-character partial result, characters 0 to 699 are
                    // sent and characters 700 to 1499 stay on screen. voiceHasSplit then becomes
                    // 700, so the next partial result must exceed 1400 characters to send another
                    // chunk.
                    String rest = result.substring(split + VOICE_MESSAGE_MAX_LENGTH, result.length());
                    QImChatRoomActivity.this.sendMessage(null, sendPart, 5);
                    QImChatRoomActivity.this.tvVoiceHint.setText(rest);
                    QImChatRoomActivity.this.voiceContent = rest;
                    QImChatRoomActivity.this.voiceHasSplit += VOICE_MESSAGE_MAX_LENGTH;
                    QLog.d("VOICE", "2");
                } else if (!QImChatRoomActivity.this.isVoiceCanceled && !TextUtils.isEmpty(result) && isLast) {
                    // A final result longer than 700 characters sends only the unsent tail. For
                    // example, after two chunks have gone out, it sends from character 1400
                    // onward.
                    String sendPart = result.substring(split, result.length());
                    QImChatRoomActivity.this.sendMessage(null, sendPart, 5);
                    QImChatRoomActivity.this.micSpeechChange(false);
                    QLog.d("VOICE", "3");
                    QImChatRoomActivity.this.isVoiceCanceled = true;
                    QImChatRoomActivity.this.voiceContent = null;
                } else if (!QImChatRoomActivity.this.isVoiceCanceled) {
                    QLog.d("VOICE", "4");
                    QImChatRoomActivity.this.tvVoiceHint.setText(result.substring(split, result.length()));
                    QImChatRoomActivity.this.voiceContent = result.substring(split, result.length());
                }
                return handled;
            }

            @Override
            public void onEndOfSpeech() {
                QLog.d("VOICE", "onEndOfSpeech");
                QAVLogUtils.sendVoiceTpTextLog("VoiceToTextSuccess");
                QImChatRoomActivity.this.micSpeechChange(false);
            }

            // The superclass handler runs first, and the microphone UI is reset for every error
            // code, not only the permission case.
            @Override
            public void onError(SpeechError error) {
                super.onError(error);
                QLog.d("VOICE", "onError");
                QImChatRoomActivity.this.micSpeechChange(false);
                // 20006：录音失败，多为没有录音权限
                if (error.getErrorCode() == 20006) {
                    QImChatRoomActivity.this.permissionsManager.applyRecordPermissionBeforeM(QImChatRoomActivity.this);
                }
                QAVLogUtils.sendVoiceTpTextLog("VoiceToTextFail");
            }

            @Override
            public void noInputAfter2Second() {
            }

            @Override
            public void onBeginOfSpeech() {
            }
        };
    }

    /**
     * Event subscriber whose onEventMainThread follows the EventBus naming convention for
     * main-thread delivery. A non-null SystemShutDown event closes this screen.
     */
    protected class HandleChatEvent {
        public void onEventMainThread(EventBusEvent.SystemShutDown bean) {
            if(bean != null)
                finish();
        }
    }

    /**
     * Switches audio output on headset plug changes: state 1 moves to the headset and state 0 to
     * the speaker. Other state values and other actions change nothing.
     */
    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_HEADSET_PLUG:
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        changeToHeadset();
                    } else if (state == 0) {
                        changeToSpeaker();
                    }
                    break;
            }
        }
    }

    /**
     * Steps the voice-play icon through three frames chosen by msg.what 0, 1 or 2; any other value
     * shows the last frame.
     */
    class AudioAnimationHandler extends Handler {
        private TextView textView;
        private int mPosition;

        /**
         * textView must carry a tag whose string form parses as an int, otherwise handleMessage
         * throws. mPosition is the list position this handler was created for.
         */
        public AudioAnimationHandler(TextView textView, int mPosition) {
            this.textView = textView;
            this.mPosition = mPosition;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 列表项已被复用到其他位置时不再更新
            if (Integer.valueOf(textView.getTag().toString()) != mPosition) {
                return;
            }
            switch (msg.what) {
                case 0:
                    textView.setText(R.string.pub_imsdk_icon_play1);
                    break;
                case 1:
                    textView.setText(R.string.pub_imsdk_icon_play2);
                    break;
                case 2:
                    textView.setText(R.string.pub_imsdk_icon_play3);
                    break;
                default:
                    textView.setText(R.string.pub_imsdk_icon_play3);
                    break;
            }
        }
    }

    public static void setIsFront(boolean isFront) {
        QImChatRoomActivity.isFront = isFront;
    }

    public static String getActualSid() {
        return actualSid;
    }

    public static void setActualSid(String actualSid) {
        QImChatRoomActivity.actualSid = actualSid;
    }

    /**
     * Writes the controller name into the caller's bundle before copying it into the intent, so
     * the bundle passed in is changed and must not be null. SINGLE_TOP with CLEAR_TOP removes
     * activities above an existing instance and hands it the new intent instead of stacking a
     * second room.
     */
    public static void startCustomChatRoomActivity(Context context, Bundle bundle, String controllerName) {
        bundle.putString("ChatRoomController", controllerName);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, QImChatRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
