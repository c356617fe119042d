/*
 * Handles the response to the splash-ad request that AdTask enqueues: it parses the body into an
 * AdResult, downloads any image, gif or video not yet cached under the ad's end date, and keeps
 * the two newest ad entries as a JSON list in GlobalEnv. An ad without both dates or without any
 * media URL instead clears that stored list to an empty string. The owning task's status goes to 1
 * on start, 3 on a network failure or missing body, and 2 once a body has been handled. The ad's
 * monitor URLs are then sent as separate GET requests whose results are ignored. When the ad
 * switch is closed, nothing is downloaded or stored for a valid ad.
 */
package com.lantalio.atom.attemper.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.attemper.utils.ADDownloadUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.acra.ACRA;
import org.jetbrains.annotations.NotNull;

public class AdCallback implements Callback {

    /**
     * Task whose status this callback updates; it may be null, and every status update is then
     * skipped.
     */
    private AdTask task;

    public AdCallback(AdTask task) {
        this.task = task;
    }

    /**
     * Sends one asynchronous GET per non-empty URL through a new client, with the User-Agent
     * header replaced. Responses are only logged and closed, and failures are ignored. An
     * exception while building one request, such as a malformed URL, is logged and the loop goes
     * on to the next URL.
     */
    private void sendExposureUrls(String urls[]) {
        if (urls == null || urls.length == 0) {
            return;
        }
        QOkHttpClient client = new QOkHttpClient();
        String userAgent = getUserAgent();
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) continue;
            try {
                Request request = new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", userAgent).build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull IOException e) {

                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) {
                        QLog.d("Okhttp", "requestAdExposureUrl response:" + call.request().url());
                        // The body is never read, so closing the response is what releases its
                        // connection.
                        response.close();
                    }
                });
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Takes the system http.agent property, then the WebView default user agent, then a fixed
     * literal, and escapes the characters OkHttp rejects in a header value.
     */
    private static String getUserAgent() {
        String userAgent = "";
        try {
            userAgent = System.getProperty("http.agent");
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = WebSettings.getDefaultUserAgent(QApplication.getContext());
            }
        } catch (Exception e) {
            QLog.e(e.getMessage());
        }

        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "QSpiderAndroid";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' && c != '\t' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        // The raw value is logged, but the escaped one is returned.
        QLog.d("QUserAgent", userAgent);
        return sb.toString();
    }

    /**
     * AdTask calls this before enqueueing the call, so status 1 is set before either callback can
     * run.
     */
    public void onStart() {
        if (this.task != null) {
            this.task.setStatus((byte) 1);
        }
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        if (this.task != null) {
            this.task.setStatus((byte) 3);
        }
    }

    /**
     * A Throwable thrown while parsing, downloading or storing is reported and logged, and the
     * task still ends at status 2. An empty body or an invalid ad returns early and leaves the
     * status unchanged.
     */
    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        QLog.e("splashAd request end");
        if (response.body() != null) {
            try {
                String body = response.body().string();
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                QLog.w(body);
                AdResult result = JsonUtils.parseObject(body, AdResult.class);
                // A usable ad needs a start date, an end date and at least one of the image, gif
                // or video URLs.
                if (result == null || result.data == null || TextUtils.isEmpty(result.data.startDate) || TextUtils.isEmpty(result.data.endDate)
                        || (TextUtils.isEmpty(result.data.imgUrl) && TextUtils.isEmpty(result.data.gifUrl) && TextUtils.isEmpty(result.data.videoUrl))) {
                    GlobalEnv.getInstance().putSplashAdUrl("");
                    return;
                }

                if (!SwitchEnv.getInstance().isCloseAd()) {

                    ADDownloadUtil.clearOldFiles();

                    // 首次下载服务端返回的广告数据
                    if (!TextUtils.isEmpty(result.data.imgUrl) && !isFileCached(result.data.endDate, result.data.imgUrl)) {
                        ADDownloadUtil.downloadFile(result.data.endDate, result.data.imgUrl);
                        // The image URL goes into a static field that AdTask's constructor resets
                        // to null. The first-download log is skipped when the task's backFromHome
                        // flag is set.
                        ADDownloadUtil.sAdImageUrl = result.data.imgUrl;
                        if (task != null && !task.isBackFromHome())
                            QTrigger.newLogTrigger(QApplication.getContext())
                                    .log("AdCallback", "广告图片首次下载:" + result.data.imgUrl);
                    }

                    if (!TextUtils.isEmpty(result.data.gifUrl) && !isFileCached(result.data.endDate, result.data.gifUrl)) {
                        ADDownloadUtil.downloadFile(result.data.endDate, result.data.gifUrl);
                    }

                    // Video is fetched only over Wi-Fi and only when it is not already cached.
                    if (!TextUtils.isEmpty(result.data.videoUrl) && ADDownloadUtil.isNetworkWIFI(QApplication.getContext()) && !isFileCached(result.data.endDate, result.data.videoUrl)) {
                        DisplayMetrics dm = new DisplayMetrics();
                        WindowManager wm = (WindowManager) QApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                        if (wm != null && wm.getDefaultDisplay() != null) {
                            wm.getDefaultDisplay().getMetrics(dm);
                        }
                        // A zero height counts as valid and skips the download. Otherwise the
                        // video downloads only when width/height is at most 0.66: 720x1280 gives
                        // 0.5625 and downloads, while 1200x1600 gives 0.75 and does not.
                        boolean valid = dm.heightPixels == 0 || dm.widthPixels / (dm.heightPixels * 1.0f) > 0.66;
                        if (!valid) {
                            ADDownloadUtil.downloadFile(result.data.endDate, result.data.videoUrl);
                        }
                    }

                    List<AdResult.AdData> list = null;
                    try {
                        // A missing or unparsable stored value leaves list null, and a new empty
                        // list is used instead.
                        list = JSON.parseArray(GlobalEnv.getInstance().getSplashAdUrl(), AdResult.AdData.class);
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Any entry equal to the new ad is removed, the ad is put first, and only the
                    // first two are kept. Stored [A, B] with new C gives [C, A]; new A gives [A,
                    // B].
                    list.remove(result.data);
                    list.add(0, result.data);
                    GlobalEnv.getInstance().putSplashAdUrl(JSON.toJSONString(list.size() > 2 ? list.subList(0, 2) : list));
                    if (!TextUtils.isEmpty(result.data.monitorUrl)) {
                        // monitorUrl is comma-separated; empty pieces, such as the middle one in
                        // "a,,b", are skipped by sendExposureUrls.
                        sendExposureUrls(result.data.monitorUrl.split(","));
                    }
                }
            } catch (Throwable e) {
                ACRA.getErrorReporter().handleException(e);
                QLog.e(e);
            }
        } else {
            // A response without a body is treated the same as onFailure.
            if (this.task != null) {
                this.task.setStatus((byte) 3);
            }
            return;
        }
        if (this.task != null) {
            this.task.setStatus((byte) 2);
        }
    }

    /**
     * True when ADDownloadUtil returns a non-empty path for this end date and URL.
     */
    private boolean isFileCached(String endDate, String url) {
        String cachePath = ADDownloadUtil.ifFileExistReturnPath(endDate, url);
        if (TextUtils.isEmpty(cachePath)) {
            return false;  //没缓存
        }
        return true; //已缓存
    }
}
