/*
 * Holds shared int codes and String keys for the pay module: back-press message kinds, pay versus
 * guarantee module types, page request modes and bundle keys. The two URL scheme values are static
 * methods rather than constants. The app scheme is read from GlobalEnv on each call, so it
 * reflects that environment at call time, not at class load.
 */
package com.lantalio.pay.outer.constants;

import com.lantalio.atomenv.GlobalEnv;

/**
 * 支付通用的常量类
 *
 */
public class Constants {


    /**
     * 返回键消息 - 显示弹框消息
     */
    public final static int BACKPRESS_SHOW_MESSAGE = 0;
    /**
     * 返回键消息 - 不显示弹框消息
     */
    public final static int BACKPRESS_UNSHOW_MESSAGE = 1;
    /**
     * 返回键消息 - 弹时为支付
     */
    public final static int BACKPRESS_PAY = 2;
    /**
     * 返回键消息 - 弹时为担保
     */
    public final static int BACKPRESS_GUARANTEE = 3;
    /**
     * 支付模块类型 - 支付
     */
    public final static int MODULE_TYPE_PAY = 0;
    /**
     * 支付模块类型 - 担保
     */
    public final static int MODULE_TYPE_GUARANTEE = 1;
    /**
     * 判断是否货币总额已改变       
     */
    public final static String CHANGED_PRICE = "changed_price";
    public final static String DATA = "90235440622488113394816096006994792761491130189955606024545221407525540814927778179535531357637863204030091287456734324210106124494399572447721470265879056304852587906095319104482846453022234711416724850611885898601975283767251904714608599941275439567503728576547219325010733220468535301569962150898068866695998357232713235998743039408243215739153152237540812302797634362604938567306381367853191749428039105390334685193560367386444287991245137839607652276578949870411092871611262749240027059521315928106854356638859313576356015147613924611356791374579814614038315906204799705965971192484832807599785294881834757786101";
    /**
     * 是否开启余额支付    
     */
    public final static String BALANCE_ON = "balance_on";
    /**
     * 空字符串
     */
    public final static String EMPTY_STRING = "";
    /**
     * 左下方按钮的显示内容, 为空不显示
     */
    public final static String DIALOG_LEFT_BUTTON_TEXT = "dialog_left_button_text";
    /**
     * 首次请求
     */
    public static final int PAGE_REQUEST_TYPE_REFRESH = 0;
    /**
     * 分页加载请求 
     */
    public static final int PAGE_REQUEST_TYPE_LOADMORE = 1;
    /**
     * 普通请求
     */
    public static final int PAGE_REQUEST_TYPE_NORMAL = 2;
    /**
     * Returns the same fixed literal on every call, unlike the app scheme method below.
     */
    public static final String SCHEME_HTTP() {
        return "http";
    }

    public static final String SCHEME_QUNARAPHONE() {
        // Not cached: each call asks the GlobalEnv singleton, so the value depends on how that
        // environment was set up before the call.
        return GlobalEnv.getInstance().getScheme();
    }

    public static final String MOBILE_ZH = "86";
}
