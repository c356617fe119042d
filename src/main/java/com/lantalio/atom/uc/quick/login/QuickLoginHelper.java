package com.lantalio.atom.uc.quick.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.lantalio.atom.uc.R;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
    private static final String[] UNICOM_OPERATORS = {"46001", "46006", "46009"};
    private static final String[] TELECOM_OPERATORS = {"46003", "46005", "46011"};

    /** Operator codes of getNetworkTypeObject, also the login pages' openType. */
    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;

    static final String KEY_OPERATOR = "operatorType";
    static final String KEY_NETWORK = "networkType";

    private static final QuickLoginHelper INSTANCE = new QuickLoginHelper();

    private Context context;

    private QuickLoginHelper() {
    }

    public static QuickLoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the helper up; a page that listens (QuickLoginListener) is then told that the one-tap
     * login is ready, and asks for the number from there.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (context instanceof QuickLoginListener) {
            ((QuickLoginListener) context).onQuickLoginPrepare(true);
        }
    }

    public int getNetworkType() {
        ensureContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return CODE_0;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return CODE_2;
        }
        return getSimOperatorCode() == OPERATOR_CMCC ? CODE_1 : CODE_3;
    }

    private void ensureContext() {
        if (context == null) {
            init(QApplication.getContext());
        }
    }

    private int getSimOperatorCode() {
        ensureContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (contains(CMCC_OPERATORS, operator)) {
            return OPERATOR_CMCC;
        }
        if (contains(UNICOM_OPERATORS, operator)) {
            return OPERATOR_UNICOM;
        }
        if (contains(TELECOM_OPERATORS, operator)) {
            return OPERATOR_TELECOM;
        }
        return OPERATOR_UNKNOWN;
    }

    private static boolean contains(String[] codes, String operator) {
        for (String code : codes) {
            if (code.equals(operator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The SIM's operator (operatorType: OPERATOR_*) and the network (networkType: a CODE_* of
     * getNetworkType, so 1 and 3 mean mobile data).
     */
    public JSONObject getNetworkTypeObject() {
        JSONObject info = new JSONObject();
        try {
            info.put(KEY_OPERATOR, getSimOperatorCode());
            info.put(KEY_NETWORK, getNetworkType());
        } catch (JSONException e) {
            // cannot happen with int values
        }
        return info;
    }

    public int getOperatorCode(JSONObject netInfo) {
        return netInfo == null ? OPERATOR_UNKNOWN : netInfo.optInt(KEY_OPERATOR, OPERATOR_UNKNOWN);
    }

    public int getNetTypeCode(JSONObject netInfo) {
        return netInfo == null ? CODE_0 : netInfo.optInt(KEY_NETWORK, CODE_0);
    }

    /** One-tap login is offered wherever the operator and the network allow it. */
    public boolean quickLoginSwitch() {
        return true;
    }

    /** The "from" of the login logs for this way of logging in. */
    public String getQuickClickLogFrom() {
        ensureContext();
        return context.getString(R.string.atom_uc_quick_login);
    }

    public String getOperatorName(int operatorCode) {
        ensureContext();
        switch (operatorCode) {
            case OPERATOR_CMCC:
                return context.getString(R.string.atom_uc_quick_login_operator_cmcc);
            case OPERATOR_UNICOM:
                return context.getString(R.string.atom_uc_quick_login_operator_unicom);
            case OPERATOR_TELECOM:
                return context.getString(R.string.atom_uc_quick_login_operator_telecom);
            default:
                return "";
        }
    }

    /** The title of the operator's terms that a one-tap login accepts. */
    public String getAgreementText(int operatorCode) {
        ensureContext();
        return context.getString(operatorCode == OPERATOR_CMCC ? R.string.atom_uc_quick_login_agreement
                : R.string.atom_uc_quick_login_agreement_e);
    }

    /** A scheme that opens the operator's terms in the web page. */
    public String getAgreementUrl(int operatorCode) {
        ensureContext();
        int urlId;
        switch (operatorCode) {
            case OPERATOR_CMCC:
                urlId = R.string.atom_uc_quick_login_agreement_url_cmcc;
                break;
            case OPERATOR_UNICOM:
                urlId = R.string.atom_uc_quick_login_agreement_url_unicom;
                break;
            default:
                urlId = R.string.atom_uc_quick_login_agreement_url_telecom;
                break;
        }
        try {
            return GlobalEnv.getInstance().getScheme() + "://hy?url="
                    + URLEncoder.encode(context.getString(urlId), "utf-8") + "&type=browser";
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Asks the carrier for the masked number to show; the answer goes to the listener, usually
     * the login screen itself.
     */
    public void getPhoneInfo(TokenListener listener) {
        if (listener instanceof Context) {
            context = ((Context) listener).getApplicationContext();
        }
        AuthnHelper.getInstance(context).getPhoneInfo(APP_ID, APP_KEY, listener);
    }

    /** Asks the carrier for the login token of the number; the answer goes to the listener. */
    public void loginAuth(TokenListener listener) {
        if (listener instanceof Context) {
            context = ((Context) listener).getApplicationContext();
        }
        AuthnHelper.getInstance(context).loginAuth(APP_ID, APP_KEY, listener);
    }

    /** As getPhoneInfo(TokenListener), the answer told as number found or not. */
    public void getPhoneInfo(final QuickLoginListener listener) {
        getPhoneInfo(new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                String value = answer(result, "securityphone");
                if (value != null) {
                    listener.onQuickGetPhoneSuccess(value);
                } else {
                    listener.onQuickGetPhoneFailure(failureCode(result), failureDesc(result));
                }
            }
        });
    }

    /** As loginAuth(TokenListener), the answer told as token got or not. */
    public void loginAuth(final QuickLoginListener listener) {
        loginAuth(new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                String value = answer(result, "token");
                if (value != null) {
                    listener.onQuickGetTokenSuccess(value);
                } else {
                    listener.onQuickGetTokenFailure(failureCode(result), failureDesc(result));
                }
            }
        });
    }

    /** The carrier's value under key when resultCode is "" (success), else null. */
    static String answer(JSONObject result, String key) {
        if (result == null || !"".equals(result.optString("resultCode", null))) {
            return null;
        }
        String value = result.optString(key);
        return value.length() > 0 ? value : null;
    }

    private static String failureCode(JSONObject result) {
        return result == null ? "" : result.optString("resultCode");
    }

    private static String failureDesc(JSONObject result) {
        return result == null ? "" : result.optString("resultString");
    }
}
