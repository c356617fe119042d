package com.lantalio.atom.uc.common.utils;

import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.response.BStatus;
import com.lantalio.patch.task.IServiceMap;

/**
 * Helpers of the user-centre pages: the risk information sent with a login, contact name checks
 * and the broadcast of each answer's status.
 */
public class UcUtils {

    /** The local broadcast that carries the status of each user-centre answer. */
    public static final String ACTION_UC_STATUS = "com.lantalio.atom.uc.ACTION_STATUS";

    /** The device facts that the login and register requests send for the risk check. */
    public static String buildRiskInfo() {
        JSONObject info = new JSONObject();
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("root", AppUtils2.isRooted() ? 1 : 0);
        return info.toJSONString();
    }

    /**
     * 0: valid; 1: empty; 2: starts or ends with "/"; 3: a character other than Chinese, letters,
     * space and "/"; 4: shorter than two characters.
     */
    public static int checkInputCode(String name) {
        if (name == null || name.trim().length() == 0) {
            return 1;
        }
        String n = name.replace('\uff0f', '/');
        if (n.startsWith("/") || n.endsWith("/")) {
            return 2;
        }
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            if (!isChinese(c) && !((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) && c != ' ' && c != '/') {
                return 3;
            }
        }
        return n.trim().length() < 2 ? 4 : 0;
    }

    public static boolean isChineseOnly(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isChinese(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Tells listeners in the app which service answered with which code. */
    public static void sendStatusBroadcast(IServiceMap key, BStatus status) {
        if (key == null || status == null) {
            return;
        }
        Intent intent = new Intent(ACTION_UC_STATUS);
        intent.putExtra("service", String.valueOf(key));
        intent.putExtra("code", status.code);
        intent.putExtra("des", status.des);
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }

    private static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }
}
