/*
 * A row that shows a discount title and amount: it inflates its item layout into itself on
 * construction and exposes the two text views for callers to fill.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.PayManager;

public class CashierDiscountView extends LinearLayout {

    public TextView mDiscountTitle;
    public TextView mDiscountAmount;

    public CashierDiscountView(Context context) {
        super(context);
        initView();
    }

    public CashierDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the item's views become this layout's children and the lookups
        // below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_simple_cashier_discount_item, this, true);
        findViewById();
    }

    private void findViewById() {
        mDiscountTitle = (TextView) findViewById(R.id.pub_pay_simple_cashier_discount_title);
        mDiscountAmount = (TextView) findViewById(R.id.pub_pay_simple_cashier_discount_amount);
        // The amount uses the money font from PayManager's singleton, set once at construction.
        mDiscountAmount.setTypeface(PayManager.getInstance().getMoneyFont());
    }
}
