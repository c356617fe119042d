/*
 * A fixed "other pay methods" entry row rather than a real pay type. loadData is overridden to set
 * a constant title, a grey down arrow in the status-icon slot and a "more" icon. The icon hook,
 * refresh hook and click handler are empty, so nothing here reads the pay type info.
 */
package com.lantalio.pay.inner.minipay.view.area;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class OtherPayTypeArea extends BasePayArea {

    public OtherPayTypeArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public OtherPayTypeArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView view) {

    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void loadData() {
        getTitleTextView().setText("其它支付方式");
        getStatusIconView().setBackgroundResource(R.drawable.pub_pay_arrow_down_gray);
        getPayTypeIcon().setImageResource(R.drawable.pub_pay_more);
    }

    @Override
    public void handleAreaClickEvent() {
        // do nothing
    }
}
