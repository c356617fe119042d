/*
 * Shows a fixed confirmation dialog built from its own layout, with a cancel and a confirm button
 * that both close it. Only confirm then calls the OnConfirmListener passed to the constructor, and
 * only when that listener is non-null. Back presses and outside taps are ignored, so one of the
 * buttons must be used. The window is sized to 85% of the screen width.
 */
package com.lantalio.atom.uc.access.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.ViewUtils2;

public final class EncryptModelDialog extends Dialog {
    private OnConfirmListener confirmListener;

    public EncryptModelDialog(Context context, OnConfirmListener confirmListener) {
        super(context, R.style.atom_uc_ac_style_dialog_alert_view);
        this.confirmListener = confirmListener;
        View contentView = getLayoutInflater().inflate(R.layout.atom_uc_ac_dialog_encrypt_model, null);

        Button cancelBtn = contentView.findViewById(R.id.atom_uc_btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button confirmBtn = contentView.findViewById(R.id.atom_uc_btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then notifies; a null listener means confirm just closes the
                // dialog.
                dismiss();
                if(EncryptModelDialog.this.confirmListener != null){
                    EncryptModelDialog.this.confirmListener.onConfirm();
                }
            }
        });

        setContentView(contentView);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // For example a 1080 px wide screen gives (int)(1080 * 0.85) = 918 px; the cast
            // truncates any fraction.
            getWindow().setLayout(
                    (int) (ViewUtils2.getScreenWidth(getContext()) * 0.85),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnConfirmListener{

        void onConfirm();

    }
}
