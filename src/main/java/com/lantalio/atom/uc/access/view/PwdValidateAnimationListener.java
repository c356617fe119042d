/*
 * Runs when the validate dialog's fade-out ends. It dismisses the dialog and returns RESULT_OK
 * with "uc_private_pwd" set to the entered code, or null after a close. It then clears the
 * dialog's activity reference. Unlike the set flow, it keeps the default transition.
 */
package com.lantalio.atom.uc.access.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

final class PwdValidateAnimationListener implements Animation.AnimationListener {
    final PrivatePwdValidateDialog dialog;
    final String pwd;
    PwdValidateAnimationListener(PrivatePwdValidateDialog setDialog, String pwd){
        dialog = setDialog;
        this.pwd = pwd;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.dismiss();
        Bundle b = new Bundle();
        b.putString("uc_private_pwd", pwd);
        dialog.activity.qBackForResult(Activity.RESULT_OK, b);
        dialog.activity = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
