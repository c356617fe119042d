/*
 * Routes a page key from the train home page's H5, RN and native callers to one of three launch
 * paths: a React Native page, a hybrid or external scheme URL, or a native fragment hosted by the
 * caller. Each dispatcher overload first checks the caller's activity. It then resolves a schema
 * for the key through getSchema and classifies it with isRNPage and isNotTrainNativePage.
 * Parameters are converted to a JSONObject for RN, to a string map for scheme URLs, or to the
 * page's BaseFragmentInfo subclass for native pages. Native keys resolve through the static
 * mFragmentMap, and a key with no entry falls back to opening TrainMainActivity. The three static
 * maps are filled once, in the static block, and are only read after that.
 */
package com.lantalio.atom.train.common.utils.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.activity.TrainMainActivity;
import com.lantalio.atom.train.common.manager.HyBridgeManager;
import com.lantalio.atom.train.common.manager.VDnsManager;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.IntentUtils;
import com.lantalio.atom.train.common.utils.SdkCompatUtil;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.module.calendar.CalendarFragment;
import com.lantalio.atom.train.module.home_page.SubscribeRobFragment;
import com.lantalio.atom.train.module.home_page.promotion.PasswordCampaignFragment;
import com.lantalio.atom.train.module.home_page.upgrade.UpgradeRemindFragment;
import com.lantalio.atom.train.module.independent.user_center.AboutUsFragment;
import com.lantalio.atom.train.module.independent.user_center.BackDoorFragment;
import com.lantalio.atom.train.module.independent.user_center.UserCenterFragment;
import com.lantalio.atom.train.module.intl_select_passenger.IntlSelectPassengerFragment;
import com.lantalio.atom.train.module.intl_train_list.IntlTrainListFragment;
import com.lantalio.atom.train.module.intl_train_list.popup.JointInfoDialogFragment;
import com.lantalio.atom.train.module.intl_train_list.popup.PriceDetailFragment;
import com.lantalio.atom.train.module.intl_train_list.popup.TuiGaiRuleFragment;
import com.lantalio.atom.train.module.main_search.InternationalFragment;
import com.lantalio.atom.train.module.new_user.NewUserWelfareFragment;
import com.lantalio.atom.train.module.new_user.NewUserWelfareGuideFragment;
import com.lantalio.atom.train.module.new_user.OptimizedNewUserWelfareFragment;
import com.lantalio.atom.train.module.other.WebViewFragment;
import com.lantalio.atom.train.module.promotion_template.PromotionTemplateFragment;
import com.lantalio.atom.train.module.share.ShareFragment;
import com.lantalio.atom.train.rn.RNViewNameManager;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.atom.train.router.action.OrderDetailAction;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 给火车首页的H5,RN,native提供交互
 *
 */
public class VDNSDispatcher {

    /**
     * Also serves as the "no mode given" value: getSpecifiedLaunchMode returns -1 when a
     * BaseFragmentInfo carries no launch mode of its own, and dispatcherNative then keeps the mode
     * the caller chose. If a native dispatch with no request code reaches dispatcherNative with
     * this value, none of its branches match and nothing is launched.
     */
    public static final int LAUNCHER_MODE_NONE = -1;

    /**
     * In dispatcherNative this maps to result.startFragment. For scheme pages, dispatcherHy treats
     * it the same as every mode other than BACK and uses plain sendScheme.
     */
    public static final int LAUNCHER_MODE_NORMAL = 0;//这类型一般会用来启动，一般用于【新vc的创建】

    /**
     * Used three ways. For native pages it calls backToFragment. For scheme pages it calls
     * sendSchemeAndClearStack. When opening TrainMainActivity it sets FLAG_ACTIVITY_CLEAR_TOP
     * together with FLAG_ACTIVITY_SINGLE_TOP. dispatcherNative forces this mode whenever no
     * ClassPair was found.
     */
    public static final int LAUNCHER_MODE_BACK = 1;//这类型一般会用来启动，一般用于【当前vc的重置】,例如重新搜索刷新页面

    /**
     * Handled like BACK for native pages, except that the bundle also carries the
     * "_KEY_BACK_AND_RESTART_" flag, which the target fragment reads.
     */
    public static final int LAUNCHER_MODE_RESTART = 2;//返回到目标页并重启

    /**
     * For native pages this starts the fragment through the transparent host methods and
     * suppresses the activity transition animation with overridePendingTransition(0, 0). Scheme
     * pages ignore it.
     */
    public static final int LAUNCHER_MODE_TRANSPARENT = 3;//用于启动透明页

    //native页面对应的key
    public static final String PAGE_ORDER_FILL = "orderFill";
    /**
     * handleRNParam(page, map, params) adds a default "bizMode" of 6 for this key when the
     * parameters do not already supply one.
     */
    public static final String PAGE_ORDER_FILL_12306 = "orderFill12306";
    /**
     * Only this key goes through interceptOrderDetailIfNeed. When the parameters hold an "orderNo"
     * that OrderDetailAction.useRN accepts, the String and Map dispatchers skip getSchema and use
     * a fixed relative "react?" route instead.
     */
    public static final String PAGE_ORDER_DETAIL = "orderDetail";

    /**
     * Used by getNativeClassPair as the fallback key. The static block registers nothing under it,
     * so that lookup yields null, and dispatcherNative turns a null pair into a TrainMainActivity
     * launch.
     */
    public static final String PAGE_MAIN = "main";

