/*
 * Runs the railway home screen. onCreate binds the layout containers, then initHomePage reads the
 * launch bundle, subscribes to mCaredEvents, builds each native component and fires requests whose
 * callbacks store results in fields and call refreshView to push them into the components. Below
 * the search area sits either a React Native view or, when its switch, version check or load
 * fails, native content chosen by useNativeSecondScreen. Pop-up promotions run as a chain: each
 * show method waits on the finished flags of earlier steps, and events that set a flag call
 * updatePromotions to try the next. Lifecycle changes go to registered observers and activity
 * results to one-shot listeners.
 */
package com.lantalio.atom.train.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.ShakeDetector;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lantalio.ad.AdListenerDelegate;
import com.lantalio.ad.AdUtils;
import com.lantalio.ad.AdViewQunar;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.RailwayApp;
import com.lantalio.atom.train.common.log.TATrainManager;
import com.lantalio.atom.train.common.log.plugin.TAEventHandler;
import com.lantalio.atom.train.common.manager.ABTestManager;
import com.lantalio.atom.train.common.manager.ActivityLifecycleObserver;
import com.lantalio.atom.train.common.manager.CandidateIPManager;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.HyBridgeManager;
import com.lantalio.atom.train.common.manager.JsWorkerManager;
import com.lantalio.atom.train.common.manager.LocationManager;
import com.lantalio.atom.train.common.manager.ManufacturerCooperationManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.QpDownloadManager;
import com.lantalio.atom.train.common.manager.SearchHistoryManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.manager.UpgradeJscQpManager;
import com.lantalio.atom.train.common.manager.UpgradeManager;
import com.lantalio.atom.train.common.manager.VersionManager;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.ui.HolderParent;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.ui.view.TrainReactRootView;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.ReflectUtil;
import com.lantalio.atom.train.common.utils.SaveDateUtils;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.ViewUtil;
import com.lantalio.atom.train.module.home_page.BottomEntranceComponent;
import com.lantalio.atom.train.module.home_page.HeaderTabComponent;
import com.lantalio.atom.train.module.home_page.HomeBannerComponent;
import com.lantalio.atom.train.module.home_page.NoticeComponent;
import com.lantalio.atom.train.module.home_page.PersonalCenterBubbleComponent;
import com.lantalio.atom.train.module.home_page.RobPayCountBubbleComponent;
import com.lantalio.atom.train.module.home_page.SearchHistoryComponent;
import com.lantalio.atom.train.module.home_page.Station2StationSearchComponent;
import com.lantalio.atom.train.module.home_page.SubscribeRobFragment;
import com.lantalio.atom.train.module.home_page.TrafficInsuranceBenefitComponent;
import com.lantalio.atom.train.module.home_page.TripCardComponent;
import com.lantalio.atom.train.module.home_page.WaitPayNoticeComponent;
import com.lantalio.atom.train.module.home_page.promotion.PasswordCampaignFragment;
import com.lantalio.atom.train.module.home_page.upgrade.UpgradeRemindFragment;
import com.lantalio.atom.train.module.monitor.MonitorService;
import com.lantalio.atom.train.module.new_user.OptimizedNewUserWelfareFragment;
import com.lantalio.atom.train.module.promotion_template.PromotionTemplateFragment;
import com.lantalio.atom.train.protocol.AdvancesPromotionProtocol;
import com.lantalio.atom.train.protocol.FetchAllPasswordsProtocol;
import com.lantalio.atom.train.protocol.GoodsIndexBenefitProtocol;
import com.lantalio.atom.train.protocol.OfflinePromotionProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.RobSubscribeProtocol;
import com.lantalio.atom.train.protocol.TrainBannerProtocol;
import com.lantalio.atom.train.protocol.TrainHomeParticularityTipProtocol;
import com.lantalio.atom.train.protocol.TrainStationToPlaneCityProtocol;
import com.lantalio.atom.train.protocol.TrainToastProtocol;
import com.lantalio.atom.train.protocol.UserTripInfoProtocol;
import com.lantalio.atom.train.protocol.ValidateNewTrainUserProtocol;
import com.lantalio.atom.train.protocol.VerifyPasswordAndNewUserProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.QScrollview;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVOpenApi;
import com.lantalio.react.QReactNative;
import com.lantalio.react.base.QReactHelper;
import com.lantalio.react.base.QReactHelperCreatCallback;
import com.lantalio.react.base.QReactPreloadCallback;
import com.lantalio.react.base.QReactViewModule;
import com.lantalio.tools.log.QLog;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.util.DisplayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the page host for the home components: they reach the launcher, page parameters,
 * progress dialog and lifecycle through the TrainPageHost and HolderParent methods here, and the
 * page also receives shake, back-button, candidate IP and EventManager callbacks.
 */
public class TrainMainActivity extends BaseFlipActivity implements ShakeDetector.ShakeListener, DefaultHardwareBackBtnHandler, CandidateIPManager.OnCandidateIPListener, EventManager.OnEventObserver, HolderParent, TrainPageHost {
    public static final String HOME_PAGE_REVISION_TAG = "homeRevision";
    public static final String TAG = TrainMainActivity.class.getSimpleName();
    /**
     * Set in initData and cleared in onDestroy; getActiveMainActivity returns it, so it is null
     * before the first initData and after the last destroy.
     */
    public static TrainMainActivity sActiveMainActivity;

    /**
     * Starts false and becomes true when the RN second screen is switched off, fails to preload,
     * fails the version check or fails to create; refreshView then shows the ad, and the search
     * history, benefit card and search data posting all read it.
     */
    private boolean useNativeSecondScreen = false;
    /**
     * createState moves from NORMAL to WILL_DESTROY when the page was launched only to forward a
     * directScheme, to NEED_DESTROY in onStop, and back to NORMAL with finish() in the next
     * onStart; onNewIntent resets it to NORMAL, which cancels that finish.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_WILL_DESTROY = 1;
    private static final int STATE_NEED_DESTROY = 2;

    /**
     * isCreated and createActivityHash record which instance last ran initHomePage; onDestroy
     * clears isCreated only when its own toString() matches the hash, so destroying an older
     * instance does not clear the flag set by a newer one.
     */
    public static boolean isCreated = false;
    public static String createActivityHash = "";
    /**
     * A code placed here is used once by showPasswordCampaignPromotion in place of the clipboard
     * text and then cleared; showSilenceUserPrivilege returns at once while it is non-empty.
     */
    public static String sPrivilegeWord = "";
    /**
     * The last password shown to a user who was not logged in; showPasswordCampaignPromotion skips
     * that same code for such users while the process lives.
     */
    private static String sUnLoggedPromotedPassword = "";
    /**
     * Wall-clock time of the first onFirstResume of this instance, written to a static so other
     * code can read it, and copied into mDidLoadTime for the performance log.
     */
    public static long sFirstResumeTimeMills;
    private LinearLayout ll_advertisement;
    /**
     * Set by the ad's one-shot layout listener: true when the ad's top sits further above the
     * root's bottom than the bottom entrance is tall; onClickAd logs which of the two cases was
     * clicked.
     */
    private boolean mAdFullVisible;
    /**
     * Every name here is registered with EventManager in registerEvents and unregistered in
     * onDestroy, and onEventChanged handles them, so a new event needs an entry both here and
     * there.
     */
    private String[] mCaredEvents = new String[] {
            "INVALIDATE",
            "CALENDAR_CHANGED",
            "UPGRADE_REMIND_FINISHED",
            "WELFARE_PROMOTION_FINISHED",
            "PASSWORD_PROMOTION_FINISHED",
            "MARKET_PROMOTION_FINISHED",
            "ADVANCES_PROMOTION_FINISHED",
            "LOG_IN_FOR_PASSWORD_CAMPAIGN",
            "RN_CALENDAR_CHANGED",
            "HOME_TRIP_CARD_CLOSED",
            "SEARCH_HISTORY",
            "ROB_PAY_BUBBLE_DISMISSED",
            "PERSONAL_CENTER_BUBBLE_DISMISSED",
            "PAY_NOTICE_CARD_DISMISSED",
            "SHARE_DONE_FOR_PASSWORD_CAMPAIGN",
            "freeInsuranceReceiveFinish",
            "UpdateMainScreenData",
            "GetMainScreenData",
    };

