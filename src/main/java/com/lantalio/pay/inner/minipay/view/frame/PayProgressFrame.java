package com.lantalio.pay.inner.minipay.view.frame;

import android.view.LayoutInflater;
import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * Shown while a payment that needs no more input (a verified simple password) is under way. The
 * cashier closes it when the answer comes (GlobalContext.finishProgressFrame).
 */
public class PayProgressFrame extends BaseFrame {

    public PayProgressFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected View onCreateView() {
        setTitle("支付中");
        setLeftBar(FlexFrame.LeftBar.INVISIBLE);
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_progress_frame, null);
    }

    @Override
    protected void onBackPressed() {
        // A payment under way is not left halfway.
    }
}
