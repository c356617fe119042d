package com.lantalio.atom.uc.quick.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.lantalio.core.basectx.application.QApplication;

/**
 * One-tap login with the number of the SIM, through the carrier's SDK. getNetworkType tells the
 * login pages whether it can be offered: only over mobile data, and as China Mobile's own login
 * (CODE_1) or another carrier's (CODE_3).
 */
public class QuickLoginHelper {

    /** No network. */
    public static final int CODE_0 = 0;
    /** Mobile data on China Mobile. */
    public static final int CODE_1 = 1;
    /** Wi-Fi or another network without mobile data: one-tap login is not possible. */
    public static final int CODE_2 = 2;
    /** Mobile data on another carrier. */
    public static final int CODE_3 = 3;

    static final String APP_ID = "uc_quick_login";
    static final String APP_KEY = "uc_quick_login";
    private static final String[] CMCC_OPERATORS = {"46000", "46002", "46004", "46007", "46008"};

    private static final QuickLoginHelper INSTANCE = new QuickLoginHelper();

    private Context context;

    private QuickLoginHelper() {
    }

    public static QuickLoginHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getNetworkType() {
        if (context == null) {
            init(QApplication.getContext());
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return CODE_0;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return CODE_2;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        for (String cmcc : CMCC_OPERATORS) {
            if (cmcc.equals(operator)) {
                return CODE_1;
            }
        }
        return CODE_3;
    }

    /**
     * Asks the carrier for the masked number to show; the answer goes to the listener, usually
     * the login screen itself.
     */
    public void getPhoneInfo(TokenListener listener) {
        if (listener instanceof Context) {
            init((Context) listener);
        }
        AuthnHelper.getInstance(context).getPhoneInfo(APP_ID, APP_KEY, listener);
    }

    /** Asks the carrier for the login token of the number; the answer goes to the listener. */
    public void loginAuth(TokenListener listener) {
        if (listener instanceof Context) {
            init((Context) listener);
        }
        AuthnHelper.getInstance(context).loginAuth(APP_ID, APP_KEY, listener);
    }
}