    /**
     * Launch parameters read from the bundle key FRAGMENT_PARAM_KEY in initData, or a default
     * instance when that key is absent.
     */
    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        public int adults;
        public int children;
        public int seniors;
        public int youth;
        public String date = "";
        public String dep = "";
        public String arr = "";
        public String number = "";
        public String departCity = "";
        public String departCode = "";
        public String departCountryCode = "";
        public String arrivalCity = "";
        public String arrivalCode = "";
        public String arrivalCountryCode = "";
        public String defaultDate = "";
        public String defaultTime = "";
        /**
         * When non-empty, initHomePage forwards this scheme and marks the page to finish after its
         * next stop and start, and shouldInterceptPromotion suppresses every pop-up step.
         */
        public String directScheme = "";
        public String module = "";
        /**
         * Shown once in a dialog by onResume and then cleared, so later resumes do not repeat it.
         */
        public String robAlertMsg = "";
        public boolean isStudentSearch = false;
        /**
         * Zero makes the password campaign apply its per-user and not-logged-in repeat checks; the
         * type-1 branch of showNewUserWelfarePromotion sets it to 1 around one call to skip them,
         * and doVerifyPasswordRequest resets it to 0.
         */
        public int showon = 0;
    }

    private TrainReactRootView mReactRootView;
    private QReactViewModule mReactViewModule;
    private TrainMainActivity.FragmentInfo mPageInfo;
    /**
     * Guarded by synchronizing on the list itself; notifyLifeCycleChanged iterates a copy rather
     * than the list.
     */
    private final List<LifeCycleObserver> mObservers = new ArrayList<>();
    /**
     * Keyed by request code; onActivityResult removes each listener after it handles its result.
     */
    protected SparseArray<OnActivityResultListener> mForResultListeners = new SparseArray<>();
    private RelativeLayout rl_title_bar;
    private IconFontView ifv_back;
    private TextView tv_title;
    private IconFontView ifv_customer_service;
    private ImageView iv_code;
    private ImageView iv_vip;
    private FrameLayout fl_header_tab;
    private FrameLayout fl_banner;
    private View v_banner_mask;
    private QScrollview sv_content;
    private LinearLayout ll_content;
    private FrameLayout fl_notice;
    private FrameLayout fl_search;
    private FrameLayout fl_search_history;
    private FrameLayout fl_trip_card;
    private FrameLayout fl_insurance_benefit;
    private FrameLayout fl_robbed_ticket_count_bubble;
    private FrameLayout fl_personal_center_bubble;
    private FrameLayout fl_wait_pay_card;
    private FrameLayout fl_bottom_entrance;
    private FrameLayout fl_wb_content;
    private ShakeDetector mShakeDetector;
    private View v_place_holder;
    private FrameLayout fl_home_page_root;
    private QReactHelper mQReactHelper;
    private FrameLayout fl_react_root;

    private int createState = STATE_NORMAL;
    private HomeBannerComponent mBannerComponent;
    private HeaderTabComponent mHeaderTabComponent;
    private TripCardComponent mTripCardComponent;
    private WaitPayNoticeComponent mWaitPayNoticeComponent;
    private NoticeComponent mNoticeComponent;
    private Station2StationSearchComponent mS2SSearchComponent;
    private SearchHistoryComponent mSearchHistoryComponent;
    private TrafficInsuranceBenefitComponent mBenefitComponent;
    private BottomEntranceComponent mBottomEntrance;
    private RobPayCountBubbleComponent mRobPayCountBubble;
    private PersonalCenterBubbleComponent mPersonalCenterBubble;
    private LauncherPageForResultImp mLauncherImpl;
    private Dialog mProgressDialog;
    /**
     * Last value passed to notifyLifeCycleChanged, returned by getLifeCycle.
     */
    private int mLifeCycle;
    private boolean mIsResume;
    /**
     * lastRequest and REQUEST_INTERVAL limit preloadConfig in onResume to one call per 120000 ms
     * (2 × 60 × 1000); lastRequest starts at 0, so the first resume always calls it.
     */
    private long lastRequest;
    private long REQUEST_INTERVAL = 2 * 60 * 1000;

    /**
     * Filled from the banner request; refreshBanner hands mPictureData to the banner, and
     * refreshView and onJumpVip read the first mIndexGoods entry's goodsType.
     */
    private List<TrainBannerProtocol.Result.Banner> mPictureData = new ArrayList<>();
    private List<TrainBannerProtocol.Result.Card> mIndexGoods = new ArrayList<>();
    /**
     * Shared search state: launch parameters, calendar events, history events and storage sync
     * change its stations and date, and refreshSearchContent pushes it to the search component.
     */
    Station2StationSearchComponent.TrainS2SSearchData trainS2SSearchData = new Station2StationSearchComponent.TrainS2SSearchData();
    /**
     * Taken from the launch bundle; only the value "1" makes showUpdate and showUpdateDialog show
     * the low-version dialog.
     */
    private String mIsNeedUpdate = "";
    /**
     * Makes sendMainPagePerformanceQAVLog send at most one log per instance.
     */
    private boolean mHasSentPerformanceLog;
    /**
     * Set by initTitle from the train_rn package version; refreshView and onJumpVip also require
     * the first index good to have goodsType 505 before using the VIP icon.
     */
    private boolean isShowVipCard = false;

    // 首页冷启动性能日志埋点时间节点
    private long mBizStartTime;
    /**
     * mBizStartTime is taken in onCreate, mDidLoadTime at first resume, mOnShowTime when the
     * window attaches and mWillUpdateTime at the first refreshView; onDestroy sends them in one
     * log.
     */
    private long mDidLoadTime;
    private long mOnShowTime;
    private long mWillUpdateTime;

    /**
     * These three flags order the overlays: the rob-pay bubble waits on the personal-center bubble
     * and trip infos, the trip and wait-pay cards wait on both bubbles, and the bottom entrance's
     * rob tag waits on all three.
     */
    private boolean mRobTicketCountBubbleFinished = false;
    private boolean mTripInfosCardFinished = false;
    private boolean mPersonalCenterBubbleFinished = false;
    /**
     * Latest data for the notice, trip and benefit components; the refresh methods copy them into
     * each component's own model.
     */
    private NoticeComponent.NoticeModel mNoticeModel;
    private TripCardComponent.TripModel mTripModel;
    private TrafficInsuranceBenefitComponent.BenefitModel mBenefitModel;
    private boolean needShowMobileVerifyTip = false;

    /**
     * Finished flags for the promotion chain. A step's show method runs only when the flags of the
     * steps before it are true; requests and events set them, and onPause clears
     * mPasswordPromotionFinished so the clipboard is checked again on the next resume.
     */
    private boolean mServerConfigReqCompleted = false;
    private boolean mForceUpgradeFinished = false;
    private boolean mPasswordPromotionFinished = false;
    private boolean mMarketPromotionFinished = false;
    private boolean mAdvancesPromotionFinished = false;
    private boolean mNewUserPromotionFinished = false;
    private boolean mSilenceUserPromotionFinished = false;

    /**
     * Response data kept for the promotion steps; null means the request has not answered yet, and
     * the error paths of requestAllPasswords and validateNewTrainUser store empty objects so the
     * chain can move on.
     */
    private OfflinePromotionProtocol.Result.OfflinePromotionData mMarketPromotionData = null;
    private AdvancesPromotionProtocol.Result.AdvancesPromotionData mAdvancesPromotionData = null;
    private FetchAllPasswordsProtocol.Result.FetchAllPasswordsData mAllPasswordData = null;
    private ValidateNewTrainUserProtocol.Result.ValidateNewTrainUserData mValidateNewUserData = null;
    private TrainToastProtocol.TrainToastData mTrainToastData = null;
    private List<UserTripInfoProtocol.Result.JointTrafficInfo> mJointTrafficInfos;
    private boolean mHideHeaderTab = false;

    /**
     * Comes from an A/B plan in initData; when false, showNewUserWelfarePromotion finishes its
     * step without showing a page.
     */
    private boolean mNewWelfareStyle = false;        // 新人福利新样式标记
    private boolean mWelfareFragmentShown = false;
    private boolean mIsLoginAndShare = false;        // 弹窗后登录分享
    private boolean mIsLoginInGetRights = false;        // 弹窗后无密码直接登录领权益
    private boolean mIsOldUserHideModal = false;       // 老客后登录，不弹领取弹窗
    /**
     * mIsShareDone, mSharePwd and mBeforeUserType come from SHARE_DONE_FOR_PASSWORD_CAMPAIGN; the
     * next onResume verifies mSharePwd once with type "2" and the reply's userType is replaced by
     * mBeforeUserType.
     */
    private boolean mIsShareDone = false;
    private int mBeforeUserType = 0;
    private String mSharePwd = "";

    /**
     * Raw wait-pay replies kept from the last trip-info response; requestTripInfos builds
     * mWaitPayTripModel from one of them.
     */
    private UserTripInfoProtocol.Result.WaitPayOrderInfo mWaitPayOrderInfo;
    private UserTripInfoProtocol.Result.WaitPayRobOrderInfo mWaitPayRobOrderInfo;
    /**
     * Cleared by the first onFirstResume; syncDateFromStorageIfNeeded does nothing until then.
     */
    private boolean mIsFirstResume = true;
    private WaitPayNoticeComponent.WaitPayTripModel mWaitPayTripModel;
    /**
     * Seconds left before the wait-pay card hides itself; startCountdown resets it to 8 and each
     * countdown tick takes one off.
     */
    private long mWaitPayTripModelCloseTime = 8L;
    /**
     * 待支付订单弹窗当日展示数统计的HashMap
     */
    private HashMap todayShowCountMap = new HashMap();
    /**
     * Ticks on the main thread while the wait-pay card is up. startCountdown runs it at once and
     * each run reposts itself after 1000 ms: the count goes 8 to 7 on the first run and reaches 0
     * on the eighth run, about 7 s after start, when the card hides and nothing more is posted.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            mWaitPayTripModelCloseTime--;
            // The deadline is held as a minutes-and-seconds string; it is turned into
            // milliseconds, one second is taken off and it is formatted back, so 300000 ms left
            // becomes 299000 ms.
            long itemTime = CalendarUtil.minuteAndSecondFormatMillisecond(mWaitPayTripModel.deadLineTime);
            if (itemTime > 0) {
                // 更新倒计时时间
                itemTime -= 1000;
                mWaitPayTripModel.deadLineTime = CalendarUtil.millisecondFormatMinuteAndSecond(itemTime);
            } else {
                //时间到了，倒计时结束
                mWaitPayTripModel.deadLineTime = "";
                // A rob-order card hides as soon as its deadline runs out; a normal order card
                // stays until the close time reaches 0.
                if(mWaitPayTripModel.isRobOrder){
                    mWaitPayNoticeComponent.hideWithAnimation();
                }
            }
            // Pushes the new deadline text into the card; refreshWaitPayCard returns without
            // pushing when the component's model already equals mWaitPayTripModel.
            refreshWaitPayCard();
            //8S后消失
            if(mWaitPayTripModelCloseTime <= 0){
                mWaitPayNoticeComponent.hideWithAnimation();
            }
            //每秒刷新一次
            UIUtil.removeFromMain(mCountDownRunnable);
            // The removal just above leaves at most one pending run, and a close time of 0 stops
            // the chain.
            if(mWaitPayTripModelCloseTime > 0){
                UIUtil.postToMain(mCountDownRunnable, 1000);
            }
        }
    };

    /**
     * The React helper is made at construction so onCreate, onResume, onPause and onDestroy can
     * forward to it even when the RN second screen is never created.
     */
    public TrainMainActivity() {
        mQReactHelper = new QReactHelper(this, this);
    }

    /**
     * Binds every view field before initialize runs, because initialize and the components it
     * builds write into these containers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_train_home_page_activity);

        // 首页冷启动性能日志埋点
        mBizStartTime = System.currentTimeMillis();
        HyBridgeManager.getInstance().notifyWorkerHomeCreate();

        initTaLog();
        TATrainManager.navigationEventForMain("page_create");
        // Observers see each stage as a plain int: this page passes 2 from onCreate, 16 from
        // onStart, 32 from onResume, 64 from onPause, 128 from onStop and 512 from onDestroy.
        notifyLifeCycleChanged(2);

        // Launcher that VDNSDispatcher uses to open pages from this page; getLauncherImpl hands it
        // to the components.
        mLauncherImpl = new LauncherPageForResultImp(this, "main");
        //控件初始化
        fl_home_page_root = (FrameLayout) findViewById(R.id.atom_train_fl_home_page_root);
        rl_title_bar = (RelativeLayout) findViewById(R.id.atom_train_rl_title_bar);
        ifv_back = (IconFontView) findViewById(R.id.atom_train_ifv_back);
        tv_title = (TextView) findViewById(R.id.atom_train_tv_title);
        ifv_customer_service = (IconFontView) findViewById(R.id.atom_train_ifv_customer_service);
        iv_code = (ImageView) findViewById(R.id.atom_train_iv_code);
        iv_vip = (ImageView) findViewById(R.id.atom_train_iv_vip);
        fl_banner = (FrameLayout) findViewById(R.id.atom_train_fl_banner);
        v_banner_mask = findViewById(R.id.atom_train_v_banner_mask);
        sv_content = (QScrollview) findViewById(R.id.atom_train_sv_content);
        ll_content = (LinearLayout) findViewById(R.id.atom_train_ll_content);
        fl_header_tab = (FrameLayout) findViewById(R.id.atom_train_fl_header_tab);
        v_place_holder = findViewById(R.id.atom_train_v_place_holder);
        fl_notice = (FrameLayout) findViewById(R.id.atom_train_fl_notice);
        fl_search = (FrameLayout) findViewById(R.id.atom_train_fl_search);
        fl_search_history = (FrameLayout) findViewById(R.id.atom_train_fl_search_history);
        fl_trip_card = (FrameLayout) findViewById(R.id.atom_train_fl_trip_card);
        fl_insurance_benefit = (FrameLayout) findViewById(R.id.atom_train_fl_insurance_benefit);
        fl_robbed_ticket_count_bubble = (FrameLayout) findViewById(R.id.atom_train_fl_robbed_ticket_count_bubble);
        fl_personal_center_bubble = (FrameLayout) findViewById(R.id.atom_train_fl_personal_center_bubble);
        fl_wait_pay_card = (FrameLayout) findViewById(R.id.atom_train_fl_wait_pay_card);
        ll_advertisement = (LinearLayout) findViewById(R.id.atom_train_ll_advertisement);
        fl_bottom_entrance = (FrameLayout) findViewById(R.id.atom_train_fl_bottom_entrance);
        iv_verify_tag = (ImageView) findViewById(R.id.atom_train_iv_verify_tag);
        fl_wb_content = (FrameLayout) findViewById(R.id.atom_train_fl_wb_content);
        fl_react_root = (FrameLayout) findViewById(R.id.atom_train_fl_react_root);
        setCanFlip(false);
        // initialize builds the native page and starts the requests before the React helper's
        // onCreate runs.
        initialize();
        mQReactHelper.onCreate();
    }

    /**
     * Chooses the second screen: a config value other than "true" (default "true") or a failed RN
     * preload switches to native content at once; a successful preload goes on to
     * initSecondScreen.
     */
    private void preloadSecondScreen() {
        String useNewRN = ServerConfigManager.getInstance().getServerConfig("switch.home.preload.homeRnNew", "true");
        if (!"true".equalsIgnoreCase(useNewRN)) {
            useNativeSecondScreen = true;
            refreshView();
            return;
        }
        TrainRNLauncher.preloadRNEnvironment("t_home_rn", new QReactPreloadCallback() {
            @Override
            public void onPreloadSuccess() {
                initSecondScreen();
            }

            @Override
            public void onPreloadError(String error) {
                useNativeSecondScreen = true;
                refreshView();
            }
        });
    }

    /**
     * Creates the RN view HomeSecondScreenView in fl_react_root with an empty param object; a
     * failed version check or a create error sets useNativeSecondScreen and refreshes so the
     * native content shows instead.
     */
    protected void initSecondScreen() {
        String downGradeTag = "json.secondScreen.versionControlNew";
        boolean isSupportNewRN = TrainRNLauncher.useRNWithVersionControl("t_home_rn", downGradeTag);
        if (!isSupportNewRN) {
            useNativeSecondScreen = true;
            refreshView();
            return;
        }
        fl_react_root.setVisibility(View.VISIBLE);
        mReactRootView = new TrainReactRootView(getContext());
        fl_react_root.addView(mReactRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl_react_root.setBackgroundColor(0);
        JSONObject json = new JSONObject();
        json.put("param", new JSONObject());
        mReactViewModule = QReactNative.createReactModule("t_home_rn", "HomeSecondScreenView", json.toJSONString(), "NoAnimation", mReactRootView);
        Bundle mReactArgs = mReactViewModule.getBundle();
        mReactArgs.putString("pageName", "HomeSecondScreenView");

        // The callback answers false to canDestroy for the t_home_rn cache; onDestroy removes it
        // again.
        YReactCacheManager.getInstance().addDestoryCallBack("t_home_rn", new YReactCacheManager.DestroyCallBack() {
            @Override
            public boolean canDestroy() {
                return false;
            }
        });

        // Only onError acts here; the other create stages are left empty.
        mQReactHelper.doCreate(mReactViewModule, "t_home_rn",
                "HomeSecondScreenView", false,
                mReactArgs,
                new QReactHelperCreatCallback() {
                    @Override
                    public void onCreateStarted() {

                    }

                    @Override
                    public void onReactRootViewAttached(ReactRootView rootView) {

                    }

                    @Override
                    public void onReactRootViewShown(ReactRootView rootView) {

                    }

                    @Override
                    public void onError(String errorMessage) {
                        useNativeSecondScreen = true;
                        refreshView();
                        QLog.e("mQReactHelper.doCreate, onError", errorMessage);
                    }
                });
    }

    private void initTaLog() {
        TATrainManager.create(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        notifyLifeCycleChanged(16);

        // Finishes the page the first time it starts again after a directScheme hand-off; see the
        // createState constants.
        if (createState == STATE_NEED_DESTROY) {
            createState = STATE_NORMAL;
            finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mOnShowTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyLifeCycleChanged(128);

        // Only a page marked for a directScheme hand-off advances, so the next onStart finishes
        // it.
        if (createState == STATE_WILL_DESTROY) {
            createState = STATE_NEED_DESTROY;
        }
    }

    /**
     * The mIsFirstResume guard keeps the timestamp and update dialog to one run even if the base
     * class calls this again.
     */
    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        if (!mIsFirstResume) {
            return;
        }
        mIsFirstResume = false;
        sFirstResumeTimeMills = System.currentTimeMillis();

        mDidLoadTime = sFirstResumeTimeMills;
        showUpdateDialog();
    }

    /**
     * Runs on every return to the page: pending page opens, the update dialog, the promotion
     * chain, the password or benefit request, throttled config, trip infos, the shake detector and
     * date sync.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TATrainManager.navigationEventForMain("page_appear");

        QAVOpenApi.setPageName(this, "train/newhomepage");

        mIsResume = true;
        notifyLifeCycleChanged(32);
        openViewAfterPopToMainIfNecessary();
        showUpdate();
        updatePromotions();

        // After a share-done event the stored password is verified once instead of the benefit
        // request; clearing mSharePwd sends later resumes back to requestGoodsBenefit.
        if (mIsShareDone && !StringUtil.isEmpty(mSharePwd)){
            doVerifyPasswordRequest(mSharePwd);
            mSharePwd = "";
        } else {
            requestGoodsBenefit();
        }

        QLog.e("train main onresume ...");
        // With the 120000 ms interval, a resume 60 s after the last call is skipped and one 130 s
        // after it calls again.
        if (System.currentTimeMillis() - lastRequest > REQUEST_INTERVAL) {
            lastRequest = System.currentTimeMillis();
            preloadConfig();
        }
        // robAlertMsg is cleared right after the dialog, so the message shows once.
        if (!TextUtils.isEmpty(mPageInfo.robAlertMsg)) {
            DialogUtil.showDialog(this, "提示", mPageInfo.robAlertMsg, "确定", null, false);
            mPageInfo.robAlertMsg = "";
        }
        if (mWelfareFragmentShown) {
            refreshBottomEntrances();
        }

        // Trip infos are fetched on every resume; the request first clears mTripInfosCardFinished,
        // so the rob bubble and rob tag wait for its answer.
        requestTripInfos();
        startShakeDetector();
        mQReactHelper.onResume();
        // Picks up a departure date stored under TRAIN_SEARCH_DATE_STRING while the page was away.
        syncDateFromStorageIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResume = false;
        // Cleared on every pause so the next resume reads the clipboard again and may show a
        // password campaign.
        mPasswordPromotionFinished = false;
        stopShakeDetector();
        notifyLifeCycleChanged(64);
        TATrainManager.navigationEventForMain("page_disappear");
        mQReactHelper.onPause();
    }

    /**
     * Only popThenOpenVCName and its JSON parameter are taken from a new intent; the following
     * onResume opens that page through openViewAfterPopToMainIfNecessary.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            UIUtil.showShortToast(bundle.getString("showToast"));
            Serializable serializable = bundle.getSerializable("FRAGMENT_PARAM_KEY");
            if (null != serializable && serializable instanceof FragmentInfo) {
                FragmentInfo fragmentInfo = (FragmentInfo) serializable;
                if (!TextUtils.isEmpty(fragmentInfo.popThenOpenVCName)) {
                    // 首页有弹窗，则关闭弹窗后打开新页面
                    mPageInfo.popThenOpenVCName = fragmentInfo.popThenOpenVCName;
                    mPageInfo.popThenOpenVCJsonParam = fragmentInfo.popThenOpenVCJsonParam;
                }
            }
        }
        // Resetting here means a page brought back by a new intent is not finished by the
        // directScheme path in onStart.
        createState = STATE_NORMAL;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Keeps the screen size in ViewUtil current, since initAd, onCandidateIPComplete and
     * refreshTitleBar read it; the banner is redrawn and an existing ad rebuilt for the new width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (dm != null) {
            ViewUtil.SCREEN_WIDTH = dm.widthPixels;
            ViewUtil.SCREEN_HEIGHT = dm.heightPixels;
        }
        if (mBannerComponent != null) {
            mBannerComponent.mConfigChanged = true;
            refreshBanner();
        }

        //重新获取广告View
        if (mAdView != null && ll_advertisement != null) {
            // The old ad's timer is stopped and its view removed before initAd creates a new one
            // sized by the new SCREEN_WIDTH.
            stopAd();
            ll_advertisement.removeAllViews();
            initAd();
            ll_advertisement.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases what this instance set up: events, result listeners, the ad timer, the progress
     * dialog, the countdown and the candidate IP listener, and sends the cold-start performance
     * log.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseJsc();
        HyBridgeManager.getInstance().notifyWorkerHomeCreate();
        TATrainManager.navigationEventForMain("page_destroy");

        TATrainManager.exit();

        notifyLifeCycleChanged(512);
        sActiveMainActivity = null;
        if (this.toString().equals(createActivityHash)) {
            isCreated = false;
        }
        unregisterEvents();
        mForResultListeners.clear();
        stopAd();
        dismissProgressDialog();
        stopCountdown();
        sendMainPagePerformanceQAVLog();
        //候选IP取消监听，释放资源
        CandidateIPManager.getInstance().setOnCandidateIPListener(null);
        CandidateIPManager.getInstance().destroy();
        // A first innerCat entry that is non-empty and does not end with "#" is recorded again as
        // "1," + entry + "#"; for example "a" becomes "1,a#".
        String innerCatFirstItem = MonitorService.getInstance().getMonitor("innerCat").get(0);
        if (!TextUtils.isEmpty(innerCatFirstItem) && !innerCatFirstItem.endsWith("#")) {
            innerCatFirstItem = "1," + innerCatFirstItem + "#";
            MonitorService.getInstance().getMonitor("innerCat").record(innerCatFirstItem);
        }
        mQReactHelper.onDestroy(mReactViewModule);
        YReactCacheManager.getInstance().removeCallBack("t_home_rn");
    }

    /**
     * Releases the JS workers, the JSC upgrade manager and the lifecycle observer only when
     * switch.release.jsc.vm reads as true.
     */
    private void releaseJsc() {
        String vmSwitch = ServerConfigManager.getInstance().getServerConfig("switch.release.jsc.vm");
        boolean openSwitch = StringUtil.str2Boolean(vmSwitch);
        if (openSwitch) {
            JsWorkerManager.getInstance().release();
            UpgradeJscQpManager.getInstance().release();
            ActivityLifecycleObserver.release(getApplication());
            WatcherManager.sendMonitor("train_jsc_vm_release");
        }
    }

    /**
     * Returns true only for INVALIDATE; every other event, handled or not, returns false. Events
     * that mark a promotion step finished call updatePromotions so the next step can show.
     */
    @Override
    public boolean onEventChanged(String source, String eventname, Object data) {
        if ("INVALIDATE".equals(eventname)) {
            refreshView();
            return true;
        } else if (eventname.equals("CALENDAR_CHANGED") && data != null && data instanceof String) {
            // The calendar sends the chosen date as a plain string; it replaces the search date
            // without being stored.
            this.trainS2SSearchData.depDate = (String) data;
            this.refreshView();
        } else if ("UPGRADE_REMIND_FINISHED".equals(eventname)) {
            mForceUpgradeFinished = true;
            updatePromotions();
        } else if ("MARKET_PROMOTION_FINISHED".equals(eventname)) {
            mMarketPromotionFinished = true;
            updatePromotions();
        } else if ("ADVANCES_PROMOTION_FINISHED".equals(eventname)) {
            mAdvancesPromotionFinished = true;
            updatePromotions();
        } else if ("PASSWORD_PROMOTION_FINISHED".equals(eventname)) {
            mPasswordPromotionFinished = true;
            updatePromotions();
        } else if (("LOG_IN_FOR_PASSWORD_CAMPAIGN".equals(eventname)) && data instanceof String) {
            // Logs in and then verifies the given password; see loginForPasswordCampaign.
            loginForPasswordCampaign((String) data);
        } else if ("SHARE_DONE_FOR_PASSWORD_CAMPAIGN".equals(eventname) && data != null && data instanceof JSONObject) {
            // Only records the share here; onResume later verifies mSharePwd.
            mIsShareDone = true;
            JSONObject info = (JSONObject) data;
            mSharePwd = info.getString("pwd");
            mBeforeUserType = info.getInteger("beforeUserType");
        } else if ("WELFARE_PROMOTION_FINISHED".equals(eventname)) {
            mNewUserPromotionFinished = true;
            updatePromotions();
        } else if (eventname.equals("RN_CALENDAR_CHANGED") && data != null && data instanceof JSONObject) {
            // Uses the first entry of selectedDates and also writes it to
            // TRAIN_SEARCH_DATE_STRING, which syncDateFromStorageIfNeeded reads; an empty array
            // leaves the date alone and any exception is swallowed.
            try {
                JSONObject datas = (JSONObject) data;
                if (!datas.containsKey("selectedDates")) {
                    // A payload without selectedDates returns false at once.
                    return false;
                }
                JSONArray array = datas.getJSONArray("selectedDates");
                if (array != null && array.size() > 0) {
                    this.trainS2SSearchData.depDate = array.getString(0);
                    StoreManager.getInstance().put("TRAIN_SEARCH_DATE_STRING", this.trainS2SSearchData.depDate);
                    refreshView();
                }
            } catch (Exception e) {
            }
        } else if ("HOME_TRIP_CARD_CLOSED".equals(eventname)) {
            // Closing the trip card brings the ad container back before the refresh.
            ll_advertisement.setVisibility(View.VISIBLE);
            refreshView();
        } else if ("SEARCH_HISTORY".equals(eventname) && data instanceof SearchHistoryManager.S2SHistory) {
            updateSearchAndJump((SearchHistoryManager.S2SHistory) data);
        } else if ("ROB_PAY_BUBBLE_DISMISSED".equals(eventname)) {
            mRobTicketCountBubbleFinished = true;
            refreshView();
        } else if ("PERSONAL_CENTER_BUBBLE_DISMISSED".equals(eventname)) {
            mPersonalCenterBubbleFinished = true;
            refreshView();
        } else if ("PAY_NOTICE_CARD_DISMISSED".equals(eventname)) {
            mTripInfosCardFinished = true;
            refreshView();
        } else if ("UpdateMainScreenData".equals(eventname) && data instanceof JSONObject) {
            try {
                JSONObject datas = (JSONObject) data;
                // The JSON is converted to a station pair and applied to the search fields without
                // starting a search, unlike the SEARCH_HISTORY event.
                SearchHistoryManager.S2SHistory s2sHistory = ConvertUtil.strToObj(datas, SearchHistoryManager.S2SHistory.class);
                if (s2sHistory != null) {
                    updateSearchComponent(s2sHistory);
                }
            } catch (Exception e) {
                return false;
            }
        } else if ("GetMainScreenData".equals(eventname)) {
            mS2SSearchComponent.updateSecondScreenDataIfNeed(true);
        }
        return false;
    }

    /**
     * Adds an observer once; registering the same instance again has no effect.
     */
    @Override
    public void registerLifCycleObserver(LifeCycleObserver observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public void unregisterLifeCycleObserver(LifeCycleObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    /**
     * Stores the stage, then calls each observer from a copy taken under the lock, so observers
     * may register or unregister during the callback without changing the loop; null entries are
     * skipped.
     */
    @Override
    public void notifyLifeCycleChanged(int cycleState) {
        mLifeCycle = cycleState;
        List<LifeCycleObserver> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers);
        }
        for (int ix = 0; ix < observers.size(); ++ix) {
            LifeCycleObserver observer = observers.get(ix);
            if (null != observer) {
                observer.onLifecycleChanged(mLifeCycle);
            }
        }
    }

    /**
     * A null listener is ignored; a second listener for the same request code replaces the first.
     */
    @Override
    public void addOnActivityResultListener(int requestCode, OnActivityResultListener listener) {
        if (listener != null) {
            mForResultListeners.put(requestCode, listener);
        }
    }

    /**
     * Does nothing when the host fails FragmentUtil's validity check; otherwise a showing dialog
     * is dismissed first so mProgressDialog refers to the one just shown.
     */
    @Override
    public void showProgressDialog(String message, boolean isCancelable, DialogInterface.OnCancelListener listener) {
        if (!FragmentUtil.checkFragmentValid(this)) {
            return;
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = DialogUtil.showProgressDialog(this, message, true, isCancelable, listener);
    }

    /**
     * The reference is dropped only when the dialog was showing; a dialog that was already hidden
     * keeps its reference until the next show.
     */
    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public int getLifeCycle() {
        return mLifeCycle;
    }

    /**
     * Matches the clicked view by identity against the four title-bar buttons.
     */
    @Override
    public void onClick(View v) {
        if (ifv_back == v) {
            finish();
        } else if (ifv_customer_service == v) {
            onCustomerServiceClicked();
        } else if (iv_code == v) {
            onCodeClicked();
        } else if (iv_vip == v) {
            onJumpVip();
        }
    }

    @Override
    public HolderParent getHolderParent() {
        return this;
    }

    @Override
    public VDNSDispatcher.LauncherPageForResult getLauncherImpl() {
        return mLauncherImpl;
    }

    @Override
    public BaseFragmentInfo getParam() {
        return mPageInfo;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * Sets this page as the candidate IP listener, stretches content under the status bar and
     * moves the title bar down by the status bar height so it sits below it.
     */
    private void initialize() {
        CandidateIPManager.getInstance().setOnCandidateIPListener(this);
        CandidateIPManager.getInstance().initialize();
        UIUtil.requestFullScreenContent(fl_home_page_root, getContext());
        int statusBarHeight = DisplayUtil.getDisplayStatusBarHeight(getContext());
        ((RelativeLayout.LayoutParams) rl_title_bar.getLayoutParams()).topMargin += statusBarHeight;

        // A bundle without a true homeRevision flag records "1,homepage" in the innerCat monitor.
        if (myBundle != null && !myBundle.getBoolean(HOME_PAGE_REVISION_TAG, false)) {
            MonitorService.getInstance().getMonitor("innerCat").record("1,homepage");
        }
        initHomePage();
        preloadSecondScreen();
        // Remembers whether the user was logged in when the page opened; loginForPasswordCampaign
        // may change it after a login.
        mIsOldUserHideModal = UCUtils.getInstance().userValidate();
    }

    /**
     * A registered listener consumes its request code once and is removed; codes without one go to
     * the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityResultListener listener = mForResultListeners.get(requestCode);
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
            mForResultListeners.remove(requestCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters: initData sets mPageInfo, which initSearchContent, requestAllPasswords and the
     * directScheme check read; events are registered before initView, where initUpgradeRemindAlert
     * may publish UPGRADE_REMIND_FINISHED.
     */
    private void initHomePage() {
        initData();
        initShakeDetector();
        registerEvents();
        initView();
        refreshView();
        judgeUpdate();
        startRequest();
        BuildController.saveNativePageInfo(getClass(), mPageInfo);
        // Marks this instance as the created home page; onDestroy compares createActivityHash
        // before clearing isCreated.
        isCreated = true;
        createActivityHash = this.toString();
        // A page started only to forward a scheme sends it now and is marked so it finishes after
        // it next stops and starts.
        if (!TextUtils.isEmpty(mPageInfo.directScheme)) {
            createState = STATE_WILL_DESTROY;
            SchemeDispatcher.sendScheme(this, mPageInfo.directScheme);
        }
    }

    private void registerEvents() {
        for (String c : mCaredEvents) {
            EventManager.getInstance().regist(c, this);
        }
    }

    private void unregisterEvents() {
        for (String c : mCaredEvents) {
            EventManager.getInstance().unregist(c, this);
        }
    }

    /**
     * The detector exists only when switch.shakeToPrivilege is open at creation; start and stop
     * check for null, so shaking does nothing otherwise.
     */
    private void initShakeDetector() {
        if (ServerConfigManager.getInstance().isOpen("switch.shakeToPrivilege")) {
            mShakeDetector = new ShakeDetector(this);
        }
    }

    /**
     * Started on every resume and stopped in onPause, so shakes are only read while the page is in
     * front.
     */
    private void startShakeDetector() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null && mShakeDetector != null) {
            mShakeDetector.start(sensorManager);
        }
    }

    private void stopShakeDetector() {
        if (mShakeDetector != null) {
            mShakeDetector.stop();
        }
    }

    /**
     * Reads the launch bundle: isNeedUpdate is taken and then removed from it, and a missing
     * FRAGMENT_PARAM_KEY gives a default FragmentInfo, so mPageInfo is non-null after this.
     */
    private void initData() {
        mIsNeedUpdate = myBundle.getString("isNeedUpdate");
        myBundle.remove("isNeedUpdate");
        mPageInfo = (FragmentInfo) myBundle.getSerializable("FRAGMENT_PARAM_KEY");
        if (null == mPageInfo) {
            mPageInfo = new FragmentInfo();
        }
        sActiveMainActivity = this;
        mNewWelfareStyle = ABTestManager.getInstance().isPlanB("181010_cr_cp_hbyh");
        mHideHeaderTab = VersionManager.getInstance().isSmallApp();

        // When HyBridgeManager reports the isLogin12306 login, the mobile verify tip is needed as
        // soon as one passenger has no phone or an unverified phone; the loop stops at the first
        // such passenger.
        if (HyBridgeManager.getInstance().isLogin12306()) {
            List<PassengerInfo> passengerInfos = HyBridgeManager.getInstance().getPassengers();
            if (!ArrayUtil.isEmpty(passengerInfos)) {
                for (PassengerInfo passengerInfo : passengerInfos) {
                    if (StringUtil.isEmpty(passengerInfo.phone) || !passengerInfo.mobileVerified) {
                        needShowMobileVerifyTip = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the components in layout order, each adding its root view to its container;
     * initUpgradeRemindAlert runs after them and may open the upgrade page at once.
     */
    private void initView() {
        initTitle();
        initBanner();
        initScrollView();
        initHeadTab();
        initNotice();
        initSearchContent();
        initSearchHistoryView();
        initTrafficInsuranceBenefit();
        initAd();
        initTripCard();
        initWaitPayCard();
        initRobbedTicketCountBubble();
        initPersonalCenterBubble();
        initBottomEntrances();
        initUpgradeRemindAlert();
        BuildController.handleContentView(fl_home_page_root, getContext());
    }

    /**
     * The back button is hidden in the small-app build, and the VIP icon replaces the code and
     * customer-service icons when the train_rn package version is above 769 in the small app or
     * above 768 otherwise; refreshView later settles the final icon.
     */
    private void initTitle() {
        tv_title.setText("火车票");
        ifv_back.setVisibility(View.VISIBLE);

        if (VersionManager.getInstance().isSmallApp()) {
            ifv_back.setVisibility(View.GONE);
        }

        if (VersionManager.getInstance().isSmallApp() && TrainRNLauncher.getRNQpVersion("train_rn") > 769) {
            isShowVipCard = true;
            iv_vip.setVisibility(View.VISIBLE);
            iv_code.setVisibility(View.GONE);
            ifv_customer_service.setVisibility(View.GONE);
        } else if (!VersionManager.getInstance().isSmallApp() && TrainRNLauncher.getRNQpVersion("train_rn") > 768) {
            isShowVipCard = true;
            iv_vip.setVisibility(View.VISIBLE);
            iv_code.setVisibility(View.GONE);
            ifv_customer_service.setVisibility(View.GONE);
        }

        ifv_back.setOnClickListener(this);
        ifv_customer_service.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        iv_vip.setOnClickListener(this);
    }

    /**
     * Each scroll recomputes the title bar colours and alpha.
     */
    private void initScrollView() {
        sv_content.setOverScrollMode(View.OVER_SCROLL_NEVER);

        sv_content.setScrollChangedLister(new QScrollview.OnScrollChangedLister() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                refreshTitleBar();
            }
        });

        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Scrolling is allowed only for touches below the visible bottom of the banner
                // mask: with a 400 px mask scrolled by 100 px the limit is 300 px, so a touch at
                // raw Y 250 cannot scroll and one at 350 can. Returning false lets the scroll view
                // still receive the event.
                int topMaskViewTotalY = v_banner_mask.getMeasuredHeight() - sv_content.getScrollY();
                // 触点在横幅遮罩之下时才允许ScrollView滚动
                sv_content.setScroll(event.getRawY() > topMaskViewTotalY);
                return false;
            }
        });
    }

    private void initBanner() {
        mBannerComponent = new HomeBannerComponent(this);
        fl_banner.addView(mBannerComponent.getRootView());
    }

    private void initHeadTab() {
        mHeaderTabComponent = new HeaderTabComponent(this);
        fl_header_tab.addView(mHeaderTabComponent.getRootView());
    }

    /**
     * Starts with an empty notice model so the component has data before requestTip answers.
     */
    private void initNotice() {
        mNoticeComponent = new NoticeComponent(this);
        mNoticeModel = new NoticeComponent.NoticeModel();
        fl_notice.addView(mNoticeComponent.getRootView());
        mNoticeComponent.setData(mNoticeModel);
        mNoticeComponent.refreshView();
    }

    /**
     * Seeds the search data from the launch parameters; calendar events or storage sync may later
     * replace the date.
     */
    private void initSearchContent() {
        mS2SSearchComponent = new Station2StationSearchComponent(this);
        mS2SSearchComponent.setSelectStudentTicket(mPageInfo.isStudentSearch);
        trainS2SSearchData.depCity = mPageInfo.dep;
        trainS2SSearchData.arrCity = mPageInfo.arr;
        trainS2SSearchData.depDate = mPageInfo.date;
        fl_search.addView(mS2SSearchComponent.getRootView());
    }

    private void initSearchHistoryView() {
        mSearchHistoryComponent = new SearchHistoryComponent(this);
        fl_search_history.addView(mSearchHistoryComponent.getRootView());
    }

    /**
     * Created by initAd and only outside the small-app build; onConfigurationChanged rebuilds the
     * ad only when it exists.
     */
    private AdViewQunar mAdView;

    /**
     * Sizes the ad to the screen width less 40 dp; any exception while creating it is logged and
     * not rethrown.
     */
    private void initAd() {
        if (!VersionManager.getInstance().isSmallApp()) {
            try {
                int width = ViewUtil.SCREEN_WIDTH - UIUtil.dip2px(40);
                mAdView = AdUtils.createAd4Activity(AdUtils.AdType.HCP_HOME, ll_advertisement, null, null, width, 0, 2);
                mAdView.setBackgroundResource(R.drawable.atom_train_advertisement_bg);
                mAdView.setAdListenerDelegate(new AdListenerDelegate(ll_advertisement, mAdView) {
                    @Override
                    public void onReceiveAd() {
                        // After an ad arrives its image gets 4 dp rounded corners and its left
                        // block a 4 dp left margin; both views are looked up by id in the ad
                        // library layout and skipped when absent.
                        super.onReceiveAd();
                        View view = mAdView.findViewById(com.lantalio.ad.R.id.pub_ad_img_btn);
                        if (view != null && view instanceof SimpleDraweeView) {
                            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view;
                            RoundingParams roundingParams = RoundingParams.fromCornersRadius(UIUtil.dip2px(4));
                            simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
                        }

                        View view2 = mAdView.findViewById(com.lantalio.ad.R.id.pub_ad_left_ad_lay);
                        if (view2 != null) {
                            ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(UIUtil.dip2px(4), 0, 0, 0);
                            }
                        }

                        // One-shot: on the first layout with a positive height it measures
                        // visibility and then removes itself. With a 2000 px root, the ad top at
                        // 1700 px and a 200 px bottom entrance, 300 > 200 marks the ad fully
                        // visible.
                        mAdView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if (bottom - top > 0) {
                                    int[] location = ViewUtil.getLocationInOtherView(mAdView, fl_home_page_root);
                                    if (location != null && location.length == 2) {
                                        mAdFullVisible = (fl_home_page_root.getMeasuredHeight() - location[1]) > fl_bottom_entrance.getMeasuredHeight();
                                        if (mAdFullVisible) {
                                            QAVLogManager.upload("HomePage Ad is full visible");
                                        } else {
                                            QAVLogManager.upload("HomePage Ad isn't full visible");
                                        }
                                    }

                                    mAdView.removeOnLayoutChangeListener(this);
                                }
                            }
                        });
                    }

                    @Override
                    public void onClickAd() {
                        if (mAdFullVisible) {
                            QAVLogManager.upload("HomePage fullVisible Ad is clicked");
                        } else {
                            QAVLogManager.upload("HomePage notFullVisible Ad is clicked");
                        }
                    }
                });
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Stops the ad's timer when there is one and hides the container in every case.
     */
    private void stopAd() {
        if (null != mAdView) {
            mAdView.stopTimer();
        }
        ll_advertisement.setVisibility(View.GONE);
    }

    private void initBottomEntrances() {
        mBottomEntrance = new BottomEntranceComponent(this);
        fl_bottom_entrance.addView(mBottomEntrance.getRootView());
    }

    /**
     * Every normal path either publishes UPGRADE_REMIND_FINISHED or opens the upgrade page. The
     * exception path publishes the event as well.
     */
    private void initUpgradeRemindAlert() {
        // An empty json.app.forceUpdate config finishes the upgrade step at once.
        String json = ServerConfigManager.getInstance().getServerConfig("json.app.forceUpdate", "");
        if (TextUtils.isEmpty(json)) {
            EventManager.getInstance().publish("UPGRADE_REMIND_FINISHED");
            return;
        }
        try {
            UpgradeRemindFragment.FragmentInfo fragmentInfo = ConvertUtil.strToObj(json, UpgradeRemindFragment.FragmentInfo.class);
            String vid = GlobalEnv.getInstance().getVid();
            int currentVersionCode;
            try {
                currentVersionCode = Integer.parseInt(vid);
            } catch (Exception e) {
                QLog.e(e);
                // A vid that is not a number falls back to this fixed version code for the
                // comparison below.
                currentVersionCode = 60011145;
            }
            // The reminder applies only when the config is switched on for Android and the current
            // version code is below minVersion.
            if (fragmentInfo != null
                    && fragmentInfo.android != null
                    && fragmentInfo.android.switchOn
                    && currentVersionCode < fragmentInfo.android.minVersion) {
                String lastShowDate = (String) StoreManager.getInstance().get("TRAIN_HOME_SHOW_FORCE_UPDATE", "");
                // With showEveryTime the page opens on every creation; otherwise it opens at most
                // once a day, using the date stored just below.
                boolean showWindow = fragmentInfo.android.showEveryTime || !CalendarUtil.isToday(lastShowDate);
                if (!showWindow) {
                    EventManager.getInstance().publish("UPGRADE_REMIND_FINISHED");
                    return;
                }
                if (!fragmentInfo.android.showEveryTime) {
                    StoreManager.getInstance().put("TRAIN_HOME_SHOW_FORCE_UPDATE", CalendarUtil.getCurrentStrDate());
                }
                // mForceUpgradeFinished stays false until an UPGRADE_REMIND_FINISHED event
                // arrives, so every later promotion step waits while this page is up.
                VDNSDispatcher.openTransparent(mLauncherImpl, "upgradeRemind", fragmentInfo);
            } else {
                EventManager.getInstance().publish("UPGRADE_REMIND_FINISHED");
            }
        } catch (Exception e) {
            QLog.e(e);
            EventManager.getInstance().publish("UPGRADE_REMIND_FINISHED");
        }
    }

    private void initTripCard() {
        mTripCardComponent = new TripCardComponent(this);
        fl_trip_card.addView(mTripCardComponent.getRootView());
    }

    private void initWaitPayCard() {
        mWaitPayNoticeComponent = new WaitPayNoticeComponent(this);
        fl_wait_pay_card.addView(mWaitPayNoticeComponent.getRootView());
    }

    private void initRobbedTicketCountBubble() {
        mRobPayCountBubble = new RobPayCountBubbleComponent(this);
        fl_robbed_ticket_count_bubble.addView(mRobPayCountBubble.getRootView());
    }

    /**
     * Marks the personal-center bubble finished unless its data is set: the config must be
     * present, a passenger must need mobile verification, the bubble must not have shown today,
     * and the parsed model must be switched on with content. Showing stores today's date, so it
     * appears at most once a day.
     */
    private void initPersonalCenterBubble() {
        mPersonalCenterBubble = new PersonalCenterBubbleComponent(this);
        fl_personal_center_bubble.addView(mPersonalCenterBubble.getRootView());
        String json = ServerConfigManager.getInstance().getServerConfig("json.home.mobileVerifyConfig", "");
        String lastShowDate = (String) StoreManager.getInstance().get("PERSONAL_CENTER_BUBBLE_SHOW_DATE", "");
        if (json != null && needShowMobileVerifyTip && !CalendarUtil.isToday(lastShowDate)) {
            try {
                PersonalCenterBubbleComponent.PersonalCenterGuideModel personalModel = ConvertUtil.strToObj(json, PersonalCenterBubbleComponent.PersonalCenterGuideModel.class);
                if (personalModel != null && personalModel.switchOn && !StringUtil.isEmpty(personalModel.content) && !mPersonalCenterBubbleFinished) {
                    StoreManager.getInstance().put("PERSONAL_CENTER_BUBBLE_SHOW_DATE", CalendarUtil.getCurrentStrDate());
                    mPersonalCenterBubble.setData(personalModel);
                } else {
                    mPersonalCenterBubbleFinished = true;
                }
            } catch (Exception e) {
                mPersonalCenterBubbleFinished = true;
                QLog.e("initPersonalCenterBubble = " + e);
            }
        } else {
            mPersonalCenterBubbleFinished = true;
        }
    }

    /**
     * The container's clicks are sent to onClick.
     */
    private void initTrafficInsuranceBenefit() {
        mBenefitComponent = new TrafficInsuranceBenefitComponent(this);
        fl_insurance_benefit.addView(mBenefitComponent.getRootView());
        fl_insurance_benefit.setOnClickListener(this);
    }

    /**
     * Called after almost every state change; the first call records mWillUpdateTime for the
     * performance log.
     */
    private void refreshView() {
        if (mWillUpdateTime == 0) {
            mWillUpdateTime = System.currentTimeMillis();
        }

        refreshBanner();
        refreshHeaderTabEntrances();
        refreshSearchContent();
        refreshBottomEntrances();
        refreshNotice();
        refreshBubbleOrFloatCard();
        refreshSearchHistory();
        refreshInsuranceBenefit();

        // Icon choice: VIP when initTitle allowed it and the first index good has goodsType 505,
        // else the customer-service icon when switch.hide.password.entry is open, else the
        // password-code icon.
        if (isShowVipCard && mIndexGoods.size() != 0 && mIndexGoods.get(0).goodsType == 505) {
            iv_vip.setVisibility(View.VISIBLE);
            iv_code.setVisibility(View.GONE);
            ifv_customer_service.setVisibility(View.GONE);
        } else if (ServerConfigManager.getInstance().isOpen("switch.hide.password.entry")) {
            ifv_customer_service.setVisibility(View.VISIBLE);
            iv_code.setVisibility(View.GONE);
            iv_vip.setVisibility(View.GONE);
        } else {
            iv_code.setVisibility(View.VISIBLE);
            ifv_customer_service.setVisibility(View.GONE);
            iv_vip.setVisibility(View.GONE);
        }

        fl_header_tab.setVisibility(View.VISIBLE);
        v_place_holder.setVisibility(View.GONE);

        // Without header tabs, a placeholder view takes their space and the content gets its own
        // background.
        if (mHideHeaderTab || (mHeaderTabComponent != null && !mHeaderTabComponent.showTabs())) {
            fl_header_tab.setVisibility(View.GONE);
            v_place_holder.setVisibility(View.VISIBLE);
            ll_content.setBackgroundResource(R.drawable.atom_train_home_page_content_bg);
        }
        // The ad container follows useNativeSecondScreen on each refresh, which replaces
        // visibility set earlier by the trip-card paths.
        ll_advertisement.setVisibility(useNativeSecondScreen ? View.VISIBLE : View.GONE);
    }

    /**
     * The rob bubble refreshes first, then the trip and wait-pay cards, matching the flag checks
     * each uses.
     */
    private void refreshBubbleOrFloatCard() {
        refreshRobbedTicketCountBubble();
        refreshTripCard();
        refreshWaitPayCard();
    }

    private void refreshHeaderTabEntrances() {
        BottomEntranceComponent.ComponentInfo info = mHeaderTabComponent.getComponentInfo();
        info = setHeaderTabOrMiddleData(info);
        mHeaderTabComponent.setData(info);
    }

    /**
     * Fills the header tab info from the most recent station pair and the current search date,
     * creating the info when the component has none.
     */
    private BottomEntranceComponent.ComponentInfo setHeaderTabOrMiddleData(BottomEntranceComponent.ComponentInfo info) {
        if (info == null) {
            info = new BottomEntranceComponent.ComponentInfo();
        }
        SearchHistoryManager.S2SHistory lastST =
                SearchHistoryManager.getInstance().getRecentInputTrain();

        info.depCity = lastST.dep.display;
        info.depCityName = lastST.dep.cityName;
        info.arrCity = lastST.arr.display;
        info.arrCityName = lastST.arr.cityName;
        info.depDate = trainS2SSearchData.depDate;
        return info;
    }

    /**
     * Fades the title bar as the banner scrolls away: alpha is the scroll offset over the banner
     * placeholder height minus the title bar height, clamped to 0..1. With a 300 px range, 240 px
     * of scroll gives 0.8, a white bar and dark text when content is taller than the screen; 100
     * px gives 0.33, a transparent bar and white text at full alpha.
     */
    private void refreshTitleBar() {
        int rangeDistance = HomeBannerComponent.getPlaceHolderViewHeight() - rl_title_bar.getMeasuredHeight();
        int scrollViewHeight = ll_content.getMeasuredHeight();
        int statusBarHeight = DisplayUtil.getDisplayStatusBarHeight(this);
        // screenViewHeight is the screen height left under the status and title bars; content
        // shorter than this never switches to the white bar.
        int screenViewHeight = ViewUtil.SCREEN_HEIGHT - statusBarHeight - rl_title_bar.getMeasuredHeight();

        float scrollY = sv_content.getScrollY();
        if (scrollY < 0) {
            scrollY = 0f;
        } else if (scrollY > rangeDistance) {
            scrollY = rangeDistance;
        }
        float alpha = scrollY / rangeDistance;

        // 更新标题、返回按钮以及客服按钮的透明度
        int textColorId;
        if (alpha > 0.5 && scrollViewHeight > screenViewHeight) {
            textColorId = UIUtil.getColor(R.color.atom_train_color_333333);
            rl_title_bar.setBackgroundColor(Color.WHITE);
        } else {
            textColorId = UIUtil.getColor(R.color.atom_train_white_color);
            rl_title_bar.setBackgroundColor(Color.TRANSPARENT);
            alpha = 1;
        }

        tv_title.setTextColor(textColorId);
        ifv_back.setTextColor(textColorId);
        ifv_customer_service.setTextColor(textColorId);

        rl_title_bar.setAlpha(alpha);
        tv_title.setAlpha(alpha);
        ifv_back.setAlpha(alpha);
        ifv_customer_service.setAlpha(alpha);
    }

    /**
     * Keeps the scroll view under the status bar and sizes the banner mask to the banner's
     * placeholder height, which the scroll touch rule reads.
     */
    private void refreshBanner() {
        int statusBarHeight = DisplayUtil.getDisplayStatusBarHeight(getContext());
        ((RelativeLayout.LayoutParams) sv_content.getLayoutParams()).topMargin = statusBarHeight;
        int placeHolderViewHeight = HomeBannerComponent.getPlaceHolderViewHeight();
        ((LinearLayout.LayoutParams) v_banner_mask.getLayoutParams()).height = placeHolderViewHeight;
        mBannerComponent.setData(mPictureData);
    }

    /**
     * Data is posted to the RN second screen only when that screen is in use.
     */
    private void refreshSearchContent() {
        trainS2SSearchData.shouldPostData = !useNativeSecondScreen;
        mS2SSearchComponent.setData(trainS2SSearchData);
    }

    /**
     * History shows only when there are recent entries and the native second screen is in use.
     */
    private void refreshSearchHistory() {
        SearchHistoryComponent.SearchHistoryModel model = mSearchHistoryComponent.getComponentInfo();
        if (model == null) {
            model = new SearchHistoryComponent.SearchHistoryModel();
        }
        ArrayList<SearchHistoryManager.S2SHistory> recentList = SearchHistoryManager.getInstance().getRecentInputTrainSearchHistory();
        model.data = recentList;
        if (model.data.size() != 0 && useNativeSecondScreen) {
            fl_search_history.setVisibility(View.VISIBLE);
            mSearchHistoryComponent.setData(model);
        } else {
            fl_search_history.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the benefit fields into the component model once a benefit has arrived; show follows
     * useNativeSecondScreen.
     */
    private void refreshInsuranceBenefit() {
        if (mBenefitComponent != null) {
            TrafficInsuranceBenefitComponent.BenefitModel model = mBenefitComponent.getComponentInfo();
            if (model == null) {
                model = new TrafficInsuranceBenefitComponent.BenefitModel();
            }

            if (mBenefitModel != null) {
                model.title = mBenefitModel.title;
                model.name = mBenefitModel.name;
                model.label = mBenefitModel.label;
                model.benefitDesc = mBenefitModel.benefitDesc;
                model.count = mBenefitModel.count;
                model.bdSource = mBenefitModel.bdSource;
                model.shareCount = mBenefitModel.shareCount;
                model.indexPop = mBenefitModel.indexPop;
                model.faqType = mBenefitModel.faqType;
                model.insuranceId = mBenefitModel.insuranceId;
                model.show = useNativeSecondScreen;
            }
            mBenefitComponent.setData(model);
        }
    }

    /**
     * A new model is seeded with the recent station pair and search date only when the component
     * has none; later calls just update the red dot and rob tag.
     */
    private void refreshBottomEntrances() {
        if (mBottomEntrance != null) {
            BottomEntranceComponent.ComponentInfo model = mBottomEntrance.getComponentInfo();
            if (model == null) {
                model = new BottomEntranceComponent.ComponentInfo();
                SearchHistoryManager.S2SHistory lastST = SearchHistoryManager.getInstance().getRecentInputTrain();

                model.depCity = lastST.dep.display;
                model.arrCity = lastST.arr.display;
                model.depDate = trainS2SSearchData.depDate;
            }
            model.showRedPackageDot = mWelfareFragmentShown;
            model.showRobTag = mRobTicketCountBubbleFinished && mPersonalCenterBubbleFinished && mTripInfosCardFinished;
            mBottomEntrance.setData(model);
        }
    }

    private void refreshNotice() {
        if (mNoticeComponent != null) {
            if (mNoticeModel == null) {
                mNoticeModel = new NoticeComponent.NoticeModel();
            }
            mNoticeComponent.setData(mNoticeModel);
        }
    }

    /**
     * The card shows only when the reply asked for it and both bubbles are finished.
     */
    private void refreshTripCard() {
        if (mTripCardComponent != null) {
            TripCardComponent.TripModel model = mTripCardComponent.getComponentInfo();
            if (model == null) {
                model = new TripCardComponent.TripModel();
            }

            if (mTripModel != null) {
                model.isShow = mTripModel.isShow && mRobTicketCountBubbleFinished && mPersonalCenterBubbleFinished;
                model.contentStr = mTripModel.contentStr;
                model.trafficMasterOrderNo = mTripModel.trafficMasterOrderNo;
                model.currentOrderInfo = mTripModel.currentOrderInfo;
            }
            mTripCardComponent.setData(model);
        }
    }

    /**
     * Returns early when the component's model already equals mWaitPayTripModel; otherwise the
     * card shows only when both bubbles are finished.
     */
    private void refreshWaitPayCard() {
        if (mWaitPayNoticeComponent != null) {
            WaitPayNoticeComponent.WaitPayTripModel model = mWaitPayNoticeComponent.getComponentInfo();
            if (model == null) {
                model = new WaitPayNoticeComponent.WaitPayTripModel();
            }

            if (mWaitPayTripModel != null) {
                if (model.equals(mWaitPayTripModel))
                    return;
                model.isShow = mWaitPayTripModel.isShow && mRobTicketCountBubbleFinished && mPersonalCenterBubbleFinished;
                model.trainNo = mWaitPayTripModel.trainNo;
                model.seat = mWaitPayTripModel.seat;
                model.status = mWaitPayTripModel.status;
                model.deadLineTime = mWaitPayTripModel.deadLineTime;
                model.tip = mWaitPayTripModel.tip;
                model.num = mWaitPayTripModel.num;
                model.iconType = mWaitPayTripModel.iconType;
                model.orderNo = mWaitPayTripModel.orderNo;
                model.contactPhone = mWaitPayTripModel.contactPhone;
                model.isRobOrder = mWaitPayTripModel.isRobOrder;
            }
            mWaitPayNoticeComponent.setData(model);
        }
    }

    /**
     * Shows the rob-pay count once: data must have arrived, the bubble must not be finished, the
     * personal bubble and trip infos must be finished, and the bubble must still be empty.
     */
    private void refreshRobbedTicketCountBubble() {
        if (mTrainToastData != null
                && mRobPayCountBubble != null
                && !mRobTicketCountBubbleFinished
                && mPersonalCenterBubbleFinished
                && mTripInfosCardFinished
                && TextUtils.isEmpty(mRobPayCountBubble.getComponentInfo())) {
            // 抢到票未支付
            WatcherManager.sendMonitor("TrainHomeView_Show_RobPayCountToast");
            mRobPayCountBubble.setData(mTrainToastData.robPayCount + "");
        }
    }

    /**
     * Upgrade checks run only in the small-app build.
     */
    private void judgeUpdate() {
        if (VersionManager.getInstance().isSmallApp()) {
            // 查询应用是否需要更新
            UpgradeManager.getInstance().check(this);
        }
    }

    /**
     * Called from onResume at most every two minutes. The rob subscription is pulled first, then
     * server config reloads; its completion marks the config step done, retries the new-user and
     * silence-user steps and then runs the QP download check.
     */
    private void preloadConfig() {
        QLog.e("train main start preloadConfig ...");
        BuildController.useDebugHttp();
        pullRobSubscribeOrder();
        // 提前加载服务端配置信息
        RailwayApp.getInstance().preloadConfig(new ServerConfigManager.OnCompletionListener() {
            @Override
            public void onCompletion() {
                mServerConfigReqCompleted = true;
                showNewUserWelfarePromotion();
                showSilenceUserPrivilege();
                String jsonqp = ServerConfigManager.getInstance().getServerConfig("json.qp.forceUpdate");
                QLog.e("forceUpdate:" + jsonqp);
                ManufacturerCooperationManager.getInstance().updateManufacturerAppInfoList();
                QpDownloadManager.getInstance().checkupdate(TrainMainActivity.this, jsonqp);
            }
        });
    }

    private void pullRobSubscribeOrder() {
        RobSubscribeProtocol protocol = new RobSubscribeProtocol();
        protocol.request(null, new ProtocolCallback<RobSubscribeProtocol>() {
            @Override
            public void onSuccess(RobSubscribeProtocol response) {
                RobSubscribeProtocol.Result.RobSubscribeData data = response.getResult().data;
                // Opens the subscribe page only when the reply has a jumpUrl and the page is
                // resumed; otherwise the reply is dropped.
                if (TextUtils.isEmpty(data.jumpUrl)) {
                    return;
                }
                if (!mIsResume) {
                    QLog.e("home2 not show");
                    return;
                }
                SubscribeRobFragment.FragmentInfo info = new SubscribeRobFragment.FragmentInfo();
                info.data = data;
                VDNSDispatcher.openTransparent(new LauncherPageForResultImp(TrainMainActivity.this), "subscribeRob", info);
            }

            @Override
            public void onError(RobSubscribeProtocol response) {
            }
        });
    }

    /**
     * Fires every startup request at once; their callbacks arrive in any order, which is why the
     * promotion steps wait on flags rather than on call order.
     */
    private void startRequest() {
        requestBanner();
        requestTip();
        requestAllPasswords();
        validateNewTrainUser();
        requestMarketPromotion();
        requestAdvances();
        requestCityName();
        requestTrainToasts();
        requestTripInfos();
        requestGoodsBenefit();
        LocationManager.getInstance().startLocation();
    }

    /**
     * Skipped for directScheme launches, leaving mAllPasswordData null so the password step does
     * not start. Any failure, non-zero status or empty code list stores an empty data object, and
     * onEnd runs the password step in every case.
     */
    private void requestAllPasswords() {
        if (!TextUtils.isEmpty(mPageInfo.directScheme)) {
            return;
        }
        FetchAllPasswordsProtocol protocol = new FetchAllPasswordsProtocol();
        protocol.request(this, new ProtocolCallback<FetchAllPasswordsProtocol>() {
            @Override
            public void onSuccess(FetchAllPasswordsProtocol response) {
                FetchAllPasswordsProtocol.Result.FetchAllPasswordsData data = response.getResult().data;
                if (data == null || data.status != 0 || ArrayUtil.isEmpty(data.watchwordCodes)) {
                    data = new FetchAllPasswordsProtocol.Result.FetchAllPasswordsData();
                }
                mAllPasswordData = data;
            }

            @Override
            public void onError(FetchAllPasswordsProtocol response) {
                mAllPasswordData = new FetchAllPasswordsProtocol.Result.FetchAllPasswordsData();
            }

            @Override
            public void onEnd(FetchAllPasswordsProtocol response) {
                super.onEnd(response);
                showPasswordCampaignPromotion();
            }
        });
    }

    /**
     * True while the page was launched to forward a scheme or is not in the foreground; every
     * pop-up step checks it first.
     */
    private boolean shouldInterceptPromotion() {
        return !TextUtils.isEmpty(mPageInfo.directScheme)
                || !mIsResume;
    }

    /**
     * mIsLoginAndShare is set by the silence-user step: in that case the password step is marked
     * done and the silence step reopened, otherwise the password step is reopened. After fastLogin
     * returns for request code 17, a valid login verifies the password and a failed one reruns the
     * chain.
     */
    private void loginForPasswordCampaign(final String password) {
        if (mIsLoginAndShare) {
            mPasswordPromotionFinished = true;
            mSilenceUserPromotionFinished = false;
        } else {
            mPasswordPromotionFinished = false;
        }
        VDNSDispatcher.open(getLauncherImpl(), "fastLogin", "", 17, new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // mIsLoginInGetRights and mIsOldUserHideModal take opposite values from
                // mIsLoginAndShare before the verify reply reads them.
                if (UCUtils.getInstance().userValidate()) {
                    mIsLoginInGetRights = mIsLoginAndShare;
                    mIsOldUserHideModal = !mIsLoginAndShare;
                    doVerifyPasswordRequest(password);
                } else {
                    updatePromotions();
                }
            }
        });
    }

    /**
     * Password step: runs when the code list has arrived, nothing intercepts, the upgrade step is
     * done and this one is not. Each exit without a usable match publishes
     * PASSWORD_PROMOTION_FINISHED; a match goes to doVerifyPasswordRequest, whose reply either
     * publishes it or opens the campaign page.
     */
    private void showPasswordCampaignPromotion() {
        if (mAllPasswordData == null
                || shouldInterceptPromotion()
                || !mForceUpgradeFinished
                || mPasswordPromotionFinished) {
            return;
        }
        String clipContent;
        // sPrivilegeWord takes priority over the clipboard and is cleared after one use.
        if (TextUtils.isEmpty(sPrivilegeWord)) {
            clipContent = getLastClipContent();
        } else {
            clipContent = sPrivilegeWord;
        }
        sPrivilegeWord = "";
        if (TextUtils.isEmpty(clipContent) || ArrayUtil.isEmpty(mAllPasswordData.watchwordCodes)) {
            EventManager.getInstance().publish("PASSWORD_PROMOTION_FINISHED");
            return;
        }

        String matchedCode = "";
        final List<String> allCodes = mAllPasswordData.watchwordCodes;
        // The first code, in list order, found inside the text wins; for example text "go ABC now"
        // matches code "ABC".
        for (String watchWordCode : allCodes) {
            if (clipContent.contains(watchWordCode)) {
                matchedCode = watchWordCode;
                break;
            }
        }
        if (TextUtils.isEmpty(matchedCode)) {
            EventManager.getInstance().publish("PASSWORD_PROMOTION_FINISHED");
            return;
        }
        // With showon 0 a code is skipped when the logged-in user's record already has it, or,
        // when not logged in, when it was shown 3 or more times or is the last code shown in this
        // process.
        if (mPageInfo.showon == 0) {
            String username = UCUtils.getInstance().getUsername();
            HashMap<String, Integer> unloggedHashMap = (HashMap<String, Integer>) StoreManager.getInstance().get("UNLOGGED_PASSWORD_CAMPAIGN_PROMOTION_RECORD", new HashMap<String, Integer>());
            if (!TextUtils.isEmpty(username)) {
                HashMap<String, List<String>> promotionRecord = (HashMap<String, List<String>>) StoreManager.getInstance().get("PASSWORD_CAMPAIGN_PROMOTION_RECORD", new HashMap<String, List<String>>());
                List<String> promotionRecordList = promotionRecord.get(username);
                if (!ArrayUtil.isEmpty(promotionRecordList) && promotionRecordList.contains(matchedCode)) {
                    EventManager.getInstance().publish("PASSWORD_PROMOTION_FINISHED");
                    return;
                }
            } else {
                if ((!ArrayUtil.isEmpty(unloggedHashMap) && unloggedHashMap.containsKey(matchedCode) && unloggedHashMap.get(matchedCode) >= 3)
                        || matchedCode.equals(TrainMainActivity.sUnLoggedPromotedPassword)) {
                    EventManager.getInstance().publish("PASSWORD_PROMOTION_FINISHED");
                    return;
                }
            }
        }
        doVerifyPasswordRequest(matchedCode);

    }

    /**
     * Verifies a password with the server, with type "0" when not logged in, "1" when logged in
     * and "2" when logged in after a share. A reply that opens the campaign page first records the
     * code: in a list per username, or as a show count when not logged in.
     */
    private void doVerifyPasswordRequest(final String watchwordCode) {
        mPageInfo.showon = 0;
        final String curUsername = UCUtils.getInstance().getUsername();
        VerifyPasswordAndNewUserProtocol protocol = new VerifyPasswordAndNewUserProtocol();
        protocol.getParam().watchwordCode = watchwordCode;
        protocol.getParam().type = UCUtils.getInstance().userValidate() ? (mIsShareDone? "2" : "1") : "0";
        protocol.request(this, new ProtocolCallback<VerifyPasswordAndNewUserProtocol>() {
            @Override
            public void onSuccess(VerifyPasswordAndNewUserProtocol response) {
                VerifyPasswordAndNewUserProtocol.Result.VerifyPasswordData data = response.getResult().data;
                if (data == null) {
                    EventManager.getInstance().publish("PASSWORD_PROMOTION_FINISHED");
                    return;
                }
                int status = data.status;
                // Data passes when status is 0 with custom rights, or when validStatus() holds;
                // anything else finishes the step.
                if ((status != 0 || ArrayUtil.isEmpty(data.customRights)) && !data.validStatus()) {
                    EventManager.getInstance().publish("PASSWORD_PROMOTION_FINISHED");
                    return;
                }

                // In the share flow, a user already logged in at start whose reply has userType 2
                // gets no page.
                if (mIsLoginAndShare && mIsOldUserHideModal && data.userType == 2) {
                    EventManager.getInstance().publish("PASSWORD_PROMOTION_FINISHED");
                    return;
                }

                // After a share, the reply's userType is replaced by the type saved from the share
                // event.
                if (mIsShareDone) {
                    data.userType = mBeforeUserType;
                }

                PasswordCampaignFragment.FragmentInfo info = new PasswordCampaignFragment.FragmentInfo();
                String password = response.getParam().watchwordCode;
                info.verifyResultCode = status;
                info.verifyPasswordData = data;
                info.password = password;
                info.dep = trainS2SSearchData.depCity;
                info.arr = trainS2SSearchData.arrCity;
                info.date = trainS2SSearchData.depDate;
                info.isLoginAndShare = mIsLoginAndShare;
                info.isLoginInGetRights = mIsLoginInGetRights;
                info.isShareDone = mIsShareDone;
                if (mBottomEntrance != null) {
                    // The bottom entrance's personal-center width and height travel in the page
                    // info.
                    int[] bottomSize = mBottomEntrance.getPersonalCenterCenterSize();
                    info.personalCenterWidth = bottomSize[0];
                    info.personalCenterHeight = bottomSize[1];
                }

                if (!TextUtils.isEmpty(curUsername)) {
                    HashMap<String, List<String>> promoteRecordMap = (HashMap<String, List<String>>) StoreManager.getInstance().get("PASSWORD_CAMPAIGN_PROMOTION_RECORD", new HashMap<String, List<String>>());
                    List<String> promoteRecordList = promoteRecordMap.get(curUsername);
                    if (promoteRecordList == null) {
                        promoteRecordList = new ArrayList<String>();
                    }
                    promoteRecordList.add(password);
                    promoteRecordMap.put(curUsername, promoteRecordList);
                    StoreManager.getInstance().put("PASSWORD_CAMPAIGN_PROMOTION_RECORD", promoteRecordMap);
                } else {
                    // Counts shows per code for users not logged in: a first show stores 1 and a
                    // third stores 3, after which showPasswordCampaignPromotion skips that code.
                    HashMap<String, Integer> unloggedPromoteRecordMap = (HashMap<String, Integer>) StoreManager.getInstance().get("UNLOGGED_PASSWORD_CAMPAIGN_PROMOTION_RECORD", new HashMap<String, Integer>());
                    int promoteTime;
                    if (unloggedPromoteRecordMap.containsKey(password)) {
                        promoteTime = unloggedPromoteRecordMap.get(password);
                    } else {
                        promoteTime = 0;
                    }
                    promoteTime++;
                    // Also kept in memory, so the not-logged-in check skips this code next time
                    // even before the count reaches 3.
                    TrainMainActivity.sUnLoggedPromotedPassword = password;
                    unloggedPromoteRecordMap.put(password, promoteTime);
                    StoreManager.getInstance().put("UNLOGGED_PASSWORD_CAMPAIGN_PROMOTION_RECORD", unloggedPromoteRecordMap);
                }
                VDNSDispatcher.openTransparent(new LauncherPageForResultImp(TrainMainActivity.this), "passwordCampaign", info);

            }

            @Override
            public void onError(VerifyPasswordAndNewUserProtocol response) {
                EventManager.getInstance().publish("PASSWORD_PROMOTION_FINISHED");
            }
        });
    }

    /**
     * A successful reply is logged as a TA network event with its trainNewUser flag; an error
     * stores an empty object so the new-user step can finish, and onEnd retries that step either
     * way.
     */
    private void validateNewTrainUser() {
        ValidateNewTrainUserProtocol protocol = new ValidateNewTrainUserProtocol();
        protocol.request(this, new ProtocolCallback<ValidateNewTrainUserProtocol>() {
            @Override
            public void onSuccess(ValidateNewTrainUserProtocol response) {
                mValidateNewUserData = response.getResult().data;
                HashMap<String, Object> extraParam = new HashMap<>();
                extraParam.put("isNewTrainUser", mValidateNewUserData.trainNewUser);
                TAEventHandler.handleTAEvent("network", ProtocolMap.VALIDATE_TRAIN_NEW_USER.getDesc(),
                        ProtocolMap.VALIDATE_TRAIN_NEW_USER.getDesc(), "Train", extraParam);
            }

            @Override
            public void onError(ValidateNewTrainUserProtocol response) {
                mValidateNewUserData = new ValidateNewTrainUserProtocol.Result.ValidateNewTrainUserData();
            }

            @Override
            public void onEnd(ValidateNewTrainUserProtocol response) {
                super.onEnd(response);
                showNewUserWelfarePromotion();
            }
        });
    }

    /**
     * Silence-user step: skipped while sPrivilegeWord is pending and after a share. It waits on
     * interception, upgrade, password, market and server config; outside its A/B plan it just
     * marks itself done.
     */
    private void showSilenceUserPrivilege() {
        if (!TextUtils.isEmpty(sPrivilegeWord)) {
            return;
        }
        if (!shouldInterceptPromotion()
                && mForceUpgradeFinished
                && mPasswordPromotionFinished
                && mMarketPromotionFinished
                && mServerConfigReqCompleted
                && !mSilenceUserPromotionFinished
                && !mIsShareDone) {
            if (!ABTestManager.getInstance().isPlanB("200723_cr_cp_tcwdl")) {
                mSilenceUserPromotionFinished = true;
            } else {
                String lastShownDate = (String) StoreManager.getInstance().get("TRAIN_HOME_SILENCE_USER_LAST_SHOWN_DATE", "");
                boolean isMoreAWeek = false;
                if (!StringUtil.isEmpty(lastShownDate)) {
                    // Shows again once the configured number of days (default 7) has passed since
                    // the stored date; with 7 days and a last show on the 10th, future is the
                    // 17th, and a compareTo result above -1 counts as due.
                    String future = CalendarUtil.getAfterDate(lastShownDate, ServerConfigManager.getInstance().getIntConfig("number.afterDay.privilegeCode", 7));
                    isMoreAWeek = CalendarUtil.compareTo(CalendarUtil.getCurrentStrDate(), future) > -1;
                }
                if (StringUtil.isEmpty(lastShownDate) || isMoreAWeek) {
                    mSilenceUserPromotionFinished = true;
                    String serverConfigPassword = ServerConfigManager.getInstance().getServerConfig("desc.homeUser.privilegeCode");
                    // An empty privilegeCode config falls back to the fixed code below.
                    if (StringUtil.isEmpty(serverConfigPassword)) {
                        serverConfigPassword = "hppopus"; // 此处填入口令兜底
                    }
                    doVerifyPasswordRequest(serverConfigPassword);
                    StoreManager.getInstance().put("TRAIN_HOME_SILENCE_USER_LAST_SHOWN_DATE", CalendarUtil.getCurrentStrDate());
                    // Set after the request is sent; loginForPasswordCampaign and the verify reply
                    // read it later.
                    mIsLoginAndShare = true;
                }
            }
        }
    }

    /**
     * Market step request: skipped for directScheme launches, and when the promotion already
     * showed today the step finishes without a request. A non-zero result or an error also
     * finishes it; otherwise the data is kept and the show method tried.
     */
    private void requestMarketPromotion() {
        if (!TextUtils.isEmpty(mPageInfo.directScheme)) {
            return;
        }
        String lastEnterDate = (String) StoreManager.getInstance().get(
                "PREV_OFFLINE_PROMOTION_SHOW_DATE", "");
        boolean showOfflinePromotion = !CalendarUtil.isToday(lastEnterDate);
        if (!showOfflinePromotion) {
            EventManager.getInstance().publish("MARKET_PROMOTION_FINISHED");
            return;
        }
        OfflinePromotionProtocol protocol = new OfflinePromotionProtocol();
        protocol.request(this, new ProtocolCallback<OfflinePromotionProtocol>() {
            @Override
            public void onSuccess(OfflinePromotionProtocol response) {
                if (response.getResultCode() == 0) {
                    mMarketPromotionData = response.getResult().data;
                    showMarketTemplatePromotion();
                } else {
                    EventManager.getInstance().publish("MARKET_PROMOTION_FINISHED");
                }
            }

            @Override
            public void onError(OfflinePromotionProtocol response) {
                EventManager.getInstance().publish("MARKET_PROMOTION_FINISHED");
            }
        });
    }

    /**
     * Advances step request: a stored date of today finishes the step without a request, an error
     * finishes it too, and success keeps the data and tries the show method.
     */
    private void requestAdvances() {
        boolean shown = CalendarUtil.isToday((String) StoreManager.getInstance().get("ADVANCES_PROMOTION_SHOW", ""));
        if (shown) {
            EventManager.getInstance().publish("ADVANCES_PROMOTION_FINISHED");
            return;
        }
        AdvancesPromotionProtocol protocol = new AdvancesPromotionProtocol();
        protocol.request(this, new ProtocolCallback<AdvancesPromotionProtocol>() {
            @Override
            public void onSuccess(AdvancesPromotionProtocol response) {
                mAdvancesPromotionData = response.getResult().data;
                showAdvancesPromotion();
            }

            @Override
            public void onError(AdvancesPromotionProtocol response) {
                EventManager.getInstance().publish("ADVANCES_PROMOTION_FINISHED");
            }
        });
    }

    /**
     * The server is asked only when either recent station lacks a city name; status 0 fills both
     * names, and the pair is saved again whether the call succeeds or fails.
     */
    private void requestCityName() {
        // 获取最近输入车站所在的城市
        TrainStationToPlaneCityProtocol protocol = new TrainStationToPlaneCityProtocol();
        SearchHistoryManager.S2SHistory lastST = SearchHistoryManager.getInstance().getRecentInputTrain();
        if (StringUtil.isEmpty(lastST.dep.cityName) || StringUtil.isEmpty(lastST.arr.cityName)) {
            protocol.getParam().dptStation = lastST.dep.display;
            protocol.getParam().arrStation = lastST.arr.display;
            protocol.request(null, new ProtocolCallback<TrainStationToPlaneCityProtocol>() {
                @Override
                public void onSuccess(TrainStationToPlaneCityProtocol response) {
                    TrainStationToPlaneCityProtocol.Result.TrainStationToPlaneCityData data = response.getResult().data;
                    if (data.status == 0) {
                        lastST.dep.cityName = data.dptCity;
                        lastST.arr.cityName = data.arrCity;
                    }
                    SaveDateUtils.saveRecentInputTrain(lastST.dep, lastST.arr);
                }

                @Override
                public void onError(TrainStationToPlaneCityProtocol response) {
                    SaveDateUtils.saveRecentInputTrain(lastST.dep, lastST.arr);
                }
            });
        }
    }

    /**
     * Success replaces both the banner and index goods lists and refreshes; a cache hit refreshes
     * from the cached data. Errors keep the current lists.
     */
    private void requestBanner() {
        TrainBannerProtocol protocol = new TrainBannerProtocol();
        protocol.setCacheMode(2);
        protocol.getParam().iversion = "1.1";
        protocol.request(this, new ProtocolCallback<TrainBannerProtocol>() {
            @Override
            public void onSuccess(TrainBannerProtocol protocol) {
                if (protocol.getResultCode() == 0) {
                    mPictureData.clear();
                    mIndexGoods.clear();
                    mPictureData.addAll(protocol.getResult().data.banners);
                    mIndexGoods.addAll(protocol.getResult().data.indexGoods);
                    refreshView();
                }
            }

            @Override
            public void onCacheHit(TrainBannerProtocol protocol) {
                if (protocol.getResultCode() == 0) {
                    mPictureData.clear();
                    mPictureData.addAll(protocol.getResult().data.banners);
                    mIndexGoods.addAll(protocol.getResult().data.indexGoods);
                    refreshView();
                }
            }

            @Override
            public void onError(TrainBannerProtocol protocol) {

            }
        });
    }

    /**
     * The rob-pay bubble is tried at most once a day: the date is stored before the request, so a
     * second start on the same day goes straight to finished, as does a closed switch. Only a
     * status-0 reply keeps data for the bubble; onEnd refreshes in every case.
     */
    private void requestTrainToasts() {
        String robPayCountRecord = (String) StoreManager.getInstance().get("ROBBED_TICKET_COUNT_BUBBLE_SHOW_DATE", "");
        if (CalendarUtil.isToday(robPayCountRecord) || ServerConfigManager.getInstance().isClose("switch.homeRobPayCountBubble")) {
            mRobTicketCountBubbleFinished = true;
            refreshView();
        } else {
            StoreManager.getInstance().put("ROBBED_TICKET_COUNT_BUBBLE_SHOW_DATE", CalendarUtil.getCurrentStrDate());
            TrainToastProtocol protocol = new TrainToastProtocol();
            protocol.request(this, new ProtocolCallback<TrainToastProtocol>() {
                @Override
                public void onSuccess(TrainToastProtocol response) {
                    if (response.getResult().data.status == 0) {
                        mTrainToastData = response.getResult().data;
                    } else {
                        mRobTicketCountBubbleFinished = true;
                    }
                }

                @Override
                public void onError(TrainToastProtocol response) {
                    mRobTicketCountBubbleFinished = true;
                }

                @Override
                public void onEnd(TrainToastProtocol response) {
                    super.onEnd(response);
                    refreshView();
                }
            });
        }
    }

    /**
     * Chooses at most one card: a joint trip card unless its master order was closed, else a
     * wait-pay order card, else a wait-pay rob order card when its switch is open; with none, the
     * ad returns and the step finishes.
     */
    private void requestTripInfos() {
        mTripInfosCardFinished = false;
        UserTripInfoProtocol protocol = new UserTripInfoProtocol();
        protocol.getParam().username = UCUtils.getInstance().getUsername();
        protocol.getParam().tripInfoType = 1;
        protocol.request(this, new ProtocolCallback<UserTripInfoProtocol>() {
            @Override
            public void onError(UserTripInfoProtocol response) {
                mTripInfosCardFinished = true;
            }

            @Override
            public void onSuccess(UserTripInfoProtocol response) {
                if (response.getResultCode() == 0) {
                    mJointTrafficInfos = response.getResult().data.jointTrafficInfos;
                    mWaitPayOrderInfo = response.getResult().data.waitPayOrderInfo;
                    mWaitPayRobOrderInfo = response.getResult().data.waitPayRobOrderInfo;
                    int shownCount = 5;
                    // A reply that arrives while the page is paused keeps the order data but
                    // builds no card.
                    if(!mIsResume){
                        QLog.e("home not show");
                        return;
                    }
                    // The daily limit comes from number.waitPay.shownCount, default 5; a
                    // non-numeric value keeps 5.
                    String shownCountString = ServerConfigManager.getInstance().getServerConfig("number.waitPay.shownCount");
                    if(TextUtils.isEmpty(shownCountString)){
                        shownCountString = "5";
                    }
                    try {
                        shownCount = Integer.valueOf(shownCountString);
                    } catch (Exception e){}
                    // The stored map holds the date and count of wait-pay card shows; a different
                    // date restarts the count at 0.
                    todayShowCountMap = (HashMap) StoreManager.getInstance().get("TRAIN_HOME_THIS_ORDER_TODAY_SHOWN_COUNT", todayShowCountMap);
                    int todayShowCount;
                    if (!todayShowCountMap.isEmpty() && todayShowCountMap.get("currentStrDate").equals(CalendarUtil.getCurrentStrDate())) {
                        todayShowCount = (Integer) todayShowCountMap.get("todayShowCount");
                    } else {
                        todayShowCount = 0;
                    }
                    // The count goes up only while within the limit and is then compared again:
                    // with a limit of 5, a stored 4 becomes 5 and shows, while a stored 5 becomes
                    // 6 and does not, so the card shows at most 5 times a day.
                    if (todayShowCount <= shownCount) {
                        todayShowCount++;
                    }
                    String closeTripCardOrderNo = (String) StoreManager.getInstance().get("TRAIN_HOME_HAS_CLOSED_TRIP_CARD", "");
                    String waitPayOrderNo = (String) StoreManager.getInstance().get("TRAIN_HOME_THIS_ORDER_HAS_SHOWN", "");
                    long currentTime = CalendarUtil.getCurrentTime();

                    // The trip card uses the first joint trip and its first order leg; it is
                    // skipped when that master order number matches the one stored as closed.
                    if (!ArrayUtil.isEmpty(mJointTrafficInfos) && !closeTripCardOrderNo.equals(mJointTrafficInfos.get(0).trafficMasterOrderNo)) {
                        mTripModel = new TripCardComponent.TripModel();
                        UserTripInfoProtocol.Result.OrderTrafficInfo orderInfo = mJointTrafficInfos.get(0).orderTrafficInfos.get(0);
                        mTripModel.isShow = true;
                        mTripModel.contentStr = "联程行程：" + orderInfo.from + " - " + orderInfo.to;
                        mTripModel.currentOrderInfo = orderInfo;
                        mTripModel.trafficMasterOrderNo = mJointTrafficInfos.get(0).trafficMasterOrderNo;
                        ll_advertisement.setVisibility(View.GONE);
                        refreshView();
                    } else if (mWaitPayOrderInfo != null && !StringUtil.isEmpty(mWaitPayOrderInfo.orderNo) && todayShowCount <= shownCount && !waitPayOrderNo.equals(mWaitPayOrderInfo.orderNo)) {
                        mWaitPayTripModel = new WaitPayNoticeComponent.WaitPayTripModel();
                        mWaitPayTripModel.isShow = true;
                        mWaitPayTripModel.trainNo = mWaitPayOrderInfo.trainNo;
                        mWaitPayTripModel.seat = mWaitPayOrderInfo.seat;
                        mWaitPayTripModel.status = mWaitPayOrderInfo.status;
                        mWaitPayTripModel.iconType = mWaitPayOrderInfo.icon;
                        // For normal orders the countdown starts only when at most 15 minutes
                        // (900000 ms) remain: 600000 ms left is formatted as is, while 20 minutes
                        // or an expired deadline is formatted as 0.
                        if(mWaitPayOrderInfo.deadLineTime - currentTime <= 15 * 60 * 1000 && mWaitPayOrderInfo.deadLineTime - currentTime > 0L){
                            mWaitPayTripModel.deadLineTime = CalendarUtil.millisecondFormatMinuteAndSecond(mWaitPayOrderInfo.deadLineTime - currentTime);
                        } else {
                            mWaitPayTripModel.deadLineTime = CalendarUtil.millisecondFormatMinuteAndSecond(0L);
                        }
                        mWaitPayTripModel.tip = mWaitPayOrderInfo.tip;
                        mWaitPayTripModel.num = mWaitPayOrderInfo.num;
                        mWaitPayTripModel.orderNo = mWaitPayOrderInfo.orderNo;
                        mWaitPayTripModel.contactPhone = mWaitPayOrderInfo.contactPhone;
                        ll_advertisement.setVisibility(View.GONE);
                        startCountdown();

                        // The count is saved with today's date only when a wait-pay card actually
                        // shows.
                        todayShowCountMap.put("currentStrDate", CalendarUtil.getCurrentStrDate());
                        todayShowCountMap.put("todayShowCount", todayShowCount);
                        StoreManager.getInstance().put("TRAIN_HOME_THIS_ORDER_TODAY_SHOWN_COUNT", todayShowCountMap);
                        refreshView();
                    } else if (mWaitPayRobOrderInfo != null && !StringUtil.isEmpty(mWaitPayRobOrderInfo.orderNo) && todayShowCount <= shownCount && !waitPayOrderNo.equals(mWaitPayRobOrderInfo.orderNo) && ServerConfigManager.getInstance().isOpen("switch.home.showWaitPayRobOrderCard")) {
                        mWaitPayTripModel = new WaitPayNoticeComponent.WaitPayTripModel();
                        mWaitPayTripModel.isShow = true;
                        mWaitPayTripModel.isRobOrder = true;
                        mWaitPayTripModel.trainNo = mWaitPayRobOrderInfo.trainNo;
                        mWaitPayTripModel.status = mWaitPayRobOrderInfo.status;
                        // Rob orders show any positive remaining time, with no 15-minute cap.
                        if(mWaitPayRobOrderInfo.deadLineTime - currentTime > 0L){
                            mWaitPayTripModel.deadLineTime = CalendarUtil.millisecondFormatMinuteAndSecond(mWaitPayRobOrderInfo.deadLineTime - currentTime);
                        } else {
                            mWaitPayTripModel.deadLineTime = CalendarUtil.millisecondFormatMinuteAndSecond(0L);
                        }
                        mWaitPayTripModel.tip = mWaitPayRobOrderInfo.tip;
                        mWaitPayTripModel.num = mWaitPayRobOrderInfo.num;
                        mWaitPayTripModel.orderNo = mWaitPayRobOrderInfo.orderNo;
                        mWaitPayTripModel.contactPhone = mWaitPayRobOrderInfo.contactPhone;
                        ll_advertisement.setVisibility(View.GONE);
                        startCountdown();

                        todayShowCountMap.put("currentStrDate", CalendarUtil.getCurrentStrDate());
                        todayShowCountMap.put("todayShowCount", todayShowCount);
                        StoreManager.getInstance().put("TRAIN_HOME_THIS_ORDER_TODAY_SHOWN_COUNT", todayShowCountMap);
                        refreshView();
                    } else {
                        // No card applies: the ad returns and the trip step is finished, which
                        // unblocks the rob bubble and rob tag.
                        QLog.d("requestTripInfos","hide self");
                        ll_advertisement.setVisibility(View.VISIBLE);
                        mTripInfosCardFinished = true;
                        refreshView();
                    }
                }
            }
        });
    }

    /**
     * Only asked when the t_sino_rn package is above version 167. The benefit data updates the
     * card on every success; the free-insurance modal opens only when indexPop is set and every
     * promotion step before it is finished.
     */
    private void requestGoodsBenefit() {
        if (TrainRNLauncher.getRNQpVersion("t_sino_rn") > 167) {
            GoodsIndexBenefitProtocol protocol = new GoodsIndexBenefitProtocol();
            protocol.getParam().source = 0;
            protocol.request(this, new ProtocolCallback<GoodsIndexBenefitProtocol>() {
                @Override
                public void onSuccess(GoodsIndexBenefitProtocol response) {
                    if (response.getResultCode() == 0) {
                        GoodsIndexBenefitProtocol.Result.TrafficInsuranceBenefit insuranceBenefit =
                                response.getResult().data.trafficInsuranceBenefit;

                        boolean isPromoting = false;
                        while (true) {
                            if (shouldInterceptPromotion()) break;
                            if (!mForceUpgradeFinished) break;
                            if (!mPasswordPromotionFinished) break;
                            if (!mMarketPromotionFinished) break;
                            if (!mSilenceUserPromotionFinished) break;
                            if (!mNewUserPromotionFinished) break;
                            if (!mAdvancesPromotionFinished) break;
                            if (!mServerConfigReqCompleted) break;
                            isPromoting = true;
                            break;
                        }
                        if (insuranceBenefit.indexPop && isPromoting) {
                            // The benefit object is serialised to JSON and URL-encoded into the
                            // scheme's trafficInsuranceBenefit parameter.
                            String scheme = VDNSDispatcher.PHONE_SCHEME + "railway/transparentPage?pageName=FreeInsuranceModal&hybridId=t_sino_rn&isModalStyle=true&animateKey=0&trafficInsuranceBenefit=" + Uri.encode(String.valueOf(ConvertUtil.objToJson(insuranceBenefit))) + "&source=0";
                            SchemeDispatcher.sendScheme(getHostActivity(), scheme);
                        }

                        mBenefitModel = new TrafficInsuranceBenefitComponent.BenefitModel();
                        mBenefitModel.title = insuranceBenefit.title;
                        mBenefitModel.name = insuranceBenefit.name;
                        mBenefitModel.label = insuranceBenefit.label;
                        mBenefitModel.benefitDesc = insuranceBenefit.benefitDesc;
                        mBenefitModel.count = insuranceBenefit.count;
                        mBenefitModel.bdSource = insuranceBenefit.bdSource;
                        mBenefitModel.shareCount = insuranceBenefit.shareCount;
                        mBenefitModel.indexPop = insuranceBenefit.indexPop;
                        mBenefitModel.faqType = insuranceBenefit.faqType;
                        mBenefitModel.insuranceId = insuranceBenefit.insuranceId;
                        refreshView();
                    }
                }

                @Override
                public void onError(GoodsIndexBenefitProtocol response) {
                }
            });
        }
    }

    /**
     * Removes any pending countdown tick; onDestroy calls it so the runnable is not left queued.
     */
    public void stopCountdown() {
        UIUtil.removeFromMain(mCountDownRunnable);
    }

    /**
     * Restarts the 8-second close time and runs the first tick at once.
     */
    public void startCountdown() {
        stopCountdown();
        mWaitPayTripModelCloseTime = 8L;
        UIUtil.postToMain(mCountDownRunnable);
    }

    /**
     * Asks for the home tip, setting homeTipType 0 only when a passenger needs mobile
     * verification; success replaces the notice model and refreshes, errors keep the empty model
     * from initNotice.
     */
    private void requestTip() {
        TrainHomeParticularityTipProtocol protocol = new TrainHomeParticularityTipProtocol();
        if (needShowMobileVerifyTip) {
            protocol.getParam().homeTipType = 0;
        }
        protocol.request(this, new ProtocolCallback<TrainHomeParticularityTipProtocol>() {
            @Override
            public void onSuccess(TrainHomeParticularityTipProtocol response) {
                if (response.getResultCode() == 0) {
                    TrainHomeParticularityTipProtocol.Result.TipData data = response.getResult().data;
                    mNoticeModel = new NoticeComponent.NoticeModel();
                    mNoticeModel.textType = data.textType;
                    mNoticeModel.reachType = data.reachType;
                    mNoticeModel.content = data.content;
                    mNoticeModel.url = data.url;
                    refreshView();
                }
            }

            @Override
            public void onError(TrainHomeParticularityTipProtocol response) {
            }
        });
    }

    /**
     * Shown on every resume when isNeedUpdate was "1"; showUpdateDialog shows the same text with a
     * button at first resume.
     */
    private void showUpdate() {
        if (!TextUtils.isEmpty(mIsNeedUpdate) && mIsNeedUpdate.equals("1")) {
            DialogUtil.showDialog(this, "当前版本过低，请更新新版客户端");
        }
    }

    private void showUpdateDialog() {
        if (StringUtil.isEquals(mIsNeedUpdate, "1")) {
            DialogUtil.showDialog(this, null, "当前版本过低，请更新新版客户端", "确定", null, true);
        }
    }

    /**
     * Applies a station pair to the search fields and suggestions; the date is left unchanged.
     */
    private void updateSearchComponent(SearchHistoryManager.S2SHistory history) {
        trainS2SSearchData.depCity = history.dep.display;
        trainS2SSearchData.arrCity = history.arr.display;
        mS2SSearchComponent.setSuggest(history.dep, history.arr);
        mS2SSearchComponent.setData(trainS2SSearchData);
    }

    /**
     * Same as updateSearchComponent, then starts the search through onSearchHistoty.
     */
    private void updateSearchAndJump(SearchHistoryManager.S2SHistory history) {
        trainS2SSearchData.depCity = history.dep.display;
        trainS2SSearchData.arrCity = history.arr.display;
        mS2SSearchComponent.setSuggest(history.dep, history.arr);
        mS2SSearchComponent.setData(trainS2SSearchData);
        mS2SSearchComponent.onSearchHistoty();
    }

    /**
     * Tries every promotion step; each returns at once unless its turn has come, so calling this
     * after any flag change is enough to move the chain on.
     */
    private void updatePromotions() {
        showPasswordCampaignPromotion();
        showMarketTemplatePromotion();
        showSilenceUserPrivilege();
        showNewUserWelfarePromotion();
        showAdvancesPromotion();
    }

    /**
     * Market step: waits on interception, the upgrade and password steps and the market data.
     * Opens the promotion template when needPopup is set with a background URL, storing today's
     * date; any other case publishes MARKET_PROMOTION_FINISHED. Returns true only when the page
     * was opened.
     */
    private boolean showMarketTemplatePromotion() {
        boolean isPromoting = false;
        while (true) {
            if (shouldInterceptPromotion()) break;
            if (!mForceUpgradeFinished) break;
            if (!mPasswordPromotionFinished) break;
            if (mMarketPromotionData == null) break;
            if (mMarketPromotionFinished) break;
            // 每天只打开弹窗一次
            String lastEnterDate = (String) StoreManager.getInstance().get("PREV_OFFLINE_PROMOTION_SHOW_DATE", "");
            // This check also ends the step after the page was opened: the date stored below makes
            // the next call publish MARKET_PROMOTION_FINISHED.
            if (CalendarUtil.isToday(lastEnterDate)) {
                EventManager.getInstance().publish("MARKET_PROMOTION_FINISHED");
                return false;
            }

            // 强制弹窗
            if (mMarketPromotionData.needPopup && !TextUtils.isEmpty(mMarketPromotionData.promoteBgUrl)) {
                PromotionTemplateFragment.FragmentInfo info = new PromotionTemplateFragment.FragmentInfo();
                info.promoteBgUrl = mMarketPromotionData.promoteBgUrl;
                VDNSDispatcher.openTransparent(mLauncherImpl, "promotionTemplate", info);
                StoreManager.getInstance().put("PREV_OFFLINE_PROMOTION_SHOW_DATE", CalendarUtil.getCurrentStrDate());
                isPromoting = true;
                mWelfareFragmentShown = true;
            } else {
                EventManager.getInstance().publish("MARKET_PROMOTION_FINISHED");
                return false;
            }
            break;
        }

        return isPromoting;
    }

    /**
     * Advances step, the last before the benefit modal. With riskPass it opens the
     * candidate-advance RN modal for the recent station pair and stores today's date; otherwise it
     * finishes the step. As with the market step, the stored date ends the step on the next call.
     */
    private boolean showAdvancesPromotion() {
        boolean isPromoting = false;
        while (true) {
            if (shouldInterceptPromotion()) break;
            if (!mForceUpgradeFinished) break;
            if (!mPasswordPromotionFinished) break;
            if (!mMarketPromotionFinished) break;
            if (!mSilenceUserPromotionFinished) break;
            if (!mNewUserPromotionFinished) break;
            if (mAdvancesPromotionFinished) break;
            if (mAdvancesPromotionData == null) break;
            if (!mServerConfigReqCompleted) break;
            String lastEnterDate = (String) StoreManager.getInstance().get("ADVANCES_PROMOTION_SHOW", "");
            if (CalendarUtil.isToday(lastEnterDate)) {
                EventManager.getInstance().publish("ADVANCES_PROMOTION_FINISHED");
                return false;
            }
            if (mAdvancesPromotionData.riskPass) {
                SearchHistoryManager.S2SHistory lastST = SearchHistoryManager.getInstance().getRecentInputTrain();
                // A missing departure or arrival station falls back to fixed city names, and an
                // empty search date to today.
                String dep = StringUtil.isEmpty(lastST.dep.display) ? "北京" : lastST.dep.display;
                String arr = StringUtil.isEmpty(lastST.arr.display) ? "上海" : lastST.arr.display;
                String depDate = StringUtil.isEmpty(trainS2SSearchData.depDate) ? CalendarUtil.getCurrentStrDate() : trainS2SSearchData.depDate;
                String scheme = VDNSDispatcher.PHONE_SCHEME + "railway/transparentPage?pageName=CandidateAdvanceModalView&hybridId=train_rn&isModalStyle=true&departCity=" + dep +"&arriveCity=" + arr + "&date=" + depDate;
                SchemeDispatcher.sendScheme(this, scheme);
                StoreManager.getInstance().put("ADVANCES_PROMOTION_SHOW", CalendarUtil.getCurrentStrDate());
                isPromoting = true;
                mWelfareFragmentShown = true;
            } else {
                EventManager.getInstance().publish("ADVANCES_PROMOTION_FINISHED");
                return false;
            }
            break;
        }
        return isPromoting;
    }

    /**
     * New-user step: waits on interception, upgrade, password, market, silence-user and server
     * config, and on the new-user reply. Non-new users or the old style finish at once; otherwise
     * a per-user key makes each user see it once.
     */
    private void showNewUserWelfarePromotion() {
        while (true) {
            if (shouldInterceptPromotion()) break;
            if (!mForceUpgradeFinished) break;
            if (!mPasswordPromotionFinished) break;
            if (!mMarketPromotionFinished) break;
            if (!mSilenceUserPromotionFinished) break;
            if (mValidateNewUserData == null) break;
            if (mNewUserPromotionFinished) break;
            if (!mServerConfigReqCompleted) break;
            if (!mValidateNewUserData.trainNewUser || !mNewWelfareStyle) {
                EventManager.getInstance().publish("WELFARE_PROMOTION_FINISHED");
                break;
            }
            // For example user "abc" gives NEW_USER_WELFARE_PROMOTION_SHOWNABC, and
            // NEW_USER_WELFARE_PROMOTION_SHOWNABC_springFestival for config type 1.
            String promotionKey = "NEW_USER_WELFARE_PROMOTION_SHOWN" + UCUtils.getInstance().getUsername().toUpperCase();

            OptimizedNewUserWelfareFragment.NewUserModalConfig config = OptimizedNewUserWelfareFragment.initNewUserConfig();
            if (config != null && config.type == 1) { // 春节活动
                promotionKey += "_springFestival";
            }

            if ((Boolean) StoreManager.getInstance().get(promotionKey, false)) {
                EventManager.getInstance().publish("WELFARE_PROMOTION_FINISHED");
                break;
            }

            // For type 1 the welfare goes through the password campaign: a fixed code is placed in
            // sPrivilegeWord, showon is set to 1 so the repeat checks are skipped, the password
            // step is reopened and run, and showon is restored afterwards.
            if (config != null && config.type == 1) { // 春节活动
                sPrivilegeWord = "xktctc";
                int showon = mPageInfo.showon;

                mPageInfo.showon = 1;
                mPasswordPromotionFinished = false;
                EventManager.getInstance().publish("WELFARE_PROMOTION_FINISHED");
                showPasswordCampaignPromotion();
                mPageInfo.showon = showon;
            } else {
                // Logged-in users get the welfare page and others the guide page; this branch does
                // not publish WELFARE_PROMOTION_FINISHED, so later steps wait for that event.
                if (UCUtils.getInstance().userValidate()) {
                    VDNSDispatcher.openTransparent(mLauncherImpl, "optimizedNewUserWelfare");
                } else {
                    VDNSDispatcher.openTransparent(mLauncherImpl, "newUserWelfareGuide");
                }
            }
            // Stored after either branch; mWelfareFragmentShown turns on the bottom entrance's red
            // dot on the next resume refresh.
            StoreManager.getInstance().put(promotionKey, true);
            mWelfareFragmentShown = true;
            break;
        }
    }

    private void onCustomerServiceClicked() {
        TATrainManager.clickEventForMain("customer_service");
        VDNSDispatcher.open(mLauncherImpl, "CUSTOM_SERVICE");
    }

    /**
     * Opens the VIP rights page only under the same condition refreshView uses to show the VIP
     * icon.
     */
    private void onJumpVip() {
        if (isShowVipCard && mIndexGoods.size() != 0 && mIndexGoods.get(0).goodsType == 505) {
            TATrainManager.clickEventForMain("page_qvipright");
            JSONObject json = new JSONObject();
            json.put("goodsType", mIndexGoods.get(0).goodsType);
            json.put("from", 2);
            VDNSDispatcher.open(mLauncherImpl, "QPIPRight", json.toJSONString());
        }
    }

    /**
     * Opens the password campaign page with no password; used by the code icon and by a permitted
     * shake, and reads the size from mBottomEntrance.
     */
    private void onCodeClicked() {
        TATrainManager.clickEventForMain("password_campaign");
        PasswordCampaignFragment.FragmentInfo info = new PasswordCampaignFragment.FragmentInfo();
        int[] size = mBottomEntrance.getPersonalCenterCenterSize();
        info.personalCenterWidth = size[0];
        info.personalCenterHeight = size[1];
        VDNSDispatcher.openTransparent(getLauncherImpl(), "passwordCampaign", info);
    }

    /**
     * Returns the text of the last non-empty item in the primary clip, scanning from the end; it
     * returns an empty string when there is no clip, the clip is not plain text, every item is
     * empty or an exception occurs.
     */
    private String getLastClipContent() {
        String lastContent = "";
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null || !cm.hasPrimaryClip()) {
                return lastContent;
            }

            ClipDescription primaryDescription = cm.getPrimaryClipDescription();
            if (primaryDescription == null) {
                return lastContent;
            }
            if (!primaryDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                return lastContent;
            }
            ClipData text = cm.getPrimaryClip();
            if (text == null || text.getItemCount() <= 0) {
                return lastContent;
            }
            for (int ix = text.getItemCount() - 1; ix >= 0; --ix) {
                ClipData.Item data = text.getItemAt(ix);
                CharSequence sequence = data.getText();
                if (!TextUtils.isEmpty(sequence)) {
                    lastContent = sequence.toString();
                    break;
                }
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        return lastContent;
    }

    /**
     * The name is cleared before opening, so the page opens once even if onResume runs again.
     */
    private void openViewAfterPopToMainIfNecessary() {
        if (mPageInfo != null && !TextUtils.isEmpty(mPageInfo.popThenOpenVCName)) {
            final String viewClassName = mPageInfo.popThenOpenVCName;
            final String jsonParam = mPageInfo.popThenOpenVCJsonParam;
            mPageInfo.popThenOpenVCName = "";
            mPageInfo.popThenOpenVCJsonParam = "";
            VDNSDispatcher.open(
                    getLauncherImpl(),
                    viewClassName,
                    jsonParam
            );
        }
    }

    /**
     * Sends the cold-start timings once per instance, from onDestroy, as a pubMonitor JSON log;
     * didUpdate reuses mDidLoadTime.
     */
    private void sendMainPagePerformanceQAVLog() {
        if (mHasSentPerformanceLog) {
            return;
        }
        mHasSentPerformanceLog = true;
        JSONObject root = new JSONObject();
        JSONObject eventMap = new JSONObject();

        root.put("businessType", "train");
        root.put("pageType", "native");
        root.put("pageId", "TrainHomeView");
        root.put("isCold", 1);
        root.put("eventTs", System.currentTimeMillis());

        // clickTime comes from the launch parameters; the rest are the marks taken during this
        // instance.
        eventMap.put("clickTime", mPageInfo.clickTime);
        eventMap.put("bizStart", mBizStartTime);
        eventMap.put("didLoad", mDidLoadTime);
        eventMap.put("onshow", mOnShowTime);
        eventMap.put("willUpdate", mWillUpdateTime);
        eventMap.put("didUpdate", mDidLoadTime);
        root.put("eventMap", eventMap);

        QAVLogManager.log(this, "", "pubMonitor" + root.toJSONString());
    }

    public static TrainMainActivity getActiveMainActivity() {
        return sActiveMainActivity;
    }

    /**
     * Shows the verify tag after a successful candidate IP check when an A/B plan is on and the
     * personal bubble is finished. Its right margin is a sixth of the screen width less 24 dp: on
     * a 1080 px screen at density 3, 180 − 72 = 108 px.
     */
    @Override
    public void onCandidateIPComplete(boolean isSuccess) {
        if (isSuccess && ABTestManager.getInstance().isPlanB("190806_cr_cp_HBGR") && mPersonalCenterBubbleFinished) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_verify_tag.getLayoutParams();
            lp.rightMargin = (ViewUtil.SCREEN_WIDTH / 6) - UIUtil.dip2px(24);
            iv_verify_tag.setLayoutParams(lp);
            iv_verify_tag.setVisibility(View.VISIBLE);
        } else {
            iv_verify_tag.setVisibility(View.GONE);
        }
    }

    /**
     * flag and mFlagRunnable form a main-thread watchdog for dispatchTouchEvent; ChangeFlag sets
     * flag back to 0 when the main looper runs it.
     */
    ChangeFlag mFlagRunnable = new ChangeFlag();
    private ImageView iv_verify_tag;

    /**
     * On a touch-up (API 23 and above, under an A/B plan) a zero flag is set to now and ChangeFlag
     * posted to clear it. If a later touch-up still finds flag set, that post has not run yet;
     * after more than 4000 ms this is reported, and on one device brand the head of the main
     * message queue is inspected by reflection.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = super.dispatchTouchEvent(ev);
        if (Build.VERSION.SDK_INT >= 23 && ev.getAction() == MotionEvent.ACTION_UP && ABTestManager.getInstance().isPlanB("191023_cr_cp_rsb")) {
            if (flag == 0) {
                flag = System.currentTimeMillis();
                UIUtil.removeFromMain(mFlagRunnable);
                UIUtil.postToMain(mFlagRunnable);
                QLog.e(TAG, "\u6b63\u5e38\u8fd0\u884c\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
            } else {
                QLog.e(TAG, "\u68c0\u6d4b\u5230\u95ee\u9898\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                // A touch-up 1 s after flag was set does nothing more; only a wait over 4000 ms is
                // reported.
                if (flag > 0 && System.currentTimeMillis() - flag > 4000) {
                    WatcherManager.sendMonitor("find_SyncBarrier_" + Build.BRAND);
                    // Only this device brand goes on to the reflection step; others only report.
                    if (Build.BRAND.equals("vivo")) {
                        try {

                            Class<MessageQueue> cl = MessageQueue.class;
                            MessageQueue queue = Looper.getMainLooper().getQueue();
                            Object mMessages = ReflectUtil.get(cl, queue, "mMessages");
                            QLog.e(TAG, "[[ " + mMessages + "]]");
                            if (mMessages != null) {
                                Object target = ReflectUtil.get(Message.class, mMessages, "target");
                                QLog.e(TAG, "target:[[ " + target + "]]");
                                Object when = ReflectUtil.get(Message.class, mMessages, "when");
                                QLog.e(TAG, "when:[[ " + when + "]]");
                                Object arg1 = ReflectUtil.get(Message.class, mMessages, "arg1");
                                QLog.e(TAG, "arg1:[[ " + arg1 + "]]");
                                // In the platform MessageQueue a sync barrier is a message with a
                                // null target whose arg1 holds its token. A barrier whose time is
                                // over 4000 ms in the past is removed by that token, the removal
                                // is reported and ChangeFlag is posted again so the watchdog
                                // resets.
                                if (when != null && arg1 != null && target == null && ((long) when) - SystemClock.uptimeMillis() < -4000) {
                                    ReflectUtil.invoke(MessageQueue.class, queue, "removeSyncBarrier", new Class[]{int.class}, new Object[]{(int) (arg1)});
                                    WatcherManager.sendMonitor("remove_SyncBarrier_" + Build.BRAND);
                                    UIUtil.removeFromMain(mFlagRunnable);
                                    UIUtil.postToMain(mFlagRunnable);
                                }
                            }

                        } catch (Exception e) {
                            QLog.e(e);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Allowed only when the upgrade, password, market, new-user and advances steps are all
     * finished; it then logs and opens the password campaign page as the code icon does.
     */
    @Override
    public void onShake() {
        boolean canShake = false;
        while (true) {
            if (!mForceUpgradeFinished) break;
            if (!mPasswordPromotionFinished) break;
            if (!mMarketPromotionFinished) break;
            if (!mNewUserPromotionFinished) break;
            if (!mAdvancesPromotionFinished) break;
            canShake = true;
            break;
        }
        if (canShake) {
            WatcherManager.sendMonitor("ShakeToPrivilege");
            QAVLogManager.upload("ShakeToPrivilege");
            onCodeClicked();
        }
    }

    /**
     * Time of the touch-up that posted ChangeFlag, or 0 when none is pending.
     */
    long flag = 0L;

    /**
     * Lets React Native fall back to the activity's own back handling.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        onBackPressed();
    }

    /**
     * Replaces the search date with the stored one when it differs from both the current date and
     * lastHistoryDate; a missing stored value defaults to tomorrow as yyyy-MM-dd. Does nothing
     * while the date is empty or before onFirstResume has cleared mIsFirstResume.
     */
    private void syncDateFromStorageIfNeeded() {
        if (!TextUtils.isEmpty(trainS2SSearchData.depDate) && !mIsFirstResume) { // 初次启动时的日期不参与同步，以程序内的默认日期为准
            final String defaultDate = CalendarUtil.calendarToString(CalendarUtil.getAfterDate(CalendarUtil.getCurrentDate(), 1), "yyyy-MM-dd");
            String storageDate = (String) StoreManager.getInstance().get("TRAIN_SEARCH_DATE_STRING", defaultDate);
            // lastHistoryDate is updated too, so both equal the stored date afterwards.
            if (!trainS2SSearchData.depDate.equals(storageDate) &&
                    !trainS2SSearchData.lastHistoryDate.equals(storageDate)) {
                trainS2SSearchData.depDate = storageDate;
                trainS2SSearchData.lastHistoryDate = storageDate;
                refreshView();
            }
        }
    }

    /**
     * Posted by dispatchTouchEvent; its run on the main thread shows the queue is moving and
     * clears the watchdog timestamp.
     */
    class ChangeFlag implements Runnable {
        @Override
        public void run() {
            flag = 0;
        }
    }
}