    public static final String PAGE_TRAIN_LIST = "trainList";
    public static final String PAGE_TRAIN_BIG_TRAFFIC_LIST = "trainBigTrafficList";
    public static final String PAGE_INSURANCE = "insurance";
    public static final String PAGE_NEW_USER_WELFARE = "PAGE_NEW_USER_WELFARE";
    public static final String PAGE_OPTIMIZED_NEW_USER_WELFARE = "optimizedNewUserWelfare";
    public static final String PAGE_NEW_USER_WELFARE_GUIDE = "newUserWelfareGuide";
    public static final String PAGE_OPEN_WEBVIEW = "openWebView";
    public static final String PAGE_SHARE = "PAGE_SHARE";
    public static final String PAGE_OPTIMAL_SERVICE = "optimalService";
    public static final String PAGE_TEAM_CAR = "TEAM_CAR";
    public static final String PAGE_ADDRESS_SEL = "addressChoose";
    public static final String PAGE_ADD_ADDRESS = "addAddress";
    public static final String PAGE_PROMOTION_TEMPLATE = "promotionTemplate";
    public static final String PAGE_CALENDAL = "calendar";
    public static final String PAGE_HOME_CALENDAR = "homeCalendar";
    public static final String PAGE_PASSWORD_CAMPAIGN = "passwordCampaign";
    public static final String PAGE_FAST_LOG_IN = "fastLogin";
    public static final String PAGE_ROB_BASIC_PAGE = "robBasicPage";
    public static final String PAGE_ROB_ORDER_LIST_PAGE = "robOrderListPage";
    public static final String PAGE_SELECT_INVOICE = "PAGE_SELECT_INVOICE_BY_COMMON";
    public static final String PAGE_ROB_TICKET_ORDER_FILL_NEW = "robTicketOrderFill";
    public static final String PAGE_ROB_SUBSCRIBE_PAGE = "subscribeRob";
    public static final String PAGE_ROB_ORDER_MODIFICATION = "robOrderModification";
    public static final String PAGE_UPGRADE_REMIND = "upgradeRemind";
    public static final String PAGE_HOME_STATION_SUGGESTION = "homeStationSuggestion";
    public static final String PAGE_STATION_SUGGESTION = "stationSuggestion";
    public static final String PAGE_CUSTOMIZED_JOINT_PLAN_SEARCH = "customizedJointPlanSearch";
    public static final String PAGE_OTA = "ota";
    public static final String PAGE_OTA_PRICE_LIST = "otaPriceList";
    public static final String PAGE_TRAIN_NUMBER_SEARCH = "searchNo";
    public static final String PAGE_REBOOK_OTA = "rebookOTA";
    public static final String PAGE_REBOOK_SEARCH = "rebookSearch";
    public static final String PAGE_REBOOK_ROB_ORDER_FILL = "rebookRobOrderFill";
    public static final String PAGE_FIND_ORDER = "pageFindOrder";
    public static final String PAGE_MILEAGE = "mileage";
    public static final String PAGE_HOTEL_SCHEME = "HOTEL_SCHEME";
    public static final String PAGE_FLIGHT_SCHEME = "FLIGHT_SCHEME";
    public static final String PAGE_CAR_SCHEME = "carHome";
    public static final String PAGE_BUS_SCHEME = "BUS_SCHEME";
    public static final String PAGE_SAVE_WEB = "viewCapture";
    public static final String PAGE_RN_DEBUG = "RN_DEBUG";
    /**
     * FreeInsuranceModal
     * 免费赠送保险的诱导页
     */
    public static final String PAGE_FREE_INSURANCE_MODAL = "FreeInsuranceModal";
    public static final String PAGE_FAQ = "faq";
    public static final String PAGE_PERSONAL_CENTER = "personalCenter";
    public static final String PAGE_CITY_TRAVEL_CARD = "CityTravelCardView";

    /**
     * 生产页面名称与native证件不一致问题的虚拟页面
     */
    //12306订单列表页
    public static final String PAGE_12306_ORDER_LIST = "12306OrderList ";
    //选择乘车人页
    public static final String PAGE_12306_PASSENGER_LIST = "select12306Passenger";
    //支付页
    public static final String PAGE_12306_PAY = "12306Pay ";
    public static final String PAGE_FEEDBACK = "HY_FEEDBACK";
    public static final String PAGE_ACCOUNT_12306 = "ACCOUNT_12306";
    public static final String PAGE_PAPER_ORDER_FILL = "PAPER_ORDER_FILL";
    /**
     * 纸质票预订页
     */
    public static final String PAGE_PAPER_ORDER_SUBMIT = "PAGE_PAPER_ORDER_SUBMIT";
    public static final String PAGE_PROD_MORE_SERVICE = "PROD_MORE_SERVICE";
    public static final String PAGE_DEBUG_SETTING = "DEBUG_SETTING";
    public static final String PAGE_FLIGHT_HOME = "FLIGHT_HOME";
    public static final String PAGE_QVIPRIGHT = "QPIPRight";
    public static final String PAGE_QUNAR_CONTACT = "QUNAR_CONTACT";
    public static final String PAGE_QUNAR_LOGIN = "qunarLogin";
    public static final String PAGE_ROB_PAY_RESULT = "qpPayFinish";
    public static final String PAGE_PAY_12306 = "cashierPage";
    public static final String PAGE_COUPON = "coupon ";
    public static final String PAGE_BIND_12306_ACCOUNT_URL = "BIND_12306_ACCOUNT_URL";
    public static final String PAGE_PROD_TRAVEL_SERVICE = "travelService";
    public static final String PAGE_PROD_ORDER_LIST = "PROD_ORDER_LIST";
    public static final String PAGE_ORDER_LIST = "orderList";
    public static final String PAGE_ORDER_LIST_SMALL_APP = "orderListSmallApp";
    public static final String PAGE_CUSTOM_SERVICE = "CUSTOM_SERVICE";

    /**
     * Evaluated once, when the class loads, from GlobalEnv's scheme. It is prefixed to relative
     * "react", "transparentPage", "railway" and "hy?" routes so they become full app-scheme URLs.
     */
    public static final String PHONE_SCHEME = GlobalEnv.getInstance().getScheme() + "://";
    /**
     * 注册所有的Native跳转到Fragment的class映射
     */
    private static final Map<String, ClassPair> mFragmentMap = new HashMap<>();
    /**
     * Reverse of mFragmentMap, fragment class to page key, for getFragmentNameByClass. Each
     * fragment class is registered under only one key, so no class loses its key when the reverse
     * is built.
     */
    private static final Map<Class<? extends TrainBaseFragment>, String> mFragmentMap2 = new HashMap<>();

    /**
     * 注册所有的hy和rn 跳转到Fragment的class映射
     */
    private static final Map<String, String> mSchemaMap = new HashMap<>();


    /**
     * Pairs a native fragment class with the BaseFragmentInfo subclass its parameters are
     * converted into. The param class is also instantiated by reflection when a caller passes no
     * parameters.
     */
    public static class ClassPair {

        public ClassPair(Class<? extends TrainBaseFragment> fragmentClass, Class<? extends BaseFragmentInfo> paramClass) {
            this.fragmentClass = fragmentClass;
            this.paramClass = paramClass;
        }

        Class<? extends TrainBaseFragment> fragmentClass;
        Class<? extends BaseFragmentInfo> paramClass;

        public Class<? extends TrainBaseFragment> getFragmentClass() {
            return fragmentClass;
        }

        public Class<? extends BaseFragmentInfo> getParamClass() {
            return paramClass;
        }
    }

