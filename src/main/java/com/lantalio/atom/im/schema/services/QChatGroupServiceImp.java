/*
 * Opens a group chat from a deep link: it reads groupID and callback, requests the callback URL
 * when it starts with http, then signs in to IM. On failure it starts the login page for request
 * code 21840 with strid and dest as extras. On success it copies isWindow and fullChat into a
 * bundle and, only when the caller is a QchatSchemeActivity, calls jump2Destination with dest 2.
 */
package com.lantalio.atom.im.schema.services;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.im.schema.QChatSchemaService;
import com.lantalio.atom.im.schema.QchatSchemeActivity;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.qimsdk.utils.Utils;

import java.util.Map;

/**
 * 群消息
 */
public class QChatGroupServiceImp implements QChatSchemaService {

    public static final QChatGroupServiceImp instance = new QChatGroupServiceImp();

    @Override
    public boolean startActivity(IBaseActFrag baseAct, Map<String, String> params) {

        String strid = params.get("groupID");
        String callback = params.get("callback");
        // True only for a non-null callback starting with "http", which also covers https links.
        if (!(callback == null || !callback.startsWith("http"))) {
            QChatSingleServiceImp.sendHttpRequest(callback);
        }
        // The caller must be an Activity, or this cast throws ClassCastException.
        loginAndJumpToGroup((Activity) baseAct, 2, strid, params);
        return true;
    }

    private void loginAndJumpToGroup(final Activity activity, final int dest, final String strid,final Map<String,String> params){
        Utils.loginToIM(new Utils.LoginCallback() {
            @Override
            public void loginResult(boolean loginSuccess) {
                if (!loginSuccess) {
                    Bundle extra = new Bundle();
                    extra.putString("strid", strid);
                    extra.putInt("dest", dest);
                    SchemeDispatcher.sendSchemeForResult(activity, "http://mob.uc.vallalia.com/fastlogin?param=", 21840, extra);
                } else {
                    Bundle bundle = new Bundle();
                    if (params.containsKey("isWindow")) {
                        // parseBoolean gives true only for "true" in any letter case; other text
                        // gives false.
                        bundle.putBoolean("isWindow", Boolean.parseBoolean(params.get("isWindow")));
                    }
                    if (params.containsKey("fullChat")){
                        bundle.putString("fullChat",params.get("fullChat"));
                    }

                    if (activity instanceof QchatSchemeActivity) {
                        ((QchatSchemeActivity) activity).jump2Destination(dest, strid,bundle);
                    }
                }
            }
        });
    }
}
