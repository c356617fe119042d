/*
 * Shows a centered loading dialog with a spinning icon, an optional message, and a background that
 * is not dimmed. showLoading builds the dialog, inflates its layout, and starts the rotation on
 * the icon. It then sets the cancel behaviour and window attributes, shows the dialog, and adds a
 * dismiss listener that stops the rotation. The rotation lives in a static field that each new
 * dialog replaces.
 */
package com.lantalio.atom.uc.access.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;

public final class LoadingDialog2 extends Dialog {

    /**
     * Static, so all instances share it; every constructor call replaces it with a new animation.
     */
    private static RotateAnimation spinAnimation;

    private LoadingDialog2(Context context, int theme) {
        super(context, theme);
        // Turns from 0 to 720 degrees about the view's own center. With a 2000 ms duration and a
        // linear interpolator, that is one turn per second at constant speed, repeating until the
        // animation is cleared.
        spinAnimation = new RotateAnimation(0f, 360f * 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(2000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * The dialog is already showing when it is returned, and the caller must dismiss it. A null
     * cancelListener leaves no cancel callback registered.
     */
    public static LoadingDialog2 showLoading(Activity context, CharSequence message, boolean cancelable,
            OnCancelListener cancelListener) {
        LoadingDialog2 dialog = new LoadingDialog2(context, R.style.atom_uc_custom_progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.atom_uc_layout_loading);
        final ImageView loadingIcon = (ImageView) dialog.findViewById(R.id.atom_uc_loading_icon);
        TextView messageTV = (TextView) dialog.findViewById(R.id.atom_uc_loading_message);

        // Uses the animation that the constructor call a few lines up has just stored.
        loadingIcon.startAnimation(spinAnimation);

        // A null or empty message uses GONE so the text view takes no layout space.
        if(message == null || message.length() == 0) {
            messageTV.setVisibility(View.GONE);
        } else {
            messageTV.setVisibility(View.VISIBLE);
            messageTV.setText(message);
        }

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false); // never cancel loading dialog
        // when touching outside
        dialog.setOnCancelListener(cancelListener);
        // Changes the window's attribute object in place. The dim change below reads that same
        // object, and setAttributes then applies both changes.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.f;
        dialog.getWindow().setAttributes(lp);

        dialog.show();

        // Clearing the animation on dismiss stops the infinite repeat on the icon.
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if(loadingIcon != null) loadingIcon.clearAnimation();
            }
        });
        return dialog;
    }
}