    static {
        // Page keys that open native fragments; getNativeClassPair looks them up after stripping
        // any scheme prefix. A page without an entry here falls back to TrainMainActivity.
        mFragmentMap.put(PAGE_NEW_USER_WELFARE, new ClassPair(NewUserWelfareFragment.class, NewUserWelfareFragment.FragmentInfo.class));
        mFragmentMap.put(PAGE_OPEN_WEBVIEW, new ClassPair(WebViewFragment.class, WebViewFragment.FragmentInfo.class));
        mFragmentMap.put(PAGE_SHARE, new ClassPair(ShareFragment.class, ShareFragment.FragmentInfo.class));
        mFragmentMap.put(PAGE_PROMOTION_TEMPLATE, new ClassPair(PromotionTemplateFragment.class, PromotionTemplateFragment.FragmentInfo.class));
        mFragmentMap.put(PAGE_NEW_USER_WELFARE_GUIDE, new ClassPair(NewUserWelfareGuideFragment.class, NewUserWelfareGuideFragment.FragmentInfo.class));
        mFragmentMap.put(PAGE_OPTIMIZED_NEW_USER_WELFARE, new ClassPair(OptimizedNewUserWelfareFragment.class, OptimizedNewUserWelfareFragment.FragmentInfo.class));

        mFragmentMap.put(PAGE_PASSWORD_CAMPAIGN, new ClassPair(PasswordCampaignFragment.class, PasswordCampaignFragment.FragmentInfo.class));
        mFragmentMap.put(PAGE_ROB_SUBSCRIBE_PAGE, new ClassPair(SubscribeRobFragment.class, SubscribeRobFragment.FragmentInfo.class));
        mFragmentMap.put(PAGE_UPGRADE_REMIND, new ClassPair(UpgradeRemindFragment.class, UpgradeRemindFragment.FragmentInfo.class));
        mFragmentMap.put(PAGE_PERSONAL_CENTER, new ClassPair(UserCenterFragment.class, BaseFragmentInfo.class));
        mFragmentMap.put("aboutUs", new ClassPair(AboutUsFragment.class, BaseFragmentInfo.class));
        mFragmentMap.put("backdoor", new ClassPair(BackDoorFragment.class, BaseFragmentInfo.class));
        mFragmentMap.put(PAGE_CALENDAL, new ClassPair(CalendarFragment.class, CalendarFragment.FragmentInfo.class));
        mFragmentMap.put("intlMain", new ClassPair(InternationalFragment.class, InternationalFragment.FragmentInfo.class));
        mFragmentMap.put("intlTrainList", new ClassPair(IntlTrainListFragment.class, IntlTrainListFragment.FragmentInfo.class));
        mFragmentMap.put("intlSelectPassenger", new ClassPair(IntlSelectPassengerFragment.class, IntlSelectPassengerFragment.FragmentInfo.class));
        mFragmentMap.put("intlPopupTuiGaiRule", new ClassPair(TuiGaiRuleFragment.class, TuiGaiRuleFragment.FragmentInfo.class));
        mFragmentMap.put("intlPopupPriceDetail", new ClassPair(PriceDetailFragment.class, PriceDetailFragment.FragmentInfo.class));
        mFragmentMap.put("intlPopupJointInfoDialog", new ClassPair(JointInfoDialogFragment.class, JointInfoDialogFragment.FragmentInfo.class));

        // Must run after every mFragmentMap put above, because the reverse map is copied once and
        // never updated again.
        Set<Map.Entry<String, ClassPair>> set = mFragmentMap.entrySet();
        for (Map.Entry<String, ClassPair> next : set) {
            mFragmentMap2.put(next.getValue().fragmentClass, next.getKey());
        }

        // These mSchemaMap entries are consulted by getSchema only after VDnsManager and
        // RNViewNameManager return nothing. Entries with the fixed scheme prefix are rewritten to
        // the running app's scheme. Relative "hy?" entries get PHONE_SCHEME in genFullSchema, and
        // "http" entries are dispatched unchanged.
        mSchemaMap.put(PAGE_ORDER_LIST, "qunaraphone://react/open?hybridId=cmn_order_rn&pageName=OrderMain&initProps=%7B%22param%22%3A%7B%22source%22%3A%22train%22%2C%22statusFilter%22%3A%22all%22%2C%22filterBusiness%22%3Atrue%2C%22businessType%22%3A%22train%22%7D%7D");

        mSchemaMap.put(PAGE_ORDER_LIST_SMALL_APP, "qunaraphone://hy?url=https%3a%2f%2forder.shop.example%2fmordercenter%2findex.html%3fhybridid%3dmob_ordercenter%23orderlist.list%3fbusinessType%3dtrain%26filterBusiness%3dfalse%26source%3dtrain%26statusFilter%3dtotalorder&type=navibar-none");

        mSchemaMap.put(PAGE_FIND_ORDER, "qunaraphone://hy?type=navibar-none&url=https%3A%2F%2Forder.shop.example%2Fmordercenter%2Findex.html%3Fhybridid%3Dmob_ordercenter%23searchByPhone%3FbusinessType%3Dtrain%26source%3Dlist%26");

        mSchemaMap.put(PAGE_CUSTOM_SERVICE, "qunaraphone://hy?type=navibar-none&loadview=auto&url=https%3A%2F%2Fcomplain.shop.example%2Fapp%2Fkf.htm%3Fsource%3Dcomplain.app%26businessType%3Dtrain%26");

        mSchemaMap.put(PAGE_PROD_ORDER_LIST, "qunaraphone://react/open?hybridId=cmn_order_rn&pageName=OrderMain&initProps=%7B%22param%22%3A%7B%22source%22%3A%22train%22%2C%22statusFilter%22%3A%22all%22%2C%22filterBusiness%22%3Atrue%2C%22businessType%22%3A%22train%22%7D%7D");
        mSchemaMap.put(PAGE_FEEDBACK, "qunaraphone://hy?isNotClosePre=1&url=https%3A%2F%2Fuser.shop.example%2Fmobile%2Ffeedback%2Ffeedback.jsp%3Fhybridid%3Dmob_uc%26typeid%3D61%23feedback.input%3f");
        mSchemaMap.put(PAGE_PAY_12306, "hy?url=https%3a%2f%2fhy.train.shop.example%2fapp%2f1.0%2findex.html%3fhybridid%3dflight_train_app1%23payPageMobile%3f");
        mSchemaMap.put(PAGE_BIND_12306_ACCOUNT_URL, "hy?url=https%3a%2f%2fhy.train.shop.example%2fapp%2f1.0%2findex.html%3fhybridid%3dflight_train_app1%23loginDispatcherMobile%3f");
        mSchemaMap.put(PAGE_ACCOUNT_12306, "hy?url=https%3a%2f%2fhy.train.shop.example%2fapp%2f1.0%2findex.html%3fhybridid%3dflight_train_app1%23accountMge%3fmobile%3dtrue%26vcname%3d12306Account%26");
        mSchemaMap.put(PAGE_OPTIMAL_SERVICE, "hy?url=https%3a%2f%2fhy.train.shop.example%2fapp%2f1.0%2findex.html%3fhybridid%3dflight_train_app1%23optimalService%3f");
        mSchemaMap.put(PAGE_COUPON, "hy?url=https%3a%2f%2fhy.train.shop.example%2fapp%2f1.0%2findex.html%3fhybridid%3dflight_train_app1%23discountSelection%3f");
        mSchemaMap.put(PAGE_PROD_MORE_SERVICE, "hy?url=https%3A%2F%2Fhy.train.shop.example%2fapp%2f1.0%2findex.html%23moreService%3f");
        mSchemaMap.put(PAGE_PROD_TRAVEL_SERVICE, "hy?type=navibar-none&url=https%3a%2f%2fhy.train.shop.example%2ftrain_sino_hy%2findex.html%3fhybridid%3dtrain_sino_hy%23%2ftravelService");
        mSchemaMap.put(PAGE_QUNAR_LOGIN, "http://mob.uc.vallalia.com/fastlogin?");
        mSchemaMap.put(PAGE_FLIGHT_HOME, "http://flight.shop.example/flighthome");
        mSchemaMap.put(PAGE_DEBUG_SETTING, "http://debugsetting.shop.example");
        mSchemaMap.put(PAGE_QUNAR_CONTACT, "http://mob.uc.vallalia.com/contact?");
        mSchemaMap.put(PAGE_HOTEL_SCHEME, "qunaraphone://hotel/main?fromForLog=289");
        mSchemaMap.put(PAGE_FLIGHT_SCHEME, "qunaraphone://flight/main?isNotClosePre = 1&");
        mSchemaMap.put(PAGE_CAR_SCHEME, "qunaraphone://car/MeetTrain?supportType=1&nfrom=992&cat=992");
        mSchemaMap.put(PAGE_BUS_SCHEME, "qunaraphone://bus/main?spout=TRAIN_SEARCH_RECOMMEND");
        mSchemaMap.put(PAGE_SELECT_INVOICE, "qunaraphone://uc/selectInvoice?");
        mSchemaMap.put(PAGE_RN_DEBUG, "qunaraphone://react/debug");
        mSchemaMap.put(PAGE_12306_PAY, "hy?loadview=hold&url=https%3a%2f%2fhy.train.shop.example%2fapp%2f1.0%2findex.html%3fhybridid%3dflight_train_app1%23payPageMobile%3f");
        mSchemaMap.put(PAGE_12306_ORDER_LIST, "hy?loadview=hold&url=https%3a%2f%2fhy.train.shop.example%2fapp%2f1.0%2findex.html%3fhybridid%3dflight_train_app1%23orderFillListMobile%3fvcname%3d12306OrderList%26");
        mSchemaMap.put(PAGE_TEAM_CAR, "hy?type=navibar-none&loadview=hold&url=https%3a%2f%2fhy.bus.shop.example%2fcoachHy%2f%3fhybridid%3dqunar_busapp2_hy%23%2fcharteredBus%3fspout%3dtrain_app");
        mSchemaMap.put(PAGE_MILEAGE, "hy?url=https%3a%2f%2fhd.flight.shop.example%2fuipage%2fmileageregister%3fmileageCat%3dtrain&type=navibar-none");
        mSchemaMap.put(PAGE_FAST_LOG_IN, "qunaraphone://uc/userlogin");
    }

