/*
 * Draws one recommended-city cell with a name, a distance line, an optional flag tag and optional
 * location and more icons, all inflated into this layout. Values from the qd_hot_city_item
 * styleable are read in the constructor and applied in onFinishInflate. setCityNameText and
 * setIsShowFlag share cityNameWidth: a long name is shrunk and, when the flag is visible, pushed
 * down 6dp. The flag padding therefore depends on the width measured by the last setCityNameText
 * call, and the grid adapter sets the name before the flag.
 */
package com.lantalio.llama.qdesign.cityList.domestic.recommend;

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

public class RecommendCityItemView extends RelativeLayout {

    private boolean flagShown = false;
    private boolean showLocation;
    private int flagStyle;
    private String cityName;
    private String flagContent;
    private int cityNameColor;
    private float cityNameSize;
    private boolean moreVisible;

    private TextView cityNameView;
    private TextView flagView;
    private TextView distanceView;
    private IconFontTextView locationIcon;
    private IconFontTextView moreIcon;

    private View rootView;
    private LinearLayout contentLayout;
    private float cityNameWidth;
    private float defaultCityNameSize;

    public RecommendCityItemView(Context context) {
        this(context, null);
    }

    public RecommendCityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendCityItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.qd_recommend_city_item, this, true);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        cityNameView = (TextView) rootView.findViewById(R.id.qd_tv_cityname);
        // The layout's own text size is kept so that short names can return to it after a reused
        // cell showed a long one.
        defaultCityNameSize = cityNameView.getTextSize();
        flagView = (TextView) rootView.findViewById(R.id.qd_tv_flag);
        distanceView = (TextView) rootView.findViewById(R.id.distance);
        locationIcon = (IconFontTextView) rootView.findViewById(R.id.qd_iv_location);
        moreIcon = (IconFontTextView) rootView.findViewById(R.id.qd_ic_more);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.qd_hot_city_item);
        showLocation = a.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        flagStyle = a.getInt(R.styleable.qd_hot_city_item_flagStyle, R.drawable.hot_recommend_city_bg);
        cityName = a.getString(R.styleable.qd_hot_city_item_cityNameText);
        flagContent = a.getString(R.styleable.qd_hot_city_item_flagText);
        cityNameColor = a.getColor(R.styleable.qd_hot_city_item_cityNameTextColor, Color.rgb(21,21,21));
        cityNameSize = a.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize, UnitUtils.dpTopx(getContext(), 14));
        moreVisible = a.getBoolean(R.styleable.qd_hot_city_item_isShowMore, false);
        contentLayout.setBackgroundResource(R.drawable.qd_shape_city_top_selector);
        // Every attribute is read before recycling, since the TypedArray can't be used afterwards.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!TextUtils.isEmpty(cityName)) {
            setCityNameText(cityName);
        }
        if (!TextUtils.isEmpty(flagContent)) {
            setFlagText(flagContent);
        }
        setFlagStyle(flagStyle);
        // The flag is made visible here even when no flagText attribute was given.
        setIsShowFlag(true);
        setIsShowLocation(showLocation);
        setSelectCityTextColor(cityNameColor);
        setIsShowMore(moreVisible);
    }

    public CharSequence getCityNameText() {
        return cityNameView.getText();
    }

    public String getFlagText() {
        // A hidden flag reads as an empty string, not as its stale text.
        return flagView.getVisibility() == View.VISIBLE ? flagView.getText().toString() : "";
    }

    public void setCityNameText(String text) {
        // Width is measured at a raw paint size of 14 pixels, so the 88 cut-off is in those units.
        // For example, a width of 90 switches to 12dp text, and a width of 60 restores the default
        // size and clears the padding.
        cityNameWidth = getTextWidth(text, 14);
        if (cityNameWidth >= 88) {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.dpTopx(getContext(), 12));
            // The extra top padding is added here only if the flag is already showing; otherwise
            // setIsShowFlag adds it later.
            if (flagView.getVisibility() == View.VISIBLE) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 6), 0 ,0);
            }
        } else {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultCityNameSize);
            cityNameView.setPadding(0, 0, 0, 0);
        }
        // A null or empty name measures 0, so the size resets to the default, but the previous
        // text stays.
        if (!TextUtils.isEmpty(text)) {
            cityNameView.setText(text);
        }
    }

    public void setDistanceText(String text) {
        // An empty distance keeps the previous text.
        if (!TextUtils.isEmpty(text)) {
            distanceView.setText(text);
        }
    }

    public float getTextWidth(String text, float textSize) {
        // A new default TextPaint is used, not the name view's paint, so only the string and the
        // size affect the width.
        TextPaint mPaint = new TextPaint();
        mPaint.setTextSize(textSize);
        return text == null ? 0 : mPaint.measureText(text);

    }

    public void setFlagStyle(int bgId) {
    }

    public void setSelectCityTextColor(int color) {
        cityNameView.setTextColor(color);
    }

    public void setIsShowFlag(boolean isShowFlag) {
        if (isShowFlag) {
            flagShown = true;
            flagView.setVisibility(View.VISIBLE);
            // Relies on cityNameWidth from the latest setCityNameText; before any name is set the
            // width is 0 and no padding is added.
            if (cityNameWidth >= 88) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 6), 0 ,0);
            }
        } else {
            flagShown = false;
            flagView.setVisibility(View.GONE);
        }
    }

    public void setIsShowLocation(boolean isShowLocation) {
        if (isShowLocation) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }
    }

    public void setFlagText(String flagText) {
        flagView.setText(flagText);
    }

    public void setIsShowMore(boolean isShowMore) {
        if (isShowMore) {
            moreIcon.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling swaps the background and greys only the location icon; the name color is left
        // as it was set.
        contentLayout.setBackgroundResource(enabled ? R.drawable.qd_shape_city_top_selector : R.drawable.qd_shape_rn_city_top_enable_selector);
        int cityTextColor = getContext().getResources().getColor(enabled ? R.color.color_212121 : R.color.color_cccccc);
        locationIcon.setTextColor(cityTextColor);
    }

}
