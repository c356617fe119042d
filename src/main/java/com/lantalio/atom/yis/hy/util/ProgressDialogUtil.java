/*
 * Keeps at most one progress dialog: show dismisses the previous one before creating a new
 * cancelable one, and dismiss clears the reference.
 */
package com.lantalio.atom.yis.hy.util;

import android.app.Activity;
import android.app.Dialog;

import com.lantalio.atom.yis.hy.view.dialog.ProgressDialog;
import com.lantalio.atom.yis.lib.log.YisLog;

/**
 * Shows one cancelable progress spinner at a time over a screen.
 */
public class ProgressDialogUtil {
    private Dialog dialog;

    public Dialog show(Activity activity) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(true);
        // A finishing activity cannot show a window, so the dialog is still returned but left
        // unshown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                YisLog.e(e);
            }
        }
        dialog = null;
    }
}
