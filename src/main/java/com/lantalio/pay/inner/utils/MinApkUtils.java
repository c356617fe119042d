/*
 * Checks whether optional payment libraries are bundled by loading a marker class by name through
 * the application class loader, and shows a toast asking the user to update when a feature is
 * unavailable.
 */
package com.lantalio.pay.inner.utils;

import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.ToastCompat;

public class MinApkUtils {

    /**
     * 判断该类是否存在
     */
    private static boolean findClass(String classname) {

        // Only ClassNotFoundException is caught, which prints its stack trace and yields false;
        // other loading errors propagate to the caller.
        Class<?> payClass = null;
        try {
            payClass = QApplication.getContext().getClassLoader().loadClass(classname);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return payClass != null;
    }

    /***
     * 提示去下载最新版本
     */
    public static void showUnInstalledTips(){
        ToastCompat.showToast(Toast.makeText(QApplication.getContext(),
                "暂不支持此功能,请下载最新版本", Toast.LENGTH_SHORT));
    }

    // 判断银联支付是否已安装
    public static boolean isUnionPayInstalled(){
        return findClass("com.unionpay.UPPayAssistEx");
    }

    // 判断携程二维码支付是否已安装
    public static boolean isCtripQRCodePayInstalled() {

        return findClass("ctrip.android.pay.qrcode.init.QRCodeTask");
    }
}
