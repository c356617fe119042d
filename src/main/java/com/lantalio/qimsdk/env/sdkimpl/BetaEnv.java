/*
 * Supplies the dev and beta environment. Server addresses come from a JSON config string held by
 * GlobalEnv and fall back to the IEnvironment defaults. The scheme, release flag, loading view and
 * navigation behave as in AlexEnv. Each address call reads and parses the config string again, so
 * a change to it takes effect without rebuilding this object.
 */
package com.lantalio.qimsdk.env.sdkimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.LoadingView;
import com.lantalio.qimsdk.env.IEnvironment;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;

public class BetaEnv implements IEnvironment {

    String betaHostUrl = "http://beta.travel-app.example/im";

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
        return new LoadingView(QApplication.getContext(), null);
    }

    @Override
    public void backToHome(Context context) {
        SchemeDispatcher.sendScheme(context, "travelapp://home/",
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public String hostUrl() {
        // Returns the config's IMServer value when both the string and that value are non-empty.
        // An empty or missing string, a null parse result or an empty IMServer all give
        // DEFAULT_HOST.
        String dConfigJson = GlobalEnv.getInstance().getBetaString();
        if (!TextUtils.isEmpty(dConfigJson)) {
            JSONObject bConfig = JSON.parseObject(dConfigJson);
            if (bConfig != null && !TextUtils.isEmpty(bConfig.getString("IMServer"))) {
                return bConfig.getString("IMServer");
            }
        }
        return DEFAULT_HOST;
    }

    @Override
    public String getImageServerUrl() {
        String dConfigJson = GlobalEnv.getInstance().getBetaString();
        if (!TextUtils.isEmpty(dConfigJson)) {
            JSONObject bConfig = JSON.parseObject(dConfigJson);
            if (bConfig != null) {
                String url = bConfig.getString("im_image_upload");
                if (!TextUtils.isEmpty(url)) {
                    // The suffix is appended as it is, so a configured value X gives X/tokenup,
                    // and a value ending in a slash, X/, gives X//tokenup.
                    return url + "/tokenup";
                }
            }
        }
        return DEFAULT_IMAGE_UPLOAD_URL;
    }

    @Override
    public String getVoiceServerUrl() {
        String dConfigJson = GlobalEnv.getInstance().getBetaString();
        if (!TextUtils.isEmpty(dConfigJson)) {
            JSONObject bConfig = JSON.parseObject(dConfigJson);
            if (bConfig != null) {
                // The voice address is built from the same im_image_upload key as the image
                // address, with /tokenaudioup appended; a value X gives X/tokenaudioup.
                String url = bConfig.getString("im_image_upload");
                if (!TextUtils.isEmpty(url)) {
                    return url + "/tokenaudioup";
                }
            }
        }
        return DEFAULT_AUDIO_UPLOAD_URL;
    }

    @Override
    public void openWebView(Context context, String title, String url) {
        Uri uri = Uri.parse(url);
        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);
        // Same routing as AlexEnv: URLs in the app scheme go straight to SchemeDispatcher, and
        // others are wrapped in the browser address with a UTF-8 encoded JSON params value.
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
                QLog.e(e);
            }
        }
    }

    @Override
    public void openWebViewForResult(Context context, int requestCode, String title, String url) {
        // Throws IllegalArgumentException for a non-Activity context, and quietly skips any URL
        // whose scheme is not the app's.
        if (context instanceof Activity) {
            Uri uri = Uri.parse(url);
            Bundle mBundle = new Bundle();
            mBundle.putString("title", title);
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
}
