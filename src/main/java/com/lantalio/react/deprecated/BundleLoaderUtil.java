/*
 * Hands out JavaScript bundle text for a hybrid id, first from the locally prepared resource
 * package and otherwise from the network. getStringFromUrl drives the flow: it asks
 * getStringFormQP to wait until FirstPageLoadUtil reports the package ready, then read the
 * resource for the URL. If nothing is found, requestNetResource downloads the URL with retries.
 * Each stage opens a timing entry in YReactStaticsManager with signBegin and closes it with
 * signEnd, keyed by name, id and current time. The result or error reaches the caller's
 * JSBundleLoaderListener, and network results are posted to the UI thread.
 */
package com.lantalio.react.deprecated;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.UiThreadUtil;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.utils.FirstPageLoadUtil;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.QJSBundleLoader;
import com.lantalio.react.bridge.loader.HybridMessage;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.proxy.StatisticJsonFactory;
import com.lantalio.react.proxy.StatisticsHelper;
import com.lantalio.react.proxy.StatisticsProxy;
import com.lantalio.react.utils.NetworkUtils;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.log.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

@Deprecated
public class BundleLoaderUtil {

    /**
     * Read once when the class loads from the runtime configuration, and it may be null, so each
     * use checks it first.
     */
    private static StatisticsProxy mStatisticsProxy = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();

    /**
     * Number of extra attempts after the first network failure: with 2, a URL is tried at most
     * three times before loadError is reported.
     */
    private static int MAX_RETRY_COUNT = 2;

    /**
     * Result of a local package lookup: hasQp gets the URL and the whole bundle text read from the
     * resource, and noQp gets the URL when no usable resource was found.
     */
    public interface QPLoadCallback {
        void hasQp(String url, String inputStream);

        void noQp(String url);
    }

    /**
     * True only when the hybrid's extra JSON has a JS_PATCH_VERSION equal to exactly "v4.8.4"; a
     * missing extra, missing key or any other value gives false.
     */
    public static boolean useJSPatch(String hybridId) {
        JSONObject extra = HybridManager.getInstance().getExtraByHyId(hybridId);
        if (extra != null) {
            String patchVersion = extra.getString("JS_PATCH_VERSION");
            if (!TextUtils.isEmpty(patchVersion)) {
                return patchVersion.equals("v4.8.4");
            }
        }
        return false;
    }

    /**
     * 提前发送qp的更新请求,但是不要初始化QP
     */
    public static void sendQpUpdateRequest(String hybridId) {
        if (TextUtils.isEmpty(hybridId)) return;
        HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(hybridId);
        // An id with no stored info falls back to the manager's default info, so the update
        // request is still sent for unknown ids.
        if (hybridInfo == null) {
            hybridInfo = HybridManager.getInstance().getDefaultHybridInfo(hybridId);
        }
        boolean showTips = false;
        // If reading the setting throws, showTips stays false and the update request is still
        // sent.
        try {
            showTips = QRNRuntime.getInstance().getQRNConfigure().showNetTips();
        } catch (Throwable e) {
            Timber.e(e);
        }
        if (!showTips) {
            HyResInitializer.getInstance(QGlobalEnv.getInstance().getApplication()).sendSingleUpdateRequest(hybridInfo);
        }
    }

