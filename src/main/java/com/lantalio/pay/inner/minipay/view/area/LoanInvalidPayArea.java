/*
 * Shows a loan pay type that cannot be used. The row is dimmed to 40% opacity, titled with the
 * menu text, and shows the unusable reason when the info is a LoanPayTypeInfo that carries one.
 * The check icon is hidden, and taps are ignored.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class LoanInvalidPayArea extends BasePayArea {

    public LoanInvalidPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public LoanInvalidPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView view) {
        view.setImageResource(R.drawable.pub_pay_naquhua_checked);
    }

    @Override
    protected void onRefresh() {
        setAlpha(0.4f);

        getTitleTextView().setText(mPayTypeInfo.menu);

        // The instanceof check lets a plain PayTypeInfo through without a failed cast; such an
        // info simply shows no reason.
        if(mPayTypeInfo instanceof PayInfo.LoanPayTypeInfo && !TextUtils.isEmpty(((PayInfo.LoanPayTypeInfo) mPayTypeInfo).unUsableDesc)) {
            getSubTitleTextView().setVisibility(View.VISIBLE);
            getSubTitleTextView().setText(((PayInfo.LoanPayTypeInfo) mPayTypeInfo).unUsableDesc);
        }

        // INVISIBLE, not GONE, keeps the icon slot's space in the row.
        getStatusIconView().setVisibility(View.INVISIBLE);
    }

    /**
     * Empty, so a tap neither selects this type nor runs the base click handling.
     */
    @Override
    public void handleAreaClickEvent() {
    }
}
