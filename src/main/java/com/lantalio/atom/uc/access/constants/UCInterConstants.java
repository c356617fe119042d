/*
 * Holds constants shared across this module: request and result codes, parameter and extra keys,
 * animation durations, password lengths and in-app links to pages such as settings, orders,
 * collections and login. Most members are compile-time constants that the compiler copies into
 * callers. The SchemeConfig links are different: they are joined with SCHEME, which comes from
 * GlobalEnv, so they are built at run time. Nested interfaces group related keys and codes, so
 * callers refer to them as UCInterConstants.Group.NAME.
 */
package com.lantalio.atom.uc.access.constants;

import com.lantalio.atomenv.GlobalEnv;

public class UCInterConstants {

    public static final long REQUEST_TIMEOUT = 20000;
    public static final int REQUEST_CODE_AREA_CODE = 1000;
    public static final int DURATION_ANIMATION_SHORT = 300;
    /**
     * Evaluates to 2000; as a constant expression it is still copied into callers at compile time.
     */
    public static final int DURATION_ANIMATION_ROTATE = 2 * 1000;
    /**
     * Both protocol links start at "://" with no scheme in front, so a scheme has to be put before
     * them before use; the target page sits percent-encoded inside the url parameter and is opened
     * with type=browser.
     */
    public static final String PROTOCOL_PRIVACY_POLICY = "://hy?url=https%3A%2F%2Fm.travelhub.example%2Fzhuanti%2F20170210_privacy.html&type=browser";
    public static final String PROTOCOL_USER_SERVICE = "://hy?url=https%3a%2f%2ftouch.travelhub.example%2fh5%2fabout%3faction%3drules&type=browser";
    public static final String KEY_HYBRIDID = "hybridId";
    public static final String KEY_NOT_NATIVE = "is_Not_Native";
    public static final String VERIFY_SUCCESS = "1";
    public static final String VERIFY_FAILURE = "0";

    public static final String SENSITIVE_TYPE_MODIFY_PWD = "modifyPwdNative";

    public static final int PWD_SIMPLE_NUM_LENGTH = 6;
    public static final int PWD_COMPLEX_NUM_LENGTH = 8;
    public static final String VALUE_REGISTER = "1";

    public static final int REQUEST_CODE_HUAWEI_CODE = 3000;

    public static final String CUSTOM_SERVICE_PHONE = "90000";

    // login state：登陆态
    public static final String LOGIN_STATE = "loginState";
    public static final String BACK_TYPE = "backType";
    public static final String EXTRA_UNION_ID = "unionId";
    public static final String SHOW_SKIP_BUTTON = "showSkipButton";

    /**
     * Read from GlobalEnv once, when UCInterConstants is first initialized, and kept for the life
     * of the process. GlobalEnv must already return the right scheme at that moment, because later
     * changes are not picked up. Since this is not a compile-time constant, every SchemeConfig
     * link built from it is also computed at run time.
     */
    private static final String SCHEME = GlobalEnv.getInstance().getScheme() + "://";

    public static final String SILENT_LOGIN = "silentLogin";

    /**
     * Plain int codes in one namespace: a switch over them cannot take both SUCCESS_PK and
     * SUCCESS_PASSENGER as separate cases, because both are 0.
     */
    public interface Code {
        int ERROR_PHONE_NUM = 401;
        int ERROR_CONTACTS_NAME = 400;
        int EXISTS_SIM_PWD = 504;

        int SET_COMPLEX_PWD = 211;

        int NOT_LOGGED_IN = 502;
        int SUCCESS_PK = 0;
        int INVALID_PK = -2;
        int NET_ONERROR = -3;
        int NET_ONCANCEL = -4;

        int SUCCESS_PASSENGER = 0;
        int USER_HAS_LOGIN = 206;

        int INVALID_PARAM = -1;
        int INVALID_LOGIN_STATE_MINE = -10;

        int CONTINUE_TO_CHECK_VCODE = 208;

        int TO_BIND_PHONE = 202;

