/*
 * Opens a chat from a notification: every scheme parameter is copied into a Bundle as a string and
 * passed to jumpAfterLogin with dest 5 and the jid parameter. In jump2Destination, dest 5 opens
 * ConversationActivity with that bundle as its only extras. Errors are logged and true is still
 * returned.
 */
package com.lantalio.atom.im.schema.services;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.im.schema.QChatSchemaService;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.tools.log.QLog;

import java.util.Map;

/**
 * 极速咨询开启服务
 */
public class FromNotificationConsultServiceImpl extends LoginRequiredSchemaService implements QChatSchemaService {
    public static final FromNotificationConsultServiceImpl instance = new FromNotificationConsultServiceImpl
            ();

    @Override
    public boolean startActivity(IBaseActFrag baseAct, Map<String, String> params) {

        String jid = params.get("jid");
        String chatType = params.get("chatType");
        try {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> item : params.entrySet()) {
                bundle.putString(item.getKey(), item.getValue());
            }
            jumpAfterLogin((Activity) baseAct, 5, jid, bundle);
        } catch (Exception e) {
            QLog.e("schema error", e);
            e.printStackTrace();
        }
        return true;
    }
}
