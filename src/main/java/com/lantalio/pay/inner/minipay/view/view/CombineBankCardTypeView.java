/*
 * Compound row for a bank card type that inflates its own layout into itself and holds references
 * to the logo, name, tag group and subtitle children. Both constructors run initView, which must
 * inflate before the child lookups can find anything. Callers then fill the row through the
 * setters. The optional parts are made visible only when given non-empty input, and empty input
 * leaves them untouched.
 */
package com.lantalio.pay.inner.minipay.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class CombineBankCardTypeView extends LinearLayout {
    private SimpleDraweeView mCardTypeLogo;
    private TextView mCardTypeName;
    private BorderedTextViewGroup mCardtypeTags;
    private TextView mSubTitle;
    
    public CombineBankCardTypeView(Context context) {
        super(context);
        initView();
    }
    
    public CombineBankCardTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    /**
     * attachToRoot is true, so the inflated children become direct children of this view; the
     * lookup step after it depends on that.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_combine_bankcard_type_view, this, true);
        findViewById();
    }
    
    /**
     * This private helper shares its name with the inherited lookup, but each call inside passes
     * an id, so it resolves to View.findViewById(int).
     */
    private void findViewById(){
        mCardTypeLogo = (SimpleDraweeView) findViewById(R.id.pub_pay_combine_cardtype_icon);
        mCardTypeName = (TextView) findViewById(R.id.pub_pay_combine_cardtype_name_text);
        mCardtypeTags = (BorderedTextViewGroup) findViewById(R.id.pub_pay_combine_cardtype_tags);
        mSubTitle = (TextView) findViewById(R.id.pub_pay_combine_cardtype_subtitle);
    }
    
    /**
     * A null or empty url returns at once, so any earlier image and visibility stay as they were.
     */
    public void setLogoImage(String url){
        if(!TextUtils.isEmpty(url)){
            mCardTypeLogo.setVisibility(VISIBLE);
            mCardTypeLogo.setImageURI(url);
        }
    }
    
    public void setBankCardName(String name){
        mCardTypeName.setText(name);
    }
    
    /**
     * The single-tag variant also caps the group at one line before adding and refreshing.
     */
    public void setBankCardTags(String tag){
        if(!TextUtils.isEmpty(tag)){
            mCardtypeTags.setVisibility(VISIBLE);
            mCardtypeTags.setMaxLines(1);
            mCardtypeTags.addTip(tag);
            mCardtypeTags.refresh();
        }
    }
    
    /**
     * No line cap is set here, so whatever limit was last applied, such as 1 from the single-tag
     * setter, still holds.
     */
    public void setBankCardTags(List<String> list){
        if(!ArrayUtils.isEmpty(list)){
            mCardtypeTags.setVisibility(VISIBLE);
            mCardtypeTags.addTips(list);
            mCardtypeTags.refresh();
        }
    }
    
    /**
     * Gives callers direct access to the tag group for changes the setters do not cover.
     */
    public BorderedTextViewGroup getCardtypeTags(){
        return mCardtypeTags;
    }
    
    /**
     * An empty subtitle leaves both the text and the visibility unchanged.
     */
    public void setSubTitle(String subTitle){
        if(!TextUtils.isEmpty(subTitle)){
            mSubTitle.setVisibility(VISIBLE);
            mSubTitle.setText(subTitle);
        }
    }
}
