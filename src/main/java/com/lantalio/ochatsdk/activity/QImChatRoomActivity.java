/*
 * Runs one chat session screen. It reads the session id and mode from the launch bundle and builds
 * the message adapter and input bar. It then loads failed sends from the local store, recent pages
 * from the server and member info for avatars. A local broadcast receiver feeds acks, incoming
 * messages, typing notices and group changes into that same adapter. Each outgoing text,
 * voice-to-text result, recording, picture, location or share becomes a QImMessage keyed by a
 * per-instance did plus send_time, is added to the adapter, and goes to OneKeyCremationOchat at
 * once or once its upload callback has filled in the body. The list height is recomputed from the
 * visible window frame whenever the keyboard, a bottom panel, the label bar, the queue reminder or
 * a pop or web window changes, and is cached in LocalStore; the static sid, isKeyBoardShow and
 * isFront are shared with other code.
 */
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
import com.lantalio.qimsdk.ui.activity.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;
import com.lantalio.ochatsdk.view.BottomPopupWindow;
import com.lantalio.ochatsdk.view.EditAtText;
import com.lantalio.qimsdk.views.FontIconTextView;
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
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.iflytek.cloud.SpeechUtility;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.util.QAVLogConstants;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.qimsdk.push.QimNotificationManager;
import com.lantalio.imsdk.view.IconView;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.ochatsdk.database.session.async.WriteShowDbTask;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.MessageListItem;
import com.lantalio.ochatsdk.model.QImShareMsg;
import com.lantalio.ochatsdk.model.param.QImUploadPicParam;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.ochatsdk.model.result.QImImageUploadResult;
import com.lantalio.ochatsdk.model.result.QImVoiceUploadResult;
import com.lantalio.ochatsdk.net.GenericNetworkTaskCallback;
import com.lantalio.ochatsdk.net.GenericTcpTaskCallback;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.net.tcpmodel.rec.TypingInfoAck;
import com.lantalio.ochatsdk.net.tcpmodel.send.TypingInfo;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.EditUtils;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.IMKeyboardChangedListener;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.MediaRecorderManager;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarCenterItem;
import com.lantalio.ochatsdk.view.QImUploadVoiceParam;
import com.lantalio.ochatsdk.voice.sv.utils.UIUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.ochatsdk.adapter.OnLoadMoreListener;
import com.lantalio.ochatsdk.model.result.QImInitRobotResult;
import com.lantalio.ochatsdk.net.UploadUtils;
import com.lantalio.ochatsdk.util.QAVLogHelper;
import com.lantalio.ochatsdk.util.TimeIndicator;
import com.lantalio.ochatsdk.voice.sv.manager.ifytek.IflytekManager;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import java.net.URLDecoder;
import java.util.LinkedList;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import com.lantalio.ochatsdk.database.friend.async.FriendWriteTask;
import com.lantalio.ochatsdk.database.group.async.GroupDetailWriteTask;
import com.lantalio.ochatsdk.model.param.QImCSCheckParam;
import com.lantalio.ochatsdk.model.param.QImGetSessionInfoParam;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.ochatsdk.model.result.QImFriendsListResult;
import com.lantalio.ochatsdk.model.result.QImGuessResult;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupBuildNotify;
import com.lantalio.ochatsdk.util.PPLogUtils;
import com.lantalio.ochatsdk.util.QImServiceMap;
import android.app.AlertDialog;
import com.lantalio.ochatsdk.view.GuessItem;
import com.lantalio.tools.CheckUtils;
import java.net.URLEncoder;
import androidx.core.app.ActivityCompat;
import com.lantalio.qimsdk.ui.fragment.PictureSelectorFragment;
import com.lantalio.ochatsdk.database.msg.async.MessageDeleteTask;
import com.lantalio.ochatsdk.fragment.QImChooseLocationFragment;
import com.lantalio.ochatsdk.fragment.QImImgPreviewFragment;
import com.lantalio.ochatsdk.fragment.QImShowLocationFragment;
import com.lantalio.qimsdk.utils.QWebUtil;
import com.lantalio.tools.permission.QPermissions;
import java.io.File;
import android.app.Activity;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSON;
import com.lantalio.ochatsdk.model.result.QImGainMessageResult;
import com.lantalio.tools.ToastCompat;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.ochatsdk.model.RichInfo;
import com.lantalio.ochatsdk.msgtransfer.IMAction;
import com.lantalio.ochatsdk.msgtransfer.Producer;
import com.lantalio.ochatsdk.net.ImpConductor;
import com.lantalio.ochatsdk.util.MessageSort;
import android.widget.EditText;
import com.lantalio.ochatsdk.entry.tuski.Tuski;
import com.lantalio.ochatsdk.fragment.QImMultiPhotoChooserFragment;
import com.lantalio.ochatsdk.fragment.QImReportFragment;
import com.lantalio.ochatsdk.net.tcpmodel.rec.QuitChatRoomMessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.send.QuitChatRoomMessage;
import com.lantalio.ochatsdk.util.AtImageSpan;
import com.lantalio.ochatsdk.view.TextDrawable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Typeface;
import android.hardware.SensorEvent;
import android.telephony.TelephonyManager;
import android.text.style.AbsoluteSizeSpan;
import com.lantalio.ochatsdk.net.tcpmodel.send.QuitQueneMessage;
import com.lantalio.qimsdk.ui.views.CustomTypefaceSpan;
import com.lantalio.ochatsdk.model.param.QImStartSessionParam;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.ActionEventNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.FetchDeleteMsgAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupChangedInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.MessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.SessionEndNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.TypingStatus;
import java.lang.ref.WeakReference;

/**
 * Chat room activity: message list, input bar, voice input, uploads and the chat session.
 */
public class QImChatRoomActivity extends QImBaseFlipActivity implements SensorEventListener,View.OnClickListener,View.OnLongClickListener,LocalMessageCallback,RecordButton.RecordListener{
    private static final String RECORD_PERISSION = Manifest.permission.RECORD_AUDIO;
    private static final String IFLYTE_ID = "appid=YOUR_IFLYTEK_APP_ID";
    /**
     * Same number as the what code that calculateNavBar posts and MyHandler handles; both of those
     * use the literal 1000, so changing this constant alone changes neither of them.
     */
    public final static int MSG_GET_WINDOWVISIBLEDISPLAYFRAME = 1000;
    /**
     * The request codes 1 to 4 passed to QPermissions.requestPermissions and
     * permissionsManager.applyForPermission, and tested in onRequestPermissionsResult, are these
     * values written as literals.
     */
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
    /**
     * Equals the what code that the typing-status handler reacts to and that the broadcast
     * receiver posts with a 1.5 s delay; those places use the literal 121.
     */
    private static final int MESSAGE_TYPE_STATUS = 121;
    /**
     * 系统通知
     * 话务系统关闭会话
     */
    public static final int MESSAGE_ACK_SESSION_END = 120;
    /**
     * setMemberIds2Str writes its own comma after every id, so two ids come out as "a,b," with a
     * trailing separator.
     */
    public static final String ATS_SPLITTER = ",";
    /**
     * Activity result code for the @-member picker; onActivityResult reads KEY_NICKNAME and
     * KEY_USERID for it. The permission code 1 shares the number but arrives through
     * onRequestPermissionsResult, a separate callback.
     */
    private static final int PICK_AT_MEMBER_RESULT = 1;
    /**
     * Speech results longer than this many characters are sent in 700-character pieces while
     * recognition continues. For example a 1500-character partial result sends characters 0 to 699
     * and keeps 700 to 1499 on screen.
     */
    private static final int VOICE_MESSAGE_MAX_LENGTH = 700;
    private static final int LABEL_VIEW_LENGTH_DP = 50;
    private static final int QUENEREMINDER_VIEW_LENGTH_DP = 28;
    /**
     * Converted to pixels once, when the class loads. The *_DP constants above hold the same
     * numbers, but these conversions use their own literals.
     */
    private static final int LABEL_VIEW_LENGTH = QImBitmapHelper.dip2px(50.0F);
    private static final int QUENEREMINDER_VIEW_LENGTH = QImBitmapHelper.dip2px(28.0F);
    /**
     * Height of the bottom edit bar. It is subtracted from the content height in
     * getListViewTotalHeight and in the delayed path of setMsgListViewHeight.
     */
    private static final int HTIGHT_EDITI_LINEAR = QImBitmapHelper.dip2px(51.0F);
    /**
     * Static cached pool shared by every instance. It is used only by calculateNavBar to read the
     * window frame off the main thread.
     */
    private static ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Static, so it is shared by all instances and readable from the static MyHandler. It is set
     * by showKeyBoard and hideKeyBoard and by the layout listener whenever the measured keyboard
     * height exceeds 100 px.
     */
    private static boolean isKeyBoardShow;
    /**
     * Current session id, static so other code can read it. onCreate and onNewIntent overwrite it,
     * and every request, send and broadcast filter here reads it at call time.
     */
    public static String sid;
    /**
     * True between onResume and onStop through setIsFront. Being static, it reflects whichever
     * instance changed it last.
     */
    public static boolean isFront;
    /**
     * Cleared once the layout listener has measured a keyboard. Set back to true when a panel
     * needs a list height but neither the field nor LocalStore has one yet.
     */
    public Boolean isChangeInput = true;
    private String picUrl;
    protected String fullChat;
    /**
     * Floating-window mode from the launch bundle. It adds a 100 dp top padding, a close and
     * full-chat title bar and slide animations, and it changes getContentHeight and the back-press
     * path.
     */
    protected boolean isWindow = false;
    protected long windowShowStart = 0L;
    /**
     * EventBus subscriber. It is registered in onCreate and onResume and unregistered and nulled
     * in onPause, so a shutdown event only reaches it while the screen is resumed.
     */
    protected HandleChatEvent handleChatEvent = null;
    /**
     * Session id reported by the server. It is set from the CS-check result and from any
     * session-end notice, whatever session that notice names.
     */
    public static String actualSid;
    /**
     * Background looper shared by localMessageExecutor and the typing-status handler. onDestroy
     * quits it, after which neither can run further work.
     */
    private HandlerThread thread;
    /**
     * 消息列表
     */
    private LoadMoreListView msgListView;
    /**
     * 消息容器View
     */
    private LinearLayout messageContainer;
    /**
     * Runs on the background thread. It reacts only to what 121, which it forwards to the UI
     * thread to refresh the title photo.
     */
    private Handler handler;
    /**
     * 问候语，推荐语
     */
    private LinearLayout llGuessArea;
    private LinearLayout tvOrderTitle;
    private TextView tvOrderStatus;
    private TextView tvOrderPrice;
    private ChatRoomController chatRoomController;
    /**
     * Instantiated by reflection from a fixed class name in onCreate. chatRoomController itself is
     * only assigned in the third branch of onNewIntent, so until then it stays null.
     */
    private ChatRoomController chatRoomControllerTemp;
    /**
     * Gates onBackPressed. While false, a back press with network first runs the CS check, whose
     * dialogs and error paths set it to true and press back again.
     */
    private boolean hasConfirm;
    private String initRobotUrl;
    /**
     * Created on the main thread and given to RemoteSvcProxy.
     */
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
    /**
     * -1 means no robot order is being timed. saveOrderLog stores the start time, and onDestroy
     * logs the stay time only when an order number was also parsed.
     */
    private long orderStartTime = -1L;
    private View btnTestLayout;
    // 下一个消息的id
    private AtomicLong mNextGeneratedId = new AtomicLong(1L);
    /**
     * Highest server message id known to be contiguous in the list; 0 means unknown.
     * dealMessageResponse seeds it and fetchLostMessageFromServer advances it and requests gaps.
     */
    private AtomicLong nextMaxMsgId = new AtomicLong();
    private String mOrderNo;
    private String controller;
    private int notify;
    private int ginfo;
    /**
     * Current frame of the voice-play animation. The timer steps it through 0, 1 and 2.
     */
    private int index = 1;
    /**
     * 1 or 2. onCreate and onNewIntent call finish() for any other value, and the value picks
     * between the friend path and the group path for titles, session info and @ handling.
     */
    private int sessionType;
    private PermissionsManager permissionsManager;
    private PowerManager mPowerManager;
    /**
     * Proximity screen-off lock. setScreenOn releases it and nulls it, and setScreenOff creates it
     * again before acquiring.
     */
    private PowerManager.WakeLock mWakeLock;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private HeadsetReceiver mHeadsetReceiver;
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    private AudioAnimationHandler audioAnimationHandler;
    /**
     * True while the proximity lock has turned the screen off. onStop then returns early, so
     * playback and the sensor keep running.
     */
    private boolean mScreenOff;
    private ArrayList<String> mSelectedPicList = new ArrayList<String>();
    /**
     * Adapter position read from the tag of the last clicked view by getSelectedItemPos; the click
     * handlers read this field right after that call.
     */
    private int selectedPos = -1;
    private int memberSize = 0;
    private RemoteSvcProxy remoteSvcProxy;
    /**
     * Set by the action_image_done broadcast. The next idle scroll state refreshes the adapter
     * once and clears it, so image refreshes are not applied in the middle of a fling.
     */
    private boolean isHasImageRefreshDone;
    /**
     * "/"列表的Map
     */
    private HashMap<String, QImGetSessionInfoResult.QImSessionMember> iConMap;
    private QImGetSessionInfoResult qImGetSessionInfoResult;
    /**
     * Message last started on the player. Tapping the same item while it still plays stops
     * playback instead of restarting it.
     */
    private QImMessage preMessage;
    /**
     * A single parameter object reused by every message-list request. Each caller overwrites type,
     * startId, endId, sId and uId just before loadMsgListAcync, and loadMsgListCallBack reads type
     * back through remoteSvcProxy.getImpBaseParam.
     */
    private QImGainMessageParam qImGainMessageParam;
    private boolean isAtPickedResult = false;
    private int inputLength;
    private Set<String> mAtsIdSet = new HashSet<String>();
    private Timer mTimer;
    private TimerTask mTimerTask;
    // 语音识别结果中已按最大长度切分发送出去的字符数
    public int voiceHasSplit = 0;
    /**
     * Time of the last text change handled by the typing watcher; 0 means no typing notice has
     * been sent yet.
     */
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
    /**
     * True while the speech recognizer is listening. micSpeechChange stops listening whenever this
     * is true, whatever argument it gets.
     */
    boolean isListening;
    /**
     * Recognized text shown in the voice hint but not yet sent. Tapping the wave button sends it,
     * and closing or cancelling voice drops it.
     */
    private String voiceContent;
    /**
     * Upload callbacks. They find the pending message by the did and send_time that come back in
     * the upload's extinfo, then send it or mark it failed.
     */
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
    /**
     * When true, recognizer results are ignored. It is set after each final send, on timeout,
     * cancel or close, and cleared when the voice area is opened.
     */
    boolean isVoiceCanceled;
    private EditAtText msgInputView;
    /**
     * Set after MyHandler has applied the first measured total height. Only after that does
     * setMsgListViewHeight(0) take its delayed re-measure path.
     */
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
    /**
     * Failed sends loaded at startup. onMsgRequestError uses its size to shrink the local fallback
     * page.
     */
    List<QImMessage> failMessageList;
    private FrameLayout decorateContainer;
    private FrameLayout mContentFram;
    /**
     * Created on first use by setMsgListViewHeight and then mutated in place. Its height is
     * compared with the requested one so unchanged layouts are skipped.
     */
    private FrameLayout.LayoutParams mListViewParams;
    /**
     * List height while the keyboard or a panel is up, equal to the total height minus the
     * keyboard height; values of 100 px or less are treated as unknown.
     */
    private int mListViewHeight;
    /**
     * List height with keyboard and panels hidden, before the label and reminder heights are
     * subtracted.
     */
    private int mListViewTotalHeight;
    /**
     * Last measured keyboard height in px, also stored in LocalStore.
     */
    private int mVisibleHeight;
    /**
     * Keyboard height from the previous layout pass. A drop to 0 from a positive value is what
     * restores the full list height.
     */
    private int mPreHeightDiff;
    /**
     * Output URI returned by QWebUtil.openCamera. Request 1001 reads its path as the photo to
     * upload.
     */
    private Uri mCapturePath;
    /**
     * Only created in the non-window title bar. switchChatType and onNewIntent check it for null.
     */
    private QImTitleBarItem mTitleSessionInfoIcon;
    private WebViewWindow mWebViewWindow;
    private MessageBroadcastReceiver messageBroadcastReceiver;
    private MyHandler myHandler;
    /**
     * True when the opening list item had no content. onBackPressed then returns the last message
     * text as "content".
     */
    private boolean needRefreshContent;
    public final String NOT_NETWORK = "网络不可用，请连接后重试";
    private boolean isExistNavigationBar = false;
    private int navigationBarHeight = 0;
    private int windowModelMarginTop = 0;
    /**
     * Only the first successful history response is split into held-back history and
     * current-session messages.
     */
    private boolean isFirstLoadHistoryMsg = true;
    private MyRecognizerListener recognizerListener;

    /**
     * The recognizer listener is built in the constructor, before onCreate, but its callbacks
     * touch views and permissionsManager, which exist only after onCreate and onResume have run.
     */
    public QImChatRoomActivity() {
        recognizerListener = new MyRecognizerListener() {
            @Override
            public void doWave(int volume) {
                // Volume callbacks drive the waveform view.
                QImChatRoomActivity.this.wave.setWaveInvalidate(volume);
            }

            @Override
            public void noInputAfter5Second() {
                // After five silent seconds the session is marked cancelled, so late results are
                // dropped, and listening stops.
                QLog.d("VOICE", "5s跳转生效");
                QImChatRoomActivity.this.isVoiceCanceled = true;
                QImChatRoomActivity.this.recognizerListener.setFirstUsed(false);
                QImChatRoomActivity.this.micSpeechChange(false);
            }

            // result is treated as all text recognized so far in this session, and voiceHasSplit
            // counts how much of it has already been sent. The branches send it whole, send one
            // 700-character piece, send the tail, or only display it.
            @Override
            public boolean getResult(String result, boolean isLast, boolean handled) {
                if (TextUtils.isEmpty(result)) {
                    return handled;
                }
                QImChatRoomActivity.this.recognizerListener.setFirstUsed(false);
                QLog.d("VOICE", "getResult" + result);
                // Worked case: a partial result of 1500 characters with split 0 sends 0..699 and
                // sets split to 700. A later partial of 1600 only shows 700..1599, and a final of
                // 1600 sends 700..1599 in one message.
                int split = QImChatRoomActivity.this.voiceHasSplit;
                // A short final result is sent whole. The 5 is the send type given to
                // OneKeyCremationOchat; the message type stays 1.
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
                    // The unsent tail goes into the hint and voiceContent, so the wave button can
                    // still send it.
                    String rest = result.substring(split + VOICE_MESSAGE_MAX_LENGTH, result.length());
                    QImChatRoomActivity.this.sendMessage(null, sendPart, 5);
                    QImChatRoomActivity.this.tvVoiceHint.setText(rest);
                    QImChatRoomActivity.this.voiceContent = rest;
                    // Moves the split point forward so the next partial result is cut after the
                    // piece just sent.
                    QImChatRoomActivity.this.voiceHasSplit += VOICE_MESSAGE_MAX_LENGTH;
                    QLog.d("VOICE", "2");
                } else if (!QImChatRoomActivity.this.isVoiceCanceled && !TextUtils.isEmpty(result) && isLast) {
                    // A long final result sends everything after the split point as one message,
                    // even when that tail is longer than 700 characters.
                    String sendPart = result.substring(split, result.length());
                    QImChatRoomActivity.this.sendMessage(null, sendPart, 5);
                    QImChatRoomActivity.this.micSpeechChange(false);
                    QLog.d("VOICE", "3");
                    QImChatRoomActivity.this.isVoiceCanceled = true;
                    QImChatRoomActivity.this.voiceContent = null;
                } else if (!QImChatRoomActivity.this.isVoiceCanceled) {
                    QLog.d("VOICE", "4");
                    // Partial results below the next 700-character boundary are only displayed.
                    QImChatRoomActivity.this.tvVoiceHint.setText(result.substring(split, result.length()));
                    QImChatRoomActivity.this.voiceContent = result.substring(split, result.length());
                }
                return handled;
            }

            @Override
            public void onEndOfSpeech() {
                // Logs success and stops the UI listening state; the text itself arrives through
                // getResult.
                QLog.d("VOICE", "onEndOfSpeech");
                QAVLogUtils.sendVoiceTpTextLog("VoiceToTextSuccess");
                QImChatRoomActivity.this.micSpeechChange(false);
            }

            @Override
            public void onError(SpeechError error) {
                // Any recognizer error stops listening first; code 20006 also triggers the
                // pre-Marshmallow record-permission request.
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
     * A non-null SystemShutDown event closes the screen; see handleChatEvent for when it is
     * registered.
     */
    protected class HandleChatEvent {
        public void onEventMainThread(EventBusEvent.SystemShutDown bean) {
            if(bean != null)
                finish();
        }
    }

    /**
     * ACTION_HEADSET_PLUG sends state 1 when a headset is plugged in and 0 when it is removed.
     * Plugging turns the speakerphone off and unplugging turns it back on.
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
     * Updates one item's play icon from the timer messages of playAudioAnimation. what 0, 1 and 2
     * pick a frame, and any other value, such as the 3 sent on stop, shows the last frame.
     */
    class AudioAnimationHandler extends Handler {
        private TextView textView;
        private int mPosition;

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
            // The tag check above assumes the adapter keeps the row position as a numeric string
            // tag on this TextView.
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
     * The caller's bundle is changed in place to carry the controller class name. onNewIntent
     * instantiates it by reflection when it takes its plain session branch.
     */
    public static void startCustomChatRoomActivity(Context context, Bundle bundle, String controllerName) {
        bundle.putString("ChatRoomController", controllerName);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, QImChatRoomActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, an instance already on top receives onNewIntent instead
        // of a new onCreate, so both entry points must parse the same extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.pub_imsdk_layout_chat_room, null);
        setContentView(v);

        // The same guarded registration repeats in onResume, because onPause unregisters the
        // subscriber and nulls it.
        if (handleChatEvent == null) {
            handleChatEvent = new HandleChatEvent();
        }

        if (!EventBus.getDefault().isRegistered(handleChatEvent)) {
            EventBus.getDefault().register(handleChatEvent);
        }


        myHandler = new MyHandler(this);
        fitBangScreen();
        // myBundle is read from the base activity; every read here is null-guarded because
        // launching without extras is allowed.
        if (myBundle != null && myBundle.containsKey("isWindow")) {
            isWindow = myBundle.getBoolean("isWindow");
        }

        if (myBundle != null && myBundle.containsKey("fullChat")) {
            fullChat = myBundle.getString("fullChat");
        }

        // In window mode the grandparent FrameLayout gets a transparent background and a 100 dp
        // top inset. windowModelMarginTop keeps that inset so getContentHeight can subtract it.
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
        // Initial navigation bar guess; MyHandler replaces both values with a measurement once the
        // window has focus.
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
        btnVoiceRecord = (RecordButton) findViewById(R.id.pub_imsdk_voice_record);
        // RecordButton reports back through onRecordStart and onRecordEnd, which this activity
        // implements.
        btnVoiceRecord.setAudioRecord(new MediaRecorderManager());
        btnVoiceRecord.setRecordListener(this);
        btnVoiceSwitch = (ImageView) findViewById(R.id.pub_imsdk_voice_switch);
        emotionRelativeLayout.setEditText(msgInputView);
        mPlayModeNoticeTv = (FontIconTextView) findViewById(R.id.play_mode_notice_tv);
        // One player is reused for every voice message. onDestroy releases it, after which
        // isPlaying catches the exception it throws.
        mMediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mHeadsetReceiver = new HeadsetReceiver();
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here, then released and nulled by setScreenOn and created again by setScreenOff.
        mWakeLock = this.mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "TAG");

        msgTagContainer = (LinearLayout) findViewById(R.id.pub_imsdk_message_tag_container);
        llGuessArea = (LinearLayout) findViewById(R.id.pub_imsdk_guess_erea);
        llVoiceArea = (LinearLayout) findViewById(R.id.pub_imsdk_ll_voice_area);
        wave = (DynamicWaveView) findViewById(R.id.pub_imsdk_voice_wave);
        circleWaveView = (CircleWaveView) findViewById(R.id.pub_imsdk_voice_button);
        waveBackground = (ImageView) findViewById(R.id.pub_imsdk_wave_background);
        tvVoiceHint = (TextView) findViewById(R.id.pub_imsdk_voice_hint);
        llVoiceArea.setVisibility(View.GONE);
        // Lets long partial recognition results scroll inside the hint.
        tvVoiceHint.setMovementMethod(ScrollingMovementMethod.getInstance());

        voiceArrowDown = findViewById(R.id.pub_imsdk_voice_arrow_down);
        voiceCross = findViewById(R.id.pub_imsdk_voice_cross);

        mPopViewBg = findViewById(R.id.pub_imsdk_short_process_bg_layout);
        mPopView = (ShortProcessPopView) findViewById(R.id.pub_imsdk_short_process_pop_view);
        mHorizontalLabelView = (HorizontalLabelView) findViewById(R.id.pub_imsdk_horizontalLabelView);
        mHorizontalLabelView.setContentHeight(LABEL_VIEW_LENGTH);
        mQueneReminderView = (TextView) findViewById(R.id.pub_imsdk_quene_reminder);
        mOrderFloatContener = findViewById(R.id.pub_imsdk_order_float_contener);
        tvOrderTitle = (LinearLayout) mOrderFloatContener.findViewById(R.id.pub_imsdk_order_title);
        tvOrderStatus = (TextView) mOrderFloatContener.findViewById(R.id.pub_imsdk_order_status);
        tvOrderPrice = (TextView) mOrderFloatContener.findViewById(R.id.pub_imsdk_order_price);
        llOrderBodyContainer = (LinearLayout) mOrderFloatContener.findViewById(R.id.pub_imsdk_order_body_container);
        mWebViewWindow = new WebViewWindow(this, findViewById(android.R.id.content));
        // Closing the web window brings back the edit bar, the label bar when tags exist and the
        // expression area, then restores the full list height.
        mWebViewWindow.setDissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                llEditBar.setVisibility(View.VISIBLE);
                mHorizontalLabelView.setVisibility(ArrayUtils.isEmpty(tags) ? View.GONE : View.VISIBLE);
                findViewById(R.id.pub_imsdk_expression_content).setVisibility(View.VISIBLE);
                setMsgListViewHeight(mListViewTotalHeight);
            }
        });

