/*
 * Draws one hot-city cell: a city name, an optional tag badge, and "more" and location icons,
 * inside a background layout that reflects the selected and enabled states. The constructor reads
 * defaults from the qd_hot_city_item styleable attributes, and onFinishInflate applies them.
 * Android calls onFinishInflate only for views inflated from XML, so views created in code depend
 * on the setters instead. setCityNameText and setIsShowFlag both change the name's top padding
 * based on its measured width, so the result depends on the order of those calls.
 */
package com.lantalio.llama.qdesign.cityList.inter.hotCities;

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

/**
 *
 * 热门城市子item 布局 支持选中态、不可点、更多icon和定位icon
 *
 */
public class InterHotCityItemView extends RelativeLayout {

    private boolean isShowFlag;//是否显示flag
    private int flagStyle;
    private TextView flagView;
    private boolean flagShown = false;
    private boolean isShowLocation;//是否显示地点icon
    private boolean isShowMore;//是否显示更多icon
    private String cityNameText;

    private TextView cityNameView;
    private String flagText;
    private int cityNameTextColor;
    private float cityNameTextSize;
    /**
     * Width of the last measured name, kept so that setIsShowFlag can add padding for long names.
     */
    private float textWidth;
    private View contentView;
    private IconFontTextView locationIcon;
    private IconFontTextView moreIcon;
    private LinearLayout contentLayout;

    /**
     * All constructors end here. With null attrs, as in the one-argument path the adapter uses,
     * every attribute takes its default. flagStyle is read as a drawable resource id, and it is
     * later passed to setBackgroundResource.
     */
    public InterHotCityItemView(Context context,AttributeSet attrs,int style){
        super(context,attrs,style);
        // The layout is attached to this view, so the lookups below find its children.
        contentView = LayoutInflater.from(context).inflate(R.layout.qd_inter_city_item, this, true);
        cityNameView = (TextView) contentView.findViewById(R.id.qd_common_tv_cityname);
        flagView = (TextView) contentView.findViewById(R.id.qd_tv_flag);
        locationIcon = (IconFontTextView) contentView.findViewById(R.id.qd_iv_location);
        moreIcon = (IconFontTextView) contentView.findViewById(R.id.qd_ic_more);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.qd_hot_city_item);
        isShowFlag = typedArray.getBoolean(R.styleable.qd_hot_city_item_isShowFlag, false);
        isShowLocation = typedArray.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        flagStyle = typedArray.getResourceId(R.styleable.qd_hot_city_item_flagStyle, R.drawable.qd_shape_round_city_flag_net);
        cityNameText = typedArray.getString(R.styleable.qd_hot_city_item_cityNameText);
        flagText = typedArray.getString(R.styleable.qd_hot_city_item_flagText);
        cityNameTextColor = typedArray.getColor(R.styleable.qd_hot_city_item_cityNameTextColor, Color.rgb(21,21,21));
        // The default size is converted to pixels here, because setCityNameText applies it with
        // COMPLEX_UNIT_PX.
        cityNameTextSize = typedArray.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize, UnitUtils.dpTopx(getContext() , 14));
        isShowMore = typedArray.getBoolean(R.styleable.qd_hot_city_item_isShowMore , false);
        contentLayout.setBackgroundResource(R.drawable.qd_shape_city_top_selector);
        // Recycled once all attributes are read; the array must not be used after this.
        typedArray.recycle();
    }

    public InterHotCityItemView(Context context) {
        this(context, null);
    }

    public InterHotCityItemView(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!TextUtils.isEmpty(cityNameText)) {
            setCityNameText(cityNameText);
        }
        if (!TextUtils.isEmpty(flagText)) {
            setFlagText(flagText);
        }

        setFlagStyle(flagStyle);
        setIsShowFlag(isShowFlag);

        setSelectCityTextColor(cityNameTextColor);
        setIsShowMore(isShowMore);
    }


    public CharSequence getCityNameText() {
        return cityNameView.getText();
    }

    public String getFlagText() {
        String flagtext = "";
        // A hidden flag reports empty text even if text was set on it.
        if (flagView.getVisibility() == VISIBLE) {
            flagtext = flagView.getText().toString();
        }
        return flagtext;
    }

    public void setCityNameText(String text) {
        // getTextWidth treats textSize as raw pixels, so 14 here is 14 px at every screen density.
        textWidth = getTextWidth(text, 14);
        // Names at least 88 wide drop to 12dp. The 16dp top padding is added only if the flag is
        // already visible at this point.
        if (textWidth >= 88) {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.dpTopx(getContext() , 12));
            if (flagView.getVisibility() == VISIBLE) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext() , 16), 0, 0);
            }
        } else {
            // Short names return to the configured size and lose any earlier padding.
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cityNameTextSize);
            cityNameView.setPadding(0, 0, 0, 0);
        }
        // An empty name keeps the previous text, although the size and padding above are still
        // updated.
        if (!TextUtils.isEmpty(text)) {
            cityNameView.setText(text);
        }
    }

    public float getTextWidth(String text, float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);

        return textPaint.measureText(text);
    }

    public void setSelectCityTextColor(int cityNameTextColor) {
        cityNameView.setTextColor(cityNameTextColor);
    }

    public void setIsShowFlag(boolean isShowFlag) {
        if (isShowFlag) {
            flagShown = true;
            flagView.setVisibility(View.VISIBLE);
            // Uses the width from the most recent setCityNameText call to add 10dp top padding for
            // long names. Hiding the flag leaves the padding as it is.
            if (textWidth >= 88) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext() , 10), 0, 0);
            }
        } else {
            flagShown = false;
            flagView.setVisibility(View.GONE);
        }
    }

    public void setFlagStyle(int drawable) {
        flagView.setBackgroundResource(drawable);
    }

    public void setFlagText(String text) {
        flagView.setText(text);
    }

    public void setIsShowMore(boolean isShowMore) {
        if (isShowMore) {
            moreIcon.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Sets the background and name color directly from the flag, overriding any color set
        // through setSelectCityTextColor.
        contentLayout.setBackgroundResource(selected ? R.drawable.qd_shape_round_city_top_pressed : R.drawable.qd_shape_rn_city_top);
        int color = getContext().getResources().getColor(selected ? R.color.color_00cad8 : R.color.color_333333);
        cityNameView.setTextColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled state recolors the location icon, not the city name.
        contentLayout.setBackgroundResource(enabled ? R.drawable.qd_shape_city_top_selector : R.drawable.qd_shape_rn_city_top_enable_selector);
        int color = getContext().getResources().getColor(enabled ? R.color.color_212121 : R.color.color_cccccc);
        locationIcon.setTextColor(color);
    }
}
