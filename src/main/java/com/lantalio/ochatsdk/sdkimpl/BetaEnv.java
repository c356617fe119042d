/*
 * Provides the chat SDK's environment settings for a beta setup, where server addresses can be
 * overridden at run time. The global environment's beta string is parsed as JSON. Its IMServer
 * entry replaces the IM host, and its im_image_upload entry is the base for both the image and
 * voice upload endpoints. Each value falls back to a fixed address when the string, the parsed
 * object or the entry is empty. Navigation and the contacts-based friend recommendation follow the
 * same flow as AlexEnv. IM-scheme URLs go straight to the dispatcher, and contacts arrive at once
 * with stored permission or after a confirmation dialog.
 */
package com.lantalio.ochatsdk.sdkimpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.contacts.basis.ContactsManager;
import com.lantalio.contacts.basis.impl.common.CollectContactsCallback;
import com.lantalio.contacts.basis.impl.common.CollectContactsError;
import com.lantalio.contacts.basis.model.Contact;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.LoadingView;
import com.lantalio.ochatsdk.env.IEnvironment;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.RecommendInfo;
import com.lantalio.ochatsdk.util.GetRecommendFriendsCallBack;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BetaEnv implements IEnvironment {

    String BETA_HOST = "http://beta.im.example/im";

    @Override
    public String getScheme() {
        return GlobalEnv.getInstance().getScheme();
    }

    @Override
    public boolean isRelease() {
        return GlobalEnv.getInstance().isRelease();
    }

    @Override
    public String getInstackName() {
        return QApplication.getInstance().getInStackName();
    }

    @Override
    public String getAppId() {
        return "1";
    }

    @Override
    public String getImageServerUrl() {
        // The beta string is read and parsed again on every call, so a changed value applies to
        // the next upload without extra state.
        String betaString = GlobalEnv.getInstance().getBetaString();
        if (!TextUtils.isEmpty(betaString)) {
            JSONObject object = JSON.parseObject(betaString);
            // A null parse result is treated like a missing entry and leads to the fixed endpoint.
            if (object != null) {
                String server = object.getString("im_image_upload");
                if (!TextUtils.isEmpty(server)) {
                    // The suffix is appended without checking for a slash, so a base that already
                    // ends in "/" produces a double slash before "tokenup".
                    return server+"/tokenup";
                }
            }
        }
        return "https://img.upload.example/tokenup";
    }

    @Override
    public String getVoiceServerUrl() {
        String betaString = GlobalEnv.getInstance().getBetaString();
        if (!TextUtils.isEmpty(betaString)) {
            JSONObject object = JSON.parseObject(betaString);
            if (object != null) {
                // This reads the same entry as the image endpoint, so one override moves both
                // uploads. Only the appended suffix differs.
                String server = object.getString("im_image_upload");
                if (!TextUtils.isEmpty(server)) {
                    return server+"/tokenaudioup";
                }
            }
        }
        return "https://img.upload.example/tokenaudioup";
    }

    @Override
    public View getLoadingView() {
        return new LoadingView(QApplication.getContext(), null);
    }

    @Override
    public void backToHome(Context context) {
        SchemeDispatcher.sendScheme(context, "qunaraphone://home/", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public void openWebView(Context context, String title, String url) {
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // Case-insensitive scheme match. A scheme-less URL gives null and goes to the browser
        // wrapper.
        if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendScheme(context, url, bundle);
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("url", url);
                // The URL travels as a JSON object's "url" value, UTF-8 URL-encoded into a single
                // query parameter.
                SchemeDispatcher.sendScheme(context, "http://browser.app.example/get/nativeJs?params=" + URLEncoder.encode(params.toString(), "utf-8"), bundle);
            } catch (Exception e) {
                // An encoding or dispatch failure is only logged, and the caller gets no signal.
                QLog.e(e);
            }
        }
    }

    @Override
    public void openWebViewForResult(Context context, int requestCode, String title, String url) {
        // Starting for a result needs an Activity to receive it, so other contexts fail fast here.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context参数必须是activity");
        }
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // Only IM-scheme URLs are dispatched. Other URLs silently start nothing.
        if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendSchemeForResult((Activity) context, url, requestCode, bundle);
        }
    }

    @Override
    public boolean getRecommendFriends(final GetRecommendFriendsCallBack getRecommendFriendsCallBack, Context context) {
        final ContactsManager mManager = ContactsManager.getManager(context);
        // Stored permission selects the immediate synchronous path. Otherwise the user decides
        // through the dialog.
        if (mManager.hasLicenses()) {
            List<Contact> list = mManager.getLocalContactsSync();
            // A null list is replaced by an empty one up front, so the loop can run and onSuccess
            // receives an empty result instead of nothing.
            if (list == null) {
                list = new ArrayList<Contact>();
            }

            List<RecommendInfo> result = new ArrayList<RecommendInfo>();
            for (Contact o : list) {
                RecommendInfo item = new RecommendInfo();
                item.setId(o.getId());
                item.setName(o.getName());
                item.setPhone(o.getPhone());
                item.setPrefix(o.getPrefix());
                result.add(item);
            }
            getRecommendFriendsCallBack.onSuccess(result);
        } else {
            // Without permission, the user is asked first. The callback fires after a button is
            // pressed; dismissing the dialog otherwise reports failure.
            DialogInterface.OnClickListener oc = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Permission is saved as soon as the user confirms, before contacts
                            // are collected and whether or not collection succeeds.
                            mManager.setLicenses(true);
                            mManager.getLocalContactsAsync(new CollectContactsCallback() {
                                public void onSuccess(List<Contact> list) {
                                    List<RecommendInfo> results = new ArrayList<RecommendInfo>();
                                    // On this asynchronous path a null list counts as failure,
                                    // unlike the synchronous path's empty success.
                                    if (list == null) {
                                        getRecommendFriendsCallBack.onFailure();
                                        return;
                                    }
                                    for (Contact o : list) {
                                        RecommendInfo item = new RecommendInfo();
                                        item.setId(o.getId());
                                        item.setName(o.getName());
                                        item.setPhone(o.getPhone());
                                        item.setPrefix(o.getPrefix());
                                        results.add(item);
                                    }
                                    getRecommendFriendsCallBack.onSuccess(results);

                                }

                                @Override
                                public void onFailure(CollectContactsError collectContactsError) {
                                    getRecommendFriendsCallBack.onFailure();
                                }
                            });
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // Declining reports failure at once, and permission stays unrecorded.
                            getRecommendFriendsCallBack.onFailure();
                            break;
                        default:
                            break;
                    }
                }
            };
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setTitle("提示");
            b.setMessage("是否匹配通信录");
            b.setPositiveButton("确认", oc);
            b.setNegativeButton("取消", oc);
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getRecommendFriendsCallBack.onFailure();
                }
            });
            b.create().show();
        }
        // The method returns true on both paths, including while the dialog outcome is still
        // pending.
        return true;
    }

    @Override
    public String hostUrl() {
        // Example: a beta string whose IMServer entry is some host returns that value unchanged,
        // with no suffix. An empty string, a null parse or a missing key falls back to the fixed
        // host.
        String betaString = GlobalEnv.getInstance().getBetaString();
        if (!TextUtils.isEmpty(betaString)) {
            JSONObject object = JSON.parseObject(betaString);
            if (object != null) {
                String server = object.getString("IMServer");
                if (!TextUtils.isEmpty(server)) {
                    return server;
                }
            }
        }
        return "https://im.service.example/im";
    }
}
