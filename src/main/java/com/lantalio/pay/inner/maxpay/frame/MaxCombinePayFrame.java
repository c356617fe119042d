/*
 * Shows a combined payment as a head AmountDetailView followed by one text row for each checked
 * pay type, giving its menu and its computed share cAmount. The frame registers for
 * calculate-complete events when it is created and unregisters in onWillDestroy. Each completed
 * calculation rebuilds the rows and the action button, so they follow the latest calculation.
 * Paying validates strictly and collects the params through the view collection.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PwdInputLogic;
import com.lantalio.framework.utils.BitmapHelper;

/**
 * The max cashier's combined payment: two pay ways share the amount (an account pays what it
 * holds, the other way the rest). The page shows each checked way with its share and pays with
 * both; going back leaves the combination.
 */
public class MaxCombinePayFrame extends MaxBaseFrame implements OnCalculateCompleteListener {

    private AmountDetailView mAmountDetailView;
    private LinearLayout mRowsLl;

    public MaxCombinePayFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected View onCreateView() {
        mRowsLl = new LinearLayout(getContext());
        mRowsLl.setOrientation(LinearLayout.VERTICAL);
        return mRowsLl;
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }

    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        setTitle("组合支付");
        mAmountDetailView = new AmountDetailView(getContext());
        mAmountDetailView.init(getGlobalContext());
        addToHead(mAmountDetailView);
        refreshRows();
        refreshActionButton();
        getGlobalContext().registerCalculateCompleteListener(this);
    }

    private void refreshRows() {
        mRowsLl.removeAllViews();
        // The rows are rebuilt from scratch with 15dp padding converted to pixels. A missing menu
        // or amount prints as empty, and the amount gets its ¥ only when present: for example,
        // menu "A" with cAmount "20.00" gives "A  ¥20.00", and menu "A" with no amount gives "A".
        int padding = BitmapHelper.dip2px(15);
        for (PayInfo.PayTypeInfo info : getPaySelector().getCheckedPayTypes()) {
            TextView row = new TextView(getContext());
            row.setPadding(padding, padding, padding, padding);
            row.setText((TextUtils.isEmpty(info.menu) ? "" : info.menu)
                    + (TextUtils.isEmpty(info.cAmount) ? "" : "  ¥" + info.cAmount));
            mRowsLl.addView(row);
        }
        // The detail view is given null rather than a pay type, unlike the home frame, which
        // passes the single chosen type.
        mAmountDetailView.changeValueByPayType(null);
    }

    @Override
    public boolean actionValidate() {
        // Params are collected only after the strict check passes, so startToPay has them ready
        // before the interceptor queue runs.
        if (getGlobalContext().getViewCollection().payStrictValidate()) {
            getGlobalContext().getViewCollection().collectPayParam();
            return true;
        }
        return false;
    }

    public void refreshActionButton() {
        // The button is enabled by the looser payValidate. Its text is "确认支付" when the password
        // status is STATUS_OK and "下一步" otherwise.
        getActionButton().setEnabled(getGlobalContext().getViewCollection().payValidate());
        getActionButton().setText(getLogicManager().mPwdInputLogic.checkPwdStatus() == PwdInputLogic.STATUS_OK
                ? "确认支付" : "下一步");
    }

    @Override
    public void onCalculateComplete() {
        refreshRows();
        refreshActionButton();
    }

    @Override
    public void onWillDestroy() {
        super.onWillDestroy();
        getGlobalContext().unregisterCalculateCompleteListener(this);
    }
}
