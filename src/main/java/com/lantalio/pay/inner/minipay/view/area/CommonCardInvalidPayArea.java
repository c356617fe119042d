/*
 * Marks a common card as unusable: after the parent refresh it fades the row to 40% opacity and
 * hides the status icon. Its empty handleAreaClickEvent skips the base selection reset and payment
 * notice.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.view.View;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class CommonCardInvalidPayArea extends CommonCardPayArea{

    public CommonCardInvalidPayArea(GlobalContext globalContext,
            PayInfo.CommonCardPayTypeInfo payTypeInfo, PayInfo.BankCard bankCard) {
        super(globalContext, payTypeInfo, bankCard);
    }

    public CommonCardInvalidPayArea(GlobalContext globalContext, PayInfo.CommonCardPayTypeInfo payTypeInfo,
            PayInfo.BankCard bankCard, int mode) {
        super(globalContext, payTypeInfo, bankCard, mode);
        loadData();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        setAlpha(0.4f);
        // INVISIBLE, unlike GONE, keeps the icon's space, so the row's layout still matches the
        // other rows.
        getStatusIconView().setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void handleAreaClickEvent() {
    }
}