        int CONTINUE_TO_BIND = 204;

        int CONTINUE_TO_REPLACE = 205;
        int BIND_QUNAR_UNBIND_PHONE = 212;
        int FORBID_TO_BIND = 520;

        int SUCCESS = 200;
        int SERVER_ERROR = 500;
        int INVALID_LOGIN_STATE = 600;

    }

    // 跳转Scheme
    public interface SchemeConfig {
        /**
         * Each link here is SCHEME plus a path and a percent-encoded query. Using any field of
         * this interface therefore initializes UCInterConstants and reads GlobalEnv.
         */
        String URL_SETTING = SCHEME
                + "hy?url=https%3a%2f%2fpay.travelhub.example%2fmobile%2fh5%2fpersonalcenter%2fmyaccount%2fmysettings.htm%3fhybridid%3dmob_uc&type=navibar-none";
        String URL_MESSAGE = SCHEME + "uc/message";
        String URL_SCAN = SCHEME + "pay/qr?module=scan";
        String URL_PERSONAL = SCHEME
                + "hy?url=https%3A%2F%2Fpay.travelhub.example%2Fmobile%2Fh5%2Fpersonalcenter%2Fmyaccount%2Fmyinfos.htm%3Fhybridid%3Dmob_uc&navigation=%7B%22title%22%3A%7B%22style%22%3A%22text%22%2C%22text%22%3A%22%E4%B8%AA%E4%BA%BA%E4%BF%A1%E6%81%AF%22%7D%7D";
        // 我的优惠券
        String TASK_URL_COUPON = SCHEME
                + "hy?url=https%3A%2F%2Fevent.travelhub.example%2Fmyvoucher%2Findex.htm%3Fbiz%3Dall%26couponfrom%3Dusercenter";
        // 我的收藏
        String TASK_URL_COLLECTION = SCHEME
                + "react/open?hybridId=cmn_collection_rn&initProps=%7B%22param%22%3A%7B%22type%22%3A%22collect%22%7D%7D";
        // 我的足迹
        String TASK_URL_FOOTPRINT = SCHEME
                + "react/open?hybridId=cmn_collection_rn&initProps=%7B%22param%22%3A%7B%22type%22%3A%22history%22%7D%7D";
        // 常用信息管理
        String TASK_URL_COMM_INFO = SCHEME + "uc/passengerInfo";
        // 我的钱包H5页
        String URL_WALLET = SCHEME + "hy?url=https%3a%2f%2fpay.travelhub.example%2flego%2fwallet%2fdefault%2findex";
        // 退款售后
        String URL_ORDER_REFUND = SCHEME
                + "react/open?hybridId=cmn_order_rn&pageName=OrderMain&initProps=%7B%22param%22%3A%7B%22source%22%3A%22my%22%2C%22statusFilter%22%3A%22refund%22%2C"
                + "%22filterBusiness%22%3Atrue%2C%22businessType%22%3A%22all%22%7D%7D";
        // 未使用
        String URL_ORDER_UNUSED = SCHEME
                + "react/open?hybridId=cmn_order_rn&pageName=OrderMain&initProps=%7B%22param%22%3A%7B%22source%22%3A%22my%22%2C%22statusFilter%22%3A%22readygo%22%2C"
                + "%22filterBusiness%22%3Atrue%2C%22businessType%22%3A%22all%22%7D%7D";
        // 待评价
        String URL_ORDER_COMMENT = SCHEME
                + "react/open?hybridId=cmn_order_rn&pageName=OrderMain&initProps=%7B%22param%22%3A%7B%22statusFilter%22%3A%22needComment%22%7D%7D";
        // 待付款
        String URL_ORDER_PAYING = SCHEME
                + "react/open?hybridId=cmn_order_rn&pageName=OrderMain&initProps=%7B%22param%22%3A%7B%22source%22%3A%22my%22%2C%22statusFilter%22%3A%22pay%22%2C"
                + "%22filterBusiness%22%3Atrue%2C%22businessType%22%3A%22all%22%7D%7D";
        // 全部订单
        String URL_ORDER_ALL = SCHEME
                + "react/open?hybridId=cmn_order_rn&pageName=OrderMain&initProps=%7B%22param%22%3A%7B%22source%22%3A%22my%22%2C%22statusFilter%22%3A%22all%22%2C"
                + "%22filterBusiness%22%3Atrue%2C%22businessType%22%3A%22all%22%7D%7D";
        String URL_ATTENDANCE = SCHEME + "react/open?hybridId=cmn_attendance_rn&pageName=Index";
        String URL_LOGIN = SCHEME + "uc/login";
        /**
         * Appends a query to URL_LOGIN, so URL_LOGIN must not carry a query of its own. Because
         * the reference is qualified, moving URL_LOGIN below this line would still compile, but
         * the link would then begin with "null".
         */
        String SHARELOGINSCHEME =
                SchemeConfig.URL_LOGIN + "?source=ucenter&origin=passenger_invitation_201907";
        String RN_FORGOT_PWD = SCHEME + "react/open?hybridId=cmn_forgetpwd_rn&pageName=AccountName";
    }

