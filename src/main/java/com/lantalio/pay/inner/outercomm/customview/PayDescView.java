/*
 * Custom frame layout that shows one payment method's description and logo, taken from the first
 * entry of a cashier info's pay-type list. setData picks that entry, hands it to setDescData, and
 * makes a tap anywhere on the view close the hosting activity.
 */
package com.lantalio.pay.inner.outercomm.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.outercomm.model.PwdCashierInfo;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.viewassist.ImageUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;

import java.util.List;

public class PayDescView extends FrameLayout {

    private TextView mPayDescTv;
    private SimpleDraweeView mPayLogoIv;

    public PayDescView(Context context) {
        super(context);
        init();
    }

    public PayDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout is inflated into this view before the children are looked up, so both fields are
     * set once construction finishes.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_outer_paydescview, this, true);
        initViewById();
    }

    private void initViewById() {
        mPayDescTv = findViewById(R.id.pub_pay_simple_cashier_pay_desc);
        mPayLogoIv = findViewById(R.id.pub_pay_simple_cashier_pay_logo);
    }

    public void setData(PwdCashierInfo pwdCashierInfo) {
        // pwdCashierInfo must be non-null; an empty list leaves the previous description in place
        // but still installs the click handler.
        List<PwdCashierInfo.PwdPayTypeInfo> pwdPayTypeInfoList = pwdCashierInfo.pwdPayTypeInfoList;
        if (!ArrayUtils.isEmpty(pwdPayTypeInfoList)) {
            setDescData(pwdPayTypeInfoList.get(0));//只有一条默认第一条
        }

        // Each call replaces the earlier listener, and the cast below requires the view's context
        // to be an Activity.
        setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEngine.log(getContext(), "SimpleCashierMoreBtnView", "moreBtnClick");
                ((Activity) getContext()).finish();
            }
        }));
    }

    public void setDescData(PwdCashierInfo.PwdPayTypeInfo pwdPayTypeInfo) {
        // -1 marks that no bundled drawable applies: pay types 4, 15, 16 and 17 use local
        // resources, and any other type loads its payTypeLogo through ImageUtils. For example,
        // payType 17 falls through to the 16 case and shows the same drawable.
        int logoResId = -1;
        switch (pwdPayTypeInfo.payType) {
            case 4:
                logoResId = R.drawable.pub_pay_account_checked;
                break;
            case 15:
                logoResId = R.drawable.pub_pay_luotuoka_checked;
                break;
            case 16:
            case 17:
                logoResId = R.drawable.pub_pay_naquhua_checked;
                break;
            default:
                break;
        }
        if (logoResId == -1) {
            ImageUtils.fillImage(mPayLogoIv, pwdPayTypeInfo.payTypeLogo);
        } else {
            // Bundled logos are set as the view's background, not through the image loader.
            mPayLogoIv.setBackgroundResource(logoResId);
        }
        ViewUtils.setOrGone(mPayDescTv, pwdPayTypeInfo.payTypeDesc);
    }
}
