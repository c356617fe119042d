/*
 * Supplies the IM SDK with an environment whose server hosts can be overridden by a JSON
 * configuration string read from GlobalEnv. hostUrl, getImageServerUrl and getVoiceServerUrl each
 * reparse that string on every call and fall back to fixed addresses when it is empty, unparsable
 * to an object, or lacks the needed key. Scheme, release flag, stack name, loading view, home
 * navigation and web view routing read the same singletons as in AlexEnv. getRecommendFriends maps
 * device contacts to RecommendInfo objects, reading synchronously when the contacts flag is set
 * and otherwise asking through a dialog before an asynchronous read.
 */
package com.lantalio.imsdk.sdkimpl;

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
import com.lantalio.imsdk.env.GetRecommendFriendsCallBack;
import com.lantalio.imsdk.env.IEnvironment;
import com.lantalio.imsdk.env.ImEnv;
import com.lantalio.imsdk.env.RecommendInfo;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BetaEnv implements IEnvironment {
    String BETA_HOST = "http://client8.beta.example/im";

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
        return new LoadingView(QApplication.getContext(), null);
    }

    @Override
    public void backToHome(Context context) {
        SchemeDispatcher.sendScheme(context, "qunaraphone://home/", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }


    @Override
    public String hostUrl() {
        // Read and parsed on every call with no caching, so a changed configuration string takes
        // effect on the next call.
        String beta = GlobalEnv.getInstance().getBetaString();
        if (!TextUtils.isEmpty(beta)) {
            JSONObject jsonObject = JSON.parseObject(beta);
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("IMServer"))) {
                return jsonObject.getString("IMServer");
            }
        }
        return "http://client.example/im";
    }


    @Override
    public String getImageServerUrl() {
        String beta = GlobalEnv.getInstance().getBetaString();
        if (!TextUtils.isEmpty(beta)) {
            JSONObject jsonObject = JSON.parseObject(beta);
            if (jsonObject != null) {
                String uploadHost = jsonObject.getString("im_image_upload");
                if (!TextUtils.isEmpty(uploadHost)) {
                    return uploadHost + "/tokenup";
                }
            }
        }
        return "https://mpic.example/tokenup";
    }

    @Override
    public String getVoiceServerUrl() {
        String beta = GlobalEnv.getInstance().getBetaString();
        if (!TextUtils.isEmpty(beta)) {
            JSONObject jsonObject = JSON.parseObject(beta);
            if (jsonObject != null) {
                // Reads the same im_image_upload key as getImageServerUrl and appends
                // /tokenaudioup instead, so both uploads go to one configured host.
                String uploadHost = jsonObject.getString("im_image_upload");
                if (!TextUtils.isEmpty(uploadHost)) {
                    return uploadHost + "/tokenaudioup";
                }
            }
        }
        // Used when the configuration string is empty, parses to null, or has no usable upload
        // host.
        return "https://mpic.example/tokenaudioup";
    }


    @Override
    public void openWebView(Context context, String title, String url) {
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);

        // A case-insensitive scheme match is dispatched directly with the title bundle. A URL
        // without a scheme gives null here and so takes the browser route.
        if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendScheme(context, url, bundle);
        } else {

            try {
                // The URL is wrapped as a one-key JSON object and URL-encoded as UTF-8 so it
                // travels intact as a single query value.
                JSONObject param = new JSONObject();
                param.put("url", url);
                SchemeDispatcher.sendScheme(context, "http://browser.example/get/nativeJs?params=" + URLEncoder.encode(param.toString(), "utf-8"), bundle);
            } catch (Exception e) {
                // Covers the checked encoding exception; on any failure nothing is opened and the
                // error is only logged.
                QLog.e(e);
            }
        }
    }

    @Override
    public boolean getRecommendFriends(
            final GetRecommendFriendsCallBack getRecommendFriendsCallBack, final Context context) {

        final ContactsManager mManager = ContactsManager.getManager(context);

        if (mManager.hasLicenses()) {
            // Runs on the calling thread, and the callback fires before the method returns. An
            // empty contact list reports success with an empty list.
            final List<Contact> contacts = mManager.getLocalContactsSync();
            List<RecommendInfo> mSoureceBeans = new ArrayList<RecommendInfo>();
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
            getRecommendFriendsCallBack.onSuccess(mSoureceBeans);
        } else {
            // Without permission the user is asked first. The negative button and closing the
            // dialog another way both report failure.
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // The flag is set before reading, so later calls go through the
                            // synchronous branch even if this read fails.
                            mManager.setLicenses(true);
                            mManager.getLocalContactsAsync(new CollectContactsCallback() {
                                @Override
                                public void onSuccess(List<Contact> contacts) {
                                    List<RecommendInfo> mSoureceBeans = new ArrayList<RecommendInfo>();
                                    // Same field-by-field mapping as the synchronous branch,
                                    // reported through the callback once the asynchronous read
                                    // completes.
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
            // Handles the back key and touches outside the dialog. Button presses dismiss rather
            // than cancel, so they do not also report failure here.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getRecommendFriendsCallBack.onFailure();
                }
            });
            mDialog.show();
        }

        // Always true whichever branch runs; success or failure is reported only through the
        // callback.
        return true;
    }

    @Override
    public String getAppId() {
        // The app id is a fixed value and does not depend on the configuration string.
        return "1";
    }
}
