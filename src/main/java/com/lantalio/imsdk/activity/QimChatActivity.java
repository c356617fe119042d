package com.lantalio.imsdk.activity;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.adapter.ChatViewAdapter;
import com.lantalio.imsdk.adapter.ConsultTagAdapter;
import com.lantalio.imsdk.adapter.ExtendChatViewAdapter;
import com.lantalio.imsdk.boradcast.BroadcastSender;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.XmppPlugin.IQChatInoutNotice;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.jsonbean.ConsultTagResult;
import com.lantalio.imsdk.core.jsonbean.ExtendMessageEntity;
import com.lantalio.imsdk.core.jsonbean.HongbaoContent;
import com.lantalio.imsdk.core.jsonbean.NoteMsgJson;
import com.lantalio.imsdk.core.jsonbean.NoticeBean;
import com.lantalio.imsdk.core.jsonbean.QunarLocation;
import com.lantalio.imsdk.core.module.ChatRoom;
import com.lantalio.imsdk.core.module.ChatRoomMember;
import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.UserVCard;
import com.lantalio.imsdk.core.namespace.Namespace;
import com.lantalio.imsdk.core.permission.PermissionCallback;
import com.lantalio.imsdk.core.permission.PermissionDispatcher;
import com.lantalio.imsdk.core.presenter.IChatingPresenter;
import com.lantalio.imsdk.core.presenter.IProductChatingPresenter;
import com.lantalio.imsdk.core.presenter.ISendLocationPresenter;
import com.lantalio.imsdk.core.presenter.IShakeMessagePresenter;
import com.lantalio.imsdk.core.presenter.IShowNickPresenter;
import com.lantalio.imsdk.core.presenter.impl.ChatroomInfoPresenter;
import com.lantalio.imsdk.core.presenter.impl.MultipleSessionPresenter;
import com.lantalio.imsdk.core.presenter.impl.SendLocationPresenter;
import com.lantalio.imsdk.core.presenter.impl.SingleSessionPresenter;
import com.lantalio.imsdk.core.presenter.view.IChatRoomInfoView;
import com.lantalio.imsdk.core.presenter.view.IShowNickView;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.structs.ChannelId;
import com.lantalio.qimsdk.base.jsonbean.FuncButtonDesc;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.EmotionUtils;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.FileUtils;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.ListUtil;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QAVLogConstants;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.core.util.graphics.MyDiskCache;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.fragment.ChatroomMembersFragment;
import com.lantalio.imsdk.fragment.ManageEmojiFragment;
import com.lantalio.imsdk.fragment.PictureSelectorFragment;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.qimsdk.push.QimNotificationManager;
import com.lantalio.imsdk.view.CustomAnimation;
import com.lantalio.atom.im.view.baseview.HorizontalListViewEx;
import com.lantalio.imsdk.view.IConversationSkeleton;
import com.lantalio.imsdk.view.IProductChatingView;
import com.lantalio.imsdk.view.IconView;
import com.lantalio.qimsdk.views.ViewPool;
import com.lantalio.imsdk.view.chatExtFunc.FuncHanlder;
import com.lantalio.imsdk.view.chatExtFunc.FuncItem;
import com.lantalio.imsdk.view.chatExtFunc.FuncMap;
import com.lantalio.imsdk.view.chatExtFunc.OperationView;
import com.lantalio.imsdk.view.emojiconEditView.EmojiconEditText;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;
import com.lantalio.imsdk.view.faceGridView.EmotionLayout;
import com.lantalio.imsdk.view.faceGridView.FaceGridView;
import com.lantalio.imsdk.view.medias.play.MediaPlayerImpl;
import com.lantalio.imsdk.view.medias.record.RecordButton;
import com.lantalio.imsdk.view.notice.NoticeView;
import com.lantalio.imsdk.viewholder.ProductCardViewHolder;
import com.lantalio.ochatsdk.util.QAVLogUtils;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class QimChatActivity extends QIMBaseActivity implements SensorEventListener, View.OnClickListener,
        View.OnFocusChangeListener, PermissionCallback,
        IShowNickView, IConversationSkeleton, IProductChatingView {
    protected static final int MENU1 = 1;
    protected static final int MENU2 = Menu.FIRST + 1;
    protected static final int MENU4 = Menu.FIRST + 3;
    protected static final int MENU5 = Menu.FIRST + 4;
    protected static final int MENU6 = Menu.FIRST + 5;
    protected static final int MENU7 = Menu.FIRST + 6;
    protected static final int MENU8 = Menu.FIRST + 7;
    protected static final int MENU9 = Menu.FIRST + 8;

    private static final String TAG = QimChatActivity.class.getSimpleName();

    public final static String KEY_JID = "jid";
    public final static String KEY_CONVERSATION_TYPE = "conversationType";
    public final static String KEY_IS_CHATROOM = "isFromChatRoom";

    public final static int ACTIVITY_GET_CAMERA_IMAGE = 1;
    public final static int ACTIVITY_SELECT_PHOTO = 2;
    public final static int ACTIVITY_SELECT_LOCATION = 3;
    public final static int ACTIVITY_SELECT_VIDEO = 100;

    public final static int ADD_EMOTICON = 50;
    public static final int AT_MEMBER = 19;
    public static final int HONGBAO = 22;
    public final static String KEY_IS_NONOTE = "nonote";
    private static final String TAG_UNREAD_VIEW = "tag_unread_view";
    public static final int FILE_SELECT_CODE = 18;
    public static final int RECORD_VIDEO = 20;
    public static final int TRANSFER_CONVERSATION_REQUEST_CODE = 21;
    public final static String CCTEXT = "cctext";


    /** 权限请求码 */
    protected final int SHOW_CAMERA = PermissionDispatcher.getRequestCode();
    protected final int SELECT_PIC = PermissionDispatcher.getRequestCode();
    protected final int RECORD = PermissionDispatcher.getRequestCode();
    protected final int SEND_VIDEO = PermissionDispatcher.getRequestCode();
    protected final int READ_FILE = PermissionDispatcher.getRequestCode();
    protected final int READ_LOCATION = PermissionDispatcher.getRequestCode();
    protected final int SELECT_VIDEO = PermissionDispatcher.getRequestCode();

    protected String mTransferConversationContext;

    protected boolean            isWindow;
    protected String titleTempVar;
    protected long lastShakeTime;
    protected Vibrator  vibrator;
    protected String fullChat;
    protected AtomicInteger unreadMsgCount = new AtomicInteger(0);
    protected boolean isFirstInit = true;
    protected boolean isFromList;
    protected PullToRefreshListView chat_region = null;
    public IChatingPresenter chatingPresenter;
    protected ISendLocationPresenter sendLocationPresenter;

    protected ExtendChatViewAdapter adapter = null;
    protected TextView emotion_btn; // 表情
    protected LinearLayout edit_region;
    protected TextView left_btn, voice_switch_btn; // 左侧按钮

    protected TextView tv_options_btn;

    protected boolean canShowAtActivity = true;
    protected TextView          no_prompt;
    protected TextView          outter_msg;
    protected RelativeLayout    atom_bottom_frame; // 底部，包括记录Y按钮，编辑按钮，选项按钮
    protected RelativeLayout input_container;
    protected EmojiconEditText edit_msg;
    protected LinearLayout     ll_suggest;
    protected TextView         send_btn;
    protected OperationView    linearlayout_tab;  // 拍照，发送文件按钮
    protected LinearLayout     linearlayout_tab2; // 表情
    protected RecordButton     record;
    protected LinearLayout     atom_bottom_more;
    protected EmotionLayout    faceView;
    protected RelativeLayout   chating_view;
    protected TextView         new_msg_prompt;
    protected LinearLayout     outter_msg_prompt;
    protected TextView         close_prompt;
    protected ImageView         shareMessgeBtn;
    protected ImageView         deleteMessageBtn;
    protected ImageView         collectMsgBtn;
    protected ImageView         emailMsgBtn;
    protected boolean hasSendNote;



    protected int newMsgCount = 0;
    protected boolean isConsult;
    protected boolean isFromChatRoom;
    protected boolean isSnapMsg;
    protected String imageUrl = null;

    protected int conversationType;
    /** 当前出口Jid */
    protected String curOutterJid;
    protected String realTo;
    protected String jid;

    protected String typingPrompt = "对方正在输入...";

    // 选中的消息
    protected List<IMMessage> selectedMessages = new ArrayList<IMMessage>();
    protected SensorManager mSensorManager;
    protected Sensor mSensor;
    protected boolean isFront;

    // 恢复输入提示前的标题
    protected Runnable typingShow = new Runnable() {

        @Override
        public void run() {
            setTitle(titleTempVar);
        }

    };
    protected ProductCardViewHolder productCardViewHolder;
    protected HorizontalListViewEx         pub_imsdk_consulttag_view;
    protected LinearLayout                pub_imsdk_consulttag_layout;
    protected DrawerLayout.DrawerListener mDrawerToggle;
    protected String transferId; // 转发目标id
    protected boolean overrideUI;


    protected AlertDialog mDialog;

    private TextWatcher msgTextWatcher;
    private ViewTreeObserver.OnGlobalLayoutListener chatLayoutListener;

    @Override
    public void responsePermission(int requestType, boolean success) {
        if (!success) {
            return;
        }

        else if (requestType == SHOW_CAMERA) {
            showCamera();
        } else if (requestType == SELECT_PIC) {
            selectPic();
        } else if (requestType == READ_LOCATION) {
            chooseLocationType();
        } else if (requestType == SEND_VIDEO) {
            sendVideo();
        } else if (requestType == RECORD) {
            showRecordView();
        } else if (requestType == READ_FILE) {
            sendFile();
        }else if(requestType == SELECT_VIDEO){
            selectVideo();
        }
    }

    protected Runnable showOutter = new Runnable() {

        @Override
        public void run() {
            outter_msg_prompt.setVisibility(View.GONE);
        }
    };

    protected HandleChatEvent handleChatEvent = null;

    protected String historyUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanFlip(false);
        View rootView = LayoutInflater.from(this).inflate(R.layout.pub_imsdk_activity_chat, null);
        if (!overrideUI) {
            setContentView(rootView);
        }

        ImmersiveStatusBarUtils.adaptShowKeyboard(QimChatActivity.this);

        // 首先解析intent中的数据
        injectExtras(getIntent());

        if (isWindow && rootView != null && rootView.getParent() != null && rootView.getParent().getParent() != null &&
                rootView.getParent().getParent() instanceof FrameLayout) {
            FrameLayout layout = (FrameLayout) (rootView.getParent().getParent());
            layout.setPadding(0, Utils.dipToPixels(this, 100), 0, 0);
            layout.setBackgroundColor(getResources().getColor(R.color.pub_imsdk_common_full_transparent));
            overridePendingTransition(QimNotificationManager.getInstance(QunarIMApp.getContext()).slideInBottom(), 0);
        }

        bindViews();
        handleExtraData(savedInstanceState);
        if (!CurrentPreference.getInstance().isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (handleChatEvent == null) {
            handleChatEvent = new HandleChatEvent();
        }
        if (!EventBus.getDefault().isRegistered(handleChatEvent)) {
            EventBus.getDefault().register(handleChatEvent);
        }
        initViews();
        isShowOutterMsg = true;


        if (isWindow) {
            QAVLogUtils.setUELog(this, "QIM_LOG_ADR_FLOAT_SHOW" + QAVLogConstants.logInfo("QCHAT", jid));
        }
        windowShowStart = SystemClock.elapsedRealtime();
    }

    protected long windowShowStart = 0L;

    /**
     * 首先解析传入的intent中的各个参数
     */
    @Override
    protected void injectExtras(Intent intent) {
        super.injectExtras(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey(KEY_JID)) {
                jid = extras.getString(KEY_JID);
                realTo = jid;

                if (extras.containsKey(CCTEXT)) {
                    String cctext = extras.getString(CCTEXT);
                    if (cctext != null) {
                        InternDatas.chatidCache.put(QtalkStringUtils.userId2Jid(jid) + CCTEXT, cctext);
                    }
                }
            }
            if (extras.containsKey("isFromList")) {
                isFromList = extras.getBoolean("isFromList");
            }
            if (extras.containsKey("isWindow")) {
                this.isWindow = extras.getBoolean("isWindow");
            }
            if (extras.containsKey("fullChat")) {
                this.fullChat = extras.getString("fullChat");
            }
            if (extras.containsKey(KEY_IS_CHATROOM)) {
                isFromChatRoom = extras.getBoolean(KEY_IS_CHATROOM);
            }
            if (extras.containsKey("historyUrl") || extras.getBoolean("consult", false)) {
                historyUrl = extras.getString("historyUrl");
            }
            if (extras.containsKey(KEY_CONVERSATION_TYPE)) {
                conversationType = extras.getInt(KEY_CONVERSATION_TYPE);
            }
            String userName = extras.getString("userName");
            if (!TextUtils.isEmpty(userName)) {
                UserVCard vCard = new UserVCard();
                vCard.id = getToId();
                vCard.nickname = userName;
                InternDatas.cache.put(vCard.id + "vcard", vCard);
            }
        }
    }

    protected void bindViews() {


        edit_region = (LinearLayout) findViewById(R.id.pub_imsdk_edit_region);

        left_btn = (TextView) findViewById(R.id.pub_imsdk_left_btn);
        voice_switch_btn = (TextView) findViewById(R.id.pub_imsdk_voice_switch_btn);
        input_container = (RelativeLayout) findViewById(R.id.pub_imsdk_input_container);
        atom_bottom_frame = (RelativeLayout) findViewById(R.id.pub_imsdk_atom_bottom_frame);
        edit_msg = (EmojiconEditText) findViewById(R.id.pub_imsdk_edit_msg);
        ll_suggest = (LinearLayout) findViewById(R.id.ll_suggest);
        tv_options_btn = (TextView) findViewById(R.id.pub_imsdk_tv_options_btn);

        send_btn = (TextView) findViewById(R.id.pub_imsdk_send_btn);
        linearlayout_tab = (OperationView) findViewById(R.id.pub_imsdk_linearlayout_tab);
        record = (RecordButton) findViewById(R.id.pub_imsdk_record);
        linearlayout_tab2 = (LinearLayout) findViewById(R.id.pub_imsdk_linearlayout_tab2);
        atom_bottom_more = (LinearLayout) findViewById(R.id.pub_imsdk_atom_bottom_more);
        faceView = (EmotionLayout) findViewById(R.id.pub_imsdk_faceView);
        chating_view = (RelativeLayout) findViewById(R.id.pub_imsdk_chating_view);
        chat_region = (PullToRefreshListView) findViewById(R.id.pub_imsdk_chat_region);
        new_msg_prompt = (TextView) findViewById(R.id.pub_imsdk_new_msg_prompt);
        emotion_btn = (TextView) findViewById(R.id.pub_imsdk_tv_emojicon);
        outter_msg_prompt = (LinearLayout) findViewById(R.id.pub_imsdk_outter_msg_prompt);
        outter_msg = (TextView) findViewById(R.id.pub_imsdk_outter_msg);
        
        shareMessgeBtn = (ImageView) findViewById(R.id.pub_imsdk_txt_share_message);
        deleteMessageBtn = (ImageView) findViewById(R.id.pub_imsdk_txt_del_msgs);
        collectMsgBtn = (ImageView) findViewById(R.id.pub_imsdk_txt_collect_msg);
        emailMsgBtn = (ImageView) findViewById(R.id.pub_imsdk_txt_email_msg);
        
        no_prompt = (TextView) findViewById(R.id.pub_imsdk_no_prompt);
        close_prompt = (TextView) findViewById(R.id.pub_imsdk_close_prompt);
        relativeLayout = (RelativeLayout) findViewById(R.id.pub_imsdk_resizelayout);
        pub_imsdk_consulttag_layout = (LinearLayout) findViewById(R.id.pub_imsdk_consulttag_layout);

        pub_imsdk_consulttag_view = (HorizontalListViewEx) findViewById(R.id.pub_imsdk_consulttag_view);
        line = findViewById(R.id.pub_imsdk_line);

        new_msg_prompt.setOnClickListener(this);
        shareMessgeBtn.setOnClickListener(this);
        deleteMessageBtn.setOnClickListener(this);
        emailMsgBtn.setOnClickListener(this);
        collectMsgBtn.setOnClickListener(this);
        tv_options_btn.setOnClickListener(this);
        left_btn.setOnClickListener(this);
        voice_switch_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        emotion_btn.setOnClickListener(this);
        edit_msg.setOnFocusChangeListener(this);
        no_prompt.setOnClickListener(this);
        close_prompt.setOnClickListener(this);
        outter_msg.setOnClickListener(this);
        productCardViewHolder = new ProductCardViewHolder();
        productCardViewHolder.attachView(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 首先解析intent中的数据
        injectExtras(intent);
        isFirstInit = true;

        adapter = null;
        handleExtraData(null);
        initViews();
        adapter.setMessages(null);
        resetNewMsgCount();
        isShowOutterMsg = true;
    }

    protected void handleExtraData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            jid = savedInstanceState.getString(KEY_JID);
        }
        if (jid != null) {
            jid = QtalkStringUtils.parseBareJid(jid);
            if (isFromChatRoom) {
                jid = QtalkStringUtils.roomId2Jid(jid);
            } else {
                jid = QtalkStringUtils.userId2Jid(jid);
            }
        }

        if (isFromChatRoom) {
            chatingPresenter = new MultipleSessionPresenter();
            ((IShowNickPresenter) chatingPresenter).setShowNickView(this);
        } else {
            chatingPresenter = new SingleSessionPresenter();


            sendLocationPresenter = new SendLocationPresenter();
            sendLocationPresenter.setView(this);
        }

        if (chatingPresenter instanceof IProductChatingPresenter) {
            ((IProductChatingPresenter) chatingPresenter).setProductChatingView(this);
        } else {
            chatingPresenter.setView(this);
        }
        ConversationParams conversationParams = ConversationParams.getNew();

        String bu = getIntent().getStringExtra("bu");
        if (!TextUtils.isEmpty(bu)) {
            conversationParams.bu = bu;
            ChannelId channelId = new ChannelId(conversationParams.bu);
            conversationParams.rawChennelId = JsonUtils.getGson().toJson(channelId);
        }

        String productId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(productId)) {
            conversationParams.productid = productId;
        }

        if (getIntent().getExtras().keySet().contains(KEY_IS_NONOTE)) {
            conversationParams.nonote = getIntent().getBooleanExtra(KEY_IS_NONOTE, false);
        }

        String from = getIntent().getStringExtra("supplierId");

        if (TextUtils.isEmpty(from)) {
            from = getIntent().getStringExtra("supplierID");
        }
        if (!TextUtils.isEmpty(from)) {
            conversationParams.supplierId = from;
        }

        //获取坐席顾问ID
        if (getIntent().getExtras().keySet().contains("tuId")) {
            conversationParams.tuId = getIntent().getStringExtra("tuId");
        }

        if (getIntent().getExtras().keySet().contains("t3id")) {
            conversationParams.t3id = getIntent().getStringExtra("t3id");
        }

        if (getIntent().getExtras().keySet().contains(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT)) {
            conversationParams.notimeout = getIntent().getBooleanExtra(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT, false);
        }

        if (getIntent().getExtras().keySet().contains(Namespace.SchemaParam.SCHEMA_RETURNTOLIST)) {
            conversationParams.returntolist = getIntent().getBooleanExtra(Namespace.SchemaParam.SCHEMA_RETURNTOLIST, false);
        }

        QLog.d(TAG, "handleExtraData  params = " + JsonUtils.getGson().toJson(conversationParams));
        chatingPresenter.saveConversationParams(conversationParams, false);
    }

    @Override
    public void productInfoPrepared(final NoteMsgJson noteMsgJson) {
        Runnable productInfoPreparedTask = new Runnable() {
            @Override
            public void run() {
                if (noteMsgJson == null) {
                    LogUtil.d(TAG, "product info fail");
                    return;
                }
                final ConversationParams conversationParams = chatingPresenter.getConversationParams();

                if (conversationParams != null && conversationParams.nonote != null && conversationParams.nonote) {
                    if (productCardViewHolder != null) {
                        productCardViewHolder.setupData(noteMsgJson);
                        productCardViewHolder.setVgProductPannelVisable(true);
                        resetNewMsgCount();
                        productCardViewHolder.setSendProductListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((IProductChatingPresenter) chatingPresenter).sendRemoteNoteMessage(conversationParams);
                                productCardViewHolder.popinProductPannel();
                            }
                        });
                    }

                } else {

                    if (productCardViewHolder != null) {
                        productCardViewHolder.setupData(noteMsgJson);
                        productCardViewHolder.setVgProductPannelVisable(false);
                        resetNewMsgCount();
                        productCardViewHolder.setSendProductListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((IProductChatingPresenter) chatingPresenter).sendRemoteNoteMessage(conversationParams);
                                productCardViewHolder.popinProductPannel();
                            }
                        });

                    }
                }
            }
        };
        getHandler().post(productInfoPreparedTask);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);

        if (conversationType == 16384) {
            sendInoutNotice(4, 1);
        } else if (conversationType == 0) {
            sendInoutNotice(0, 1);
        }
    }

    @Override
    public void onHistoryShow() {
        if (!hasSendNote) {
            hasSendNote = true;
            if (chatingPresenter instanceof IProductChatingPresenter) {
                // check product info
                String productId = getIntent().getStringExtra("id");
                String bu = getIntent().getStringExtra("bu");

                if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(bu)) { //id || bu 为空
                    //产品卡片为空
                    productCardViewHolder.setVisable(View.GONE);
                } else {
                    ((IProductChatingPresenter) chatingPresenter).prepareProductInfo(chatingPresenter.getConversationParams());
                }
            }
            sendSayHelloMessage();

            noticeChatinFromlist();
        }
    }

    /**
     * 发送hello消息
     */
    public void sendSayHelloMessage() {
        if (isSendSayHello()) {
            if (chatingPresenter instanceof IProductChatingPresenter) {
                Set<String> keys = getIntent().getExtras().keySet();
                Map<String, Object> tagMap = new HashMap<>();
                for (String key : keys) {
                    Object value = getIntent().getExtras().get(key);


                    if ("jid".equalsIgnoreCase(key)) {
                        String seatJid = QtalkStringUtils.makeSureUserJid(getIntent().getStringExtra(key), Namespace.Domain.QCHAT_TTS);
                        tagMap.put("qunarName", seatJid);
                        tagMap.put("seatQName", seatJid);
                    }
                    tagMap.put(key, value);
                }
                ((IProductChatingPresenter) chatingPresenter).sendSayHelloMessage(tagMap);
            }
        }
    }

    /**
     * 处理来自商品列表toname建立的会话
     */
    public void noticeChatinFromlist() {
        if (!isFromList) {
            return;
        }

        if (chatingPresenter instanceof IProductChatingPresenter) {
            ((IProductChatingPresenter) chatingPresenter).noticeChatinFromList();
        }
    }

    protected void initActionBar() {
        int size = Utils.dipToPixels(QimChatActivity.this, 32);

        if (isWindow) {
            TitleBarItem closeBtn = new TitleBarItem(this);
            IconView btn = new IconView(this);
            btn.setGravity(Gravity.CENTER);
            btn.setText(R.string.pub_imsdk_icon_cancel);
            btn.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            int paddingHorizontal = Utils.dipToPixels(QimChatActivity.this, 16);
            btn.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            btn.setTextColor(getResources().getColor(R.color.pub_imsdk_mm_white));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, QimNotificationManager.getInstance(QunarIMApp.getContext()).slideOutBottom());
                    QAVLogUtils.setUELog(QimChatActivity.this, "QIM_LOG_ADR_FLOAT_CLOSE" + QAVLogConstants.logInfo("QCHAT", jid));
                }
            });
            closeBtn.setCustomViewTypeItem(btn);

            TitleBarItem jumpBtn = new TitleBarItem(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setText("完整会话");
            tv.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            tv.setTextColor(getResources().getColor(R.color.pub_imsdk_mm_white));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(QimChatActivity.this.fullChat)) {
                        SchemeDispatcher.sendScheme(QimChatActivity.this, QimChatActivity.this.fullChat);
                        QAVLogUtils.setUELog(QimChatActivity.this, "QIM_LOG_ADR_FLOAT_JUMP_ALL" + QAVLogConstants.logInfo("QCHAT", jid));
                    }
                    QimChatActivity.this.finish();
                    overridePendingTransition(0, QimNotificationManager.getInstance(QunarIMApp.getContext()).slideOutBottom());
                }
            });
            jumpBtn.setCustomViewTypeItem(tv);

            TitleBarCenterItem titleItem = new TitleBarCenterItem(this);
            titleItem.setContent("");
            titleItem.requestRelayout();
            setTitleBar(titleItem, new TitleBarItem[]{jumpBtn}, false, null, new TitleBarItem[]{closeBtn});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getTitleBar().setBackground(getResources().getDrawable(R.drawable.pub_imsdk_chatwindow_title_bg));
            } else {
                getTitleBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.pub_imsdk_chatwindow_title_bg));
            }
        } else if (isFromChatRoom) {
            TitleBarItem titleBarItem = new TitleBarItem(this);
            IconView btn = new IconView(this);
            btn.setGravity(Gravity.CENTER);
            btn.setText(R.string.pub_imsdk_icon_group);
            btn.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            int paddingHorizontal = Utils.dipToPixels(QimChatActivity.this, 16);
            btn.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            btn.setTextColor(getResources().getColor(R.color.pub_imsdk_mm_white));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            titleBarItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("jid", jid);
                    bundle.putBoolean("isFromChatRoom", true);
                    startFragment(ChatroomMembersFragment.class, bundle);
                }
            });
            titleBarItem.setCustomViewTypeItem(btn);
            setTitleBar("", true, new TitleBarItem[]{titleBarItem});

        } else {
            setTitleBar("", true, new TitleBarItem[]{});
        }
    }

    protected void initInputRegion() {
        UserVCard uvc = ProfileUtils.getLocalVCard(jid);
        if (uvc != null && uvc.displaytype == 1) {
            atom_bottom_frame.setVisibility(View.INVISIBLE);
        }
        edit_msg.clearFocus();

        edit_msg
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            sendMessage();
                            return true;
                        }
                        return false;
                    }
                });
        if (msgTextWatcher != null) {
            edit_msg.removeTextChangedListener(msgTextWatcher);
        }
        msgTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s == null || s.length() == 0) {
                    send_btn.setVisibility(View.GONE);
                    tv_options_btn.setVisibility(View.VISIBLE);
                } else {
                    tv_options_btn.setVisibility(View.GONE);
                    send_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (count > 0 && after == 0) {
                    canShowAtActivity = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFromChatRoom) {
                    // 在群聊中插入@某某某
                    if (!canShowAtActivity) {
                        canShowAtActivity = true;
                        return;
                    }
                    int index = edit_msg.getSelectionStart();
                    if (index > 0 &&
                            s.subSequence(index - 1, index).toString().equals("@")) {
                        Intent intent = new Intent(QimChatActivity.this, QImAtListActivity.class);
                        intent.putExtra("jid", jid);
                        startActivityForResult(intent, AT_MEMBER);
                    }
                } else {
                    chatingPresenter.sendTypingStatus();
                }
            }
        };
        edit_msg.addTextChangedListener(msgTextWatcher);

        record.setVisibility(View.GONE);
        input_container.setVisibility(View.VISIBLE);
        left_btn.setVisibility(View.GONE);
        voice_switch_btn.setVisibility(View.VISIBLE);

        initGridView(initGridData());

        MyDiskCache.getVoiceFile("qvoice.tmp");
        record.setRecordListener(new RecordButton.RecordListener() {
            boolean originalVal = true;

            @Override
            public void onRecordStart() {
                originalVal = CurrentPreference.getInstance().isTurnOnMsgSound();

                //录音过程屏蔽消息提示音
                CurrentPreference.getInstance().setTurnOnMsgSound(false);
            }

            @Override
            public void onRecordEnd(String absolutePath, String fileName, int length) {
                //录音结束恢复原来设置
                CurrentPreference.getInstance().setTurnOnMsgSound(originalVal);
                chatingPresenter.sendVoiceMessage(absolutePath, length);
            }
        });

        String draft = InternDatas.getDraft(QtalkStringUtils.parseBareJid(jid));

        if (!TextUtils.isEmpty(draft)) {
            edit_msg.setText(draft);
        }

        initFaceGridView();
    }

    protected void initFaceGridView() {
        if (!faceView.isInitialize()) {
            faceView.setDefaultOnEmoticionsClickListener(new DefaultOnEmoticionsClickListener());
            faceView.setOthersOnEmoricionsClickListener(new ExtentionEmoticionsClickListener());
            faceView.setAddFavoriteEmoticonClickListener(new OnAddFavoriteEmoticonClickListener());
            faceView.setFavoriteEmojiconOnClickListener(new FavoriteEmoticonOnClickListener());
            faceView.setDeleteImageViewOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    KeyEvent deleteDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    KeyEvent deleteUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    edit_msg.onKeyDown(KeyEvent.KEYCODE_DEL, deleteDownEvent);
                    edit_msg.onKeyUp(KeyEvent.KEYCODE_DEL, deleteUpEvent);
                }
            });
            faceView.initFaceGridView(EmotionUtils.getExtEmotionsMap(this), EmotionUtils.getDefaultEmotion(this),
                    EmotionUtils.getFavoriteMap(this));
        }
    }

    protected FuncMap initGridData() {
        FuncMap funcMap = new FuncMap();
        // 图库
        FuncItem modify = new FuncItem();
        modify.id = 1;
        modify.icon = "res:///" + R.drawable.pub_imsdk_mm_sharemore_picture;
        modify.drawableId = R.drawable.pub_imsdk_pictrue_selector;
        modify.textId = getString(R.string.pub_imsdk_photo);
        modify.hanlder = new FuncHanlder() {

            @Override
            public void handelClick() {
                PermissionDispatcher
                        .requestPermissionWithCheck(QimChatActivity.this,
                                new int[]{32, 64},
                                QimChatActivity.this, SELECT_PIC);
            }
        };
        funcMap.regisger(modify);
        // 相机
        FuncItem add = new FuncItem();
        add.id = 9;
        add.icon = "res:///" + R.drawable.pub_imsdk_sharemore_camera_normal;
        add.drawableId = R.drawable.pub_imsdk_camera_selector;
        add.textId = getString(R.string.pub_imsdk_camera);
        add.hanlder = new FuncHanlder() {

            @Override
            public void handelClick() {
                PermissionDispatcher
                        .requestPermissionWithCheck(QimChatActivity.this,
                                new int[]{1, 64, 32},
                                QimChatActivity.this, SHOW_CAMERA);
            }
        };
        funcMap.regisger(add);
        // 发送文件
        FuncItem file = new FuncItem();
        file.id = 2;
        file.drawableId = R.drawable.pub_imsdk_file_selector;
        file.icon = "res:///" + R.drawable.pub_imsdk_mm_sharemore_file;
        file.textId = getString(R.string.pub_imsdk_file);
        file.hanlder = new FuncHanlder() {

            @Override
            public void handelClick() {
                PermissionDispatcher.requestPermissionWithCheck(QimChatActivity.this, new int[]{64, 32}, QimChatActivity.this, READ_FILE);
            }
        };
        funcMap.regisger(file);

        FuncItem local = new FuncItem();

        local.id = 3;
        local.drawableId = R.drawable.pub_imsdk_location_selector;
        local.icon = "res:///" + R.drawable.pub_imsdk_mm_ic_sharelocation;
        local.textId = getString(R.string.pub_imsdk_location);
        local.hanlder = new FuncHanlder() {

            @Override
            public void handelClick() {
                PermissionDispatcher.requestPermissionWithCheck(QimChatActivity.this, new int[]{4, 8}, QimChatActivity.this, READ_LOCATION);
            }
        };
        funcMap.regisger(local);

        return funcMap;
    }

    private void setTranscriptMode(boolean showList) {
        chat_region.getRefreshableView().setTranscriptMode(showList ? AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL : AbsListView.TRANSCRIPT_MODE_NORMAL);
    }

    protected void shake() {

        Calendar cal = Calendar.getInstance();
        long timeSTamp = cal.getTimeInMillis();
        if (timeSTamp - lastShakeTime >= 300 * 1000) {
            lastShakeTime = timeSTamp;
            ((IShakeMessagePresenter) chatingPresenter).setShakeMessage();
            CustomAnimation animation = new CustomAnimation();
            animation.setDuration(2000);
            relativeLayout.startAnimation(animation);

            long[] pattern = {100, 400, 100, 400, 100, 400};
            if (vibrator == null) {
                vibrator = (Vibrator) QimChatActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
            }

            vibrator.vibrate(pattern, -1);
        } else if (timeSTamp - lastShakeTime < 10 * 1000) {

            Toast toast = Toast.makeText(QimChatActivity.this, "歇一会再发窗口抖动吧!", Toast.LENGTH_LONG);

            ToastCompat.showToast(toast);
        }
    }

    protected void initGridView(FuncMap funcMap) {
        int cType = isFromChatRoom ? 2 : 1;
        int uType = CurrentPreference.getInstance().merchants() ? 2 : 1;

        for (final FuncButtonDesc funcButtonDesc : InternDatas.funcButtonDescs) {
            if ((funcButtonDesc.client & 1) == 1
                    && (funcButtonDesc.support & cType) == cType
                    && (funcButtonDesc.scope & uType) == uType) {
                FuncItem local = new FuncItem();

                local.id = funcMap.genNewId();
                local.icon = funcButtonDesc.icon;
                local.textId = funcButtonDesc.title;
                local.hanlder = new FuncHanlder() {

                    @Override
                    public void handelClick() {
                        StringBuilder url = new StringBuilder(
                                funcButtonDesc.linkurl);

                        if (url.indexOf("?") > -1) {
                            url.append("&");
                        } else {
                            url.append("?");
                        }
                        url.append("ckey=").append(
                                URLEncoder.encode(Protocol.getCKEY()));

                        if (isFromChatRoom) {
                            url.append("&group_id=");
                        } else {
                            url.append("&user_id=");
                        }
                        url.append(URLEncoder.encode(getToId())).append(
                                "&company=")
                                .append(URLEncoder.encode(Constants.COMPANY))
                                .append("&domain=")
                                .append(URLEncoder
                                        .encode(Constants.Config.PUB_NET_XMPP_Domain));
                        SchemeDispatcher.sendScheme(getContext(), url.toString());
                    }
                };
                funcMap.regisger(local);
            }
        }

        linearlayout_tab.init(this, funcMap);
    }

    protected void initChatRegion() {
        if (adapter == null) {
            adapter = new ExtendChatViewAdapter(this, jid, getHandler(), isFromChatRoom);
            adapter.setLeftImageClickHandler(new ChatViewAdapter.LeftImageClickHandler() {

                @Override
                public void onLeftImageClickEvent(String u) {
                }
            });

            adapter.setContextMenuRegister(new ChatViewAdapter.ContextMenuRegister() {

                @Override
                public void registerContextMenu(View view) {
                    QimChatActivity.this.registerForContextMenu(view);
                }
            });
            adapter.setGravatarHandler(new ChatViewAdapter.GravatarHandler() {

                @Override
                public void requestGravatarEvent(String imageUrl,
                                                 SimpleDraweeView imageView) {
                    ProfileUtils.displayGravatarByFullname(imageUrl, imageView);
                }
            });

            adapter.setRightSendFailureClickHandler(new ChatViewAdapter.RightSendFailureClickHandler() {

                @Override
                public void resendMessage(final IMMessage msg) {
                    AlertDialog.Builder b = new AlertDialog.Builder(QimChatActivity.this);
                    b.setTitle(R.string.pub_imsdk_title_resend_message);
                    b.setPositiveButton(R.string.pub_imsdk_menu_resend, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectedMessages.clear();
                            selectedMessages.add(msg);
                            chatingPresenter.resendMessage();
                            selectedMessages.clear();
                        }
                    });
                    b.setNegativeButton(R.string.pub_imsdk_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    b.create().show();
                }
            });

            if (isFromChatRoom) {
                adapter.setLeftImageLongClickHandler(new ChatViewAdapter.LeftImageLongClickHandler() {

                    @Override
                    public void onLeftImageLongClickEvent(String u) {
                        canShowAtActivity = false;
                        chatRegionClick(u);
                    }
                });
            }
        }

        linearlayout_tab.setVisibility(View.GONE);
        linearlayout_tab2.setVisibility(View.GONE);
        chat_region.setShowIndicator(false);
        chat_region.setAdapter(adapter);

        chat_region.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (unreadMsgCount.intValue() > 0
                            && chat_region
                            .getRefreshableView()
                            .getFirstVisiblePosition() <= adapter
                            .getCount() - unreadMsgCount.intValue() - 1) {
                        clearUnread();
                    }
                    if (chat_region.getRefreshableView()
                            .getLastVisiblePosition() == chat_region
                            .getRefreshableView().getCount() - 1) {
                        new_msg_prompt.setVisibility(View.GONE);
                        newMsgCount = 0;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        chat_region.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                restoreDefaultStatus();
                return false;
            }
        });
        chat_region
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        loadMoreHistory();
                    }
                });
        new_msg_prompt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetNewMsgCount();
            }
        });
    }

    protected void initTags(List<ConsultTagResult.DataBean> listTags) {
        if (null == listTags || 0 >= listTags.size()) {
            return;
        }
        List<ConsultTagResult.DataBean> shownList = new ArrayList<>();
        for (ConsultTagResult.DataBean bean : listTags) {
            if (bean.status == 1) {
                shownList.add(bean);
            }
        }
        if (0 < shownList.size()) {
            pub_imsdk_consulttag_layout.setVisibility(View.VISIBLE);
            ConsultTagAdapter adapter = new ConsultTagAdapter(this, shownList, new ConsultTagAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ConsultTagResult.DataBean bean) {

                    if (bean != null) {
                        if (bean.consultType == 1) {//webview
                            if (!TextUtils.isEmpty(bean.content)) {
                                SchemeDispatcher.sendScheme(QimChatActivity.this, GlobalEnv.getInstance().getScheme() + "://hy?url=" + URLEncoder.encode(bean.content));
                            }
                        } else if (bean.consultType == 2) {//跳转content中的adr
                            if (!TextUtils.isEmpty(bean.content)) {
                                Map<String, String> params = JsonUtils.getGson().fromJson(bean.content, Map.class);
                                if (params != null && params.containsKey("adr")) {
                                    String adr = params.get("adr");
                                    if (!TextUtils.isEmpty(adr)) {
                                        SchemeDispatcher.sendScheme(QimChatActivity.this, adr);
                                    }
                                }
                            }
                        } else if (bean.consultType == 3) {//带用户cookie请求content链接
                            if (!TextUtils.isEmpty(bean.content)) {
                                String value = UCUtilsProxy.getInstanse().get_tcookie();
                                String[] headers = Hosts.hasHost(UrlUtils.getHostByUrl(bean.content)) ? new String[]{
                                        "Cookie", "_q=" + UCUtilsProxy.getInstanse().get_qcookie() + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie() + ";_t=" + value
                                } : null;
                                HttpUrlConnectionHandler.executeGetWithHeader(bean.content, headers, new HttpRequestCallback() {
                                    @Override
                                    public void onComplete(InputStream is) {

                                    }

                                    @Override
                                    public void onFailure(Exception e) {

                                    }
                                });


                            }
                        } else {
                            showToast("暂不支持类型");
                        }
                    }
                }
            });
            pub_imsdk_consulttag_view.setAdapter(adapter);
        } else {
            pub_imsdk_consulttag_layout.setVisibility(View.GONE);
        }
    }

    protected void loadMoreHistory() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                chatingPresenter.showMoreOldMsg(isFromChatRoom);
                LogUtil.d("debug", "history");
            }
        });
    }

    // 长按聊天内容显示Menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof LinearLayout) {

            v.setTag(R.string.pub_imsdk_mm_click_to_talk, "longclick");
            Object tag = v.getTag();
            if (tag == null)
                return;
            IMMessage msg = (IMMessage) tag;
            if (msg.getMsgType() == 512) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("message", msg);

            if (msg.getDirection() == 1) {
                menu.add(0, MENU8, 0, "撤销").setIntent(intent);
            }

            if (msg.getMsgType() != 128) {
                if (msg.getDirection() == 0 && v.getTag(R.id.pub_imsdk_other_image_view) != null) {
                    intent.putExtra(
                            "image_url",
                            v.getTag(R.id.pub_imsdk_my_image_view)
                                    .toString());
                    menu.add(0, MENU7, 0, "添加到表情").setIntent(intent);
                }

                if (msg.getDirection() == 1
                        && msg.getIsSuccess() == 0 && msg.getMsgType() == 1) {
                    menu.add(0, MENU2, 0, "重发").setIntent(intent);
                }

                if (msg.getMsgType() == 1) {
                    menu.add(0, MENU5, 0, "复制").setIntent(intent);
                }
            }
            menu.add(0, MENU4, 0, "删除").setIntent(intent);
        }
    }

    void initViews() {
        initActionBar();
        initInputRegion();
        initChatRegion();

        if (chatLayoutListener != null) {
            chating_view.getViewTreeObserver().removeGlobalOnLayoutListener(chatLayoutListener);
        }
        chatLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (edit_msg.isFocused() || linearlayout_tab.getVisibility() == View.VISIBLE || linearlayout_tab2.getVisibility() == View.VISIBLE) {
                            resetNewMsgCount();
                        }
                    }
                };
        chating_view.getViewTreeObserver().addOnGlobalLayoutListener(chatLayoutListener);

        EmotionUtils.getDefaultEmotion(getApplicationContext());
        EmotionUtils.getExtEmotionsMap(getApplicationContext());
        if (isFromChatRoom && InternDatas.cache.get(jid) == null) {
            InternDatas.cache.put(jid, "flag");
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ChatroomInfoPresenter presenter = new ChatroomInfoPresenter();
                    presenter.setView(new IChatRoomInfoView() {
                        @Override
                        public void setJoinResult(boolean isSuccess, String message) {

                        }

                        @Override
                        public void setExitResult(boolean isSuccess) {

                        }

                        @Override
                        public void setMemberList(List<ChatRoomMember> chatroomMembers, int count) {

                        }

                        @Override
                        public void setMemberCount(int count) {

                        }

                        @Override
                        public void setUpdateResult(boolean isSuccess, String message) {

                        }

                        @Override
                        public ChatRoom getChatroomInfo() {
                            return null;
                        }

                        @Override
                        public void setChatroomInfo(ChatRoom chatroomInfo) {

                        }

                        @Override
                        public Context getContext() {
                            return QimChatActivity.this;
                        }

                        @Override
                        public String getRoomId() {
                            return jid;
                        }

                    });
                    presenter.showMembers(false);
                }
            });
        }
        getVcard(true);
    }

    protected void cancelMore() {
        adapter.changeShareStatus(false);
        adapter.notifyDataSetChanged();
        atom_bottom_frame.setVisibility(View.VISIBLE);
        atom_bottom_more.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.pub_imsdk_atom_bottom_frame);
        line.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        if (isWindow) {
            finish();
            overridePendingTransition(0, QimNotificationManager.getInstance(QunarIMApp.getContext()).slideOutBottom());
            return;
        }
        if (atom_bottom_more.getVisibility() == View.VISIBLE) {
            cancelMore();
        } else if (isSoftinputShow()) {
            hideSoftInput();
        } else if (linearlayout_tab.getVisibility() == View.VISIBLE) {
            linearlayout_tab.setVisibility(View.GONE);
        } else if (linearlayout_tab2.getVisibility() == View.VISIBLE) {
            linearlayout_tab2.setVisibility(View.GONE);
        } else {
            if (getIntent().getBooleanExtra(Namespace.SchemaParam.SCHEMA_RETURNTOLIST, false)) {
                SchemeDispatcher.sendScheme(QimChatActivity.this, GlobalEnv.getInstance().getScheme() + "://qchat/sessionlist");
            }
            finish();
        }
    }

    void messgeInputFocusChangeListener(View view, boolean hasFocus) {
        setTranscriptMode(hasFocus);
        if (hasFocus) {
            linearlayout_tab2.setVisibility(View.GONE);
            linearlayout_tab.setVisibility(View.GONE);
        } else {
            hideSoftInput();
        }
    }

    void chatRegionClick(String u) {
        edit_msg.getEditableText().append("@" + ProfileUtils.getNickByKey(QtalkStringUtils.userId2Jid(u)));
    }

    // /////////////按钮点击,滑动////////////////
    void scrollToBottom() {
        new_msg_prompt.setVisibility(View.GONE);
        newMsgCount = 0;
    }

    void mOptionButtonClickListener() {
        if (linearlayout_tab.getVisibility() == View.VISIBLE) {
            linearlayout_tab.setVisibility(View.GONE);
        } else {
            linearlayout_tab2.setVisibility(View.GONE);
            linearlayout_tab.setVisibility(View.VISIBLE);
            edit_msg.clearFocus();
        }
    }

    void switchButtonClickListener() {
        linearlayout_tab2.setVisibility(View.GONE);
        linearlayout_tab.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        left_btn.setVisibility(View.GONE);
        voice_switch_btn.setVisibility(View.VISIBLE);
        input_container.setVisibility(View.VISIBLE);
        tv_options_btn.setVisibility(View.VISIBLE);
    }

    void voice_switch_btnClickListener() {
        PermissionDispatcher.requestPermissionWithCheck(this, new int[]{32, 64, 16}, this, RECORD);
    }

    void showRecordView() { // 显示录音按钮
        linearlayout_tab2.setVisibility(View.GONE);
        linearlayout_tab.setVisibility(View.GONE);
        input_container.setVisibility(View.GONE);
        voice_switch_btn.setVisibility(View.GONE);
        left_btn.setVisibility(View.VISIBLE);
        record.setVisibility(View.VISIBLE);
        tv_options_btn.setVisibility(View.INVISIBLE);
        edit_msg.clearFocus();
    }

    void mEmiticonButtonClickListener() {
        if (linearlayout_tab2.getVisibility() == View.VISIBLE) {
            // 如果gridView可见，隐藏
            linearlayout_tab2.setVisibility(View.GONE);
        } else {
            linearlayout_tab2.setVisibility(View.VISIBLE);
            linearlayout_tab.setVisibility(View.GONE);
            edit_msg.clearFocus();
        }
    }

    // //////////生命周期///////////////
    @Override
    protected void onResume() {
        super.onResume();

        if (isFromChatRoom) {
            ((IShowNickPresenter) chatingPresenter).checkShowNick();
        }

        if (isFirstInit) {
            initHistoryMsg();
            isFirstInit = false;
        }
        isFront = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this, mSensor);
        }
        BroadcastSender.sendUnreadBoradCast(QimChatActivity.this, Utils.getAllUnreadMsgCount());

        if (conversationType == 16384) {
            sendInoutNotice(4, 2);
        } else if (conversationType == 0) {
            sendInoutNotice(0, 2);
        }
    }

    private void sendInoutNotice(int type, int action) {
        IQChatInoutNotice notice = new IQChatInoutNotice("session-event", "urn:xmpp:session-event");
        notice.setFrom(getFromId());
        notice.setTo(Constants.Config.PUB_NET_XMPP_Domain);
        notice.setType(IQ.Type.set);

        IQChatInoutNotice.ChatInoutNotice chatInoutNotice = new IQChatInoutNotice.ChatInoutNotice();
        chatInoutNotice.from = getFromId();
        chatInoutNotice.to = getToId();
        chatInoutNotice.type = type;
        chatInoutNotice.action = action;
        chatInoutNotice.realjid = realTo;
        notice.setChatInoutNotice(chatInoutNotice);

        IMLogic.instance().sendIQMsg(notice, new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {

            }
        }, null);
    }


    @Override
    public void onDestroy() {
        if (isWindow) {
            QAVLogUtils.setUELog(this, "QIM_LOG_ADR_FLOAT_SHOW_DURATION" + QAVLogConstants.logInfo("QCHAT", jid) + ";duration=" + (SystemClock.elapsedRealtime() - windowShowStart));
            windowShowStart = 0;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_JID, jid);
    }

    @Override
    protected void onPause() {
        if (isFinishing()) {
            EventBus.getDefault().unregister(handleChatEvent);
            handleChatEvent = null;
            ViewPool.clear();
            getHandler().removeCallbacks(typingShow);
            chatingPresenter.close();
            if (sendLocationPresenter != null) {
                sendLocationPresenter.close();
            }
            CurrentPreference.isPlayVoice = false;
            MediaPlayerImpl.getInstance().release();
            record.release();

            String currentDraft = edit_msg.getText().toString();
            if (!TextUtils.isEmpty(currentDraft)) {
                InternDatas.putDraft(QtalkStringUtils.parseBareJid(jid),
                        currentDraft);
            } else {
                InternDatas.removeDraft(QtalkStringUtils.parseBareJid(jid));
            }
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
        isFront = false;
        super.onPause();
    }

    protected void initHistoryMsg() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                chatingPresenter.propose();
            }
        });
    }

    // //////////对话////////////
    protected void sendMessage() {
        if (edit_msg.getText() == null || edit_msg.getText().toString().trim().length() < 1) {
            return;
        }

        chatingPresenter.sendMsg();
        edit_msg.setText("");
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit_msg.getWindowToken(), 0);
        }
    }

    boolean isSoftinputShow() {
        // isActive() is true whenever the input field has focus, with the keyboard up or not, so
        // back would only ever hide the keyboard; the window's insets tell whether it is shown.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(edit_msg);
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    @Override
    public String getInputMsg() {
        return edit_msg.getText().toString();
    }

    @Override
    public void setNewMsg2DialogueRegion(final IMMessage newMsg) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (unreadMsgCount.intValue() > 0) {
                    unreadMsgCount.incrementAndGet();
                }
                LogUtil.e(TAG, "append new message id : " + newMsg.getMessageID());

                adapter.addNewMsg(newMsg);
                if (newMsg.getDirection() == 0 ||
                        newMsg.getDirection() == 1) {
                    newMsgCount += 1;
                }
                if (chat_region.getRefreshableView().getCount() > 0) {
                    if ((newMsg.getDirection() == 1 ||
                            edit_msg.isFocused() ||
                            linearlayout_tab.getVisibility() == View.VISIBLE ||
                            chat_region.getRefreshableView().getLastVisiblePosition() >= chat_region.getRefreshableView().getCount() - 5) && isFront) {
                        chat_region.getRefreshableView().setSelection(chat_region.getRefreshableView().getCount() - 1);
                        new_msg_prompt.setVisibility(View.GONE);
                        newMsgCount = 0;
                    } else if (newMsg.getDirection() == 0
                            || newMsg.getDirection() == 1) {
                        String new_msgs = MessageFormat.format(
                                getString(R.string.pub_imsdk_mm_new_msg_prompt),
                                newMsgCount);
                        new_msg_prompt.setText(new_msgs);
                        new_msg_prompt.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    protected void resetNewMsgCount() {
        if (chat_region.getRefreshableView().getCount() > 0) {
            chat_region.getRefreshableView().setSelection(chat_region.getRefreshableView().getCount() - 1);
        }
        new_msg_prompt.setVisibility(View.GONE);
        newMsgCount = 0;
    }

    @Override
    public String getFromId() {
        return QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId());
    }

    @Override
    public String getToId() {
        return jid;
    }

    @Override
    public String getChatType() {
        switch (conversationType) {
            case 0:
                return "chat";
            case 1:
                return "group";
            case 4:
                return "headline";
            case 16384:
                return "consult";
            case 3072:
                return "robot_web";
            case 128:
                return "subscript";
            default:
                return "chat";
        }
    }

    @Override
    public String getUserId_2() {
        return CurrentPreference.getInstance().getUserId();
    }

    @Override
    public void setHistoryMessage(final List<IMMessage> historyMessage, final int unread) {


        getHandler().post(new Runnable() {
            @Override
            public void run() {
                unreadMsgCount.set(unread);
                chat_region.onRefreshComplete();
                if (null != historyMessage && historyMessage.size() > 0) {
                    adapter.setMessages(historyMessage);
                    if (chat_region.getRefreshableView().getCount() > 0) {
                        chat_region.getRefreshableView().setSelection(
                                chat_region.getRefreshableView().getCount() - 1);
                    }
                }
                handlerReceivedData();
                onHistoryShow();
                if (unread > 5) {
                    showUnreadView(unread);
                }
            }
        });
    }

    public void handlerReceivedData() {
        Intent intent = getIntent();

        if (intent == null) {
            return;
        }
        boolean isShare = intent.getBooleanExtra("isFromShare", false);
        if (isShare) {//共享
            intent.putExtra("isFromShare", false);
            if (intent.getExtras() != null && intent.getBooleanExtra("share_data", false)) {
                String txt = intent.getStringExtra("share_txt");
                ArrayList<String> imageUrlLst = intent.getStringArrayListExtra("share_img");

                ArrayList<String> videoUrlLst = intent.getStringArrayListExtra("share_video");

                if (!TextUtils.isEmpty(txt)) {
                    edit_msg.setText(txt);
                    chatingPresenter.sendMsg();
                    edit_msg.setText("");
                }
                if (!ListUtil.isEmpty(imageUrlLst)) {
                    for (String url : imageUrlLst) {
                        imageUrl = url;
                        chatingPresenter.sendImage();
                        imageUrl = "";
                    }
                }
                if (!ListUtil.isEmpty(videoUrlLst)) {
                    for (String url : videoUrlLst) {
                        chatingPresenter.sendVideo(url);
                    }
                }
            } else if (intent.getExtras() != null && intent.getExtras().containsKey("share")) {//分享翻牌消息
                try {
                    String jsonStr = intent.getExtras().getString("share");
                    ExtendMessageEntity shareMeg = JsonUtils.getGson().fromJson(jsonStr, ExtendMessageEntity.class);
                    chatingPresenter.sendExtendMessage(shareMeg);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    public void showUnreadView(final int unread) {
        if (unread <= 0 || isFinishing()) {
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.pub_imsdk_chat_unread_tip);
        final TextView unreadTextView = new TextView(this);
        int padding = Utils.dipToPixels(this, 4);
        int height = Utils.dipToPixels(this, 30);
        int margin = Utils.dipToPixels(this, 50);
        final LinearLayout unReadLayout = new LinearLayout(this);
        unReadLayout.setOrientation(LinearLayout.HORIZONTAL);
        unReadLayout.setGravity(Gravity.CENTER_VERTICAL);
        unReadLayout.setBackgroundResource(R.drawable.pub_imsdk_float_tab);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, margin, 0, 0);
        unReadLayout.setPadding(padding * 2, padding, padding * 2, padding);
        unReadLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        unreadTextView.setLayoutParams(childParams);
        unreadTextView.setGravity(Gravity.CENTER);
        unreadTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        unreadTextView.setTextColor(Color.parseColor("#666666"));
        unreadTextView.setText(unread + (String) getText(R.string.pub_imsdk_tip_unread_message));
        unreadTextView.setPadding(padding * 2, 0, 0, 0);
        unreadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat_region.getRefreshableView()
                        .smoothScrollToPosition(adapter.getCount() - unreadMsgCount.intValue() - 1);
                clearUnread();
            }
        });
        unReadLayout.addView(imageView);
        unReadLayout.addView(unreadTextView);
        unReadLayout.setTag(TAG_UNREAD_VIEW);
        final LayoutTransition layoutTransition = new LayoutTransition();
        Animator animator = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, animator);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    chating_view.setLayoutTransition(layoutTransition);
                    chating_view.addView(unReadLayout);
                }
            }
        }, 500);
    }

    protected void clearUnread() {
        unreadMsgCount.set(0);
        chating_view.setLayoutTransition(null);
        View unreadView = chating_view.findViewWithTag(TAG_UNREAD_VIEW);
        if (unreadView != null) {
            chating_view.removeView(unreadView);
        }
    }

    @Override
    public void addHistoryMessage(final List<IMMessage> historyMessage) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                chat_region.onRefreshComplete();
                if (historyMessage == null || historyMessage.size() == 0) {
                    return;
                }
                if (historyMessage.size() == 1
                        && TextUtils.isEmpty(historyMessage.get(0).getBody())) {
                    historyMessage.get(0).setBody(
                            getString(R.string.pub_imsdk_mm_cloud_record_prompt));
                    adapter.addOldMsg(historyMessage);
                } else {
                    adapter.addOldMsg(historyMessage);
                    chat_region.getRefreshableView()
                            .setSelection(historyMessage.size());
                }
            }
        });
    }

    @Override
    public void setTitle(final String title) {
        if (!TextUtils.isEmpty(title)) {
            QunarIMApp.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getTitleBar() != null) {
                        getTitleBar().setTitle(title);
                    }
                }
            });
        }
    }


    @Override
    public String getUploadImg() {
        return this.imageUrl;
    }

    @Override
    public String getTransferId() {
        return this.transferId;
    }

    @Override
    public List<IMMessage> getSelMessages() {
        return selectedMessages;
    }

    @Override
    public void refreshDataset() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setCurrentStatus(final String status) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                setTitle(getTitleBar().getBarCenterItem().getContent() + status);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_GET_CAMERA_IMAGE:
                getCameraImageResult(data);
                break;
            case ACTIVITY_SELECT_PHOTO:
                selectPhotoResult(data);
                break;
            case ACTIVITY_SELECT_LOCATION:
                selectLocationResult(data);
                break;
            case ADD_EMOTICON:
                handleEmojiconResult(data);
                break;
            case AT_MEMBER:
                String atName = data.getStringExtra("atName");
                if (!TextUtils.isEmpty(atName)) {
                    int index = edit_msg.getSelectionStart();
                    Editable editable = edit_msg.getEditableText();
                    if (index > 0 && index < editable.length()) {
                        editable.insert(index, atName + " ");
                    } else {
                        editable.append(atName);
                        editable.append(" ");
                    }
                }
                break;
            case HONGBAO:
                String resp = data.getStringExtra("hongbao");
                if (!TextUtils.isEmpty(resp)) {
                    try {
                        byte[] hongbaoBytes = Base64.decode(resp, Base64.DEFAULT);
                        String hongbaoJson = new String(hongbaoBytes);
                        HongbaoContent content = JsonUtils.getGson().fromJson(hongbaoJson, HongbaoContent.class);
                        chatingPresenter.hongBaoMessage(content);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                }
                break;
            case RECORD_VIDEO: 
                Uri videoUri = data.getData();
                String path = null;
                if(videoUri != null && "content".equals(videoUri.getScheme())){
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(videoUri,
                                new String[] { MediaStore.MediaColumns.DATA },
                                null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            path = cursor.getString(0);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }else if(videoUri != null){
                    path = videoUri.getPath();
                }
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if(file.exists()) {
                        chatingPresenter.sendVideo(path);
                    }else{
                        ToastCompat.showToast(Toast.makeText(QimChatActivity.this, R.string.pub_imsdk_file_not_exist, Toast.LENGTH_SHORT));
                    }
                }
                break;
            case TRANSFER_CONVERSATION_REQUEST_CODE:
                // 会话转发
                transferId = data.getStringExtra("userid");
                String currentEdit = edit_msg.getText().toString();

                edit_msg.setText(mTransferConversationContext);
                if (chatingPresenter instanceof IProductChatingPresenter) {
                    ((IProductChatingPresenter) chatingPresenter).transferConversation();
                }
                edit_msg.setText(currentEdit);

                mTransferConversationContext = null;
                transferId = null;
                break;
            case FILE_SELECT_CODE:
                selectFileResult(data);
                break;
            case ACTIVITY_SELECT_VIDEO:
                String videopath = data.getStringExtra("filepath");
                if (!TextUtils.isEmpty(videopath)) {
                    File file = new File(videopath);
                    if(file.exists()) {
                        chatingPresenter.sendVideo(videopath);
                    }else{
                        ToastCompat.showToast(Toast.makeText(QimChatActivity.this, R.string.pub_imsdk_file_not_exist, Toast.LENGTH_SHORT));
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getCameraImageResult(Intent data) {
        if (data != null) {
            imageUrl = data
                    .getStringExtra("camera_path");
            chatingPresenter.sendImage();
        }
    }

    public void selectPhotoResult(Intent data) {
        if (data != null) {
            try {
                ArrayList<String> selPics = data.getStringArrayListExtra("sel_pics");
                if(selPics.size()>0){
                    for(String photo : selPics){
                        imageUrl = photo;
                        chatingPresenter.sendImage();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void selectFileResult(Intent data) {
        String path = FileUtils.getPath(this, data.getData());
        if (!TextUtils.isEmpty(path)) {
            chatingPresenter.sendFile(path);
        }
    }

    public void selectLocationResult(Intent data) {
        QunarLocation location = new QunarLocation();
        location.latitude = data.getDoubleExtra("Latitude",
                0);
        location.longitude = data.getDoubleExtra("Longitude",
                0);
        location.addressDesc = data.getStringExtra("Address");
        location.fileUrl = data.getStringExtra("filename");
        location.name = data
                .getStringExtra(Constants.BundleKey.LOCATION_NAME);
        chatingPresenter.sendLocation(location);
    }

    protected void choosePictrueSource() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.pub_imsdk_dialog_choose_picture,
                (ViewGroup) getWindow().getDecorView(), false);
        TextView photos = (TextView) content
                .findViewById(R.id.pub_imsdk_tv_change_gravtar_photos);
        TextView camera = (TextView) content
                .findViewById(R.id.pub_imsdk_tv_change_gravtar_camera);
        photos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PermissionDispatcher
                        .requestPermissionWithCheck(QimChatActivity.this,
                                new int[]{32, 64},
                                QimChatActivity.this, SELECT_PIC);

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PermissionDispatcher
                        .requestPermissionWithCheck(QimChatActivity.this,
                                new int[]{1, 64, 32},
                                QimChatActivity.this, SHOW_CAMERA);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        builder.setView(content);
        mDialog = builder.show();
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void chooseVideoSource(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.pub_imsdk_dialog_choose_picture,
                (ViewGroup) getWindow().getDecorView(), false);
        TextView photos = (TextView) content
                .findViewById(R.id.pub_imsdk_tv_change_gravtar_photos);
        TextView camera = (TextView) content
                .findViewById(R.id.pub_imsdk_tv_change_gravtar_camera);

        photos.setText("从文件中选择");
        camera.setText("使用相机录制");

        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionDispatcher
                        .requestPermissionWithCheck(QimChatActivity.this,
                                new int[]{32, 64},
                                QimChatActivity.this, SELECT_VIDEO);

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionDispatcher
                        .requestPermissionWithCheck(QimChatActivity.this,
                                new int[] { 1, 64, 32 },
                                QimChatActivity.this, SEND_VIDEO);

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        builder.setView(content);
        mDialog = builder.show();
        mDialog.setCanceledOnTouchOutside(true);
    }



    protected void chooseLocationType() {
        // 只支持发送位置
        sendLocation();
    }

    protected void shareMyLocation() {
    }

    void sendLocation() {
        Intent intent = new Intent(QimChatActivity.this, QimMapActivity.class);
        intent.putExtra("loc_ops_type", 0);
        startActivityForResult(intent, ACTIVITY_SELECT_LOCATION);
    }

    void sendFile() {
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.setType("*/*"); //无类型限制
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(fileIntent, "请选择一个要上传的文件"),FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            ToastCompat.showToast(Toast.makeText(QimChatActivity.this, "请安装文件管理器", Toast.LENGTH_SHORT));
        }

    }

    void sendVideo(){
        Intent intent = new Intent(
                MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(
                MediaStore.EXTRA_VIDEO_QUALITY,0);
        startActivityForResult(intent,
                RECORD_VIDEO);
    }

    void selectPic() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isMultiSel", true);
        startFragmentForResult(PictureSelectorFragment.class, bundle, ACTIVITY_SELECT_PHOTO);
    }

    void showCamera() {
        Intent intent = new Intent(QimChatActivity.this,
                QimPhotoActivity.class);
        intent.putExtra("clip_enable", false); //不进行裁剪
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

        intent.putExtra("camera_uri", getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));

        startActivityForResult(intent,
                ACTIVITY_GET_CAMERA_IMAGE);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        IMMessage message = (IMMessage) item.getIntent().getSerializableExtra("message");

        switch (item.getItemId()) {
            case MENU1:
                Intent intent = new Intent(QimChatActivity.this,
                        QimSearchUserActivity.class);
                intent.putExtra("sel_trans_user", true);
                intent.putExtra("trans_msg", message);
                startActivity(intent);
                break;
            case MENU2:
                selectedMessages.clear();
                selectedMessages.add(message);
                chatingPresenter.resendMessage();
                selectedMessages.clear();
                break;
            case MENU4:
                selectedMessages.clear();
                selectedMessages.add(message);
                chatingPresenter.deleteMessge();
                selectedMessages.clear();
                break;
            case MENU5:
                if (message != null && !TextUtils.isEmpty(message.getBody())) {
                    String text = ChatTextHelper.showContentType(message, message.getBody(), message.getMsgType());
                    Utils.dropIntoClipboard(text, QimChatActivity.this);
                    ToastCompat.showToast(Toast.makeText(QimChatActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT));
                } else {
                    ToastCompat.showToast(Toast.makeText(QimChatActivity.this, "没有可复制内容", Toast.LENGTH_SHORT));
                }
                break;
            case MENU8:
                selectedMessages.clear();
                selectedMessages.add(message);
                chatingPresenter.revoke();
                selectedMessages.clear();
                break;
            case MENU9:
                atom_bottom_frame.setVisibility(View.GONE);
                atom_bottom_more.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, R.id.pub_imsdk_atom_bottom_more);
                line.setLayoutParams(lp);
                adapter.changeShareStatus(true);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pub_imsdk_new_msg_prompt) {
            scrollToBottom();
        } else if (id == R.id.pub_imsdk_tv_options_btn) {
            mOptionButtonClickListener();
        } else if (id == R.id.pub_imsdk_left_btn) {
            switchButtonClickListener();
        } else if (id == R.id.pub_imsdk_voice_switch_btn) {
            voice_switch_btnClickListener();
        } else if (id == R.id.pub_imsdk_send_btn) {
            sendMessage();
        } else if (id == R.id.pub_imsdk_tv_emojicon) {
            mEmiticonButtonClickListener();
        } else if (id == R.id.pub_imsdk_no_prompt) {
            isShowOutterMsg = false;
            outter_msg_prompt.setVisibility(View.GONE);
        } else if (id == R.id.pub_imsdk_close_prompt) {
            outter_msg_prompt.setVisibility(View.GONE);
        } else if (id == R.id.pub_imsdk_outter_msg) {
            if (!TextUtils.isEmpty(curOutterJid)) {
                getHandler().removeCallbacks(showOutter);
                outter_msg_prompt.setVisibility(View.GONE);

                String currentDraft = edit_msg.getText().toString();
                if (!TextUtils.isEmpty(currentDraft)) {
                    InternDatas.putDraft(
                            QtalkStringUtils.parseBareJid(jid),
                            currentDraft);
                } else {
                    InternDatas.removeDraft(QtalkStringUtils
                            .parseBareJid(jid));
                }

                edit_msg.getText().clear();
                Intent intent = new Intent(this, QimChatActivity.class);
                intent.putExtra(QimChatActivity.KEY_JID, curOutterJid);
                intent.putExtra(QimChatActivity.KEY_IS_CHATROOM,
                        curOutterJid.contains("@conference"));
                startActivity(intent);
            }
        } else if (id == R.id.pub_imsdk_txt_share_message) {
            if (adapter.getSharingMsg().size() > 0) {
                Intent sharintMsg = new Intent(QimChatActivity.this, QimSearchUserActivity.class);
                sharintMsg.putExtra("sel_trans_user", true);
                sharintMsg.putExtra("trans_msg", "share");
                startActivity(sharintMsg);
            }
        } else if (id == R.id.pub_imsdk_txt_collect_msg) {
            QLog.i(TAG, "onclick  pub_imsdk_txt_collect_msg");
        } else if (id == R.id.pub_imsdk_txt_del_msgs) {
            if (adapter.getSharingMsg().size() == 0) {
                return;
            }
            selectedMessages.clear();
            selectedMessages.addAll(adapter.getSharingMsg());
            chatingPresenter.deleteMessge();
            selectedMessages.clear();
            cancelMore();
        } else if (id == R.id.pub_imsdk_txt_email_msg) {
            if (adapter.getSharingMsg().size() == 0) {
                return;
            }
            StringBuilder content = new StringBuilder();
            for (IMMessage msg : adapter.getSharingMsg()) {
                String name = ProfileUtils.getNickByKey(QtalkStringUtils.parseResource(msg.getFromID()));
                String body = ChatTextHelper.showContentType(msg, msg.getBody(), msg.getMsgType());
                content.append(name).append(" ").append(msg.getTime().toString()).append("\n").append(body).append("\n");
            }
            Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
            sendEmailIntent.setData(Uri.parse("mailto:"));
            sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "示例应用聊天记录");
            sendEmailIntent.putExtra(Intent.EXTRA_TEXT, content.toString());
            startActivity(Intent.createChooser(sendEmailIntent, getString(R.string.pub_imsdk_email)));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.pub_imsdk_edit_msg) {
            messgeInputFocusChangeListener(v, hasFocus);
        }
    }

    void handleEmojiconResult(Intent data) {
        faceView.resetFavoriteEmotion(EmotionUtils.getFavoriteMap(this));
        faceView.resetFavoriteTab();
    }

    public class DefaultOnEmoticionsClickListener implements FaceGridView.OnEmoticionsClickListener {
        @Override
        public void onEmoticonClick(EmoticonEntity emoticonEntity, String png) {
            StringBuilder builder = new StringBuilder();
            builder.append('\0').append(png).append('\u0001');
            builder.append(emoticonEntity.shortCut).append('\u00ff');
            int start = edit_msg.getSelectionStart();
            Editable editable = edit_msg.getEditableText();
            if (start < 0 || start > editable.length()) {
                editable.append(builder);
            } else {
                editable.insert(start, builder);
            }
        }
    }

    public class OnAddFavoriteEmoticonClickListener implements FaceGridView.AddFavoriteEmojiconClickListener {

        @Override
        public void onAddFavoriteEmojiconClick() {
            startFragmentForResult(ManageEmojiFragment.class, ADD_EMOTICON);
        }
    }

    public class FavoriteEmoticonOnClickListener implements FaceGridView.OnEmoticionsClickListener {

        @Override
        public void onEmoticonClick(EmoticonEntity _emoticonEntity, String png) {
            imageUrl = _emoticonEntity.fileFiexd;
            if (imageUrl == null) {
                imageUrl = _emoticonEntity.fileOrg;
            }
            if (imageUrl != null) {
                chatingPresenter.sendImage();
            }
        }
    }

    public class ExtentionEmoticionsClickListener implements FaceGridView.OnEmoticionsClickListener {
        @Override
        public void onEmoticonClick(EmoticonEntity emoticonEntity, String png) {
            final String currentName = edit_msg.getText().toString();
            StringBuilder builder = new StringBuilder();
            builder.append('\0').append(png).append('\u0001');
            builder.append(emoticonEntity.shortCut).append('\u00ff');

            edit_msg.setText(builder.toString());
            chatingPresenter.sendMsg();
            edit_msg.setText(currentName);
        }
    }

    /**
     * 是否显示昵称
     *
     * @return
     */
    @Override
    public boolean getShowNick() {
        return adapter.getShowNick();
    }

    /**
     * 群聊中设置是否显示昵称
     *
     * @param showNick
     */
    @Override
    public void setShowNick(boolean showNick) {
        if (!isFromChatRoom) {
            return;
        }
        if (showNick != adapter.getShowNick()) {
            adapter.setShowNick(showNick);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getJid() {
        return jid;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (CurrentPreference.isPlayVoice) {
            if (event.values[0] >= mSensor.getMaximumRange()) {// 普通模式
                MediaPlayerImpl.getInstance().changeNormalCall(this);
                LogUtil.d("onSensorChanged", "Normal");
            } else {// 听筒模式
                MediaPlayerImpl.getInstance().changeVoiceCall(this);
                LogUtil.d("onSensorChanged", "Voice");
            }
        }

    }
    
    

    boolean isShowOutterMsg;
    
    protected RelativeLayout relativeLayout;
    protected View line;

    protected class HandleChatEvent {
        public HandleChatEvent() {

        }

        public void onEventMainThread(EventBusEvent.SystemShutDown systemShutDown) {
            if (systemShutDown != null)
                QimChatActivity.this.finish();
        }

        public void onEventMainThread(EventBusEvent.RobotEvaluateEvent evaluateEvent) {
            if (evaluateEvent != null && evaluateEvent.message != null) {
                adapter.replaceItem(evaluateEvent.message);
                adapter.notifyDataSetChanged();
            }
        }

        public void onEventMainThread(EventBusEvent.UpdateVoiceMessage updateVoiceEvent) {
            if (updateVoiceEvent != null && updateVoiceEvent.message != null) {
                adapter.replaceItem(updateVoiceEvent.message);
                adapter.notifyDataSetChanged();
            }
        }

        public void onEvent(EventBusEvent.HasNewMessageEvent event) {
            final IMMessage message = event.mMessage;

            if (message != null && message.getConversationID().equals(jid)) {
                if (message.getMsgType() == 2002){
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            handleRushOrderMsg(message);
                        }
                    });
                }else if (message.getMsgType() == -1 || message.getMsgType() == -2) {
                    String via = ProfileUtils.getNickByKey(QtalkStringUtils.parseUid(message.getFromID()));
                    message.setDirection(2);
                    message.setBody(via + "撤回了一条消息");
                    adapter.replaceItem(message);
                    chatingPresenter.receiveMsg(message);
                } else {
                    chatingPresenter.receiveMsg(message);
                }

            } else if (message != null) {
                if (!isShowOutterMsg) {
                    return;
                }

                getHandler().removeCallbacks(showOutter);
                curOutterJid = QtalkStringUtils.parseBareJid(message.getFromID());
                boolean show;
                if (message.getType() == 1) {
                    String name = InternDatas.getName(curOutterJid);
                    name = TextUtils.isEmpty(name) ? "讨论组" : name;
                    final String finalName = name;
                    getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            outter_msg.setText(finalName
                                    + ":"
                                    + ChatTextHelper.showContentType(message, message.getBody(), message.getMsgType()));
                        }
                    });

                    show = true;
                } else if (message.getType() == 0
                        || message.getType() == 4096) {
                    ProfileUtils.loadNickName(curOutterJid, false, new ProfileUtils.LoadNickNameCallback() {

                        @Override
                        public void finish(String nickname) {
                            outter_msg.setText(nickname
                                    + ":"
                                    + ChatTextHelper.showContentType(message, message.getBody(), message.getMsgType()));
                        }
                    });

                    show = true;
                } else {
                    show = false;
                }

                if (show) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                    getHandler().postDelayed(showOutter, 5000);
                }
            }
        }

        public void onEventMainThread(EventBusEvent.TypingEvent event) {
            if (event.jid != null && event.jid.equals(jid)) {
                CharSequence title = getTitle();
                String curTitle = title.toString();
                if (curTitle.equals(typingPrompt)) {
                    return;
                }
                titleTempVar = curTitle;
                setTitle(typingPrompt);
                getHandler().postDelayed(typingShow, 4000);
            }
        }

        public void onEventMainThread(EventBusEvent.KinckoffChatroom kinckoffChatroom) {
            if (jid.equals(kinckoffChatroom.roomId)) {
                chatingPresenter.close();
                QimChatActivity.this.finish();
            }
        }

        public void onEventMainThread(EventBusEvent.DownEmojComplete downEmojComplete) {
            faceView.resetTabLayout();
        }

        public void onEventMainThread(EventBusEvent.RefreshMessageStatusEvent event) {
            if (event.jid.equals(jid)) {
                adapter.notifyDataSetChanged();
            }
        }

        public void onEventMainThread(EventBusEvent.RefreshChatroom refreshChatroom) {
            if (isFromChatRoom && refreshChatroom.roomId != null && refreshChatroom.roomId.equals(jid) && refreshChatroom.roomName != null) {
                setTitle(refreshChatroom.roomName);
            }
        }

        public void onEventMainThread(EventBusEvent.NewPictureEdit newPictureEdit) {
            if (!TextUtils.isEmpty(newPictureEdit.mPicturePath)) {
                imageUrl = newPictureEdit.mPicturePath;
                chatingPresenter.sendImage();
            }
        }

        public void onEvent(EventBusEvent.ReceivedHistory event) {
            if (!TextUtils.isEmpty(event.id)
                    && event.id.equals(jid)) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        chatingPresenter.reloadMessages();
                    }
                });
            }
        }

        public void onEventMainThread(final EventBusEvent.SendTransMsg sendTransMsg) {
            final Serializable transMsg = sendTransMsg.msg;
            final String jid = sendTransMsg.transId;
            if (transMsg == null) {
                return;
            }
            if (IMMessage.class.isInstance(transMsg)) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        transferId = jid;
                        IMMessage msg = (IMMessage) transMsg;

                        selectedMessages.clear();
                        selectedMessages.add(msg);
                        if (chatingPresenter instanceof IProductChatingPresenter) {
                            ((IProductChatingPresenter) chatingPresenter).transferMessage();
                        }
                        transferId = null;
                        if (QimChatActivity.this.jid.equals(jid)) {
                            chatingPresenter.receiveMsg(msg);
                        }
                        selectedMessages.clear();
                    }
                });

                ToastCompat.showToast(Toast.makeText(QimChatActivity.this, "转发成功!", Toast.LENGTH_LONG));
            } else if (String.class.isInstance(transMsg) && transMsg.equals("share")) {
                transferId = jid;
                chatingPresenter.shareMessage(adapter.getSharingMsg());
                transferId = null;
                cancelMore();
            }
        }

        public void onEventMainThread(EventBusEvent.CleanHistory event) {
            if (QimChatActivity.this.jid.equals(event.jid)) {
                adapter.setMessages(new ArrayList<IMMessage>());
                chatingPresenter.reset();
            }
        }

        public void onEventMainThread(EventBusEvent.NoticeEvent event) {
            if (null != event && null != event.noticeBean) {
                showNoticePopupWindow(event.noticeBean);
            }
        }
    }

    PopupWindow popupWindow;
    NoticeView  contentView;

    private void showNoticePopupWindow(NoticeBean noticeBean) {
        if (null == popupWindow) {
            contentView = new NoticeView(this);
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contentView.setData(noticeBean);
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(getTitleBar());
        }
    }

    @Override
    public boolean isShowRightUid() {
        return false;
    }

    void selectVideo(){}

    /**
     * 是否开启久未应答兜底（默认开启，intent参数控制）
     *
     * @return false表示不开启久未应答和兜底功能
     */
    @Override
    public boolean isShow30TickLeaveMessage() {
        return !getIntent().getBooleanExtra(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT, false);
    }

    /**
     * 是否发送商品卡片（intent参数控制）
     */
    @Override
    public boolean isSendNoteMessage() {
        return !getIntent().getBooleanExtra(Namespace.SchemaParam.QCCONSULT_NONOTE, false);
    }

    /**
     * 添加intent参数控制是否发送hello消息
     */
    @Override
    public boolean isSendSayHello() {
        return !getIntent().getBooleanExtra(Namespace.SchemaParam.QCCONSULT_NOHELLO, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restoreDefaultStatus();
    }

    private void restoreDefaultStatus() {
        edit_msg.clearFocus();
        if (linearlayout_tab2.getVisibility() == View.VISIBLE) {
            linearlayout_tab2.setVisibility(View.GONE);
        }
        if (linearlayout_tab.getVisibility() == View.VISIBLE) {
            linearlayout_tab.setVisibility(View.GONE);
        }
    }

    private void getVcard(boolean vCardListener){
        if(vCardListener){
            ProfileUtils.loadNickName(getToId(), true, new ProfileUtils.LoadNickNameCallback() {
                @Override
                public void finish(String nickname) {
                    if (getToId() != null && getToId().equals(getFromId())) {
                        CurrentPreference.getInstance().setFullName(nickname);
                        CurrentPreference.getInstance().savePreference();
                    }
                    setTitle(nickname);
                }
            });
        }
    }

    protected void handleRushOrderMsg(IMMessage msg) {

    }

}
