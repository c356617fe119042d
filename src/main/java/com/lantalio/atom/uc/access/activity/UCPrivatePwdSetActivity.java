/*
 * Shows a PrivatePwdSetDialog over the activity's layout as soon as it is created, with the
 * transition animation turned off. The dialog's input cursor runs while the activity is resumed
 * and stops in onStop, and the dialog is dismissed on destroy if it is still showing.
 */
package com.lantalio.atom.uc.access.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.presenter.PrivatePwdSetTask;
import com.lantalio.atom.uc.access.view.PrivatePwdSetDialog;
import com.lantalio.router.annotation.Router;

@Router(host = "uc", path = "/privatePwdSet")
public class UCPrivatePwdSetActivity extends UCParentPresenterActivity<UCPrivatePwdSetActivity, PrivatePwdSetTask,
        UCParentRequest> {
    private PrivatePwdSetDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_private_pwd_set);
        mDialog = new PrivatePwdSetDialog(this);
        mDialog.show();
        // Zero for both the enter and exit resources suppresses the transition animation.
        overridePendingTransition(0, 0);
    }

    @Nullable
    @Override
    protected PrivatePwdSetTask createPresenter() {
        return new PrivatePwdSetTask();
    }

    @Override
    protected UCParentRequest createRequest() {
        UCParentRequest request = (UCParentRequest) myBundle.getSerializable("request_key");
        return request == null ? new UCParentRequest() : request;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDialog != null) {
            mDialog.startInputCursor();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDialog != null) {
            mDialog.stopInputCursor();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog here keeps it from staying attached to a destroyed
        // activity's window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
