/*
 * Supplies the IM SDK with its environment: fixed server endpoints, the scheme, release flag and
 * stack name from the GlobalEnv and QApplication singletons, and navigation and contacts helpers.
 * openWebView sends URLs in the IM scheme straight to SchemeDispatcher and wraps any other URL as
 * an encoded JSON parameter to a browser endpoint. getRecommendFriends turns device contacts into
 * RecommendInfo objects. When the contacts flag is already set it reads them synchronously;
 * otherwise it shows a confirmation dialog that sets the flag and reads them asynchronously.
 */
package com.lantalio.imsdk.sdkimpl;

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
import com.lantalio.imsdk.env.GetRecommendFriendsCallBack;
import com.lantalio.imsdk.env.IEnvironment;
import com.lantalio.imsdk.env.ImEnv;
import com.lantalio.imsdk.env.RecommendInfo;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so each getter reads the current singleton value or returns a constant, and
 * instances are interchangeable.
 */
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
    public View getLoadingView() {
        // A new view is built on every call from the application context rather than the caller's,
        // so it does not keep an Activity alive.
        return new LoadingView(QApplication.getContext(), null);
    }

    @Override
    public void backToHome(Context context) {
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing home activity and
        // reuses that instance instead of stacking a new one.
        SchemeDispatcher.sendScheme(context, "qunaraphone://home/", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }



    @Override
    public void openWebView(Context context, String title, String url) {
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);

        // The match ignores case, so a URL whose scheme differs only in letter case is still
        // dispatched directly. A URL with no scheme yields null here, which equalsIgnoreCase
        // treats as no match, so it goes to the browser route.
        if(ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendScheme(context, url, bundle);
        } else {

            try{
                // The whole URL is wrapped as a JSON object with one "url" key, then URL-encoded
                // as UTF-8 so its own ':', '/', '?' and '&' characters travel as one query value.
                JSONObject param = new JSONObject();
                param.put("url", url);
                SchemeDispatcher.sendScheme(context, "http://browser.example/get/nativeJs?params=" + URLEncoder.encode(param.toString(), "utf-8"), bundle);
            }catch (Exception e){
                QLog.e(e);
            }
        }
    }

    @Override
    public boolean getRecommendFriends(
            final GetRecommendFriendsCallBack getRecommendFriendsCallBack, final Context context) {

        final ContactsManager mManager = ContactsManager.getManager(context);

        if (mManager.hasLicenses()) {
            // Runs on the calling thread. An empty contact list still reports success, with an
            // empty list.
            final List<Contact> contacts = mManager.getLocalContactsSync();
            List<RecommendInfo> mSoureceBeans = new ArrayList<RecommendInfo>();
            if(!ArrayUtils.isEmpty(contacts)) {
                // Each contact is copied field by field (id, name, phone, prefix) into a new
                // RecommendInfo.
                for (Contact bean : contacts) {
                    RecommendInfo info = new RecommendInfo();
                    info.setId(bean.getId());
                    info.setName(bean.getName());
                    info.setPhone(bean.getPhone());
                    info.setPrefix(bean.getPrefix());
                    mSoureceBeans.add(info);
                }
            }
            // In this branch the callback fires before the method returns.
            getRecommendFriendsCallBack.onSuccess(mSoureceBeans);
        } else {
            // Without permission the user is asked first. The callback then fires later, from a
            // button press, from the async read, or from closing the dialog another way (failure).
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // The flag is set before the read, so the next call takes the
                            // synchronous branch even if this read fails.
                            mManager.setLicenses(true);
                            mManager.getLocalContactsAsync(new CollectContactsCallback() {
                                @Override
                                public void onSuccess(List<Contact> contacts) {
                                    List<RecommendInfo> mSoureceBeans = new ArrayList<RecommendInfo>();
                                    // A null list counts as failure, while an empty list succeeds
                                    // with no entries.
                                    if(contacts == null){
                                        getRecommendFriendsCallBack.onFailure();
                                        return;
                                    }
                                    for (Contact bean : contacts) {
                                        RecommendInfo info = new RecommendInfo();
                                        info.setId(bean.getId());
                                        info.setName(bean.getName());
                                        info.setPhone(bean.getPhone());
                                        info.setPrefix(bean.getPrefix());
                                        mSoureceBeans.add(info);
                                    }
                                    getRecommendFriendsCallBack.onSuccess(mSoureceBeans);
                                }

                                @Override
                                public void onFailure(CollectContactsError error) {
                                    getRecommendFriendsCallBack.onFailure();
                                }
                            });
                            break;
                        // Only two buttons are set, so any other value of which does nothing.
                        case DialogInterface.BUTTON_NEGATIVE:
                            getRecommendFriendsCallBack.onFailure();
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("是否匹配通信录");
            builder.setPositiveButton("确认", onClickListener);
            builder.setNegativeButton("取消", onClickListener);
            AlertDialog mDialog = builder.create();
            // Covers the back key or a touch outside. A button press dismisses the dialog rather
            // than cancelling it, so one press does not also trigger this listener.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getRecommendFriendsCallBack.onFailure();
                }
            });
            mDialog.show();
        }

        // Always true in both branches; the real outcome reaches the caller only through the
        // callback.
        return true;
    }

    @Override
    public String getAppId() {
        return "1";
    }

    @Override
    public String getImageServerUrl() {
        // Image and voice uploads share one host and differ only in path.
        return "https://mpic.example/tokenup";
    }

    @Override
    public String getVoiceServerUrl() {
        return "https://mpic.example/tokenaudioup";
    }

    @Override
    public String hostUrl() {
        // Fixed host, with no override from the beta configuration.
        return "https://client.example/im";
    }
}
