/*
 * Draws one city cell: a name, an optional corner flag, a location icon and a "more" icon inside a
 * content layout whose background shows selected and enabled states. The constructor inflates the
 * layout and reads styled attributes into fields. onFinishInflate pushes those fields into the
 * child views, but it runs only when the cell itself is inflated from XML, so a cell built in code
 * keeps the layout's defaults until its setters are called. setCityNameText shrinks long names and
 * stores the measured width in textWidth, which setIsShowFlag later uses to shift the name down.
 */
package com.lantalio.llama.qdesign.cityList.inter.InterCities;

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

public class InterCityItemView extends RelativeLayout {
    private View rootView;
    private TextView cityNameView, flagView;
    private IconFontTextView locationIcon, moreIcon;
    private boolean showFlag, showLocation, flagShown = false, showMore;
    private int flagStyle,cityNameColor;
    private float textWidth,cityNameSize;
    private String cityName, flagLabel;
    private LinearLayout contentLayout;

    public InterCityItemView(Context context) {
        this(context, null);
    }

    public InterCityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute defaults are: flag, location and more hidden, the network flag background, name
     * colour rgb(21,21,21), and a size of 14dp converted to pixels. The TypedArray is recycled
     * only after every read.
     */
    public InterCityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(R.layout.qd_inter_city_item, this, true);
        cityNameView = (TextView) rootView.findViewById(R.id.qd_common_tv_cityname);
        flagView = (TextView) rootView.findViewById(R.id.qd_tv_flag);
        locationIcon = (IconFontTextView) rootView.findViewById(R.id.qd_iv_location);
        moreIcon = (IconFontTextView) rootView.findViewById(R.id.qd_ic_more);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qd_hot_city_item);
        showFlag = typedArray.getBoolean(R.styleable.qd_hot_city_item_isShowFlag, false);
        showLocation = typedArray.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        flagStyle = typedArray.getResourceId(R.styleable.qd_hot_city_item_flagStyle, R.drawable.qd_shape_round_city_flag_net);
        cityName = typedArray.getString(R.styleable.qd_hot_city_item_cityNameText);
        flagLabel = typedArray.getString(R.styleable.qd_hot_city_item_flagText);
        cityNameColor = typedArray.getColor(R.styleable.qd_hot_city_item_cityNameTextColor, Color.rgb(21, 21, 21));
        cityNameSize = typedArray.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize, UnitUtils.dpTopx(getContext(), 14));
        showMore = typedArray.getBoolean(R.styleable.qd_hot_city_item_isShowMore, false);
        // Starts from the default top selector background; setSelected and setEnabled replace it
        // later.
        contentLayout.setBackgroundResource(R.drawable.qd_shape_city_top_selector);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!TextUtils.isEmpty(cityName)) {
            setCityNameText(cityName);
        }
        if (!TextUtils.isEmpty(flagLabel)) {
            setFlagText(flagLabel);
        }
        setFlagStyle(flagStyle);
        setIsShowFlag(showFlag);
        setSelectCityTextColor(cityNameColor);
        setIsShowMore(showMore);
    }

    public CharSequence getCityNameText() {
        return cityNameView.getText();
    }

    public String getFlagText() {
        // A hidden flag reads as an empty string even when flagView still holds text.
        return flagView.getVisibility() == VISIBLE ? flagView.getText().toString() : "";
    }

    public void setCityNameText(String cityName) {
        // Width is measured at size 14 before the empty check. A width of 88 or more drops the
        // name to 12dp. The 16dp top padding is added only if the flag is already visible now, so
        // the call order with setIsShowFlag decides which padding ends up applied.
        textWidth = getTextWidth(cityName, 14);
        if (textWidth >= 88f) {
            //字体大小
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,UnitUtils.dpTopx(getContext(), 12));
            if (flagView.getVisibility() == VISIBLE) {
                //设置内边距
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 16), 0, 0);
            }
        }
        if (!TextUtils.isEmpty(cityName)) {
            cityNameView.setText(cityName);
        }
    }

    /**
     * 返回指定 text在指定字体大小的情况下的宽度
     */
    public float getTextWidth(String text, float textSize) {
        // setTextSize takes pixels and this paint has default typeface settings, so the result is
        // a raw pixel width at that size, not the width the TextView will render.
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * 设置标题字体颜色
     *
     * @param colorId
     */
    public void setSelectCityTextColor(int colorId) {
        cityNameView.setTextColor(colorId);
    }

    /**
     * 右上角标签是否显示
     *
     * @param isShowFlag
     */
    public void setIsShowFlag(boolean isShowFlag) {
        // With a long name (textWidth ≥ 88) showing the flag sets the top padding to 10dp,
        // replacing any 16dp set earlier. Hiding the flag leaves the padding unchanged.
        if (isShowFlag) {
            flagShown = true;
            flagView.setVisibility(VISIBLE);
            if (textWidth >= 88f) {
                //显示了flagView时，标题向下移动一点
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 10), 0, 0);
            }
        } else {
            flagShown = false;
            flagView.setVisibility(GONE);
        }
    }

    /**
     * 标签样式
     *
     * @param colorId
     */
    public void setFlagStyle(int colorId) {
        // The value is applied with setBackgroundResource, so it must be a drawable resource id
        // such as R.drawable.qd_shape_round_city_flag_net.
        flagView.setBackgroundResource(colorId);
    }

    /**
     * 标签正文
     *
     * @param flagText
     */
    public void setFlagText(String flagText) {
        flagView.setText(flagText);
    }

    public void setIsShowMore(boolean showMore) {
        if (showMore) {
            moreIcon.setVisibility(VISIBLE);
        } else {
            moreIcon.setVisibility(GONE);
        }
    }

    @Override public void setSelected(boolean selected) {
        // Sets only the background and name colour: the pressed shape with color_00cad8 when
        // selected, the plain shape with color_333333 otherwise. super is not called, so View's
        // own selected state stays as it was.
        int resource = selected ? R.drawable.qd_shape_round_city_top_pressed :
                R.drawable.qd_shape_rn_city_top;
        contentLayout.setBackgroundResource(resource);
        int cityColor = getContext().getResources().getColor(selected ? R.color.color_00cad8 : R.color.color_333333);
        cityNameView.setTextColor(cityColor);
    }

    @Override public void setEnabled(boolean enabled) {
        // Besides the base enabled state, swaps the background selector and tints only the
        // location icon: color_212121 when enabled, color_cccccc when disabled.
        super.setEnabled(enabled);
        int bgRes = enabled ? R.drawable.qd_shape_city_top_selector : R.drawable
                .qd_shape_rn_city_top_enable_selector;
        contentLayout.setBackgroundResource(bgRes);
        int iconColor = getContext().getResources().getColor(enabled ? R.color.color_212121 : R
                .color.color_cccccc);
        locationIcon.setTextColor(iconColor);
    }
}
