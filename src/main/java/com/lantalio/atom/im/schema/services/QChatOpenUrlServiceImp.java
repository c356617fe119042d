package com.lantalio.atom.im.schema.services;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.tools.log.QLog;

import java.util.Map;

/**
 * qchat/openchat: signs in to IM and opens the chat with jid; the link's other parameters go to
 * the chat, and an openUrl among them is opened over it (QchatSchemeActivity.jump2Destination).
 */
public class QChatOpenUrlServiceImp extends LoginRequiredSchemaService {

    public static final QChatOpenUrlServiceImp instance = new QChatOpenUrlServiceImp();

    @Override
    public boolean startActivity(IBaseActFrag baseAct, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> item : params.entrySet()) {
            if (!"jid".equals(item.getKey())) {
                bundle.putString(item.getKey(), item.getValue());
            }
        }
        try {
            jumpAfterLogin((Activity) baseAct, 0, params.get("jid"), bundle);
        } catch (Exception e) {
            QLog.e("schema error", e);
        }
        return true;
    }
}
