/*
 * Presenter base that an activity owns for its business logic, holding that activity, a request
 * and a Bundle built from the request. Call setActivity and setRequest before anything else, since
 * getBundle stays null until setRequest runs. Each UI helper (toast, dialog, result, navigation,
 * service maps) first checks isActivityAlive, so calls made after detachActivity or while the
 * activity is finishing do nothing. Subclasses implement onNetworkTask to take network answers.
 */
package com.lantalio.atom.uc.access.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;

/**
 * 每个Activity持有一个Presenter，用于业务处理，关联一个View
 */
public abstract class UCActivityPresenter<V extends UCParentActivity, R extends UCParentRequest> {

    /**
     * Null until setActivity and again after detachActivity, which is why helpers go through
     * isActivityAlive instead of using it directly.
     */
    public V activity;
    public R request;
    public Bundle bundle;

    public final void setActivity(V activity) {
        this.activity = activity;
    }

    public final void setRequest(R request) {
        this.request = request;
        // Each call builds a new Bundle, so a Bundle taken earlier through getBundle does not pick
        // up a later request.
        this.bundle = new Bundle();
        bundle.putSerializable("request_key", this.request);
    }

    @Nullable
    public final V getActivity() {
        return activity;
    }

    public final R getRequest() {
        return request;
    }

    public final Bundle getBundle() {
        return bundle;
    }

    /**
     * False both when detached and when the activity is already finishing, so nothing is shown on
     * a closing window.
     */
    public final boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    public final void detachActivity() {
        if (activity != null) {
            activity = null;
        }
    }

    public final void finishWithResult(Bundle b) {
        if (isActivityAlive()) {
            // The result code is always RESULT_OK here; callers only choose the extras.
            activity.qBackForResult(Activity.RESULT_OK, b);
        }
    }

    public final void showToast(String msg) {
        if (isActivityAlive()) {
            ToastUtils.showToastText(msg);
        }
    }

    public final void showToastResId(@StringRes int stringId) {
        if (isActivityAlive()) {
            ToastUtils.showToast(stringId);
        }
    }

    public final void startActivityWithBundle(Class<? extends Activity> cls,
            Bundle bundle) {
        if (isActivityAlive()) {
            // Fixed request code 0, so callers can't tell these results apart by request code.
            activity.qStartActivityForResult(cls, bundle, 0);
        }
    }

    public abstract void onNetworkTask(NetworkParam param);

    public final void addServiceMaps(IServiceMap... mapItems) {
        if (isActivityAlive()) {
            activity.addMergeServiceMap(mapItems);
        }
    }

    protected final void showConfirmDialog(String message, String btnText, DialogInterface.OnClickListener clickListener,
                                     String cancelBtnText, DialogInterface.OnClickListener cancelClickListener) {
        if (isActivityAlive()) {
            if (CommonUtils.isEmpty(message) && CommonUtils.isEmpty(null)) {
                return;
            } else {
                // The message is used as the dialog title and the body is left null; the dialog is
                // built non-cancelable, leaving its buttons as the way out.
                new AlertViewDialog.Builder(activity)
                                .setTitle(message)
                                .setMessage(null)
                                .setPositiveButton(btnText,
                                        clickListener)
                                .setNegativeButton(cancelBtnText, cancelClickListener).setCancelable(false).create().show();
            }
        }
    }

    protected final void showMessageIfNotEmpty(String errorMsg) {
        if (isActivityAlive()) {
            if (CommonUtils.isNotEmpty(errorMsg)) {
                // Only a confirm button is set, and its listener just dismisses the dialog; the
                // cancel text and listener are passed as null.
                showConfirmDialog(errorMsg,
                        QApplication.getContext().getString(com.lantalio.atom.uc.R.string.atom_uc_ac_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, null, null);
            }
        }
    }
}
