/*
 * Wraps an indeterminate ProgressDialog in a DialogFragment so the fragment manager shows and
 * restores it. The message travels in the arguments bundle, so a recreated fragment rebuilds its
 * dialog with the latest message. The cancel listener is a plain field, which the framework does
 * not save when it recreates the fragment.
 */
package com.lantalio.framework.utils.dlg;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * The loading dialog shown while a request runs: a message and a spinner; cancelling it (when it
 * may be cancelled) tells the cancel listener.
 */
public class QProgressDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CANCELABLE = "cancelable";

    private DialogInterface.OnCancelListener cancelListener;

    public static QProgressDialogFragment newInstance(String message, boolean cancelable,
                                                      DialogInterface.OnCancelListener cancelListener) {
        QProgressDialogFragment fragment = new QProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        fragment.setArguments(args);
        // Cancelability is set on the fragment, which applies it to the dialog it shows.
        fragment.setCancelable(cancelable);
        fragment.cancelListener = cancelListener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments() == null ? null : getArguments().getString(KEY_MESSAGE));
        // A touch outside never cancels the dialog, even when it is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setMessage(String message) {
        // Storing the message in the arguments keeps it for a dialog rebuilt later; if a dialog is
        // showing, it is updated as well.
        if (getArguments() != null) {
            getArguments().putString(KEY_MESSAGE, message);
        }
        if (getDialog() instanceof ProgressDialog) {
            ((ProgressDialog) getDialog()).setMessage(message);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener runs after the fragment's own cancel handling, and only for a cancel, not
        // for a plain dismiss.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