    /**
     * 无跳出动画跳转native，调用方自己写
     *
     * @param result
     * @param page
     */
    public static void open(LauncherPageForResult result, String page) {
        // The empty HashMap routes this call through the Map dispatcher, so the order-detail check
        // and the "rnJsonParam" handling still apply.
        open(result, page, new HashMap());
    }

    /**
     * 无跳出动画跳转native
     *
     * @param result
     * @param page
     * @param param
     */
    public static void open(LauncherPageForResult result, String page, BaseFragmentInfo param) {
        // A request code of -1 makes dispatcherHy and dispatcherNative take their non-result
        // branches, because both test requestCode > 0.
        dispatcher(result, page, param, -1, null, LAUNCHER_MODE_NORMAL);
    }

    /**
     * 无跳出动画跳转native
     *
     * @param result
     * @param page
     * @param param
     */
    public static void open(LauncherPageForResult result, String page, Map<String, String> param) {
        dispatcher(result, page, param, -1, null, LAUNCHER_MODE_NORMAL);
    }

    public static void open(LauncherPageForResult result, String page, String param) {
        // param is a JSON object string. An empty string is replaced by the converted empty map
        // before any routing happens.
        dispatcher(result, page, param, -1, null, LAUNCHER_MODE_NORMAL);
    }

    /**
     * 无跳出动画跳转native
     *
     * @param result
     * @param page
     * @param param
     * @param requestCode
     */
    public static void open(LauncherPageForResult result, String page, BaseFragmentInfo param, int requestCode, OnActivityResultListener resultListener) {
        // The listener only takes effect with a request code above 0. For RN pages it is
        // registered only when result is a TrainPageHost.
        dispatcher(result, page, param, requestCode, resultListener, LAUNCHER_MODE_NORMAL);
    }

    /**
     * 无跳出动画跳转native
     *
     * @param result
     * @param page
     * @param param
     * @param requestCode
     */
    public static void open(LauncherPageForResult result, String page, Map<String, String> param, int requestCode, OnActivityResultListener resultListener) {
        dispatcher(result, page, param, requestCode, resultListener, LAUNCHER_MODE_NORMAL);
    }

    public static void open(LauncherPageForResult result, String page, String param, int requestCode, OnActivityResultListener resultListener) {
        dispatcher(result, page, param, requestCode, resultListener, LAUNCHER_MODE_NORMAL);
    }

    /**
     * 启动透明页，无参数
     *
     * @param result
     * @param page
     */
    public static void openTransparent(LauncherPageForResult result, String page) {
        // Delegates through an empty map, so RN and scheme targets behave exactly as with open.
        // Only native fragments are affected by the transparent mode.
        openTransparent(result, page, new HashMap());
    }

    /**
     * 启动透明页，支持参数
     *
     * @param result
     * @param page
     * @param param
     */
    public static void openTransparent(LauncherPageForResult result, String page, BaseFragmentInfo param) {
        dispatcher(result, page, param, -1, null, LAUNCHER_MODE_TRANSPARENT);
    }

    /**
     * 启动透明页，支持参数
     *
     * @param result
     * @param page
     * @param param  map call
     */
    public static void openTransparent(LauncherPageForResult result, String page, Map<String, String> param) {
        dispatcher(result, page, param, -1, null, LAUNCHER_MODE_TRANSPARENT);
    }

    /**
     * 启动透明页，支持requestCode 和 requestListener
     *
     * @param result
     * @param page
     * @param param
     * @param requestCode
     * @param resultListener
     */
    public static void openTransparent(LauncherPageForResult result, String page, BaseFragmentInfo param, int requestCode, OnActivityResultListener resultListener) {
        dispatcher(result, page, param, requestCode, resultListener, LAUNCHER_MODE_TRANSPARENT);
    }

    /**
     * 启动透明页，支持requestCode 和 requestListener
     *
     * @param result
     * @param page
     * @param param      map call
     * @param requestCode
     * @param resultListener
     */
    public static void openTransparent(LauncherPageForResult result, String page, Map<String, String> param, int requestCode, OnActivityResultListener resultListener) {
        dispatcher(result, page, param, requestCode, resultListener, LAUNCHER_MODE_TRANSPARENT);
    }

    /**
     * 不关闭当前页,重置原活动但不同激活activitiy的orientation,有带参数的
     */
    public static void back(LauncherPageForResult result, String page) {
        // BACK resets an existing page instead of stacking a new one. For a scheme page it becomes
        // sendSchemeAndClearStack.
        back(result, page, new HashMap());
    }

    /**
     * 不关闭当前页,重置原活动但不同激活activitiy的orientation
     */
    public static void back(LauncherPageForResult result, String page, Map<String, String> param) {
        dispatcher(result, page, param, -1, null, LAUNCHER_MODE_BACK);
    }

    /**
     * 尝试清理该vc，重新开启
     */
    public static void reOpen(LauncherPageForResult result, String page, BaseFragmentInfo param) {
        // No Map-free overload exists for reOpen. Callers must pass either a BaseFragmentInfo or a
        // map.
        dispatcher(result, page, param, -1, null, LAUNCHER_MODE_RESTART);
    }

    /**
     * 尝试清理该vc，重新开启
     *
     * @param result
     * @param page
     * @param param
     */
    public static void reOpen(LauncherPageForResult result, String page, Map<String, String> param) {
        dispatcher(result, page, param, -1, null, LAUNCHER_MODE_RESTART);
    }


