/*
 * Shows an amount row inflated from a layout: a title, a value and a dollar text, the last two set
 * in the money font from PayManager, plus a dividing line that can be hidden. Setters write
 * straight to the child views, and clone copies the shown state of another instance into this one.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.view.common.DividingLineView;

/**
 * 金额展示
 */

public class AmountView extends FrameLayout {

    private TextView mAmountTitle;
    private TextView mAmountValue;
    private TextView mAmountDollar;
    private DividingLineView mDividingLine;

    public AmountView(@NonNull Context context) {
        super(context);
        init();
    }

    public AmountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_pay_amount,
                this, true);
        initViewById();
    }

    private void initViewById() {
        mAmountTitle = findViewById(R.id.pub_pay_view_payamount_title);
        mAmountValue = findViewById(R.id.pub_pay_view_payamount_value);
        mAmountDollar = findViewById(R.id.pub_pay_view_payamount_paypaldollar);
        mAmountValue.setTypeface(PayManager.getInstance().getMoneyFont());
        mAmountDollar.setTypeface(PayManager.getInstance().getMoneyFont());
        mDividingLine = findViewById(R.id.pub_pay_view_payamount_dividing_line);
    }

    /**
     * Copies the title, value and dollar text and the line state from the given view, then returns
     * this for chaining; a null argument leaves this view unchanged. A source line that is
     * INVISIBLE counts as hidden and becomes GONE here.
     */
    public AmountView clone(AmountView amountView) {
        if (amountView != null) {
            setTitle(amountView.mAmountTitle.getText().toString());
            setValue(amountView.mAmountValue.getText().toString());
            setDollar(amountView.mAmountDollar.getText().toString());
            setLineVisible(amountView.mDividingLine.getVisibility() == View.VISIBLE);
        }
        return this;
    }

    public void setLineVisible(boolean val) {
        // A hidden line uses GONE, so it takes no space in the layout.
        mDividingLine.setVisibility(val ? View.VISIBLE : View.GONE);
    }

    public TextView getTitleView() {
        return mAmountTitle;
    }

    public void setTitle(String title) {
        mAmountTitle.setText(title);
    }

    public void setValue(String value) {
        mAmountValue.setText(value);
    }

    public void setDollar(String dollar) {
        mAmountDollar.setText(dollar);
    }
}
