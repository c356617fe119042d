/*
 * Adapts the library's UnionPay QR controller to the app by supplying the logged-in user's
 * identity and validity, and the routes to the login and password-check screens. The
 * password-check screen's result Intent is translated into a PwdAuthResult the library can read.
 */
package com.lantalio.pay.inner.unionpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.paylib.core.UnionPayQRController;
import com.lantalio.paylib.data.PwdAuthResult;

public class QUnionPayQRController extends UnionPayQRController {
    @Override
    public boolean isUserValidate() {
        return UCUtils.getInstance().userValidate();
    }

    @Override
    public void gotoLoginPage(Activity activity, int requestCode) {
        StartComponent.gotoUCFastLoginNormal(activity,requestCode);
    }

    @Override
    public void gotoAuthPwdPage(Activity activity, int requestCode) {
        // The extra string and boolean arguments select the finance QR-pay flow of the check
        // screen, and the result comes back under requestCode.
        StartComponent.gotoPCenterAuthUserActivity(activity, "finance", "qrcode_pay",
            "2", "", "SchemeActivity", true,requestCode);
    }

    @Override
    public String getUserId() {
        return UCUtils.getInstance().getUserid();
    }

    @Override
    public String getUserName() {
        return UCUtils.getInstance().getUsername();
    }

    @Override
    public QProgressDialogFragment createProgressDialog(String message, boolean isCancel, DialogInterface.OnCancelListener onCancelListener) {
        return QProgressDialogFragment.newInstance(message,isCancel,onCancelListener);
    }

    @Override
    public PwdAuthResult getPwdAuthResult(int resultCode, Intent data) {
        PwdAuthResult pwdAuthResult = new PwdAuthResult();
        // Anything other than RESULT_OK with extras leaves the result as constructed.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            // A missing "auth_result" reads as -100 and, like any other unknown code, falls to
            // default.
            int pwdAuthResult_internal = data.getExtras().getInt("auth_result",
                -100);
            switch (pwdAuthResult_internal) {
                case 2:
                    // Internal code 2 maps to status 1 and code 3 to status 2.
                    pwdAuthResult.status = 1;
                    break;
                case 3:
                    pwdAuthResult.status = 2;
                    break;
                // Only code 1 yields status 0 and carries the token and its type from the extras.
                case 1:
                    String pwdToken = data.getExtras().getString("pwdToken");
                    String tokenType = data.getExtras().getString("tokenType");
                    pwdAuthResult.status = 0;
                    pwdAuthResult.pwdToken = pwdToken;
                    pwdAuthResult.tokenType = tokenType;
                    break;
                default:
                    break;
            }
        }
        return pwdAuthResult;
    }
}
