/*
 * Turns a URL and an option map from React Native into an Android VIEW intent, launches it for a
 * result, and answers through one callback. sendScheme reads and strips a few control keys from
 * the option bundle, picks a transition, and registers a one-shot activity-result listener tied to
 * a fresh request code. The two private helpers shape every callback payload as a map with "ret"
 * and either "data" or "errorMsg". For pop-then-push into a react page, the current activity is
 * parked in the stack manager under a random token that is handed to the new page.
 */
package com.lantalio.react.base;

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
import com.facebook.react.modules.permissions.QRequestCodeConstant;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.utils.ArgumentsExtend;

import java.util.UUID;

public class CommonSchemeModuleProxy implements SchemeModuleProxy {

    @Override
    public void sendScheme(final ReactApplicationContext context, @Nullable final Activity activity, String url, ReadableMap readableMap, final Callback callback) {
        if (TextUtils.isEmpty(url)) {
            invokeErrorCallback(callback, "Send scheme but url is empty!");
            return;
        }
        if (activity == null) {
            invokeErrorCallback(callback, "Send scheme but activity is null!");
            return;
        }
        // Held in a final local so the listener registered below matches only this launch's
        // result.
        final int myRequestCode = QRequestCodeConstant.getRequestCodeAndAdd();

        try {
            Bundle bundle = Arguments.toBundle(readableMap);
            // An empty bundle keeps the key lookups below working when no usable map is given.
            if (bundle == null) {
                bundle = new Bundle();
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Control keys are removed after reading so they are not forwarded as extras; for
            // example {"p_adr_clear_top": false} adds no flag but is still stripped.
            if (bundle.containsKey("p_adr_clear_top")) {
                if (bundle.getBoolean("p_adr_clear_top")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                bundle.remove("p_adr_clear_top");
            }
            // 是否popThenPush
            boolean isPopThenPush = bundle.containsKey("adrPopThenPush")
                    && bundle.getBoolean("adrPopThenPush");
            if (isPopThenPush) {
                bundle.remove("adrPopThenPush");
            }
            // Transitions stay on unless the map explicitly sets needTrans.
            boolean needTrans = true;
            if (bundle.containsKey("needTrans")) {
                needTrans = bundle.getBoolean("needTrans");
                bundle.remove("needTrans");
            }
            boolean goReact = "react".equalsIgnoreCase(uri.getHost())
                    && "/open".equalsIgnoreCase(uri.getPath());

            // popThenPush 打开 react 页面时，记录当前页面并把对应的 token 传给新页面
            if (isPopThenPush && goReact) {
                String token = UUID.randomUUID().toString();
                // The token links the page being replaced to the new page, which receives it as an
                // extra.
                QActivityStackManager.getInstance().addPendingActivity(token, activity);
                bundle.putString("__qrn_ptp_token", token);
            }

            intent.putExtras(bundle);

            // The same bundle is both attached as intent extras and passed as launch options.
            context.startActivityForResult(intent, myRequestCode, bundle);
            //跳转不一样，注意区别。
            if (goReact) {
                // 打开新qrn页面不需要处理动画效果
                activity.overridePendingTransition(0, 0);
            } else if (isPopThenPush) {
                // 关闭当前页面并使用滑动动画
                activity.finish();
                activity.overridePendingTransition(R.anim.qrn_slide_in_right, R.anim.qrn_slide_out_left);
                // The calling page is finished and can receive no result, so answer now.
                invokeSuccessCallback(callback, null);
                // Returning here skips registering the result listener, so the callback fires only
                // once.
                return;
            } else if (!needTrans) {
                // 不需要转场动画
                activity.overridePendingTransition(0, 0);
            } else {
                // 默认使用滑动动画
                activity.overridePendingTransition(R.anim.qrn_slide_in_right, R.anim.qrn_slide_out_left);
            }
        } catch (Exception e) {
            // Any failure while building or launching the intent ends with an error callback and
            // no listener.
            invokeErrorCallback(callback, e.getMessage());
            return;
        }

        context.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                         Intent data) {
                // Every listener on the context sees each result; this one reacts only to its own
                // code and removes itself so it fires at most once.
                if (requestCode == myRequestCode) {
                    context.removeActivityEventListener(this);

                    try {
                        // resultCode is not checked, so any result without extras reports success
                        // with null data.
                        if (data == null || data.getExtras() == null) {
                            invokeSuccessCallback(callback, null);
                            return;
                        }
                        invokeSuccessCallback(callback, ArgumentsExtend.fromBundle(data.getExtras()));
                    } catch (Exception e) {
                        invokeErrorCallback(callback, e.getMessage());
                    }
                }
            }

            @Override public void onNewIntent(Intent intent) {
            }
        });
    }

    /**
     * Success payload is {"ret": true, "data": map or null}; a null callback is silently ignored.
     */
    private void invokeSuccessCallback(Callback callback, WritableMap map) {
        if (callback == null) {
            return;
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("ret", true);
        if (map != null) {
            writableMap.putMap("data", map);
        } else {
            writableMap.putNull("data");
        }
        callback.invoke(writableMap);
    }

    /**
     * Error payload is {"ret": false, "errorMsg": msg}, where msg may be null when an exception
     * has no message.
     */
    private void invokeErrorCallback(Callback callback, String errorMsg) {
        if (callback == null) {
            return;
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("ret", false);
        writableMap.putString("errorMsg", errorMsg);
        callback.invoke(writableMap);
    }
}