    /**
     * 异步执行,qp准备完成后读取资源并回调
     *
     * @param hybridId 对应于qp的hybridId
     * @param url      loadBundle传入的url,这里表示那个bundle需要加载的文件
     */
    public static void getStringFormQP(final String hybridId, final String url, final QPLoadCallback loaderListener) {
        final HybridManager hybridManager = HybridManager.getInstance();
        // Everything below runs in the end callback, so resources are read only after
        // FirstPageLoadUtil has finished preparing this hybrid id.
        FirstPageLoadUtil.getInstance().start(hybridId, new FirstPageLoadUtil.CallBack() {
            @Override
            public void end() {
                // The time suffix keeps keys from colliding when the same id loads more than once;
                // signEnd must use this same key.
                String statKey = "qp_response_to_bundle_time" + hybridId + System.currentTimeMillis();
                YReactStaticsManager.getInstance().signBegin("qp_response_to_bundle_time", statKey);
                WebResourceResponse resourceResponse = hybridManager.getResByUrl(url);
                HybridInfo hybridInfo = hybridManager.getHybridInfoById(hybridId);
                // Version 0 is reported when the hybrid info is missing.
                int version = 0;
                if (hybridInfo != null) {
                    version = hybridInfo.version;
                }
                //qp资源统计
                if (mStatisticsProxy != null) {
                    mStatisticsProxy.resourcesStatictics(hybridId, version, url, resourceResponse != null);
                }
                if (resourceResponse != null) {
                    Timber.d("frame js use res: %s", url);
                    InputStream inputStream = resourceResponse.getData();
                    String result;
                    // A read failure, surfaced as RuntimeException by getStringFromStream, is
                    // handled as if there were no local resource, so the caller falls back to the
                    // network.
                    try {
                        result = getStringFromStream(inputStream);
                    } catch (RuntimeException e) {
                        Timber.e(e);
                        loaderListener.noQp(url);
                        return;
                    }


                    // The statistics extra carries the id as returned by getOriginalHybriId; a
                    // JSONException here only logs, and the timing entry is still closed.
                    org.json.JSONObject ext = new org.json.JSONObject();
                    try {
                        ext.put("hybridId", HybridMessage.getOriginalHybriId(hybridId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YReactStaticsManager.getInstance().signEnd(statKey, ext);
                    loaderListener.hasQp(url, result);
                } else {
                    //没有qp,读取失败
                    loaderListener.noQp(url);
                }
            }
        });
    }

    /**
     * 从本地的hybrid资源或者网络获取bundle
     *
     * @param hybridId bundle
     * @param url      jsBundle
     * @param listener 监听
     */
    public static void getStringFromUrl(final String hybridId, final String url, final JSBundleLoaderListener listener) {
        // Measures the whole load from either source; it is closed only on the two success paths,
        // not when the network request fails.
        final String statKey = "bBundle_load_time" + hybridId + System.currentTimeMillis();
        YReactStaticsManager.getInstance().signBegin("bBundle_load_time", statKey);
        getStringFormQP(hybridId, url, new QPLoadCallback() {
            @Override
            public void hasQp(String url, String bundleContent) {
                StatisticsHelper.getInstance().setBundleFrom(hybridId, "qp");
                String originalHybriId = HybridMessage.getOriginalHybriId(hybridId);

                org.json.JSONObject extra = StatisticJsonFactory.generateBBundleAvailableTimeWithFromParam(originalHybriId, "qp", bundleContent.length());
                YReactStaticsManager.getInstance().signEnd(statKey, extra);
                // The bundle source is recorded as "qp" before building the bundle; the last flag
                // is true only when the original id equals "qunar_react_native_platform".
                listener.onJSBundleLoaderSuccess(QJSBundleLoader.createBundleFromString(bundleContent, url, "qunar_react_native_platform".equals(originalHybriId)));
            }

            @Override
            public void noQp(String noQpUrl) {
                StatisticsHelper.getInstance().setBundleFrom(hybridId, "online");
                //没有qp,走网络
                requestNetResource(noQpUrl, new NoQPCallBack() {
                    @Override
                    public void loadSuccess(String content, String netUrl) {
                        String originalHybriId = HybridMessage.getOriginalHybriId(hybridId);
                        org.json.JSONObject extra = StatisticJsonFactory.generateBBundleAvailableTimeWithFromParam(originalHybriId, "online", content.length());
                        YReactStaticsManager.getInstance().signEnd(statKey, extra);
                        // Unlike the local path, the bundle's URL here is the one echoed back by
                        // the network callback.
                        listener.onJSBundleLoaderSuccess(QJSBundleLoader.createBundleFromString(content, netUrl, "qunar_react_native_platform".equals(originalHybriId)));
                    }

                    @Override
                    public void loadError(String message) {
                        listener.onJSBundleLoaderFailure(message);
                    }
                });
            }
        });
    }

    /**
     * Reads the whole stream as text using the reader's default charset, 2048 chars at a time,
     * appending only the count each read returned.
     */
    private static String getStringFromStream(InputStream inputStream) {
        InputStreamReader reader = new InputStreamReader(inputStream);
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[2048];
        try {
            while (true) {
                final int nReadSize = reader.read(buffer);
                if (nReadSize == -1) {
                    break;
                }
                builder.append(buffer, 0, nReadSize);
            }
        } catch (IOException e) {
            // IOException is rethrown unchecked with only its message, so callers catch
            // RuntimeException to detect read failures.
            throw new RuntimeException(e.getMessage());
        } finally {
            // Closing the reader also closes the wrapped stream, and this runs whether the read
            // succeeded or not.
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    /**
     * Network result handed back to getStringFromUrl: content plus the requested URL on success,
     * or a message on failure.
     */
    private interface NoQPCallBack {
        void loadSuccess(String content, String url);

        void loadError(String message);
    }

    /**
     * Downloads the URL asynchronously with OkHttp, retrying transport failures, and reports the
     * outcome on the UI thread.
     */
    private static void requestNetResource(final String url, final NoQPCallBack callBack) {
        final String statKey = "bBundle_request_time" + url + System.currentTimeMillis();
        YReactStaticsManager.getInstance().signBegin("bBundle_request_time", statKey);
        // A new client is built on every call, with a 10 second connect timeout and a 20 second
        // read timeout.
        QOkHttpClient client =
                new QOkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .build();
        Request request = new Request.Builder().url(url).build();

        // The counter is shared across retries because the same Callback instance is re-enqueued
        // each time.
        final AtomicInteger i = new AtomicInteger();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Timber.e(e);
                // getAndIncrement returns the old value: failures with counts 0 and 1 retry, and
                // the third failure (count 2) ends the request.
                if (i.getAndIncrement() < MAX_RETRY_COUNT) {
                    // clone is needed because an OkHttp Call can be executed only once.
                    call.clone().enqueue(this);
                } else {
                    // An empty exception message is recorded as "Fail", with code -1 and the
                    // current network availability.
                    org.json.JSONObject ext = StatisticJsonFactory.generateBBundleRequestParam(url, -1, TextUtils.isEmpty(e.getMessage()) ? "Fail" : e.getMessage(), NetworkUtils.isNetworkAvailable());
                    YReactStaticsManager.getInstance().signEnd(statKey, ext);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.loadError("load " + url + " failed! cause: " + e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 异步访问,成功之后不能直接在子线程调用Listener,需要移动到主线程
                if (!response.isSuccessful()) {
                    // For a non-2xx status, the response body text becomes the error passed to
                    // loadError.
                    final String result = response.body().string();
                    org.json.JSONObject ext = StatisticJsonFactory.generateBBundleRequestParam(url, response.code(), TextUtils.isEmpty(response.message()) ? "Fail" : response.message(), NetworkUtils.isNetworkAvailable());
                    YReactStaticsManager.getInstance().signEnd(statKey, ext);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.loadError(result);
                        }
                    });
                    return;
                }

                try {
                    // The timing entry is closed once the response arrives, before the body is
                    // read, so it does not include download of the body.
                    org.json.JSONObject ext = StatisticJsonFactory.generateBBundleRequestParam(url, response.code(), TextUtils.isEmpty(response.message()) ? "OK" : response.message(), NetworkUtils.isNetworkAvailable());
                    YReactStaticsManager.getInstance().signEnd(statKey, ext);
                    final String stringFromStream = getStringFromStream(response.body().byteStream());
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.loadSuccess(stringFromStream, url);
                        }
                    });
                } catch (RuntimeException e) {
                    Timber.e(e);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.loadError(url);
                        }
                    });
                }
            }
        });
    }
}
