/*
 * Supplies the hooks a YCore-based React Native host consumes. A YPatch turns an Activity's
 * initial-props Bundle into a WritableMap, merging in a JSON string carried under one key, and
 * defers cookie-handler and Fresco choices to the QRNRuntime configuration. A dev-support factory
 * picks a full or a disabled manager, and error and performance listeners complete the set. Each
 * patch method reads QRNRuntime at the time it is called, not when the patch is built, so
 * configuration changes made after createYPatch are still seen.
 */
package com.lantalio.react.bridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.devsupport.ReactInstanceManagerDevHelper;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.facebook.react.packagerconnection.RequestHandler;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.unit.IReactInstanceManagerWorkerUnit;
import com.lantalio.react.bridge.unit.NonOneBundleWorkerUnit;
import com.lantalio.react.bridge.unit.OneBundleWorkerUnit;
import com.lantalio.react.bridge.unit.PLTBundleWorkerUnit;
import com.lantalio.react.devsupport.QDevSupportManagerImpl;
import com.lantalio.react.exp.QDisabledDevSupportManager;
import com.lantalio.react.utils.ArgumentsExtend;
import com.cyvabex.core.base.YCore;
import com.cyvabex.core.base.YDevSupportInterface;
import com.cyvabex.core.base.YErrorReportListener;
import com.cyvabex.core.base.YPatch;
import com.cyvabex.core.base.YPerformenceReportListener;
import com.cyvabex.core.log.Timber;

import java.util.Map;

public final class QReactInstanceManagerWorkerHelper {

    /**
     * Created once when the class loads and shared by every caller that reads these three fields.
     */
    public static final IReactInstanceManagerWorkerUnit ONEBUNDLE_UNIT =
        new OneBundleWorkerUnit();

    public static final IReactInstanceManagerWorkerUnit NONONEBUNDLE_UNIT =
        new NonOneBundleWorkerUnit();

    public static final IReactInstanceManagerWorkerUnit PLTBUNDLE_UNIT =
        new PLTBundleWorkerUnit();

    /**
     * The flag changes only the root-view interception answer; every other patch method behaves
     * the same for both values.
     */
    public static YPatch createYPatch(final boolean oneBundleYPatch) {
        return new YPatch() {

            @Override
            public WritableMap convertInitialProps(Bundle bundle) {
                Timber.tag("YRN").d("使用自定义的初始参数转换器");

                // 增加jsonInitialProps字段转换
                if (bundle == null) {
                    // A null Bundle yields an empty map rather than null, so callers always
                    // receive a usable map.
                    return Arguments.createMap();
                }
                // 将外部传入的初始化参数Bundle克隆一份，移除qJsonInitProps时不会污染外部initialProp
                Bundle rawReactContextInitialPropsFromActivity = new Bundle(bundle);
                // getString gives null when the key is absent, and TextUtils.isEmpty treats null
                // as empty, so a Bundle without the key skips JSON parsing entirely.
                String jsonStringFromJson = rawReactContextInitialPropsFromActivity.getString("qJsonInitProps");
                rawReactContextInitialPropsFromActivity.remove("qJsonInitProps");
                // The remaining Bundle entries are converted first, and the parsed JSON is then
                // merged into this map; for example, a Bundle holding a plus a JSON string with b
                // produces a map containing both a and b.
                WritableMap properties = Arguments.fromBundle(rawReactContextInitialPropsFromActivity);
                if (!TextUtils.isEmpty(jsonStringFromJson)) {
                    try {
                        JSONObject json = JSONObject.parseObject(jsonStringFromJson);
                        properties = ArgumentsExtend.fromJsonToMap(json, properties);
                    } catch (Exception e) {
                        Timber.e(e, "Json转换错误, Json: %s", jsonStringFromJson);
                    }
                }
                return properties;
            }

            @Override
            public boolean shouleInterceptMeasuredRootViewToInstanceWhenReactContextSetup() {
                // Interception is requested only outside one-bundle mode, so createYPatch(false)
                // answers true and createYPatch(true) answers false.
                return !oneBundleYPatch;
            }

            @Override
            public boolean hasCustomizeForwardingCookieHandler() {
                // getCustomizeForwardingCookieHandler below dereferences the same creator, so the
                // two must agree on whether it is configured.
                return QRNRuntime.getInstance().getQRNConfigure().getCustomForwardingCookieHandlerCreator() != null;
            }

            @Override
            public ForwardingCookieHandler getCustomizeForwardingCookieHandler(ReactContext reactContext) {
                Timber.tag("YRN").d("使用自定义的CookieHandler");
                // This fails if no creator is configured.
                return QRNRuntime.getInstance().getQRNConfigure().getCustomForwardingCookieHandlerCreator().create(reactContext);
            }

            @Override
            public boolean shouldInterceptFrescoInitOperation() {
                return QRNRuntime.getInstance().getQRNConfigure().shouldInterceptFrescoInitOperation();
            }

            @Override
            public boolean hasCustomizeInitialPropsConverter() {
                // Always reports the converter above as present, whatever the bundle mode.
                return true;
            }

        };
    }

    public static YDevSupportInterface createDevSupportInterface() {
        return new YDevSupportInterface() {
            @Override
            public DevSupportManager createDevSupportManager(ReactInstanceManager reactInstanceManager,
                                                             YCore yCore,
                                                             final Context applicationContext,
                                                             final ReactInstanceManagerDevHelper mReactInstanceManagerHelper,
                                                             @Nullable final String packagerPathForJSBundleName,
                                                             final boolean enableOnCreate,
                                                             @Nullable final RedBoxHandler redBoxHandler,
                                                             @Nullable final DevBundleDownloadListener devBundleDownloadListener,
                                                             final int minNumShakes,
                                                             @Nullable final Map<String, RequestHandler> customPackagerCommandHandlers) {
                // The full manager gets a literal true for its enable flag, matching
                // enableOnCreate on this branch. The disabled manager receives only the instance
                // manager, so the remaining arguments are dropped.
                if (enableOnCreate) {
                    return new QDevSupportManagerImpl(reactInstanceManager, yCore, applicationContext, mReactInstanceManagerHelper, packagerPathForJSBundleName, true, redBoxHandler, devBundleDownloadListener, minNumShakes, customPackagerCommandHandlers);
                } else {
                    return new QDisabledDevSupportManager(reactInstanceManager);
                }
            }

            @Override
            public boolean hasCustomDevManager() {
                // Reports a custom manager unconditionally, since both branches above return one
                // of this module's own implementations.
                return true;
            }
        };
    }

    public static YErrorReportListener createErrorReportListener() {
        // Returns the configured listener object itself, looked up on each call, with no wrapper
        // added.
        return QRNRuntime.getInstance().getQRNConfigure().getErrorReportListener();
    }

    public static YPerformenceReportListener createPerformenceListener() {
        return new YPerformenceReportListener() {
            @Override
            public void onComponentLoadedTime(YCore yCore, long deltaTime) {
                // deltaTime is only logged and not stored or forwarded anywhere.
                Timber.tag("YRN").d("性能检测: 初始化到展示: %s", deltaTime);

            }
        };
    }

}
