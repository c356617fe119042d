/*
 * Draws one city cell in the history grid: a RelativeLayout with a name label, a tag flag, a
 * location icon and a more icon. The constructor captures the label's layout text size and padding
 * so setCityNameText can restore them before deciding whether a long name needs a smaller font,
 * and reads XML attributes that onFinishInflate later applies. Name padding depends on call order:
 * setCityNameText and setIsShowFlag both set it from the last measured textWidth and the flag's
 * state, so whichever runs last wins.
 */
package com.lantalio.llama.qdesign.cityList.domestic.history;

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

/**
 * 历史城市条目
 */

public class HistoryCityItemView extends RelativeLayout {

    private View contentView;
    private String flagText;
    private int flagStyle;
    private String cityNameText;
    private TextView cityNameView;
    private boolean showLocation;
    private boolean showFlag;
    private TextView flagView;
    private IconFontTextView locationIcon;
    private boolean flagShown = false;
    private int cityNameTextColor;
    private float cityNameTextSize;
    private IconFontTextView moreIcon;
    /**
     * Width from the last setCityNameText call; setIsShowFlag reads it, so it reflects the new
     * name only if the name was set first.
     */
    private float textWidth;
    private boolean showMore;
    /**
     * This and the padding below come from the inflated layout and undo the long-name font and
     * padding when a cell is reused for a shorter name.
     */
    private float defaultCityNameTextSize;
    private int[] defaultCityNamePadding;

    public HistoryCityItemView(Context context) {
        this(context, null);
    }

    public HistoryCityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HistoryCityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化布局
        this.contentView = LayoutInflater.from(context).inflate(R.layout.qd_domestic_city_item, this, true);
        this.cityNameView = ((TextView) this.contentView.findViewById(R.id.qd_common_tv_cityname));
        this.flagView = ((TextView) this.contentView.findViewById(R.id.qd_tv_flag));
        this.locationIcon = ((IconFontTextView) this.contentView.findViewById(R.id.qd_iv_location));
        this.moreIcon = ((IconFontTextView) this.contentView.findViewById(R.id.qd_ic_more));
        this.defaultCityNameTextSize = this.cityNameView.getTextSize();
        this.defaultCityNamePadding = new int[]{this.cityNameView.getPaddingLeft(), this.cityNameView.getPaddingTop(),
                this.cityNameView.getPaddingRight(), this.cityNameView.getPaddingBottom()};
        //获取属性集合
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.qd_hot_city_item);
        this.showFlag = array.getBoolean(R.styleable.qd_hot_city_item_isShowFlag, false);
        this.showLocation = array.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        // The default is a drawable id read as an int, later passed to setBackgroundResource.
        this.flagStyle = array.getInt(R.styleable.qd_hot_city_item_flagStyle, R.drawable.qd_shape_round_city_flag_net);
        this.cityNameText = array.getString(R.styleable.qd_hot_city_item_cityNameText);
        this.flagText = array.getString(R.styleable.qd_hot_city_item_flagText);
        this.cityNameTextColor = array.getColor(R.styleable.qd_hot_city_item_cityNameTextColor, Color.rgb(21, 21, 21));
        this.cityNameTextSize = array.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize, UnitUtils.dpTopx(getContext(), 14));
        this.showMore = array.getBoolean(R.styleable.qd_hot_city_item_isShowMore, false);
        // Replaced whenever setSelected or setEnabled runs.
        this.setBackgroundResource(R.drawable.qd_shape_city_top_selector);
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!TextUtils.isEmpty(this.cityNameText)) {
            this.setCityNameText(this.cityNameText);
        }
        //标签字段
        if (!TextUtils.isEmpty(this.flagText)) {
            this.setFlagText(this.flagText);
        }
        //标签样式
        this.setFlagStyle(this.flagStyle);
        //标签
        this.setIsShowFlag(this.showFlag);
        this.setSelectCityTextColor(this.cityNameTextColor);
        this.setIsShowMore(this.showMore);
    }

    public CharSequence getCityNameText() {
        return this.cityNameView.getText();
    }

    public String getFlagText() {
        // A hidden flag reads as an empty string.
        return this.flagView.getVisibility() == View.VISIBLE ? this.flagView.getText().toString() : "";
    }

    /**
     * 城市名过长时缩小字号
     */
    public void setCityNameText(String cityNameText) {
         // Measured at 14 raw pixels, not dp; 88 and above counts as long and gets a 12dp font.
         // The layout's original size and padding are restored before measuring.
         textWidth = getTextWidth(cityNameText, 14);
        this.cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultCityNameTextSize);
        cityNameView.setPadding(defaultCityNamePadding[0], defaultCityNamePadding[1],
                defaultCityNamePadding[2], defaultCityNamePadding[3]);
        // Example: a name measuring 100 px gets a 12dp font, and if the flag is already visible
        // the label gets 16dp top padding and no side padding.
        if (textWidth >= 88) {
            this.cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.dpTopx(getContext(), 12));
            if (flagView.getVisibility() == VISIBLE) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 16), 0, 0);
            }
        }
        // An empty name still resets size and padding but keeps the previous text.
        if (!TextUtils.isEmpty(cityNameText)) {
            this.cityNameView.setText(cityNameText);

        }
    }

    /**
     * Measures with a fresh default TextPaint at a raw pixel size, not with the label's own
     * typeface or size.
     */
    public float getTextWidth(String text, float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }


    public void setSelectCityTextColor(int color) {
        this.cityNameView.setTextColor(color);
    }

    public void setIsShowFlag(boolean isShowFlag) {
        if (isShowFlag) {
            this.flagShown = true;
            this.flagView.setVisibility(VISIBLE);
            // A long name with a shown flag gets 10dp top padding; in the adapter this runs after
            // setCityNameText, replacing any 16dp set there.
            if (textWidth >= 88) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 10), 0, 0);
            }

        } else {
            this.flagShown = false;
            // Hiding the flag leaves the name padding as it was.
            this.flagView.setVisibility(GONE);
        }
    }

    public void setFlagStyle(int style) {
        this.flagView.setBackgroundResource(style);
    }

    public void setFlagText(String text) {
        this.flagView.setText(text);
    }

    public void setIsShowMore(boolean isShowMore) {
        if (isShowMore) {
            this.moreIcon.setVisibility(VISIBLE);
        } else {
            this.moreIcon.setVisibility(GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection swaps only the background and the name color.
        setBackgroundResource(selected ? R.drawable.qd_shape_round_city_top_pressed : R.drawable.qd_shape_rn_city_top);
        int color = selected ? getContext().getResources().getColor(R.color.color_00cad8) : getContext().getResources().getColor(R.color.color_333333);
        cityNameView.setTextColor(color);
    }


    @Override
    public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
        // The enabled state colors the location icon, not the name.
        setBackgroundResource(enabled ? R.drawable.qd_shape_city_top_selector : R.drawable.qd_shape_rn_city_top_enable_selector);
        int color = enabled ? getContext().getResources().getColor(R.color.color_212121) : getContext().getResources().getColor(R.color.color_cccccc);
        locationIcon.setTextColor(color);
    }

}
