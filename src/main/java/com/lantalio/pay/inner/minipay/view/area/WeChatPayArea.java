/*
 * A pay type row with the pub_pay_wechat icon. A tap runs the base click handling first. Unless
 * the context is in direct-to-select-pay-frame mode, the tap then starts payment immediately
 * through the local fragment. Each refresh puts an arrow drawable in the status-icon slot.
 */
package com.lantalio.pay.inner.minipay.view.area;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class WeChatPayArea extends BasePayArea {

    public WeChatPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public WeChatPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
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
        view.setImageResource(R.drawable.pub_pay_wechat);
    }

    @Override
    protected void onRefresh() {
        // An arrow background is set in the status-icon slot on every refresh, regardless of the
        // check state.
        getStatusIconView().setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
    }
}
