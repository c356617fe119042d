package com.lantalio.atom.attemper.login;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.QunarUtils;

/**
 * Tells the server once that this copy of the app came pre-installed, with its version and
 * signature.
 */
public class PreInstallInfoTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("version", QunarUtils.getVersionName(QApplication.getContext()));
        data.put("signature", QunarUtils.getFirstSignature(QApplication.getContext()));
        request(Config.PARAM_T_MK_PRE_INSTALL_INFO, data.toJSONString());
    }
}
