/*
 * Row for the camel card option, built in icon mode by default. It calls loadData once constructed
 * and shows the available card amount, plus a combine-payment hint when that amount is below the
 * order price.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;

/**
 * 骆驼卡支付方式显示view<br/>
 */
public class CamelCardPayArea extends BasePayArea{

    public CamelCardPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, ICON_MODE);
    }
    
    public CamelCardPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int mode) {
        super(globalContext, payTypeInfo, mode);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView iconView) {
        iconView.setPadding(10, 10, 10, 10);
        iconView.setImageResource(R.drawable.pub_pay_luotuoka_checked);
    }

    @Override
    protected void onRefresh() {
        AccountCamelCardPayTypeInfo payTypeInfo = (AccountCamelCardPayTypeInfo) getPayTypeInfo();
        // camelCardAmout is parsed with Double.valueOf, so a non-numeric string throws
        // NumberFormatException during refresh. The subtitle text is set in both modes but shown
        // only in icon mode.
        getSubTitleTextView().setText("可用金额" + FormatUtils.formatMoney(Double.valueOf(payTypeInfo.camelCardAmout)) + "元");
        if (mStatusMode == TEXT_MODE) {
            getSubTitleTextView().setVisibility(View.GONE);
        } else if (mStatusMode == ICON_MODE){
            getSubTitleTextView().setVisibility(View.VISIBLE);
        }
        // The hint appears only for STATE_ACCOUNT_UNENCOUGH and is hidden otherwise, so an earlier
        // hint does not linger after a refresh.
        if (STATE_ACCOUNT_UNENCOUGH == genEnoughPayState()) {
            getRightTextView().setText("需组合支付");
            getRightTextView().setVisibility(View.VISIBLE);
        } else {
            getRightTextView().setVisibility(View.GONE);
        }
    }
}
