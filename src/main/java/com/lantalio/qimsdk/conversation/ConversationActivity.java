/*
 * Hosts one chat conversation screen: it reads the session id, mode and service URLs from the
 * launching intent, builds the message list, input bar, emoticon and function panels, then fetches
 * robot buttons, a note and a session start over HTTP. The chosen presenter drives messaging and
 * calls back through the IChatView methods here to add, update, remove or replace messages and to
 * open overlays (web window, short-process popup, cashier, queue reminder). The order and product
 * float headers follow the list scroll position. onCreate and onNewIntent both run injectExtras,
 * then initViews; history loads in onResume only when needsHistoryInit is set.
 */
package com.lantalio.qimsdk.conversation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.util.UiUtil;
import com.lantalio.imsdk.R;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.core.enums.LoginStatus;
import com.lantalio.qimsdk.base.core.manager.IMLogicManager;
import com.lantalio.qimsdk.base.core.utils.NetworkUtils;
import com.lantalio.qimsdk.base.jsonbean.Label;
import com.lantalio.qimsdk.base.jsonbean.NoteMsgJson;
import com.lantalio.qimsdk.base.jsonbean.param.QImCSCheckParam;
import com.lantalio.qimsdk.base.jsonbean.param.QImStartSessionParam;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.base.jsonbean.result.QImDujiaRbtToUserResult;
import com.lantalio.qimsdk.base.jsonbean.result.QImGuessResult;
import com.lantalio.qimsdk.base.jsonbean.result.QImInitRobotResult;
import com.lantalio.qimsdk.base.jsonbean.result.SendNoteUrlResult;
import com.lantalio.qimsdk.base.module.Nick;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.net.GenericNetworkTaskCallback;
import com.lantalio.qimsdk.base.net.HttpRequestHelper;
import com.lantalio.qimsdk.base.net.QImServiceMap;
import com.lantalio.qimsdk.base.net.RemoteSvcProxy;
import com.lantalio.qimsdk.base.protobuf.dispatch.DispatchHelper;
import com.lantalio.qimsdk.base.protocol.ProtocolCallback;
import com.lantalio.qimsdk.base.utils.FileUtils;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.constants.QAVLogConstants;
import com.lantalio.qimsdk.conversation.message.MyRecyclerView;
import com.lantalio.qimsdk.conversation.message.SpacesItemDecoration;
import com.lantalio.qimsdk.env.ImEnv;
import com.lantalio.qimsdk.permission.PermissionCallback;
import com.lantalio.imsdk.core.permission.PermissionDispatcher;
import com.lantalio.qimsdk.presenter.IChatView;
import com.lantalio.qimsdk.presenter.IChatingPresenter;
import com.lantalio.qimsdk.presenter.ICloudRecordPresenter;
import com.lantalio.qimsdk.presenter.impl.ConsultSessionPresenter;
import com.lantalio.qimsdk.presenter.impl.SingleSessionPresenter;
import com.lantalio.qimsdk.push.QimNotificationManager;
import com.lantalio.qimsdk.ui.activity.QImBaseFlipActivity;
import com.lantalio.qimsdk.ui.fragment.PictureSelectorFragment;
import com.lantalio.qimsdk.ui.fragment.QImChooseLocationFragment;
import com.lantalio.qimsdk.ui.views.CustomTypefaceSpan;
import com.lantalio.qimsdk.ui.views.GuessItem;
import com.lantalio.qimsdk.ui.views.ShortProcessPopView;
import com.lantalio.qimsdk.ui.views.WebViewWindow;
import com.lantalio.qimsdk.ui.views.kpswitch.util.KPSwitchConflictUtil;
import com.lantalio.qimsdk.ui.views.kpswitch.util.KeyboardUtil;
import com.lantalio.qimsdk.ui.views.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.lantalio.qimsdk.utils.ChatTextHelper;
import com.lantalio.qimsdk.utils.ClickActionUtils;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.EmotionUtils;
import com.lantalio.qimsdk.utils.HttpUtil;
import com.lantalio.qimsdk.utils.LocalStore;
import com.lantalio.qimsdk.utils.PPLogUtils;
import com.lantalio.qimsdk.utils.QAVLogHelper;
import com.lantalio.qimsdk.utils.QAVLogUtils;
import com.lantalio.qimsdk.utils.QWebUtil;
import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.qimsdk.utils.sessionEncrypt.SecurityUtil;
import com.lantalio.qimsdk.views.HorizontalLabelView;
import com.lantalio.qimsdk.views.IconView;
import com.lantalio.qimsdk.views.chatExtFunc.FuncHanlder;
import com.lantalio.qimsdk.views.chatExtFunc.FuncItem;
import com.lantalio.qimsdk.views.chatExtFunc.FuncMap;
import com.lantalio.qimsdk.views.chatExtFunc.OperationView;
import com.lantalio.qimsdk.views.emojiconTextView.EmojiconEditText;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;
import com.lantalio.qimsdk.views.faceGridView.EmotionLayout;
import com.lantalio.qimsdk.views.faceGridView.FaceGridView;
import com.lantalio.qimsdk.views.medias.record.RecordButton;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarCenterItem;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class ConversationActivity extends QImBaseFlipActivity implements View.OnClickListener,
        PermissionCallback, IChatView {
    /**
     * Each permission request code is taken from PermissionDispatcher when the activity is
     * created; responsePermission tells the granted requests apart only by comparing against these
     * fields.
     */
    protected final int REQUESTCODE_CAMERA = PermissionDispatcher.getRequestCode();
    protected final int REQUESTCODE_PHOTO_PREMISSION = PermissionDispatcher.getRequestCode();
    protected final int REQUESTCODE_RADIO = PermissionDispatcher.getRequestCode();
    protected final int REQUESTCODE_READSTROGE_PREMISSION = PermissionDispatcher.getRequestCode();
    protected final int REQUESTCODE_LOCATION_PREMISSION = PermissionDispatcher.getRequestCode();
    /**
     * Extra keys read by injectExtras: KEY_JID carries the session id stored in sid, KEY_CHAT_TYPE
     * a numeric string that overrides the "sessiontype" int.
     */
    public static final String KEY_JID = "jid";
    public static final String KEY_CHAT_TYPE = "chatType";
    protected String nickName;
    protected String initRobotUrl;
    protected String sendNoteUrl;
    /**
     * Starts as an empty string but is overwritten by injectExtras with the "generaUrl" extra,
     * which may set it to null when the extra is absent.
     */
    protected String generaUrl = "";
    protected String bu;
    /**
     * Created in initData, so requestGuess, loadInitRobot and loadSendNote can only run after
     * initData has executed.
     */
    private RemoteSvcProxy remoteSvcProxy;
    private HttpRequestHelper httpRequestHelper;
    protected String fullChat;
    /**
     * Session id from the KEY_JID extra; it is sent as the conversation target in session,
     * read-state, quit and guess requests and returned by getToId.
     */
    protected String sid;
    /**
     * Defaults to 2 when no mode extra is given; injectExtras uses it to pick the presenter and
     * getChatType returns it. Only mode 2 enables typing status and input guesses.
     */
    protected int mode = 2;
    protected KPSwitchPanelLinearLayout mPanelRoot;
    protected LinearLayout edit_region;
    protected ImageView voice_switch_btn;
    protected RecordButton recordButton;
    protected ImageView left_btn;
    protected LinearLayout input_container;
    private HorizontalLabelView bottomTagView;
    protected RelativeLayout atom_bottom_frame;
    protected EmojiconEditText edit_msg;
    protected ImageView pub_imsdk_options_btn;
    protected ImageView pub_imsdk_send_iv;
    protected RelativeLayout chating_view;
    protected TextView new_msg_prompt;
    protected MyRecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected LinearLayoutManager layoutManager;
    protected IChatingPresenter chatingPresenter;
    private QImTitleBarItem exitChatItem;

    protected OperationView operationlayout;
    protected LinearLayout emotionlayout;
    protected EmotionLayout faceView;
    protected ImageView pub_imsdk_emojicon;

    protected ConversationMessageAdapter mAdapter;
    protected Uri mCapturePath;
    private View shortProcessBgView;
    private ShortProcessPopView shortProcessPopView;
    private WebViewWindow webViewWindow;
    protected String imageUrl;
    protected boolean isFromChatRoom;
    protected boolean isWindow = false;
    /**
     * Top padding applied to the decor view in window mode, kept so getWindowModelMarginTop can
     * report it; it stays 0 for a normal full-screen conversation.
     */
    private int windowMarginTop = 0;
    private LinearLayout guessContainer;
    /**
     * Number of unread messages still marked in the list; setNewMsg2Region only increments it when
     * it is already above zero, and clearUnread resets it once the user scrolls up to them.
     */
    protected AtomicInteger unreadMsgCount = new AtomicInteger(0);
    /**
     * Labels currently shown in bottomTagView; closing the web window or short-process popup uses
     * whether this list is empty to decide if the tag bar should come back.
     */
    private List<Label> bottomLabels;
    private TextView queneReminderView;

    private View orderFloatContainer;
    private LinearLayout orderTitleContainer;
    private TextView orderStatusView;
    private TextView orderPriceView;
    private LinearLayout orderBodyContainer;

    private View productFloatContainer;
    private TextView productTagView;
    private TextView productTitleView;
    private TextView productPriceView;
    /**
     * Tracked by onWindowFocusChanged so showKeyBoardFromClickAction can refuse to pop the
     * keyboard while another window (dialog, popup) holds focus.
     */
    private boolean hasWindowFocus;
    /**
     * Cashier action remembered by handlerCashier so that handlePayResult can open its h5Url after
     * the payment page returns with status 4.
     */
    private UiMessage.ClickAction pendingClickAction;
    private boolean isAtBottom = true;
    /**
     * Count of incoming messages that arrived while the user was scrolled away; it feeds the
     * new-message prompt text and resets to 0 when the list reaches the last item.
     */
    protected int newMsgCount = 0;
    /**
     * Set when a history page is requested and cleared in addHistoryMessage, so onScrolled does
     * not fire another request while one is outstanding.
     */
    private boolean loadingHistory = false;
    /**
     * Kept so attachKeyboard and onDestroy can detach the previous listener; without it each
     * onNewIntent would stack another keyboard listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Sends the current text to the service through HttpUtil with sid after showing a toast; both
     * success and failure are only logged, so the screen is not changed by the reply.
     */
    public void dujiaRbtToUser(String message) {
        showToast("点击转人工");
        HttpUtil.dujiaRbtToUser(sid, message, new ProtocolCallback.UnitCallback() {
            @Override
            public void onCompleted(Object result) {
                handleDujiaResult((QImDujiaRbtToUserResult) result);
            }

            public void handleDujiaResult(QImDujiaRbtToUserResult result) {
                QLog.i("ConversationActivity", "dujiaRbtToUser  onCompleted : " + JsonUtils.getGson().toJson(result));
            }

            @Override
            public void onFailure(String errorMessage) {
                QLog.i("ConversationActivity", "dujiaRbtToUser  onFailure : " + errorMessage);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bindViews, and injectExtras before the window-mode
        // block, because isWindow is only known once the extras are read.
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.pub_imsdk_activity_chat_new, null));
        injectExtras(getIntent());
        if (isWindow) {
            if (getWindow() != null && getWindow().getDecorView() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Lollipop and later hide the status bar with immersive-sticky layout
                        // flags; older JELLY_BEAN devices only get the fullscreen flag, and
                        // anything below JELLY_BEAN skips both.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    } else {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
                int screenHeight = UiUtil.getScreenHeight(this);
                // The top padding is a fifth of the screen height, leaving the chat in the lower
                // part; for example a 2000 px tall screen gives 2000 * 2 / 10 = 400 px of padding,
                // also stored in windowMarginTop.
                int windowHeight = screenHeight * 2 / 10; //窗口占屏幕 8/10
                windowMarginTop = windowHeight;
                getWindow().getDecorView().setPadding(0, windowHeight, 0, 0);
                // Uses the slide-in-from-bottom animation for entering, matched by slideOutBottom
                // in onBackPressed and the window close button.
                overridePendingTransition(QimNotificationManager.getInstance(QApplication.getContext()).slideInBottom(), R.anim.pub_imsdk_no_anim);
            }
        }
        // Views must be bound before initViews, which wires listeners onto them and starts the
        // network loads.
        bindViews();
        initViews();
        PPLogUtils.sendConversationEnter();
    }

    /**
     * Reads launch parameters into fields and replaces the presenter. Missing extras leave sid,
     * mode and fullChat at their previous values, while the URL and nickname fields are set to
     * null when their keys are absent.
     */
    protected void injectExtras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            QLog.i("lex", bundle.toString());
            if (bundle.containsKey(KEY_JID)) {
                sid = bundle.getString(KEY_JID);
            }
            initRobotUrl = bundle.getString("initRobotUrl");
            sendNoteUrl = bundle.getString("sendNoteUrl");
            generaUrl = bundle.getString("generaUrl");
            nickName = bundle.getString("nickname");
            if (bundle != null && bundle.containsKey("isWindow")) {
                // The value is stringified before parsing so both a boolean and a string extra
                // work; anything other than text equal to "true" ignoring case yields false.
                isWindow = !TextUtils.isEmpty(bundle.get("isWindow") + "") ? Boolean.parseBoolean(bundle.get("isWindow") + "") : false;
            }
            if (bundle != null && bundle.containsKey("fullChat")) {
                fullChat = bundle.getString("fullChat");
            }
            // "sessiontype" is read first and KEY_CHAT_TYPE second, so when both are present the
            // chat type string wins; an empty chat type string sets mode to 0, which selects the
            // single-session presenter.
            if (bundle.containsKey("sessiontype")) {
                mode = bundle.getInt("sessiontype");
            }
            if (bundle.containsKey(KEY_CHAT_TYPE)) {
                mode = !TextUtils.isEmpty(bundle.getString(KEY_CHAT_TYPE)) ? Integer.parseInt(bundle.getString(KEY_CHAT_TYPE)) :
                        0;
            }
        }
        // On onNewIntent a presenter already exists; it is closed before being replaced so the old
        // one stops delivering messages to this view.
        if (chatingPresenter != null) {
            chatingPresenter.close();
        }

        // Mode 2 uses the consult presenter; any other mode uses the single-session one.
        if (mode == 2) {
            chatingPresenter = new ConsultSessionPresenter();
        } else {
            chatingPresenter = new SingleSessionPresenter();
        }
        // The presenter keeps this activity as its IChatView and reports back through
        // setNewMsg2Region, updateMessage, addHistoryMessage and the other view callbacks.
        chatingPresenter.setView(this);
    }

    protected void bindViews() {
        mPanelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.pub_imsdk_panel_root);
        edit_region = (LinearLayout) findViewById(R.id.pub_imsdk_edit_region_new);
        recyclerView = (MyRecyclerView) findViewById(R.id.pub_imsdk_conversationRecyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pub_Imsdk_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.pub_imsdk_common_blue);
        left_btn = (ImageView) findViewById(R.id.pub_imsdk_left_btn_new);
        voice_switch_btn = (ImageView) findViewById(R.id.pub_imsdk_voice_switch_btn_new);
        recordButton = (RecordButton) findViewById(R.id.pub_imsdk_record_new);
        input_container = (LinearLayout) findViewById(R.id.pub_imsdk_input_container_new);

        atom_bottom_frame = (RelativeLayout) findViewById(R.id.pub_imsdk_bottom_frame_new);

        edit_msg = (EmojiconEditText) findViewById(R.id.pub_imsdk_edit_msg_new);
        pub_imsdk_options_btn = (ImageView) findViewById(R.id.pub_imsdk_options_btn);
        pub_imsdk_send_iv = (ImageView) findViewById(R.id.pub_imsdk_send_iv);
        guessContainer = (LinearLayout) findViewById(R.id.pub_imsdk_guess_erea_new);
        chating_view = (RelativeLayout) findViewById(R.id.pub_imsdk_chating_view_new);
        new_msg_prompt = (TextView) findViewById(R.id.pub_imsdk_new_msg_prompt_new);
        pub_imsdk_emojicon = (ImageView) findViewById(R.id.pub_imsdk_emojicon);
        shortProcessBgView = findViewById(R.id.pub_imsdk_short_process_bg_layout_new);
        shortProcessPopView = (ShortProcessPopView) findViewById(R.id.pub_imsdk_short_process_pop_view_new);
        bottomTagView = (HorizontalLabelView) findViewById(R.id.pub_imsdk_horizontalLabelView_new);
        queneReminderView = (TextView) findViewById(R.id.pub_imsdk_quene_reminder_new);
        orderFloatContainer = findViewById(R.id.pub_imsdk_order_float_contener_new);
        // The web window is anchored to the content root so it can overlay the chat; its dismiss
        // listener undoes what showWebView did.
        webViewWindow = new WebViewWindow(this, findViewById(android.R.id.content));
        webViewWindow.setDissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                atom_bottom_frame.setVisibility(View.VISIBLE);
                bottomTagView.setVisibility(ArrayUtils.isEmpty(bottomLabels) ? View.GONE : View.VISIBLE);
                // Slides the chat area back down from its raised position by the window height,
                // reversing the upward translate started in showWebView.
                animateTranslate(chating_view, chating_view.getY() - (float) webViewWindow.getHeight(), chating_view.getY());
                // The 200 ms delay lets the layout settle after the bottom bar reappears before
                // jumping to the newest message.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToLatest();
                    }
                }, 200);
            }
        });

        // The order float children are looked up inside orderFloatContainer, so that container
        // must be found first; the product float views follow the same pattern.
        orderTitleContainer = (LinearLayout) orderFloatContainer.findViewById(R.id.pub_imsdk_order_title_new);
        orderStatusView = (TextView) orderFloatContainer.findViewById(R.id.pub_imsdk_order_status_new);
        orderPriceView = (TextView) orderFloatContainer.findViewById(R.id.pub_imsdk_order_price_new);

        orderBodyContainer = (LinearLayout) orderFloatContainer.findViewById(R.id.pub_imsdk_order_body_container_new);

        productFloatContainer = findViewById(R.id.pub_imsdk_product_float_contener);
        productTagView = (TextView) productFloatContainer.findViewById(R.id.pub_imsdk_float_tag);
        productTitleView = (TextView) productFloatContainer.findViewById(R.id.pub_imsdk_float_title);
        productPriceView = (TextView) productFloatContainer.findViewById(R.id.pub_imsdk_float_price);

        new_msg_prompt.setOnClickListener(this);
        left_btn.setOnClickListener(this);
        voice_switch_btn.setOnClickListener(this);
        pub_imsdk_send_iv.setOnClickListener(this);
        chating_view.setOnClickListener(this);
        operationlayout = (OperationView) findViewById(R.id.pub_imsdk_operation_layout);
        emotionlayout = (LinearLayout) findViewById(R.id.pub_imsdk_emotion_layout_new);
        faceView = (EmotionLayout) findViewById(R.id.pub_imsdk_emotion);
        // Both panels start hidden; KPSwitchConflictUtil later toggles them from their trigger
        // buttons in attachKeyboard.
        operationlayout.setVisibility(View.GONE);
        emotionlayout.setVisibility(View.GONE);
    }

    /**
     * Sets up the message list, its adapter, pull-to-refresh and scroll listener. It is called
     * again on every onNewIntent, so listeners that accumulate on the view are added only on the
     * first call, while setter-style listeners are simply replaced.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration and scroll listener stay on the view across onNewIntent, so only the
        // first call adds them.
        boolean firstInit = mAdapter == null;
        if (firstInit) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(QUnit.dpToPxI(5)));
        }
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // The adapter is kept across onNewIntent; only the layout manager is rebuilt, so existing
        // messages stay in the adapter until the presenter replaces them.
        if (mAdapter == null) {
            mAdapter = new ConversationMessageAdapter(this, recyclerView);
        }
        mAdapter.setRightSendFailureClickHandler(new ConversationMessageAdapter.RightSendFailureClickHandler() {
            @Override
            public void resendMessage(final UiMessage message) {
                // Item 0 resends through the presenter; item 1 removes the message from the list
                // and also deletes it through ConnectionUtil.
                String[] items = {"重发", "删除"};
                new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            chatingPresenter.resendMessage(message);
                        } else if (which == 1) {
                            deleteItem(message);
                            ConnectionUtil.getInstance().deleteMessage(message);
                        }
                    }
                }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

            }
        });
        recyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Pull-to-refresh only asks for older history when the list already has messages; with an
        // empty list the spinner is stopped at once since there is nothing to page back from.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mAdapter.getMessages() != null && !mAdapter.getMessages().isEmpty()) {
                    loadMoreHistory();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        if (firstInit) recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastCompletelyVisibleItemPosition and findFirstVisibleItemPosition return
                // RecyclerView.NO_POSITION (-1) when nothing is laid out, which keeps the later
                // comparisons false or harmless.
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int targetPostion = mAdapter.getTargetOrderPosition();
                // The float header only applies after setShowTargetOrderFlag has been called and
                // the adapter reports a target position above 0; it appears once that item has
                // scrolled above the first visible row.
                if (mAdapter.isShowFloatOrder() && targetPostion > 0) {
                    QLog.i("lex", "targetOrderPosition = " + targetPostion + "  targetPostion = " + targetPostion + " firstVisibleItem = " + firstVisibleItem + "  lastVisiblePosition = " + lastVisiblePosition + "  totalItemCount = " + mAdapter.getItemCount());
                    if (targetPostion < firstVisibleItem) {
                        if (targetPostion < mAdapter.getItemCount()) {
                            UiMessage uiMessage = mAdapter.getItem(targetPostion);
                            // A float is filled only when neither float is already shown; type 19
                            // messages feed the order float and type 11 the product float, and
                            // other types show nothing.
                            if (uiMessage != null && !orderFloatContainer.isShown() && !productFloatContainer.isShown()) {
                                if (uiMessage.tp == 19) {
                                    setFloatHeaderData(uiMessage);
                                } else if (uiMessage.tp == 11) {
                                    setProdutFloatData(uiMessage);
                                }
                                QLog.i("lex", "展示浮层！！！ 消息类型：" + uiMessage.tp);
                            }
                        }
                    } else {
                        QLog.i("lex", "隐藏浮层");
                        orderFloatContainer.setVisibility(View.GONE);
                        productFloatContainer.setVisibility(View.GONE);
                    }
                }
                // Auto-paging: with more than 20 items, scrolling to within the first three rows
                // loads older messages, e.g. 40 items and first visible row 2 triggers
                // loadMoreHistory unless a load is still pending.
                if (mAdapter.getItemCount() > 20 && firstVisibleItem < 3 && !loadingHistory) {
                    loadMoreHistory();
                }
            }

            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 检测是否滑动到最后一个item
                        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int targetPostion = mAdapter.getTargetOrderPosition();
                        QLog.i("lex", "targetPostion = " + targetPostion + " firstVisibleItem = " + firstVisibleItem + "  lastVisiblePosition = " + lastVisiblePosition + "  totalItemCount = " + mAdapter.getItemCount());
                        // When scrolling stops, the order float is shown with a 400 ms fade for a
                        // type 19 target that has left the top; this path only handles the order
                        // float and hides only that one when the target is back in view.
                        if (mAdapter.isShowFloatOrder() && targetPostion > 0) {
                            if (targetPostion < firstVisibleItem) {
                                QLog.i("lex", "展示浮层！！！");
                                if (targetPostion < mAdapter.getItemCount()) {
                                    UiMessage uiMessage = mAdapter.getItem(targetPostion);
                                    if (uiMessage != null && uiMessage.tp == 19 && !orderFloatContainer.isShown()) {
                                        setFloatHeaderData(uiMessage);
                                        orderFloatContainer.setVisibility(View.VISIBLE);
                                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                                        alphaAnimation.setDuration(400);
                                        orderFloatContainer.startAnimation(alphaAnimation);
                                        QLog.d("lex", "show order float!");
                                    }
                                }
                            } else {
                                QLog.i("lex", "隐藏浮层");
                                orderFloatContainer.setVisibility(View.GONE);
                            }
                        }

                        if (unreadMsgCount.intValue() > 0) {
                            // Clears the unread marker once the view reaches the oldest unread
                            // message; for example with 30 items and 5 unread the threshold is 30
                            // - 5 - 1 = 24, so a first visible row of 24 or lower clears it.
                            if (firstVisibleItem <= mAdapter.getItemCount() - unreadMsgCount.intValue() - 1) {
                                // 有未读数的时候，移动到了最后一条未读消息上面，把未读样式去掉
                                clearUnread();
                            }
                        }
                        // Reaching the very last item means every new message has been seen, so
                        // the prompt is hidden and its counter reset.
                        if (lastVisiblePosition == mAdapter.getItemCount() - 1) {
                            new_msg_prompt.setVisibility(View.GONE);
                            newMsgCount = 0;
                        }

                        // 判断是否滚动到最底部
                        if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了
                            isAtBottom = true;
                        } else {// 手指还可以向上滑动
                            isAtBottom = false;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        break;
                    }
                }
            }
        });

        // MyRecyclerView calls this hook to collapse the keyboard and any open panel.
        recyclerView.setResetPanel(new MyRecyclerView.ResetPanel() {
            @Override
            public void resetPanel() {
                resetPanelState();
            }
        });

        // This listener logs each tag click through QAVLogHelper; loadInitRobot later installs a
        // listener that does not log when robot buttons arrive.
        bottomTagView.setListener(new HorizontalLabelView.OnLabelListener() {
            @Override
            public void OnLabelClick(Label label) {
                if (label != null) {
                    ClickActionUtils.dealAction(getContext(), label.clickAct, MessageCreateby.FromTag.value(), label.text);
                    QAVLogHelper.logTagClick(label.text);
                }
            }

            @Override
            public void OnAddLabelStart() {
                scrollToBottom();
            }
        });

    }

    /**
     * Hides both the soft keyboard and whichever sub-panel (functions or emoticons) is open inside
     * mPanelRoot.
     */
    public void resetPanelState() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Message views store their UiMessage under this tag key; views without a UiMessage there
        // get no menu.
        Object object = v.getTag(R.string.pub_imsdk_tag_message);
        if (object == null) {
            return;
        }
        if (!(object instanceof UiMessage)) {
            return;
        }
        final UiMessage message = (UiMessage) object;
        showMessageMenu(message, v);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * Only type 1 messages get a menu, and it has a single copy item that puts the displayed
     * content into the clipboard; every other type returns without showing anything.
     */
    private void showMessageMenu(final UiMessage message, View v) {
        if (message == null) {
            return;
        }
        if (message.tp == 1) {
            PPLogUtils.sendMessageCopyShow();
            String[] items = {"复制"};
            new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == 0) {
                        if (message.tp == 1) {
                            Utils.dropIntoClipboard(ChatTextHelper.showContentType(message, message.ctnt, message.tp),
                                    ConversationActivity.this);
                            PPLogUtils.sendMessageCopyClick();
                        }
                    }
                }
            }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }

    /**
     * Removing the item views as well as hiding the container keeps stale suggestions from
     * reappearing when the container is shown again.
     */
    private void hideGuessList() {
        guessContainer.removeAllViews();
        guessContainer.setVisibility(View.GONE);
    }

    /**
     * Requests input suggestions for the typed keyword and shows them as tappable items above the
     * input. The URL drops the last two characters of the host URL and appends guessInput.do, then
     * adds bizSesId and userSearch; if encoding throws, that parameter is left off and the request
     * still goes out.
     */
    private void requestGuess(final String keyword) {
        String url;
        if (ImEnv.getInstance().isRelease()) {
            url = ImEnv.getInstance().hostUrl().substring(0,
                    ImEnv.getInstance().hostUrl().length() - 2)
                    + "guessInput.do";
        } else {
            url = ImEnv.getInstance().hostUrl().substring(0,
                    ImEnv.getInstance().hostUrl().length() - 2)
                    + "guessInput.do";
        }

        // The session id parameter uses "&" when the URL already carries a query and "?"
        // otherwise; userSearch always follows with "&" because a query exists by then.
        if (url.contains("?")) {
            try {
                url = url + "&bizSesId=" + URLEncoder.encode(sid, "Utf-8");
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
        try {
            url = url + "&userSearch=" + URLEncoder.encode(keyword, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        remoteSvcProxy.sendGetAsync(url, new GenericNetworkTaskCallback(QImGuessResult.class, remoteSvcProxy) {
            @Override
            protected void onDataArrive(QImBaseResult newobject) {
                handleGuessResult((QImGuessResult) newobject);
            }

            // The result arrives off the UI thread, so all view changes are posted through
            // runOnUiThread.
            protected void handleGuessResult(final QImGuessResult guessResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideGuessList();
                        if (null != guessResult && guessResult.ret && guessResult.data != null && !ArrayUtils.isEmpty(guessResult.data.result)) {
                            // If the user cleared the input while the request was in flight, the
                            // suggestions are dropped instead of shown for empty text.
                            if (edit_msg.getText().length() == 0) {
                                return;
                            }
                            guessContainer.setVisibility(View.VISIBLE);
                            for (final QImGuessResult.GuessInfo info : guessResult.data.result) {
                                String text = info.text;
                                if (!TextUtils.isEmpty(text)) {
                                    SpannableStringBuilder builder = new SpannableStringBuilder(info.text);
                                    if (!TextUtils.isEmpty(guessResult.data.userSearch)) {
                                        // Each occurrence of the search term is coloured by
                                        // walking the remaining text; for "abcab" and term "ab"
                                        // the first pass colours 0..2 and leaves "cab" with offset
                                        // 2, the second colours 3..5 and leaves "" with offset 5,
                                        // and the loop ends.
                                        int offset = 0;
                                        while (text.contains(guessResult.data.userSearch)) {
                                            int index = text.indexOf(guessResult.data.userSearch);
                                            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pub_imsdk_titlebar_background_color)),
                                                    offset + index, offset + index + guessResult.data.userSearch.length(),
                                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            text = text.substring(index + guessResult.data.userSearch.length());
                                            offset += index + guessResult.data.userSearch.length();
                                        }
                                    }
                                    final GuessItem guessItem = new GuessItem(getContext());
                                    guessItem.setData(builder);
                                    // Tapping a suggestion runs its click action tagged as a
                                    // guess, then clears the input and the list; clearing the text
                                    // also triggers afterTextChanged, which hides the list again.
                                    guessItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ClickActionUtils.dealAction(getContext(), info.clickAct, MessageCreateby.FromGuess.value(), info.text);
                                            edit_msg.setText("");
                                            hideGuessList();
                                        }
                                    });
                                    guessContainer.addView(guessItem);
                                }
                            }
                        }
                        guessContainer.requestLayout();
                    }
                });
            }

            @Override
            protected void onNetError(AbsConductor task) {
            }
        });
    }

    /**
     * 会话同步
     */
    public void startSession() {
        // Starts the session with the session id and the locally stored user id; the reply is only
        // logged and nothing in the screen depends on it.
        QImStartSessionParam qImStartSessionParam = new QImStartSessionParam();
        qImStartSessionParam.sId = sid;
        qImStartSessionParam.uId = LocalStore.getUid();
        httpRequestHelper.getRemoteSvcProxy().sendAsync(QImServiceMap.IM_START_SESSION, qImStartSessionParam, httpRequestHelper.new GenericHttpRequestTaskCallback<QImCSCheckResult>(QImCSCheckResult.class, 0, false) {
            @Override
            protected void onDataArrive(QImBaseResult responseData, QImCSCheckResult result) {
                QLog.i("ConversationActivity", "startSession   onDataArrive : " + JsonUtils.getGson().toJson(result));
            }

            @Override
            protected void onNetError(AbsConductor task) {
            }
        });
    }

    /**
     * Used on back press with a network connection: sessions for which SecurityUtil.isDujia
     * returns true finish at once, others first send a CS check and finish on either reply or
     * network error.
     */
    private void checkCsAndFinish() {
        if (SecurityUtil.isDujia(sid)) {
            finish();
            return;
        }
        QImCSCheckParam qImCSCheckParam = new QImCSCheckParam();
        qImCSCheckParam.sId = sid;
        httpRequestHelper.getRemoteSvcProxy().sendAsync(QImServiceMap.IM_CS_CHECk, qImCSCheckParam, httpRequestHelper.new GenericHttpRequestTaskCallback<QImCSCheckResult>(QImCSCheckResult.class, 1, false) {
            @Override
            protected void onDataArrive(QImBaseResult responseData, QImCSCheckResult result) {
                QLog.i("ConversationActivity", "checkCsAndFinish   onDataArrive : " + JsonUtils.getGson().toJson(result));
                finish();
            }

            @Override
            protected void onNetError(AbsConductor task) {
                finish();
            }
        });
    }


    /**
     * 机器人欢迎语
     */
    private void loadInitRobot() {
        // Without an initRobotUrl extra no request is made and the bottom tag bar keeps whatever
        // state it had.
        if (TextUtils.isEmpty(initRobotUrl)) {
            QLog.i("ConversationActivity", "loadInitRobotAsync initRobotUrl  null");
            return;
        }
        remoteSvcProxy.sendGetAsync(initRobotUrl, new GenericNetworkTaskCallback(QImInitRobotResult.class, remoteSvcProxy) {
            @Override
            protected void onDataArrive(QImBaseResult newobject) {
                handleInitRobotResult((QImInitRobotResult) newobject);
            }

            protected void handleInitRobotResult(QImInitRobotResult result) {
                QLog.i("ConversationActivity", "loadInitRobotAsync  onDataArrive : " + JsonUtils.getGson().toJson(result));
                if (null != result && result.ret) {
                    if (result.data != null) {
                        // Only a successful reply with a non-empty bottomButtons list changes the
                        // tag bar; an empty list leaves it untouched rather than hiding it.
                        if (!ArrayUtils.isEmpty(result.data.bottomButtons)) {
                            bottomTagView.setVisibility(View.VISIBLE);

                            bottomTagView.setListener(new HorizontalLabelView.OnLabelListener() {
                                @Override
                                public void OnLabelClick(Label label) {
                                    if (label != null) {
                                        ClickActionUtils.dealAction(getContext(), label.clickAct, MessageCreateby.FromTag.value(), label.text);
                                    }
                                }

                                @Override
                                public void OnAddLabelStart() {
                                    scrollToBottom();
                                }
                            });
                            // bottomLabels is updated here as well as given to the view, so later
                            // overlay closes restore the tag bar from this list.
                            bottomLabels = toBottomLabels(result.data.bottomButtons);
                            bottomTagView.setData(bottomLabels);
                        }
                    }

                }
            }

            @Override
            protected void onNetError(AbsConductor task) {
            }
        });
    }

    /**
     * Fetches sendNoteUrl and only logs the reply; without the extra, nothing is requested.
     */
    private void loadSendNote() {
        if (TextUtils.isEmpty(sendNoteUrl)) {
            QLog.i("ConversationActivity", "loadSendNoteAsync sendNoteUrl  null");
            return;
        }
        remoteSvcProxy.sendGetAsync(sendNoteUrl, new GenericNetworkTaskCallback(SendNoteUrlResult.class, remoteSvcProxy) {
            @Override
            protected boolean handleBizError(AbsConductor task, QImBaseResult newobject) {
                return super.handleBizError(task, newobject);
            }

            @Override
            protected void onDataArrive(QImBaseResult newobject) {
                handleSendNoteResult((SendNoteUrlResult) newobject);
            }

            @Override
            protected void onNetError(AbsConductor task) {
                QLog.i("ConversationActivity", "loadSendNoteAsync  onNetError");
            }

            protected void handleSendNoteResult(final SendNoteUrlResult result) {
                QLog.i("ConversationActivity", "loadSendNoteAsync  onDataArrive : " + JsonUtils.getGson().toJson(result));
            }
        });
    }

    /**
     * Converts robot bottom buttons to labels, taking type and click action from each button's
     * clickAct. Returns null rather than an empty list for empty input, and expects every button
     * to carry a clickAct.
     */
    private List<Label> toBottomLabels(ArrayList<QImInitRobotResult.BottomButtonInfo> bottomButtons) {
        List<Label> bottomLabels = null;
        if (!ArrayUtils.isEmpty(bottomButtons)) {
            bottomLabels = new LinkedList<Label>();
            for (QImInitRobotResult.BottomButtonInfo info : bottomButtons) {
                Label label = new Label();
                label.type = info.clickAct.actType;
                label.clickAct = info.clickAct;
                label.text = info.buttonText;
                label.icon = info.imgUrl;
                bottomLabels.add(label);
            }
        }
        return bottomLabels;
    }

    /**
     * Same conversion for message tags, additionally copying borderLightUp into checked so the
     * label view can draw it highlighted.
     */
    private List<Label> toTagLabels(ArrayList<UiMessage.Tags> tags) {
        List<Label> tagLabels = null;
        if (!ArrayUtils.isEmpty(tags)) {
            tagLabels = new LinkedList<Label>();
            for (UiMessage.Tags info : tags) {
                Label label = new Label();
                label.type = info.clickAct.actType;
                label.text = info.buttonText;
                label.icon = info.imgUrl;
                label.clickAct = info.clickAct;
                label.checked = info.borderLightUp;
                tagLabels.add(label);
            }
        }
        return tagLabels;
    }

    @Override
    public void setShowTargetOrderFlag() {
        // Enables the float headers; setNewMsg2Region calls this when a type 19 or 11 message
        // arrives, after which scrolling can show the order or product float.
        mAdapter.setShowFloatOrder(true);
    }

    @Override
    public void switchChatType(UiMessage.ClickAction targetAction) {
        if (targetAction == null) {
            return;
        }
        switch (targetAction.chatType) {
            case 1:
                if (exitChatItem != null) {
                    exitChatItem.setTextAndDrawable(getContext().getResources().getString(R.string.pub_imsdk_exit_chat), 0,
                            R.drawable.pub_imsdk_exit_chat, 0, 0);
                    exitChatItem.setVisibility(View.VISIBLE);
                    exitChatItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(getContext()).setMessage(R.string.pub_imsdk_close_session_hint)
                                    .setPositiveButton(R.string.pub_imsdk_yes,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    sendQuitChatRoomMessage();
                                                    dialog.dismiss();
                                                    finish();
                                                    QAVLogHelper.logOverSessionClick();
                                                }
                                            })
                                    .setNegativeButton(R.string.pub_imsdk_no,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setCancelable(false).show();
                        }
                    });
                }
                break;
            case 2:
                if (exitChatItem != null) {
                    exitChatItem.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills and shows the product float from the message's msgInfo JSON. Structured data sets
     * title, tag and price; a bare url falls back to showing the url as the title; with neither,
     * the float is not made visible. The first time per message a show event is logged.
     */
    public void setProdutFloatData(UiMessage uiMessage) {
        if (!TextUtils.isEmpty(uiMessage.msgInfo)) {
            final NoteMsgJson noteMsgJson = JsonUtils.getGson().fromJson(uiMessage.msgInfo, NoteMsgJson.class);
            if (noteMsgJson != null) {
                if (!uiMessage.hasFloatShown) {
                    PPLogUtils.sendProductNoteFloatShow();
                    uiMessage.hasFloatShown = true;
                }
                String touchDtlurl = null;
                final String appDetailUrl;
                if (noteMsgJson.data != null) {
                    productFloatContainer.setVisibility(View.VISIBLE);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                    alphaAnimation.setDuration(400);
                    productFloatContainer.startAnimation(alphaAnimation);
                    QLog.d("lex", "show order float!");
                    touchDtlurl = noteMsgJson.data.touchDtlUrl;
                    appDetailUrl = noteMsgJson.data.appDtlUrl;
                    productTitleView.setText(noteMsgJson.data.title);
                    if (TextUtils.isEmpty(noteMsgJson.data.tag)) {
                        productTagView.setVisibility(View.GONE);
                    } else {
                        productTagView.setVisibility(View.VISIBLE);
                        productTagView.setText(noteMsgJson.data.tag);
                    }
                    String price = noteMsgJson.data.price;
                    if (TextUtils.isEmpty(price)) {
                        productPriceView.setVisibility(View.GONE);
                    } else {
                        productPriceView.setVisibility(View.VISIBLE);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // Price is shown as the currency sign at 12 sp followed by the bold-italic
                        // amount; for price "199" the sign covers 0..1 and the bold-italic span
                        // covers 1..4.
                        String wsybString = "¥";
                        builder.append(wsybString);
                        builder.append(price);
                        builder.setSpan(new AbsoluteSizeSpan(Utils.sp2px(getContext(), 12)), 0, wsybString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), wsybString.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        productPriceView.setText(builder);
                    }
                } else if (!TextUtils.isEmpty(noteMsgJson.url)) {
                    appDetailUrl = null;
                    productFloatContainer.setVisibility(View.VISIBLE);
                    productTagView.setVisibility(View.GONE);
                    productPriceView.setVisibility(View.GONE);
                    if (!noteMsgJson.url.contains("https") && !noteMsgJson.url.contains("http")) {
                        noteMsgJson.url = "https://" + noteMsgJson.url;
                    }
                    productTitleView.setText(noteMsgJson.url);
                    touchDtlurl = noteMsgJson.url;
                } else {
                    appDetailUrl = null;
                }

                // Click target priority: the app detail URL first, then the touch detail URL, then
                // the bare note url. The listener from a previous call stays when none of them is
                // set.
                if (!TextUtils.isEmpty(appDetailUrl)) {
                    productFloatContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String target = appDetailUrl;
                            if (TextUtils.isEmpty(target)) {
                                return;
                            }
                            // Targets starting with "qunaraphone" are sent unchanged; web URLs are
                            // URL-encoded and wrapped in a hy page scheme without a nav bar;
                            // "://..." gets only the app scheme prepended; anything else gets the
                            // scheme plus "://".
                            if (target.startsWith("qunaraphone")) {
                            } else if (target.startsWith("http")) {
                                target = GlobalEnv.getInstance().getScheme() + "://hy?type=navibar-none&url=" + URLEncoder.encode(target);
                            } else if (target.startsWith("://")) {
                                target = GlobalEnv.getInstance().getScheme() + target;
                            } else {
                                target = GlobalEnv.getInstance().getScheme() + "://" + target;
                            }
                            SchemeDispatcher.sendScheme(ConversationActivity.this, target, null);
                            PPLogUtils.sendProductNoteFloatClick();
                        }
                    });
                } else if (!TextUtils.isEmpty(touchDtlurl)) {
                    final String finalTouchDtlurl = touchDtlurl;
                    productFloatContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SchemeDispatcher.sendScheme(ConversationActivity.this, finalTouchDtlurl);
                            PPLogUtils.sendProductNoteFloatClick();
                        }
                    });
                } else if (!TextUtils.isEmpty(noteMsgJson.url)) {
                    productFloatContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!noteMsgJson.url.contains("https") && !noteMsgJson.url.contains("http")) {
                                noteMsgJson.url = "https://" + noteMsgJson.url;
                            }
                            SchemeDispatcher.sendScheme(ConversationActivity.this, noteMsgJson.url);
                            PPLogUtils.sendProductNoteFloatClick();
                        }
                    });
                }
            }
        }
    }

    /**
     * Parses msgInfo as order info and shows the order float with a 400 ms fade, filling status
     * and price with "" when missing. The title and body are drawn only from the first product;
     * with no products they keep their earlier content.
     */
    public void setFloatHeaderData(UiMessage uiMessage) {
        if (!TextUtils.isEmpty(uiMessage.msgInfo)) {
            UiMessage.OrderInfo associatedObj = JsonUtils.getGson().fromJson(uiMessage.msgInfo, UiMessage.OrderInfo.class);
            if (associatedObj != null) {
                orderFloatContainer.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                alphaAnimation.setDuration(400);
                orderFloatContainer.startAnimation(alphaAnimation);
                QLog.d("lex", "show order float!");
                orderStatusView.setText(TextUtils.isEmpty(associatedObj.status) ? "" : associatedObj.status);
                orderPriceView.setText(TextUtils.isEmpty(associatedObj.price) ? "" : associatedObj.price);
                ArrayList<UiMessage.ProductInfo> products = associatedObj.products;
                if (!ArrayUtils.isEmpty(products)) {
                    if (!uiMessage.hasFloatShown) {
                        PPLogUtils.sendOrderNoteShow();
                        uiMessage.hasFloatShown = true;
                    }
                    fillProductTitle(products.get(0));
                    initDecsBody(products.get(0));
                }
            }
        }
    }

    /**
     * Builds one single-line TextView per body row, each row being a list of text and icon pieces.
     * The builder is reused across rows and cleared after each, which is why startSpanIndex
     * restarts at 0 per row and spans line up with the cleared buffer.
     */
    public void initDecsBody(UiMessage.ProductInfo info) {
        orderBodyContainer.removeAllViews();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (info != null && !ArrayUtils.isEmpty(info.body)) {
            for (int i = 0; i < info.body.size(); i++) {
                ArrayList<UiMessage.LineInfo> lineInfos = info.body.get(i);
                TextView bodyView = new TextView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Rows after the first are separated by a 5 dp left margin.
                layoutParams.leftMargin = i == 0 ? 0 : BitmapHelper.dip2px(5);
                bodyView.setLayoutParams(layoutParams);
                bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                int startSpanIndex = 0;
                for (UiMessage.LineInfo lineInfo : lineInfos) {
                    if ("text".equals(lineInfo.type)) {
                        builder.append(lineInfo.value);
                        if (lineInfo.style != null) {
                            // A colour of 0 in the style falls back to the default title black;
                            // without a style the text keeps the TextView's default colour.
                            builder.setSpan(new ForegroundColorSpan(lineInfo.style.color != 0 ? lineInfo.style.color :
                                            getResources().getColor(R.color.pub_imsdk_orderinfo_title_black)), startSpanIndex,
                                    startSpanIndex + lineInfo.value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        startSpanIndex += lineInfo.value.length();
                    } else if ("icon".equals(lineInfo.type)) {
                        // Icon values are hexadecimal code points drawn with the iconfont.ttf
                        // asset; only the first char of the code point is appended, so each icon
                        // advances the span index by exactly 1, coloured with the style's
                        // backgroundColor and sized 20 dp.
                        char[] chars = Character.toChars(Integer.parseInt(lineInfo.value, 16));
                        Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
                        builder.append(chars[0]);
                        if (lineInfo.style != null) {
                            builder.setSpan(new ForegroundColorSpan(lineInfo.style.backgroundColor), startSpanIndex,
                                    startSpanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        CustomTypefaceSpan iconSpan = new CustomTypefaceSpan(iconFont);
                        builder.setSpan(iconSpan, startSpanIndex, startSpanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
                        builder.setSpan(sizeSpan, startSpanIndex, startSpanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        startSpanIndex = startSpanIndex + 1;
                    }
                }
                bodyView.setText(builder);
                bodyView.setSingleLine(true);
                bodyView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                orderBodyContainer.addView(bodyView);
                orderBodyContainer.requestLayout();
                // Clearing after setText is required because the same builder feeds the next row;
                // TextView keeps its own copy of the text that was set.
                builder.clear();
            }
        }
    }

    /**
     * Rebuilds the order title as a row of views: text pieces become bold 14 sp single-line
     * TextViews, icon pieces become 18 sp TextViews with one iconfont glyph. With no title pieces
     * the previous title views are left in place.
     */
    private void fillProductTitle(UiMessage.ProductInfo info) {
        if (info != null && !ArrayUtils.isEmpty(info.title)) {
            orderTitleContainer.removeAllViews();
            for (UiMessage.LineInfo titleInfo : info.title) {
                if ("text".equals(titleInfo.type)) {
                    TextView textView = new TextView(this);
                    textView.setTextSize(14);
                    if (titleInfo.style != null) {
                        textView.setTextColor(titleInfo.style.color != 0 ? titleInfo.style.color :
                                getResources().getColor(R.color.pub_imsdk_orderinfo_title_black));
                    }
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setText(titleInfo.value);
                    textView.setLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    orderTitleContainer.addView(textView);
                } else if ("icon".equals(titleInfo.type)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    char[] chars = Character.toChars(Integer.parseInt(titleInfo.value, 16));
                    Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
                    builder.append(chars[0]);
                    if (titleInfo.style != null) {
                        builder.setSpan(new ForegroundColorSpan(titleInfo.style.backgroundColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    CustomTypefaceSpan iconSpan = new CustomTypefaceSpan(iconFont);
                    builder.setSpan(iconSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    TextView oneImageTextView = new TextView(this);
                    oneImageTextView.setTextSize(18);
                    oneImageTextView.setText(builder);
                    orderTitleContainer.addView(oneImageTextView);
                    builder.clear();
                }
            }
        }
    }

    /**
     * initdata 接口
     */
    protected void initData() {
        // The proxy and helper must exist before the three loads below, which all send through
        // them; the Handler is created here on the main thread.
        Handler handler = new Handler();
        remoteSvcProxy = new RemoteSvcProxy(QApplication.getContext(), handler);
        httpRequestHelper = new HttpRequestHelper(getContext(), getV4FragmentManager(), remoteSvcProxy);
        loadInitRobot();
        loadSendNote();
        startSession();
    }

    /**
     * initActionBar runs first so exitChatItem exists before presenter callbacks can reach
     * switchChatType, and initRecyclerView creates the adapter before initData's network callbacks
     * can touch the list.
     */
    protected void initViews() {

        initActionBar(LoginStatus.Login);
        initInputRegion();
        attachKeyboard();
        initRecyclerView();
        initData();
    }

    /**
     * Resets the input bar to text mode with the voice switch shown only for sessions matching
     * SecurityUtil.isDujia. Removing textWatcher before adding it keeps repeated calls from
     * onNewIntent from registering it twice.
     */
    public void initInputRegion() {

        recordButton.setVisibility(View.GONE);
        input_container.setVisibility(View.VISIBLE);
        left_btn.setVisibility(View.GONE);
        updateVoiceSwitch();
        edit_msg.clearFocus();
        edit_msg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action sends the message and consumes the event; other
                // editor actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
        edit_msg.removeTextChangedListener(textWatcher);
        edit_msg.addTextChangedListener(textWatcher);
        initGridView();
        initFaceView();
        initRecordButton();
    }

    private void updateVoiceSwitch() {
        if (SecurityUtil.isDujia(sid)) {
            voice_switch_btn.setVisibility(View.VISIBLE);
        } else {
            voice_switch_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts the selected emoticon into the input as markup at the caret.
     */
    private final class EmoticonClickHandler implements FaceGridView.OnEmoticionsClickListener {

        @Override
        public void onEmoticonClick(EmoticonEntity emoticonEntity, String emoticonName) {
            // emoticon markup: \0 name \1 shortcut \u00ff
            StringBuilder sb = new StringBuilder();
            sb.append((char) 0);
            sb.append(emoticonName);
            sb.append((char) 1);
            sb.append(emoticonEntity.shortCut);
            sb.append((char) 255);

            int selection = edit_msg.getSelectionStart();
            Editable editable = edit_msg.getEditableText();
            // A selection outside the text, such as -1 when the field has no cursor, falls back to
            // appending at the end instead of inserting.
            if (selection < 0 || selection > editable.length()) {
                editable.append(sb);
            } else {
                editable.insert(selection, sb);
            }
        }

    }

    private void initFaceView() {
        // The emoticon grid is configured only once, even though initInputRegion runs again on
        // each onNewIntent.
        if (!faceView.isInitialize()) {
            faceView.setDefaultOnEmoticionsClickListener(new EmoticonClickHandler());
            faceView.setDeleteImageViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button simulates a DEL key press and release on the input, so the
                    // editor removes the character or emoticon before the cursor as the soft
                    // keyboard would.
                    KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    edit_msg.onKeyDown(KeyEvent.KEYCODE_DEL, down);
                    edit_msg.onKeyUp(KeyEvent.KEYCODE_DEL, up);
                }
            });
            faceView.initFaceGridView(
                    EmotionUtils.getExtEmotionsMap(ConversationActivity.this, false),
                    EmotionUtils.getDefaultEmotion(ConversationActivity.this),
                    EmotionUtils.getDefaultEmotion1(ConversationActivity.this),
                    EmotionUtils.getFavoriteMap(ConversationActivity.this));
        }
        EmotionUtils.getDefaultEmotion(getApplicationContext());
    }

    /**
     * Animated scroll to the last item; an empty or missing adapter is ignored.
     */
    private void scrollToBottom() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * Stops any running fling and jumps without animation to the last item, using the difference
     * between the current scroll offset and the total scroll range as the offset; it does nothing
     * when the list already cannot scroll further down.
     */
    private void scrollToLatest() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            recyclerView.stopScroll();
            if (recyclerView.canScrollVertically(1)) {
                layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1,
                        recyclerView.computeVerticalScrollOffset() - recyclerView.computeVerticalScrollRange());
            }
        }
    }

    /**
     * Detaches the previous keyboard listener before attaching a new one, since this runs again on
     * each onNewIntent.
     */
    private void attachKeyboard() {
        if (keyboardListener != null) {
            KeyboardUtil.detach(this, keyboardListener);
        }
        keyboardListener = KeyboardUtil.attach(this, mPanelRoot,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // Whenever the keyboard shows or hides, suggestions are cleared and the
                        // list is jumped to the newest message after 200 ms, once the resized
                        // layout has settled.
                        hideGuessList();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToLatest();
                            }
                        }, 200);
                    }
                });
        KPSwitchConflictUtil.attach(mPanelRoot, edit_msg,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View switchView, boolean isCurrentPanel) {
                        int i = switchView.getId();
                        // When the tapped trigger's panel is the one now showing, the emoticon
                        // button switches to input mode 1 and the options button to mode 0 so the
                        // bar returns to text input.
                        if (isCurrentPanel) {
                            if (i == R.id.pub_imsdk_emojicon) {
                                edit_msg.requestFocus();
                                switchInputMode(1);
                            } else if (i == R.id.pub_imsdk_options_btn) {
                                switchInputMode(0);
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToLatest();
                            }
                        }, 200);
                    }

                    @Override
                    public boolean beforeClick(View v) {
                        hideGuessList();
                        if (v.getId() == R.id.pub_imsdk_emojicon) {
                            edit_msg.requestFocus();
                            PPLogUtils.sendOperationButtonClick(getString(R.string.pub_imsdk_emotion));
                        }
                        return true;
                    }
                },
                new KPSwitchConflictUtil.SubPanelAndTrigger(operationlayout, pub_imsdk_options_btn),
                new KPSwitchConflictUtil.SubPanelAndTrigger(emotionlayout, pub_imsdk_emojicon)
        );
    }

    /**
     * Asks the presenter to start loading the conversation; onResume calls it only while
     * needsHistoryInit is set.
     */
    protected void initHistoryMsg() {
        chatingPresenter.propose();
    }

    protected void initGridView() {
        FuncMap operationlist = buildFuncMap();
        if (operationlayout != null) {
            operationlayout.init(ConversationActivity.this, operationlist);
        }

    }

    /**
     * Registers the function panel items in display order: album, camera, file (only for sessions
     * matching SecurityUtil.isDujia) and location. Album and camera go through checkShowGallary
     * and checkShowCamera, file and location request permissions directly.
     */
    private FuncMap buildFuncMap() {
        FuncMap maps = new FuncMap();
        FuncItem album = new FuncItem();
        album.id = "Album";
        album.icon = "res:///" + R.drawable.pub_imsdk_photo;
        album.textId = getString(R.string.pub_imsdk_photo);
        album.hanlder = new FuncHanlder() {
            @Override
            public void handelClick() {
                PPLogUtils.sendOperationButtonClick(getString(R.string.pub_imsdk_photo));
                checkShowGallary();
            }
        };
        maps.regisger(album);
        FuncItem camera = new FuncItem();
        camera.id = "Camera";
        camera.icon = "res:///" + R.drawable.pub_imsdk_camera;
        camera.textId = getString(R.string.pub_imsdk_camera);
        camera.hanlder = new FuncHanlder() {
            @Override
            public void handelClick() {
                PPLogUtils.sendOperationButtonClick(getString(R.string.pub_imsdk_camera));
                checkShowCamera();
            }
        };
        maps.regisger(camera);

        if (SecurityUtil.isDujia(sid)) {
            FuncItem file = new FuncItem();
            file.id = "MyFile";
            file.icon = "res:///" + R.drawable.pub_imsdk_file_new;
            file.textId = getString(R.string.pub_imsdk_file);
            file.hanlder = new FuncHanlder() {
                @Override
                public void handelClick() {
                    PPLogUtils.sendOperationButtonClick(getString(R.string.pub_imsdk_file));
                    // The file item asks for its permissions with
                    // REQUESTCODE_READSTROGE_PREMISSION, so a grant ends in openFilePicker through
                    // responsePermission.
                    PermissionDispatcher.requestPermissionWithCheck(ConversationActivity.this,
                            new int[]{64, 32},
                            ConversationActivity.this, REQUESTCODE_READSTROGE_PREMISSION);
                }
            };
            maps.regisger(file);
        }

        FuncItem location = new FuncItem();
        location.id = "Location";
        location.icon = "res:///" + R.drawable.pub_imsdk_loc;
        location.textId = getString(R.string.pub_imsdk_location);
        location.hanlder = new FuncHanlder() {
            @Override
            public void handelClick() {
                PPLogUtils.sendOperationButtonClick(getString(R.string.pub_imsdk_location));
                PermissionDispatcher.requestPermissionWithCheck(ConversationActivity.this,
                        new int[]{4, 8},
                        ConversationActivity.this, REQUESTCODE_LOCATION_PREMISSION);
            }
        };
        maps.regisger(location);

        return maps;
    }

    // 2: voice input; 0, 1, 3: text input (operation panel, emotion panel, keyboard)
    private void switchInputMode(int mode) {
        // The parameter shadows the mode field, so switching input mode never changes the chat
        // mode.
        switch (mode) {
            case 2:
                resetPanelState();
                voice_switch_btn.setVisibility(View.GONE);
                edit_msg.setVisibility(View.GONE);
                left_btn.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.VISIBLE);
                pub_imsdk_send_iv.setVisibility(View.GONE);
                pub_imsdk_options_btn.setVisibility(View.VISIBLE);
                edit_msg.clearFocus();
                break;
            case 0:
            case 1:
            case 3:
                recordButton.setVisibility(View.GONE);
                left_btn.setVisibility(View.GONE);
                edit_msg.setVisibility(View.VISIBLE);
                updateVoiceSwitch();
                input_container.setVisibility(View.VISIBLE);
                // In text mode the send button replaces the options button only when the input has
                // non-whitespace text, matching what textWatcher does on each edit.
                if (TextUtils.isEmpty(edit_msg.getText()) || edit_msg.getText().toString().trim().length() == 0) {
                    pub_imsdk_options_btn.setVisibility(View.VISIBLE);
                    pub_imsdk_send_iv.setVisibility(View.GONE);
                } else {
                    pub_imsdk_options_btn.setVisibility(View.GONE);
                    pub_imsdk_send_iv.setVisibility(View.VISIBLE);
                }
                edit_msg.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * A grant for REQUESTCODE_CAMERA leads to openCamera through responsePermission.
     */
    public void checkShowCamera() {
        PermissionDispatcher.requestPermissionWithCheck(this,
                new int[]{1, 64, 32, 16},
                this, REQUESTCODE_CAMERA);
    }

    private void initRecordButton() {
        recordButton.setRecordListener(new RecordButton.RecordListener() {

            @Override
            public void onRecordStart() {
            }

            // A finished recording is handed to the presenter as a voice message with its file
            // path and duration.
            @Override
            public void onRecordEnd(String filePath, String content, int duration) {
                chatingPresenter.sendVoiceMessage(filePath, duration);
            }
        });
    }

    /**
     * A grant for REQUESTCODE_PHOTO_PREMISSION leads to openGallery.
     */
    public void checkShowGallary() {
        PermissionDispatcher.requestPermissionWithCheck(this,
                new int[]{32, 64},
                this, REQUESTCODE_PHOTO_PREMISSION);
    }

    /**
     * A grant for REQUESTCODE_RADIO switches the input bar into voice mode; denial leaves text
     * mode in place.
     */
    void requestRecordPermission() {
        PermissionDispatcher.requestPermissionWithCheck(this,
                new int[]{32, 64, 16},
                this, REQUESTCODE_RADIO);
    }

    /**
     * Only a fully empty field is rejected; text made of spaces still goes to the presenter. The
     * field is cleared only after sendMsg returns, and the list then scrolls to the newest item.
     */
    public void sendMessage() {
        if (TextUtils.isEmpty(edit_msg.getText().toString()))
            return;
        chatingPresenter.sendMsg();
        edit_msg.setText("");
        scrollToBottom();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pub_imsdk_voice_switch_btn_new) {
            PPLogUtils.sendOperationButtonClick(getString(R.string.pub_imsdk_voice));
            requestRecordPermission();
        } else if (id == R.id.pub_imsdk_left_btn_new) {
            switchInputMode(3);
        } else if (id == R.id.pub_imsdk_send_iv) {
            sendMessage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads history once after creation and once after each onNewIntent, but not on every
        // return to the screen; the read state, in contrast, is sent on every resume.
        if (needsHistoryInit) {
            initHistoryMsg();
            needsHistoryInit = false;
        }
        sendReadState();
    }

    @Override
    protected void onDestroy() {
        // Detaching the keyboard listener and closing the presenter stop callbacks into a
        // destroyed activity.
        super.onDestroy();
        if (keyboardListener != null) {
            KeyboardUtil.detach(this, keyboardListener);
        }
        if (chatingPresenter != null) {
            chatingPresenter.close();
        }
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Send button and options button swap on each edit: whitespace-only or empty text
            // shows options, anything else shows send.
            if (TextUtils.isEmpty(s) || s.toString().trim().length() == 0) {
                pub_imsdk_send_iv.setVisibility(View.GONE);
                pub_imsdk_options_btn.setVisibility(View.VISIBLE);
            } else {
                pub_imsdk_options_btn.setVisibility(View.GONE);
                pub_imsdk_send_iv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            hideGuessList();
            // Guess requests and typing status are only sent in mode 2 for non-empty text;
            // sessions matching SecurityUtil.isDujia get typing status but no suggestions.
            if (s.length() > 0 && mode == 2) {
                if (!SecurityUtil.isDujia(sid)) {
                    requestGuess(s.toString());
                }
                chatingPresenter.sendTypingStatus();
            }
        }
    };

    @Override
    public void responsePermission(int requestCode, boolean isgranted) {
        // Denied permissions are ignored silently; granted ones are matched to their per-instance
        // request code field.
        if (!isgranted) {
            return;
        }
        if (requestCode == REQUESTCODE_CAMERA) {
            openCamera();
        } else if (requestCode == REQUESTCODE_PHOTO_PREMISSION) {
            openGallery();
        } else if (requestCode == REQUESTCODE_LOCATION_PREMISSION) {
            openLocationChooser();
        } else if (requestCode == REQUESTCODE_RADIO) {
            switchInputMode(2);
        } else if (requestCode == REQUESTCODE_READSTROGE_PREMISSION) {
            openFilePicker();
        }
    }

    void openCamera() {
        // The returned Uri is kept so onActivityResult for request code 10001 can send the
        // captured image from that path.
        mCapturePath = QWebUtil.openCamera(this, this);
    }

    void openGallery() {
        Bundle bundle = new Bundle();
        // Opens the picture selector with multi-select; the result comes back under request code
        // 1002 as the "sel_pics" list.
        bundle.putBoolean("isMultiSel", true);
        this.startFragmentForResult(PictureSelectorFragment.class, bundle, 1002);
    }

    void openLocationChooser() {
        // The chosen location returns under request code 1005 as the "locationInfo" extra.
        this.startFragmentForResult(QImChooseLocationFragment.class, 1005, false);
    }

    void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // The picked file returns under request code 1007; without any app that handles the
            // chooser a toast is shown instead.
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 1007);
        } catch (ActivityNotFoundException ex) {
            ToastCompat.showToast(Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT));
        }
    }

    /**
     * True until onResume has loaded history; onNewIntent sets it again so the new conversation
     * loads.
     */
    boolean needsHistoryInit = true;

    public void loadMoreHistory() {
        QLog.d("lex", "loadMoreHistory!!!");
        // The cast assumes the presenter also implements ICloudRecordPresenter; the flag is
        // cleared when addHistoryMessage delivers the page.
        loadingHistory = true;
        ((ICloudRecordPresenter) chatingPresenter).showMoreOldMsg(isFromChatRoom);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored with setIntent before re-reading extras, so later getIntent calls
        // see the new conversation.
        needsHistoryInit = true;
        setIntent(intent);
        injectExtras(intent);
        initViews();
        PPLogUtils.sendConversationEnter();
    }

    @Override
    public void onBackPressed() {
        // Back closes things in layers: an open panel or keyboard, then the short-process popup
        // (cancelling it), then the web window (sending its cancel action), and only then leaves
        // the screen.
        if (mPanelRoot != null && mPanelRoot.getVisibility() == View.VISIBLE) {
            resetPanelState();
            return;
        }
        if (isShortProcessShowing()) {
            shortProcessPopView.clickedCancelBtn();
            setShortProcessWindowClosed();
            return;
        }
        if (isOrderWindowShowing()) {
            webViewWindow.sendCancelAct();
            closeWebView();
            return;
        }
        // Window mode finishes with the slide-out animation; otherwise a connected device goes
        // through checkCsAndFinish and an offline one uses the default back behaviour.
        if (isWindow) {
            finish();
            overridePendingTransition(0, QimNotificationManager.getInstance(QApplication.getContext()).slideOutBottom());
        } else if (NetworkUtils.isConnection(QApplication.getContext()) == NetworkUtils.ConnectStatus.connected) {
            checkCsAndFinish();
        } else {
            super.onBackPressed();
        }
    }

    protected void clearUnread() {
        unreadMsgCount.set(0);

        if (chating_view != null && chating_view.getChildCount() > 0) {
            // Dropping the layout transition makes the marker disappear without an animation; only
            // the first child tagged "tag_unread_view" is removed.
            chating_view.setLayoutTransition(null);
            for (int i = 0; i <= chating_view.getChildCount() - 1; i++) {
                View view = chating_view.getChildAt(i);
                if ("tag_unread_view".equals(view.getTag())) {
                    chating_view.removeView(view);
                    break;
                }
            }
        }
    }

    protected void sendReadState() {
        // Read receipts are sent on a background dispatch thread: mode 2 reports the last
        // message's time parsed as a long for this sid, mode 1 sends a single-chat all-read to sid
        // with argument 4, other modes send nothing.
        DispatchHelper.Async("sendAllRead", false, new Runnable() {
            @Override
            public void run() {
                if (ConversationActivity.this.getChatType() == 2) {
                    UiMessage message = mAdapter.getLastMessage();
                    if (message != null) {
                        ConnectionUtil.getInstance().sendCustomizeReadBySid(sid,
                                Long.parseLong(message.time));
                    }
                } else if (getChatType() == 1) {
                    ConnectionUtil.getInstance().sendSingleAllRead(getToId(), 4);
                }
            }
        });

    }

    protected void sendQuitChatRoomMessage() {
        // The quit message is sent only when the conversation has at least one message.
        if (mAdapter.getLastMessage() != null) {
            ConnectionUtil.getInstance().sendQuitChatRoomMessage(sid);
        }
    }

    protected void sendTemporaryLeaveMessage() {
        ConnectionUtil.getInstance().sendTemporaryLeaveMessage(sid);
    }

    public void sendQuitQueneMessage(final String queneId) {

        // Runs off the UI thread and, like sendQuitChatRoomMessage, skips sending for an empty
        // conversation.
        DispatchHelper.Async("sendQuitQueneMessage", false, new Runnable() {
            @Override
            public void run() {
                if (ConversationActivity.this.mAdapter.getLastMessage() != null) {
                    ConnectionUtil.getInstance().sendQuitQueneMessage(sid, queneId);
                }
            }
        });
    }

    @Override
    public void closeAllWindow(UiMessage.ClickAction action) {
        closeWebView();
        if (isShortProcessShowing()) {
            shortProcessPopView.clickedCancelBtn(action);
            setShortProcessWindowClosed();
        }
    }

    private boolean isOrderWindowShowing() {
        return webViewWindow != null && webViewWindow.isShow();
    }

    private void closeWebView() {
        if (webViewWindow != null) {
            webViewWindow.close();
        }
    }

    @Override
    public void showQueneReminder(UiMessage.ClickAction action) {
        // The reminder is visible only when the action asks for display and has text; the show
        // event is logged only on the transition from hidden to visible, while the text is updated
        // on every call.
        if (action.display && !TextUtils.isEmpty(action.ctnt)) {
            if (!queneReminderView.isShown() && queneReminderView.getVisibility() == View.GONE) {
                queneReminderView.setVisibility(View.VISIBLE);
                PPLogUtils.sendQueneReminderShow(QApplication.getContext().getString(R.string.pub_imsdk_show_quene_reminder));
            }
            queneReminderView.setText(action.ctnt);
        } else {
            queneReminderView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getInputMsg() {
        return edit_msg.getText().toString();
    }

    @Override
    public void setNewMsg2Region(final UiMessage uiMessage) {
        // Called by the presenter possibly off the UI thread, so the whole update is posted; it is
        // skipped once the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (uiMessage.tp == 19 || uiMessage.tp == 11) {
                    setShowTargetOrderFlag();
                }
                // While unread messages are marked, each new arrival grows that count so the
                // unread marker threshold in the scroll listener stays correct.
                if (unreadMsgCount.intValue() > 0) {
                    unreadMsgCount.incrementAndGet();
                }
                mAdapter.addNewMessage(uiMessage);
                // Only directions 0 and 1 count towards the new-message prompt; other directions
                // are added to the list without changing the counter.
                if (uiMessage.direction == 0
                        || uiMessage.direction == 1) {
                    newMsgCount++;
                }
                if (mAdapter.getItemCount() > 0) {
                    // The list stays in place and shows a prompt only when the message is not
                    // direction 1, the input is unfocused, the function panel is not visible and
                    // the user is more than five rows from the end; for 40 items that means last
                    // visible row below 35.
                    if (uiMessage.direction != 1
                            && !edit_msg.isFocused()
                            && (operationlayout == null || operationlayout.getVisibility() != View.VISIBLE)
                            && layoutManager.findLastVisibleItemPosition() < mAdapter.getItemCount() - 5) {
                        // Inside this branch direction 1 is already excluded, so only direction 0
                        // messages update the prompt text with the running count.
                        if (uiMessage.direction == 0
                                || uiMessage.direction == 1) {
                            String msg = MessageFormat.format(getString(R.string.pub_imsdk_mm_new_msg_prompt),
                                    newMsgCount);
                            new_msg_prompt.setText(msg);
                            new_msg_prompt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Otherwise the list follows the new message after 200 ms, letting the
                        // adapter lay out the inserted item first, and the prompt is cleared.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToBottom();
                            }
                        }, 200);
                        new_msg_prompt.setVisibility(View.GONE);
                        newMsgCount = 0;
                    }
                }

            }
        });

    }

    @Override
    public void sendRobotMsg(String msg) {
    }

    @Override
    public void sendEditPic(String imagePath) {
    }

    @Override
    public void refreshDataset() {
    }

    @Override
    public boolean isMessageExit(String msgId) {
        return false;
    }

    /**
     * Sends the picked file through the presenter unless it is over 50 * 1024 * 1024 = 52,428,800
     * bytes as reported by the stream's available(); unresolvable paths return silently and read
     * errors are only printed. The stream is closed in every case.
     */
    private void handleFileResult(Intent data) {
        String path = FileUtils.getPath(this, data.getData());
        QLog.i("lex", "selectFileResult" + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            if (fileInputStream.available() > 50 * 1024 * 1024) {
                ToastCompat.showToast(Toast.makeText(this, "文件太大，超出先限制", Toast.LENGTH_SHORT));
                return;
            }
            chatingPresenter.sendFile(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void updateBottomTagView(UiMessage.ClickAction targetAction) {
        if (bottomTagView != null) {
            // Tags from the action replace the bottom labels; an action without tags hides the
            // bar. bottomLabels is left unchanged when the bar is hidden here.
            if (!ArrayUtils.isEmpty(targetAction.tags)) {
                bottomTagView.setVisibility(View.VISIBLE);
                bottomLabels = toTagLabels(targetAction.tags);
                bottomTagView.setData(bottomLabels);
            } else {
                bottomTagView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void setShortProcessWindowShow(UiMessage.ClickAction targetAction) {
        if (isOrderWindowShowing()) {
            closeWebView();
        }
        if (isShortProcessShowing()) {
            setShortProcessWindowClosed();
        }
        // setData returning false leaves the screen unchanged; nothing is shown or hidden.
        if (shortProcessPopView.setData(targetAction)) {
            // The slide-up needs the popup's measured height, so it waits for the next layout
            // pass; the listener removes itself on the first pass where the popup is showing, then
            // moves the chat area up by that height and scrolls down.
            shortProcessPopView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isShortProcessShowing()) {
                        shortProcessPopView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        animateTranslate(chating_view, chating_view.getY(), (chating_view.getY() - (float) shortProcessPopView.getHeight()));
                        scrollToBottom();
                    }
                }
            });
            resetPanelState();
            bottomTagView.setVisibility(View.GONE);
            atom_bottom_frame.setVisibility(View.GONE);

            shortProcessPopView.show();
            shortProcessBgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the view vertically by animation only; fill-after keeps it drawn at the end position
     * although its layout position (getY) does not change, which is why the reverse animation is
     * computed from the same getY.
     */
    private void animateTranslate(View targetView, float startY, float endY) {
        Animation translateAnimation = new TranslateAnimation(0, 0, startY, endY);
        translateAnimation.setDuration(200);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        targetView.setAnimation(translateAnimation);
        translateAnimation.startNow();
    }

    @Override
    public void handlerCashier(UiMessage.ClickAction targetAction) {
        if (TextUtils.isEmpty(targetAction.h5Url) && TextUtils.isEmpty(targetAction.hyUrl)) {
            return;
        }
        if (TextUtils.isEmpty(targetAction.hyUrl)) {
            try {
                ClickActionUtils.dealAction(this, ClickActionUtils.generateTouchAction(targetAction.h5Url), MessageCreateby.FromEvent.value());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            QAVLogUtils.setUELog(this, targetAction);
            pendingClickAction = targetAction;
            Uri tempUlr = Uri.parse(targetAction.hyUrl);
            String hyUrl;
            // A hy URL without a scheme is prefixed with the app scheme and "://"; one that
            // already has a scheme is used as is.
            if (!TextUtils.isEmpty(tempUlr.getScheme())) {
                hyUrl = targetAction.hyUrl;
            } else {
                hyUrl = GlobalEnv.getInstance().getScheme() + "://" + targetAction.hyUrl;
            }
            SchemeDispatcher.sendSchemeForResult(this, hyUrl, 1006);
        }
    }

    /**
     * Reverses setShortProcessWindowShow when the popup is showing; the delayed jump to the newest
     * message runs even if nothing was open.
     */
    public void setShortProcessWindowClosed() {
        if (isShortProcessShowing()) {
            shortProcessPopView.dismiss();
            shortProcessBgView.setVisibility(View.GONE);
            bottomTagView.setVisibility(ArrayUtils.isEmpty(bottomLabels) ? View.GONE : View.VISIBLE);
            atom_bottom_frame.setVisibility(View.VISIBLE);
            animateTranslate(chating_view, (chating_view.getY() - (float) shortProcessPopView.getHeight()), (chating_view.getY()));
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToLatest();
            }
        }, 200);
    }

    @Override
    public void showWebView(UiMessage.ClickAction targetAction) {
        // Ignored once the activity is no longer running, so no popup is attached to a dead
        // window.
        if (!Utils.activityIsRunning(this)) {
            return;
        }
        if (isShortProcessShowing()) {
            shortProcessPopView.clickedCancelBtn();
            setShortProcessWindowClosed();
        }
        float offsetY = 0F;
        // If the web window is already open, the animation starts from its current raised height;
        // for a first open with height 800 the chat slides from getY() to getY() - 800.
        if (this.webViewWindow != null && this.webViewWindow.isShow()) {
            offsetY = webViewWindow.getHeight();
            chating_view.requestLayout();
        }
        resetPanelState();
        bottomTagView.setVisibility(View.GONE);
        atom_bottom_frame.setVisibility(View.GONE);
        this.webViewWindow.show(targetAction);
        animateTranslate(chating_view, (chating_view.getY() - offsetY), (chating_view.getY() - (float) webViewWindow.getHeight()));
        // The 300 ms delay lets the web window and translated chat area finish laying out before
        // scrolling to the last message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 300);
    }


    /**
     * The popup counts as showing only when both it and its background view are visible.
     */
    private boolean isShortProcessShowing() {
        return shortProcessPopView != null && shortProcessBgView != null
                && shortProcessPopView.getVisibility() == View.VISIBLE && shortProcessBgView.getVisibility() == View.VISIBLE;
    }

    public int getWindowModelMarginTop() {
        return windowMarginTop;
    }

    public boolean isWindow() {
        return isWindow;
    }

    @Override
    public String getBackupInfo() {
        return null;
    }

    @Override
    public void showKeyBoardFromClickAction() {
        if(!hasWindowFocus){
            return;
        }
        if(isShortProcessShowing()){
            setShortProcessWindowClosed();
        }
        switchInputMode(0);
        KeyboardUtil.showKeyboard(edit_msg);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasWindowFocus = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public String getFromId() {
        if (getChatType() == 2) {
            return LocalStore.getUid();
        }
        return CurrentPreference.getInstance().getPreferenceUserId();
    }

    @Override
    public String getToId() {
        return sid;
    }

    @Override
    public int getChatType() {
        return mode;
    }

    @Override
    public String getUploadImg() {
        return imageUrl;
    }

    @Override
    public void updateMessage(final UiMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateMessage(message);
            }
        });
    }

    @Override
    public void updateMessageFailedById(final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateMessageById(id);
            }
        });
    }

    @Override
    public void closeActivity() {
        ConversationActivity.this.finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            // The camera result has no data intent to read; the path saved in mCapturePath by
            // openCamera is used instead.
            if (resultCode == RESULT_OK && mCapturePath != null) {
                String path = mCapturePath.getPath();
                chatingPresenter.sendImage(path);
            }
        } else if (requestCode == 1002) {//picture select
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> imagePaths = data.getStringArrayListExtra("sel_pics");
                if (imagePaths != null) {
                    new ArrayList<>();
                    for (String path : imagePaths) {
                        chatingPresenter.sendImage(path);
                    }
                }
            }
        } else if (requestCode == 1005) {//location choose
            if (resultCode == RESULT_OK && data != null) {
                UiMessage.LocationInfo location = (UiMessage.LocationInfo) data.getSerializableExtra("locationInfo");
                chatingPresenter.sendLocation(location);
            }
        } else if (requestCode == 1006) {//pay icode
            if (resultCode == RESULT_OK) {
                try {
                    handlePayResult(data);
                } catch (UnsupportedEncodingException e) {
                    QLog.e(e.getMessage());
                }
            } else {
                // A payment page that returns anything but RESULT_OK shows a failure toast for
                // 2000 ms.
                Tuski.makeText(getApplicationContext(), "唤起收银台失败", 2000).show();
            }
        } else if (requestCode == 1007) {
            // A cancelled file chooser returns no data, so there is nothing to send.
            if (data == null) {
                return;
            }
            handleFileResult(data);
        } else {
            if (webViewWindow != null && webViewWindow.getWebView() != null) {
                for (IHyPageStatus hyPageStatus : webViewWindow.getWebView().getHyPageStatusSet()) {
                    if (hyPageStatus != null) {
                        hyPageStatus.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    /**
     * Reads the hybrid pay result JSON; a missing or empty result, or one without status, does
     * nothing. Status 4 with a pending action that has an h5Url opens that URL.
     */
    private void handlePayResult(Intent data) throws UnsupportedEncodingException {
        if (data != null) {
            String payRet = data.getStringExtra("hybrid_pay_result");
            if (!TextUtils.isEmpty(payRet)) {
                JSONObject payRetObj = JSONObject.parseObject(payRet);
                Integer status = payRetObj.getInteger("status");
                if (status == null) {
                    return;
                }
                if (4 == status && pendingClickAction != null && !TextUtils.isEmpty(pendingClickAction.h5Url)) {
                    ClickActionUtils.dealAction(this, ClickActionUtils.generateTouchAction(pendingClickAction.h5Url), 0);
                }
            }
        }
    }

    @Override
    public List<UiMessage> getMessages() {
        return mAdapter.getMessages();
    }

    @Override
    public List<UiMessage> getSelMessages() {
        return null;
    }

    @Override
    public int getUnreadMsgCount() {
        return 0;
    }

    @Override
    public void setHistoryMessage(List<UiMessage> messageList, int topMsgId) {
        mAdapter.setMessages(messageList);
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void addHistoryMessage(final List<UiMessage> messageList) {
        // Posted to the handler so the adapter changes happen on the UI thread; the loading flag
        // and refresh spinner are reset before the empty-page check so an empty page still ends
        // the load.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadingHistory = false;
                swipeRefreshLayout.setRefreshing(false);
                if (messageList == null || messageList.size() == 0) {
                    return;
                }
                // A page holding only one type 15 message is dropped when the list already starts
                // with a type 15 message, so two such items are not stacked at the top.
                if (messageList.size() == 1) {
                    UiMessage button = mAdapter.getFirstMessage();
                    if (button != null && button.tp == 15 && messageList.get(0).tp == 15) {
                        return;
                    }
                }
                mAdapter.addMessagesAtHead(messageList);
            }
        });

    }

    @Override
    public void deleteItem(final UiMessage uiMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.removeMessage(uiMessage);
            }
        });
    }

    @Override
    public void clearAndAddMsgs(final List<UiMessage> messageList, int topMsgId) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                if (messageList == null || messageList.size() == 0) {
                    return;
                }
                if (messageList.size() == 1) {
                    UiMessage button = mAdapter.getFirstMessage();
                    if (button != null && button.tp == 15 && messageList.get(0).tp == 15) {
                        return;
                    }
                }
                mAdapter.setMessages(messageList);
                mAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });

    }

    @Override
    public void updateUploadProgress(UiMessage message, int uploadPercentage, boolean isMove) {
    }

    @Override
    public void setTitle(String text) {
        if (isFinishing()) {
            return;
        }
        if (getActionBar() != null && getActionBar().getTitle() != null && !TextUtils.isEmpty(text)) {
            if (text.equals(getActionBar().getTitle().toString())) {
            } else {
                pendingTitle = text;
                getTitleBar().setTitle(text);
                getHandler().postDelayed(titleResetRunnable, 5000);
            }
        }
    }


    String pendingTitle = "";
    private Runnable titleResetRunnable = new Runnable() {
        @Override
        public void run() {
            getTitleBar().setTitle(pendingTitle);
        }
    };

    @Override
    public void clearMessage() {
    }

    @Override
    public boolean isFromChatRoom() {
        return isFromChatRoom;
    }

    @Override
    public void initActionBar(LoginStatus status) {
        switch (status) {
            case Logout: {
                getTitleBar().setTitle("连接已断开");
                break;
            }
            case Logining: {
                getTitleBar().setTitle(getString(R.string.pub_imsdk_lm_continue_retry));
                break;
            }
            default: {
                if (isWindow) {
                    // Window mode uses a 32 dp close icon (8 * 4) with 16 dp side padding on the
                    // left and a "full session" text button on the right that opens fullChat when
                    // set and closes the window either way.
                    final int widthPx = Utils.dipToPixels(this, 8 * 4);
                    QImTitleBarItem leftItem = new QImTitleBarItem(this);
                    IconView icon = new IconView(this);
                    icon.setGravity(Gravity.CENTER);
                    icon.setText(R.string.pub_imsdk_icon_cancel);
                    icon.setLayoutParams(new LinearLayout.LayoutParams(widthPx, widthPx));
                    int paddingPixel = Utils.dipToPixels(this, 16);
                    icon.setPadding(paddingPixel, 0, paddingPixel, 0);
                    icon.setTextColor(getResources().getColor(R.color.pub_imsdk_212121_black));
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    leftItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            overridePendingTransition(0, QimNotificationManager.getInstance(QApplication.getContext()).slideOutBottom());
                            QAVLogUtils.setUELog(ConversationActivity.this, "QIM_LOG_ADR_FLOAT_CLOSE" + QAVLogConstants.logInfo("IM", sid));
                        }
                    });
                    leftItem.setCustomViewTypeItem(icon);
                    // A missing nickname falls back to the default session title so the centre
                    // item never shows empty text.
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = getString(R.string.pub_imsdk_default_ses_title);
                    }
                    QImTitleBarItem rightItem = new QImTitleBarItem(this);
                    TextView textView = new TextView(this);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText("完整会话");
                    textView.setTextColor(getResources().getColor(R.color.pub_imsdk_212121_black));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setPadding(paddingPixel, 0, paddingPixel, 0);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(fullChat)) {
                                SchemeDispatcher.sendScheme(ConversationActivity.this, fullChat);
                                QAVLogUtils.setUELog(ConversationActivity.this, "QIM_LOG_ADR_FLOAT_JUMP_ALL" + QAVLogConstants.logInfo("IM", sid));
                            }
                            finish();
                            overridePendingTransition(0, QimNotificationManager.getInstance(QApplication.getContext()).slideOutBottom());
                        }
                    });
                    rightItem.setCustomViewTypeItem(textView);
                    QImTitleBarCenterItem centerItem = new QImTitleBarCenterItem(ConversationActivity.this);
                    centerItem.setContent(nickName);
                    centerItem.setTextColor(getResources().getColor(R.color.pub_imsdk_212121_black));
                    centerItem.requestRelayout();
                    setTitleBar(centerItem, new QImTitleBarItem[]{rightItem}, false, null, new QImTitleBarItem[]{leftItem});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getTitleBar().setBackground(getResources().getDrawable(R.drawable.pub_imsdk_chatwindow_title_bg_new));
                    } else {
                        getTitleBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.pub_imsdk_chatwindow_title_bg_new));
                    }
                } else {
                    // The normal layout creates exitChatItem hidden; switchChatType makes it
                    // visible for chatType 1.
                    exitChatItem = new QImTitleBarItem(this);
                    exitChatItem.setVisibility(View.GONE);
                    setTitleBar(nickName, true, new QImTitleBarItem[]{exitChatItem});
                    getTitleBar().setBackIconResource(R.drawable.pub_imsdk_back_arrow);
                    getTitleBar().setTitleBarStyle(4);
                }

                // The title is refined from the user card for sid when it arrives; an empty name
                // falls back to the default session title, and the callback is ignored once the
                // activity is finishing.
                ConnectionUtil.getInstance().getUserCard(sid, new IMLogicManager.NickCallBack() {
                    @Override
                    public void onNickCallBack(Nick nick) {
                        if (isFinishing()) return;
                        if (nick != null && !TextUtils.isEmpty(nick.getName())) {
                            getTitleBar().setTitle(nick.getName());
                        } else {
                            getTitleBar().setTitle(getResources().getString(R.string.pub_imsdk_default_ses_title));
                        }
                    }
                }, false, false);
                break;
            }
        }

    }

}
