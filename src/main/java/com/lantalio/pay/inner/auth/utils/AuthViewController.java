/*
 * Shows modal tips dialogs on a given context. The overloads fill in default button settings and
 * funnel down to one full builder call. Nothing is shown when the context is missing, or when it
 * is a BaseActivity that is finishing or destroyed.
 */
package com.lantalio.pay.inner.auth.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.lantalio.patch.BaseActivity;
import com.lantalio.pay.inner.view.customview.TipsDialog;

public class AuthViewController {
    private Context mContext;

    public AuthViewController(Context context) {
        mContext = context;
    }

    /**
     * Single-button form: no title, a fixed confirm label and no click listener.
     */
    public void showThirdAuthDialog(String message) {
        showThirdAuthDialog(null, message, "确定", null);
    }

    /**
     * Two-argument-button form that passes null text and a null listener for the negative button.
     */
    public void showThirdAuthDialog(String title, String message,
                                    String positiveButtonText,
                                    DialogInterface.OnClickListener positiveListener) {
        showThirdAuthDialog(title, message,
                positiveButtonText, positiveListener,
                null, null);
    }

    public void showThirdAuthDialog(String title, String message,
                                    String positiveButtonText,
                                    DialogInterface.OnClickListener positiveListener,
                                    String negativeButtonText,
                                    DialogInterface.OnClickListener negativeListener) {
        // A context that is not a BaseActivity passes both checks. For a BaseActivity, no dialog
        // is attached to a window that is finishing or already destroyed.
        if (mContext != null && (!(mContext instanceof BaseActivity) || !((BaseActivity) mContext).isFinishing())
                && (!(mContext instanceof BaseActivity) || !((BaseActivity) mContext).isActivityDestory())) {
            // The dialog is always built non-cancelable, with whatever title and buttons the
            // caller passed, including nulls.
            new TipsDialog.Builder(mContext)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButtonText, positiveListener)
                    .setNegativeButton(negativeButtonText, negativeListener)
                    .show();
        }
    }
}