    public interface LoginParameter {
        String PARAM_SOURCE = "mine_201905";
        String PARAM_ORIGIN_MODULE = "mine_201905_";
    }

    /**
     * Separators for building query strings: "?" goes before the first parameter and "&" between
     * the ones after it.
     */
    public interface Symbol {
        String SYMBOL_CONNECTOR = "&";
        String SYMBOL_QUESTION = "?";
    }

    // 验证码类型
    public interface VCodeType {
        /**
         * The values are numeric strings, not ints, so they must be compared with equals rather
         * than ==.
         */
        String LOGIN_OR_REGISTER = "12";//登录或注册
        String LOGIN_BY_PWD_BIND_PHONE = "13";
        String LOGIN_BY_THIRD_BIND_PHONE = "14";//三方登录-该第三方未绑定手机号
    }

    /**
     * Kept apart from Code, where success is 200 or 0; reading a Code value here would treat 0 as
     * FAILED.
     */
    public interface ResultCode {
        int FAILED = 0;
        int SUCCESS = 1;
        int CANCEL = 2;
    }

    /**
     * An annotation type with no elements, only constant fields; callers read them the same way as
     * the interface constants around it.
     */
    public @interface LoginState {
        String LOGIN_SUCCESS = "101";
        String LOGIN_CANCEL = "102";
        String LOGIN_SKIP = "103";
    }

    public interface TaskType {
        String TASK_TYPE_IMAGE = "image";
        String TASK_TYPE_NUMBER = "number";
    }

    /**
     * IDCard holds the value "1" while IDCARD holds the text "IDCard"; the two names differ only
     * in case, so picking the wrong one swaps a code for a label.
     */
    public interface IDTYPE {
        String IDCard = "1";
        String CARDTYPE = "cardType";
        String IDTYPE = "IDType";
        String IDCARD = "IDCard";
        String PASSPORT = "Passport";
    }

    /**
     * Each key here has a distinct value, so values stored under these keys in one map do not
     * overwrite each other.
     */
    public interface Extra {
        String REQUEST_DATA = "request_data";
        String REQUEST_KEY = "request_key";
        String MASKED_PHONE = "masked_phone";
        String TRAVELLER_RESULT_KEY = "traveller_result_key";
        String ADDRESS_RESULT_KEY = "address_result_key";
        String INVOICE_RESULT_KEY = "invoice_result_key";
        String CONTACT_RESULT_KEY = "contacts_result_key";
        String IS_FROM_EDIT_OR_ADD_MODE = "is_from_edit_or_add_mode";
    }

    public interface SHAREMESSAGE {
        String WEBPAGEURL = "https://www.travelhub.example";
        String SHARE_TITLE =
            "「我正在去哪儿旅行为你购票，邀请你填写出行人信息」";
        String SHAREUSERNAME = "YOUR_MINIPROGRAM_USERNAME";
        String MINIPROGRAMTYPE = "release";
    }
}
