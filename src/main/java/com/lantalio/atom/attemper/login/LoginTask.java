package com.lantalio.atom.attemper.login;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.login.model.login.LoginResult;
import com.lantalio.atom.attemper.utils.UserUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;

/**
 * Tells the server at start who uses the app ("p_login"); its answer goes out in the
 * MESSAGE_MOBILELOGIN_SUCCESS broadcast, whose receivers bring the shared data lists up to the
 * versions it names and run their after-login work.
 */
public class LoginTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("uuid", UserUtils.getInstance().getUuid());
        data.put("userid", UserUtils.getInstance().getUserid());
        request(Config.PARAM_T_LOGIN, data.toJSONString());
    }

    @Override
    protected boolean onResult(String body) {
        LoginResult result = body == null ? null : JsonUtils.parseObject(body, LoginResult.class);
        if (result == null || result.bstatus == null || result.bstatus.code != 0) {
            return false;
        }
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(
                new Intent("com.lantalio.atom.attemper.MESSAGE_MOBILELOGIN_SUCCESS").putExtra("LoginResult", result));
        return true;
    }
}
