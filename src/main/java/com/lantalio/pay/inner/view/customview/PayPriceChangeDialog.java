/*
 * Dialog that tells the user an order price changed and lets them go on with the pending pay
 * action or cancel. It reads the title, price and status message from the pay result's order
 * market info and labels the confirm button with the action's name. Either button hands the chosen
 * action and the parsed price back to the PayFragment, then logs which action was taken.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.tools.ViewUtils;

public class PayPriceChangeDialog extends Dialog implements View.OnClickListener {

    private final PayFragment mPayFragment;
    private final PayActionData mPayActionData;
    private final TTSPayResult mPayResult;
    private final TTSPayResult.OrderMarketInfo mOrderMarketInfo;

    private TextView mPriceChangeTitleTv;
    private TextView mNewPriceTv;
    private TextView mPriceChangeContentTv;
    private Button mCancelBtn;
    private Button mConfirmBtn;

    public PayPriceChangeDialog(final PayFragment payFragment
            , final PayActionData payActionData
            , final TTSPayResult ttsPayResult) {
        super(payFragment.getContext(), R.style.pub_pay_Theme_Dialog_Router);
        mPayFragment = payFragment;
        mPayActionData = payActionData;
        mPayResult = ttsPayResult;
        mOrderMarketInfo = ttsPayResult.orderMarketInfo;
        // The result's status message is copied into the order market object so that onCreate can
        // read every shown text from one place; this also changes the object held by the pay
        // result.
        mOrderMarketInfo.statusmsg = ttsPayResult.statusmsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pub_pay_price_change_dialog);
        initView();
        ViewUtils.setOrGone(mPriceChangeTitleTv, mOrderMarketInfo.title);
        // The new price view shows oriPrice, the same value that is later parsed and passed to
        // doPayPriceChange.
        ViewUtils.setOrGone(mNewPriceTv, mOrderMarketInfo.oriPrice);
        ViewUtils.setOrGone(mPriceChangeContentTv, mOrderMarketInfo.statusmsg);
        //主动设置按钮文字
        ViewUtils.setOrGone(mConfirmBtn, mPayActionData.payAction.getName());
        SynchronousOnClickListener listener = new SynchronousOnClickListener(this);
        mConfirmBtn.setOnClickListener(listener);
        mCancelBtn.setOnClickListener(listener);
    }

    private void initView() {
        mPriceChangeTitleTv = findViewById(R.id.pub_pay_tvPriceChangeTitle);
        mNewPriceTv = findViewById(R.id.pub_pay_tvNewPrice);
        mPriceChangeContentTv = findViewById(R.id.pub_pay_tvPriceChangeContent);
        mCancelBtn = findViewById(R.id.pub_pay_btnCancel);
        mConfirmBtn = findViewById(R.id.pub_pay_btnConfirm);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mCancelBtn)) {
            // Cancel overwrites the action before the callback, so both doPayPriceChange and the
            // log below see CANCEL_PAY; confirm keeps the action that was passed in.
            mPayActionData.payAction = PayAction.CANCEL_PAY;
        }
        dismiss();
        mPayFragment.doPayPriceChange(mPayActionData
                , BusinessUtils.parseDouble(mOrderMarketInfo.oriPrice)
                , mPayResult);
        // Only DO_PAY, BACK_CASHIER and CANCEL_PAY are logged; any other action sends no log
        // event.
        if (mPayActionData.payAction.equals(PayAction.DO_PAY)) {
            LogEngine.getInstance(mPayFragment.getGlobalContext()).log("priceChangeDialog_Click_DoPay");
        } else if (mPayActionData.payAction.equals(PayAction.BACK_CASHIER)) {
            LogEngine.getInstance(mPayFragment.getGlobalContext()).log("priceChangeDialog_Click_BackCashier");
        } else if (mPayActionData.payAction.equals(PayAction.CANCEL_PAY)) {
            LogEngine.getInstance(mPayFragment.getGlobalContext()).log("priceChangeDialog_Click_CancelPay");
        }
    }
}
