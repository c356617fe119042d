/*
 * Exposes navigation to React Native JavaScript: opening pages by path or scheme, closing the
 * current page, returning to a named page, checking for and launching other installed apps, and
 * opening URLs. Open requests go through openWithVDNSDispatcher. It copies the JS params into a
 * map and marks it with SOURCE_TRN_NAVIGATOR and a JSON snapshot under RN_JSON_PARAM_KEY. It then
 * hands the map to VDNSDispatcher on the UI queue thread. Closing a page finishes the current
 * activity and then applies the exit animation chosen by one of the Animate codes, which
 * getConstants exports. Most entry points first resolve an activity and skip the work when
 * FragmentUtil rejects it.
 */
package com.lantalio.atom.train.rn.module;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.activity.TrainMainActivity;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.RNLauncherImpl;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = TRNNavigator.NAME)
public class TRNNavigator extends ReactContextBaseJavaModule {

    /**
     * Module name that JavaScript uses to look this module up; both the ReactModule annotation and
     * getName reuse it.
     */
    public static final String NAME = "TRNNavigator";

    /**
     * Key set to true in the parameter map of both VDNSDispatcher calls here, so the receiving
     * page can tell the navigation came from this module.
     */
    public static final String SOURCE_TRN_NAVIGATOR = "Source_TRNNavigator";

    /**
     * Key under which the map's own serialized text is stored; the text is taken before this key
     * is added, so it never contains itself.
     */
    public static final String RN_JSON_PARAM_KEY = "rnJsonParam";

    public static final String FORCE_PUSH_KEY = "TGCNavigatorForcePushKey";

    /**
     * 用于“关闭当前页面后，打开下一个页面”等特殊情况的key
     */
    private static final String TGCNavigatorPopToVCKey = "TGCNavigatorPopToVCKey";

    /**
     * 打开VC前，关闭当前VC
     */
    private static final String TGCNavigatorPreviousVCName = "TGCNavigatorPreviousVCName";

    public static final String PARAM_VC_NAME = "vcName";

    /**
     * Animation codes shared with JavaScript through getConstants; popWithAnimation passes the
     * caller's code on to overrideAnimation, which compares it against these.
     */
    private static final int AnimateNone = 0;

    private static final int AnimateDefault = 1;

    private static final int AnimateBottom = 2;

    private static final int AnimateFade = 3;

