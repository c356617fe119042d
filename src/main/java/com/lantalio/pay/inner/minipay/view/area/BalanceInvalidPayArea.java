/*
 * Shows the balance option as unavailable. The row is dimmed, keeps its menu title, and its
 * subtitle states that this order does not support the method.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class BalanceInvalidPayArea extends BasePayArea {
    
    public BalanceInvalidPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }
    
    public BalanceInvalidPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int mode) {
        super(globalContext, payTypeInfo, mode);
        loadData();
    }
    
    @Override
    protected void onLoadPayIcon(SimpleDraweeView payIcon) {
        payIcon.setImageResource(R.drawable.pub_pay_account_unchecked);
    }
    
    @Override
    protected void onRefresh() {
        // The row is drawn at 40% opacity. The status icon is made INVISIBLE, not GONE, so it
        // keeps its space in the row.
        setAlpha(0.4f);
        getTitleTextView().setText(mPayTypeInfo.menu);
        getSubTitleTextView().setText("该订单暂不支持此支付方式");
        getSubTitleTextView().setVisibility(View.VISIBLE);
        getStatusIconView().setVisibility(View.INVISIBLE);
    }

    /**
     * Left empty so a click does nothing, not even the base handling.
     */
    @Override
    public void handleAreaClickEvent() {
        
    }
}
