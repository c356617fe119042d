/*
 * Supplies the environment that EnvUtils picks outside the dev and beta paths. Server addresses
 * are the fixed IEnvironment defaults, the scheme and release flag come from GlobalEnv, and
 * navigation goes through SchemeDispatcher.
 */
package com.lantalio.qimsdk.env.sdkimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.LoadingView;
import com.lantalio.qimsdk.env.IEnvironment;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;

public class AlexEnv implements IEnvironment {

    public String getScheme() {
        return GlobalEnv.getInstance().getScheme();
    }

    @Override
    public boolean isRelease() {
        return GlobalEnv.getInstance().isRelease();
    }

    @Override
    public String getInstackName() {
        return QApplication.getInStackName();
    }

    @Override
    public View getLoadingView() {
        // A new view is created on every call, built on the application context.
        return new LoadingView(QApplication.getContext(), null);
    }

    @Override
    public void backToHome(Context context) {
        // With CLEAR_TOP and SINGLE_TOP, Android returns to an existing home activity and removes
        // the activities above it, instead of stacking a new one.
        SchemeDispatcher.sendScheme(context, "travelapp://home/",
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public void openWebView(Context context, String title, String url) {
        Uri uri = Uri.parse(url);
        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);
        // A URL in the app's own scheme is dispatched directly. Any other URL is wrapped as JSON
        // {"url": ...}, encoded as UTF-8 and passed as the params value of the browser address.
        // This includes a URL with no scheme, because equalsIgnoreCase(null) is false.
        if (GlobalEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendScheme(context, url, mBundle);
        } else {
            try {
                JSONObject mJson = new JSONObject();
                mJson.put("url", url);
                SchemeDispatcher.sendScheme(context,
                        "http://browser.travel-app.example/get/nativeJs?params=" + URLEncoder.encode(mJson.toString(), "utf-8"),
                        mBundle);
            } catch (Exception e) {
                // Encoding or dispatch failures are logged and not rethrown.
                QLog.e(e);
            }
        }
    }

    @Override
    public void openWebViewForResult(Context context, int requestCode, String title, String url) {
        if (context instanceof Activity) {
            Uri uri = Uri.parse(url);
            Bundle mBundle = new Bundle();
            mBundle.putString("title", title);
            // Only URLs in the app scheme are started for a result; a URL with any other scheme
            // leads to no call at all.
            if (GlobalEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                SchemeDispatcher.sendSchemeForResult((Activity) context, url, requestCode, mBundle);
            }

        } else {
            throw new IllegalArgumentException("context参数必须是activity");
        }
    }

    @Override
    public String getAppId() {
        return "1";
    }

    @Override
    public String getImageServerUrl() {
        return DEFAULT_IMAGE_UPLOAD_URL;
    }

    public String getVoiceServerUrl() {
        return DEFAULT_AUDIO_UPLOAD_URL;
    }

    @Override
    public String hostUrl() {
        return DEFAULT_HOST;
    }

}
