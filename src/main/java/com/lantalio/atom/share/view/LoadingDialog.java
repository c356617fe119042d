/*
 * Shows a modal loading dialog with an endlessly spinning icon and an optional message. The static
 * show factory builds it through the themed private constructor, which also rebuilds the shared
 * spin animation. It then inflates the layout, starts the spin, sets up cancelling and dimming,
 * shows the dialog, and stops the spin on dismiss.
 */
package com.lantalio.atom.share.view;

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

import com.lantalio.atom.share.R;

public class LoadingDialog extends Dialog
{

    /**
     * Shared by every instance; each themed construction overwrites it, so show starts whichever
     * animation was built last.
     */
    private static RotateAnimation spinAnimation;

    public LoadingDialog(Context context)
    {
        super(context, 0);
    }

    private LoadingDialog(Context context, int theme)
    {
        super(context, theme);

        // Two full turns of 720 degrees about the view's centre every 2000 ms, which is 360
        // degrees per second at constant speed, restarting forever.
        spinAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(2000L);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * A null or empty message leaves the text view untouched; the layout must already be set as
     * content, or findViewById returns null.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            TextView messageText = (TextView) findViewById(R.id.atom_share_loading_message);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
            messageText.invalidate();
        }
    }

    public static LoadingDialog show(Context context, CharSequence message, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.atom_share_custom_progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.atom_share_layout_loading);
        final ImageView icon = (ImageView) dialog.findViewById(R.id.atom_share_loading_icon);
        TextView messageText = (TextView) dialog.findViewById(R.id.atom_share_loading_message);
        icon.startAnimation(spinAnimation);

        // GONE rather than INVISIBLE, so an absent message takes no layout space.
        if (message == null || message.length() == 0) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }

        dialog.setCancelable(cancelable);
        // Even when cancelable, only the back key cancels; touches outside the dialog are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);

        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);

        dialog.show();

        // Clearing the animation on dismiss stops the infinite rotation once the dialog goes away.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (icon != null)
                    icon.clearAnimation();
            }
        });

        return dialog;
    }
}
