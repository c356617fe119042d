/*
 * Supplies the chat SDK's environment settings from fixed values and app-wide singletons. The app
 * id, upload endpoints and IM host are constants, while the scheme, release flag and stack name
 * are read from the global environment and application instances. Navigation hands URLs to the
 * scheme dispatcher; URLs outside the IM scheme are first wrapped into a browser scheme. Friend
 * recommendations come from device contacts. With stored permission they are read synchronously
 * and delivered at once. Otherwise a confirmation dialog decides whether to record permission and
 * collect contacts asynchronously, so the callback may fire much later.
 */
package com.lantalio.ochatsdk.sdkimpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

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
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AlexEnv implements IEnvironment {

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
        return "https://img.upload.example/tokenup";
    }

    @Override
    public String getVoiceServerUrl() {
        return "https://img.upload.example/tokenaudioup";
    }

    @Override
    public View getLoadingView() {
        // A new view is built on every call, tied to the application context rather than to any
        // activity.
        return new LoadingView(QApplication.getContext(), null);
    }

    @Override
    public void backToHome(Context context) {
        // Clear-top with single-top brings an existing home screen forward and drops the screens
        // above it, instead of stacking another copy.
        SchemeDispatcher.sendScheme(context, "qunaraphone://home/", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public void openWebView(Context context, String title, String url) {
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The match ignores case. A URL without a scheme yields a null scheme, which never
        // matches, so it takes the browser branch.
        if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendScheme(context, url, bundle);
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("url", url);
                // The target URL is wrapped as a JSON object with one "url" key, then UTF-8
                // URL-encoded, so its own query characters stay inside one parameter value.
                SchemeDispatcher.sendScheme(context, "http://browser.app.example/get/nativeJs?params=" + URLEncoder.encode(params.toString(), "utf-8"), bundle);
            } catch (Exception e) {
                // A failure while building the wrapped URL is only logged, and no page opens.
                QLog.e(e);
            }
        }
    }

    @Override
    public void openWebViewForResult(Context context, int requestCode, String title, String url) {
        // A result can only be delivered to an Activity, so any other context is rejected before
        // the URL is parsed.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context参数必须是activity");
        }

        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // Only IM-scheme URLs are dispatched. Any other URL starts nothing, and no result arrives
        // for the request code.
        if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendSchemeForResult((Activity) context, url, requestCode, bundle);
        }
    }

    @Override
    public boolean getRecommendFriends(final GetRecommendFriendsCallBack getRecommendFriendsCallBack, Context context) {
        final ContactsManager mManager = ContactsManager.getManager(context);
        // Stored permission chooses between the immediate synchronous path and the dialog path.
        if (mManager.hasLicenses()) {
            List<Contact> list = mManager.getLocalContactsSync();

            List<RecommendInfo> result = new ArrayList<RecommendInfo>();
            // When the contact list is empty, the loop is skipped and onSuccess still receives an
            // empty list.
            if (!ArrayUtils.isEmpty(list)) {
                for (Contact o : list) {
                    RecommendInfo item = new RecommendInfo();
                    item.setId(o.getId());
                    item.setName(o.getName());
                    item.setPhone(o.getPhone());
                    item.setPrefix(o.getPrefix());
                    result.add(item);
                }
            }
            getRecommendFriendsCallBack.onSuccess(result);
        } else {
            // Without permission, a dialog asks first and the callback fires later. If the dialog
            // is dismissed without a button, failure is reported.
            DialogInterface.OnClickListener oc = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Permission is recorded as soon as the user confirms, before the
                            // asynchronous collection has finished or even if it later fails.
                            mManager.setLicenses(true);
                            mManager.getLocalContactsAsync(new CollectContactsCallback() {
                                public void onSuccess(List<Contact> list) {
                                    List<RecommendInfo> results = new ArrayList<RecommendInfo>();
                                    // Unlike the synchronous path, a null list here is reported as
                                    // a failure, not as an empty success.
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
                            getRecommendFriendsCallBack.onFailure();
                            break;
                        // Any other button code is ignored. Only the positive and negative buttons
                        // are set on this dialog.
                        default:
                            break;
                    }
                }
            };
            AlertDialog.Builder build = new AlertDialog.Builder(context);
            build.setTitle("提示");
            build.setMessage("是否匹配通信录");
            build.setPositiveButton("确认", oc);
            build.setNegativeButton("取消", oc);
            build.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getRecommendFriendsCallBack.onFailure();
                }
            });
            build.create().show();
        }
        // True is returned on both paths, even when the dialog outcome is still pending.
        return true;
    }

    @Override
    public String hostUrl() {
        return "https://im.service.example/im";
    }
}
