/*
 * Constant strings used across the cashier: placeholder tokens, Y/N flags, business-line codes,
 * certificate types, button captions, intent and bundle keys, and cashier-type markers.
 */
package com.lantalio.pay.inner.constants;

public class PayConstants {

    /**
     * Three distinct three-symbol tokens. "$$$" is special in a Java regex, so code that replaces
     * it must treat it literally.
     */
    public static final String PREPLACE = "###";
    public static final String REPLACE = "@@@";
    public static final String REPLACE_COIN = "$$$";
    public static final String NO_DATA = "没有符合条件的数据";
    public static final String RMB = "¥";

    public static final String N = "N";
    public static final String Y = "Y";

    public static final String CUSTOM_PACKAGE_NAME = "com.lantalio.pay";

    public static final String FLIGHT = "FLIGHT";
    public static final String TUAN = "TUAN";
    public static final String HOTEL = "HOTEL";
    public static final String TICKETS = "TICKETS";
    public static final String MEMBER = "MEMBER";
    public static final String QUNARDD = "QUNARDD";
    public static final String WLZUCHE = "WLZUCHE";
    public static final String WLTRAIN = "WLTRAIN";
    public static final String WLDJTUAN = "WLDJTUAN";



    public static final String DEFAULT = "DEFAULT";

    public static final String CERTIFICATE_PASSPORT = "PASSPORT";
    public static final String CERTIFICATE_CARD = "IDENTITYCARD";
    /**
     * Chinese button captions: pay now, confirm payment, next step, combined payment, fingerprint
     * payment and guarantee now.
     */
    public static final String BTN_STR_PAY = "立即支付";
    public static final String BTN_STR_CONFIRM_PAY = "确认支付";
    public static final String BTN_STR_NEXT = "下一步";
    public static final String BTN_STR_COMBINE_PAY = "组合支付";
    public static final String BTN_STR_FINGERPRINT_PAY = "指纹支付";
    public static final String BTN_STR_GUARANTEE = "立即担保";

    /**
     * 延迟担保带出的loanReady
     */
    public static final String LOAN_PRE_READY = "prepost";

    public static final String ACTION_WECHAT_AUTH = "ACTION_FROM_WECHAT_AUTH";

    /**
     * The two price-change flags use different forms: "1" for one and "true" for the other.
     */
    public static final String FLAG_CHANGE_PRICE = "1";
    public static final String FLAG_PAY_FOR_CHANGE_PRICE = "true";

    public static final String KEY_COMMON_CARD_INFO = "CommonCardInfo";

    public static final String KEY_IS_LARGE_PAY_FROM_MINI_TO_NORMAL = "isLargePayFromMiniToNormal";

    /**
     * A four-ampersand separator for splitting a large-pay tip string.
     */
    public static final String LARGE_PAY_TIP_SPLIT = "&&&&";

    public static final String KEY_CASHIER_TYPE = "cashierType";
    public static final String FRONTER_CASHIER = "fronterCashier";
    public static final String NORMAL_CASHIER = "normalCashier";
    // 担保前置纯收银台
    public static final String FRONT_CASHIER = "4";
    public static final String HYBIRD_CASHIER = "3";

    public static final String REFRESH_CARD_DISCOUNT = "refresh_card_discount";
}
