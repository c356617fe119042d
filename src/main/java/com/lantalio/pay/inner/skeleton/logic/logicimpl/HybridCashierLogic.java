/*
 * Shared helpers for the hybrid cashier: detecting it by its pay controller, requesting pay info
 * with the hybrid tokens, and showing dialogs when a payment reports a changed price or a refresh
 * error. The price-change dialog stacks the label from getCurPriceView and the price from
 * getNewPriceView above the server message. The user can then pay again through the fragment or
 * leave the cashier with a result bundle.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.hybrid.HybridPayController;
import com.lantalio.pay.inner.hybrid.HybridRequest;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayActionData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 混合收银台公共逻辑
 */
public class HybridCashierLogic extends BaseLogic {

    public boolean isHybridCashier() {
        // True only when the global pay controller is a HybridPayController instance.
        return getGlobalContext().getPayController() instanceof HybridPayController;
    }

    /**
     * 请求混合收银台支付信息
     */
    public void requestPayInfo(Serializable payInfo) {
        // The three values come from the current pay info, and the request reports back through
        // this logic's task callback.
        Map<String, String> map = new HashMap<>();
        map.put("hbToken", getDataSource().getPayInfo().hbToken);
        map.put("fKey", getDataSource().getPayInfo().fKey);
        map.put("hbExt", getDataSource().getPayInfo().hbExt);
        new HybridRequest(getTaskCallback(), getLocalFragment())
                .startHybridRequest(map, payInfo);
    }

    /**
     * 价格变动时刷新订单
     */
    public void refreshCashierByPriceChange(final NetworkParam param,
                                            final TTSPayResult.RefreshCashier refresh) {
        double newPrice;
        // An empty newPrice falls back to the order price already held, so the dialog still shows
        // a figure.
        if (!TextUtils.isEmpty(refresh.newPrice)) {
            newPrice = BusinessUtils.parseDouble(refresh.newPrice);
        } else {
            newPrice = getDataSource().getBizInfo().orderPrice;
        }
        // canPayAgain chooses the action the positive button runs, and the action's name becomes
        // the button label.
        final PayActionData payActionData = getLocalFragment().canPayAgain(newPrice, null);
        new TipsDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(refresh.title)
                .setAddView(getCurPriceView())
                .setAddView(getNewPriceView(newPrice))
                .setMessage(refresh.msg)
                .setPositiveButton(payActionData.payAction.getName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getLocalFragment().doPayAgain(param, payActionData);
                    }
                })
                .setNegativeButton("暂不支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining returns to the caller with result code -1 and action 4 in the
                        // bundle.
                        Bundle bundle = new Bundle();
                        bundle.putInt("action", 4);
                        getGlobalContext().getCashierActivity().qBackForResult(-1, bundle);
                    }
                })
                .show();
    }

    /**
     * 刷新订单错误
     */
    public void refreshCashierByError(final NetworkParam param, TTSPayResult.RefreshCashier refresh) {
        // Only one button is offered, and it leaves the cashier through backCashierWhenNotPay
        // without paying.
        new TipsDialog.Builder(getContext()).setCancelable(false).setTitle(R.string.pub_pay_notice)
                .setMessage(refresh.msg)
                .setNegativeButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getLocalFragment().backCashierWhenNotPay(param, null);
                    }
                }).create().show();
    }

    /**
     * Label placed before the new price in the price-change dialog, centred, with wrap-content
     * size.
     */
    public View getCurPriceView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText("现价 ");
        tv.setTextAppearance(getContext(), R.style.pub_pay_myStyle_BlackNormalText);
        return tv;
    }

    /**
     * The price is formatted by FormatUtils.formatMoney and prefixed with "¥", in its own text
     * style.
     */
    public View getNewPriceView(double price) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText("¥" + FormatUtils.formatMoney(price));
        tv.setTextAppearance(getContext(), R.style.pub_pay_myStyle_OrangeHugeText);
        return tv;
    }

    /**
     * Nothing to set up at creation; each method reads its data when called.
     */
    @Override
    public void onCashierCreate() {
    }

}
