/*
 * Handles the message-list scheme by logging into IM and, on success, asking QchatSchemeActivity
 * to open the conversation list (dest 1). When login fails it opens a fast-login page for result
 * with request code 21840, carrying dest and strid in an extras bundle.
 */
package com.lantalio.atom.im.schema;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.qimsdk.utils.Utils;

import java.util.Map;

public class QMessageListServiceImp implements QChatSchemaService {

    public static final QMessageListServiceImp instance = new QMessageListServiceImp();

    @Override
    public boolean startActivity(IBaseActFrag baseAct, Map<String, String> params) {


        // baseAct must be an Activity, and after a successful login a QchatSchemeActivity; the
        // dest 1 branch never reads the empty strid.
        loginAndJumpToMessageList((Activity) baseAct, 1,"");
        return true;
    }

    private void loginAndJumpToMessageList(final Activity activity, final int dest, final String strid) {
        Utils.loginToIM(new Utils.LoginCallback() {
            @Override
            public void loginResult(boolean loginSuccess) {
                if (!loginSuccess) {
                    Bundle extra = new Bundle();
                    extra.putString("strid", strid);
                    extra.putInt("dest", dest);
                    SchemeDispatcher.sendSchemeForResult(activity, "http://mob.uc.vallalia.com/fastlogin?param=", 21840, extra);
                } else {
                    ((QchatSchemeActivity) activity).jump2Destination(dest, strid, null);
                }
            }
        });
    }

}
