/*
 * One cell of the hot-city grid: a RelativeLayout that inflates qd_inter_city_item into itself and
 * drives a city name, a badge, a location icon and a more icon. The constructor reads the
 * qd_hot_city_item attributes, and onFinishInflate applies them. After that, callers set the name,
 * badge and state through setters. setCityNameText and setIsShowFlag share the last measured width
 * in textWidth, so the size and top padding of a long name depend on badge visibility and on the
 * order in which these two methods are called.
 */
package com.lantalio.llama.qdesign.cityList.inter.interTabHotCities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.views.IconFontTextView;
import com.lantalio.llama.qdesign.utils.UnitUtils;

public class InterHotTabItemView extends RelativeLayout {

    private View contentView;
    private TextView flagView, cityNameView;
    private IconFontTextView locationIcon, moreIcon;
    private LinearLayout contentLayout;

    /**
     * Width of the last name measured in setCityNameText; setIsShowFlag reads it to choose the
     * padding.
     */
    private float textWidth;
    private boolean flagShown = false;

    public InterHotTabItemView(Context context) {
        this(context, null);
    }

    public InterHotTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterHotTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root with attach true returns this view itself, so the lookups below
        // search its own children.
        contentView = LayoutInflater.from(context).inflate(R.layout.qd_inter_city_item, this, true);
        cityNameView = (TextView) contentView.findViewById(R.id.qd_common_tv_cityname);
        flagView = (TextView) contentView.findViewById(R.id.qd_tv_flag);
        locationIcon = (IconFontTextView) contentView.findViewById(R.id.qd_iv_location);
        moreIcon = (IconFontTextView) contentView.findViewById(R.id.qd_ic_more);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content);
        // 热门城市 Card 的 布局
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.qd_hot_city_item);
        // These values are only stored here; onFinishInflate pushes them into the child views.
        isShowFlag = ta.getBoolean(R.styleable.qd_hot_city_item_isShowFlag, false);
        isShowLocation = ta.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        // Read as a drawable resource id, used in setFlagStyle.
        flagStyle = ta.getResourceId(R.styleable.qd_hot_city_item_flagStyle, R.drawable.qd_shape_round_city_flag_net);
        cityNameText = ta.getString(R.styleable.qd_hot_city_item_cityNameText);
        flagText = ta.getString(R.styleable.qd_hot_city_item_flagText);
        cityNameTextColor = ta.getColor(R.styleable.qd_hot_city_item_cityNameTextColor, Color.rgb(21, 21, 21));
        // Read as a plain float in pixels; the default is 14dp converted to pixels.
        // setCityNameText restores this size for short names.
        cityNameTextSize = ta.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize, UnitUtils.dpTopx(getContext(),14));
        isShowMore = ta.getBoolean(R.styleable.qd_hot_city_item_isShowMore, false);


        // Default selector background; setSelected and setEnabled later replace it.
        contentLayout.setBackgroundResource(R.drawable.qd_shape_city_top_selector);

        ta.recycle();
    }

    private boolean isShowFlag;
    private boolean isShowLocation;
    private int flagStyle;
    private String cityNameText;
    private String flagText;
    private int cityNameTextColor;
    private float cityNameTextSize;
    private boolean isShowMore;

    /**
     * Android calls this after inflating the item from XML. It applies the attributes read in the
     * constructor, with the name size in pixels.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cityNameTextSize);
        if (!TextUtils.isEmpty(cityNameText)) {
            setCityNameText(cityNameText);
        }
        if (!TextUtils.isEmpty(flagText)) {
            setFlagText(flagText);
        }
        setFlagStyle(flagStyle);
        setIsShowFlag(isShowFlag);
        locationIcon.setVisibility(isShowLocation ? VISIBLE : GONE);
        setSelectCityTextColor(cityNameTextColor);
        setIsShowMore(isShowMore);
    }

    public CharSequence getCityNameText() {
        return cityNameView.getText();
    }

    public String getFlagText() {
        String text = "";
        // Returns an empty string while the badge is not visible, whatever text the badge holds.
        if (flagView.getVisibility() == View.VISIBLE) {
            text = flagView.getText().toString();
        }
        return text;
    }

    public void setCityNameText(String cityNameText) {
        // Measured with a fresh paint at size 14 in raw pixels, not dp, so the 88 threshold is in
        // pixels too. A name at or over it drops to 12dp, and it gets 16dp of top padding only if
        // the badge is already visible.
        textWidth = getTextWidth(cityNameText, 14);
        if (textWidth  >= 88) {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.dpTopx(getContext(),12));
            if (flagView.getVisibility() == View.VISIBLE) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(),16), 0, 0);
            }
        } else {
            // Short names go back to the configured size and lose any padding left from an earlier
            // long name on a recycled view.
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cityNameTextSize);
            cityNameView.setPadding(0, 0, 0, 0);
        }
        cityNameView.setText(cityNameText);
    }

    public float getTextWidth(String str,float size)
    {
        TextPaint paint = new TextPaint();
        paint.setTextSize(size);
        return paint.measureText(str);
    }

    public void setSelectCityTextColor(int textColor) {
        cityNameView.setTextColor(textColor);
    }

    public void setIsShowFlag(boolean isShowFlag) {
        if (isShowFlag) {
            flagShown = true;
            flagView.setVisibility(VISIBLE);
            // For a long name, showing the badge sets 10dp of top padding, replacing the 16dp from
            // setCityNameText. Hiding the badge leaves the padding as it is.
            if (textWidth  >= 88) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(),10), 0, 0);
            }
        } else {
            flagShown = false;
            flagView.setVisibility(GONE);
        }

    }


    public void setFlagStyle(int flagStyle) {
        flagView.setBackgroundResource(flagStyle);
    }

    public void setFlagText(String flagText) {
        flagView.setText(flagText);
    }

    public void setIsShowMore(boolean isS) {
        if (isS) {
            moreIcon.setVisibility(VISIBLE);
        } else {
            moreIcon.setVisibility(GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is shown only by swapping the background and the name colour.
        // super.setSelected is not called, so this does not change isSelected().
        contentLayout.setBackgroundResource(selected ? R.drawable.qd_shape_round_city_top_pressed : R.drawable.qd_shape_rn_city_top);
        int textColor = getContext().getResources().getColor(selected ? R.color.color_00cad8 : R.color.color_333333);
        cityNameView.setTextColor(textColor);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Updates the View's enabled state, then switches the background selector. Only the
        // location icon is recoloured; the city name keeps its colour.
        super.setEnabled(enable);

        contentLayout.setBackgroundResource(enable ? R.drawable.qd_shape_city_top_selector : R.drawable.qd_shape_rn_city_top_enable_selector);
        int textColor = getContext().getResources().getColor(enable ? R.color.color_212121 : R.color.color_cccccc);
        locationIcon.setTextColor(textColor);
    }
}