        // The looper must be started before LocalMessageExecutor and the typing handler use it.
        thread = new HandlerThread("typingstatus_thread");
        thread.start();
        localMessageExecutor = new LocalMessageExecutor(thread);
        // When playback finishes the notice hides, audio focus is given back and the proximity
        // screen lock is released.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayModeNoticeTv.setVisibility(View.GONE);
                mAudioManager.abandonAudioFocus(null);
                setScreenOn();
            }
        });

        // Background handler for what 121. The delayed title refresh after a typing notice runs
        // here and hops to the UI thread, because the adapter may only be touched there.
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

        // Two launch forms are read: a serialized MessageListItem from the session list, or loose
        // keys from other entry points. Only the loose form carries initRobotUrl and action.
        if (myBundle != null) {
            MessageListItem item = (MessageListItem) myBundle.getSerializable("MessageListItem");
            if (item != null) {
                sid = item.sessionId;
                picUrl = item.iconUrl;
                sessionType = item.mode;
                nickName = item.nick;
                needRefreshContent = TextUtils.isEmpty(item.content);
                ginfo = item.ginfo;
                notify = item.notify;
            } else {
                // sessiontype defaults to 1 and ginfo to 0 when the keys are absent.
                sid = myBundle.getString("sid");
                picUrl = myBundle.getString("imgurl");
                sessionType = myBundle.getInt("sessiontype", 1);
                nickName = myBundle.getString("nickname");
                ginfo = myBundle.getInt("ginfo", 0);
                initRobotUrl = myBundle.getString("initRobotUrl");
                action = myBundle.getString("action");
            }
            // Called through run() directly, so the write is invoked inline on the UI thread
            // rather than handed to an executor.
            new WriteShowDbTask(getContext(), sid, true).run();

        }

        QLog.d("chatroom sid ", sid);
        // A reflection failure only logs, leaving chatRoomControllerTemp null.
        controller = "com.lantalio.atom.ochat.callcenter.CSController";
        try {
            chatRoomControllerTemp = (ChatRoomController) Class.forName(controller)
                    .newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // finish() only schedules the close, so the rest of onCreate still runs with this session
        // type.
        if (sessionType != 1 && sessionType != 2) {
            finish();
        }
        proxyHandler = new Handler();
        qImGainMessageParam = new QImGainMessageParam();
        // Network results are delivered through proxyHandler, and each callback below still wraps
        // its UI work in runOnUiThread.
        remoteSvcProxy = new RemoteSvcProxy(ImEnv.getContext(), proxyHandler);
        httpRequestHelper = new HttpRequestHelper(getContext(), getV4FragmentManager(), remoteSvcProxy);

        // Image upload callback. On success it rebuilds the pending message body from the first
        // returned image and sends it. On an empty result, a network error or a business error it
        // sets the message status to 2, which the adapter shows as failed.
        imageCallbackAdapter = new GenericNetworkTaskCallback<QImImageUploadResult>(
                QImImageUploadResult.class, remoteSvcProxy) {

            @Override
            protected void onDataArrive(final QImImageUploadResult data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        QLog.d("IMAGEUPLOADER");
                        // No image came back. The message can still be marked failed when extinfo
                        // lets it be identified.
                        if (data.data == null
                                || ArrayUtils.isEmpty(data.data.imgs)) {
                            if (data.data != null && data.data.extinfo != null) {
                                QImUploadPicParam param = remoteSvcProxy.parseFrom(QImUploadPicParam.class, data.data.extinfo.getBytes());
                                if (param != null) {
                                    chatMessageAdapter.updateMessage(param.did, param.send_time, 2, null, null);
                                    chatMessageAdapter.notifyDataSetChanged();
                                }
                            }
                            return;
                        }
                        // Without extinfo the did/send_time pair cannot be recovered, so the
                        // message is left as it is.
                        if (data.data.extinfo == null) {
                            return;
                        }
                        QImUploadPicParam param = remoteSvcProxy.parseFrom(QImUploadPicParam.class, data.data.extinfo.getBytes());
                        if (param == null) {
                            return;
                        }
                        // The message may have been deleted or cleared, for example by
                        // onNewIntent, while the upload was running.
                        QImMessage msg = chatMessageAdapter.getMessage(param.did, param.send_time);
                        if (msg == null) {
                            return;
                        }
                        JsonProcessorBasedFastJson json = new JsonProcessorBasedFastJson();
                        try {
                            // The local path is copied onto the returned image info so the
                            // serialized body still points at the local file.
                            data.data.imgs.get(0).localUrl = msg.localUrl;
                            if (2 == msg.type) {

                                msg.message = new String(json.serialize(data.data.imgs.get(0)), "utf-8");
                            } else if (5 == msg.type) {
                                // Share messages (type 5) take the uploaded URL, url plus o, as
                                // their image and send the whole ShareInfo as JSON.
                                msg.shareInfo.imgurl = data.data.imgs.get(0).url + data.data.imgs.get(0).o;
                                msg.message = new String(json.serialize(msg.shareInfo), "utf-8");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed serialization marks the message failed instead of sending a
                            // half-built body.
                            chatMessageAdapter.updateMessage(param.did, param.send_time, 2, null, null);
                            chatMessageAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Runs only when the body was built, so the message is sent with the
                        // uploaded image data.
                        OneKeyCremationOchat.getInstance().sendMessage(msg, 1);
                    }
                });

            }

            @Override
            protected void onNetError(final AbsConductor errorConductor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The original upload parameters are recovered from the failed request to
                        // find which message to mark.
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

                // The failed state is posted to the UI, then the base class decides how the error
                // is reported.
                return super.handleBizError(errorConductor, result);
            }
        };


        // Voice upload callback. It works like the image one, but rebuilds VoiceInfo from the
        // duration and file name in extinfo plus the returned files, then sends the message.
        voiceCallbackAdapter = new GenericNetworkTaskCallback<QImVoiceUploadResult>(
                QImVoiceUploadResult.class, remoteSvcProxy) {

            @Override
            protected void onDataArrive(final QImVoiceUploadResult data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QLog.d("VoiceUPLOADER");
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
                        // Unlike the image path, the message found here is used without a null
                        // check.
                        QImMessage msg = chatMessageAdapter.getMessage(param.did, param.send_time);
                        JsonProcessorBasedFastJson json = new JsonProcessorBasedFastJson();
                        try {
                            QImMessage.VoiceInfo voiceInfo = new QImMessage.VoiceInfo();
                            msg.voiceInfo = voiceInfo;
                            msg.voiceInfo.duration = param.duration;
                            msg.voiceInfo.fileName = param.fileName;
                            msg.voiceInfo.files = data.data.files;
                            msg.message = new String(json.serialize(msg.voiceInfo), "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The send happens even when building the body threw, since the catch only
                        // logs.
                        OneKeyCremationOchat.getInstance().sendMessage(msg, 1);
                    }
                });

            }

            @Override
            protected void onNetError(final AbsConductor errorConductor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Network and business errors both set status 2 on the pending voice
                        // message.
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


        // Avatar map shared with the adapter. Single chats seed it with the peer; group chats fill
        // it when loadSessionInfoAsync returns.
        iConMap = new HashMap<String, QImGetSessionInfoResult.QImSessionMember>();
        qImGetSessionInfoResult = new QImGetSessionInfoResult();
        // The cached session info stands in until the network result replaces it.
        qImGetSessionInfoResult.data = LocalStore.getSessionInfo(sid);

        // Only group sessions (type 2) look up guess suggestions as the user types.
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
                    // Every edit clears the old suggestions; a non-empty input starts a new lookup
                    // whose reply repopulates the area.
                    removeGuess();
                    if (s.length() > 0) {
                        loadGuessAsync(s.toString());
                    }
                }


            });

        } else {
            // For single chats the peer's avatar and name come from the launch data, so incoming
            // bubbles render before session info arrives.
            QImGetSessionInfoResult.QImSessionMember sessionMember = new QImGetSessionInfoResult.QImSessionMember();
            sessionMember.img = picUrl;
            sessionMember.id = sid;
            sessionMember.name = nickName;
            iConMap.put(sid, sessionMember);
        }

        // These requests run in parallel; their results arrive later through callbacks.
        loadSessionInfoAsync();
        // With a robot URL the failed-message load is deferred to the robot response's
        // onDataArrive, so the robot's label bar is set before history starts.
        if (!TextUtils.isEmpty(initRobotUrl)) {
            loadInitRobotAsync();
            saveOrderLog();
        } else {
            // Starts the startup chain: failed sends first, then the latest page from the server
            // in onFetchComplete.
            localMessageExecutor.fetchSendFailedMessage(sid);
        }
        // Sends the start-session request for the current sid.
        startSession();
        // Heights cached by an earlier screen let panels size the list before the keyboard has
        // ever been measured here.
        mListViewHeight = LocalStore.getListViewHeight();
        mListViewTotalHeight = LocalStore.getListViewTotalHeight();
        mVisibleHeight = LocalStore.getKeyBoardHeight();
        // A tap or fling on the input closes the panels and voice area. Every callback returns
        // false, so the EditText still handles the touch itself.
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
        // The detector is fed from the input's touch listener, so only touches on the input reach
        // it.
        msgInputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });


        // Local broadcasts deliver message events, score submissions, image-refresh completion and
        // web-window height changes. They are unregistered in onDestroy.
        messageBroadcastReceiver = new MessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MESSAGE_NOTIFIED");
        intentFilter.addAction("android.intent.action.MESSAGE_SCORE_SUBMIT");
        intentFilter.addAction("action_image_done");
        intentFilter.addAction("im-mob_im-updateheight");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(messageBroadcastReceiver, intentFilter);
        // Stores the avatar URL for this session.
        LocalStore.savePic(sid, picUrl);
        msgListView.setOnItemLongClickListener(this);
        msgSendBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        expressionBtn.setOnClickListener(this);
        btnPicture.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        // The activity is the adapter's click and long-click listener, so bubble taps reach
        // onClick and onLongClick with the row position in the view tag.
        chatMessageAdapter = new QImChatMessageAdapter(this, iConMap, this, this, remoteSvcProxy);
        msgInputView.setOnClickListener(this);
        btnVoiceSwitch.setOnClickListener(this);
        circleWaveView.setOnClickListener(this);
        voiceArrowDown.setOnClickListener(this);
        voiceCross.setOnClickListener(this);
        chatMessageAdapter.setShowNickName(false);
        chatMessageAdapter.setEditAtText(msgInputView, 2 == sessionType);
        msgListView.setAdapter(chatMessageAdapter);

        // From here on, local fetch results reach onFetchComplete.
        localMessageExecutor.setCallback(this);

        // Window mode uses a custom title bar: the left item opens the full chat, if a scheme was
        // given, and finishes; the right item closes with the slide-out animation.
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
                    finish();
                    overridePendingTransition(0, QimNotificationManager.getInstance(QunarIMApp.getContext()).slideOutBottom());
                    QAVLogUtils.setUELog(QImChatRoomActivity.this, "QIM_LOG_ADR_FLOAT_CLOSE" + QAVLogConstants.logInfo("OCHAT", sid));
                }
            });
            mChatCancleItem.setCustomViewTypeItem(chatCancleView);

            // Falls back to a fixed display name when the launch data has none.
            if (TextUtils.isEmpty(nickName)) {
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

            // setBackground needs API 16; older devices use the deprecated setter.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                getTitleBar().setBackground(getResources().getDrawable(R.drawable.pub_imsdk_chatwindow_title_bg));
            } else {
                getTitleBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.pub_imsdk_chatwindow_title_bg));
            }

        } else {
            // The session-info icon starts hidden; switchChatType shows it as an end-chat button
            // when a click action asks for it.
            mTitleSessionInfoIcon = new QImTitleBarItem(this);
            mTitleSessionInfoIcon.setVisibility(View.GONE);
            setTitleBar("收取中...", true, new QImTitleBarItem[]{mTitleSessionInfoIcon});
            getTitleBar().setBackIconResource(R.drawable.pub_imsdk_back_arrow);
            getTitleBar().setTitleBarStyle(4);
        }
        // Asks the connection layer to connect and marks the session read locally before any
        // history arrives.
        OneKeyCremationOchat.getInstance().tryConnect();
        localMessageExecutor.markAllMessageRead(sid);
        // Input is capped at 4000 characters, with a toast when the limit is hit.
        EditUtils.lengthFilter(getContext(), msgInputView,
                4000, "输入过长");
        // Switches the more button and the send button on empty or non-empty input, and throttles
        // typing notices (t 61). A notice goes out on the first change, then only when over one
        // second has passed since the previous change and the length differs and is not zero.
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
                // An empty input shows the more button; any text shows send.
                if (msgInputView.getText().length() == 0) {
                    moreBtn.setVisibility(View.VISIBLE);
                    msgSendBtn.setVisibility(View.GONE);
                } else {
                    moreBtn.setVisibility(View.GONE);
                    msgSendBtn.setVisibility(View.VISIBLE);
                }
                final  long currentTime = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                final int length = msgInputView.getText().length();
                // The first change only records the starting length for the throttle comparison.
                if (inputLength == 0) {
                    inputLength = length;
                }
                // The first change after opening always sends a notice, provided there is no
                // controller or the controller's hasTyping() is true.
                if (inputTime == 0) {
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
                    // Example: typing at 08.000 s and again at 09.500 s with the length going from
                    // 3 to 5 sends a notice. A change at 09.700 s does not, because only 200 ms
                    // have passed since 09.500 s.
                    if (currentTime - inputTime > 1000) {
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
                    // The timestamp and length advance on every change, so the one-second gap is
                    // measured from the last keystroke, not from the last notice.
                    inputTime = currentTime;
                    inputLength = length;
                }
            }
        });



        // Detects the soft keyboard from the gap between the root height and the visible frame,
        // stores the heights and resizes the list. It runs on every layout pass of the window.
        msgSendBtn.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        QLog.d("onGlobalLayout");
                        Rect rect = new Rect();
                        msgSendBtn.getWindowVisibleDisplayFrame(rect);
                        // Example: root 2000 px, visible frame 0..1100 gives 900. With no
                        // navigation bar and a 60 px status bar, size is 840, so the keyboard is
                        // taken as shown and the list gets the total height minus 840.
                        int extraHeight = isExistNavigationBar ? navigationBarHeight : 0;
                        int size = msgSendBtn.getRootView().getHeight() - (rect.bottom - rect.top) - extraHeight;

                        int statusBarHeight = 0;

                        // The status bar height is read from the platform dimension by name; when
                        // it is not found it counts as 0.
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                        size = size - statusBarHeight;

                        mListViewTotalHeight = getListViewTotalHeight();
                        // A remembered keyboard height keeps the keyboard list height in step with
                        // a new total height even when no keyboard is up now.
                        if (mVisibleHeight > 100) {
                            mListViewHeight = mListViewTotalHeight - mVisibleHeight;
                        }
                        // Gaps of 100 px or less are treated as no keyboard, which absorbs small
                        // insets.
                        if (size > 100) {
                            QLog.d("size > 100");
                            mVisibleHeight = size;
                            isChangeInput = false;
                            mListViewHeight = mListViewTotalHeight - size;

                            LocalStore.saveKeyBoardHeight(mVisibleHeight);
                            LocalStore.saveListViewTotalHeight(mListViewTotalHeight);
                            LocalStore.saveListViewHeight(mListViewHeight);
                            setMsgListViewHeight(mListViewHeight);

                        }

                        // The static flag follows the measurement, overriding what showKeyBoard or
                        // hideKeyBoard last set.
                        isKeyBoardShow = size > 100;
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                        // 键盘隐藏是关闭键盘，表情和功能框都关闭，但是要判断之前键盘是否有起过
                        if (size == 0
                                && !isVoiceShow
                                && !isExpressionShow
                                && !isFunctionShow) {
                            // Only a change from a keyboard to no keyboard, with no panel or voice
                            // area open, restores the full list and hides both panels.
                            if (mPreHeightDiff > 0) {
                                setMsgListViewHeight(mListViewTotalHeight);
                                isKeyBoardShow = false;
                                llExpressionList.setVisibility(View.GONE);
                                llFunctionList.setVisibility(View.GONE);
                            }
                        }

                        // Remembered for the next pass so only a real transition restores the full
                        // height.
                        mPreHeightDiff = size;
                    }
                });

        // Shares and relayed messages passed by the caller are sent immediately, after the adapter
        // exists.
        if (myBundle != null) {
            ArrayList<QImShareMsg> shareMsgs = (ArrayList<QImShareMsg>) myBundle.getSerializable(QImShareMsg.TAG);
            sendShares(shareMsgs);
            ArrayList<QImMessage> relayMsgs = (ArrayList<QImMessage>) myBundle.getSerializable("relay");
            sendTransmittedMessages(relayMsgs);
        }

        // An optional click action from the launcher runs once, with source 3.
        if (!TextUtils.isEmpty(action)) {
            QImMessage.ClickAction clickAction = JsonProcessorBasedFastJson.deserializeStatic(action, QImMessage.ClickAction.class);
            ClickActionUtils.dealAction(getContext(), clickAction, 3);
        }
        // Asks the connection layer for deletions newer than the locally stored session version;
        // the ack comes back as broadcast 25.
        OneKeyCremationOchat.getInstance().fetchDeleteMsg(LocalStore.getSessionVersion(sid), sid);
        // The location button is hidden when the application declares no meta-data entries at all.
        PackageManager packageManager = getContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (null == applicationInfo.metaData) {
                btnLocation.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Load-more, scroll and label listeners are attached last, after the adapter is set.
        initListener();
        if (isWindow) {
            QAVLogUtils.setUELog(this, "QIM_LOG_ADR_FLOAT_SHOW" + QAVLogConstants.logInfo("OCHAT", sid));

        }
        // elapsedRealtime counts elapsed time, not CPU time of the calling thread.
        windowShowStart = SystemClock.elapsedRealtime();
        // Keeps the web window's height in step with the keyboard: the keyboard height when shown,
        // 0 when hidden.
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

    /**
     * Closes voice and both panels. When no keyboard is up and a keyboard list height was
     * recorded, it restores the full list height after 80 ms so the panels have collapsed before
     * measuring.
     */
    private void restoreDefaultStaste() {
        isExpressionShow = false;
        isFunctionShow = false;
        closeVoice();
        changeExpressionBtnStat();
        changeFunctionListStat();
        if (!isKeyBoardShow && mListViewHeight != 0) {
            msgInputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMsgListViewHeight(getListViewTotalHeight());
                }
            }, 80);
        }
    }

    /**
     * 获取订单号码
     */
    private void saveOrderLog() {
        // Example: an initRobotUrl whose decoded query has chatData={"orderNo":"A1"} sets mOrderNo
        // to A1. Missing or malformed data only logs and leaves it unchanged.
        try {
            String decode = URLDecoder.decode(initRobotUrl, "UTF-8");
            Uri uri = Uri.parse(decode);
            String str = uri.getQueryParameter("chatData");
            if (!TextUtils.isEmpty(str)) {
                JSONObject json = JSONObject.parseObject(str);
                String orderNo = json.getString("orderNo");
                mOrderNo = orderNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The timer starts even when no order number was found; onDestroy logs only when both are
        // present.
        orderStartTime = SystemClock.elapsedRealtime();

    }




    /**
     * 页面监听器
     */
    private void initListener() {
        // Load-more first reveals history held back by the first page. Otherwise it asks the local
        // store for the ten ids just below the oldest shown message.
        msgListView.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoad(AdapterView<?> parent) {
                // Held-back history is shown at once under a divider and no fetch is made.
                if (chatMessageAdapter.hasHistoryMessages()) {
                    msgListView.loadMore(true);
                    chatMessageAdapter.showHistoryMessages(getContext().getResources()
                            .getString(R.string.pub_imsdk_history_msg_divide));
                    msgListView.onLoadComplete();
                }else{
                    // With an empty list there is no anchor id, so nothing is fetched.
                    QImMessage tempMsg = null;
                    if(!ArrayUtils.isEmpty(chatMessageAdapter.getMessages())){
                        tempMsg = chatMessageAdapter.getMessages().get(0);
                    }
                    if(tempMsg != null){
                        // Example: oldest msgId 25 gives end 24 and start 15, so ids 15..24 are
                        // requested. A msgId of 5 gives start 1.
                        long end = tempMsg.msgId - 1;
                        // msgId 1 means the start of the conversation has been reached. A
                        // synthesized divider row has msgId 0, so end is -1 and the range check
                        // below skips the fetch.
                        if(end == 0){
                            msgListView.onLoadNoHistory();
                            return;
                        }
                        // 每次最多加载10条历史消息
                        long start = Math.max(end - 10 + 1, 1);
                        // Results arrive in onFetchComplete as a type 2 result.
                        if(end >= start) {
                            localMessageExecutor.fetchOnLoadMessage(sid, start, end);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                msgListView.getLastVisiblePosition();
                // The floating order header appears once the flagged order message has scrolled
                // above the first visible row, and hides when it comes back.
                int targetOrderPosition = chatMessageAdapter.getTargetOrderPosition();
                if (chatMessageAdapter.isShowFloatOrder() && targetOrderPosition > 0) {
                    // Header views are counted because firstVisibleItem includes them while
                    // targetOrderPosition is an adapter index.
                    if (msgListView.getHeaderViewsCount() + targetOrderPosition < firstVisibleItem) {
                        LogUtil.i("hql","展示浮层！！！");
                        // Guards against a stale target after the list was cleared.
                        if (targetOrderPosition < chatMessageAdapter.getCount()){
                            QImMessage qImMessage = (QImMessage) chatMessageAdapter.getItem(targetOrderPosition);
                            // Fills and fades in the header only when it is not already on screen,
                            // so repeated scroll callbacks do not restart the animation.
                            if (qImMessage != null && !mOrderFloatContener.isShown()) {
                                setFloatHeaderData(qImMessage);
                                mOrderFloatContener.setVisibility(View.VISIBLE);
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                                alphaAnimation.setDuration(400);
                                mOrderFloatContener.startAnimation(alphaAnimation);
                                QLog.d("onScroll","show order float!");
                            }
                        }
                    }else{
                        LogUtil.i("hql","隐藏浮层");
                        mOrderFloatContener.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollChanged() {
                // Scroll-change events also reveal held-back history, the same way load-more does.
                if (chatMessageAdapter.hasHistoryMessages()) {
                    chatMessageAdapter.showHistoryMessages(getContext().getResources()
                            .getString(R.string.pub_imsdk_history_msg_divide));
                    msgListView.onLoadComplete();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Deferred image refreshes are applied only when scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isHasImageRefreshDone) {
                        chatMessageAdapter.notifyDataSetChanged();
                        isHasImageRefreshDone = false;
                    }
                }
            }


        });
        // Tag clicks run the label's click action with source 2 and log the click.
        // loadInitRobotAsync later replaces this listener with one that does not log.
        mHorizontalLabelView.setListener(new HorizontalLabelView.OnLabelListener() {

            @Override
            public void OnLabelClick(Label label) {
                if (label != null) {
                    ClickActionUtils.dealAction(getContext(), label.clickAct, 2);
                    QAVLogHelper.logTagClick(label.text);
                }
            }

        });
    }

    /**
     * 实测ListView高度（软键盘与标签都隐藏）
     */
    private int getListViewTotalHeight() {
        // List height with nothing open: the content height minus the 51 dp edit bar. The root,
        // title and status values read first do not change the result.
        View rootView = msgSendBtn.getRootView();
        int rootViewHeight = rootView.getHeight();
        int titleBarHeight = getTitleBar().getHeight();
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // 状态栏高度
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        // 内容高度减去底部输入栏
        return getContentHeight() - HTIGHT_EDITI_LINEAR;
    }

    private int getContentHeight() {
        // Example: root 2200 px, title 150, status 70, navigation bar 120, not in window mode
        // gives 1860. In window mode the 100 dp top inset is also subtracted.
        View rootView = msgSendBtn.getRootView();
        int rootViewHeight = rootView.getHeight();
        int titleBarHeight = getTitleBar().getHeight();
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // 状态栏高度
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        // 根视图高度减去状态栏、标题栏、虚拟按键栏和窗口模式的上边距
        return rootViewHeight - titleBarHeight - statusBarHeight - (isExistNavigationBar ? navigationBarHeight : 0) - (isWindow ?windowModelMarginTop : 0);
    }

    private void fitBangScreen() {
        // Adjusts the status bar for the keyboard and sets a white bar with dark text on API 23
        // and above, and a black bar below that, where the text colour cannot be changed.
        ImmersiveStatusBarUtils.adaptShowKeyboard(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, Color.WHITE);
            ImmersiveStatusBarUtils.setStatusBarTextColor(this, false);
        } else {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, Color.BLACK);
        }

    }

    /**
     * 初始化语音识别、合成的操作
     */
    private void initVoice() {
        //语音权限
        permissionsManager = new PermissionsManager(this);
        // Runs on every onResume, because onPause cancels and destroys the recognizer.
        speechRecognizer = new IflytekManager().initParameter(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus is recorded for showKeyBoardFromClickAction. Every time focus is gained the
        // navigation bar is measured again.
        this.mHasFocus = hasFocus;
        if (hasFocus) {
            calculateNavBar();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 获取可见区域，交给handler判断是否有虚拟按键及其高度
     */
    private void calculateNavBar() {
        // The frame is read on the pool thread and posted to myHandler as what 1000 with the Rect
        // as obj.
        if (msgListView == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Rect frame = new Rect();
                msgListView.getWindowVisibleDisplayFrame(frame);
                Message message = Message.obtain();
                message.obj = frame;
                message.what = 1000;
                myHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pop views close first and then fall through to the checks below; an open web window only
        // closes and keeps the screen.
        if (isSpWindowShowing()) {
            mPopView.clickedCancelBtn();
            setShortProcessWindowClosed();
        }
        if (isH5WindowShow()) {
            mWebViewWindow.sendCancelAct();
            closeH5Window();
        } else if (isWindow) {
            finish();
            overridePendingTransition(0,
                    QimNotificationManager.getInstance(QunarIMApp.getContext()).slideOutBottom());
        } else {
            // A confirmed exit returns the last message text if requested, then hands the exit to
            // the controller when there is one, or leaves normally and goes home when no screen is
            // left on the stack.
            if (hasConfirm) {
                Bundle b = new Bundle();
                // needRefreshContent means the calling list had no preview text, so the last
                // bubble's text is sent back under "content".
                if (chatMessageAdapter != null && needRefreshContent) {
                    if (chatMessageAdapter.getCount() > 0) {
                        QImMessage qImMessage = (QImMessage) chatMessageAdapter
                                .getItem(chatMessageAdapter.getCount() - 1);
                        String lastMessage = IMBusinessUtils.getMessageContent(qImMessage);
                        b.putString("content", lastMessage);
                    }
                }
                setResult(RESULT_OK, new Intent().putExtras(b));
                // With a controller, the controller decides how to leave; super.onBackPressed is
                // not called here.
                if (chatRoomController != null) {
                    chatRoomController.onExitChatRoom(getContext());
                } else {
                    super.onBackPressed();
                    try {
                        // Going back home keeps the app from closing to nothing when this was the
                        // last screen.
                        if (QApplication.getStackCount() < 1) {
                            ImEnv.getInstance().backToHome(getContext());
                        }
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                }
            } else {
                // An unconfirmed exit with network asks the server whether a human agent or a
                // queue is active; the dialogs in loadCSCheckAsync decide.
                if (isNetConnected()) {
                    loadCSCheckAsync();
                } else {
                    // Offline there is nothing to confirm, so the screen leaves right away.
                    hasConfirm = true;
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Returns false when the service call fails or there is no active network.
     */
    private boolean isNetConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) QApplication.getContext().getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            // isAvailable reports the network as usable, not that it is connected.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isAvailable();
            }
        } catch (Exception e) {
            QLog.e("CONNECTIVITY_SERVICE ERROR");
        }
        return false;
    }

    /**
     * The relayed messages are changed in place. Each gets this user as sender, the current sid, a
     * new did and the current time, then is sent and appended in order.
     */
    private void sendTransmittedMessages(ArrayList<QImMessage> msgs) {
        if (ArrayUtils.isEmpty(msgs)) {
            return;
        }

        showToast("已转发");
        long lastSendTime;
        QImMessage previous, cMessage;
        for (QImMessage qImMessage : msgs) {
            cMessage = qImMessage;
            // isRelay marks these so their acks do not trigger a gap fetch.
            cMessage.from = IMBusinessUtils.getImUid();
            cMessage.to = sid;// 对方id
            cMessage.isRelay = true;
            cMessage.did = genSendId();// 发送id
            cMessage.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
            previous = chatMessageAdapter.getLastestMessage();
            // The time label shows only when TimeIndicator allows it for the gap to the previous
            // bubble. 0 is used when the list is empty.
            lastSendTime = previous == null ? 0 : previous.send_time;
            cMessage.showTime = TimeIndicator.canShow(lastSendTime, cMessage.send_time) ? 1 : 0;
            // 通知发送线程，有消息需要发送
            OneKeyCremationOchat.getInstance().sendMessage(cMessage, 1);

            //消息体加入消息列表
            chatMessageAdapter.addMessage(cMessage);
            chatMessageAdapter.notifyDataSetChanged();
            msgListView.setSelection(msgListView.getCount() - 1);
        }
    }

    /**
     * Share type 1 sends text at once. Type 2 uploads an image and sends it in the upload
     * callback. Type 5 builds a share card and uploads its image first when there is one. Other
     * types are skipped.
     */
    private void sendShares(ArrayList<QImShareMsg> shareList) {
        if (shareList != null) {
            for (QImShareMsg qImShareMsg : shareList) {
                QImMessage cMessage = new QImMessage();
                // Each case builds its own status 1 message with a fresh did and send_time.
                switch (qImShareMsg.tp) {
                    case 1:
                        cMessage.from = IMBusinessUtils.getImUid();
                        cMessage.to = sid;
                        cMessage.did = genSendId();
                        cMessage.type = 1;
                        cMessage.message = qImShareMsg.content;
                        cMessage.status = 1;
                        cMessage.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                        // The latest message is read before this one is added, so the time label
                        // is computed against the previous bubble.
                        QImMessage previous = chatMessageAdapter.getLastestMessage();
                        long lastSendTime = previous == null ? 0 : previous.send_time;
                        cMessage.showTime = TimeIndicator.canShow(lastSendTime, cMessage.send_time) ? 1 : 0;
                        OneKeyCremationOchat.getInstance().sendMessage(cMessage, 1);
                        //消息体加入消息列表
                        chatMessageAdapter.addMessage(cMessage);
                        chatMessageAdapter.notifyDataSetChanged();
                        msgListView.setSelection(msgListView.getCount() - 1);
                        break;
                    case 2:
                        cMessage.from = IMBusinessUtils.getImUid();
                        cMessage.to = sid;
                        cMessage.did = genSendId();
                        cMessage.type = 2;
                        cMessage.status = 1;
                        cMessage.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                        previous = chatMessageAdapter.getLastestMessage();
                        lastSendTime = previous == null ? 0 : previous.send_time;
                        cMessage.showTime = TimeIndicator.canShow(lastSendTime, cMessage.send_time) ? 1 : 0;
                        cMessage.localUrl = qImShareMsg.imgPath;
                        QImUploadPicParam uploadPicParam = new QImUploadPicParam();
                        uploadPicParam.did = cMessage.did;
                        uploadPicParam.send_time = cMessage.send_time;
                        // The returned path replaces localUrl, and that file is the one measured
                        // next.
                        cMessage.localUrl = UploadUtils.sendImageRequest(cMessage.localUrl, imageCallbackAdapter,
                                remoteSvcProxy, uploadPicParam, true);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // 这个isjustdecodebounds很重要
                        options.inJustDecodeBounds = true;
                        // Only the bounds are decoded, so the bubble can be sized without loading
                        // the bitmap.
                        BitmapFactory.decodeFile(cMessage.localUrl, options);
                        cMessage.picHeight = options.outHeight;
                        cMessage.picWidth = options.outWidth;
                        //消息体加入消息列表
                        chatMessageAdapter.addMessage(cMessage);
                        chatMessageAdapter.notifyDataSetChanged();
                        msgListView.setSelection(msgListView.getCount() - 1);
                        break;
                    // Share cards carry title, text, image and jump URL. The local image path is
                    // stored twice, on the card and on the message.
                    case 5:
                        cMessage.from = IMBusinessUtils.getImUid();
                        cMessage.to = sid;
                        cMessage.did = genSendId();
                        cMessage.type = 5;
                        cMessage.status = 1;
                        cMessage.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                        previous = chatMessageAdapter.getLastestMessage();
                        lastSendTime = previous == null ? 0 : previous.send_time;
                        cMessage.showTime = TimeIndicator.canShow(lastSendTime, cMessage.send_time) ? 1 : 0;
                        cMessage.shareInfo = new QImMessage.ShareInfo();
                        cMessage.shareInfo.content = qImShareMsg.content;
                        cMessage.shareInfo.title = qImShareMsg.title;
                        cMessage.shareInfo.imgurl = qImShareMsg.imgPath;
                        cMessage.shareInfo.jmpurl = qImShareMsg.jmpurl;
                        cMessage.shareInfo.localUrl = qImShareMsg.imgPath;
                        // The upload callback replaces imgurl with the uploaded URL before
                        // sending.
                        cMessage.localUrl = qImShareMsg.imgPath;

                        QImUploadPicParam uploadPicParam1 = new QImUploadPicParam();
                        uploadPicParam1.did = cMessage.did;
                        uploadPicParam1.send_time = cMessage.send_time;
                        // 有图片时先上传图片，否则直接发送
                        if (cMessage.shareInfo.imgurl != null) {
                            cMessage.localUrl = UploadUtils.sendImageRequest(cMessage.shareInfo.imgurl, imageCallbackAdapter,
                                    remoteSvcProxy, uploadPicParam1, false);
                        } else {
                            JsonProcessorBasedFastJson jsonHelper = new JsonProcessorBasedFastJson();
                            try {
                                cMessage.message = new String(jsonHelper.serialize(cMessage.shareInfo), "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            OneKeyCremationOchat.getInstance().sendMessage(cMessage, 1);
                        }
                        //消息体加入消息列表
                        chatMessageAdapter.addMessage(cMessage);
                        chatMessageAdapter.notifyDataSetChanged();
                        msgListView.setSelection(msgListView.getCount() - 1);
                        break;
                }

            }
        }

    }

    /**
     * 网络请求初始化robot
     */
    private void loadInitRobotAsync() {
        // 启动机器人数据拉取线程，拉取机器人场景数据
        remoteSvcProxy.sendGetAsync(this.initRobotUrl,
                new GenericNetworkTaskCallback<QImInitRobotResult>(QImInitRobotResult.class, remoteSvcProxy) {

                    // A failed robot request does nothing, so the failed-message load never starts
                    // in that case.
                    @Override
                    protected void onNetError(AbsConductor conductor) {
                    }

                    @Override
                    protected void onDataArrive(QImInitRobotResult entity) {
                        // Starts the failed-message and history chain that onCreate skipped in
                        // robot mode.
                        localMessageExecutor
                                .fetchSendFailedMessage(sid);
                        // Bottom buttons from the robot response become the label bar; a response
                        // without buttons leaves the bar hidden.
                        if (entity != null && entity.ret && entity.data != null && !ArrayUtils.isEmpty(entity.data.bottomButtons)) {
                            mHorizontalLabelView.setVisibility(View.VISIBLE);
                            // The label bar's height is subtracted by setMsgListViewHeight, so the
                            // list is resized for whichever state the keyboard is in.
                            if (isKeyBoardShow) {
                                setMsgListViewHeight(mListViewHeight);
                            } else {
                                setMsgListViewHeight(mListViewTotalHeight);
                            }
                            // Replaces the listener from initListener; label clicks from here on
                            // do not log.
                            mHorizontalLabelView.setListener(new HorizontalLabelView.OnLabelListener() {
                                @Override
                                public void OnLabelClick(Label label) {
                                    if (label != null) {
                                        ClickActionUtils.dealAction(QImChatRoomActivity.this.getContext(),label.clickAct,2);
                                    }
                                }
                            });
                            // The labels are kept in tags, so closing pop and web windows can
                            // decide whether to show the bar again.
                            tags = converseButtonsToLabels(entity.data.bottomButtons);
                            mHorizontalLabelView.setData(tags);
                            msgTagContainer.requestLayout();
                        }
                    }
                });
    }

    /**
     * 将数据结果进行转换
     * @param converseButtons
     * @return
     */
    private List<Label> converseButtonsToLabels(
            ArrayList<QImInitRobotResult.BottomButtonInfo> converseButtons) {
        // Returns null rather than an empty list for empty input. Each button's click action is
        // required, because its actType is read.
        List<Label> labellist = null;
        if (!ArrayUtils.isEmpty(converseButtons)) {
            labellist = new LinkedList<Label>();
            for (QImInitRobotResult.BottomButtonInfo buttonInfo : converseButtons) {
                Label labelItem = new Label();
                labelItem.type = buttonInfo.clickAct.actType;
                labelItem.clickAct = buttonInfo.clickAct;
                labelItem.text = buttonInfo.buttonText;
                labelItem.icon = buttonInfo.imgUrl;
                labellist.add(labelItem);
            }
        }
        return labellist;
    }

    /**
     * 将消息tag转化为标签对象，返回标签对象
     * @param data
     * @return
     */
    private List<Label> converseTagsToLabels(ArrayList<QImMessage.Tags> data) {
        // Same mapping as for robot buttons, plus borderLightUp as the checked state; null for
        // empty input.
        List<Label> labellist = null;
        if (!ArrayUtils.isEmpty(data)) {
            labellist = new LinkedList<Label>();
            for (QImMessage.Tags tag : data) {
                Label labelItem = new Label();
                labelItem.type = tag.clickAct.actType;
                labelItem.text = tag.buttonText;
                labelItem.icon = tag.imgUrl;
                labelItem.clickAct = tag.clickAct;
                labelItem.checked = tag.borderLightUp;
                labellist.add(labelItem);
            }
        }
        return labellist;
    }


    private void onChatEnd() {
        ChatRoomController ctrl = chatRoomControllerTemp;
    }


    /**
     * 移除猜测区域
     */
    private void removeGuess() {
        // Clears the suggestion views and hides the area so it takes no space in the touch test of
        // isShouldHideInput.
        llGuessArea.removeAllViews();
        llGuessArea.setVisibility(View.GONE);
    }

    private void loadGuessAsync(String search) {
        // The URL is hostUrl with its last two characters removed, plus guessInput.do. bizSesId
        // and the typed text are appended URL-encoded.
        String url = "";
        if (ImEnv.getInstance().isRelease()) {
            url = ImEnv.getInstance().hostUrl().substring(0, ImEnv.getInstance().hostUrl().length() - 2) + "guessInput.do";
        } else {
            url = ImEnv.getInstance().hostUrl().substring(0, ImEnv.getInstance().hostUrl().length() - 2) + "guessInput.do";
        }
        // Adds '?' or '&' depending on whether the base already has a query.
        if (url.contains("?")) {
            try {
                url += "&bizSesId=" + URLEncoder.encode(sid, "Utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                url = url + "?bizSesId=" + URLEncoder.encode(sid, "Utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The search text always uses '&', because bizSesId was appended just before it.
        try {
            url += "&userSearch=" + URLEncoder.encode(search, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Network errors are ignored; the area just stays empty.
        remoteSvcProxy.sendGetAsync(url, new GenericNetworkTaskCallback<QImGuessResult>(QImGuessResult.class, remoteSvcProxy) {
            @Override
            protected void onDataArrive(final QImGuessResult data) {
                runOnUiThread(new Runnable() {//deal with result on UI thread
                    @Override
                    public void run() {
                        // Every reply clears old items first, so only the latest reply stays
                        // visible.
                        removeGuess();
                        if (data != null && data.ret && data.data != null && !ArrayUtils.isEmpty(data.data.result)) {
                            // The input may have been cleared while the request ran; stale
                            // suggestions are then dropped.
                            if (msgInputView.getText().length() == 0){
                                return;
                            }
                            llGuessArea.setVisibility(View.VISIBLE);
                            for (final QImGuessResult.GuessInfo guessInfo : data.data.result) {
                                String text = guessInfo.text;
                                if (!TextUtils.isEmpty(text)) {
                                    SpannableStringBuilder builder = new SpannableStringBuilder(guessInfo.text);
                                    if (!TextUtils.isEmpty(data.data.userSearch)) {
                                        // offset of the remaining text within the full guess text
                                        int offset = 0;
                                        // Example: guess "abcab" with search "ab" colours 0..2
                                        // first. The remaining text "cab" gives the next match at
                                        // 2 + 1 = 3, which colours 3..5.
                                        while (text.contains(data.data.userSearch)) {
                                            int start = offset + text.indexOf(data.data.userSearch);
                                            builder.setSpan(
                                                    new ForegroundColorSpan(getResources().getColor(R.color.pub_imsdk_titlebar_background_color)),
                                                    start,
                                                    start + data.data.userSearch.length(),
                                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            offset = start + data.data.userSearch.length();
                                            // The scanned text shrinks after each match while
                                            // offset keeps positions in full-text coordinates.
                                            text = text.substring(text.indexOf(data.data.userSearch) + data.data.userSearch.length());
                                        }
                                    }

                                    GuessItem item = new GuessItem(getContext());
                                    item.setData(builder);
                                    item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Choosing a suggestion runs its action with source 6,
                                            // clears the input and closes the area.
                                            ClickActionUtils.dealAction(getContext(), guessInfo.clickAct, 6);
                                            msgInputView.setText("");
                                            removeGuess();
                                        }
                                    });
                                    llGuessArea.addView(item);
                                }
                            }
                        }
                        llGuessArea.requestLayout();
                    }
                });
            }

            @Override
            protected void onNetError(AbsConductor conductor) {
            }
        });
    }

    private void loadCSCheckAsync() {
        // The server answer decides the exit. A HUMAN session asks to end and rate or to leave for
        // now, a queued user (isInQueue "1") asks to quit the queue or leave, and anything else
        // finishes at once.
        QImCSCheckParam qImCSCheckParam = new QImCSCheckParam();
        qImCSCheckParam.sId = QImChatRoomActivity.sid;
        httpRequestHelper.getRemoteSvcProxy().sendAsync(QImServiceMap.IM_CS_CHECk, qImCSCheckParam, httpRequestHelper.new GenericPageTaskCallback<QImCSCheckResult>(QImCSCheckResult.class, 1, false) {
            @Override
            protected void onDataArrive(final QImCSCheckResult data) {
                // An empty answer closes the screen directly, bypassing onBackPressed.
                if (data == null || data.data == null) {
                    finish();
                } else {
                    // The returned actual session id becomes the static actualSid before any
                    // dialog is shown.
                    QImChatRoomActivity.setActualSid(data.data.actualSessionId);
                    // The dialogs cannot be cancelled, so the user must pick one option.
                    if ("HUMAN".equalsIgnoreCase(data.data.sessionType)) {
                        PPLogUtils.sendOtherActionShow(QApplication.getContext().getString(R.string.pub_imsdk_human_show_notice), data.data.actualSessionId, "");
                        new AlertDialog.Builder(getContext()).setMessage("人工客服正在为您服务，是否需要结束会话？")
                                .setPositiveButton("结束并评价", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PPLogUtils.sendOtherActionClick(
                                                QApplication.getContext().getString(R.string.pub_imsdk_human_click_close),
                                                data.data.actualSessionId, "");
                                        sendQuitChatRoomMessage();
                                        dialog.dismiss();
                                        onChatEnd();
                                        hasConfirm = true;
                                    }
                                })
                                .setNegativeButton("暂时离开", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        PPLogUtils.sendOtherActionClick(
                                                QApplication.getContext().getString(R.string.pub_imsdk_human_click_only_leave),
                                                data.data.actualSessionId, "");
                                        // hasConfirm is set before onBackPressed runs again, so
                                        // the second pass takes the confirmed exit instead of
                                        // another check.
                                        hasConfirm = true;
                                        sendTemporaryLeaveMessage();
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                }).setCancelable(false).show();
                    } else if ("1".equalsIgnoreCase(data.data.isInQueue)) {
                        // Show and click logs for the queue dialog include the business line
                        // returned by the server.
                        PPLogUtils.sendOtherActionShow(QApplication.getContext().getString(R.string.pub_imsdk_quene_show_notice), data.data.actualSessionId, data.data.bizLine);
                        new AlertDialog.Builder(getContext()).setMessage("您是否需要取消排队？")
                                .setPositiveButton("退出排队", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PPLogUtils.sendOtherActionClick(
                                                QApplication.getContext().getString(R.string.pub_imsdk_quene_click_cancel),
                                                data.data.actualSessionId, data.data.bizLine);
                                        // The server's cancelMsg is passed on as the body of the
                                        // quit-queue request.
                                        sendQuitQueneMessage(data.data.cancelMsg);
                                        hasConfirm = true;
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                })
                                .setNegativeButton("暂时离开", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        PPLogUtils.sendOtherActionClick(
                                                QApplication.getContext().getString(R.string.pub_imsdk_quene_click_only_leave),
                                                data.data.actualSessionId, data.data.bizLine);
                                        hasConfirm = true;
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                }).setCancelable(false).show();
                    } else {
                        // Neither human nor queue, so nothing needs confirming.
                        finish();
                    }
                }
            }

            @Override
            protected boolean handleBizError(QImBaseResult.QImBstatus bStatus) {
                // Errors still let the user leave: hasConfirm is set and back is pressed again.
                hasConfirm = true;
                onBackPressed();
                return super.handleBizError(bStatus);
            }

            @Override
            protected void onNetError() {
                // The base handler reports the network error before the screen leaves.
                hasConfirm = true;
                super.onNetError();
                onBackPressed();
            }
        });
    }

    /**
     * 查询单聊单详情
     * 单聊：查询好友资料
     * 群聊：查询群组信息
     */
    private void loadSessionInfoAsync() {
        // Requests member info for the current sid. Results are written to the local tables and
        // feed the adapter's avatar map on the UI thread.
        QImGetSessionInfoParam qImGetSessionInfoParam = new QImGetSessionInfoParam();
        qImGetSessionInfoParam.sId = QImChatRoomActivity.sid;
        qImGetSessionInfoParam.uId = IMBusinessUtils.getImUid();

        remoteSvcProxy.sendAsync(QImServiceMap.IM_GET_SESSION_INFO, qImGetSessionInfoParam, new GenericNetworkTaskCallback<QImGetSessionInfoResult>(QImGetSessionInfoResult.class, remoteSvcProxy) {
            @Override
            protected void onNetError(AbsConductor conductor) {
                QLog.d("loadSessionInfoAsync failure");
            }

            @Override
            protected boolean handleBizError(AbsConductor conductor, QImBaseResult ret) {
                QLog.d("loadSessionInfoAsync failure");
                // Business errors are logged and then passed to the base handler.
                if (!CheckUtils.isEmpty(ret.bstatus.des)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                return super.handleBizError(conductor, ret);
            }

            @Override
            protected void onDataArrive(final QImGetSessionInfoResult data) {

                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The result replaces qImGetSessionInfoResult wholesale, which
                                // getGroupName, findAt and other readers then use.
                                if (data == null) {
                                    return;
                                }

                                qImGetSessionInfoResult = data;

                                // Friend chats save the friend record, then keep only the peer in
                                // the avatar map and take their name as nickName.
                                if (IMBusinessUtils.isChatWithFriend(sessionType)) {
                                    QImFriendsListResult qImFriendsListResult = FriendWriteTask.convertFriendListResult(data);
                                    new FriendWriteTask(ImEnv.getContext(), qImFriendsListResult).run();

                                    if (data.data == null || data.data.info == null || ArrayUtils.isEmpty(data.data.info.members)) {
                                        return;
                                    }

                                    // The member whose id equals sid is the peer; the loop stops
                                    // at the first match.
                                    for (int i = 0; i < data.data.info.members.size(); i++) {
                                        if (QImChatRoomActivity.sid.equals(data.data.info.members.get(i).id)) {
                                            nickName = data.data.info.members.get(i).name;
                                            chatMessageAdapter.getIconMap().clear();
                                            chatMessageAdapter.getIconMap().put(qImGetSessionInfoResult.data.info.members.get(i).id, qImGetSessionInfoResult.data.info.members.get(i));
                                            chatMessageAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }

                                } else if (IMBusinessUtils.isChatWithGroup(sessionType)) {
                                    // Group chats store the info in LocalStore and the group
                                    // table, then rebuild the avatar map from every member.
                                    LocalStore.saveSessionInfo(data.data);
                                    GroupBuildNotify groupBuildNotify = GroupDetailWriteTask.convertMessage(data);
                                    new GroupDetailWriteTask(ImEnv.getContext(), groupBuildNotify).run();

                                    if (data.data == null || data.data.info == null || ArrayUtils.isEmpty(data.data.info.members)) {
                                        return;
                                    }

                                    // Cleared first so members who left no longer keep an avatar.
                                    chatMessageAdapter.getIconMap().clear();
                                    for (int i = 0; i < qImGetSessionInfoResult.data.info.members.size(); i++) {
                                        chatMessageAdapter.getIconMap().put(qImGetSessionInfoResult.data.info.members.get(i).id, qImGetSessionInfoResult.data.info.members.get(i));
                                    }
                                    chatMessageAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                );

            }
        });
    }

    public int getSelectedItemPos(View view) {
        // Throws if the tag is missing or not a number; the -1 checks in callers only cover a tag
        // of "-1".
        selectedPos = Integer.valueOf(view.getTag().toString());
        return selectedPos;
    }

    /**
     * 点击输入框外部隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN runs the hide-input test and closes the web window; all other actions
        // go straight to the window.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch inside the message list closes the keyboard and panels unless a
            // short-process pop view is open.
            if (isShouldHideInput(msgListView, llGuessArea, ev)) {
                if(!isSpWindowShowing()) {
                    this.initBottomInputLayout();
                }
            }

            if (isH5WindowShow()) {
                closeH5Window();
            }
            return super.dispatchTouchEvent(ev);
        }
        // Non-down events skip super.dispatchTouchEvent and fall back to onTouchEvent when no view
        // consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void initBottomInputLayout() {
        // Resets the input area to its collapsed state. The list height comes from the field, then
        // from LocalStore; when neither is known, isChangeInput is flagged for later.
        llExpressionList.setVisibility(View.GONE);
        closeVoice();
        // The total height is set before the keyboard hides, so the list grows immediately.
        if (mListViewTotalHeight > 0) {
            setMsgListViewHeight(mListViewTotalHeight);
        } else if (LocalStore.getListViewTotalHeight() > 0) {
            setMsgListViewHeight(LocalStore.getListViewTotalHeight());
        } else {
            // With no known height the list keeps its size until a layout pass measures one.
            isChangeInput = true;
        }
        hideKeyBoard();
        removeGuess();
        llExpressionList.setVisibility(View.GONE);
        if (isExpressionShow) {
            isExpressionShow = false;
            changeExpressionBtnStat();
        }
        llFunctionList.setVisibility(View.GONE);
        if (isFunctionShow) {
            isFunctionShow = false;
        }
    }

    /**
     * 是否需要隐藏输入框
     */
    public boolean isShouldHideInput(View v, View v1, MotionEvent event) {
        // Only the message list is tested; any other view returns false.
        if (v == msgListView) {
            int[] leftTop = { 0, 0 };
            //获取消息列表当前在窗口中的位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // Example: list top 200, height 1000, visible guess area 120, visible label bar 150
            // gives a bottom of 200 + 1000 - 120 + 150 = 1230. Only taps above that bottom count.
            int bottom = v.getHeight() + top - (v1.getVisibility() == View.VISIBLE? v1.getHeight() : 0) + (mHorizontalLabelView.getVisibility() == View.VISIBLE ? mHorizontalLabelView.getHeight() : 0);
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是消息列表区域
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // mHandler belongs to the base activity; it is nulled so loadMsgListCallBack skips late
        // results.
        super.onDestroy();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Pending nav-bar measurements are dropped so MyHandler does not touch views after
        // destroy.
        if (null != myHandler) {
            myHandler.removeCallbacksAndMessages(null);
        }
        closeH5Window();
        if (mWebViewWindow != null) {
            mWebViewWindow.release();
            mWebViewWindow = null;
        }
        // Stops the play-animation timer, and releases the proximity lock if it still holds the
        // screen off.
        stopTimer();
        if (mScreenOff) {
            setScreenOn();
        }
        // The receiver may already have been unregistered in onStop, hence the catch.
        try {
            unregisterReceiver(mHeadsetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when onResume never ran.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this, mSensor);
        }
        // Any later isPlaying call catches the exception from the released player.
        mMediaPlayer.release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageBroadcastReceiver);
        // Quitting the looper ends localMessageExecutor work and the delayed typing refresh.
        thread.getLooper().quit();
        // Logs how long the robot order screen was open, in elapsed milliseconds, then clears the
        // timer.
        if (orderStartTime > 0 && !TextUtils.isEmpty(mOrderNo)) {
            QAVLogHelper.logImrobotStayTimeShow(sid, mOrderNo, "" + (SystemClock.elapsedRealtime() - orderStartTime));
            mOrderNo = null;
            orderStartTime = -1;
        }
        // Window mode logs how long the floating chat was shown.
        if (isWindow) {
            QAVLogUtils.setUELog(this, "QIM_LOG_ADR_FLOAT_SHOW_DURATION" + QAVLogConstants.logInfo("OCHAT", QImChatRoomActivity.sid)
                    + ";duration=" + (SystemClock.elapsedRealtime() - windowShowStart));
            windowShowStart = 0;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // When the proximity lock turned the screen off, playback, audio focus, the headset
        // receiver and the sensor are all kept.
        super.onStop();
        if (mScreenOff) {
            return;
        }
        // Otherwise playback stops and focus, the receiver and the sensor are released; onResume
        // registers them again.
        setIsFront(false);
        if (isPlaying()) {
            mMediaPlayer.stop();
            mPlayModeNoticeTv.setVisibility(View.GONE);
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }
        try {
            unregisterReceiver(mHeadsetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mSensorManager is set in onResume, which always runs before onStop.
        mSensorManager.unregisterListener(this, mSensor);
    }

    @SuppressLint("NewApi")
    private void updateMessageListView(List<QImMessage> qImMessages, int flag) {
        // Bounds-only decoding sizes image bubbles without loading pixels. Messages without a
        // local file get whatever decodeFile leaves in outHeight and outWidth.
        for (QImMessage aQImMessage : qImMessages) {
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(aQImMessage.localUrl, bitmapFactoryOptions);
            aQImMessage.picHeight = bitmapFactoryOptions.outHeight;
            aQImMessage.picWidth = bitmapFactoryOptions.outWidth;
        }

        // Re-enables load-more before the flag-specific handling below.
        msgListView.loadMore(true);

        // Flag 1, latest page: prepends and scrolls to the bottom. Fewer than ten messages ends
        // loading.
        if (flag == 1) {
            if (qImMessages.size() < 10) {
                msgListView.onLoadComplete();
            }
            chatMessageAdapter.addAllMessage(0, qImMessages);
            chatMessageAdapter.notifyDataSetChanged();
            msgListView.setSelection(msgListView.getCount() - 1);
        } else if (flag == 2) {
            // Flag 2, older page: prepends and keeps the previously visible row in place.
            chatMessageAdapter.addAllMessage(0, qImMessages);
            // Needs at least two visible children; otherwise the messages are prepended without
            // restoring the position.
            if (msgListView.getChildAt(1) != null) {
                int top = msgListView.getChildAt(1).getTop() + QImBitmapHelper.px(5f);
                // Example: ten older messages with more history still loadable select row 12, past
                // the loading header and the new rows, 5 px below the old row's top.
                msgListView.setSelectionFromTop((msgListView.hasMore() ? qImMessages.size() + 2 : qImMessages.size() + 1), top);
            }
            chatMessageAdapter.notifyDataSetChanged();
        } else if (flag == 3) {
            // Flag 3, gap fill: merges by identity and scrolls to the bottom.
            chatMessageAdapter.addOrUpdateMessage(qImMessages);
            chatMessageAdapter.notifyDataSetChanged();
            msgListView.setSelection(msgListView.getCount() - 1);
        }
    }

    public void sendMessage(String hideInfo, String message, int type) {
        // Builds a plain text message and sends it; type is the send type handed to
        // OneKeyCremationOchat, while the message type is always 1.
        QImMessage qImMessage = new QImMessage();
        qImMessage.from = IMBusinessUtils.getImUid();
        qImMessage.to = sid;
        // did comes from a per-instance counter, so matching acks and uploads always pairs it with
        // send_time.
        qImMessage.did = genSendId();
        qImMessage.type = 1;
        qImMessage.message = message;
        qImMessage.hideInfo = hideInfo;
        qImMessage.status = 1;
        qImMessage.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
        QImMessage lastMessage = chatMessageAdapter.getLastestMessage();
        long lastSendTime = 0;
        if (lastMessage != null) {
            lastSendTime = lastMessage.send_time;
        }
        qImMessage.showTime = TimeIndicator.canShow(lastSendTime,//上一条消息的时间
                qImMessage.send_time)
                ? 1
                : 0;

        // Sent before it is added to the list; acks update it in place by did and send_time.
        OneKeyCremationOchat.getInstance().sendMessage(qImMessage, type);

        chatMessageAdapter.addMessage(qImMessage);
        chatMessageAdapter.notifyDataSetChanged();
        msgListView.setSelection(msgListView.getCount() - 1);
    }

    public void sendMessage(QImMessage message) {
        // Only stamps and shows the message; it is not sent from here.
        message.status = 1;
        message.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();

        QImMessage lastestMessage = chatMessageAdapter.getLastestMessage();
        long lastSendTime = 0;
        if (lastestMessage != null) {
            lastSendTime = lastestMessage.send_time;
        }
        int showTime = TimeIndicator
                .canShow(lastSendTime, message.send_time) ? 1 : 0;

        message.showTime = showTime;
        // The caller owns every other field; showTime is computed against the latest bubble.
        chatMessageAdapter.addMessage(message);
        chatMessageAdapter.notifyDataSetChanged();
        msgListView.setSelection(msgListView.getCount() - 1);
    }

    @Override
    public void onClick(View view) {
        // A single click handler serves the input bar buttons and the bubble views the adapter
        // wires to this activity, told apart by instance or view id.
        if (msgSendBtn.equals(view)) {
            // 发送按钮点击
            if (TextUtils.isEmpty(msgInputView.getText().toString())) {
                showToast("发送的消息不能为空");
                return;
            }
            String message = msgInputView.getText().toString();
            // @ mentions become a comma-terminated id list; spans are read before the input is
            // cleared.
            String ats = setMemberIds2Str(msgInputView.getAtIdsBySpan());
            msgInputView.setText("");
            QImMessage msg = new QImMessage();
            msg.from = IMBusinessUtils.getImUid();
            msg.to = sid;
            msg.did = genSendId();
            msg.type = 1;
            msg.message = message;
            msg.status = 1;
            msg.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
            msg.ats = ats;

            QImMessage lastestMessage = chatMessageAdapter.getLastestMessage();
            long lastSendTime = 0;
            if (lastestMessage != null) {
                lastSendTime = lastestMessage.send_time;
            }
            int showTime = TimeIndicator
                    .canShow(lastSendTime, msg.send_time) ? 1 : 0;

            msg.showTime = showTime;

            // Sent with send type 1, then appended and scrolled into view.
            OneKeyCremationOchat.getInstance().sendMessage(msg, 1);
            chatMessageAdapter.addMessage(msg);
            chatMessageAdapter.notifyDataSetChanged();
            msgListView.setSelection(msgListView.getCount() - 1);
        } else if (expressionBtn.equals(view)) {
            // 显示表情面板
            isExpressionShow = !isExpressionShow;
            // Opening expressions always closes the function panel.
            isFunctionShow = false;
            // Uses the keyboard list height when known (over 100 px), else the cached one, else
            // flags isChangeInput.
            if (mListViewHeight> 100) {
                setMsgListViewHeight(mListViewHeight);
            } else if (LocalStore.getListViewHeight() > 0) {
                setMsgListViewHeight(LocalStore.getListViewHeight());
            } else {
                isChangeInput = true;
            }
            changeFunctionListStat();
            changeExpressionBtnStat();
            // With the keyboard up, the panel replaces it. If a panel is now open, the keyboard
            // stays hidden. If both are closed, focus returns and the keyboard is shown.
            if (isKeyBoardShow) {
                hideKeyBoard();
                removeGuess();
            } else if (isExpressionShow || isFunctionShow) {

            } else {
                msgInputView.requestFocus();
                showKeyBoard();
            }
            // Any panel action returns the bar from voice recording to text input.
            btnVoiceRecord.setVisibility(View.GONE);
            msgInputView.setVisibility(View.VISIBLE);
        } else if (view == moreBtn) {
            // 显示功能面板
            isFunctionShow = !isFunctionShow;
            // Same sizing rule as for the expression panel.
            if (mListViewHeight > 100) {
                setMsgListViewHeight(mListViewHeight);
            } else if (LocalStore.getListViewHeight() > 0) {
                setMsgListViewHeight(LocalStore.getListViewHeight());
            } else {
                isChangeInput = true;
            }
            // Only one of the two panels is open at a time.
            if (isExpressionShow) {
                isExpressionShow = !isExpressionShow;
                changeExpressionBtnStat();
            }
            changeFunctionListStat();
            if (isKeyBoardShow) {
                hideKeyBoard();
                removeGuess();
            } else if (isExpressionShow || isFunctionShow) {

            } else {
                msgInputView.requestFocus();
                showKeyBoard();
            }
            btnVoiceRecord.setVisibility(View.GONE);
            msgInputView.setVisibility(View.VISIBLE);
        } else if (view == btnPicture) {

            // Picture picking needs storage read permission; the picker result returns as request
            // 1002 with multi-select on.
            if (hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                Bundle args = new Bundle();
                args.putBoolean("isMultiSel", true);
                startFragmentForResult(PictureSelectorFragment.class, args, 1002);
            } else {
                // When the system will not show a rationale, a hint about enabling the permission
                // is shown first.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        "android.permission.READ_EXTERNAL_STORAGE")) {
                    showToast("请您开启文件访问权限，否则无法使用对应功能");
                }
                // The grant for code 1 opens QImMultiPhotoChooserFragment in
                // onRequestPermissionsResult, a different picker from this one; both report to
                // 1002.
                QPermissions.requestPermissions(this,
                        true, 1,
                        "android.permission.READ_EXTERNAL_STORAGE"
                );
            }

        } else if (view == btnPhoto) {
            //判断拍照相关权限是否有
            if (hasPermission("android.permission.CAMERA")) {
                // The camera output URI is kept for request 1001.
                mCapturePath = QWebUtil.openCamera(this, this);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        "android.permission.CAMERA")) {
                    showToast("请您开启拍照权限，否则无法使用对应功能");
                }
                QPermissions.requestPermissions(this,
                        true, 2,
                        "android.permission.CAMERA"
                );
            }

        } else if (view == btnLocation) {
            // Location picking returns as request 1005; a grant for code 3 opens the same
            // fragment.
            if (hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                startFragmentForResult(QImChooseLocationFragment.class, 1005, false);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        "android.permission.ACCESS_FINE_LOCATION")) {
                    showToast("请您开启定位权限，否则无法使用对应功能");
                }
                QPermissions.requestPermissions(this,
                        true, 3,
                        "android.permission.ACCESS_FINE_LOCATION"
                );
            }

        } else if (view.getId() == R.id.pub_imsdk_picture_message) {
            // 点击查看大图
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            // Tapped sent picture: preview the local file when it still exists, else the large
            // remote URL.
            QImMessage message = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            Bundle args = new Bundle();
            // 供图片预览使用
            ArrayList<String> urls = new ArrayList<>();
            ArrayList<QImMessage> messages = new ArrayList<>();

            if (message != null) {
                // File existence is checked so cleared caches fall back to the remote copy.
                boolean hasLocalFile = message.localUrl != null
                        && new File(message.localUrl).exists();
                if (hasLocalFile) {
                    urls.add("file://" + message.localUrl);
                } else {
                    if (message.imageInfo != null) {
                        urls.add(message.imageInfo.url + message.imageInfo.l);
                    }
                }

                messages.add(message);
                args.putStringArrayList("preview_urls", urls);
                args.putSerializable("preview_messages", messages);
            }

            // The preview closes on a tap on the image for sent pictures only.
            args.putBoolean("_key_isFlip", false);
            args.putBoolean("click_img_close_page", true);
            startFragmentForResult(QImImgPreviewFragment.class, args, 1003);
        } else if (view.getId() == R.id.pub_imsdk_picture_rec_message) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }

            QImMessage message = (QImMessage) chatMessageAdapter.getItem(selectedPos);

            Bundle args = new Bundle();
            // 供图片预览使用
            ArrayList<String> urls = new ArrayList<>();
            ArrayList<QImMessage> messages = new ArrayList<>();

            // Received pictures always preview the remote large image.
            if (message != null && message.imageInfo != null) {
                urls.add(message.imageInfo.url + message.imageInfo.l);
                messages.add(message);
                args.putStringArrayList("preview_urls", urls);
                args.putSerializable("preview_messages", messages);
            }

            args.putBoolean("_key_isFlip", false);
            startFragmentForResult(QImImgPreviewFragment.class, args, 1003);
        } else if (view.getId() == R.id.pub_imsdk_send_fail_img) {
            // 点击发送失败图标，重发或删除消息
            String[] items = new String[] {"重发", "删除"};
            // The failed view is kept so its position can be read after the dialog closes.
            final View failView = view;
            new AlertDialog.Builder(getContext()).setItems(items,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Resend by type. Text and location resend as they are. Pictures
                            // resend when already uploaded (imageInfo set) or upload again. Shares
                            // upload again when a local file exists. Voice resends text or uploads
                            // again.
                            if (which == 0) {
                                if (getSelectedItemPos(failView) == -1) {
                                    return;
                                }
                                QImMessage reMessage = (QImMessage) chatMessageAdapter
                                        .getItem(selectedPos);
                                if (reMessage != null) {
                                    // Resending keeps the original did and send_time, so the
                                    // existing bubble is updated by the ack.
                                    if (reMessage.type == 1) {
                                        OneKeyCremationOchat.getInstance().sendMessage(reMessage, 1);
                                    } else if (reMessage.type == 2) {
                                        // imageInfo is only set once an upload has succeeded, so
                                        // its absence means the upload itself failed.
                                        if (reMessage.imageInfo != null) {
                                            OneKeyCremationOchat.getInstance().sendMessage(reMessage, 1);
                                        } else {
                                            QImUploadPicParam param = new QImUploadPicParam();
                                            param.did = reMessage.did;
                                            param.send_time = reMessage.send_time;
                                            UploadUtils.sendImageRequest(
                                                    reMessage.localUrl, imageCallbackAdapter,
                                                    remoteSvcProxy, param, false);
                                        }

                                    }
                                    else if(4 == reMessage.type){
                                        // Location messages already hold their JSON body, so they
                                        // are resent directly.
                                        OneKeyCremationOchat.getInstance().sendMessage(reMessage, 1);
                                    }else if(5 == reMessage.type){
                                        QImUploadPicParam param = new QImUploadPicParam();
                                        param.did = reMessage.did;
                                        param.send_time = reMessage.send_time;
                                        // Without a local file the share has no image to upload
                                        // and is sent as it is.
                                        if(reMessage.localUrl != null){
                                            UploadUtils.sendImageRequest(reMessage.localUrl,imageCallbackAdapter, remoteSvcProxy, param, false);
                                        }else{
                                            OneKeyCremationOchat.getInstance().sendMessage(reMessage, 1);
                                        }
                                    }
                                    else if(8 == reMessage.type){
                                        // A voice message with a text body is resent as text;
                                        // otherwise the recording is uploaded again with its
                                        // stored duration and name.
                                        if(!CheckUtils.isEmpty(reMessage.message)){//通过文字形式发送
                                            OneKeyCremationOchat.getInstance().sendMessage(reMessage, 1);
                                        }else{
                                            QImUploadVoiceParam param = new QImUploadVoiceParam();
                                            param.did = reMessage.did;
                                            param.send_time = reMessage.send_time;
                                            param.duration = reMessage.voiceInfo.duration;
                                            param.fileName = reMessage.voiceInfo.fileName;
                                            UploadUtils.sendVoiceRequest(reMessage.localUrl, voiceCallbackAdapter, remoteSvcProxy, param);
                                        }

                                    }
                                }
                            }

                            // Delete removes the bubble and the stored row.
                            if (which == 1) {
                                if (getSelectedItemPos(failView) == -1) {
                                    return;
                                }
                                QImMessage delMessage = (QImMessage) chatMessageAdapter
                                        .getItem(selectedPos);
                                // Removed from the adapter before the delete task runs inline.
                                chatMessageAdapter.removeMessage(delMessage);
                                chatMessageAdapter.notifyDataSetChanged();
                                MessageDeleteTask mdt = new MessageDeleteTask(getContext(), delMessage);
                                mdt.run();
                            }
                        }
                    }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });

        } else if (view.getId() == R.id.pub_imsdk_head_portraits) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage message = (QImMessage) chatMessageAdapter.getItem(selectedPos);

        } else if (view.getId() == R.id.pub_imsdk_fl_location_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }

            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);

            Bundle bundle = new Bundle();
            // Both location bubbles open the map view with the stored location info.
            bundle.putSerializable("location_info", selectMessage.locationInfo);
            startFragment(QImShowLocationFragment.class, bundle, false);
        } else if (view.getId() == R.id.pub_imsdk_fl_location_send_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }

            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);

            Bundle bundle = new Bundle();
            bundle.putSerializable("location_info", selectMessage.locationInfo);
            startFragment(QImShowLocationFragment.class, bundle, false);
        } else if (view.getId() == R.id.pub_imsdk_ll_share_send_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            // App-scheme links open inside this package. http, https and scheme-less links open
            // the web view; other schemes are ignored.
            if (selectMessage.shareInfo != null) {
                try {
                    Uri uri = Uri.parse(selectMessage.shareInfo.jmpurl);
                    // Parsing or launch failures only log.
                    if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(getPackageName());
                        startActivity(intent);
                    } else if (uri.getScheme() == null
                            || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                        ImEnv.getInstance().openWebView(getContext(), null, selectMessage.shareInfo.jmpurl);
                    }
                } catch (Exception e) {
                    QLog.e("open url exception", e);
                }
            }
        } else if (view.getId() == R.id.pub_imsdk_ll_share_recv_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            if (selectMessage.shareInfo != null) {
                try {
                    Uri uri = Uri.parse(selectMessage.shareInfo.jmpurl);
                    if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(getPackageName());
                        startActivity(intent);
                    } else if (uri.getScheme() == null
                            || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                        ImEnv.getInstance().openWebView(getContext(), null, selectMessage.shareInfo.jmpurl);
                    }
                } catch (Exception e) {
                    QLog.e("open url exception", e);
                }
            }
        }else if (view.getId() == R.id.pub_imsdk_ll_file_send_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            // File bubbles open the download screen with the whole message.
            if(selectMessage.fileInfo != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", selectMessage);
                qStartActivity(QImFileDownloadActivity.class,bundle);
            }
        } else if (view.getId() == R.id.pub_imsdk_ll_file_recv_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            if(selectMessage.fileInfo != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", selectMessage);
                qStartActivity(QImFileDownloadActivity.class,bundle);
            }
        } else if (view.getId() == R.id.pub_imsdk_voice_switch) {
            // Voice input is blocked during a phone call.
            if (isTelephonyCalling()) {
                showToast("通话中禁止使用录音功能");
                return;
            }
            // Opening voice hides the keyboard and suggestions and shrinks the list like a panel
            // would.
            isVoiceShow = true;
            if(isKeyBoardShow){
                hideKeyBoard();
            }
            removeGuess();
            // When a panel is already open the list already has its panel height.
            if (!isExpressionShow && !isFunctionShow) {
                if (mListViewHeight> 100) {
                    setMsgListViewHeight(mListViewHeight);
                } else if (LocalStore.getListViewHeight() > 0) {
                    setMsgListViewHeight(LocalStore.getListViewHeight());
                } else {
                    isChangeInput = true;
                    // 无已知高度时，按估算的面板高度缩减列表
                    setMsgListViewHeight(msgSendBtn.getRootView().getHeight() - QImBitmapHelper.dip2px(390.0F));
                }
            }

            // Voice replaces both panels and starts un-cancelled, so new results are accepted.
            isExpressionShow = false;
            isFunctionShow = false;
            isListening = false;
            changeFunctionListStat();
            changeExpressionBtnStat();
            isVoiceCanceled = false;
            wave.setInvalidateEnable(true);
            // Without record permission the area stays hidden; micSpeechChange then asks for it
            // with code 4, and the grant callback reopens voice.
            if (permissionsManager.checkPermission("android.permission.RECORD_AUDIO")) {
                llVoiceArea.setVisibility(View.VISIBLE);
                wave.setVisibility(View.VISIBLE);
                waveBackground.setVisibility(View.VISIBLE);
                llEditBar.setVisibility(View.GONE);
            }
            micSpeechChange(true);
            QAVLogUtils.sendVoiceTpTextLog("VoiceToTextClick");
        } else if (view.getId() == R.id.pub_imsdk_voice_message_rl) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            // The adapter registers the bubble's RelativeLayout; its first child is the icon
            // TextView that gets animated.
            if (view instanceof RelativeLayout) {
                view = ((RelativeLayout)view).getChildAt(0);
            }
            QImMessage qImMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            // A second tap on the same playing message stops it.
            if (qImMessage == preMessage && isPlaying()) {
                mMediaPlayer.stop();
                mPlayModeNoticeTv.setVisibility(View.GONE);
            } else {
                // Takes transient focus on the voice-call stream, which the proximity logic routes
                // to the earpiece or speaker.
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                try {
                    // reset clears the previous source so a new one can be set.
                    mMediaPlayer.reset();
                    // A voice message with no local file cannot be played; the toast explains.
                    if (qImMessage.localUrl == null) {
                        mPlayModeNoticeTv.setVisibility(View.GONE);
                        showToast("获取语音失败");
                        return;
                    }
                    mMediaPlayer.setDataSource(qImMessage.localUrl);
                    mMediaPlayer.prepareAsync();
                    final View finalView = view;
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer player) {
                            mMediaPlayer.start();
                            // preMessage and the animation start only once the player is prepared.
                            preMessage = qImMessage;
                            playAudioAnimation((TextView) finalView, selectedPos);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else if (view == circleWaveView) {
            //语音转文字，发送已识别内容后重新开始识别
            isVoiceCanceled = !isVoiceCanceled;
            // Tapping the wave button sends any pending text, then micSpeechChange toggles. While
            // listening it stops; while idle it starts a new session.
            if(!TextUtils.isEmpty(voiceContent)){
                sendMessage(null, voiceContent, 5);
            }
            // Cleared even when nothing was sent, so the text is not sent twice.
            voiceContent = null;
            micSpeechChange(true);
            QAVLogUtils.sendVoiceTpTextLog("VoiceToTextClick");
        } else if (view == voiceArrowDown) {
            // The down arrow closes voice and gives the list its full height back.
            closeVoice();
            //还原高度
            setMsgListViewHeight(mListViewTotalHeight);
        } else if (view == voiceCross) {
            //关闭语音转文字 取消
            isVoiceCanceled = true;
            // Cancelling stops listening and drops unsent text, but keeps the voice area open.
            micSpeechChange(false);
            voiceContent = null;
        }
    }

    private void closeVoice() {
        // Cancelled is set before stopping, so a late final result is not sent. The edit bar comes
        // back and pending text is dropped.
        isVoiceShow = false;
        isVoiceCanceled = true;
        micSpeechChange(false);
        llVoiceArea.setVisibility(View.GONE);
        llEditBar.setVisibility(View.VISIBLE);
        voiceContent = null;
    }


    private long genSendId() {
        // Starts at 1 and counts up for this instance only; a new screen starts again at 1.
        return mNextGeneratedId.getAndIncrement();
    }

    private void micSpeechChange(boolean active) {
        // Stops when listening and otherwise starts only when active is true. Starting needs
        // record permission and a network; a missing permission asks with code 4, and no network
        // shows a toast.
        if (isListening) {
            speechRecognizer.stopListening();
            wave.setVisibility(View.INVISIBLE);
            waveBackground.setVisibility(View.INVISIBLE);
            circleWaveView.stop();
            // Each session starts its 700-character split count from zero.
            voiceHasSplit = 0;
            tvVoiceHint.setText(getString(R.string.pub_imsdk_click_to_talk));
            isListening = false;
            voiceCross.setVisibility(View.GONE);
        } else {
            // Stop requests while idle do nothing.
            if (!active) {
                return;
            }
            // Recognition needs the network, so both conditions are checked before starting.
            if (permissionsManager.checkPermission(Manifest.permission.RECORD_AUDIO) && isNetConnected()) {
                // Clears the listener's stored partial results from the previous session.
                recognizerListener.clearContentMap();
                speechRecognizer.startListening(recognizerListener);
                wave.setVisibility(View.VISIBLE);
                waveBackground.setVisibility(View.VISIBLE);
                circleWaveView.setVisibility(View.VISIBLE);
                circleWaveView.start();
                isListening = true;
                voiceHasSplit = 0;
                voiceCross.setVisibility(View.VISIBLE);
                tvVoiceHint.setText(getString(R.string.pub_imsdk_please_talk));
            } else if (!permissionsManager.checkPermission(Manifest.permission.RECORD_AUDIO)) {
                // Code 4 is handled in onRequestPermissionsResult, which opens voice after 300 ms.
                permissionsManager.applyForPermission(this, Manifest.permission.RECORD_AUDIO, 4);
            } else if (!isNetConnected()) {
                // Hides the waveform so the screen does not look like it is listening.
                ToastCompat.showToast(Toast.makeText(this, "网络不可用，请连接后重试", Toast.LENGTH_SHORT));
                wave.setVisibility(View.INVISIBLE);
                waveBackground.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only text-like bubbles open the copy dialog. Picture, location, share, file and group
        // avatar long-presses do nothing. The event is always consumed, so no click follows.
        if (v.getId() == R.id.pub_imsdk_picture_message || v.getId() == R.id.pub_imsdk_picture_rec_message
                ) {
        } else if (v.getId() == R.id.pub_imsdk_message) {
            int pos = getSelectedItemPos(v);
            if (pos != -1) {
                showLongClickDialog((QImMessage)chatMessageAdapter.getItem(selectedPos), v);
            }
        } else if (v.getId() == R.id.pub_imsdk_fl_location_info || v.getId() == R.id.pub_imsdk_fl_location_send_info
                || v.getId() == R.id.pub_imsdk_ll_share_send_info || v.getId() == R.id.pub_imsdk_ll_share_recv_info
                || v.getId() == R.id.pub_imsdk_ll_file_recv_info || v.getId() == R.id.pub_imsdk_ll_file_send_info
                || (v.getId() == R.id.pub_imsdk_head_portraits && sessionType == 2)) {
            //不支持
        } else if (v.getId() == R.id.pub_imsdk_robot_rich_title || v.getId() == R.id.pub_imsdk_rich_item_area) {
            int pos = getSelectedItemPos(v);
            if (pos != -1) {
                showLongClickDialog((QImMessage)chatMessageAdapter.getItem(selectedPos), v);
            }
        } else if (v.getId() == R.id.pub_imsdk_textview) {
            int pos = getSelectedItemPos(v);
            if (pos != -1) {
                showLongClickDialog((QImMessage)chatMessageAdapter.getItem(selectedPos), v);
            }
        } else if (v.getId() == R.id.pub_imsdk_textview_title) {
            int pos = getSelectedItemPos(v);
            if (pos != -1) {
                showLongClickDialog((QImMessage)chatMessageAdapter.getItem(selectedPos), v);
            }
        }
        return true;
    }

    /**
     * 输入法 -- 关闭键盘
     */
    private void hideKeyBoard() {
        // Uses the expression button's window token; the flag is cleared at once rather than
        // waiting for the layout listener.
        View view = expressionBtn;
        InputMethodManager inputMmanger = (InputMethodManager)getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMmanger != null) {
            inputMmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        isKeyBoardShow = false;
    }

    /**
     * 输入法 -- 由点击动作显示键盘
     */
    public void showKeyBoardFromClickAction() {
        // Ignored while the window has no focus, since the keyboard could not be shown.
        if (!mHasFocus) {
            return;
        }
        if (isSpWindowShowing()) {
            setShortProcessWindowClosed();
        }
        // Closes pop views and panels first, so the keyboard opens over a collapsed input area.
        initBottomInputLayout();
        msgInputView.requestFocus();

        showKeyBoard();
    }

    /**
     * 根据点击动作切换会话类型：1 显示结束会话按钮，2 隐藏该按钮
     */
    public void switchChatType(QImMessage.ClickAction action) {
        if (action == null) {
            return;
        }
        // chatType 1 shows the end-chat icon. Its confirm sends the quit message, sets hasConfirm
        // and presses back. chatType 2 hides it; other values do nothing.
        switch (action.chatType) {
            case 1:
                if (mTitleSessionInfoIcon != null) {
                    mTitleSessionInfoIcon.setTextAndDrawable(getContext().getResources()
                            .getString(R.string.pub_imsdk_exit_chat), 0, R.drawable.pub_imsdk_exit_chat, 0, 0);
                    mTitleSessionInfoIcon.setVisibility(View.VISIBLE);
                    // Each chatType 1 action replaces the listener, so only one dialog handler
                    // exists.
                    mTitleSessionInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(QImChatRoomActivity.this.getContext())
                                    .setMessage(R.string.pub_imsdk_close_session_hint)
                                    .setPositiveButton(R.string.pub_imsdk_yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sendQuitChatRoomMessage();
                                            dialog.dismiss();
                                            onChatEnd();
                                            hasConfirm = true;
                                            onBackPressed();
                                            QAVLogHelper.logOverSessionClick();
                                        }
                                    }).setNegativeButton(R.string.pub_imsdk_no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                        }
                    });
                }
                break;
            case 2:
                if (mTitleSessionInfoIcon != null) {
                    mTitleSessionInfoIcon.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 输入法 -- 显示键盘
     */
    private void showKeyBoard() {
        InputMethodManager inputMmanger = (InputMethodManager)getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMmanger != null) {
            // toggleSoftInput with SHOW_FORCED toggles, so calling it while a keyboard is up can
            // hide it; callers check isKeyBoardShow first.
            inputMmanger.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
        isKeyBoardShow = true;
    }

    /**
     * 设置消息列表高度，扣除标签栏和排队提示所占的高度
     *
     * @param height 可用高度，为0时根据窗口可见区域重新计算
     */
    private void setMsgListViewHeight(final int height) {
        // Subtracts the label bar and queue reminder heights from the given height and only
        // re-lays out on change. Example: 1500 with a visible 150 px label bar and no reminder
        // sets 1350.
        if (mListViewParams == null) {
            mListViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // A zero height after the first measurement means re-measure. The edit bar hides, and
        // after 100 ms the total height is rebuilt from the visible frame.
        if (height == 0 && isFocusChangeInit) {
            //先隐藏底部布局，延迟计算列表高度后再恢复显示
            llEditBar.setVisibility(View.GONE);
            msgInputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Visibility is read inside the delayed run, so bars that appear during the
                    // delay are counted.
                    int labelHeight = mHorizontalLabelView.getVisibility() == View.VISIBLE ? LABEL_VIEW_LENGTH : 0;
                    int reminderHeight = mQueneReminderView.getVisibility() == View.VISIBLE ? QUENEREMINDER_VIEW_LENGTH : 0;
                    Rect r = new Rect();
                    msgSendBtn.getWindowVisibleDisplayFrame(r);
                    final int titleHeight = getTitleBar().getHeight();
                    // Example: frame 0..2000, title 150, edit bar 153, label 150, no reminder
                    // gives 1547, which is stored as the new total.
                    mListViewTotalHeight = r.bottom - r.top - titleHeight - HTIGHT_EDITI_LINEAR - labelHeight - reminderHeight;
                    mListViewParams.height = mListViewTotalHeight;
                    msgListView.setLayoutParams(mListViewParams);
                    QLog.i("setMsgListViewHeight", "入参height=0, mListViewParams.height=" + mListViewParams.height);
                    llEditBar.setVisibility(View.VISIBLE);

                }
            }, 100);
            return;
        }
        final int labelHeight = mHorizontalLabelView.getVisibility() == View.VISIBLE ? LABEL_VIEW_LENGTH : 0;
        final int reminderHeight = mQueneReminderView.getVisibility() == View.VISIBLE ? QUENEREMINDER_VIEW_LENGTH : 0;
        int origHeight = mListViewParams.height;
        // The label and reminder heights are subtracted on every call, so callers pass heights
        // that still include them.
        int realHeight = height - labelHeight - reminderHeight;
        // Skipping equal heights avoids re-layouts during repeated layout callbacks.
        if (origHeight != realHeight) {
            mListViewParams.height = realHeight;
            msgListView.setLayoutParams(mListViewParams);
            QLog.i("setMsgListViewHeight", "入参height=" + height + ", mListViewParams.height=" + mListViewParams.height);
        }
    }

    /**
     * 表情按钮切换状态
     * 表情按钮被点击时调用，修改表情按钮的图片
     */
    private void changeExpressionBtnStat() {
        // The button shows a keyboard icon while expressions are open.
        expressionBtn.setImageResource(isExpressionShow ? R.drawable.pub_imsdk_keybroad
                : R.drawable.pub_imsdk_face);
        // With the keyboard up, a closed panel is GONE; without it, INVISIBLE, so the space under
        // the input stays and the list does not jump.
        if (isKeyBoardShow) {
            llExpressionList.setVisibility(isExpressionShow ? View.VISIBLE : View.GONE);
        } else {
            llExpressionList.setVisibility(isExpressionShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 功能按钮切换状态
     */
    private void changeFunctionListStat() {
        // Same GONE or INVISIBLE rule as for the expression panel.
        if (isKeyBoardShow) {
            llFunctionList.setVisibility(isFunctionShow ? View.VISIBLE : View.GONE);
        } else {
            llFunctionList.setVisibility(isFunctionShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private boolean hasPermission(String permission) {
        // Plain grant check; the callers request the permission when it is missing.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onFetchComplete(LocalMessageExecutor.LocalMessageResult result) {
        // Local fetches end here. Type 1 results become failMessageList and are followed by a
        // server request for the latest page. Type 2 results carry start, end and count. Type 3
        // results are shown as older messages.
        if (result == null) {
            return;
        }
        if (result.type == 1) {
            failMessageList = result.messageList;
            Iterator<QImMessage> itor = failMessageList.iterator();
            while (itor.hasNext()) {
                QImMessage im = itor.next();
                for (QImMessage m : chatMessageAdapter.getMessages()) {
                    // Failed sends already in the list, matched by did and send_time, are dropped
                    // to avoid duplicate bubbles.
                    if (im.did == m.did && im.send_time == m.send_time) {
                        QLog.d("onFetchComplete message exists del " + im);
                        itor.remove();
                    }
                }
            }
            // Added without a refresh; the list refreshes when the server page arrives.
            chatMessageAdapter.addAllMessage(failMessageList);
            qImGainMessageParam.sId = sid;
            // startId and endId of -1 ask for the latest page; type 1 makes the response prepend
            // and scroll to the bottom.
            qImGainMessageParam.startId = -1;
            qImGainMessageParam.endId = -1;
            qImGainMessageParam.type = 1;
            qImGainMessageParam.uId = IMBusinessUtils.getImUid();
            loadMsgListAcync();
        } else if (result.type == 2) {

            // A complete local range is shown directly. Example: requesting 15..24 with count 10
            // and getting 10 rows shows them, while 8 rows sends the same range to the server.
            if (result.messageList.size() == result.count) {
                Iterator<QImMessage> itor = result.messageList.iterator();
                //只从本地拿显示的消息
                while (itor.hasNext()) {
                    // Rows stored with show other than 1 are kept out of the list.
                    if (itor.next().show != 1) {
                        itor.remove();
                    }
                }
                // Shown as an older page, keeping the scroll position.
                updateMessageListView(result.messageList, 2);
                QLog.d("fetch message from Db");
                msgListView.onLoadComplete();
            } else {
                MessageRequestExt ext = new MessageRequestExt();
                ext.type = 2;
                // The same range is requested from the server as a load-more (type 2).
                qImGainMessageParam.startId = result.start;
                qImGainMessageParam.endId = result.end;
                qImGainMessageParam.type = 2;
                qImGainMessageParam.sId = sid;
                qImGainMessageParam.uId = IMBusinessUtils.getImUid();
                loadMsgListAcync();
                QLog.d("fetch  message from server");
            }
        } else if (result.type == 3) {
            // Fewer than ten rows means the local history has run out.
            List<QImMessage> messageList = result.messageList;
            updateMessageListView(messageList, 2);
            if (messageList.size() < 10) {
                msgListView.onLoadComplete();
            }
        }
    }

    /**
     * Carries the request type from a message-list request to its response handling; extraObj is
     * not read here.
     */
    private static class MessageRequestExt implements Serializable {
        public int type;
        public Object extraObj;
    }

    public void onMsgRequestComplete(AbsConductor mConductor, final MessageRequestExt result) {
        // The raw body is parsed here rather than by the typed callback. An empty body is treated
        // as an error.
        byte[] bytes = (byte[])mConductor.getResult();
        if (bytes == null || bytes.length == 0) {
            onMsgRequestError(mConductor, result);
            return;
        }
        // The body is decoded only for the debug log.
        try {
            String strjson = new String(bytes, "utf-8");
            QLog.d("result = " + strjson);
        } catch (UnsupportedEncodingException e) {
            QLog.d("UnsupportedEncodingException = " + e);
        }
        // A null result or data stops silently, without the local fallback.
        QImGainMessageResult advertResult = JSON.parseObject(bytes, QImGainMessageResult.class);
        if (advertResult == null || advertResult.data == null) {
            return;
        }
        // Business code 0 passes the messages and the session start id to dealMessageResponse;
        // other codes show the server's description if any, then fall back.
        if (advertResult.bstatus.code == 0) {
            dealMessageResponse(advertResult.data.mList, advertResult.data.currentSessionStartMId, result.type);
        } else if (!CheckUtils.isEmpty(advertResult.bstatus.des)) {
            showToast(advertResult.bstatus.des);
            onMsgRequestError(mConductor, result);
        } else {
            onMsgRequestError(mConductor, result);
        }
    }

    public void onMsgRequestError(AbsConductor mConductor, MessageRequestExt result) {
        // Older-page and gap requests (types 2 and 3) have no fallback. Other types load recent
        // local messages instead.
        if (result.type != 3 && result.type != 2) {
            // Example: 3 failed sends already shown leaves 7 slots of the usual 10.
            localMessageExecutor.fetchRecentLocalMessages(sid, 10 - failMessageList.size());
        }
    }

    @Override
    public void onRecordStart() {
        // only have one voice play.
        mMediaPlayer.stop();
        // Recording and playback cannot overlap.
        mPlayModeNoticeTv.setVisibility(View.GONE);
    }

    @Override
    public void onRecordEnd(String localId, String fileId, int duration) {
        // A finished recording becomes a type 8 message shown at once, and is sent by the voice
        // upload callback after its upload.
        QImMessage message = new QImMessage();
        message.from = IMBusinessUtils.getImUid();
        message.to = sid;
        message.did = genSendId();
        message.type = 8;
        message.status = 1;
        message.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
        QImMessage lastmsg = chatMessageAdapter.getLastestMessage();
        message.showTime = TimeIndicator.canShow(lastmsg == null ? 0 : lastmsg.send_time, message.send_time) ? 1 : 0;
        message.localUrl = localId;
        QImMessage.VoiceInfo voiceInfo = new QImMessage.VoiceInfo();
        voiceInfo.duration = duration;
        voiceInfo.fileName = fileId;
        message.voiceInfo = voiceInfo;
        QImUploadVoiceParam param = new QImUploadVoiceParam();
        param.did = message.did;
        param.send_time = message.send_time;
        param.duration = duration;
        param.fileName = fileId;
        // The upload carries did, send_time, duration and file name, so the callback can find and
        // fill the message.
        UploadUtils.sendVoiceRequest(message.localUrl, voiceCallbackAdapter, remoteSvcProxy, param);
        chatMessageAdapter.addMessage(message);
        chatMessageAdapter.notifyDataSetChanged();
        msgListView.setSelection(msgListView.getCount() - 1);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, after onPause destroyed the recognizer.
        super.onResume();
        initVoice();
        // When no pop or web window is open, the list goes back to its full height.
        if (!isSpWindowShowing() && !isH5WindowShow()) {
            setMsgListViewHeight(mListViewTotalHeight);
        }

        QLog.d(QImChatRoomActivity.class.toString());
        // Registered here and unregistered in onStop and onDestroy.
        registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 传感器
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // The proximity sensor drives the speaker or earpiece choice in onSensorChanged.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Re-registers the EventBus subscriber that onPause removed.
        if (handleChatEvent == null) {
            handleChatEvent = new HandleChatEvent();
        }
        if (!EventBus.getDefault().isRegistered(handleChatEvent)) {
            EventBus.getDefault().register(handleChatEvent);
        }
        setIsFront(true);
        // RESULT_OK is set early, so the caller gets it even if the screen is closed by other
        // means.
        setResult(RESULT_OK);
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops speech input.
        closeVoice();
        // The subscriber is dropped while paused and rebuilt in onResume.
        EventBus.getDefault().unregister(handleChatEvent);
        handleChatEvent = null;
        // The edit bar and full height are restored unless a pop or web window owns the bottom
        // area.
        if (!isSpWindowShowing() && !isH5WindowShow()) {
            llEditBar.setVisibility(View.VISIBLE);
            setMsgListViewHeight(mListViewTotalHeight);
        }
        // The recognizer is destroyed here; initVoice creates a new one on resume.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation or other configuration changes collapse the panels and voice.
        restoreDefaultStaste();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance switches sessions in one of three ways: relayed messages, shared
        // content, or a plain session launch. Each clears the list and reloads the session info
        // and failed sends.
        super.onNewIntent(intent);
        // Placeholder title until session data is available.
        setTitleText("收取中...");
        Bundle args = intent.getExtras();
        if (args == null) {
            return;
        }
        ArrayList<QImShareMsg> sharedMsgList = (ArrayList<QImShareMsg>) args.getSerializable(QImShareMsg.TAG);
        ArrayList<QImMessage> transmittedMsgList = (ArrayList<QImMessage>) args.getSerializable("relay");
        // Relayed messages with no MessageListItem close the screen; finish() does not stop the
        // code below.
        if (transmittedMsgList != null) {
            // Clearing the list before loading keeps the old session's bubbles out of the new one.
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
            // Single chats tell the producer that a local session exists so it appears in the
            // session list.
            if (sessionType == 1) {
                com.lantalio.ochatsdk.net.Message message = new com.lantalio.ochatsdk.net.Message();
                message.sId = sid;
                message.mode = 1;
                Producer.getProducer().sendProduct(IMAction.LOCAL_NEW_SESSION, message);
            }
            sendTransmittedMessages(transmittedMsgList);
            localMessageExecutor.fetchSendFailedMessage(sid);
        } else if (sharedMsgList != null) {
            // Shares without a MessageListItem are ignored and the current session stays.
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
            // A new session has no known message ids, so the gap tracking restarts.
            nextMaxMsgId = new AtomicLong();
            chatMessageAdapter.clearMessage();
            msgListView.onLoadComplete();
            sid = args.getString("sid");
            picUrl = args.getString("imgurl");
            sessionType = args.getInt("sessiontype", 1);
            nickName = args.getString("nickname");
            ginfo = args.getInt("ginfo", 0);
            initRobotUrl = args.getString("initRobotUrl");
            if (!TextUtils.isEmpty(initRobotUrl)) {
                loadInitRobotAsync();
                saveOrderLog();
            }
            startSession();
            // The controller class name comes from startCustomChatRoomActivity. A missing name or
            // class only logs and leaves the previous controller in place.
            controller = args.getString("ChatRoomController");
            try {
                chatRoomController = (ChatRoomController) Class.forName(controller).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The controller may add a decorative view above the list; the previous one is removed
            // first.
            if (chatRoomController != null && chatRoomController.getDecorateView(getContext()) != null) {
                decorateContainer.removeAllViews();
                decorateContainer.addView(chatRoomController.getDecorateView(getContext()));
            }
            // As in onCreate, finish() only schedules the close.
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
        // Back while the list has its keyboard height restores the full height and consumes the
        // key. This runs for both key-down and key-up events, since the action is not checked.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && msgListView.getHeight() == mListViewHeight && !isSpWindowShowing()) {
            setMsgListViewHeight(mListViewTotalHeight);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isSpWindowShowing()) {
            // Back with a pop view open cancels it. Returning false without calling super means
            // onBackPressed does not run for this key.
            mPopView.clickedCancelBtn();
            setShortProcessWindowClosed();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    private void dealMessageResponse(List<com.lantalio.ochatsdk.net.Message> messageList, int intStartId, int type) {
        // An empty page means no more history.
        if (ArrayUtils.isEmpty(messageList)) {
            msgListView.onLoadNoHistory();
            return;
        }
        // After sorting, the last element's mId seeds nextMaxMsgId only when it is still unknown
        // (0).
        MessageSort.sort(messageList);
        long minMsgId = 0;
        if (!ArrayUtils.isEmpty(messageList)) {
            minMsgId = messageList.get(0).mId;
        }

        nextMaxMsgId.compareAndSet(0, messageList.get(messageList.size() - 1).mId);


        List<QImMessage> newMessages = new ArrayList<QImMessage>();
        QImMessage previousMessage = null;
        for (com.lantalio.ochatsdk.net.Message serverMessage : messageList) {
            // skip messages already shown in the list
            boolean containsMsg = false;
            // Server messages already shown, matched by did and send_time, are skipped, which
            // covers this user's own sent bubbles.
            List<QImMessage> currentMessages = chatMessageAdapter.getMessages();
            for (QImMessage localMessage : currentMessages) {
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
                // The body JSON is decoded into the field that matches the message type. A bad
                // body only logs and leaves that field null.
                switch (serverMessage.tp) {
                    case 2:
                        try {
                            message.imageInfo = JsonProcessorBasedFastJson.deserializeStatic(serverMessage.ctnt, QImImageUploadResult.ImageInfo.class);
                            // Image and share messages reuse the local path stored in their JSON.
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

                // Time labels are computed within this page, against the previous new message.
                long previousMsgTime = previousMessage == null ? 0 : previousMessage.send_time;
                message.showTime = TimeIndicator.canShow(previousMsgTime, message.send_time) ? 1 : 0;
                // Every new message is saved locally, whatever its sf value.
                localMessageExecutor.saveOrUpdateMessage(sid, serverMessage);
                // Only messages with sf 1 are shown.
                if (serverMessage.sf == 1) {//收到消息
                    newMessages.add(message);
                }
                previousMessage = message;
            }
        }
        // Nothing new to show ends loading.
        if (newMessages.isEmpty()) {
            msgListView.onLoadComplete();
        } else {
            // The first page splits off messages from before the current session.
            if (isFirstLoadHistoryMsg) {//首次请求消息列表
                isFirstLoadHistoryMsg = false;
                newMessages = filterMsgByMsgId(intStartId, newMessages);
            }
            updateMessageListView(newMessages, type);
        }

        // Sends a read receipt after each page.
        sendRead();
    }

    //消息已读功能
    private void sendRead() {
        List<QImMessage> msgs = chatMessageAdapter.getMessages();
        if (msgs != null && msgs.size() > 0) {
            // Reports only the newest message from the other side; one receipt covers the session.
            for (int i = msgs.size() - 1; i >= 0; i--) {
                if (chatMessageAdapter.getMessageSource(msgs.get(i)) == QImChatMessageAdapter.MessageSource.OTHER) {
                    OneKeyCremationOchat.getInstance().sendRead(msgs.get(i).msgId, sid);
                    break;
                }
            }
        }
    }

    private List<QImMessage> filterMsgByMsgId(int intStartId, List<QImMessage> newMessages) {
        // Keeps messages older than the session start apart as held-back history. Example: start
        // id 100 and new ids 95..104 hold 95..99 back, show a divider, then 100..104.
        List<QImMessage> historyMsgLists = new ArrayList<QImMessage>();
        if (!ArrayUtils.isEmpty(newMessages)) {
            for (QImMessage msg : newMessages) {
                if (msg.msgId < intStartId) {
                    historyMsgLists.add(msg);
                }
            }
        }
        if (historyMsgLists.size() > 0) {
            // The list is resized after layout before the history is stored in the adapter.
            adjustListViewHeight();
            chatMessageAdapter.addHistoryMessages(historyMsgLists);

            // Held-back messages are revealed later by load-more or scrolling.
            newMessages.removeAll(historyMsgLists);
            // The divider is a local type 23 item with msgId 0.
            newMessages.add(0, generateOneItemMsg(23, getResources().getString(R.string.pub_imsdk_history_msg_hint)));


        }
        return newMessages;
    }

    private void adjustListViewHeight() {
        // Posted so the content frame has its final height: content minus the 51 dp edit bar, the
        // visible label bar and the visible reminder.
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
        // Builds a local display-only item with just a type and text, and no ids.
        QImMessage item = new QImMessage();
        item.type = type;
        item.message = msg;
        return item;
    }

    private void loadMsgListAcync() {
        // The response is handled in onMsgResult rather than onDataArrive. Both success and
        // network error post to loadMsgListCallBack, which parses the raw bytes.
        GenericNetworkTaskCallback<QImGainMessageResult> callback = new GenericNetworkTaskCallback<QImGainMessageResult>(QImGainMessageResult.class, remoteSvcProxy) {

            @Override
            protected void onDataArrive(QImGainMessageResult result) {

            }

            @Override
            protected void onNetError(AbsConductor conductor) {
                loadMsgListCallBack(conductor, 1);
            }

            // A business error is dealt with by onMsgResult below.
            @Override
            protected boolean handleBizError(AbsConductor conductor, QImBaseResult result) {
                // Returning true stops the base class from handling the business error, since
                // onMsgResult handles it.
                return true;
            }

            @Override
            public void onMsgResult(AbsConductor conductor, boolean isSuccess) {
                // The base class runs first, then the raw result is processed.
                super.onMsgResult(conductor, isSuccess);
                loadMsgListCallBack(conductor, 1);
            }
        };
        remoteSvcProxy.sendAsync(QImServiceMap.IM_MSG_LIST, qImGainMessageParam, callback);
    }

    private void loadMsgListCallBack(AbsConductor conductor, int count) {
        // Late results after the screen is closing or destroyed are dropped.
        if (isFinishing() || isDestroyed() || mHandler == null || conductor == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The request type is read back from the original parameters. When they cannot be
                // recovered the type stays 0, which still falls back to local messages on error.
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
            // An unknown maximum just records this id. An id at or below the known maximum means
            // no gap.
            return;
        }
        // An id exactly one above is contiguous and simply advances. Example: known 40 and
        // incoming 45 requests 41..44 and sets 45.
        if (!this.nextMaxMsgId.compareAndSet(maxMsgId - 1, maxMsgId)) {
            long startId = this.nextMaxMsgId.get() + 1;
            long endId = maxMsgId - 1;
            MessageRequestExt ext = new MessageRequestExt();
            ext.type = 3;
            // The maximum is advanced before the request, so later ids in the same burst measure
            // their gap from 45.
            this.nextMaxMsgId.set(maxMsgId);
            qImGainMessageParam.type = 3;
            qImGainMessageParam.startId = startId;
            qImGainMessageParam.endId = endId;
            qImGainMessageParam.sId = sid;
            qImGainMessageParam.uId = IMBusinessUtils.getImUid();
            loadMsgListAcync();
            QLog.d("补偿缺失的消息 startId = " + startId + ",endId=" + endId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 camera, 1002 picker, 1004 session settings, 1005 location, 1 @ member, 1006
        // payment.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // The camera writes to mCapturePath; its path is uploaded and sent by the image
                // callback.
                if (mCapturePath != null) {
                    String cameraFilePath = mCapturePath.getPath();
                    QImMessage message = new QImMessage();
                    message.from = IMBusinessUtils.getImUid();
                    message.to = sid;
                    message.did = genSendId();
                    message.type = 2;
                    message.status = 1;
                    message.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();

                    QImMessage lastMsg = chatMessageAdapter.getLastestMessage();
                    message.showTime = TimeIndicator.canShow(lastMsg == null ? 0 : lastMsg.send_time, message.send_time) ? 1
                            : 0;

                    message.localUrl = cameraFilePath;
                    QImUploadPicParam param = new QImUploadPicParam();
                    param.did = message.did;
                    param.send_time = message.send_time;
                    // The path returned by the upload helper replaces the original before its
                    // bounds are read.
                    message.localUrl = UploadUtils.sendImageRequest(message.localUrl, imageCallbackAdapter, remoteSvcProxy, param, true);

                    //发送图片消息时，要根据获取到的图片宽高 进行继续处理
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(message.localUrl, options);
                    message.picHeight = options.outHeight;
                    message.picWidth = options.outWidth;

                    chatMessageAdapter.addMessage(message);
                    chatMessageAdapter.notifyDataSetChanged();
                    // Scrolling waits 300 ms for the new bubble's layout.
                    msgInputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            msgListView.setSelection(msgListView.getCount() - 1);
                        }
                    }, 300);
                }
            }
        } else if (requestCode == 1002) {
            // Selected pictures become one image message each, uploaded independently.
            if (resultCode == RESULT_OK) {
                ArrayList<String> sel_pics = data.getStringArrayListExtra("sel_pics");
                if (sel_pics != null) {
                    // Paths already in mSelectedPicList are skipped.
                    ArrayList<String> sel_pics_new = new ArrayList<String>();
                    for (String pic : sel_pics) {
                        if (!mSelectedPicList.contains(pic)) {
                            sel_pics_new.add(pic);
                        }
                    }
                    // Each picture gets its own did and send_time, so its upload callback finds
                    // the right bubble.
                    for (int i = 0; i < sel_pics_new.size(); i++) {
                        QImMessage message = new QImMessage();
                        message.from = IMBusinessUtils.getImUid();
                        message.to = sid;
                        message.did = genSendId();
                        message.type = 2;
                        message.status = 1;
                        message.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();

                        QImMessage lastMsg = chatMessageAdapter.getLastestMessage();
                        message.showTime = TimeIndicator.canShow(lastMsg == null ? 0 : lastMsg.send_time, message.send_time)
                                ? 1
                                : 0;

                        message.localUrl = sel_pics_new.get(i);
                        QImUploadPicParam param = new QImUploadPicParam();
                        param.did = message.did;
                        param.send_time = message.send_time;
                        message.localUrl = UploadUtils.sendImageRequest(message.localUrl, imageCallbackAdapter, remoteSvcProxy, param, true);

                        //发送图片消息时，要根据获取到的图片宽高 进行继续处理
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(message.localUrl, options);
                        message.picHeight = options.outHeight;
                        message.picWidth = options.outWidth;

                        chatMessageAdapter.addMessage(message);
                        chatMessageAdapter.notifyDataSetChanged();
                    }
                    // One delayed scroll after all pictures are added.
                    msgInputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            msgListView.setSelection(msgListView.getCount() - 1);
                        }
                    }, 300);
                }
            }
        } else if (requestCode == 1004) {
            // Settings may change the notify value and, for groups, the name and avatar from
            // LocalStore. Result code 1 closes the chat.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    notify = data.getIntExtra("notify", -1);
                }
                // myBundle is updated too, so later reads of the launch extras see the new name.
                if (IMBusinessUtils.isChatWithGroup(sessionType)) {// 如果是多人聊天，那么应该更新最新的名称和头像
                    QImGetSessionInfoResult.QImGetSessionInfoData info = LocalStore.getSessionInfo(sid);
                    if (info != null && info.info != null) {
                        myBundle.putString("nickname", info.info.name);
                        myBundle.putString("imgurl", info.info.img);
                        picUrl = info.info.img;
                        nickName = info.info.name;
                    }
                }
            } else if (resultCode == 1) {
                finish();
            }
        } else if (requestCode == 1005) {
            // The chosen location is serialized as the body, shown, then sent.
            if (resultCode == RESULT_OK) {
                JsonProcessorBasedFastJson jsonProcessor = new JsonProcessorBasedFastJson();
                QImMessage message = new QImMessage();
                message.from = IMBusinessUtils.getImUid();
                message.to = sid;
                message.did = genSendId();
                message.type = 4;
                message.status = 1;
                message.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();

                QImMessage lastMsg = chatMessageAdapter.getLastestMessage();
                message.showTime = TimeIndicator.canShow(lastMsg == null ? 0 : lastMsg.send_time, message.send_time) ? 1 : 0;
                // A missing locationInfo extra still builds and sends a message with an empty
                // location.
                message.locationInfo = (QImMessage.LocationInfo) data.getSerializableExtra("locationInfo");
                try {
                    message.message = new String(jsonProcessor.serialize(message.locationInfo), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                chatMessageAdapter.addMessage(message);
                chatMessageAdapter.notifyDataSetChanged();
                msgInputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        msgListView.setSelection(msgListView.getCount() - 1);
                    }
                }, 300);

                // Sent after being added to the list, unlike the text path, which sends first.
                OneKeyCremationOchat.getInstance().sendMessage(message, 1);
            }
        } else if (requestCode == 1) { // 填充@
            // The picker returns the nickname and user id; the existing comment explains the
            // position.
            if (resultCode == RESULT_OK) {
                final Bundle b = data.getExtras();
                String nickName = b.getString("KEY_NICKNAME");
                String userId = b.getString("KEY_USERID");
                // 根据输入框的当前位置进行@操作
                int currentKeyBoardIndex = msgInputView.getSelectionStart() - 1; // 当前输入框的焦点的前一个，/"@"
                                                                                 // 这个字符表示
                msgInputView.inputAtImage(currentKeyBoardIndex, 1, nickName, userId);
            }
        } else if (requestCode == 1006) {
            // The payment result JSON is parsed in handlePayResult; other result codes show a
            // failure toast.
            if (resultCode == RESULT_OK) {
                try {
                    handlePayResult(data);
                } catch (UnsupportedEncodingException e) {
                    QLog.e(e.getMessage());
                }
            } else {
                // 收银台返回失败，给用户一个提示
                Tuski.makeText(this.getApplicationContext(), "唤起收银台失败", 2000).show();
            }
        }
    }

    private void handlePayResult(Intent data) throws UnsupportedEncodingException{
        if (data != null) {
            // Only status 4 with a stored pay action that has an h5Url opens that page as a touch
            // action.
            String payResult = data.getStringExtra("hybrid_pay_result");
            if (!TextUtils.isEmpty(payResult)) {
                JSONObject payInfo = JSONObject.parseObject(payResult);
                Integer payStatus = payInfo.getInteger("status");
                //支付成功时的状态
                if (payStatus != null && 4 == payStatus && payStatus == 4 && mPayClickAction != null && !TextUtils.isEmpty(mPayClickAction.h5Url)) {
                    // The h5Url comes from setPayClickAction, called before the payment screen
                    // opened.
                    ClickActionUtils.dealAction(this, ClickActionUtils.generateTouchAction(mPayClickAction.h5Url), 0);
                }
            }
        }
    }

    public void setPayClickAction(QImMessage.ClickAction clickAction){
        this.mPayClickAction = clickAction;
    }


    private String getGroupName() {
        // Empty string when any level of the session info is missing.
        if (!CheckUtils.isEmpty(qImGetSessionInfoResult)
                && !CheckUtils.isEmpty(qImGetSessionInfoResult.data)
                && !CheckUtils.isEmpty(qImGetSessionInfoResult.data.info)
                && !CheckUtils.isEmpty(qImGetSessionInfoResult.data.info.name))
            return qImGetSessionInfoResult.data.info.name;
        return "";
    }

    private String getGroupId() {
        // Empty string when the session info has no sId.
        if (!CheckUtils.isEmpty(qImGetSessionInfoResult)
                && !CheckUtils.isEmpty(qImGetSessionInfoResult.data)
                && !CheckUtils.isEmpty(qImGetSessionInfoResult.data.sId))
            return qImGetSessionInfoResult.data.sId;
        return "";
    }

    private boolean isAtValid(int start, CharSequence s) {
        // Decides whether the '@' at start is a real mention, by checking that the character
        // before it is not a letter, digit or underscore.
        int before = start - 1;
        if (before < 0) {
            before = 0;
        }
        // When start is 0 or 1, before is 0 and the method returns true without looking at any
        // character.
        if (s == null || before == 0) {
            return true;
        }
        // Example: in "mail@bob " the '@' at index 4 follows 'l', so it is rejected as part of an
        // address.
        String _str = String.valueOf(s.charAt(before));
        Pattern _p = Pattern.compile("([a-zA-Z0-9_])");
        Matcher _m = _p.matcher(_str);

        return !_m.find();
    }

    private void findAt(EditText editText, String newCharSequence, int srcStart) {
        // Scans pasted or typed text for "@name " patterns and replaces each match that names a
        // group member with an image span that carries the member id.
        if (TextUtils.isEmpty(newCharSequence)) {
            return;
        }
        // Without member info nothing can be matched.
        if (CheckUtils.isEmpty(qImGetSessionInfoResult)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data.info)) {
            return;
        }
        // A name is letters, digits, underscore or CJK ideographs followed by whitespace, so "@bob
        // " matches but "@bob" at the end does not.
        Pattern _p = Pattern.compile("(@)([a-zA-Z0-9_\\u4e00-\\u9fa5]+)(\\s)");
        Map<CharSequence, List<CharSequence>> nameIds = getNameIds(qImGetSessionInfoResult.data.info.members);
        if (CheckUtils.isEmpty(nameIds)) {
            return;
        }
        // Names shared by several members are kept in their own map; both paths below take the
        // first id.
        Map<CharSequence, List<CharSequence>> confilictNameIds = getConfilictNameIds(nameIds);
        Matcher _m = _p.matcher(newCharSequence);
        while (_m.find()) {
            int start = _m.start();
            // Matches after the first position must pass isAtValid.
            if (start > 0) {
                if (!isAtValid(start, newCharSequence)) {
                    continue;
                }
            }
            //成员Id
            String uId = null;
            //成员名称
            String groupMemberName = _m.group(2);
            //防止冲突名称引起bug
            if (CheckUtils.isEmpty(confilictNameIds) || !confilictNameIds.containsKey(groupMemberName)) {
                if (CheckUtils.isEmpty(nameIds.get(groupMemberName))) {
                    continue;
                }
                // Names with no member are left as plain text.
                uId = nameIds.get(groupMemberName).get(0).toString();
            } else {
                uId = confilictNameIds.get(groupMemberName).get(0).toString();
            }
            // The span covers the '@', the name and the trailing space.
            String showStr = String.format("@%s ", _m.group(2));
            String originalStr = String.format("@%s ", _m.group(2));
            @SuppressWarnings("deprecation")
            TextDrawable textDrawable = new TextDrawable(0, showStr, editText.getTextSize(),
                    editText.getCurrentTextColor(), 0, 0);
            // The drawable draws the mention text in the input's size and colour.
            textDrawable.setBounds(0, 0, textDrawable.getIntrinsicWidth(), textDrawable.getIntrinsicHeight());
            AtImageSpan imageSpan = new AtImageSpan(textDrawable, originalStr);
            imageSpan.uId = uId;
            // srcStart shifts the match offsets from the scanned text into the whole editable.
            editText.getEditableText().setSpan(imageSpan, srcStart + start, srcStart + start + originalStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private Map<CharSequence, List<CharSequence>> getNameIds(List<QImGetSessionInfoResult.QImSessionMember> memberList) {
        // Maps each display name to the distinct member ids that use it, in member order; null for
        // a null list.
        if (memberList == null)
            return null;
        Map<CharSequence, List<CharSequence>> nameIds = new HashMap<CharSequence, List<CharSequence>>();
        for (QImGetSessionInfoResult.QImSessionMember member : memberList) {
            // Two members with the same name end up in one list.
            if (!nameIds.containsKey(member.name)) {
                List<CharSequence> ids = new ArrayList<CharSequence>();
                ids.add(member.id);
                nameIds.put(member.name, ids);
            } else if (!nameIds.get(member.name).contains(member.id)) {
                // Duplicate ids for a name are added once.
                nameIds.get(member.name).add(member.id);
            }
        }
        return nameIds;
    }

    private Map<CharSequence, List<CharSequence>> getConfilictNameIds(Map<CharSequence, List<CharSequence>> nameIds) {
        // Keeps only names with more than one id.
        if (nameIds == null)
            return null;
        Map<CharSequence, List<CharSequence>> confilictNameIds = new HashMap<CharSequence, List<CharSequence>>();
        for (CharSequence name : nameIds.keySet()) {
            if (nameIds.get(name).size() > 1) {
                confilictNameIds.put(name, nameIds.get(name));
            }
        }
        return confilictNameIds;
    }

    private List<QImGetSessionInfoResult.QImSessionMember> getMemberExceptUser() {
        // Returns the cached member list without the current user. iterator.remove() changes that
        // cached list itself, so later readers also lose the user.
        if (CheckUtils.isEmpty(qImGetSessionInfoResult) || CheckUtils.isEmpty(qImGetSessionInfoResult.data)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data.info)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data.info.members))
            return new ArrayList<QImGetSessionInfoResult.QImSessionMember>(0);
        List<QImGetSessionInfoResult.QImSessionMember> members = qImGetSessionInfoResult.data.info.members;
        String uId = IMBusinessUtils.getImUid();
        // Only the first match is removed.
        for (Iterator<QImGetSessionInfoResult.QImSessionMember> iterator = members.iterator(); iterator.hasNext();) {
            QImGetSessionInfoResult.QImSessionMember item = iterator.next();
            if (item.id.equals(uId)) {
                iterator.remove();
                break;
            }
        }
        return members;
    }

    private String setMemberIds2Str(Set<String> ids) {
        // Example: ids {"u1","u2"} give "u1,u2," in the set's iteration order; null gives "".
        if (ids == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            builder.append(String.format("%s,", iterator.next()));
        }

        return builder.toString();
    }
    

    private void toReportMsgUI(String clickUrl, QImMessage message) {

        // Only the report string resource opens the report screen with sid and the message id.
        if (!TextUtils.isEmpty(clickUrl) && (clickUrl.equals(getResources().getString(R.string.pub_imsdk_report)))) {
            Bundle myBundle = new Bundle();
            myBundle.putString("report_sid", sid);
            myBundle.putLong("report_msg_id", message.msgId);
            startFragment(QImReportFragment.class, myBundle);
        } else {
            QLog.d(getClass().getSimpleName(), "无投诉操作");
        }
    }

    private String getNameById(String uid) {
        // Returns the member's name, or "" when the info or the member is missing.
        if (CheckUtils.isEmpty(qImGetSessionInfoResult)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data.info)
                || CheckUtils.isEmpty(qImGetSessionInfoResult.data.info.members)) {
            return "";
        }
        for (QImGetSessionInfoResult.QImSessionMember member : qImGetSessionInfoResult.data.info.members) {
            if (!CheckUtils.isEmpty(member.id) && member.id.equals(uid)) {
                return member.name;
            }
        }
        return "";
    }

    private void onAtEvent(EditAtText msgInputView, String user, String userId) {
        // Inserts a mention image at the cursor, then focuses the input and shows the keyboard.
        if (msgInputView == null)
            return;
        int selectionStart = msgInputView.getSelectionStart();
        msgInputView.inputAtImage(selectionStart, 0, user, userId);
        msgInputView.requestFocus();
        msgInputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(msgInputView, InputMethodManager.SHOW_IMPLICIT);

        // Example: cursor at 5 and user "Li" place the cursor at 9, after '@', the name and the
        // trailing space.
        msgInputView.setSelection(selectionStart + (user.length()) + 2);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each grant repeats the action that asked for it. Denials do nothing further.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 opens QImMultiPhotoChooserFragment for result 1002.
        if (requestCode == 1
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startFragmentForResult(QImMultiPhotoChooserFragment.class, 1002);
        }
        // Code 4 reopens voice input after 300 ms, which gives the permission dialog time to
        // close.
        if (requestCode == 4
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The check repeats the voice-switch setup because the permission was missing when the
            // switch was tapped.
            msgInputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //电话呼叫中禁止使用语音消息
                    if(isTelephonyCalling()){
                        showToast("通话中禁止使用录音功能");
                        return;
                    }
                    // A new recognizer is built with the now-granted permission.
                    speechRecognizer = new IflytekManager().initParameter(getContext());
                    isVoiceShow = true;

                    if (isKeyBoardShow) {
                        hideKeyBoard();
                    }

                    removeGuess();

                    if (!isExpressionShow && !isFunctionShow) {// 表情框和功能框都没显示
                        if (mListViewHeight > 100) {
                            setMsgListViewHeight(mListViewHeight);
                        } else if (LocalStore.getListViewHeight() > 0) {
                            setMsgListViewHeight(LocalStore.getListViewHeight());
                        } else {
                            isChangeInput = true;
                            // Without any known list height, the list is estimated as the root
                            // height minus 390 dp for the voice area.
                            setMsgListViewHeight(msgSendBtn.getRootView().getHeight() - QImBitmapHelper.dip2px(390));
                        }
                    }
                    isExpressionShow = false;
                    isFunctionShow = false;
                    isListening = false;
                    changeFunctionListStat();
                    changeExpressionBtnStat();
                    isVoiceCanceled = false;
                    llVoiceArea.setVisibility(View.VISIBLE);
                    wave.setVisibility(View.VISIBLE);// 波浪效果
                    waveBackground.setVisibility(View.VISIBLE);// 声音动态效果的背景
                    llEditBar.setVisibility(View.GONE);
                    wave.setInvalidateEnable(true);// 波浪可以进行播放
                    micSpeechChange(true);
                }
            }, 300);
        }
        // Code 2 opens the camera, code 3 the location picker.
        if (requestCode == 2
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            mCapturePath = QWebUtil.openCamera(this, QImChatRoomActivity.this);
        }
        if (requestCode == 3
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startFragmentForResult(QImChooseLocationFragment.class, 1005, false);
        }
    }

    //发送离开聊天事件
    public void sendQuitChatRoomMessage() {

        // Tells the server the user ended the chat (t 57) for this sid; the ack is ignored.
        QuitChatRoomMessage quitChatRoomMessage = new QuitChatRoomMessage();
        quitChatRoomMessage.t = 57;

        quitChatRoomMessage.sId = sid;
        // The uid comes from LocalStore here, while typing notices use IMBusinessUtils.getImUid.
        quitChatRoomMessage.uId = LocalStore.getUid();
        remoteSvcProxy.sendTcpAsync(quitChatRoomMessage, new GenericTcpTaskCallback<QuitChatRoomMessageAck>(
                QuitChatRoomMessageAck.class, remoteSvcProxy) {

            @Override
            protected void onNetError(AbsConductor conductor) {}

            @Override
            protected void onDataArrive(QuitChatRoomMessageAck data) {}
        });
    }
    public void sendTemporaryLeaveMessage() {
        // Same message class with t 73, used for leaving without ending; the ack is ignored.
        QuitChatRoomMessage message = new QuitChatRoomMessage();
        message.t = 73;
        message.sId = sid;
        message.uId = LocalStore.getUid();
        remoteSvcProxy.sendTcpAsync(message, new GenericTcpTaskCallback<QuitChatRoomMessageAck>(
                QuitChatRoomMessageAck.class, remoteSvcProxy) {
            @Override
            protected void onNetError(AbsConductor task) {
            }

            @Override
            protected void onDataArrive(QuitChatRoomMessageAck tcpAck) {
            }
        });
    }


    public void sendQuitQueneMessage(String data) {
        // Quit-queue request with t 65 and the server-provided cancel text in data.
        QuitQueneMessage message = new QuitQueneMessage();
        message.t = 65;
        message.sId = sid;
        message.uId = LocalStore.getUid();
        message.data = data;
        remoteSvcProxy.sendTcpAsync(message, new GenericTcpTaskCallback<QuitChatRoomMessageAck>(
                QuitChatRoomMessageAck.class, remoteSvcProxy) {
            @Override
            protected void onNetError(AbsConductor task) {
            }

            @Override
            protected void onDataArrive(QuitChatRoomMessageAck tcpAck) {
            }
        });
    }

    public String getSid() {
        // Instance accessor for the static session id.
        return sid;
    }

    public boolean isWindow() {
        return isWindow;
    }

    public int getWindowModelMarginTop() {
        return windowModelMarginTop;
    }

    @Override
    protected boolean needOnCreateSendBroadcast() {
        return super.needOnCreateSendBroadcast();
    }

    public void setTitleText() {
        // The normal screen shows a fixed title; window mode shows the nickname or a fixed
        // fallback name.
        if (!isWindow) {
            setTitleText("在线客服");
        } else {
            if (TextUtils.isEmpty(nickName)) {
                nickName = "去哪儿官方客服";
            }
            setTitleText(nickName);
        }
    }

    private void setResultTitle() {
        // Friend chats show the peer's name from member info, or nickName when there is no member
        // info. Group chats show nickName when the controller hides group numbers, else the group
        // name.
        if (IMBusinessUtils.isChatWithFriend(sessionType)) {
            if (null != qImGetSessionInfoResult.data && null != qImGetSessionInfoResult.data.info && !ArrayUtils.isEmpty(qImGetSessionInfoResult.data.info.members)) {
                for (int i = 0; i < qImGetSessionInfoResult.data.info.members.size(); i++) {
                    if (sid.equals(qImGetSessionInfoResult.data.info.members.get(i).id)) {
                        setTitleText(qImGetSessionInfoResult.data.info.members.get(i).name);
                        break;
                    }
                }
            } else {
                setTitleText(nickName);
            }
        } else if (IMBusinessUtils.isChatWithGroup(sessionType)) {
            // A null controller falls through to the member-info rule.
            if (null != chatRoomController && !chatRoomController.showGroupNum()) {
                setTitleText(nickName);
            } else if (null != qImGetSessionInfoResult.data && null != qImGetSessionInfoResult.data.info && !ArrayUtils.isEmpty(qImGetSessionInfoResult.data.info.members)) {
                setTitleText(qImGetSessionInfoResult.data.info.name);
            } else {
                setTitleText(nickName);
            }
        }
    }

    private void playAudioAnimation(TextView textView, int position)
    {
        // Each new playback cancels the previous timer and resets the previous item's icon with
        // what 3.
        stopTimer();
        mTimer = new Timer();
        if (null != audioAnimationHandler)
        {
            Message msg = new Message();
            msg.what = 3;
            audioAnimationHandler.sendMessage(msg);
        }
        // The handler is replaced before the task starts, so timer ticks always go to the current
        // item.
        audioAnimationHandler = new AudioAnimationHandler(textView, position);
        mTimerTask = new TimerTask()
        {
            public boolean hasPlayed = false;

            @Override
            public void run()
            {
                // Every 500 ms the frame advances while playing. Example: from index 1 the frames
                // are 2, 0, 1, shown as play3, play1, play2.
                if (isPlaying())
                {
                    hasPlayed = true;
                    index = (index + 1) % 3;
                    Message msg = new Message();
                    msg.what = index;
                    audioAnimationHandler.sendMessage(msg);
                } else
                {
                    Message msg = new Message();
                    // Once playback ends the icon resets. The timer stops only if playing was
                    // seen, so ticks before prepare keep waiting.
                    msg.what = 3;
                    audioAnimationHandler.sendMessage(msg);
                    if (hasPlayed)
                    {
                        stopTimer();
                    }
                }
            }
        };
        // The first tick runs at once, then every 500 ms on the Timer thread.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    // 距离变化监听
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // 耳机接入不调节
        if (mAudioManager.isWiredHeadsetOn())
        {
            // With a wired headset the sensor has no effect on routing.
            return;
        }
        // 传感器信息改变时执行该方法
        float[] its = event.values;
        // values[0] equal to the maximum range means nothing is near. While playing, far gives
        // speaker and screen on, near gives earpiece and screen off.
        if (isPlaying())
        {
            if (its[0] == mSensor.getMaximumRange())
            {
                mPlayModeNoticeTv.setVisibility(View.VISIBLE);
                changeToSpeaker();
                setScreenOn();
            } else
            {
                mPlayModeNoticeTv.setVisibility(View.GONE);
                changeToReceiver();
                setScreenOff();
            }
        } else
        {
            // When not playing, only moving away resets to the speaker and screen on; near does
            // nothing.
            if (its[0] == mSensor.getMaximumRange())
            {
                mPlayModeNoticeTv.setVisibility(View.GONE);
                changeToSpeaker();
                setScreenOn();
            }
        }
    }

    private void stopTimer()
    {
        if (null != mTimer)
        {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    // ---------------- 距离传感器 begin ---------------
    private void setScreenOff()
    {
        // Marks the screen as off by proximity, so onStop keeps audio running.
        mScreenOff = true;
        if (mWakeLock == null)
        {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "TAG"); // 传感器控制非锁屏
        }
        // Each near reading acquires again; setScreenOn drops all of them in one release.
        mWakeLock.acquire();
    }

    private void setScreenOn()
    {
        // With reference counting off, one release ends the lock whatever the number of acquires.
        mScreenOff = false;
        if (mWakeLock != null)
        {
            mWakeLock.setReferenceCounted(false);
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public void changeToSpeaker()
    {
        // Normal mode with the speakerphone on plays through the loudspeaker.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
    }

    public void changeToHeadset()
    {
        // Only the speakerphone is switched off; the mode is left as it is.
        mAudioManager.setSpeakerphoneOn(false);
    }

    public void changeToReceiver()
    {
        // In-communication mode routes voice to the earpiece.
        mAudioManager.setSpeakerphoneOn(false);
        //引用了API 11才有的int常量IN_COMMUNICATION,对API 10及以下的Android无效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else
        {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        //获取最大音量 调到最大
        final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // The voice-call stream is set to its maximum volume.
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, Integer.MIN_VALUE);

    }

    // ---------------- 距离传感器 end ---------------

    private boolean isPlaying()
    {
        // The player throws after release, so an exception counts as not playing.
        try
        {
            return mMediaPlayer.isPlaying();
        } catch (Exception e)
        {
            return false;
        }
    }

    public void updateBottomTagView(QImMessage.ClickAction clickAction) {
        // Tags from the click action replace the label bar; no tags hide it. The list is resized
        // for the current keyboard state.
        if (null != mHorizontalLabelView) {
            if (!ArrayUtils.isEmpty(clickAction.tags)) {
                mHorizontalLabelView.setVisibility(View.VISIBLE);
                tags = converseTagsToLabels(clickAction.tags);
                mHorizontalLabelView.setData(tags);
            } else {
                mHorizontalLabelView.setVisibility(View.GONE);
            }
            if (isKeyBoardShow) {
                setMsgListViewHeight(mListViewHeight);
            } else {
                setMsgListViewHeight(mListViewTotalHeight);
            }
        }
    }

    public void setShortProcessWindowShow(QImMessage.ClickAction clickAction) {
        // Any open pop view closes before the new one is set up.
        if (isSpWindowShowing()) {
            setShortProcessWindowClosed();
        }
        // setData decides whether the pop view shows; only then are the input, labels, voice,
        // functions and expressions hidden.
        if (mPopView.setData(clickAction)) {
            if (isKeyBoardShow) {
                hideKeyBoard();
            }
            llEditBar.setVisibility(View.GONE);
            mHorizontalLabelView.setVisibility(View.GONE);
            llVoiceArea.setVisibility(View.GONE);
            llFunctionList.setVisibility(View.GONE);
            llVoiceArea.setVisibility(View.GONE);
            findViewById(R.id.pub_imsdk_expression_content).setVisibility(View.GONE);
            mPopView.show();
            mPopViewBg.setVisibility(View.VISIBLE);
        }
        // After 300 ms the list gets the content height minus the pop view's measured height. This
        // runs even when setData declined to show.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMsgListViewHeight(getContentHeight() - mPopView.getPopMessureHeight());
            }
        }, 300);
    }

    public void setShortProcessWindowClosed() {
        // Restores the edit bar and, when tags exist, the label bar.
        if (isSpWindowShowing()) {
            mPopView.dismiss();
            mPopViewBg.setVisibility(View.GONE);
            llEditBar.setVisibility(View.VISIBLE);
            mHorizontalLabelView.setVisibility(ArrayUtils.isEmpty(tags) ? View.GONE : View.VISIBLE);
        }
        // Always restores the expression area and full list height, even when no pop view was
        // open.
        findViewById(R.id.pub_imsdk_expression_content).setVisibility(View.VISIBLE);
        setMsgListViewHeight(mListViewTotalHeight);
    }

    private boolean isSpWindowShowing() {
        // Both the pop view and its background must be visible to count as open.
        return (null != mPopView && null != mPopViewBg && mPopView.getVisibility() == View.VISIBLE && mPopViewBg
                .getVisibility() == View.VISIBLE);
    }

    public void setFloatHeaderData(QImMessage qImMessage) {
        // Only the first product fills the header; no orderInfo leaves the header as it was.
        if (null != qImMessage.orderInfo) {

            tvOrderStatus.setText(TextUtils.isEmpty(qImMessage.orderInfo.status) ? "" : qImMessage.orderInfo.status);
            tvOrderPrice.setText(TextUtils.isEmpty(qImMessage.orderInfo.price) ? "" : qImMessage.orderInfo.price);

            ArrayList<QImMessage.ProductInfo> listProducts = qImMessage.orderInfo.products;
            // Status and price show "" when missing.
            if (!ArrayUtils.isEmpty(listProducts)) {
                initOrderHeaderTitle(listProducts.get(0));
                initDecsBody(listProducts.get(0));
            }
        }
    }

    public void initDecsBody(QImMessage.ProductInfo productInfo) {
        // Each body row becomes a single-line, ellipsized TextView; the builder is reused and
        // cleared after each row.
        llOrderBodyContainer.removeAllViews();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (null != productInfo && !ArrayUtils.isEmpty(productInfo.body)) {
            for (int i = 0; i < productInfo.body.size(); i++) {
                ArrayList<QImMessage.LineInfo> list = productInfo.body.get(i);
                TextView tvOrderMsgSummary = new TextView(getContext());
                LinearLayout.LayoutParams params
                        = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Rows after the first get a 5 dp left margin.
                params.leftMargin = i == 0 ? 0 : BitmapHelper.dip2px(5);
                tvOrderMsgSummary.setLayoutParams(params);
                tvOrderMsgSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // start tracks this row's length so far, for placing spans.
                int start = 0;
                for (QImMessage.LineInfo j : list) {
                    // Example row: text "AB", icon, text "CD" gives a colour span on 0..2, the
                    // icon with its font on 2..3, and a span on 3..5.
                    if ("text".equals(j.type)) {
                        spannableStringBuilder.append(j.value);
                        // A text colour of 0 falls back to the default title colour.
                        if (null != j.style) {
                            spannableStringBuilder.
                                    setSpan(new ForegroundColorSpan(j.style.color == 0 ? getResources()
                                                    .getColor(R.color.pub_imsdk_orderinfo_title_black) : j.style.color),
                                            start, start + j.value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        // Text advances start by its length, an icon by one character.
                        start = start + j.value.length();
                    } else if ("icon".equals(j.type)) {
                        // value 为 iconfont 字符的十六进制码点
                        char[] chars = Character.toChars(Integer.parseInt(j.value, 16));
                        // The icon font is loaded from assets for every icon.
                        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
                        spannableStringBuilder.append(chars[0]);
                        if (null != j.style) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(j.style.backgroundColor),
                                    start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        spannableStringBuilder.setSpan(new CustomTypefaceSpan(typeface), start, start + 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(20, true), start,
                                start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Only the first char of toChars is appended, so code points outside the
                        // BMP would lose their second half.
                        start++;
                    }
                }
                tvOrderMsgSummary.setText(spannableStringBuilder);
                tvOrderMsgSummary.setSingleLine(true);
                tvOrderMsgSummary.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                llOrderBodyContainer.addView(tvOrderMsgSummary);
                llOrderBodyContainer.requestLayout();
                // Cleared after the view takes its text, ready for the next row.
                spannableStringBuilder.clear();
            }
        }
    }


    private void initOrderHeaderTitle(QImMessage.ProductInfo productInfo) {
        if (null != productInfo) {
            // The title is rebuilt from its parts; an empty title keeps the old views.
            if (!ArrayUtils.isEmpty(productInfo.title)) {
                tvOrderTitle.removeAllViews();
                for (QImMessage.LineInfo lineInfo : productInfo.title) {
                    if ("icon".equals(lineInfo.type)) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        char[] chars = Character.toChars(Integer.parseInt(lineInfo.value, 16));
                        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
                        spannableStringBuilder.append(chars[0]);
                        if (null != lineInfo.style) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(lineInfo.style.backgroundColor),
                                    0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        spannableStringBuilder.setSpan(new CustomTypefaceSpan(typeface), 0, 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        TextView textView = new TextView(this);
                        // Icons use 18 sp and text 14 sp bold, single line with an end ellipsis.
                        textView.setTextSize(18);
                        textView.setText(spannableStringBuilder);
                        tvOrderTitle.addView(textView);
                        spannableStringBuilder.clear();
                    } else if ("text".equals(lineInfo.type)) {
                        TextView textView = new TextView(this);
                        textView.setTextSize(14);
                        if (null != lineInfo.style) {
                            textView.setTextColor(lineInfo.style.color == 0 ? getResources()
                                    .getColor(R.color.pub_imsdk_orderinfo_title_black) : lineInfo.style.color);
                        }
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        textView.setText(lineInfo.value);
                        textView.setLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        tvOrderTitle.addView(textView);
                    }
                }
            }
        }
    }

    public void showWebView(QImMessage.ClickAction clickAction) {
        // A web window replaces any pop view and hides the keyboard and all bottom areas.
        if (isSpWindowShowing()) {
            mPopView.clickedCancelBtn();
            setShortProcessWindowClosed();
        }
        if (isKeyBoardShow) {
            hideKeyBoard();
        }
        llEditBar.setVisibility(View.GONE);
        llVoiceArea.setVisibility(View.GONE);
        llFunctionList.setVisibility(View.GONE);
        llVoiceArea.setVisibility(View.GONE);
        // The label bar's visibility is saved in its tag before it is hidden.
        mHorizontalLabelView.setTag(mHorizontalLabelView.isShown());
        mHorizontalLabelView.setVisibility(View.GONE);
        findViewById(R.id.pub_imsdk_expression_content).setVisibility(View.GONE);
        mWebViewWindow.show(clickAction);
        // After 300 ms the list gets the content height minus the web window's height.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMsgListViewHeight(getContentHeight() - mWebViewWindow.getHeight());
            }
        }, 300);
    }

    public void setShowTargetOrderFlag() {
        chatMessageAdapter.setShowFloatOrder(true);
    }

    public boolean isTelephonyCalling() {
        // Any call state other than idle, ringing or off-hook, counts as calling.
        return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public void closeAllWindow(QImMessage.ClickAction clickAction) {
        // Closes the web window, then cancels any pop view with the given action.
        closeH5Window();
        if (isSpWindowShowing()) {
            mPopView.clickedCancelBtn(clickAction);
            setShortProcessWindowClosed();
        }
    }

    private boolean isH5WindowShow() {
        // Null-safe check used before touch, back and resize handling.
        return (null != mWebViewWindow && mWebViewWindow.isShow());
    }

    private void closeH5Window() {
        // Safe to call when no window is open.
        if (null != mWebViewWindow) {
            mWebViewWindow.close();
        }
    }

    private void showLongClickDialog(final QImMessage msg, final View view) {
        // Only types 1, 16, 17 and 21 get a dialog, and that dialog offers just Copy.
        if (msg == null) {
            return;
        }
        String[] arrays;
        // Both branches build the same one-item list, whoever sent the message.
        if (msg.type == 1 || msg.type == 16 || msg.type == 17 || msg.type == 21) {
            if (!TextUtils.isEmpty(IMBusinessUtils.getImUid()) && IMBusinessUtils.getImUid().equals(msg.from)) {
                arrays = new String[]{"复制"};
            } else {
                arrays = new String[]{"复制"};

            }
        } else {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setItems(arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {// copy
                    StringBuilder string = new StringBuilder();
                    switch (msg.type) {
                        case 1:
                            // Type 1 copies the pressed TextView's text, so the long-pressed view
                            // must be a TextView.
                            Utils.dropIntoClipboard(((TextView) view).getText().toString(), QImChatRoomActivity.this);
                            break;
                        case 16:
                            // Type 16 copies each action item on its own line.
                            if (null != msg && null != msg.actionInfo && !ArrayUtils.isEmpty(msg.actionInfo.items)) {
                                for (QImMessage.ActionItem actionItem : msg.actionInfo.items) {
                                    if (null != actionItem) {
                                        string.append(actionItem.itemText);
                                        string.append("\n");
                                    }
                                }
                                Utils.dropIntoClipboard(string.toString(), QImChatRoomActivity.this);
                            }
                            break;
                        case 17:
                            if (null != msg && null != msg.msgWithBtnInfo) {
                                Utils.dropIntoClipboard(msg.msgWithBtnInfo.title + "\n" + msg.msgWithBtnInfo.text, QImChatRoomActivity.this);
                            }
                            break;
                        case 21:
                            if (null != msg && null != msg.robotRichInfo) {
                                String string1 = msg.robotRichInfo.title + "\n";
                                if (!ArrayUtils.isEmpty(msg.robotRichInfo.itemList)) {
                                    for (QImMessage.ItemInfo itemInfo : msg.robotRichInfo.itemList) {
                                        if (null != itemInfo) {
                                            string.append(itemInfo.content);
                                            string.append("\n");
                                        }
                                    }
                                }
                                Utils.dropIntoClipboard(string.toString(), QImChatRoomActivity.this);
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (which == 1) {
                    toReportMsgUI("投诉", msg);
                }
            }
        });
        builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    public void startSession()
    {
        // Registers the session start for sid and user; results go to the helper's default
        // handlers.
        QImStartSessionParam startSessionParam = new QImStartSessionParam();
        startSessionParam.sId = sid;
        startSessionParam.uId = IMBusinessUtils.getImUid();
        httpRequestHelper.getRemoteSvcProxy().sendAsync(QImServiceMap.IM_START_SESSION, startSessionParam,httpRequestHelper.new GenericPageTaskCallback<QImCSCheckResult>(
            QImCSCheckResult.class, 0, false)
        {
            @Override
            protected boolean handleBizError(QImBaseResult.QImBstatus bstatus)
            {
                return super.handleBizError(bstatus);
            }

            @Override
            protected void onNetError()
            {
                super.onNetError();
            }

            @Override
            protected void onDataArrive(QImCSCheckResult csCheckResult) {

            }
        });
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int i)
    {
        // do nothing.
    }

    /**
     * 显示排队提醒
     */
    public void showQueneReminder(QImMessage.ClickAction action)
    {

        // Shows the reminder text when the action asks for it, and hides it otherwise; the list
        // height is adjusted either way.
        if (action.display && !TextUtils.isEmpty(action.ctnt))
        {
            // The list is only resized when the view first appears; later calls just update the
            // text.
            if (!mQueneReminderView.isShown() && mQueneReminderView.getVisibility() == View.GONE)
            {
                mQueneReminderView.setVisibility(View.VISIBLE);
                // With the keyboard up, the keyboard list height is reapplied and the new reminder
                // is subtracted.
                if (isKeyBoardShow)
                {
                    setMsgListViewHeight(mListViewHeight);
                } else
                {

                    // Example: params height 1350 with a visible 150 px label bar passes 1500, and
                    // subtracting label plus an 84 px reminder leaves 1266.
                    if (mListViewParams != null)
                    {
                        int labelViewHeight = mHorizontalLabelView.getVisibility() == View.VISIBLE ? LABEL_VIEW_LENGTH : 0;
                        // computed but not added to the list height
                        int queneViewHeight = mQueneReminderView.getVisibility() == View.VISIBLE ? QUENEREMINDER_VIEW_LENGTH : 0;
                        setMsgListViewHeight(mListViewParams.height + labelViewHeight);
                    }

                }

                String eventId = QApplication.getContext().getString(R.string.pub_imsdk_show_quene_reminder);
                PPLogUtils.sendQueneReminderShow(eventId);
            }

            mQueneReminderView.setText(action.ctnt);
        } else
        {
            // Hiding reverses that: 1266 + 150 + 84 = 1500, minus the label leaves 1350 once the
            // reminder is gone.
            if (mQueneReminderView.isShown())
            {
                if (isKeyBoardShow)
                {
                    setMsgListViewHeight(mListViewHeight);
                    mQueneReminderView.setVisibility(View.GONE);
                } else
                {


                    if (mListViewParams != null)
                    {
                        int labelViewHeight = mHorizontalLabelView.getVisibility() == View.VISIBLE ? LABEL_VIEW_LENGTH : 0;
                        int queneViewHeight = mQueneReminderView.getVisibility() == View.VISIBLE ? QUENEREMINDER_VIEW_LENGTH : 0;
                        mQueneReminderView.setVisibility(View.GONE);
                        // queneViewHeight is read before the view becomes GONE, so the reminder's
                        // height is added back.
                        setMsgListViewHeight(mListViewParams.height + labelViewHeight + queneViewHeight);
                    }
                }
            }
            // Hidden in every case, even when it was not on screen.
            mQueneReminderView.setVisibility(View.GONE);
        }
    }

     // 消息广播接收者
     private class MessageBroadcastReceiver extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
               // Connection events arrive as message_what codes with a Serializable in
               // message_obj, each handled for the current sid only.
               if (intent.getAction().equals("android.intent.action.MESSAGE_NOTIFIED")) {
                    // Missing codes default to 0, which is ignored.
                    int message_what = intent.getIntExtra("message_what", 0);
                    switch (message_what) {
                         case 1: // 消息ack报文
                              Serializable msg_client_ack = intent.getSerializableExtra("message_obj");
                              MessageAck ma = null;
                              // Each payload is type-checked before casting; a mismatch is
                              // ignored.
                              if (msg_client_ack != null && msg_client_ack instanceof MessageAck) {
                                   ma = (MessageAck) msg_client_ack;
                              }
                              if (ma != null) {
                                   // A successful ack (ret 0) for this sid sets status 3 with the
                                   // server hint and content; any other ret sets status 2 and
                                   // shows retMsg.
                                   if (ma.ret == 0) {
                                        // Acks for other sessions are ignored.
                                        if (TextUtils.isEmpty(ma.to) || !ma.to.equals(sid)) {
                                             return;
                                        }
                                        chatMessageAdapter.updateMessage(
                                                ma.dId, ma.st, 3, ma.hint, ma.ctnt);
                                        chatMessageAdapter.notifyDataSetChanged();
                                        // Acks for relayed messages do not run the gap check.
                                        if (chatMessageAdapter.getMessage(ma.dId, ma.st) != null && !chatMessageAdapter.getMessage(ma.dId, ma.st).isRelay) {
                                             fetchLostMessageFromServer(ma.mId);
                                        }
                                   } else {
                                        chatMessageAdapter.updateMessage(
                                                ma.dId, ma.st, 2, null, null);
                                        chatMessageAdapter.notifyDataSetChanged();
                                        if (!TextUtils.isEmpty(ma.retMsg)) {
                                             showToast(ma.retMsg);
                                        }
                                   }
                                   //服务器返回120时结束会话
                                   if (120 == ma.ret) {
                                        onChatEnd();
                                   }
                              }
                              break;
                         // Code 7 only refreshes the list.
                         case 7:
                              chatMessageAdapter.notifyDataSetChanged();
                              break;
                         case 10: // 连接断开
                              setTitleText("\u8fde\u63a5\u5df2\u65ad\u5f00");
                              break;
                         case 19: {
                              // Code 19 turns an incoming message into a bubble. The body is
                              // parsed by type, then the message is appended, marked read and
                              // checked for gaps.
                              Serializable msg_b2c = intent.getSerializableExtra("message_obj");
                              com.lantalio.ochatsdk.net.Message mb2c = null;
                              if (msg_b2c != null && msg_b2c instanceof com.lantalio.ochatsdk.net.Message) {
                                   mb2c = (com.lantalio.ochatsdk.net.Message) msg_b2c;
                              }
                              // Accepted are this user's own messages for this sid, group messages
                              // sent to this sid, and friend messages from the peer.
                              if (mb2c != null && ((mb2c.frm != null && mb2c.sId != null && mb2c.frm.equals(IMBusinessUtils.getImUid()) && mb2c.sId.equals(sid))
                                      || (IMBusinessUtils.isChatWithGroup(mb2c.mode) && mb2c.to.equals(sid)) || (IMBusinessUtils.isChatWithFriend(mb2c.mode) && mb2c.frm.equals(sid)))) {
                                   QImMessage qImMessage = new QImMessage();
                                   qImMessage.from = mb2c.frm;
                                   qImMessage.to = mb2c.to;
                                   qImMessage.type = mb2c.tp;
                                   qImMessage.did = mb2c.dId;
                                   qImMessage.message = mb2c.ctnt;
                                   qImMessage.hint = mb2c.hint;
                                   qImMessage.server_time = mb2c.tm;
                                   qImMessage.msgId = mb2c.mId;
                                   qImMessage.send_time = mb2c.st;
                                   qImMessage.photo = mb2c.photo;
                                   // Unknown types keep only the raw text.
                                   switch (mb2c.tp) {
                                        case 2:
                                             qImMessage.imageInfo = remoteSvcProxy.parseFrom(QImImageUploadResult.ImageInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 4:
                                             qImMessage.locationInfo = remoteSvcProxy.parseFrom(QImMessage.LocationInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 5:
                                             qImMessage.shareInfo = remoteSvcProxy.parseFrom(QImMessage.ShareInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 6:
                                             qImMessage.fileInfo = remoteSvcProxy.parseFrom(QImMessage.FileInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 7:
                                             qImMessage.richInfo = remoteSvcProxy.parseFrom(RichInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 13:
                                             qImMessage.questionList = remoteSvcProxy.parseFrom(QImMessage.QuestionList.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 15:
                                        case 16:
                                             qImMessage.actionInfo = remoteSvcProxy.parseFrom(QImMessage.ActionInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 17:
                                             qImMessage.msgWithBtnInfo = remoteSvcProxy.parseFrom(QImMessage.MsgWithBtnInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 19:
                                             qImMessage.orderInfo = remoteSvcProxy.parseFrom(QImMessage.OrderInfo.class, mb2c.ctnt.getBytes());
                                             // An order message enables the floating order header.
                                             setShowTargetOrderFlag();
                                             break;
                                        case 20:
                                             qImMessage.scoreInfo = remoteSvcProxy.parseFrom(QImMessage.ScoreInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 21:
                                             qImMessage.robotRichInfo = remoteSvcProxy.parseFrom(QImMessage.RobotRichInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                   }
                                   // The time label is computed against the last bubble before
                                   // this one is added.
                                   QImMessage lastQImMessage = chatMessageAdapter.getLastestMessage();
                                   long lastTime = lastQImMessage == null ? 0 : lastQImMessage.send_time;
                                   qImMessage.showTime = TimeIndicator.canShow(lastTime,
                                           qImMessage.send_time) ? 1 : 0;
                                   chatMessageAdapter.addMessage(qImMessage);
                                   chatMessageAdapter.notifyDataSetChanged();
                                   // Marked read locally, then any gap up to this id is fetched.
                                   localMessageExecutor.markOneMessageRead(sid,
                                           mb2c.mId);
                                   fetchLostMessageFromServer(mb2c.mId);
                              }
                              break;
                         }
                         case 4: {
                              // Code 4 repeats the code 19 path, also parses voice (type 8) and
                              // sends a read receipt.
                              Serializable msg_corporate = intent.getSerializableExtra("message_obj");
                              com.lantalio.ochatsdk.net.Message mcorporate = null;
                              if (msg_corporate != null && msg_corporate instanceof com.lantalio.ochatsdk.net.Message) {
                                   mcorporate = (com.lantalio.ochatsdk.net.Message) msg_corporate;
                              }
                              // The same three accept rules as code 19.
                              if (mcorporate != null && ((mcorporate.frm != null && mcorporate.sId != null && mcorporate.frm.equals(IMBusinessUtils.getImUid()) && mcorporate.sId.equals(sid))
                                      || (IMBusinessUtils.isChatWithGroup(mcorporate.mode) && mcorporate.to.equals(sid)) || (IMBusinessUtils.isChatWithFriend(mcorporate.mode) && (mcorporate.frm.equals(sid))))) {
                                   QImMessage qImMessage = new QImMessage();
                                   qImMessage.from = mcorporate.frm;
                                   qImMessage.to = mcorporate.to;
                                   qImMessage.type = mcorporate.tp;
                                   qImMessage.did = mcorporate.dId;
                                   qImMessage.message = mcorporate.ctnt;
                                   qImMessage.hint = mcorporate.hint;
                                   qImMessage.server_time = mcorporate.tm;
                                   qImMessage.msgId = mcorporate.mId;
                                   qImMessage.photo = mcorporate.photo;
                                   qImMessage.send_time = mcorporate.st;
                                   switch (mcorporate.tp) {
                                        case 2:
                                             qImMessage.imageInfo = remoteSvcProxy.parseFrom(QImImageUploadResult.ImageInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 4:
                                             qImMessage.locationInfo = remoteSvcProxy.parseFrom(QImMessage.LocationInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 5:
                                             qImMessage.shareInfo = remoteSvcProxy.parseFrom(QImMessage.ShareInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 6:
                                             qImMessage.fileInfo = remoteSvcProxy.parseFrom(QImMessage.FileInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 7:
                                             qImMessage.richInfo = remoteSvcProxy.parseFrom(RichInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 8:
                                             qImMessage.voiceInfo = remoteSvcProxy.parseFrom(QImMessage.VoiceInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 13:
                                             qImMessage.questionList = remoteSvcProxy.parseFrom(QImMessage.QuestionList.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 15:
                                        case 16:
                                             qImMessage.actionInfo = remoteSvcProxy.parseFrom(QImMessage.ActionInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 17:
                                             qImMessage.msgWithBtnInfo = remoteSvcProxy.parseFrom(QImMessage.MsgWithBtnInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 19:
                                             qImMessage.orderInfo = remoteSvcProxy.parseFrom(QImMessage.OrderInfo.class, mcorporate.ctnt.getBytes());
                                             setShowTargetOrderFlag();
                                             break;
                                        case 20:
                                             qImMessage.scoreInfo = remoteSvcProxy.parseFrom(QImMessage.ScoreInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 21:
                                             qImMessage.robotRichInfo = remoteSvcProxy.parseFrom(QImMessage.RobotRichInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                   }
                                   QImMessage lastQImMessage = chatMessageAdapter.getLastestMessage();
                                   long lastTime = lastQImMessage == null ? 0 : lastQImMessage.send_time;
                                   qImMessage.showTime = TimeIndicator.canShow(lastTime,
                                           qImMessage.send_time) ? 1 : 0;
                                   chatMessageAdapter.addMessage(qImMessage);
                                   chatMessageAdapter.notifyDataSetChanged();
                                   localMessageExecutor.markOneMessageRead(sid,
                                           mcorporate.mId);
                                   fetchLostMessageFromServer(mcorporate.mId);
                                   // The receipt covers the newest message from the other side.
                                   sendRead();
                              }
                              break;
                         }
                         case 2:// 消息发送失败
                         case 3:// 消息发送错误
                              // Codes 2 and 3 mark the matching bubble failed.
                              Serializable msg_error = intent.getSerializableExtra("message_obj");
                              com.lantalio.ochatsdk.net.Message merror = null;
                              if (msg_error != null && msg_error instanceof com.lantalio.ochatsdk.net.Message) {
                                   merror = (com.lantalio.ochatsdk.net.Message) msg_error;
                              }
                              if (merror != null) {
                                   // Messages for other sessions are ignored.
                                   if (!merror.to.equals(sid)) {
                                        return;
                                   }
                                   chatMessageAdapter.updateMessage(
                                           merror.dId, merror.st, 2, null, null);
                                   chatMessageAdapter.notifyDataSetChanged();
                              }
                              break;
                         case 27:
                              // Code 27: the other side is typing. The title changes when typing
                              // display is allowed, and a title photo refresh is scheduled 1.5 s
                              // later.
                              Serializable msg_cs_typing = intent.getSerializableExtra("message_obj");
                              TypingStatus mcs_typing = null;
                              if (msg_cs_typing != null && msg_cs_typing instanceof TypingStatus) {
                                   mcs_typing = (TypingStatus) msg_cs_typing;
                              }
                              // Notices from this user or for other sessions do not change the
                              // title.
                              if (mcs_typing != null && !TextUtils.isEmpty(mcs_typing.sid) && mcs_typing.sid.equals(sid) && !TextUtils.isEmpty(mcs_typing.uid) && !mcs_typing.uid.equals(IMBusinessUtils.getImUid())) {
                                   // Typing is shown for single chats with no controller or a
                                   // controller whose hasTyping() is true, and in any session
                                   // whose controller allows it.
                                   if ((sessionType == 1 && (chatRoomController == null || (chatRoomController != null && chatRoomController.hasTyping()))) ||
                                           (chatRoomController != null && chatRoomController.hasTyping())) {
                                        setTitleText("\u5bf9\u65b9\u6b63\u5728\u8f93\u5165...");
                                   }
                              }
                              //1.5s后通知 handler
                              handler.removeMessages(121);
                              // removeMessages first restarts the 1.5 s window, so steady typing
                              // notices keep the title until they stop.
                              Message msg = Message.obtain();
                              msg.what = 121;
                              handler.sendMessageDelayed(msg, 1500);
                              break;
                         case 26: {
                              // Code 26: session ended.
                              Serializable rep = intent.getSerializableExtra("message_obj");
                              SessionEndNotify sessionEndNotify = null;
                              if (rep != null && rep instanceof SessionEndNotify) {
                                   sessionEndNotify = (SessionEndNotify) rep;
                              }
                              if (sessionEndNotify != null) {
                                   // actualSid is updated from any session-end notice, for any
                                   // session.
                                   actualSid = sessionEndNotify.actualSesId;
                              }
                              // The end handler runs only when the notice names this session.
                              if (sessionEndNotify != null && sessionEndNotify.sId.equals(sid)) {
                                   onChatEnd();
                              }
                         }
                         break;
                         case 16:
                         case 21: {
                              // Codes 16 and 21: group changes. For this group the cached info is
                              // patched and saved; for another group only its stored name and
                              // notice are updated.
                              Serializable serializableBody = intent.getSerializableExtra("message_obj");
                              GroupChangedInfo groupChangedInfo = null;
                              if (serializableBody != null && serializableBody instanceof GroupChangedInfo) {
                                   groupChangedInfo = (GroupChangedInfo) serializableBody;
                              }
                              // For this group, name and notice changes are copied into the cached
                              // info.
                              if (groupChangedInfo != null && sid.equals(groupChangedInfo.sId)) {
                                   //刷新数据
                                   if (groupChangedInfo.alter != null && groupChangedInfo.alter.name != null) {
                                        if (qImGetSessionInfoResult != null && qImGetSessionInfoResult.data != null && qImGetSessionInfoResult.data.info != null) {
                                             qImGetSessionInfoResult.data.info.name = groupChangedInfo.alter.name;
                                        }
                                   }
                                   if (groupChangedInfo.alter != null && groupChangedInfo.alter.notice != null) {
                                        if (qImGetSessionInfoResult != null && qImGetSessionInfoResult.data != null && qImGetSessionInfoResult.data.info != null) {
                                             qImGetSessionInfoResult.data.info.notice = groupChangedInfo.alter.notice;
                                        }
                                   }
                                   // Removed ids are wrapped in placeholder members, and removeAll
                                   // matches them with QImSessionMember.equals.
                                   if (groupChangedInfo.alter != null && groupChangedInfo.alter.rmv != null) {
                                        List<QImGetSessionInfoResult.QImSessionMember> removedMember = new ArrayList<>();
                                        for (String member : groupChangedInfo.alter.rmv) {
                                             QImGetSessionInfoResult.QImSessionMember rm = new QImGetSessionInfoResult.QImSessionMember();
                                             rm.id = member;
                                             removedMember.add(rm);
                                        }
                                        // Here qImGetSessionInfoResult is read without a null
                                        // check.
                                        if (qImGetSessionInfoResult.data != null && qImGetSessionInfoResult.data.info != null && !ArrayUtils.isEmpty(qImGetSessionInfoResult.data.info.members))
                                             qImGetSessionInfoResult.data.info.members.removeAll(removedMember);
                                   }
                                   // New members get avatars right away, and members already in
                                   // the avatar map are skipped.
                                   if (groupChangedInfo.alter != null && groupChangedInfo.alter.addDetail != null) {
                                        for (MemberInfo member : groupChangedInfo.alter.addDetail) {
                                             // The avatar map, not the member list, decides who is
                                             // new.
                                             if (!chatMessageAdapter.getIconMap().containsKey(member.id)) {
                                                  QImGetSessionInfoResult.QImSessionMember qmember = new QImGetSessionInfoResult.QImSessionMember();
                                                  qmember.id = member.id;
                                                  qmember.name = member.name;
                                                  qmember.img = member.img;
                                                  chatMessageAdapter.getIconMap().put(member.id, qmember);
                                                  if (qImGetSessionInfoResult != null && qImGetSessionInfoResult.data != null
                                                          && qImGetSessionInfoResult.data.info != null && qImGetSessionInfoResult.data.info.members != null)
                                                       qImGetSessionInfoResult.data.info.members.add(qmember);
                                             }
                                        }
                                        chatMessageAdapter.notifyDataSetChanged();
                                   }
                                   // Whatever was patched is saved for the next launch.
                                   LocalStore.saveSessionInfo(qImGetSessionInfoResult.data);
                              } else if (groupChangedInfo != null && !sid.equals(groupChangedInfo.sId)) {
                                   //刷新本地存储的数据
                                   QImGetSessionInfoResult.QImGetSessionInfoData qImGetSessionInfoData = LocalStore.getSessionInfo(groupChangedInfo.sId);
                                   // A group with no stored info is not created here.
                                   if (qImGetSessionInfoData != null && groupChangedInfo.alter != null) {
                                        if (groupChangedInfo.alter.name != null && qImGetSessionInfoData.info != null) {
                                             qImGetSessionInfoData.info.name = groupChangedInfo.alter.name;
                                        }
                                        if (groupChangedInfo.alter.notice != null && qImGetSessionInfoData.info != null) {
                                             qImGetSessionInfoData.info.notice = groupChangedInfo.alter.notice;
                                        }
                                        LocalStore.saveSessionInfo(qImGetSessionInfoData);
                                   }
                              }
                         }
                         break;
                         case 29: {
                              // Code 29 runs a server-pushed action for this session with source
                              // 0.
                              Serializable serializableBody = intent.getSerializableExtra("message_obj");
                              ActionEventNotify eventBody = null;
                              if (serializableBody != null && serializableBody instanceof ActionEventNotify) {
                                   eventBody = (ActionEventNotify) serializableBody;
                              }
                              // Events for other sessions are ignored.
                              if (eventBody != null && !TextUtils.isEmpty(eventBody.sId) && eventBody.sId.equals(sid)) {
                                   ClickActionUtils.dealAction(getContext(), eventBody.eventAct, 0);
                              }
                              break;
                         }
                         case 25: {
                              // Code 25 answers the fetchDeleteMsg request from onCreate by
                              // deleting the listed messages inline.
                              Serializable serializableBody = intent.getSerializableExtra("message_obj");
                              FetchDeleteMsgAck fetchDeleteMsgAck = null;
                              if (serializableBody != null && serializableBody instanceof FetchDeleteMsgAck) {
                                   fetchDeleteMsgAck = (FetchDeleteMsgAck) serializableBody;
                              }
                              if (fetchDeleteMsgAck != null) {
                                   MessageDeleteTask messageDeleteTask = new MessageDeleteTask(getContext(), fetchDeleteMsgAck);
                                   messageDeleteTask.run();
                              }
                              break;
                         }
                         default:
                              break;
                    }
               } else if (intent.getAction().equals("im-mob_im-updateheight")) {
                    // The web page asks for a new window height as a JSON "data" extra.
                    if (intent.getExtras() == null) {
                         return;
                    }
                    Object object = intent.getExtras().get("data");
                    if (object == null) {
                         return;
                    }
                    // data is parsed as a JSON map. A height strictly between 0 and 1 is passed to
                    // the web window as a fraction; anything else is ignored.
                    Map map = JsonUtils.getGson().json2Map(object.toString());
                    try {
                         if (map != null && map.containsKey("height")) {
                              float height = Float.valueOf(map.get("height").toString());
                              // Parsing failures are logged with the raw object.
                              if (mWebViewWindow != null && height > 0 && height < 1) {
                                   mWebViewWindow.updateHeight(height);
                              }
                         }
                    } catch (Exception e) {
                         QLog.e("\u53c2\u6570\u5f02\u5e38" + e + "  object : " + object);
                    }
               } else if ("action_image_done".equals(intent.getAction())) {
                    // Applied at the next idle scroll state.
                    isHasImageRefreshDone = true;
               }
          }
     }

	/**
	 * Static, with a weak reference, so queued nav-bar measurements cannot keep a destroyed
	 * activity alive.
	 */
	private static class MyHandler extends Handler {

		/**
		 * Checked on every message; a collected activity drops the message.
		 */
		private WeakReference<QImChatRoomActivity> mWeakReference;

		public MyHandler(QImChatRoomActivity activity) {

			mWeakReference = new WeakReference<QImChatRoomActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Only what 1000, the visible frame from calculateNavBar, is handled.
			if (null != mWeakReference && null != mWeakReference.get()) {

				switch (msg.what) {

				// 可见区域的测量结果，键盘弹出时不处理
				case 1000:

					// The frame is ignored while the keyboard is up, because its bottom then
					// reflects the keyboard.
					if (isKeyBoardShow) {

						return;
					}

					Rect rect = (Rect)msg.obj;

					// Example: real height 2340 and frame bottom 2214 give a 126 px navigation
					// bar. A bottom equal to the screen height means there is none.
					int screenHeight = UIUtils.getRealScreenHeight(mWeakReference.get());
					mWeakReference.get().isExistNavigationBar = screenHeight - rect.bottom > 0 ? true : false;
					mWeakReference.get().navigationBarHeight = screenHeight - rect.bottom;
					// The total list height is recomputed with the new bar height.
					mWeakReference.get().mListViewTotalHeight = mWeakReference.get().getListViewTotalHeight();

					// Only the first measurement resizes the list. It also sets isFocusChangeInit,
					// which turns on the zero-height re-measure in setMsgListViewHeight.
					if (!mWeakReference.get().isFocusChangeInit) {

						mWeakReference.get().setMsgListViewHeight(mWeakReference.get().mListViewTotalHeight);
						mWeakReference.get().isFocusChangeInit = true;
					}
					QLog.i("handleMessage", "screenHeight=" + screenHeight + ", isExistNavigationBar = "
							+ mWeakReference.get().isExistNavigationBar + ", navigationBarHeight = "
							+ mWeakReference.get().navigationBarHeight);
					break;
				}
			}
		}
	}
}
