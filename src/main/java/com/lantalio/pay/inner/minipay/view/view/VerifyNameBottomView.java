package com.lantalio.pay.inner.minipay.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lantalio.pay.R;

/**
 * The two buttons under the real-name confirmation: confirm (enabled once the user has picked
 * themselves from the list) and "this is not me".
 */
public class VerifyNameBottomView extends LinearLayout {

    private final Button mConfirmBtn;
    private final Button mNotMeBtn;

    public VerifyNameBottomView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pub_pay_verify_name_bottom_view, this, true);
        mConfirmBtn = (Button) findViewById(R.id.pub_pay_confirm_verify_btn);
        mNotMeBtn = (Button) findViewById(R.id.pub_pay_this_not_me_btn);
        setConfirmBtnEnable(false);
    }

    /** The server's button texts (empty ones keep the built-in texts) and the two actions. */
    public void setData(String confirmText, String cancelText, View.OnClickListener confirmListener,
                        View.OnClickListener cancelListener) {
        if (!TextUtils.isEmpty(confirmText)) {
            mConfirmBtn.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            mNotMeBtn.setText(cancelText);
        }
        mConfirmBtn.setOnClickListener(confirmListener);
        mNotMeBtn.setOnClickListener(cancelListener);
    }

    public void setConfirmBtnEnable(boolean enable) {
        mConfirmBtn.setEnabled(enable);
    }
}
