/*
 * Shows a modal prompt with a title, a message, a close icon and a confirm button, all built from
 * a layout inside onCreate. Both buttons share one ThrottledClickListener that passes clicks back
 * to this dialog's onClick. onClick runs the matching optional callback and then dismisses.
 * Callers register callbacks through the two setters, and setTitle works only once onCreate has
 * bound titleView.
 */
package com.lantalio.atom.meglive.hy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.meglive.R;

/**
 * 定位引导弹窗
 */
public final class LocationGuideDialog extends Dialog implements View.OnClickListener {

    /**
     * Callback with no arguments, used for both the confirm action and the close action.
     */
    public interface onButtonClickListener {
        void onButtonClicked();
    }

    private Button                confirmButton;
    private ImageView closeButton;
    private TextView contentView;
    private String             message;

    private TextView     titleView;

    private onButtonClickListener confirmListener;
    private onButtonClickListener closeListener;

    public LocationGuideDialog(Context context, String msg) {
        super(context, R.style.pub_fw_Theme_Dialog_Router);
        // Kept until onCreate because the content view does not exist yet; a null or empty message
        // leaves the layout's own text in place.
        this.message = msg;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A translucent status bar lets the dialog window draw underneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.atom_meglive_location_guide_dialog_layout);
        titleView = (TextView) findViewById(R.id.atom_meglive_location_dialog_title);
        contentView=(TextView)findViewById(R.id.atom_meglive_location_dialog_content);
        closeButton = (ImageView) findViewById(R.id.atom_meglive_location_dialog_close);
        confirmButton = (Button) findViewById(R.id.atom_meglive_location_dialog_confirm_btn);
        if (!TextUtils.isEmpty(message)) {
            contentView.setText(message);
        }
        // One wrapper serves both buttons and forwards their clicks to onClick below.
        ThrottledClickListener throttledClickListener = new ThrottledClickListener(this);
        confirmButton.setOnClickListener(throttledClickListener);
        closeButton.setOnClickListener(throttledClickListener);
    }

    /**
     * Overloads Dialog's setTitle for String arguments; titleView is null until onCreate runs, so
     * call this after the dialog is shown.
     */
    public final void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.atom_meglive_location_dialog_confirm_btn) {
            if (confirmListener != null) {
                confirmListener.onButtonClicked();
            }
            // The callback runs first, and the dialog is dismissed whether or not a callback was
            // set.
            dismiss();
        } else if (id == R.id.atom_meglive_location_dialog_close) {
            if (closeListener != null) {
                closeListener.onButtonClicked();
            }
            dismiss();
        }
    }

    public final void setConfirmListener(onButtonClickListener listener) {
        confirmListener = listener;
    }

    public final void setCloseListener(onButtonClickListener listener) {
        closeListener = listener;
    }
}
