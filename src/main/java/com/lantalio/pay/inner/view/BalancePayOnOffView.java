/*
 * Renders the account-balance payment option as an on/off row on top of PayOnOffView, labelling it
 * with the current balance and swapping the checkbox drawable as the checked state changes. When
 * pay parameters are collected, it copies the phone, telCode and vcodeBusiType fields into the
 * combine info after the base collection runs. addExtraView builds a gray single-line subtitle,
 * and refreshExtraView shows it only when the balance type is not usable. Every cast assumes
 * mPayTypeInfo is an AccountBalancePayTypeInfo.
 */
package com.lantalio.pay.inner.view;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

public class BalancePayOnOffView extends PayOnOffView {

    public BalancePayOnOffView(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        super(globalContext, 0, payTypeInfo);
        mCbIv.setBackgroundResource(R.drawable.pub_pay_account_unchecked);
    }

    @Override
    public void onShowView() {
        super.onShowView();
        // The label reads "My balance ¥" followed by the balance as formatted by
        // BusinessUtils.getBigDecimalStr.
        mNameTv.setText("我的余额 ¥" + BusinessUtils.getBigDecimalStr(getAccountBalancePayTypeInfo().balance));
    }

    @Override
    public void iconUpdate(boolean isChecked) {
        if (isChecked) {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_account_checked);
        } else {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_account_unchecked);
        }
    }

    @Override
    public void collectPayParam() {
        // The base parameters are collected first, then the contact and verification-code fields
        // are copied into cCombineInfo.
        super.collectPayParam();
        ((AccountBalancePayTypeInfo) mPayTypeInfo).cCombineInfo.phone = ((AccountBalancePayTypeInfo) mPayTypeInfo).cPhone;
        ((AccountBalancePayTypeInfo) mPayTypeInfo).cCombineInfo.telCode = ((AccountBalancePayTypeInfo) mPayTypeInfo).cTelCode;
        ((AccountBalancePayTypeInfo) mPayTypeInfo).cCombineInfo.vcodeBusiType = ((AccountBalancePayTypeInfo) mPayTypeInfo).cVcodeBusiType;
    }

    @Override
    protected void addExtraView() {
        // Clearing first means repeated calls leave only one subtitle in mExtraView.
        mExtraView.removeAllViews();
        mSubNameTv = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(BitmapHelper.dip2px(11), 0, 0, 0);
        mSubNameTv.setLayoutParams(params);
        mSubNameTv.setPadding(0, 0, 0, BitmapHelper.dip2px(6));
        mSubNameTv.setGravity(Gravity.CENTER_VERTICAL);
        mSubNameTv.setTextAppearance(mContext, R.style.pub_pay_myStyle_GraySmallText);
        mSubNameTv.setSingleLine(true);
        mExtraView.addView(mSubNameTv);
    }

    @Override
    protected void refreshExtraView() {
        // This relies on addExtraView having created mSubNameTv. A usable type hides the subtitle;
        // otherwise it shows a notice that this order does not support this payment method.
        if (getAccountBalancePayTypeInfo().isUseAble()) {
            mExtraView.setVisibility(GONE);
        } else {
            mExtraView.setVisibility(VISIBLE);
            mSubNameTv.setText("该订单暂不支持此支付方式");
        }
    }

    /**
     * A pay type of any other class makes this cast throw ClassCastException.
     */
    private AccountBalancePayTypeInfo getAccountBalancePayTypeInfo() {
        return (AccountBalancePayTypeInfo) mPayTypeInfo;
    }
}
