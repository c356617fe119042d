package com.lantalio.pay.inner.global;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;

/**
 * The pages the cashier opens in other parts of the app, by their links: the user centre's login,
 * password and verification pages, its Alipay sign-in, and web pages in the hybrid container.
 * Each opens for a result under the caller's request code.
 */
public class StartComponent {

    /** The user centre's Alipay authorization; it answers with the auth code. */
    public static final String SCHEME_FOR_ALIPAY_AUTH = scheme() + "://uc/getAlipayAuthCode";

    private static String scheme() {
        return GlobalEnv.getInstance().getScheme();
    }

    private static String uc(String path) {
        return scheme() + "://uc/" + path;
    }

    public static void backToUserCenter(Activity activity) {
        SchemeDispatcher.sendScheme(activity, scheme() + "://uc");
    }

    public static void gotoScheme(Activity activity, String url) {
        SchemeDispatcher.sendScheme(activity, url);
    }

    public static void gotoScheme(Fragment fragment, String url) {
        SchemeDispatcher.sendScheme(fragment, url);
    }

    public static void gotoUCFastLoginNormal(Activity activity, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(activity, uc("login"), requestCode);
    }

    public static void gotoUCFastLoginNormal(Fragment fragment, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(fragment, uc("login"), requestCode);
    }

    /**
     * Login while paying: payParam (the cashier's pay-info request, JSON) goes along, and the user
     * centre hands the answer back as "jsonData".
     */
    public static void gotoUCFastLoginOnPay(Fragment fragment, String payParam, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(fragment,
                uc("login") + "?source=pay&param=" + Uri.encode(payParam), requestCode);
    }

    public static void gotoLoginWithOtherRequest(Activity activity, Bundle extras, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(activity, uc("login"), requestCode, extras);
    }

    public static void gotoUCFindPwdActivity(Fragment fragment, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(fragment, uc("findpwd"), requestCode);
    }

    public static void gotoUCConfirmActivity(Fragment fragment, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(fragment, uc("confirm"), requestCode);
    }

    /**
     * The pay password input: useType 2 is a payment; cashierType tells which cashier asks.
     */
    public static void gotoTransparentInputPasswordActivity(Fragment fragment, String cashierInfo, int useType,
                                                            boolean useFingerprint, String cashierType,
                                                            int requestCode) {
        JSONObject param = new JSONObject();
        param.put("usetype", useType);
        param.put("cashierInfo", cashierInfo);
        String url = uc("inputspwd") + "?param=" + Uri.encode(param.toJSONString())
                + "&cashierType=" + Uri.encode(cashierType) + "&useFingerprint=" + useFingerprint;
        SchemeDispatcher.sendSchemeForResult(fragment, url, requestCode);
    }

    /** The user centre's check of the user (by the pay password) for an auth or a scan-to-pay. */
    public static void gotoPCenterAuthUserActivity(Activity activity, String source, String businessType,
                                                   String authUserWay, String hiddenFindPswd, String jumpFrom,
                                                   int requestCode) {
        String url = scheme() + "://pcenter/authuser?source=" + Uri.encode(source)
                + "&businessType=" + Uri.encode(businessType) + "&authUserWay=" + Uri.encode(authUserWay)
                + "&hiddenFindPswd=" + Uri.encode(hiddenFindPswd) + "&jumpFrom=" + Uri.encode(jumpFrom);
        SchemeDispatcher.sendSchemeForResult(activity, url, requestCode);
    }

    /** As above; the user centre's page takes no setting for the flag. */
    public static void gotoPCenterAuthUserActivity(Activity activity, String source, String businessType,
                                                   String authUserWay, String hiddenFindPswd, String jumpFrom,
                                                   boolean fromScheme, int requestCode) {
        gotoPCenterAuthUserActivity(activity, source, businessType, authUserWay, hiddenFindPswd, jumpFrom,
                requestCode);
    }

    /** The user centre's verification (a combined check) of a token the auth server gave. */
    public static void gotoCombineVerify(Activity activity, String verifyToken, String scene, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(activity,
                uc("verify") + "?token=" + Uri.encode(verifyToken) + "&scene=" + Uri.encode(scene), requestCode);
    }

    private static String hyUrl(String url, boolean hideNavigationBar) {
        return scheme() + "://hy?url=" + Uri.encode(url) + (hideNavigationBar ? "&type=navibar-none" : "");
    }

    public static void gotoHytiveWebView(Activity activity, String url) {
        SchemeDispatcher.sendScheme(activity, hyUrl(url, false));
    }

    public static void gotoHytiveWebView(Activity activity, String url, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(activity, hyUrl(url, false), requestCode);
    }

    public static void gotoHytiveWebView(Fragment fragment, String url) {
        SchemeDispatcher.sendScheme(fragment, hyUrl(url, false));
    }

    public static void gotoHytiveWebView(Fragment fragment, String url, int requestCode) {
        gotoHytiveWebView(fragment, url, requestCode, false);
    }

    /** hideNavigationBar: the page brings its own navigation (the loan's sign-up). */
    public static void gotoHytiveWebView(Fragment fragment, String url, int requestCode, boolean hideNavigationBar) {
        SchemeDispatcher.sendSchemeForResult(fragment, hyUrl(url, hideNavigationBar), requestCode);
    }
}
