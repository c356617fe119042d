/*
 * Shows a single text item from an inflated layout; both constructors inflate it and look up the
 * text view before setData writes content into it.
 */
package com.lantalio.pay.inner.minipay.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;

public class HomeHeadAdView extends LinearLayout {

    private TextView txtAd;

    public HomeHeadAdView(Context context) {
        super(context);
        init();
    }
    
    public HomeHeadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_head_ad, this, true);
        initViewById();
    }
    
    private void initViewById(){
        txtAd = (TextView) findViewById(R.id.pub_pay_tv_ad_content);
    }
    
    /**
     * Content is set as given, including null or empty, with no visibility change.
     */
    public void setData(String content){
        txtAd.setText(content);
    }

}
