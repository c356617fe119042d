/*
 * A recommended-city grid cell showing a city name, a flag label, a distance text, a location icon
 * and a more icon. The three-argument constructor inflates the cell, records the name view's
 * default text size and top padding, and reads styled attributes into fields. onFinishInflate,
 * which the framework calls after XML inflation, then applies those fields through the public
 * setters. setCityNameText and setIsShowFlag share cityNameTextWidth to decide whether a long name
 * gets a smaller size and extra top padding. setEnabled swaps the background and the location icon
 * colour.
 */
package com.lantalio.llama.qdesign.cityList.inter.recommend;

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

public class InterRecdCityItemView extends RelativeLayout {

    private View rootView;
    private LinearLayout contentLayout;
    private boolean flagShown = false;
    private TextView cityNameView;
    private TextView flagView;
    private TextView distanceView;
    private IconFontTextView locationIcon, moreIcon;
    /**
     * Width of the last name set, measured by getTextWidth at paint size 14; it stays 0 until a
     * name is set.
     */
    private float cityNameTextWidth;
    /**
     * Captured before any setter runs, so a short name can restore the layout's original size and
     * padding after a long name has shrunk them.
     */
    private float defaultCityNameTextSize;
    private int defaultCityNamePaddingTop;

    private boolean showLocation;
    private String cityName;
    private String flagText;
    private int flagStyle;
    private int cityNameColor;
    private float cityNameTextSize;
    private boolean showMore;

    public InterRecdCityItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rootView = LayoutInflater.from(context).inflate(R.layout.qd_recommend_city_item, this, true);
        contentLayout = rootView.findViewById(R.id.content);
        cityNameView = rootView.findViewById(R.id.qd_tv_cityname);
        defaultCityNameTextSize = cityNameView.getTextSize();
        defaultCityNamePaddingTop = cityNameView.getPaddingTop();
        flagView = rootView.findViewById(R.id.qd_tv_flag);
        distanceView = rootView.findViewById(R.id.distance);
        locationIcon = rootView.findViewById(R.id.qd_iv_location);
        moreIcon = rootView.findViewById(R.id.qd_ic_more);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.qd_hot_city_item);
        showLocation = a.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        // Falls back to the given drawable when the attribute is missing; the value is later
        // passed to setFlagStyle.
        flagStyle = a.getResourceId(R.styleable.qd_hot_city_item_flagStyle, R.drawable.hot_recommend_city_bg);
        cityName = a.getString(R.styleable.qd_hot_city_item_cityNameText);
        flagText = a.getString(R.styleable.qd_hot_city_item_flagText);
        cityNameColor = a.getColor(R.styleable.qd_hot_city_item_cityNameTextColor, Color.rgb(0x15, 0x15, 0x15));
        cityNameTextSize = a.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize, UnitUtils.dpTopx(getContext(), 14.0f));
        showMore = a.getBoolean(R.styleable.qd_hot_city_item_isShowMore, false);
        contentLayout.setBackgroundResource(R.drawable.qd_shape_city_top_selector);
        // The TypedArray must be recycled once every attribute has been read, and must not be read
        // afterwards.
        a.recycle();
    }

    public InterRecdCityItemView(Context context) {
        // Chains through the two-argument form to the three-argument constructor, which does all
        // inflation and attribute reading.
        this(context, null);
    }

    public InterRecdCityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!TextUtils.isEmpty(cityName)) {
            setCityNameText(cityName);
        }
        if (!TextUtils.isEmpty(flagText)) {
            setFlagText(flagText);
        }
        setFlagStyle(flagStyle);
        // The flag is always made visible here, whatever the attributes say; callers hide it
        // afterwards with setIsShowFlag(false).
        setIsShowFlag(true);
        setIsShowLocation(showLocation);
        setSelectCityTextColor(cityNameColor);
        setIsShowMore(showMore);
    }

    public CharSequence getCityNameText() {
        return cityNameView.getText();
    }

    public String getFlagText() {
        // A hidden flag reports an empty string even if text was set on it earlier.
        return flagView.getVisibility() == VISIBLE ? flagView.getText().toString() : "";
    }

    /**
     * 设置城市名
     */
    public void setCityNameText(String cityNameText) {
        // A null or empty name is ignored, leaving the previous name, size and padding in place.
        if (TextUtils.isEmpty(cityNameText)) {
            return;
        }
        // Example: a name measuring 90 at paint size 14 passes the 88 threshold, so it is drawn at
        // 12dp. A name measuring 60 goes back to the default size and top padding.
        cityNameTextWidth = getTextWidth(cityNameText, 14);
        if (cityNameTextWidth >= 88.0f) {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.dpTopx(getContext(), 12.0f));
            if (flagView.getVisibility() == VISIBLE) {
                // The 6dp top padding is added only if the flag is already visible, and it zeroes
                // left, right and bottom padding. setIsShowFlag adds the same padding if the flag
                // appears later.
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 6.0f), 0, 0);
            }
        } else {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultCityNameTextSize);
            cityNameView.setPadding(cityNameView.getPaddingLeft(), defaultCityNamePaddingTop,
                    cityNameView.getPaddingRight(), cityNameView.getPaddingBottom());
        }
        cityNameView.setText(cityNameText);
    }


    /**
     * 设置距离
     */
    public void setDistanceText(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            distanceView.setText(desc);
        }
    }

    public float getTextWidth(String text, float defaultSize) {
        // Uses a new paint with only the size set, so the width comes from the default typeface
        // rather than the name view's own paint, and the size is in pixels.
        TextPaint paint = new TextPaint();
        paint.setTextSize(defaultSize);
        return paint.measureText(text);
    }

    /**
     * 设置城市文字颜色
     */
    public void setSelectCityTextColor(int cityNameColor) {
        cityNameView.setTextColor(cityNameColor);
    }

    /**
     * 设置是否显示标签
     */
    public void setIsShowFlag(boolean isShow) {
        if (isShow) {
            flagShown = true;
            flagView.setVisibility(VISIBLE);
            // Relies on cityNameTextWidth from an earlier setCityNameText call. Hiding the flag
            // does not remove padding that was already added.
            if (cityNameTextWidth >= 88.0f) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 6.0f), 0, 0);
            }
        } else {
            flagShown = false;
            flagView.setVisibility(GONE);
        }
    }

    /**
     * 设置是否显示定位
     */
    public void setIsShowLocation(boolean isShow) {
        if (isShow) {
            locationIcon.setVisibility(VISIBLE);
        } else {
            locationIcon.setVisibility(GONE);
        }
    }

    public void setFlagStyle(int flagStyle) {

    }

    /**
     * 设置标签文字
     */
    public void setFlagText(String flagText) {
        flagView.setText(flagText);
    }

    /**
     * 设置more显示
     */
    public void setIsShowMore(boolean isShow) {
        if (isShow) {
            moreIcon.setVisibility(VISIBLE);
        } else {
            moreIcon.setVisibility(GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled cell gets the alternate background and a grey location icon. The city name
        // colour is left unchanged.
        int res = enabled ? R.drawable.qd_shape_city_top_selector : R.drawable.qd_shape_rn_city_top_enable_selector;
        contentLayout.setBackgroundResource(res);
        int textColorId = enabled ? R.color.color_212121 : R.color.color_cccccc;
        int textColor = getContext().getResources().getColor(textColorId);
        locationIcon.setTextColor(textColor);
    }
}
