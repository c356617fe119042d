/*
 * Shows a two-button confirm dialog through one shared instance, either as a default AlertDialog
 * or through a delegate set by the host app. Once set, the delegate replaces the default for every
 * later call until it is set again, for example to null.
 */
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 授权弹框处理
 * <p>
 * 提供托管能力。
 */
public class DialogHelper {
    private static DialogHelper instance;
    private DialogDelegate delegate;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    public void setDelegate(DialogDelegate delegate) {
        this.delegate = delegate;
    }

    void showConfirmDialog(String message, Activity activity, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener) {
        if (this.delegate == null) {
            // The positive button runs confirmListener and the negative one cancelListener.
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton("设置", confirmListener)
                    .setNegativeButton("取消", cancelListener)
                    .create()
                    .show();
        } else {
            // The delegate gets the same message, activity and listeners and must attach them
            // itself.
            this.delegate.showDialog(message, activity, cancelListener, confirmListener);
        }
    }

    public interface DialogDelegate {
        void showDialog(String message,
                        Activity activity,
                        DialogInterface.OnClickListener cancelListener,
                        DialogInterface.OnClickListener confirmListener);

    }
}
