/*
 * Builds login and device cookies for one fixed domain and passes them to
 * QCookieUtil.setCookieList with an Android Context. The user cookies _q, _v, _t and _s come from
 * the global user-center login result and share its expiry; when that result fails userValidate,
 * the same four names are still written with empty values. The base group joins global identifiers
 * into one URL-encoded QN270 value, adds an empty QN241 and a fresh random csrfToken, and gives
 * QN270 and csrfToken the far-future EXPIRES_DATE. syncAllCookie sends both groups in one call,
 * and the other two sync methods send one group each.
 */
package com.lantalio.qcookie;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.uc.model.GlobalUCUserInfo;
import com.lantalio.atomenv.uc.model.GlobalUCUserResult;
import com.lantalio.qcookie.QCookieUtil.QCookie;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import static com.lantalio.qcookie.QCookieUtil.setCookieList;

public class QSyncCookieUtil {

    public final static String QUNAR_DOMAIN = "vallalia.com";
    /**
     * A cookie attribute suffix appended straight after a value, so the leading "; " separates it
     * from that value.
     */
    public final static String EXPIRES_DATE = "; expires=Fri, 31 Dec 9999 23:59:59 GMT";
    /**
     * Arrays.asList gives a fixed-size list backed by the array, so callers of the getter can
     * replace elements but cannot add or remove them.
     */
    private final static List<String> importantCookieList = Arrays.asList("QN270","_q","_v","_t","_s");

    public static List<String> getImportantCookieList(){
        return importantCookieList;
    }

    public static void syncAllCookie(Context context) {
        // User cookies come first and base cookies are appended, so both groups reach
        // setCookieList together.
        ArrayList<QCookie> list = getUcCookieList();
        list.addAll(getBaseCookieList());
        setCookieList(list, context);
    }

    public static void syncUcCookie(Context context) {
        QLog.d("QSyncCookieUtil", "syncUcCookie", new Object[0]);
        ArrayList<QCookie> list = getUcCookieList();
        setCookieList(list, context);
    }

    public static void syncBaseCookie(Context context) {
        QLog.d("QSyncCookieUtil", "syncBaseCookie", new Object[0]);
        ArrayList<QCookie> list = getBaseCookieList();
        setCookieList(list, context);
    }


    /**
     * 获取qcookie
     */
    private static ArrayList<QCookie> getUcCookieList() {
        return getUcCookieList(GlobalEnv.getInstance().getGlobalUCUserResult());
    }

