/*
 * Shows a modal loading dialog with a message, an optional cancel button and a loading view
 * supplied by the environment. The message text lives in an Observable CharSequence that the
 * fragment observes, so setMessage updates the TextView whenever the dialog views exist. The text
 * is saved and restored under the "message" key. The lifecycle order matters: onCreateDialog
 * builds the views and wires the cancel button; onActivityCreated then registers the observer,
 * pushes the initial text and fills the loading container; onDestroy unregisters. show and dismiss
 * are overridden so they do not throw after the host's state has been saved.
 */
package com.lantalio.ochatsdk.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.tools.log.QLog;

import java.util.Observable;
import java.util.Observer;

public class QImProgressDialogFragment extends DialogFragment implements Observer {
    private DialogInterface.OnCancelListener mCancelListener;
    private final ObservedString mMessage = new ObservedString();
    private ImageButton btnCancel;
    private TextView tvMessage;
    private FrameLayout loadingViewContainer;

    /**
     * The indeterminate flag is passed to setCancelable, so true makes the dialog cancelable with
     * a visible cancel button. Views do not exist yet here, so setCancelable only stores the flag
     * and onCreateDialog applies the button state later.
     */
    public static QImProgressDialogFragment newInstance(String message, boolean indeterminate,
                                                        DialogInterface.OnCancelListener cancelListener) {
        final QImProgressDialogFragment f = new QImProgressDialogFragment();
        f.setCancelable(indeterminate);
        f.setCancelListener(cancelListener);
        final Bundle args = new Bundle();
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show throws IllegalStateException once the host state is saved, so the same
        // fragment is added with a state-loss-tolerant commit instead. If that also throws, the
        // error is only logged and the dialog does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            QLog.e(e);
            try {
                // fall back to a commit that tolerates state loss
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (IllegalStateException e2) {
                QLog.e(e2);
            }
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through dismissAllowingStateLoss, so dismissing after
        // onSaveInstanceState does not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMessage.addObserver(this);
        // Saved state takes precedence over the creation arguments. For example, text changed
        // through setMessage before a rotation is restored rather than the original message.
        final Bundle arguments = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        final Bundle args = (arguments == null) ? new Bundle() : arguments;
        String message = args.getString("message");
        // With no message supplied, the localized loading string is shown.
        if (message == null) {
            message = getString(R.string.pub_imsdk_state_loading);
        }
        // setText notifies this observer, and tvMessage is already set because onCreateDialog ran
        // earlier in the fragment lifecycle.
        mMessage.setText(message);
        // Old children are cleared first so a recreated dialog does not stack a second loading
        // view.
        loadingViewContainer.removeAllViews();
        loadingViewContainer.addView(ImEnv.getInstance().getLoadingView());
    }

    @Override
    public void onDestroy() {
        // Unregisters so the Observable no longer holds or calls this fragment after destruction.
        mMessage.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public int getTheme() {
        return R.style.pub_imsdk_Theme_Dialog_Router;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.pub_imsdk_loading_dialog);
        tvMessage = (TextView) dialog.findViewById(android.R.id.message);
        btnCancel = (ImageButton) dialog.findViewById(android.R.id.button2);
        loadingViewContainer = (FrameLayout) dialog.findViewById(R.id.pub_imsdk_loading_view_container);

        // The button is shown only for cancelable dialogs; INVISIBLE keeps its space in the layout
        // otherwise.
        if (isCancelable()) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getDialog() != null) {
                        // cancel() on the dialog leads to onCancel, which forwards to the stored
                        // listener.
                        getDialog().cancel();
                    }

                }
            });
        } else {
            btnCancel.setVisibility(View.INVISIBLE);
        }
        return dialog;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Before onCreateDialog the button is null, so only the flag is stored; later calls update
        // the button directly.
        if (btnCancel == null) {
            return;
        }
        if (flag) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getDialog() != null) {
                        getDialog().cancel();
                    }
                }
            });
        } else {
            btnCancel.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no listener set, cancelling just closes the dialog.
        final DialogInterface.OnCancelListener cancelListener = getCancelListener();
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onActivityCreated reads, so the current text survives
        // recreation.
        outState.putString("message", mMessage.toString());
    }

    /**
     * Updates the visible text at once through update() when the views exist; otherwise the text
     * is only stored.
     */
    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    public DialogInterface.OnCancelListener getCancelListener() {
        return mCancelListener;
    }

    public void setCancelListener(DialogInterface.OnCancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    /**
     * notifyObservers calls this synchronously on the caller's thread, with the new text as data.
     * tvMessage is null until onCreateDialog runs.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (tvMessage != null) {
            tvMessage.setText((CharSequence) data);
        }
    }

    /**
     * Holds the dialog text and notifies observers when it changes. The CharSequence methods
     * delegate to text, so they need setText to have been called first.
     */
    private static class ObservedString extends Observable implements CharSequence {
        private CharSequence text;

        @Override
        public CharSequence subSequence(int start, int end) {
            return getText().subSequence(start, end);
        }

        @Override
        public int length() {
            return getText().length();
        }

        @Override
        public char charAt(int index) {
            return getText().charAt(index);
        }

        CharSequence getText() {
            return text;
        }

        void setText(CharSequence text) {
            this.text = text;
            // setChanged must come before notifyObservers, or Observable skips notifying the
            // observers.
            setChanged();
            notifyObservers(text);
        }

        @Override
        public int hashCode() {
            // Hash and equality depend only on the held text; observers are ignored.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((text == null) ? 0 : text.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final ObservedString other = (ObservedString) obj;
            if (text == null) {
                if (other.text != null)
                    return false;
            } else if (!text.equals(other.text))
                return false;
            return true;
        }

        @Override
        public String toString() {
            if (text == null) {
                return "null";
            }
            return text.toString();
        }
    }
}
