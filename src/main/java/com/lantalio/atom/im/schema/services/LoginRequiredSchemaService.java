/*
 * Runs a scheme jump only once the user is logged in to IM. The caller's activity must be a
 * QchatSchemeActivity. Login runs on the background executor, and its callback either jumps
 * straight to the destination or stores the target and opens the fast-login scheme for a result.
 */
package com.lantalio.atom.im.schema.services;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.im.schema.QChatSchemaService;
import com.lantalio.atom.im.schema.QchatSchemeActivity;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.qimsdk.base.common.BackgroundExecutor;
import com.lantalio.qimsdk.utils.Utils;

abstract class LoginRequiredSchemaService implements QChatSchemaService{
    // 登录之后的跳转
    void jumpAfterLogin(final Activity activity, final int dest, final String strid, final Bundle extras) throws Exception{

        // The activity is cast to QchatSchemeActivity inside the callback, so any other type is
        // rejected here, synchronously, before any work is queued.
        if( !(activity instanceof QchatSchemeActivity) ){
            throw new Exception("this schema must user host \"qchat\"");
        }

        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                Utils.loginToIM(new Utils.LoginCallback() {

                    @Override
                    public void loginResult(boolean isSuccess) {
                        // On failure, dest, strid and the extras are cached on the activity and sent
                        // with the login request, so the jump can resume once login returns.
                        if(!isSuccess){
                            Bundle b = new Bundle();
                            b.putString("strid", strid);
                            b.putInt("dest", dest);
                            // The extras are nested whole under "param", so a null extras bundle
                            // is stored as a null entry rather than skipped.
                            b.putBundle("param", extras);
                            ((QchatSchemeActivity)activity).cacheParamBeforeLogin(b);
                            SchemeDispatcher.sendSchemeForResult(activity,
                                    "http://mob.uc.vallalia.com/fastlogin?param=",
                                    21840, b);
                        }else{
                            ((QchatSchemeActivity)activity).jump2Destination(dest, strid, extras);
                        }
                    }

                });
            }
        });
    }
}
