/*
 * Shows the authorized Alipay pay row with the Alipay icon and an arrow status icon. When the
 * pay-type info carries front tips with a non-empty sub menu, that text is shown as a visible
 * subtitle. A click runs the base handling and then starts payment, unless the context routes to
 * the selection frame.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class AuthAlipayPayArea extends BasePayArea {
    
    public AuthAlipayPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }
    
    public AuthAlipayPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int mode) {
        super(globalContext, payTypeInfo, mode);
        loadData();
        // The cast assumes the caller passes an AuthAlipayPayTypeInfo. The subtitle is set after
        // loadData, so this text is applied last.
        PayInfo.AuthAlipayPayTypeInfo authAlipayPayTypeInfo = (PayInfo.AuthAlipayPayTypeInfo)payTypeInfo;
        if (authAlipayPayTypeInfo.frontTips != null && !TextUtils.isEmpty(authAlipayPayTypeInfo.frontTips.subMenu)) {
            getSubTitleTextView().setText(authAlipayPayTypeInfo.frontTips.subMenu);
            getSubTitleTextView().setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onLoadPayIcon(SimpleDraweeView payIcon) {
        payIcon.setImageResource(R.drawable.pub_pay_alipay);
    }
    
    @Override
    protected void onRefresh() {
        getStatusIconView().setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
    }

    @Override
    public void handleAreaClickEvent() {
        super.handleAreaClickEvent();
        if(!this.getGlobalContext().isDirect2SelectPayFrame()){
            getGlobalContext().getLocalFragment().startToPay();
        }
    }
}
