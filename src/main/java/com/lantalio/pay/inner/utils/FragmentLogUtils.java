/*
 * Reports the outcome of the six-digit password page as a status code through LogEngine under
 * "Passwod_Page_Result".
 */
package com.lantalio.pay.inner.utils;

import android.text.TextUtils;

import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class FragmentLogUtils
{

    public static void printSixPwdResultLog(GlobalContext mContext, int type, String password) {

        // The code is 2 when type is 1, 4 when type is anything else and the password is empty,
        // and 1 otherwise.
        int stat = 1;

        // 支付成功
        if (1 == type) {
            stat = 2;
        } else {
            // 密码为空
            if (TextUtils.isEmpty(password)) {
                stat = 4;
            }
        }

        LogEngine.getInstance(mContext).log("Passwod_Page_Result", stat);
    }
}
