/*
 * A grid cell that inflates the multi-city item layout into itself and exposes setters for its
 * label, background image, flag badge and more icon. Each setter works only on the child views
 * cached in the constructor, so it can be called as soon as the view is built. An empty flag hides
 * the badge container, and an empty label leaves the existing text. An empty image address loads
 * one of two local drawables instead.
 */
package com.lantalio.llama.qdesign.cityList.inter.hotCountries;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.views.IconFontTextView;
import com.lantalio.llama.qdesign.cityList.views.QDImageDraweeView;

public class HotCountriesItemView extends RelativeLayout{

    private View contentView;
    private QDImageDraweeView bgImageView;
    private TextView labelView;

    private TextView flagTextView;
    private LinearLayout flagContainer;
    private IconFontTextView moreIconView;

    public HotCountriesItemView(Context context) {
        this(context, null);
    }

    public HotCountriesItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passing this as root with attachToRoot true attaches the layout to this view, so the lookups
     * below search its new children.
     */
    public HotCountriesItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_multi_city_item, this, true);

        bgImageView = (QDImageDraweeView) contentView.findViewById(R.id.qd_muti_price_pk_iv);
        labelView = (TextView) contentView.findViewById(R.id.qd_muti_price_title);

        flagTextView = (TextView) contentView.findViewById(R.id.qd_tv_muti_hot);
        flagContainer = (LinearLayout) contentView.findViewById(R.id.qd_hot_container);
        moreIconView = (IconFontTextView) contentView.findViewById(R.id.qd_ic_more);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * A non-empty flag shows its container with the text; null or empty sets the container to
     * GONE, so it takes no space.
     */
    public void setFlagText(String flag){
        if(!TextUtils.isEmpty(flag)) {
            flagContainer.setVisibility(View.VISIBLE);
            flagTextView.setText(flag);
        }else {
            flagContainer.setVisibility(View.GONE);
        }
    }

    /**
     *
     * 设置是否显示跳转更多图标
     */
    public void setIsShowMore(boolean isMoreImg){
        // VISIBLE and GONE are inherited View constants; GONE removes the icon from layout rather
        // than just hiding it.
        if(isMoreImg){
            moreIconView.setVisibility(VISIBLE);
        }else{
            moreIconView.setVisibility(GONE);
        }
    }

    /**
     * 加载背景图，无图片地址时使用默认背景图
     */
    public void showBgImage(String imageurl, boolean isMoreImg){
        // A non-empty address goes to the image view as a Uri. Otherwise the more cell gets the
        // more drawable and any other cell gets the default land background.
        if(!TextUtils.isEmpty(imageurl)) {
            imageLoadByUrl(imageurl, bgImageView);
        }else {
            if (isMoreImg) {
                bgImageView.setLocalImageResource(R.drawable.city_multi_more);
            }else {
                bgImageView.setLocalImageResource(R.drawable.city_muti_land_bg);
            }
        }
    }

    public void showLabelName(String labelName){
        // Null or empty names are ignored, so the text already in the label stays.
        if(!TextUtils.isEmpty(labelName)){
            labelView.setText(labelName);
        }
    }

    /**
     * Does nothing unless the target is a QDImageDraweeView and the address is non-empty; the
     * string is then parsed to a Uri and set on that view.
     */
    public static void imageLoadByUrl(String imageUrl, ImageView bkImageView){
        if (bkImageView instanceof QDImageDraweeView){
            if (TextUtils.isEmpty(imageUrl)){
                return;
            }
            ((QDImageDraweeView)bkImageView).setImageURI(Uri.parse(imageUrl));
        }
    }
}
