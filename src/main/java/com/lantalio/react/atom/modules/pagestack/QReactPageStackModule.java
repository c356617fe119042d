/*
 * Reports the app's current native activity stack to JavaScript as an array of page maps.
 * getPageStacks switches to the UI thread and walks the ordered activity list from
 * AppActivityWatchMan. It resolves each entry to a live Activity through QActivityStackManager by
 * hash code, then hands it to getPageStackByPageName, which appends entries built by
 * generatePageMap. A React-framed activity with a live module adds one entry per module name,
 * tagged with its hybridId. Any other activity adds one entry carrying only its native name. The
 * callback runs once, with the collected array, or with an empty array if anything throws.
 */
package com.lantalio.react.atom.modules.pagestack;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.core.basectx.AppActivityWatchMan;
import com.lantalio.qav.module.logger.Timber;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.base.stack.QReactFrameBaseActivity;

import java.util.List;

import org.acra.ACRA;

@ReactModule(name = QReactPageStackModule.NAME)
public class QReactPageStackModule extends ReactContextBaseJavaModule {
    /**
     * Module name JavaScript uses to look up this native module.
     */
    public static final String NAME = "QRCTNativeNavigator";

    public QReactPageStackModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getPageStacks(Callback promise) {
        // The work is posted to the UI thread because it reads activities and their React view
        // helpers, so the callback fires asynchronously after the JS call returns.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WritableNativeArray writableNativeArray = new WritableNativeArray();
                    long startTime = System.currentTimeMillis();
                    List<AppActivityWatchMan.ActivityInfo> orderList = AppActivityWatchMan.getInstance().getCurrActivityStack();
                    // A null or empty stack still reaches the invoke below, so JS receives an
                    // empty array rather than no answer.
                    if (orderList != null && !orderList.isEmpty()) {
                        for (AppActivityWatchMan.ActivityInfo activityEntity : orderList) {
                            String pageName = activityEntity.simpleName;
                            // The lookup may yield null when no tracked activity matches the hash
                            // code; the helper's instanceof check then treats the page as a plain
                            // native one.
                            Activity activity = QActivityStackManager.getInstance().getUsedActivityByHashCode(activityEntity.hashCode);
                            // Entries with an empty simple name are skipped entirely and produce
                            // no map.
                            if (!TextUtils.isEmpty(pageName)) {
                                getPageStackByPageName(activity, pageName, writableNativeArray);
                            }
                        }
                    }
                    promise.invoke(writableNativeArray);
                    Timber.i("getPageStacks cost = " + (System.currentTimeMillis() - startTime) + " ms");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Partial results are discarded on any exception: JS gets an empty array and
                    // the error is passed to the ACRA error reporter.
                    promise.invoke(new WritableNativeArray());
                    ACRA.getErrorReporter().handleException(new Throwable("QReactPageStackModule 获取页面堆栈出错", e));
                }
            }
        });
    }

    /**
     * Appends this activity's entries to the shared array. Example: a React activity whose helper
     * has a latest module and module names ["A", "B"] pushes two maps with the same nativeName and
     * hybridId, one per moduleName.
     */
    private void getPageStackByPageName(Activity activity, String pageName, WritableNativeArray writableNativeArray) {
        if (activity instanceof QReactFrameBaseActivity) {
            QReactFrameBaseActivity reactActivity = (QReactFrameBaseActivity) activity;
            String hybridId = reactActivity.getHybridId();
            // The activity counts as alive only when the helper exists and has a latest module;
            // the null check first avoids calling through a missing helper.
            boolean hybridAlive = reactActivity.getReactViewHelper() == null ? false : reactActivity.getReactViewHelper().getLatestModule() != null;
            if (hybridAlive) {
                List<String> moduleNames = reactActivity.getReactViewHelper().getQReactViewModuleNames();
                // An alive activity with no module names contributes nothing at all, unlike the
                // non-alive case below, which still pushes a bare entry.
                if (moduleNames == null || moduleNames.isEmpty()) {
                    return;
                }
                for (String moduleName : moduleNames) {
                    WritableNativeMap writableNativeMap = generatePageMap(pageName, hybridId, moduleName);
                    writableNativeArray.pushMap(writableNativeMap);
                }
            } else {
                WritableNativeMap writableNativeMap = generatePageMap(pageName, null, null);
                writableNativeArray.pushMap(writableNativeMap);
            }
        } else {
            WritableNativeMap writableNativeMap = generatePageMap(pageName, null, null);
            writableNativeArray.pushMap(writableNativeMap);
        }
    }

    /**
     * nativeName is always written, while hybridId and moduleName are left out when null or empty,
     * so JS sees missing keys rather than null values.
     */
    private WritableNativeMap generatePageMap(String nativeName, String hybridId, String moduleName) {
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putString("nativeName", nativeName);
        if (!TextUtils.isEmpty(hybridId)) {
            writableNativeMap.putString("hybridId", hybridId);
        }
        if (!TextUtils.isEmpty(moduleName)) {
            writableNativeMap.putString("moduleName", moduleName);
        }
        return writableNativeMap;
    }
}
