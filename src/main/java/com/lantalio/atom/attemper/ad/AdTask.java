/*
 * Builds the splash-ad request on a background thread, posts it, and hands the response to an
 * AdCallback bound to this task. The body is a JSON AdParam. Its b field holds a query-string
 * fragment with screen size, OS, brand, model, timestamp and uuid. Its c field holds a JSON object
 * with the GlobalEnv ids, network type, device id, model and the last cached location. The request
 * is skipped while a privacy prompt is still pending and whenever necessary() returns false.
 */
package com.lantalio.atom.attemper.ad;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.ADDownloadUtil;
import com.lantalio.atom.attemper.utils.QunarUtils;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.privacy.PrivacyStateManager;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.AndroidUtils;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.Date;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.acra.ACRA;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;

/**
 * 广告任务
 *
 */
public class AdTask extends Task {
    /**
     * Size string sent when the screen width or height cannot be read.
     */
    public static final String DEFAULT_SIZE_PIXELS = "720x1280";
    /**
     * AdCallback reads this flag to skip its first-download log.
     */
    private boolean backFromHome;

    /**
     * Resets the static image URL, so it holds only a value set by this task's response.
     */
    public AdTask(boolean backFromHome) {
        ADDownloadUtil.sAdImageUrl = null;
        this.backFromHome = backFromHome;
    }

    public boolean isBackFromHome() {
        return backFromHome;
    }

    /**
     * Runs the task only when no privacy prompt is pending; otherwise it does nothing and has to
     * be called again later.
     */
    public void ifAgreedToPrivacyRunTask() {
        if (!PrivacyStateManager.getInstance().isNeedShowPrivacy()) {
            QLog.i("attemper-isNeedShowPrivacy");
            run(null);
        }
    }

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }

        // Building the request, including URL encoding and the location lookup, runs on the shared
        // pool, and the network call is then enqueued asynchronously.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    QLog.e("splashAd request start");
                    AdParam param = new AdParam();
                    String pixels = getSizePixels();
                    String os = Build.VERSION.RELEASE;
                    String brand = Build.BRAND;
                    // "kk" is a 24-hour clock (0-23) in android.text.format.DateFormat, so 14:05
                    // and 02:05 give different text.
                    String time = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
                    String u = UCUtils.getInstance().getUuid();
                    String model = URLEncoder.encode(Build.MODEL, "UTF-8");
                    // URL encoding turns the space into '+' and each ':' into %3A, so 14:05:00
                    // becomes 14%3A05%3A00. os and brand are appended without encoding.
                    time = URLEncoder.encode(time, "UTF-8");

                    JSONObject jns = new JSONObject();
                    jns.put("extParam", "&size=" + pixels + "&terminal=android&os_version=" + os + "&brand=" + brand + "&model=" + model
                            + "&sdk_version=0.1&timestamp=" + time + "&uuid=" + u);
                    // The fragment is wrapped under extParam and stored in b as a JSON string.
                    param.b = jns.toJSONString();

                    JSONObject json = new JSONObject();
                    json.put("pid", GlobalEnv.getInstance().getPid());
                    json.put("vid", GlobalEnv.getInstance().getVid());
                    json.put("cid", GlobalEnv.getInstance().getCid());
                    // netType is left out when there is no connected network or its type is not
                    // recognised.
                    String t = getNetworkType();
                    if (!TextUtils.isEmpty(t)) {
                        json.put("netType", t);
                    }
                    json.put("uid", GlobalEnv.getInstance().getUid());
                    String adid = AndroidUtils.getADID(QApplication.getContext());
                    // Falls back to the IMEI when no advertising id is available.
                    json.put("adid", TextUtils.isEmpty(adid) ? AndroidUtils.getIMEI(QApplication.getContext()) : adid);
                    json.put("model", Build.MODEL);
                    json.put("gid", GlobalEnv.getInstance().getGid());
                    json.put("un", GlobalEnv.getInstance().getUserName());
                    // Coordinates come only from the newest cached location; with none, lat and
                    // lgt are left out.
                    QLocation location = LocationFacade.getNewestCacheLocation();
                    if (location != null) {
                        String lat = location.getLatitude() + "";
                        String lgt = location.getLongitude() + "";
                        json.put("lat", TextUtils.isEmpty(lat) ? "" : lat);
                        json.put("lgt", TextUtils.isEmpty(lgt) ? "" : lgt);
                    }
                    param.c = json.toJSONString();
                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            JsonUtils.toJsonString(param));

                    Request request = new Request.Builder()
                            .url("https://homefront.example/front/splash/ad")
                            .post(body)
                            .build();

                    Call call = (new QOkHttpClient()).newCall(request);
                    // The callback gets this task so it can update its status and read
                    // backFromHome.
                    AdCallback adCallback = new AdCallback(AdTask.this);
                    adCallback.onStart();
                    call.enqueue(adCallback);
                } catch (Exception e) {
                    // Any exception while building or enqueueing is reported and logged. If it
                    // happens before onStart, the task status is never set.
                    ACRA.getErrorReporter().handleException(e);
                    QLog.e("SplashAd", e);
                }
            }
        });
    }

    /**
     * Maps the active, connected network to wifi, 2g/3g or 4g. Any other network type, any
     * unmatched mobile subtype, or no connected network returns null.
     */
    private String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) QApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String nname = info.getSubtypeName();
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_UMTS: {
                        // Every subtype listed above shares the single 2g/3g label.
                        return "2g/3g";
                    }
                    case TelephonyManager.NETWORK_TYPE_LTE: {
                        return "4g";
                    }
                    default: {
                        // Subtypes with no constant listed here are matched by subtype name; any
                        // other name falls through and returns null.
                        if (nname.equalsIgnoreCase("TD-SCDMA") || nname.equalsIgnoreCase("WCDMA") || nname.equalsIgnoreCase("CDMA2000")) {
                            return "2g/3g";
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns width x height, so 1080 and 2340 give "1080x2340". If either dimension is not
     * positive, the problem is reported to ACRA and the default is returned.
     */
    protected static String getSizePixels() {
        int width = QunarUtils.getScreenWidth();
        int height = QunarUtils.getScreenHeight();
        if (width <= 0 || height <= 0) {
            ACRA.getErrorReporter().handleException(new RuntimeException("get width or height failed"));
            return DEFAULT_SIZE_PIXELS;
        }
        return width + "x" + height;
    }

}
