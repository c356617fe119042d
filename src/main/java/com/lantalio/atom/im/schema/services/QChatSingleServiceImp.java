package com.lantalio.atom.im.schema.services;

import android.app.Activity;

import com.lantalio.atom.im.schema.QChatSchemaService;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.tools.log.QLog;

import java.io.InputStream;
import java.util.Map;

/**
 * qchat/single?userID=…: signs in to IM and opens the single chat with that user
 * (QchatSchemeActivity.jump2Destination's dest 0). Also the single chat's link helpers: a link's
 * callback url is told that the link was opened.
 */
public class QChatSingleServiceImp extends LoginRequiredSchemaService implements QChatSchemaService {

    public static final QChatSingleServiceImp instance = new QChatSingleServiceImp();

    @Override
    public boolean startActivity(IBaseActFrag baseAct, Map<String, String> params) {
        try {
            jumpAfterLogin((Activity) baseAct, 0, params.get("userID"), null);
        } catch (Exception e) {
            QLog.e("schema error", e);
        }
        return true;
    }

    public static void sendHttpRequest(String url) {
        HttpUrlConnectionHandler.executeGet(url, new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream in) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }
}
