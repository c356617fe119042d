/*
 * Draws one city cell with a name label, an optional flag badge, a location icon and a more icon,
 * all inflated from a layout into this RelativeLayout. The constructor copies XML attributes into
 * fields, and onFinishInflate pushes them to the child views. setCityNameText and setIsShowFlag
 * share the measured name width, so a long name gets a smaller font and a top padding that depends
 * on call order. The padding is 16dp if the flag is already visible when the name is set, and 10dp
 * if the flag is shown afterwards. setSelected and setEnabled swap the background and colors to
 * mark state.
 */
package com.lantalio.llama.qdesign.cityList.domestic.innerCities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.views.IconFontTextView;
import com.lantalio.llama.qdesign.utils.UnitUtils;

public class DomesticCityItemView extends RelativeLayout {
    private View contentView;
    private TextView cityNameView;//城市名称文本框
    private TextView flagView;//标签文本框
    private IconFontTextView locationIcon;
    private IconFontTextView moreIcon;

    private boolean isShowFlag;
    private boolean isShowLocation;
    private int flagStyle;// 标签的背景样式
    private String cityNameText;// 城市名称文本
    private String flagText;// 标签文本
    private int cityNameTextColor;
    private float cityNameTextSize;
    private boolean isShowMore;

    /**
     * Width of the last name passed to setCityNameText, measured at size 14; setIsShowFlag reads
     * it to decide on extra padding.
     */
    private float textWidth;
    /**
     * Mirrors whether setIsShowFlag last showed or hid the flag.
     */
    private boolean isFlagShown;

    public DomesticCityItemView(Context context) {
        this(context, null);
    }

    public DomesticCityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DomesticCityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isFlagShown = false;
        // The child views are looked up right after inflation, and every setter below relies on
        // them.
        contentView = LayoutInflater.from(context).inflate(R.layout.qd_domestic_city_item, this, true);
        cityNameView = (TextView) contentView.findViewById(R.id.qd_common_tv_cityname);
        flagView = (TextView) contentView.findViewById(R.id.qd_tv_flag);
        locationIcon = (IconFontTextView) contentView.findViewById(R.id.qd_iv_location);
        moreIcon = (IconFontTextView) contentView.findViewById(R.id.qd_ic_more);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qd_hot_city_item);
        isShowFlag = typedArray.getBoolean(R.styleable.qd_hot_city_item_isShowFlag, false);
        isShowLocation = typedArray.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        // The flag background is read as a plain integer and used as a drawable resource id,
        // defaulting to the round flag shape.
        flagStyle = typedArray.getInt(R.styleable.qd_hot_city_item_flagStyle, R.drawable.qd_shape_round_city_flag_net);
        cityNameText = typedArray.getString(R.styleable.qd_hot_city_item_cityNameText);
        flagText = typedArray.getString(R.styleable.qd_hot_city_item_flagText);
        cityNameTextColor = typedArray.getColor(R.styleable.qd_hot_city_item_cityNameTextColor, Color.rgb(21, 21, 21));
        cityNameTextSize = typedArray.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize, UnitUtils.dpTopx(getContext(), 14));
        isShowMore = typedArray.getBoolean(R.styleable.qd_hot_city_item_isShowMore, false);

        // The background starts as the top selector; setSelected and setEnabled replace it later.
        this.setBackgroundResource(R.drawable.qd_shape_city_top_selector);
        typedArray.recycle();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Name and flag text are applied only when the XML supplied them, so the layout's own text
        // stays otherwise. Style, flag visibility, name color and more icon are applied every
        // time.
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
        // A hidden flag, whether GONE or INVISIBLE, reports an empty string instead of its old
        // text.
        if (flagView.getVisibility() == View.VISIBLE) {
            return flagView.getText().toString();
        } else {
            return "";
        }
    }

    public void setCityNameText(String cityNameText) {
        // Width is measured at a raw text size of 14, not converted from dp. A name measuring 90
        // reaches the 88 threshold and drops to 12dp, while one measuring 80 keeps the layout's
        // size.
        textWidth = getTextWidth(cityNameText, 14f);
        if (textWidth >= 88) {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.dpTopx(getContext(), 12));
            if (flagView.getVisibility() == View.VISIBLE) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 16), 0, 0);
            }

        }
        // An empty name leaves the previous text, though the width and size checks above have
        // already run.
        if (!TextUtils.isEmpty(cityNameText)) {
            cityNameView.setText(cityNameText);
        }
    }

    public float getTextWidth(String text, float textSize) {
        // Uses a new TextPaint with only the size set, not the label's own paint.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }

    public void setSelectCityTextColor(int color) {
        cityNameView.setTextColor(color);
    }

    /**
     * 是否显示城市标签
     */
    public void setIsShowFlag(boolean isShowFlag) {
        // Showing the flag on a long name pushes the name down 10dp; this check depends on
        // setCityNameText having run first.
        if (isShowFlag) {
            isFlagShown = true;
            flagView.setVisibility(VISIBLE);
            if (textWidth >= 88) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 10), 0, 0);
            }
        } else {
            isFlagShown = false;
            flagView.setVisibility(GONE);
        }
    }

    /**
     * 设置标签的背景样式
     */
    public void setFlagStyle(int flagStyle) {

        // flagStyle must be a drawable resource id.
        flagView.setBackgroundResource(flagStyle);
    }

    /**
     * 设置标签文本
     */
    public void setFlagText(String flagText) {
        flagView.setText(flagText);
    }

    public void setIsShowMore(boolean isShowMore) {
        if (isShowMore) {
            moreIcon.setVisibility(VISIBLE);
        } else {
            moreIcon.setVisibility(GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Does not call super, so the view's own selected state is left unchanged. Only the
        // background and name color switch: the pressed shape with 00cad8, or the plain shape with
        // 333333.
        this.setBackgroundResource(selected ? R.drawable.qd_shape_round_city_top_pressed : R.drawable.qd_shape_rn_city_top);
        int textColor = getContext().getResources().getColor(selected ? R.color.color_00cad8 : R.color.color_333333);
        cityNameView.setTextColor(textColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Super records the enabled state; the color change here applies to the location icon, not
        // to the name.
        super.setEnabled(enabled);

        this.setBackgroundResource(enabled ? R.drawable.qd_shape_city_top_selector : R.drawable.qd_shape_rn_city_top_enable_selector);

        int textColor = getContext().getResources().getColor(enabled ? R.color.color_212121 : R.color.color_cccccc);
        locationIcon.setTextColor(textColor);
    }
}
