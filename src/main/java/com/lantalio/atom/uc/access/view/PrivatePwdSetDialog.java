/*
 * Two-step password dialog. The user enters a code, then enters it again. If the codes match, the
 * dialog fades out and PwdSetAnimationListener returns the code to the host activity. If they
 * differ, the dialog goes back to the first step and shows a mismatch tip. The close button fades
 * the dialog out and returns a null code. The dialog cannot be cancelled by back press or an
 * outside touch, so these two fade-outs are its only exits. The keyboard opens the first time the
 * window gains focus.
 */
package com.lantalio.atom.uc.access.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentActivity;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;

public final class PrivatePwdSetDialog extends Dialog {
    /**
     * Holds the first-step code. When it is empty, the dialog is on the first step; a mismatch
     * clears it.
     */
    private String pendingPwd;
    private View rootView;
    private RectangleTextView pwdInput;
    private TextView notMatchTip;
    private TextView closeButton;
    private ViewSwitcher pwdSwitcher;
    /**
     * Set once the keyboard has been shown, so later focus changes do not reopen it.
     */
    private boolean focusHandled;
    /**
     * Package-private so PwdSetAnimationListener can use it and then set it to null.
     */
    UCParentActivity activity;

    public PrivatePwdSetDialog(@NonNull UCParentActivity activity) {
        super(activity, R.style.atom_uc_ac_style_private_dialog);
        this.activity = activity;
        View v = View.inflate(this.activity, R.layout.atom_uc_ac_dialog_private_pwd_set, null);
        rootView = v.findViewById(R.id.atom_uc_root_view);
        pwdInput = (RectangleTextView) v.findViewById(R.id.atom_uc_tv_input_pwd);
        notMatchTip = (TextView) v.findViewById(R.id.atom_uc_tv_pwd_not_match);
        closeButton = (TextView) v.findViewById(R.id.atom_uc_tv_close);
        pwdSwitcher = (ViewSwitcher) v.findViewById(R.id.atom_uc_vs_pwd_switcher);
        this.setContentView(v);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        pwdInput.setPassInputCompleteListener(new RectangleTextView.PassInputCompleteListener() {
            @Override
            public void passInputComplete(String code) {
                // First entry: store the code, switch to the confirm view, and clear the input.
                // The tip is hidden with INVISIBLE, so its space in the layout is kept.
                if(CommonUtils.isEmpty(pendingPwd)){
                    pendingPwd = code;
                    pwdSwitcher.showNext();
                    pwdInput.setText(null);
                    notMatchTip.setVisibility(View.INVISIBLE);
                }else{
                    // Example: a first entry of "1234" and a second of "1234" fades the dialog out
                    // with "1234". A second entry of "1235" goes back to the first view, clears
                    // the stored code and the input, and shows the tip.
                    if(pendingPwd.equals(code)){
                        ViewUtils2.hideKeyboardForView(pwdInput);
                        Animation alphaOutAnim = AnimationUtils.loadAnimation(QApplication.getContext(),
                                R.anim.atom_uc_dialog_alpha_out);
                        alphaOutAnim.setAnimationListener(new PwdSetAnimationListener(PrivatePwdSetDialog.this, code));
                        // Keeps the faded-out state after the animation ends, so the content does
                        // not flash back before the listener dismisses the dialog.
                        alphaOutAnim.setFillAfter(true);
                        rootView.startAnimation(alphaOutAnim);
                    }else {
                        pwdSwitcher.showPrevious();
                        pendingPwd = null;
                        pwdInput.setText(null);
                        notMatchTip.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        closeButton.setOnClickListener(new QOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                ViewUtils2.hideKeyboardForView(pwdInput);
                Animation alphaOutAnim = AnimationUtils.loadAnimation(QApplication.getContext(),
                        R.anim.atom_uc_dialog_alpha_out);
                // A null code tells the listener that the user closed the dialog without setting a
                // password.
                alphaOutAnim.setAnimationListener(new PwdSetAnimationListener(PrivatePwdSetDialog.this, null));
                alphaOutAnim.setFillAfter(true);
                rootView.startAnimation(alphaOutAnim);
            }
        });
    }

    /**
     * Passes blink control through to the input view for the dialog's owner.
     */
    public final void startInputCursor(){
        pwdInput.startCursorBlink();
    }

    public final void stopInputCursor(){
        pwdInput.stopCursorBlink();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Shows the keyboard only the first time the window gains focus. Focus losses are ignored
        // and do not set the flag.
        if(!focusHandled) {
            if(hasFocus) {
                ViewUtils2.showKeyboard(pwdInput);
                focusHandled = true;
            }
        }
    }
}
