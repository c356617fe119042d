/*
 * Shows a PrivatePwdValidateDialog as soon as the activity is created, with no transition
 * animation, and vibrates the device once. The dialog's input cursor runs between onResume and
 * onStop, and a still-showing dialog is dismissed on destroy.
 */
package com.lantalio.atom.uc.access.activity;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.presenter.PrivatePwdValidateTask;
import com.lantalio.atom.uc.access.view.PrivatePwdValidateDialog;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

@Router(host = "uc", path = "/privatePwdValidate")
public class UCPrivatePwdValidateActivity extends UCParentPresenterActivity<UCPrivatePwdValidateActivity,
        PrivatePwdValidateTask, UCParentRequest> {
    /**
     * Vibration length in milliseconds, passed to the single-argument vibrate call.
     */
    private static final int VIBRATE_DURATION = 300;
    private PrivatePwdValidateDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_private_pwd_validate);
        mDialog = new PrivatePwdValidateDialog(this);
        mDialog.show();
        overridePendingTransition(0, 0);
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // getSystemService can return null when no vibrator service exists; any exception from
        // vibrate is logged and reported silently, so the screen still opens.
        if (vibrator != null) {
            try {
                vibrator.vibrate(VIBRATE_DURATION);
            } catch (Exception e) {
                QLog.e(e);
                ACRA.getErrorReporter().handleSilentException(e);
            }
        }
    }

    @Nullable
    @Override
    protected PrivatePwdValidateTask createPresenter() {
        return new PrivatePwdValidateTask();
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
        // The isShowing check limits dismiss to a dialog that is still visible.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
