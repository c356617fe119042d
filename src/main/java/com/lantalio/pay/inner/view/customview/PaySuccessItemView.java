/*
 * Shows a title and value row inflated from the success item layout, with the value in
 * PayManager's money font; setData fills both texts and setTextColor recolors them together.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.PayManager;

public class PaySuccessItemView extends FrameLayout {

    private TextView mItemTitle;
    private TextView mItemValue;

    public PaySuccessItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public PaySuccessItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_success_item,
                this, true);
        initViewById();
    }

    private void initViewById() {
        mItemTitle = findViewById(R.id.pub_pay_success_item_title);
        mItemValue = findViewById(R.id.pub_pay_success_item_value);
        mItemValue.setTypeface(PayManager.getInstance().getMoneyFont());
    }

    public void setData(String title, String value) {
        mItemTitle.setText(title);
        mItemValue.setText(value);
    }

    public void setTextColor(int color){
        // The argument is a color resource id that is resolved here to a color value, not a color
        // int itself; the same color goes to both texts.
        int textColor=getResources().getColor(color);
        mItemTitle.setTextColor(textColor);
        mItemValue.setTextColor(textColor);
    }
}
