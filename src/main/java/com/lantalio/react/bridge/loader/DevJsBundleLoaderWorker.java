/*
 * Builds bundle loaders for the DEV environment from a packager server. Each create method asserts
 * a non-null DEV config and calls loadJsBundle with a bundle type: biz for business bundles,
 * platform for the common and one-bundle cases, and all when split mode is off. loadJsBundle takes
 * the URL from the configured mapper or from the DEV_ADDR_ALL template. With Chrome debugging on,
 * it builds a websocket proxy executor factory and a remote debugger loader and replies at once;
 * otherwise it fetches the script through BundleLoaderUtil and replies asynchronously. isOneBundle
 * always returns true.
 */
package com.lantalio.react.bridge.loader;

import android.content.Context;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaJSExecutor;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.ProxyJavaScriptExecutor;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.facebook.react.devsupport.WebsocketJavaScriptExecutor;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.deprecated.BundleLoaderUtil;
import com.lantalio.react.deprecated.JSBundleLoaderListener;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.EnvType;
import com.cyvabex.core.log.Timber;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DevJsBundleLoaderWorker implements IJsBundleLoaderWorker {

    /**
     * Placeholders in order: host, port, dev flag (debugMode), minify flag and jsBundleType.
     */
    private static final String DEV_ADDR_ALL =
            "http://%s:%s/index.bundle?platform=android&dev=%s&minify=%s&jsBundleType=%s";

    private static final String WEBSOCKET_PROXY_URL_FORMAT = "ws://%s:%s/debugger-proxy?role=client";
    private static final String LAUNCH_CHROME_DEVTOOLS_COMMAND_URL_FORMAT =
            "http://%s:%s/launch-js-devtools";

    private static final String BUNDLE_TYPE_ALL = "all";
    private static final String BUNDLE_TYPE_BIZ = "biz";
    private static final String BUNDLE_TYPE_PLT = "platform";

    @Override
    public void createBizJsBundleLoader(HybridIdConfigure hybridIdConfigure, Callback callback) {
        Assertions.assertCondition(hybridIdConfigure != null);
        Assertions.assertCondition(hybridIdConfigure.envType == EnvType.DEV);
        // Split mode asks the packager for the business part only; without it the whole bundle is
        // served.
        loadJsBundle(hybridIdConfigure, callback, hybridIdConfigure.splitMode ? BUNDLE_TYPE_BIZ : BUNDLE_TYPE_ALL);
    }

    @Override
    public void createCommonJsBundleLoader(Context context, HybridIdConfigure hybridIdConfigure, Callback callback) {
        Assertions.assertCondition(hybridIdConfigure != null);
        Assertions.assertCondition(hybridIdConfigure.envType == EnvType.DEV);
        // Common and one-bundle loaders both request the platform part in split mode, so they get
        // identical URLs.
        loadJsBundle(hybridIdConfigure, callback, hybridIdConfigure.splitMode ? BUNDLE_TYPE_PLT : BUNDLE_TYPE_ALL);
    }

    @Override
    public void createOneJsBundleLoader(Context context, HybridIdConfigure hybridIdConfigure, Callback callback) {
        Assertions.assertCondition(hybridIdConfigure != null);
        Assertions.assertCondition(hybridIdConfigure.envType == EnvType.DEV);
        loadJsBundle(hybridIdConfigure, callback, hybridIdConfigure.splitMode ? BUNDLE_TYPE_PLT : BUNDLE_TYPE_ALL);
    }

    private void loadJsBundle(
            HybridIdConfigure hybridIdConfigure,
            final Callback callback,
            final String jsBundleType) {
        final String sourceUrl;

        // A mapper, when configured, replaces the template entirely and is given only the config,
        // so jsBundleType is not applied by this code to mapped URLs.
        if (QRNRuntime.getInstance().getQRNConfigure().getBundleUrlMapper() != null) {
            sourceUrl = QRNRuntime.getInstance().getQRNConfigure().getBundleUrlMapper().mapDevBundleUrl(hybridIdConfigure);
        } else {
            sourceUrl = String.format(
                    Locale.US,
                    DEV_ADDR_ALL,
                    hybridIdConfigure.host,
                    hybridIdConfigure.port,
                    hybridIdConfigure.debugMode,
                    hybridIdConfigure.minify,
                    jsBundleType
            );
        }

        if (hybridIdConfigure.debugInChrome) {
            // Same template with host localhost, used as the proxy source URL for the debugger
            // side, while sourceUrl stays the device-side real URL.
            final String sourceUrlJDT = String.format(
                    Locale.US,
                    DEV_ADDR_ALL,
                    "localhost",
                    hybridIdConfigure.port,
                    hybridIdConfigure.debugMode,
                    hybridIdConfigure.minify,
                    jsBundleType
            );
            // Building the factory also fires the request that opens Chrome devtools on the
            // packager host.
            JavaScriptExecutorFactory proxy = createProxyJsExecutorFactory(hybridIdConfigure);
            JSBundleLoader bundleLoader = JSBundleLoader.createRemoteDebuggerBundleLoader(sourceUrlJDT, sourceUrl);
            // In this branch the callback runs synchronously, before loadJsBundle returns.
            callback.onSuccess(proxy, bundleLoader);
        } else {
            //与热更新共用一个hybridId
            BundleLoaderUtil.getStringFromUrl(HybridMessage.getAdrHybridId(hybridIdConfigure.hybridId), sourceUrl, new JSBundleLoaderListener() {
                @Override
                public void onJSBundleLoaderFailure(String message) {
                    callback.onError(message);
                }

                @Override
                public void onJSBundleLoaderSuccess(JSBundleLoader jsBundleLoader) {
                    // No executor factory is supplied here, so the default executor is left to the
                    // caller.
                    callback.onSuccess(null, jsBundleLoader);
                }
            });
        }
    }

    private JavaScriptExecutorFactory createProxyJsExecutorFactory(final HybridIdConfigure conf) {
        // Fire-and-forget; the websocket connection below does not wait for this request.
        launchChromeDevtools(conf);
        Timber.d(WEBSOCKET_PROXY_URL_FORMAT, conf.host, conf.port);
        JavaJSExecutor.Factory factory =
                new JavaJSExecutor.Factory() {
                    @Override
                    public JavaJSExecutor create() throws Exception {
                        WebsocketJavaScriptExecutor executor = new WebsocketJavaScriptExecutor();
                        SimpleSettableFuture<Boolean> future = new SimpleSettableFuture<>();
                        executor.connect(
                                String.format(Locale.US, WEBSOCKET_PROXY_URL_FORMAT, conf.host, conf.port),
                                getExecutorConnectCallback(future));
                        try {
                            // create() blocks up to 90 seconds for the connect callback to
                            // complete the future.
                            future.get(90, TimeUnit.SECONDS);
                            return executor;
                        } catch (ExecutionException e) {
                            // Unwraps to the IOException set by onFailure, so callers see the
                            // connection error itself.
                            throw (Exception) e.getCause();
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        } catch (TimeoutException e) {
                            // A timeout and an interruption are both rethrown as unchecked
                            // exceptions.
                            throw new RuntimeException(e);
                        }
                    }
                };
        // Each executor the proxy factory needs comes from create(), so each gets its own
        // websocket connection.
        return new ProxyJavaScriptExecutor.Factory(factory);
    }

    private WebsocketJavaScriptExecutor.JSExecutorConnectCallback getExecutorConnectCallback(final SimpleSettableFuture<Boolean> future) {
        return new WebsocketJavaScriptExecutor.JSExecutorConnectCallback() {
            @Override
            public void onSuccess() {
                future.set(true);
            }

            @Override
            public void onFailure(Throwable cause) {
                Timber.tag("YRN").e(cause, "Unable to connect to remote debugger");
                // Completing the future exceptionally wakes the waiting create() call, which then
                // throws this IOException.
                future.setException(
                        new IOException("Unable to connect with remote debugger", cause));
            }
        };
    }

    private void launchChromeDevtools(HybridIdConfigure conf) {
        Timber.d(LAUNCH_CHROME_DEVTOOLS_COMMAND_URL_FORMAT, conf.host, conf.port);
        Request request =
                new Request.Builder()
                        .url(String.format(LAUNCH_CHROME_DEVTOOLS_COMMAND_URL_FORMAT, conf.host, conf.port))
                        .build();
        // A new client with a 10 second connect timeout is built per call; both the response and
        // any failure are ignored.
        new QOkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()
                .newCall(request)
                .enqueue(
                        new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                            }
                        });
    }

    @Override
    public boolean isOneBundle(HybridIdConfigure hybridIdConfigure) {
        // Always true, whatever the config, so DEV always takes the one-bundle path.
        return true;
    }

}
