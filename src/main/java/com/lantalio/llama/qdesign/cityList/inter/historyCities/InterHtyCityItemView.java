/*
 * A city cell that inflates its layout into itself and offers setters for the name, the tag badge,
 * the "更多" icon, selection and enabled state. The constructor reads XML attributes into fields,
 * and onFinishInflate applies them when the view comes from XML. setCityNameText measures the name
 * and shrinks long ones, pushing the text down when the badge shows. setIsShowFlag applies its own
 * offset, so the padding depends on which of the two runs last. setSelected and setEnabled each
 * replace the content background, so the later call wins.
 */
package com.lantalio.llama.qdesign.cityList.inter.historyCities;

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

public class InterHtyCityItemView extends RelativeLayout {

    private View rootView;
    private TextView cityNameView;
    private TextView flagView;
    private IconFontTextView locationIcon;
    private IconFontTextView moreIcon;
    private LinearLayout contentLayout;

    private boolean showFlag;
    private boolean showLocation;
    private boolean showMore;
    private int flagStyle;
    private String cityName;
    private String flagText;
    private int cityNameColor;
    private float cityNameTextSize;
    private float textWidth;

    private boolean flagShown = false;


    public InterHtyCityItemView(Context context) {
        this(context, null);
    }

    public InterHtyCityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterHtyCityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root with attach true adds the inflated layout as a child, so rootView
        // is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.qd_inter_city_item, this, true);
        cityNameView = (TextView) rootView.findViewById(R.id.qd_common_tv_cityname);
        flagView = (TextView) rootView.findViewById(R.id.qd_tv_flag);
        locationIcon = (IconFontTextView) rootView.findViewById(R.id.qd_iv_location);
        moreIcon = (IconFontTextView) rootView.findViewById(R.id.qd_ic_more);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.qd_hot_city_item);
        showFlag = typeArray.getBoolean(R.styleable.qd_hot_city_item_isShowFlag, false);
        showLocation = typeArray.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        flagStyle = typeArray.getResourceId(R.styleable.qd_hot_city_item_flagStyle, R.drawable.qd_shape_round_city_flag_net);
        cityName = typeArray.getString(R.styleable.qd_hot_city_item_cityNameText);
        flagText = typeArray.getString(R.styleable.qd_hot_city_item_flagText);
        cityNameColor = typeArray.getColor(R.styleable.qd_hot_city_item_cityNameTextColor, Color.rgb(21, 21, 21));
        cityNameTextSize = typeArray.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize, UnitUtils.dpTopx(getContext(), 14));
        showMore = typeArray.getBoolean(R.styleable.qd_hot_city_item_isShowMore, false);
        contentLayout.setBackgroundResource(R.drawable.qd_shape_city_top_selector);

        typeArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Name and tag text are applied only when the attributes were given, so missing attributes
        // leave the layout's own text.
        if (!TextUtils.isEmpty(cityName)) {
            setCityNameText(cityName);
        }
        if (!TextUtils.isEmpty(flagText)) {
            setFlagText(flagText);
        }
        setFlagStyle(flagStyle);
        setIsShowFlag(showFlag);
        setSelectCityTextColor(cityNameColor);
        setIsShowMore(showMore);
    }

    /**
     * 获取城市名称
     */
    public CharSequence getCityNameText() {
        return cityNameView.getText();
    }

    /**
     * 获取标签文字，标签不可见时返回空串
     */
    public String getFlagText() {
        // Both INVISIBLE and GONE count as hidden here.
        if (flagView.getVisibility() == VISIBLE) {
            return flagView.getText().toString();
        }

        return "";
    }

    /**
     * 设置城市名称，名称过长时缩小字号
     *
     * @param text 城市名称
     */
    public void setCityNameText(String text) {
        // Width is measured with a paint of size 14 in pixels, independent of screen density; a
        // name measuring 90, for example, reaches the 88 threshold and is drawn at 12dp.
        textWidth = getTextWidth(text, 14);
        if (textWidth >= 88f) {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.dpTopx(getContext(), 12));
            if (flagView.getVisibility() == VISIBLE) {
                // The 16dp top offset applies only when the badge is already visible; otherwise
                // the previous padding stays.
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 16), 0, 0);
            }
        } else {
            // Short names go back to the configured size with no padding, undoing any earlier
            // shrink on a recycled view.
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cityNameTextSize);
            cityNameView.setPadding(0, 0, 0, 0);
        }
        // An empty name still resets size and padding above but keeps the previous text.
        if (!TextUtils.isEmpty(text)) {
            cityNameView.setText(text);
        }


    }

    /**
     * Returns the pixel width of the text at the given pixel size, using a fresh default paint for
     * each call.
     */
    public float getTextWidth(String text, float textSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * 设置城市名称字体颜色
     *
     * @param color 颜色值
     */
    public void setSelectCityTextColor(int color) {
        cityNameView.setTextColor(color);
    }



    /**
     * 是否显示标签文字
     *
     * @param isShow 是否显示
     */
    public void setIsShowFlag(boolean isShow) {
        if (isShow) {
            flagShown = true;
            flagView.setVisibility(VISIBLE);
            // Uses the width from the last setCityNameText; before any name is set it is 0, so no
            // offset is applied.
            if (textWidth >= 88f) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 10), 0, 0);
            }
        } else {
            flagShown = false;
            // Hiding the badge does not reset the name's padding.
            flagView.setVisibility(GONE);
        }
    }

    /**
     * 设置标签背景样式
     *
     * @param style 背景资源
     */
    public void setFlagStyle(int style) {
        flagView.setBackgroundResource(style);
    }

    /**
     * 设置标签文字
     *
     * @param text 标签文字
     */
    public void setFlagText(String text) {
        flagView.setText(text);
    }

    /**
     * 是否显示更多图标
     *
     * @param isShow 是否显示
     */
    public void setIsShowMore(boolean isShow) {
        if (isShow) {
            moreIcon.setVisibility(VISIBLE);
        } else {
            moreIcon.setVisibility(GONE);
        }
    }


    @Override
    public void setSelected(boolean selected) {
        // Selection swaps the content background and name color, overriding any color set by
        // setSelectCityTextColor or from attributes.
        contentLayout.setBackgroundResource(selected ? R.drawable.qd_shape_round_city_top_pressed : R.drawable.qd_shape_rn_city_top);
        int id = selected ? R.color.color_00cad8 : R.color.color_333333;
        cityNameView.setTextColor(getContext().getResources().getColor(id));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the location icon's color follows the enabled state; the name keeps its color.
        contentLayout.setBackgroundResource(enabled ? R.drawable.qd_shape_city_top_selector : R.drawable.qd_shape_rn_city_top_enable_selector);
        int id = enabled ? R.color.color_212121 : R.color.color_cccccc;
        locationIcon.setTextColor(getContext().getResources().getColor(id));
    }
}
