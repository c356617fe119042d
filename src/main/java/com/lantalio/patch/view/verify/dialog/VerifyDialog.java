/*
 * A DialogFragment that wraps a VerifyView. The orgId travels in the arguments Bundle and the
 * callback is kept in a field. onCreateView builds the view and wires its result handler, onStart
 * starts verification and onDestroyView ends it. Every result is forwarded, but only results other
 * than CHECK_FAILD also close the dialog.
 */
package com.lantalio.patch.view.verify.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lantalio.patch.view.verify.view.VerifyView;

/**
 * The slider captcha as a dialog: it checks the user for the given organisation and reports the
 * outcome once; it closes itself on any outcome but a failed try, which loads a new image.
 */
public class VerifyDialog extends DialogFragment {

    private static final String ARG_ORG_ID = "orgId";

    public interface Callback {
        void onVerifyCode(int code, String message, String sessionId);
    }

    private Callback callback;
    private VerifyView verifyView;

    public static VerifyDialog create(String orgId, Callback callback) {
        VerifyDialog dialog = new VerifyDialog();
        Bundle args = new Bundle();
        args.putString(ARG_ORG_ID, orgId);
        dialog.setArguments(args);
        // Only orgId goes into the arguments, so an instance the system rebuilds from them has a
        // null callback, a case the result handler's null check allows.
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Back presses and outside taps do not close the dialog; only a result does.
        setCancelable(false);
        verifyView = new VerifyView(getActivity(), null);
        verifyView.setOrgId(getArguments() == null ? null : getArguments().getString(ARG_ORG_ID));
        verifyView.setCallback(new VerifyView.Callback() {
            @Override
            public void onVerifyResult(int code, String message, String sessionId) {
                if (code != VerifyResult.CHECK_FAILD.getCode()) {
                    // Dismissal is requested before the callback runs, and allowing state loss
                    // avoids an exception when the state has already been saved.
                    dismissAllowingStateLoss();
                }
                if (callback != null) {
                    callback.onVerifyCode(code, message, sessionId);
                }
            }
        });
        return verifyView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (verifyView != null) {
            // This runs on every onStart, so a dialog that comes back to the foreground calls
            // start again.
            verifyView.start();
        }
    }

    @Override
    public void onDestroyView() {
        if (verifyView != null) {
            // end is called while the view still exists, before the superclass tears it down.
            verifyView.end();
        }
        super.onDestroyView();
    }
}