    /**
     * Handles JSON-string parameters. The same string is parsed differently on each branch: into a
     * JSONObject for RN pages, into a string map for scheme pages, and into the ClassPair's param
     * class for native pages.
     */
    private static void dispatcher(LauncherPageForResult result, String page, String param, int requestCode, OnActivityResultListener resultListener, int mode) {
        // Returns quietly if FragmentUtil reports the caller's activity unusable, so no launch is
        // attempted from a finishing or gone host.
        if (!FragmentUtil.checkFragmentValid(result.getActivity())) {
            return;
        }
        // Substituting the converted empty map gives every later parser some text to work on,
        // instead of a null or empty string.
        if (TextUtils.isEmpty(param)) {
            param = ConvertUtil.objToStr(new HashMap<>());
        }

        // The fixed route is relative. dispatchRN later prefixes it with PHONE_SCHEME +
        // "railway/", and isRNPage accepts it because it starts with "react".
        String schema = PAGE_ORDER_DETAIL.equals(page) && interceptOrderDetailIfNeed(param) ? "react?pageName=OrderDetailView&hybridId=t_sino_rn" : getSchema(page);
        // An empty schema means no source (VDnsManager, RNViewNameManager, mSchemaMap or
        // BuildController.handleSchema) produced one. The page string itself is then used as a
        // native key in the else branch below.
        if (!TextUtils.isEmpty(schema)) {

            // The order of the tests matters. An RN schema may lack "railway" and would otherwise
            // match isNotTrainNativePage, so the RN check must come first.
            if (isRNPage(schema)) {
                dispatchRN(result, schema, handleRNParam(page, param), requestCode, resultListener);
            } else if (isNotTrainNativePage(schema)) {

                Map<String, String> stringMap = ConvertUtil.strToMapStr(param);
                // Records the page parameters under the page key, or under the schema when the key
                // is empty, before the URL is sent.
                BuildController.saveHyPageInfo(TextUtils.isEmpty(page) ? schema : page, stringMap);
                dispatcherHy(result, schema, stringMap, requestCode, resultListener, mode);
            } else {
                // Reaching this branch means the schema contains "railway" and is neither hy nor
                // http. getNativeClassPair reduces it to its last path segment to find the
                // fragment.
                ClassPair classPair = getNativeClassPair(schema);
                BaseFragmentInfo info = buildFragmentInfoFromJsonStr(classPair, param);
                dispatcherNative(result, classPair, info, requestCode, resultListener, mode);
            }

        } else {

            // Example: page "calendar" with no schema from any source leads to
            // getNativeClassPair("calendar"), which returns the CalendarFragment pair. The JSON
            // string is then converted to CalendarFragment.FragmentInfo.
            ClassPair classPair = getNativeClassPair(page);
            BaseFragmentInfo info = buildFragmentInfoFromJsonStr(classPair, param);
            //切换为native
            dispatcherNative(result, classPair, info, requestCode, resultListener, mode);
        }

    }

    /**
     * Handles an already typed BaseFragmentInfo. This overload has no order-detail interception
     * and no "rnJsonParam" handling. For native targets the object is passed through unchanged,
     * and a null param is replaced later in dispatcherNative.
     */
    private static void dispatcher(LauncherPageForResult result, String pathName, BaseFragmentInfo param, int requestCode, OnActivityResultListener resultListener, int mode) {
        if (!FragmentUtil.checkFragmentValid(result.getActivity())) {
            return;
        }
        String schema = getSchema(pathName);
        if (!TextUtils.isEmpty(schema)) {
            if (isRNPage(schema)) {
                JSONObject paramObject;
                if (param != null) {
                    // buildRNParam lets each info class decide its own RN shape. The "vcName" put
                    // right after overwrites any value it produced with the path name.
                    paramObject = param.buildRNParam();
                } else {
                    paramObject = new JSONObject();
                }
                paramObject.put("vcName", pathName);
                dispatchRN(result, schema, paramObject, requestCode, resultListener);
            } else if (isNotTrainNativePage(schema)) {

                // Round-trips the info through a string so that scheme URLs receive its fields as
                // a flat string map.
                Map<String, String> objectMap = ConvertUtil.strToMapStr(ConvertUtil.objToStr(param));
                BuildController.saveHyPageInfo(TextUtils.isEmpty(pathName) ? schema : pathName, objectMap);
                dispatcherHy(result, schema, objectMap, requestCode, resultListener, mode);
            } else {
                dispatcherNative(result, getNativeClassPair(schema), param, requestCode, resultListener, mode);
            }

        } else {
            //切换为native
            dispatcherNative(result, getNativeClassPair(pathName), param, requestCode, resultListener, mode);
        }


    }


    /**
     * map类型的跳转
     *
     * @param result
     * @param page
     * @param param
     * @param requestCode
     * @param resultListener
     */
    private static void dispatcher(LauncherPageForResult result, String page, Map<String, String> param, int requestCode, OnActivityResultListener resultListener, int mode) {
        // RN launchers are only required to have a non-null activity. Every other launcher must
        // pass the stricter FragmentUtil check.
        if (result instanceof RNLauncherImpl) {
            if (result.getActivity() == null) {
                return;
            }
        } else {
            if (!FragmentUtil.checkFragmentValid(result.getActivity())) {
                return;
            }
        }
        String schema = PAGE_ORDER_DETAIL.equals(page) && interceptOrderDetailIfNeed(ConvertUtil.objToStr(param)) ? "react?pageName=OrderDetailView&hybridId=t_sino_rn" : getSchema(page);
        // Removing "rnJsonParam" changes the caller's map, and it happens on every branch, so the
        // key never becomes a URL parameter or a fragment field. Only the RN branch uses the
        // value, where it takes priority over the other entries.
        String rnJsonParam = ArrayUtil.isEmpty(param) ? "" : param.remove("rnJsonParam");
        if (!TextUtils.isEmpty(schema)) {

            if (isRNPage(schema)) {
                dispatchRN(result, schema, handleRNParam(page, param, rnJsonParam), requestCode, resultListener);
            } else if (isNotTrainNativePage(schema)) {

                // The map goes to saveHyPageInfo and then into the URL query as given. Its
                // iteration order decides the order of parameters in the URL.
                BuildController.saveHyPageInfo(TextUtils.isEmpty(page) ? schema : page, param);
                dispatcherHy(result, schema, param, requestCode, resultListener, mode);
            } else {
                // Like the String overload, this resolves the native class from schema.
                ClassPair classPair = getNativeClassPair(schema);
                // The same class pair drives both the parameter conversion and the launch, so the
                // info type always matches the fragment being started.
                BaseFragmentInfo info = buildFragmentInfoFromMap(classPair, param);
                dispatcherNative(result, classPair, info, requestCode, resultListener, mode);
            }

        } else {

            ClassPair classPair = getNativeClassPair(page);
            BaseFragmentInfo info = buildFragmentInfoFromMap(classPair, param);
            //切换为native
            dispatcherNative(result, classPair, info, requestCode, resultListener, mode);
        }

    }

