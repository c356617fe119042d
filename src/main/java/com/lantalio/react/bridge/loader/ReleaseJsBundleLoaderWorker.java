/*
 * Builds bundle loaders outside DEV. Business bundles are fetched by URL through BundleLoaderUtil,
 * and QP update requests for the platform and business ids are then sent. The platform bundle
 * comes from a QP patch when patching is enabled for its id, otherwise from the packaged asset.
 * One-bundle loading is unsupported, and isOneBundle returns false to steer callers away from it.
 */
package com.lantalio.react.bridge.loader;

import android.content.Context;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.JSBundleLoader;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.QJSBundleLoader;
import com.lantalio.react.deprecated.BundleLoaderUtil;
import com.lantalio.react.deprecated.JSBundleLoaderListener;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.QGlobalEnv;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class ReleaseJsBundleLoaderWorker implements IJsBundleLoaderWorker {

    /**
     * Fixed hybrid id of the platform bundle, used both for the patch lookup and in the platform
     * URL.
     */
    public static final String PATCH_HYBRIDID = "qunar_react_native_platform";

    /**
     * Placeholders in order: hybrid id, then URL-encoded trimmed pid and vid from QGlobalEnv.
     */
    public static String RELEASE_ADDR_BIZ = "https://bundles.example/packages/%s_android/index.bundle?pid=%s&vid=%s";

    private static final String ASSETS_PATH = "assets://platform.android.min.js";

    @Override
    public void createBizJsBundleLoader(HybridIdConfigure hybridIdConfigure, final Callback callback) {
        Assertions.assertCondition(hybridIdConfigure != null);
        //与热更新共用一个hybridId
        String hybridId =
                HybridMessage.getAdrHybridId(hybridIdConfigure.hybridId);

        JSBundleLoaderListener customBizJsBundleLoaderListener = new JSBundleLoaderListener() {
            @Override
            public void onJSBundleLoaderFailure(String message) {
                callback.onError(message);
            }

            @Override
            public void onJSBundleLoaderSuccess(JSBundleLoader jsBundleLoader) {
                callback.onSuccess(null, jsBundleLoader);
            }
        };

        try {
            String url;
            // A configured mapper supplies the whole URL; pid and vid encoding is then skipped.
            if (QRNRuntime.getInstance().getQRNConfigure().getBundleUrlMapper() != null) {
                url = QRNRuntime.getInstance().getQRNConfigure().getBundleUrlMapper().mapReleaseBizBundleUrl(
                        hybridIdConfigure
                );
            } else {
                url = String.format(
                        Locale.US,
                        RELEASE_ADDR_BIZ,
                        hybridIdConfigure.hybridId,
                        URLEncoder.encode(QGlobalEnv.getInstance().getPid().trim(), "utf-8"),
                        URLEncoder.encode(QGlobalEnv.getInstance().getVid().trim(), "utf-8")
                );
            }
            BundleLoaderUtil.getStringFromUrl(hybridId, url, customBizJsBundleLoaderListener);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure reports an error, but the update requests below are still sent.
            callback.onError(e.getMessage());
        }

        // Sent after the fetch starts and whatever its outcome, platform id first, then the
        // business id.
        BundleLoaderUtil.sendQpUpdateRequest(HybridMessage.getAdrHybridId(PATCH_HYBRIDID));
        BundleLoaderUtil.sendQpUpdateRequest(hybridId);
    }

    @Override
    public void createCommonJsBundleLoader(
            final Context context,
            HybridIdConfigure hybridIdConfigure,
            final Callback callback) {
        final String hybridId =
                HybridMessage.getAdrHybridId(PATCH_HYBRIDID);
        // Patch use is decided per converted platform id; without it the asset is used with no
        // network call.
        if (BundleLoaderUtil.useJSPatch(hybridId)) {
            try {
                // The URL uses the raw PATCH_HYBRIDID and, unlike the business URL, no explicit
                // Locale.
                String url = String.format(
                        RELEASE_ADDR_BIZ,
                        PATCH_HYBRIDID,
                        URLEncoder.encode(QGlobalEnv.getInstance().getPid().trim(), "utf-8"),
                        URLEncoder.encode(QGlobalEnv.getInstance().getVid().trim(), "utf-8")
                );
                BundleLoaderUtil.getStringFormQP(
                        hybridId,
                        url,
                        new BundleLoaderUtil.QPLoadCallback() {
                            @Override
                            public void hasQp(String url, String content) {
                                // True marks this as a platform bundle, so its load statistics are
                                // reported without the URL.
                                JSBundleLoader jsBundleLoader = QJSBundleLoader.createBundleFromString(
                                        content,
                                        url,
                                        true
                                );
                                callback.onSuccess(null, jsBundleLoader);
                            }

                            @Override
                            public void noQp(String cacheUrl) {

                                // No patch content: the packaged asset is loaded, with false
                                // asking for non-synchronous loading; cacheUrl is not used.
                                JSBundleLoader jsBundleLoader = QJSBundleLoader.createAssetLoader(
                                        context,
                                        ASSETS_PATH,
                                        false
                                );
                                callback.onSuccess(null, jsBundleLoader);
                            }
                        }
                );
            } catch (UnsupportedEncodingException e) {
                callback.onError(e.getMessage());
            }
        } else {
            // In this branch the callback runs synchronously with the asset loader.
            JSBundleLoader jsBundleLoader = QJSBundleLoader.createAssetLoader(
                    context,
                    ASSETS_PATH,
                    false
            );
            callback.onSuccess(null, jsBundleLoader);
        }

    }

    @Override
    public void createOneJsBundleLoader(
            Context context,
            final HybridIdConfigure hybridIdConfigure,
            final Callback callback) {
        // Always throws; callers must check isOneBundle first, which is false here.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isOneBundle(HybridIdConfigure hybridIdConfigure) {
        return false;
    }

}
