/*
 * Shows short toasts on the application context through ToastCompat; showMsg prefers the
 * server-supplied message and falls back to the default when that message is null or empty.
 */
package com.lantalio.pay.inner.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.ToastCompat;

/**
 * Toast使用工具类
 */
public class ToastKit {
    /**
     * 弹出Toast显示文案(短时)
     * @param msg toast的文案
     */
    public static void showToast(String msg) {
        Toast toast = Toast.makeText(QApplication.getContext(), msg, Toast.LENGTH_SHORT);
        ToastCompat.showToast(toast);
    }

    /**
     * 消息显示(后台优先)
     * @param backgroundMsg 后台返回的消息
     * @param defaultMsg 默认消息
     */
    public static void showMsg(String backgroundMsg, String defaultMsg) {
        String msg = TextUtils.isEmpty(backgroundMsg) ? defaultMsg : backgroundMsg;
        showToast(msg);
    }
}
