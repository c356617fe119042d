/*
 * Runs when the set dialog's fade-out ends. It dismisses the dialog and returns a bundle to the
 * host activity with RESULT_OK. The bundle maps "uc_private_pwd" to the code, or to null when the
 * dialog was closed. It turns off the transition animation and then drops the dialog's activity
 * reference.
 */
package com.lantalio.atom.uc.access.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

final class PwdSetAnimationListener implements Animation.AnimationListener {
    final PrivatePwdSetDialog dialog;
    final String pwd;

    PwdSetAnimationListener(PrivatePwdSetDialog setDialog, String pwd){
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
        dialog.activity.overridePendingTransition(0, 0);
        // The reference is cleared only after the last use of the activity in this method.
        dialog.activity = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