    /**
     * 获取qcookie
     */
    private static ArrayList<QCookie> getUcCookieList(GlobalUCUserResult userResult) {
        ArrayList<QCookie> cookieArray = new ArrayList<QCookie>();
        String qcookieValue = "";
        String vcookieValue = "";
        String tcookieValue = "";
        String scookieValue = "";
        // On failed validation the four cookies are still added below with empty strings.
        if (userValidate(userResult)) {
            String qcookie = userResult.getData().getUinfo().getUCookie().getQcookie();
            // The parse cannot fail here, because userValidate returns false when it does. The
            // value is read as epoch milliseconds.
            long exptime = Long.parseLong(userResult.getData().getUinfo().getExptime());
            Date date = new Date(exptime);
            // Locale.UK keeps day and month names in English. For example, exptime 86400000
            // formats as "Fri, 02 Jan 1970 00:00:00 GMT".
            SimpleDateFormat format1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.UK);
            format1.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateString = "; expires=" + format1.format(date);
            // A value containing @ is wrapped in double quotes before the expiry, so a@b becomes
            // "a@b" followed by the expires suffix.
            if (qcookie.contains("@")) {
                qcookieValue = "\"" + qcookie + "\"" + dateString;
            } else {
                qcookieValue = qcookie + dateString;
            }
            vcookieValue = userResult.getData().getUinfo().getUCookie().getVcookie() + dateString;
            tcookieValue = userResult.getData().getUinfo().getUCookie().getTcookie() + dateString;
            // _s uses the global UUID rather than the login data, with the HttpOnly attribute
            // placed between the value and the expiry.
            scookieValue = GlobalEnv.getInstance().getUUID() + " ;HttpOnly" + dateString;
        }
        cookieArray.add(new QCookie(QUNAR_DOMAIN, "_q", qcookieValue));
        cookieArray.add(new QCookie(QUNAR_DOMAIN, "_v", vcookieValue));
        cookieArray.add(new QCookie(QUNAR_DOMAIN, "_t", tcookieValue));
        cookieArray.add(new QCookie(QUNAR_DOMAIN, "_s", scookieValue));
        return cookieArray;
    }

    private static ArrayList<QCookie> getBaseCookieList() {
        ArrayList<QCookie> cookieArray = new ArrayList<QCookie>();
        try {
            String uid = GlobalEnv.getInstance().getUid();
            String gid = GlobalEnv.getInstance().getGid();
            String pid = GlobalEnv.getInstance().getPid();
            String cid = GlobalEnv.getInstance().getCid();
            String vid = GlobalEnv.getInstance().getVid();
            String inituid = GlobalEnv.getInstance().getInitUid();
            // Field order is uid, vid, cid, gid, pid, inituid. A null field concatenates as the
            // text "null", and encoding turns each comma into %2C.
            String QN270 = uid + "," + vid + "," + cid + "," + gid + "," + pid + "," + inituid;
            QN270 = URLEncoder.encode(QN270, "UTF-8");
            QN270 = QN270 + EXPIRES_DATE;
            cookieArray.add(new QCookie(QUNAR_DOMAIN, "QN270", QN270));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cookieArray.add(new QCookie(QUNAR_DOMAIN, "QN241", ""));
        cookieArray.add(new QCookie(QUNAR_DOMAIN, "csrfToken", getRandomString(15) + EXPIRES_DATE));
        return cookieArray;
    }

    /**
     * 用户login信息是否有效
     */
    private static boolean userValidate(GlobalUCUserResult userResult) {
        if (userResult == null || userResult.getData() == null) {
            return false;
        }
        GlobalUCUserInfo uinfo = userResult.getData().getUinfo();
        if (uinfo == null || TextUtils.isEmpty(uinfo.uuid) || TextUtils.isEmpty(uinfo.exptime)) {
            return false;
        }
        long expTime = 0;
        try {
            expTime = Long.parseLong(uinfo.exptime);
        } catch (Exception e) {
            uploadSilentException("expireTime parse error", new RuntimeException());
        }
        if (expTime <= System.currentTimeMillis()) {
            return false;
        }
        if (uinfo.getUCookie() == null || uinfo.getUCookie().qcookie == null) {
            String userResultJson = GlobalEnv.getInstance().getUserResultJson();
            // The raw JSON is read before removal so that the report can include it.
            GlobalEnv.getInstance().removeUserResultJson();
            uploadSilentException("usid不为空也为过期，但是ucookie为空，usid:" + uinfo.uuid + "=原始数据:" + userResultJson, new RuntimeException());
            return false;
        }

        return true;
    }

    private static void uploadSilentException(String msg, Throwable t) {
        try {
            // Reflection means ACRA is looked up only at run time, and any Throwable, including a
            // missing class, is silently ignored.
            Class<?> acra = Class.forName("org.acra.ACRA");
            Method getErrorReporter = acra.getMethod("getErrorReporter");
            Object errorReporter = getErrorReporter.invoke(null);
            Method handleSilentException = errorReporter.getClass().getMethod("handleSilentException", Throwable.class);
            handleSilentException.invoke(errorReporter, new Throwable(msg, t));
        } catch (Throwable t1) {
        }
    }

    private static boolean userValidate() {
        return userValidate(GlobalEnv.getInstance().getGlobalUCUserResult());
    }

    private static String getRandomString(int length) {
        // Each of the 62 characters is picked independently via nextInt(62), so length 15 gives 15
        // uniformly drawn characters.
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        String randomString = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int index = 0; index < length; ++index) {
            sb.append(randomString.charAt(random.nextInt(randomString.length())));
        }
        return sb.toString();
    }

}
