/*
 * Single-step password dialog. When the input reports a complete code, the dialog hides the
 * keyboard and fades out. PwdValidateAnimationListener then returns that code to the host
 * activity. The close button takes the same fade-out path with a null code. Back press and outside
 * touches do not close the dialog, and the keyboard opens on the first window focus.
 */
package com.lantalio.atom.uc.access.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentActivity;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;

public final class PrivatePwdValidateDialog extends Dialog {
    private View rootView;
    private RectangleTextView pwdInput;
    private TextView closeButton;
    /**
     * Set once the keyboard has been shown on first focus, so later focus changes do not reopen
     * it.
     */
    private boolean focusHandled;
    /**
     * Package-private so PwdValidateAnimationListener can use it and then set it to null.
     */
    UCParentActivity activity;

    public PrivatePwdValidateDialog(@NonNull UCParentActivity activity) {
        super(activity, R.style.atom_uc_ac_style_private_dialog);
        this.activity = activity;
        View v = View.inflate(this.activity, R.layout.atom_uc_ac_dialog_private_pwd_validate, null);
        rootView = v.findViewById(R.id.atom_uc_root_view);
        pwdInput = (RectangleTextView) v.findViewById(R.id.atom_uc_tv_input_pwd);
        closeButton = (TextView) v.findViewById(R.id.atom_uc_tv_close);
        this.setContentView(v);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        // No comparison happens here; whatever complete code arrives is passed on unchanged.
        pwdInput.setPassInputCompleteListener(new RectangleTextView.PassInputCompleteListener() {
            @Override
            public void passInputComplete(String code) {
                ViewUtils2.hideKeyboardForView(pwdInput);
                Animation alphaOutAnim = AnimationUtils.loadAnimation(QApplication.getContext(),
                        R.anim.atom_uc_dialog_alpha_out);
                alphaOutAnim.setAnimationListener(new PwdValidateAnimationListener(PrivatePwdValidateDialog.this, code));
                // Keeps the faded state until the listener dismisses the dialog.
                alphaOutAnim.setFillAfter(true);
                rootView.startAnimation(alphaOutAnim);
            }
        });

        closeButton.setOnClickListener(new QOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                ViewUtils2.hideKeyboardForView(pwdInput);
                Animation alphaOutAnim = AnimationUtils.loadAnimation(QApplication.getContext(),
                        R.anim.atom_uc_dialog_alpha_out);
                // A null code marks a close without entry; the result is still returned, only with
                // a null value.
                alphaOutAnim.setAnimationListener(new PwdValidateAnimationListener(PrivatePwdValidateDialog.this, null));
                alphaOutAnim.setFillAfter(true);
                rootView.startAnimation(alphaOutAnim);
            }
        });
    }

    public final void startInputCursor(){
        pwdInput.startCursorBlink();
    }

    public final void stopInputCursor(){
        pwdInput.stopCursorBlink();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is requested once, on the first gain of focus.
        if(!focusHandled) {
            if(hasFocus) {
                ViewUtils2.showKeyboard(pwdInput);
                focusHandled = true;
            }
        }
    }

}
