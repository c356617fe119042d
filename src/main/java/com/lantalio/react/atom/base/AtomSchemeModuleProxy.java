/*
 * Forwards a scheme request from React Native to the router and reports the outcome to JS through
 * a callback. sendScheme checks the scheme and activity and handles the home prefix directly. For
 * every other scheme it registers an ActivityEventListener tied to a fresh request code, strips
 * the control flags from the params and dispatches for a result. One result map per call is shared
 * by that listener and the router callback: whichever handles the call first removes the listener
 * and calls dealResult. The flags then decide whether the current activity is finished and which
 * transition it plays.
 */
package com.lantalio.react.atom.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.module.QRouterParams;
import com.lantalio.react.base.QRNConstant;
import com.lantalio.react.base.SchemeModuleProxy;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.Result;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;
import com.cyvabex.core.log.Timber;

import java.util.UUID;

public class AtomSchemeModuleProxy implements SchemeModuleProxy {
    /**
     * Per-instance counter, incremented before each use, so the first code handed out is 111, then
     * 112, and so on.
     */
    private int mRequestCode = 110;

    @Override
    public void sendScheme(final ReactApplicationContext context,
                           @Nullable Activity activity, String targetScheme, ReadableMap param, final Callback callback) {
       // A null or empty scheme fails here, before any request code is consumed.
       if(TextUtils.isEmpty(targetScheme)){
           if(callback != null) {
               WritableMap map = Arguments.createMap();
               map.putBoolean("ret", false);
               map.putString("errorMsg", "url can not be null!");
               callback.invoke(map);
           }
           return;
       }

        // The increment comes before the activity check, so a call rejected for a null activity
        // still uses up a code.
        mRequestCode++;
        final int finalRequestCode = mRequestCode;
        // Shared by the failure path below and by both result handlers, which fill it through
        // dealResult.
        final WritableMap map = Arguments.createMap();
        if(activity == null){
            map.putBoolean("ret", false);
            map.putString("errorMsg", "send scheme but activity is null!");
            if(callback != null) {
                callback.invoke(map);
            }
            return;
        }

        // An empty bundle is used when conversion gives null, so the flag lookups below never
        // touch null.
        Bundle paramBundle = Arguments.toBundle(param);
        if(paramBundle == null) {
            paramBundle = new Bundle();
        }
        // The home prefix bypasses result tracking: no listener is registered, and the callback
        // gets an empty map with no ret key.
        if(targetScheme.startsWith("qunaraphone://home")) {
            SchemeDispatcher.sendScheme(activity, targetScheme, true);
            if(callback != null) {
                callback.invoke(Arguments.createMap());
            }
            return;
        }

        // The listener removes itself when its own request code comes back. Results for other
        // codes leave it registered.
        final ActivityEventListener resultListener = new ActivityEventListener() {
                    @Override
                    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                        if(requestCode == finalRequestCode) {
                            context.removeActivityEventListener(this);
                            dealResult(map, data, callback);
                        }
                    }

                    @Override
                    public void onNewIntent(Intent intent) {

                    }
                };
        context.addActivityEventListener(resultListener);

        Uri uri = Uri.parse(targetScheme);
        //是否下一个页面需要动画
        boolean needTrans = true;
        boolean adrPopThenPush = false;

        if(paramBundle.containsKey("adrPopThenPush") && paramBundle.getBoolean("adrPopThenPush")){
            adrPopThenPush = true;
        }

        // Both flags are removed once read, so they are not passed on to the target page;
        // needTrans stays true when absent.
        if(adrPopThenPush){
            paramBundle.remove("adrPopThenPush");
        }

        if(paramBundle.containsKey("needTrans")){
            needTrans = paramBundle.getBoolean("needTrans");
            paramBundle.remove("needTrans");
        }

        /**
         * 如果跳转的是react页面并且是popThenPush,则需要做特殊处理
         */
        boolean isPTPReact = false;

        // Matches only host "react" with exact path "/open", ignoring case: a scheme with path
        // "/open/x" does not count.
        if("react".equalsIgnoreCase(uri.getHost())
                && "/open".equalsIgnoreCase(uri.getPath())){
            isPTPReact = true;
        }

        // The current activity is registered under a random token that travels in the bundle as
        // __qrn_ptp_token, and unlike the plain pop-then-push branch it is not finished here.
        if(adrPopThenPush && isPTPReact) {
            String uuid = UUID.randomUUID().toString();
            QActivityStackManager.getInstance().addPendingActivity(uuid, activity);
            paramBundle.putString("__qrn_ptp_token", uuid);
        }

        QRouterParams routerParams = new QRouterParams(Uri.parse(targetScheme));
        routerParams.setBundle(paramBundle);
        routerParams.setRouterCallback(new RouterCallback() {
            @Override
            public void onArrival(RouterData routerData) {
                Result result = routerData.getResult();
                // Only an arrival for this call's request code with the scheme-analyze error code
                // is handled. The listener is removed and the callback gets ret true with no data,
                // since an empty Intent carries no extras. Other arrivals are left to
                // onActivityResult.
                if (result != null && finalRequestCode == routerData.getRouterParams().getRequestCode()) {
                    if(result.errorCode() == QRNConstant.ROUTER_SCHEME_ANALYZE_ERROR_CODE) {
                        context.removeActivityEventListener(resultListener);
                        dealResult(map, new Intent(), callback);
                    }
                }
            }

            @Override
            public void onError(RouterParams routerParams, Throwable throwable) {

            }

            @Override
            public void onNotFound(RouterParams routerParams) {

            }

            @Override
            public void onFound(RouterParams routerParams) {

            }
        });

        SchemeDispatcher.sendSchemeForResult(activity, routerParams, finalRequestCode);

        // React pop-then-push keeps the listener registered and suppresses the transition.
        if(adrPopThenPush && isPTPReact) {
            activity.overridePendingTransition(0, 0);
            return;
        }

        if(adrPopThenPush){
            // The finished page gets no result, so its listener goes now.
            context.removeActivityEventListener(resultListener);
            // The slide animation is applied right after finish, so it covers the switch to the
            // new page.
            activity.finish();
            activity.overridePendingTransition(R.anim.qrn_slide_in_right, R.anim.qrn_slide_out_left);
            return;
        }

        // needTrans false suppresses the animation, but the listener stays registered.
        if(!needTrans) {
            activity.overridePendingTransition(0, 0);
            return;
        }
        activity.overridePendingTransition(R.anim.qrn_slide_in_right, R.anim.qrn_slide_out_left);
    }

    /**
     * Fills the shared map. If converting the extras throws, ret becomes false with the message.
     * The callback may be null, in which case nothing is invoked.
     */
    private void dealResult(WritableMap map, Intent data, Callback callback) {
        try {
            // ret is set first so that the catch block can overwrite it with false.
            map.putBoolean("ret", true);
            // With a null Intent or no extras, the map carries only ret and no data entry.
            if (data != null && data.getExtras() != null) {
                WritableMap resultMap = ArgumentsExtend.fromBundle(data.getExtras());
                map.putMap("data", resultMap);
            }
        } catch (Exception e) {
            Timber.e(e);
            map.putBoolean("ret", false);
            map.putString("errorMsg", e.getMessage());
        }

        if (callback != null) {
            callback.invoke(map);
        }
    }
}