    public TRNNavigator(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * openWithPath and openWithScheme forward unchanged to the same helper, so a path and a scheme
     * string are handled the same way.
     */
    @ReactMethod
    public void openWithPath(final String path, final ReadableMap param) {
        openWithVDNSDispatcher(path, param);
    }

    @ReactMethod
    public void openWithScheme(final String scheme, final ReadableMap param) {
        openWithVDNSDispatcher(scheme, param);
    }

    @ReactMethod
    public void popWithAnimation(final Integer animationType) {
        // Finishing the activity and overriding its transition both run on the UI queue thread,
        // one right after the other.
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                if (FragmentUtil.checkFragmentValid(getCurrentActivity())) {
                    getCurrentActivity().finish();
                }
                // Called right after finish so the transition applies to this close;
                // overrideAnimation checks the current activity again itself.
                overrideAnimation(animationType);
            }
        });
    }

    @ReactMethod
    public void popTo(final String vcName, final Integer animationType) {
        // An empty target name makes the call a no-op before any thread hop.
        if (TextUtils.isEmpty(vcName)) {
            return;
        }
        final ReactApplicationContext reactContext = getReactApplicationContext();
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = UIUtil.getActiveActivity(getCurrentActivity());
                if (!FragmentUtil.checkFragmentValid(activity)) {
                    return;
                }
                Map<String, Object> param = new HashMap<>();
                // The snapshot is taken after the source flag is set, so the stored text covers
                // only that flag.
                param.put(SOURCE_TRN_NAVIGATOR, true);
                param.put(RN_JSON_PARAM_KEY, ConvertUtil.objToStr(param));
                VDNSDispatcher.back(new LauncherPageForResultImp(activity), vcName, (Map) param);

            }
        });
    }

    @ReactMethod
    public void getTopVCName(Promise promise) {
        //Unsupported
    }

    @ReactMethod
    public void hasVC(String vcName, Promise promise) {
        // Resolves with whether vcName is among the pages the activity stack manager holds under
        // the "train_rn" group.
        promise.resolve(QActivityStackManager.getInstance().hasPage("train_rn", vcName));
    }


    @ReactMethod
    public void hasApp(ReadableMap appInfo, Promise promise) {
        // If the map cannot be converted, the promise resolves false without any field being read.
        JSONObject jsAppInfo = ArgumentsExtend.fromMapToJson(appInfo);
        if (jsAppInfo == null) {
            promise.resolve(false);
            return;
        }
        Context context = getReactApplicationContext();
        String packageName = null;
        String className = null;
        // A value of -1 sets no minimum, so any installed version passes the versionCode >= check
        // in isAppInstalled.
        int versionCode = -1;
        // Read errors are only logged; fields read before the failure keep their values, and the
        // check continues with them.
        try {
            packageName = jsAppInfo.getString("packageName");
            className = jsAppInfo.getString("className");
            if (jsAppInfo.containsKey("versionCode")) {
                versionCode = jsAppInfo.getInteger("versionCode");
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        boolean result = false;
        // Without a package name the answer is false, even when className is given.
        if (!TextUtils.isEmpty(packageName)) {
            result = isAppInstalled(context, packageName, versionCode, className);
        }
        promise.resolve(result);
    }

    @ReactMethod
    public void openApp(ReadableMap appInfo) {
        JSONObject jsAppInfo = ArgumentsExtend.fromMapToJson(appInfo);
        if (jsAppInfo == null) {
            return;
        }
        String packageName = null;
        String openUri = null;
        String openAcitvity = null;
        try {
            packageName = jsAppInfo.getString("packageName");
            openUri = jsAppInfo.getString("openUri");
            openAcitvity = jsAppInfo.getString("openActivity");
        } catch (Exception e) {
            QLog.e(e);
        }
        try {
            Intent intent = new Intent();
            // A URI takes precedence: the intent becomes ACTION_VIEW on that URI, limited to
            // packageName when one is given. An explicit activity launch is built only when
            // openUri is empty, and it needs both the package and the activity name.
            if (!StringUtil.isEmpty(openUri)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(openUri));
                if (!StringUtil.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
            } else if (!StringUtil.isEmpty(openAcitvity)
                    && !StringUtil.isEmpty(packageName)) {
                intent.setAction(Intent.ACTION_MAIN);
                ComponentName component = new ComponentName(packageName,
                        openAcitvity);
                intent.setComponent(component);
            }
            // Any exception from startActivity is caught and logged below, so JavaScript gets no
            // error.
            Activity activity = UIUtil.getActiveActivity(getCurrentActivity());
            if (FragmentUtil.checkFragmentValid(activity)) {
                activity.startActivity(intent);
            }
        } catch (Exception exp) {
            QLog.e(exp);
        }
    }

    @ReactMethod
    public void openUrl(String url) {
        Activity activity = UIUtil.getActiveActivity(getCurrentActivity());
        if (FragmentUtil.checkFragmentValid(activity)) {
            // The URL is passed to SchemeDispatcher as is; nothing happens when no valid activity
            // is found.
            SchemeDispatcher.sendScheme(activity, url);
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // SupportPopToMainThenOpen advertises the "main" pop-then-open branch handled in
        // openWithVDNSDispatcher.
        Map<String, Object> map = new HashMap<>();
        map.put("AnimateNone", AnimateNone);
        map.put("AnimateDefault", AnimateDefault);
        map.put("AnimateBottom", AnimateBottom);
        map.put("AnimateFade", AnimateFade);
        map.put("SupportPopToMainThenOpen", true);
        return map;
    }

    private void openWithVDNSDispatcher(final String path,
                                        final ReadableMap param) {
        Activity activity = UIUtil.getActiveActivity(getCurrentActivity());
        // Falls back to the main train activity when the active one fails the check; finalActivity
        // below captures whichever was chosen.
        if (!FragmentUtil.checkFragmentValid(activity)) {
            activity = TrainMainActivity.getActiveMainActivity();
        }
        // A null param becomes an empty map, so the flag and the snapshot are always added.
        final HashMap<String, Object> paramMap = (param == null ? new WritableNativeMap() : param).toHashMap();
        paramMap.put(SOURCE_TRN_NAVIGATOR, true);
        // The snapshot is taken after the flag and before any other key, so it holds the JS params
        // plus Source_TRNNavigator.
        paramMap.put(RN_JSON_PARAM_KEY, ConvertUtil.objToStr(paramMap));
        String popToVCName = (String) paramMap.get(TGCNavigatorPopToVCKey);
        // When the pop-to value is the literal TGCNavigatorPreviousVCName, the current activity is
        // finished at once, on the calling thread, before the open is queued.
        if(!TextUtils.isEmpty(popToVCName) && TGCNavigatorPreviousVCName.equals(popToVCName)) {
            if(FragmentUtil.checkFragmentValid(getCurrentActivity())) {
                getCurrentActivity().finish();
            }
        }

        final Activity finalActivity = activity;
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                String popTo = (String) paramMap.get(TGCNavigatorPopToVCKey);
                // Example: params {TGCNavigatorPopToVCKey: "main"} open the "main" page with a
                // FragmentInfo whose popThenOpen fields carry the requested path and serialized
                // params. Any other value opens path directly with the map.
                if ("main".equals(popTo)) {
                    TrainMainActivity.FragmentInfo fi = new TrainMainActivity.FragmentInfo();
                    fi.popThenOpenVCName = path;
                    fi.popThenOpenVCJsonParam = ConvertUtil.objToStr(paramMap);
                    VDNSDispatcher.open(new RNLauncherImpl(finalActivity), "main", fi);
                } else {
                    VDNSDispatcher.open(new RNLauncherImpl(finalActivity), path, (Map) paramMap);
                }
            }
        });
    }

    private void overrideAnimation(int animationType) {
        Activity activity = getCurrentActivity();
        if (!FragmentUtil.checkFragmentValid(activity)) {
            return;
        }

        // AnimateDefault keeps the system transition; an unknown code matches no branch below and
        // changes nothing.
        if (animationType == AnimateDefault) {
            return;
        }
        // Only the exit animation is set; the enter animation is always 0.
        if (animationType == AnimateNone) {
            activity.overridePendingTransition(0, 0);
        } else if (animationType == AnimateBottom) {
            activity.overridePendingTransition(0, R.anim.pub_fw_ptr_slide_out_to_bottom);
        } else if (animationType == AnimateFade) {
            activity.overridePendingTransition(0, R.anim.pub_fw_fade_out);
        }
        if (animationType == AnimateNone) {
            activity.overridePendingTransition(0, 0);
        } else if (animationType == AnimateBottom) {
            activity.overridePendingTransition(0, R.anim.pub_fw_ptr_slide_out_to_bottom);
        } else if (animationType == AnimateFade) {
            activity.overridePendingTransition(0, R.anim.pub_fw_fade_out);
        }
    }

    private boolean isAppInstalled(Context context, String packageName, int versionCode, String className) {
        boolean retval = false;
        PackageManager pm = context.getPackageManager();
        // Scans every installed package. A case-insensitive name match returns at once, true only
        // when the installed versionCode is at least the requested one. Example: installed 120
        // with 100 requested gives true; with 150 requested it gives false, and className is never
        // tried.
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        if (null != pkgList) {
            for (PackageInfo pi : pkgList) {
                if (TextUtils.isEmpty(pi.packageName)) {
                    continue;
                }
                if (packageName.equalsIgnoreCase(pi.packageName)) {
                    retval = pi.versionCode >= versionCode;
                    return retval;
                }
            }
        }

        // Reached only when no installed package matched by name; the app then counts as present
        // if an activity resolves for the explicit packageName and className pair.
        if (!TextUtils.isEmpty(className)) {
            Intent i = new Intent();
            i.setClassName(packageName, className);
            PackageManager localPackageManager = context
                    .getPackageManager();

            List<ResolveInfo> list = localPackageManager
                    .queryIntentActivities(i,
                            PackageManager.MATCH_ALL);
            if (list != null && !list.isEmpty()) {
                for (ResolveInfo item : list) {
                    if (item == null || item.activityInfo == null) {
                        continue;
                    }
                    // Both the package name and the class name are compared case-insensitively
                    // against the resolved activity.
                    if (item.activityInfo.packageName
                            .equalsIgnoreCase(packageName)
                            && item.activityInfo.name
                            .equalsIgnoreCase(className)) {
                        return true;
                    }
                }
            }
        }
        // retval is still false here, because the only branch that sets it returns immediately.
        return retval;
    }

}
