/*
 * Shows the account balance pay row with a checked icon and a subtitle giving the available
 * balance formatted as money. A right-hand note says that combined payment is needed when the
 * enough-pay state calls for it.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

public class BalancePayArea extends BasePayArea {

    public BalancePayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public BalancePayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int mode) {
        super(globalContext, payTypeInfo, mode);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView payIcon) {
        payIcon.setImageResource(R.drawable.pub_pay_account_checked);
    }

    @Override
    protected void onRefresh() {
        // The pay-type info must be an AccountBalancePayTypeInfo, or this cast fails.
        AccountBalancePayTypeInfo payTypeInfo = (AccountBalancePayTypeInfo) getPayTypeInfo();

        getSubTitleTextView().setText("可用金额" + FormatUtils.formatMoney(Double.valueOf(payTypeInfo.balance)) + "元");

        // Status mode 1 hides the subtitle and mode 0 shows it. Any other mode leaves its
        // visibility as it was.
        if (mStatusMode == 1) {
            getSubTitleTextView().setVisibility(View.GONE);
        } else if (mStatusMode == 0) {
            getSubTitleTextView().setVisibility(View.VISIBLE);
        }

        // Only state 18 shows the note; every other state hides it.
        if (18 == genEnoughPayState()) {
            getRightTextView().setText("需组合支付");
            getRightTextView().setVisibility(View.VISIBLE);
        } else {
            getRightTextView().setVisibility(View.GONE);
        }
    }
}
