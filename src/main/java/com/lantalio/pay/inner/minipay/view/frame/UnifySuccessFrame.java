package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.view.View;

import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.SuccessAmountView;

/**
 * The mini cashier's "paid" frame: the amount paid and its details. Going on (the button or back)
 * runs the after-pay guide, which ends by handing the result back to the business.
 */
public class UnifySuccessFrame extends BaseFrame {

    public UnifySuccessFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected View onCreateView() {
        SuccessAmountView successView = new SuccessAmountView(getContext());
        successView.show(getGlobalContext());
        return successView;
    }

    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        setTitle("支付成功");
        setLeftBar(FlexFrame.LeftBar.NONE);
        getActionButton().setText("完成");
        LogEngine.getInstance(getGlobalContext()).log(getClass().getSimpleName() + "_Show");
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }

    @Override
    protected void onActionExecute() {
        getLogicManager().mPaySuccessGuideLogic.doGuideLogic(true);
    }

    @Override
    protected void onBackPressed() {
        getLogicManager().mPaySuccessGuideLogic.doGuideLogic(true);
    }
}
