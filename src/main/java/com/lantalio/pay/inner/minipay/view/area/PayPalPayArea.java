/*
 * Shows a PayPalPayTypeInfo row with a fixed icon. The sub-title is built by merging two optional
 * notices and rendered as HTML, with visibility set by statusMode.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class PayPalPayArea extends BasePayArea {

    public PayPalPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public PayPalPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView view) {
        view.setImageResource(R.drawable.pub_pay_paypal_checked);
    }

    @Override
    protected void onRefresh() {
        // The cast assumes this area was built with a PayPalPayTypeInfo.
        PayInfo.PayPalPayTypeInfo payTypeInfo = (PayInfo.PayPalPayTypeInfo) getPayTypeInfo();
        // Null or empty notices both become "", so the merge below only has to test for emptiness.
        String notice = TextUtils.isEmpty(payTypeInfo.serviceChargeNoticeNew) ? "" : payTypeInfo.serviceChargeNoticeNew;
        String supportStr = TextUtils.isEmpty(payTypeInfo.supportNotice) ? "" : payTypeInfo.supportNotice;
        // When both notices are present they are joined with ", ", so "a" and "b" give "a, b".
        // With one present, that one is used. With neither, the result is "" and the sub-title is
        // left untouched.
        notice = TextUtils.isEmpty(notice) ? supportStr : TextUtils.isEmpty(supportStr) ? notice : (notice + ", " + supportStr);
        if (!TextUtils.isEmpty(notice)) {
            // Html.fromHtml lets the notices carry markup. Mode 1 hides the sub-title, mode 0
            // shows it, and other modes keep its visibility.
            getSubTitleTextView().setText(Html.fromHtml(notice));
            if (mStatusMode == 1) {
                getSubTitleTextView().setVisibility(View.GONE);
            } else if (mStatusMode == 0) {
                getSubTitleTextView().setVisibility(View.VISIBLE);
            }
        }
    }
}