    /**
     * 使用map构造info
     *
     * @param map
     * @return
     */
    private static BaseFragmentInfo buildFragmentInfoFromMap(ClassPair classPair, Map<String, String> map) {
        // With no pair found, the map is converted to TrainMainActivity.FragmentInfo to match the
        // TrainMainActivity fallback in dispatcherNative.
        return classPair == null ? ConvertUtil.strToObj(map, TrainMainActivity.FragmentInfo.class) : ConvertUtil.strToObj(map, classPair.paramClass);
    }

    /**
     * 使用json构造info
     *
     * @param classPair
     * @param json
     * @return
     */
    private static BaseFragmentInfo buildFragmentInfoFromJsonStr(ClassPair classPair, String json) {
        // JSON-string counterpart of buildFragmentInfoFromMap, with the same choice of target
        // class.
        return classPair == null ? ConvertUtil.strToObj(json, TrainMainActivity.FragmentInfo.class) : ConvertUtil.strToObj(json, classPair.paramClass);
    }

    /**
     * Resolves an RN page name and hybridId from the parameters first, then from the URL, and
     * merges the URL's other parameters into the JSON. It then opens either a transparent RN page
     * or a normal RN page.
     */
    private static void dispatchRN(LauncherPageForResult result, String url, JSONObject param, int requestCode, OnActivityResultListener resultListener) {
        // Relative routes become absolute. For example, "react?pageName=X" becomes PHONE_SCHEME +
        // "railway/react?pageName=X", so Uri.parse can read its parameters and path.
        if (url.startsWith("react") || url.startsWith("transparentPage")) {
            url = PHONE_SCHEME + "railway/" + url;
        }

        String pageName = "";
        String hybridId = "";
        if (param != null && param.containsKey("pageName")) {

            pageName = param.getString("pageName");
        }

        if (param != null && param.containsKey("hybridId")) {
            hybridId = param.getString("hybridId");
        }

        Uri uri = Uri.parse(url);
        // Values set in param win over those in the URL. The URL is consulted only where param
        // left pageName or hybridId empty.
        HashMap<String, String> map = IntentUtils.splitParams(uri);

        if (TextUtils.isEmpty(pageName) && map != null && map.containsKey("pageName")) {

            pageName = map.get("pageName");
        }

        if (TextUtils.isEmpty(hybridId) && map != null && map.containsKey("hybridId")) {
            hybridId = map.get("hybridId");
        }

        if (!TextUtils.isEmpty(hybridId)) {
            if (param == null) {
                param = new JSONObject();
            }
            // hybridId is written back into param so the RN launcher receives it, even when it
            // came only from the URL.
            param.put("hybridId", hybridId);
        }

        // Copies the URL parameters except pageName, and never overwrites a key param already has.
        // For example, param {"a":"1"} with URL parameters a=2 and b=3 gives {"a":"1","b":"3"}.
        if (!ArrayUtil.isEmpty(map) && param != null) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                if (!key.equals("pageName")) {
                    if (!param.containsKey(key)) {
                        param.put(key, map.get(key));
                    }
                }
            }
        }


        // For "railway/transparentPage?..." the last path segment is "transparentPage", so the
        // transparent launcher runs even when pageName is empty. A "railway/react?" URL has the
        // segment "react" and falls to the branch below.
        if ("transparentPage".equals(uri.getLastPathSegment())) {
            TrainRNLauncher.openTransparentPage(result.getActivity(), pageName, param);
        } else if (!TextUtils.isEmpty(pageName)) {
            // The listener is registered on the host under requestCode before the page opens, and
            // only when the host is a TrainPageHost. Otherwise the page opens without a request
            // code and no result is delivered.
            if (resultListener != null && result instanceof TrainPageHost) {
                ((TrainPageHost) result).addOnActivityResultListener(requestCode, resultListener);
                TrainRNLauncher.openRNPage(result.getActivity(), pageName, param, requestCode);
            } else {
                TrainRNLauncher.openRNPage(result.getActivity(), pageName, param);
            }
        }

    }

    /**
     * Builds the RN parameters from a string map. A non-empty params, or failing that the map's
     * "param" entry, replaces the whole map. Otherwise each entry is converted on its own.
     */
    public static JSONObject handleRNParam(String page, Map<String, String> param, String params) {
        JSONObject paramObject = new JSONObject();
        if (param == null) {
            param = new HashMap<>();
        }
        String strParam = "";
        // The "param" entry is removed from the map only when it is the source used, so it is not
        // also copied as a key of its own.
        if (TextUtils.isEmpty(params) && param.containsKey("param")) {
            strParam = param.remove("param");
        } else {
            strParam = params;
        }

        if (TextUtils.isEmpty(strParam)) {
            for (String ff : param.keySet()) {
                String val = param.get(ff);
                try {
                    // Values that look like JSON objects or arrays are parsed into nested JSON.
                    // Example: {"a":"1","b":"{\"x\":2}"} gives {"a":"1","b":{"x":2}}. Values that
                    // fail to parse are kept as strings by the catch.
                    if (val.startsWith("{")) {
                        paramObject.put(ff, JSON.parseObject(val));

                    } else if (val.startsWith("[")) {
                        paramObject.put(ff, JSON.parseArray(val));
                    } else {
                        paramObject.put(ff, val);
                    }

                } catch (Exception e) {
                    paramObject.put(ff, val);
                }

            }
        } else {
            try {
                // The whole parameter set comes from this one JSON string; all other map entries
                // are ignored. Invalid JSON falls back to an empty object.
                paramObject = JSONObject.parseObject(strParam);
            } catch (Exception e) {
                paramObject = new JSONObject();
            }
        }

        if (PAGE_ORDER_FILL_12306.equals(page) && !paramObject.containsKey("bizMode")) {
            paramObject.put("bizMode",6);
        }
        // "vcName" is always set to the page key, overwriting any supplied value. "clickTime" is
        // added only when missing, so a caller's timestamp is kept.
        paramObject.put("vcName", page);


        if (!paramObject.containsKey("clickTime")) {
            paramObject.put("clickTime", System.currentTimeMillis());
        }
        return paramObject;
    }


    /**
     * JSON-string variant. An empty string yields just {"vcName": page}, with no clickTime.
     * Otherwise the parsed object gets vcName and a default clickTime.
     */
    private static JSONObject handleRNParam(String page, String param) {

        JSONObject paramObject = new JSONObject();
        paramObject.put("vcName", page);
        if (TextUtils.isEmpty(param)) {
            return paramObject;
        }

        try {
            paramObject = JSON.parseObject(param);
        } catch (Exception e) {
            paramObject = new JSONObject();
        }
        // A parse that returns null rather than throwing is also replaced by an empty object, so
        // the puts below always have an object to write to.
        if (paramObject == null) {
            paramObject = new JSONObject();
        }


        // Put again because the parsed object replaced the one that first received "vcName".
        paramObject.put("vcName", page);


        if (!paramObject.containsKey("clickTime")) {
            paramObject.put("clickTime", System.currentTimeMillis());
        }
        return paramObject;
    }

    /**
     * 跳转hy页面
     *
     * @param result
     * @param url
     * @param param
     * @param requestCode
     * @param resultListener
     */
    private static void dispatcherHy(LauncherPageForResult result, String url, Map<String, String> param, int requestCode, OnActivityResultListener resultListener, int mode) {
        // The full URL is built and passed to HyBridgeManager.interceptWebView before any launch
        // call, and every launch branch sends exactly that URL.
        String fullUrl = genFullSchema(url, param);
        HyBridgeManager.getInstance().interceptWebView(fullUrl);
        // A result launch takes precedence over the mode. Among the modes, only BACK differs,
        // clearing the stack; RESTART and TRANSPARENT are sent as plain schemes.
        if (requestCode > 0) {
            //startActivityForResult
            result.sendSchemeForResult(fullUrl, requestCode, null, resultListener);
        } else {
            if (mode == LAUNCHER_MODE_BACK) {
                result.sendSchemeAndClearStack(fullUrl);
            } else {
                result.sendScheme(fullUrl);
            }

        }
    }

    /**
     * 跳转native页面
     *
     * @param result
     * @param classPair
     * @param param
     * @param requestCode
     * @param resultListener @see {@link OnActivityResultListener}
     */


    private static void dispatcherNative(LauncherPageForResult result, ClassPair classPair, BaseFragmentInfo param, int requestCode, OnActivityResultListener resultListener, int mode) {
        /*
            如果 classpair = null info默认是空的
            mode 就不存在 ，使用MainActivity来任务启动
         */
        if (classPair == null) {
            // With no pair there is no param class to instantiate, so
            // TrainMainActivity.FragmentInfo is used. The mode becomes BACK unless the info's own
            // launchMode overrides it below.
            if (param == null) {
                param = new TrainMainActivity.FragmentInfo();
            }
            mode = LAUNCHER_MODE_BACK;
        }
        //支持指定页面的launchmode
        if (param == null) {
            try {
                // Reached only with a non-null pair. Reflection needs an accessible no-argument
                // constructor, and any failure falls back to a plain BaseFragmentInfo.
                param = classPair.paramClass.newInstance();
            } catch (Exception e) {
                param = new BaseFragmentInfo();
            }
        }

        // A launch mode set on the info beats the mode implied by the open, back or reOpen call.
        if (getSpecifiedLaunchMode(param) != -1) {
            mode = getSpecifiedLaunchMode(param);
        }

        // Fills the source page name from the launcher's getVCName, unless the caller already set
        // one. This happens before the bundle is built so the stored copy includes it.
        if (TextUtils.isEmpty(param.fromVCName)) {
            param.fromVCName = result.getVCName();
        }

        Bundle bundle = new Bundle();
        // Fragments that SdkCompatUtil marks get their info through a memory cache, keyed by the
        // simple class name plus the current milliseconds. Only that key goes into the bundle. The
        // cached value is a copy made by converting the info to a string and back into the param
        // class.
        if (classPair != null && SdkCompatUtil.checkParamNeedSaveToMem(classPair.fragmentClass.getSimpleName())) {
            String paramCacheKey = classPair.fragmentClass.getSimpleName() + System.currentTimeMillis();
            bundle.putSerializable("FRAGMENT_PARAM_IN_MEM_CACHE_KEY", paramCacheKey);
            TrainBaseFragment.saveFragmentInfo(paramCacheKey, ConvertUtil.strToObj(ConvertUtil.objToStrSafely(param), classPair.paramClass));
        } else {
            bundle.putSerializable("FRAGMENT_PARAM_KEY", param);
        }

        // This must follow the bundle setup: the main activity receives the same bundle, with the
        // info under one of the two keys above.
        if (classPair == null) {
            openTrainMainActivity(result, bundle, requestCode, mode);
            return;
        }
        //startActivityForResult
        if (requestCode > 0) {
            // A transparent page opened for a result also uses a zero transition so its slide
            // animation is not doubled.
            if (mode == LAUNCHER_MODE_TRANSPARENT) {
                //空动画，为了和透明页滑出滑入动画协调
                result.startTransparentFragmentForResult(classPair.fragmentClass, bundle, requestCode, resultListener);
                result.getActivity().overridePendingTransition(0, 0);


            } else {
                result.startFragmentForResult(classPair.fragmentClass, bundle, requestCode, resultListener);
            }


        } else if (mode == LAUNCHER_MODE_NORMAL) {
            result.startFragment(classPair.fragmentClass, bundle);

        } else if (mode == LAUNCHER_MODE_BACK) {

            result.backToFragment(classPair.fragmentClass, bundle);

        } else if (mode == LAUNCHER_MODE_RESTART) {
            bundle.putBoolean("_KEY_BACK_AND_RESTART_", true);
            result.backToFragment(classPair.fragmentClass, bundle);

        } else if (mode == LAUNCHER_MODE_TRANSPARENT) {
            result.startTransparentFragment(classPair.fragmentClass, bundle);
            //空动画，为了和透明页滑出滑入动画协调
            result.getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * @param result      Fragment Launcher
     * @param bundle      参数
     * @param requestCode 是否结果回调
     * @param launchMode  启动模式
     */
    private static void openTrainMainActivity(LauncherPageForResult result, Bundle bundle, int requestCode, int launchMode) {
        // Validity is checked again here because this method opens an Activity directly, without
        // going through the launcher.
        final Activity activity = result.getActivity();
        if (!FragmentUtil.checkFragmentValid(activity)) {
            return;
        }

        Intent intent = new Intent(activity, TrainMainActivity.class);
        bundle.putBoolean("homeRevision", true);
        intent.putExtras(bundle);
        // Without a request code, BACK reuses an existing TrainMainActivity through
        // CLEAR_TOP|SINGLE_TOP, and there is no animation. A result launch always starts a new
        // activity with the slide-in transition.
        if (requestCode <= 0) {
            if (launchMode == LAUNCHER_MODE_BACK) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        } else {
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.pub_fw_slide_in_right, R.anim.pub_fw_slide_out_right);
        }
    }

    /**
     * 获取持有的支持特定启动模式，不为空时优先采用
     *
     * @param fragmentInfo
     * @return
     */
    private static int getSpecifiedLaunchMode(final BaseFragmentInfo fragmentInfo) {
        // A null info counts as "no preference", so callers can compare against -1 without
        // checking for null.
        return fragmentInfo == null ? -1 : fragmentInfo.launchMode;
    }

    /**
     * 判断schema是否为RN页面
     *
     * @param str
     * @return
     */
    public static boolean isRNPage(String str) {
        // Accepts both relative routes ("react", "transparentPage") and their absolute forms under
        // PHONE_SCHEME + "railway/". The absolute react form must include the "?".
        return str.startsWith("react") || str.startsWith(PHONE_SCHEME + "railway/react?") || str.startsWith("transparentPage") || str.startsWith(PHONE_SCHEME + "railway/transparentPage");
    }

    private static boolean isNotTrainNativePage(String str) {
        // A schema is treated as hy or external when it is a relative or absolute "hy?" URL, any
        // "http" URL, or anything without "railway". Everything else is resolved as a native train
        // fragment.
        return str.startsWith("hy?") || str.startsWith(PHONE_SCHEME + "hy?") || str.startsWith("http") || !str.contains("railway");
    }

    @NonNull
    private static String genFullSchema(String url, Map param) {
        String fullUrl = url;

        if (fullUrl.startsWith("hy?")) {
            fullUrl = PHONE_SCHEME + url;
        }

        if (param != null && !param.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Iterator iter = param.entrySet().iterator();
            int count = 0;
            while (iter.hasNext()) {
                if (count > 0) {
                    sb.append("&");
                }

                // An entry with a null key or value writes nothing, but count still advances.
                Map.Entry<String, String> element = (Map.Entry) iter.next();
                if (element.getValue() != null && element.getKey() != null) {
                    String value = element.getValue().toString();
                    sb.append(element.getKey()).append('=').append(Uri.encode(value));
                }
                count++;
            }

            // For hy URLs the joined text is encoded again and attached straight to the end, so it
            // becomes part of the URL's last parameter value. Example: {a:"b c"} gives "a=b%20c",
            // which is appended as "a%3Db%2520c". Other URLs get the text unencoded.
            if (fullUrl.contains("hy?")) {
                fullUrl = fullUrl + Uri.encode(sb.toString());
            } else {
                fullUrl = fullUrl + sb.toString();
            }
        }
        return fullUrl;
    }

    /**
     * Lookup order: VDnsManager, then RNViewNameManager, then the static mSchemaMap. The first
     * non-empty result wins. An empty page returns "" at once.
     */
    private static String getSchema(String page) {
        if (TextUtils.isEmpty(page)) {
            return "";
        }
        String result = VDnsManager.getInstance().getSchema(page);
        if (TextUtils.isEmpty(result)) {
            result = RNViewNameManager.getSchemeOfRNView(page);
        }
        if (TextUtils.isEmpty(result)) {
            result = mSchemaMap.get(page);
        }

        String uri = GlobalEnv.getInstance().getScheme() + "://";

        // Rewrites the fixed scheme prefix used by the mSchemaMap entries into the running app's
        // scheme, so one table serves builds with different schemes.
        if (!TextUtils.isEmpty(result) && !"qunaraphone://".equals(uri) && result.contains("qunaraphone://")) {

            result = result.replace("qunaraphone://", uri);
        }
        // BuildController.handleSchema receives both the page and the resolved value and returns
        // the schema the dispatchers actually use.
        return BuildController.handleSchema(page, result);
    }

    /**
     * Sends a page string as a scheme. Values starting with "http" or the app scheme go out as
     * they are; anything else, such as "hy?url=...", gets PHONE_SCHEME prepended. An empty page
     * sends nothing.
     */
    public static void sendScheme(Context context, String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }

        if (page.startsWith("http") || page.startsWith(GlobalEnv.getInstance().getScheme())) {
            SchemeDispatcher.sendScheme(context, page);
        } else {
            SchemeDispatcher.sendScheme(context, PHONE_SCHEME + page);
        }
    }

    /**
     * The caller-side host that the dispatchers launch through. It supplies the activity used for
     * validity checks and transitions, the fragment start and back methods, and the scheme
     * senders.
     */
    public interface LauncherPageForResult {
        /**
         * May return null. The Map dispatcher checks for null when the launcher is an
         * RNLauncherImpl; every other path runs FragmentUtil.checkFragmentValid on it.
         */
        Activity getActivity();

        /**
         * 启动Fragment
         *
         * @param clazz  启动的fragment
         * @param bundle fragment所需要的参数
         */
        void startFragment(Class<? extends QFragment> clazz, Bundle bundle);

        /**
         * 启动Fragment
         *
         * @param clazz       启动的fragment
         * @param bundle      fragment所需要的参数
         * @param resultCode  请求码,一般大于0
         * @param resultForFg 结果回调
         */
        void startFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int resultCode, OnActivityResultListener resultForFg);

        /**
         * 启动透明页（页面背景为透明）
         *
         * @param clazz  启动的fragment
         * @param bundle fragment所需要的参数
         */
        void startTransparentFragment(Class<? extends QFragment> clazz, Bundle bundle);


        /**
         * 启动透明页（页面背景为透明）
         *
         * @param clazz       启动的fragment
         * @param bundle      fragment所需要的参数
         * @param resultCode  请求码,一般大于0
         * @param resultForFg 结果回调
         */
        void startTransparentFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int resultCode, OnActivityResultListener resultForFg);


        /**
         * 启动外跳schema
         *
         * @param schema
         */
        void sendScheme(String schema);

        /**
         * 启动外跳schema
         *
         * @param schema
         */
        void sendSchemeForResult(String schema, int requestCode, Bundle options, OnActivityResultListener listener);

        /**
         * 返回特定的  zFragment
         *
         * @param clazz
         * @param bundle Fragment参数
         */
        void backToFragment(Class<? extends QFragment> clazz, Bundle bundle);

        /**
         * 返回数据并且关闭当前页面
         *
         * @param schema
         */
        void sendSchemeAndClearStack(String schema);

        /**
         * Supplies the fromVCName that dispatcherNative writes into the target page's info when
         * the caller left it empty.
         */
        String getVCName();

        /**
         * 第一级业务入口，统一使用Activity
         *
         * @param params
         * @param requestCode
         * @param resultListener
         */
        void startActivityForResult(Intent params, int requestCode, OnActivityResultListener resultListener);
    }


    //获取页面名，对应如TrainBaseFragment中的fragmentPage属性
    public static String getFragmentNameByClass(Class<? extends TrainBaseFragment> clz) {
        // Example: getFragmentNameByClass(CalendarFragment.class) returns "calendar". A class
        // absent from the map returns its fully qualified class name.
        String pageName = mFragmentMap2.get(clz);
        if (TextUtils.isEmpty(pageName)) {
            pageName = clz.getName();
        }
        return pageName;

    }


    /**
     * 根据page_name取native页对应的class
     *
     * @param page
     * @return
     */
    public static ClassPair getNativeClassPair(String page) {
        // Keys such as "railway/calendar", or full app-scheme URLs, are reduced to their last path
        // segment. "railway/calendar" becomes PHONE_SCHEME + "railway/calendar", whose last
        // segment is "calendar".
        if (page.startsWith("railway") || page.startsWith(GlobalEnv.getInstance().getScheme())) {
            if (page.startsWith("railway")) {
                page = PHONE_SCHEME + page;
            }
            page = Uri.parse(page).getLastPathSegment();
        }
        ClassPair cp = mFragmentMap.get(page);
        if (cp == null) {
            //做个保险，不至于没有就一直崩溃
            cp = mFragmentMap.get(PAGE_MAIN);
            // Reports the page that failed to resolve, while the caller carries on with the
            // fallback value.
            WatcherManager.sendMonitor("GetNativePageFailed_" + page);
        }
        return cp;
    }

    /**
     * Returns true only when the parameters parse to JSON containing "orderNo" and
     * OrderDetailAction.useRN accepts that order number. A parse failure is treated as having no
     * order number.
     */
    private static boolean interceptOrderDetailIfNeed(String param) {
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(param);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }

        if (jsonObject.containsKey("orderNo")) {
            return OrderDetailAction.useRN(jsonObject.getString("orderNo"));
        } else {
            return false;
        }
    }

}
