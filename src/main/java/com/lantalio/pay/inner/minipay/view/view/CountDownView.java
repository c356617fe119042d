/*
 * Countdown strip that inflates a layout with an icon view and a text view and exposes both as
 * public fields and through two setters. Both constructors inflate the layout and look up the
 * children.
 */
package com.lantalio.pay.inner.minipay.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.common.IconFontView;

public class CountDownView extends RelativeLayout{
    
    public IconFontView mCountDownIcon;
    public TextView mCountDownnfo;
    
    public CountDownView(Context context) {
        super(context);
        initView();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView(){
        // Inflation must come first because the lookups search the children it attaches.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_combine_countdown_view, this, true);
        findViewById();
    }
    
    private void findViewById(){
        mCountDownIcon = (IconFontView) findViewById(R.id.pub_pay_combine_countdown_icon);
        mCountDownnfo = (TextView) findViewById(R.id.pub_pay_combine_bottom_countdown_info);
    }

    public void setText(CharSequence sequence){
        mCountDownnfo.setText(sequence);
    }
    
    /**
     * Despite the name, the id is passed to the icon view's setText instead of being set as a
     * drawable.
     */
    public void setDrawableLeft(int resId){
    	mCountDownIcon.setText(resId);
    }
    
}
