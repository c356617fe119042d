/*
 * A pay type row with the pub_pay_yun icon and the pub_pay_unionpay_log drawable in the sub-icon
 * slot. A tap runs the base click handling first. Unless the context is in
 * direct-to-select-pay-frame mode, the tap then starts payment at once through the local fragment.
 */
package com.lantalio.pay.inner.minipay.view.area;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class UnpaycfpPayArea extends BasePayArea {

    public UnpaycfpPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public UnpaycfpPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        loadData();
    }

    @Override
    public void handleAreaClickEvent() {
        // super runs first so its handling completes before startToPay.
        super.handleAreaClickEvent();
        // In direct-to-select-pay-frame mode the tap only selects the row and does not start
        // payment.
        if (!getGlobalContext().isDirect2SelectPayFrame()) {
            getGlobalContext().getLocalFragment().startToPay();
        }
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView view) {
        view.setImageResource(R.drawable.pub_pay_yun);
    }

    @Override
    protected void onRefresh() {
        // Set on every refresh, with no condition on statusMode.
        getSubIconIv().setImageResource(R.drawable.pub_pay_unionpay_log);
    }

}
