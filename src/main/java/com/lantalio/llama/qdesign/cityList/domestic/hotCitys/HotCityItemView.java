/*
 * Draws one rounded hot-city cell with a city name, an optional text flag, a location icon and a
 * "more" icon, over a background that reflects selection and enabled state. The constructor
 * inflates the child layout, saves the name view's default size and top padding, and reads styled
 * attributes into fields, which onFinishInflate applies when the view comes from layout XML.
 * setCityNameText shrinks long names and stores their measured width in textWidth, which
 * setIsShowFlag reads later to pad the name, so the name should be set before the flag is shown.
 */
package com.lantalio.llama.qdesign.cityList.domestic.hotCitys;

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
 * 国内热门城市入口（圆角）一项布局
 */
public class HotCityItemView extends RelativeLayout {

    private View rootView;
    private IconFontTextView locationIcon;
    private IconFontTextView moreIcon;
    private TextView cityNameView;
    private TextView flagView;
    /**
     * Width of the last name measured by setCityNameText; it stays zero until a name is set.
     */
    private float textWidth;
    private boolean showFlag;
    private boolean showLocation;
    private boolean showMore;
    private int flagStyle;
    private int cityNameColor;
    private float cityNameTextSize;
    private float defaultNameTextSize;
    private int defaultNamePaddingTop;
    private String cityName;
    private String flagText;
    private boolean flagShown = false;

    public HotCityItemView(Context context) {
        this(context, null);
    }

    public HotCityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotCityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.qd_domestic_city_item, this, true);
        cityNameView = (TextView) rootView.findViewById(R.id.qd_common_tv_cityname);
        // Saved so that short names can return to the layout's size and padding after a recycled
        // cell held a long one.
        defaultNameTextSize = cityNameView.getTextSize();
        defaultNamePaddingTop = cityNameView.getPaddingTop();
        flagView = (TextView) rootView.findViewById(R.id.qd_tv_flag);
        locationIcon = (IconFontTextView) rootView.findViewById(R.id.qd_iv_location);
        moreIcon = (IconFontTextView) rootView.findViewById(R.id.qd_ic_more);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.qd_hot_city_item);
        showFlag = a.getBoolean(R.styleable.qd_hot_city_item_isShowFlag, false);
        showLocation = a.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        // The flag style is a drawable resource id and defaults to the round flag shape.
        flagStyle = a.getInt(R.styleable.qd_hot_city_item_flagStyle, R.drawable.qd_shape_round_city_flag_net);
        cityName = a.getString(R.styleable.qd_hot_city_item_cityNameText);
        flagText = a.getString(R.styleable.qd_hot_city_item_flagText);
        cityNameColor = a.getColor(R.styleable.qd_hot_city_item_cityNameTextColor, Color.rgb(0x15, 0x15, 0x15));
        cityNameTextSize = a.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize, UnitUtils.dpTopx(getContext(), 14));
        showMore = a.getBoolean(R.styleable.qd_hot_city_item_isShowMore, false);
        // Initial background; setSelected and setEnabled replace it later.
        setBackgroundResource(R.drawable.qd_shape_city_top_selector);
        // Recycles the TypedArray once every attribute has been read.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!TextUtils.isEmpty(cityName))
            setCityNameText(cityName);

        if (!TextUtils.isEmpty(flagText))
            setFlagText(flagText);

        setFlagStyle(flagStyle);
        setIsShowFlag(showFlag);
        setSelectCityTextColor(cityNameColor);
        setIsShowMore(showMore);
    }

    public CharSequence getCityNameText() {
        return cityNameView.getText();
    }

    public String getFlagText() {
        // Returns an empty string whenever the flag is not visible, whatever text the flag holds.
        if (flagView.getVisibility() == VISIBLE) {
            return flagView.getText().toString();
        }
        return "";
    }

    public void setCityNameText(String name) {
        // Measured with a bare TextPaint at size 14 pixels, apart from screen density and the
        // view's font. Example: a name measuring 90 is at least 88, so it drops to 12dp and gets a
        // 16dp top padding if the flag is visible. A name measuring 60 gets back the saved default
        // size and padding.
        textWidth = getTextWidth(name, 14);
        if (textWidth >= 88f) {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.dpTopx(getContext(), 12));
            if (flagView.getVisibility() == VISIBLE) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 16), 0, 0);
            }
        } else {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultNameTextSize);
            cityNameView.setPadding(0, defaultNamePaddingTop, 0, 0);
        }
        // An empty or null name measures zero, so it resets size and padding above but leaves the
        // old text in place.
        if (!TextUtils.isEmpty(name)) {
            cityNameView.setText(name);
        }
    }

    public float getTextWidth(String text, float textSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        // Null text measures as zero.
        return text == null ? 0 : paint.measureText(text);
    }

    public void setSelectCityTextColor(int color) {
        cityNameView.setTextColor(color);
    }

    public void setIsShowFlag(boolean isShowFlag) {
        if (isShowFlag) {
            flagShown = true;
            flagView.setVisibility(VISIBLE);
            // A long name gets a 10dp top padding when the flag appears, replacing the 16dp set by
            // setCityNameText; hiding the flag leaves the padding unchanged.
            if (textWidth >= 88f) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 10), 0, 0);
            }
        } else {
            flagShown = false;
            flagView.setVisibility(GONE);
        }
    }

    public void setFlagStyle(int flagStyle) {
        // Takes a drawable resource id.
        this.flagView.setBackgroundResource(flagStyle);
    }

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
        // Does not call super, so the view's own selected state stays as it was; only the
        // background and the name color change.
        setBackgroundResource(selected ? R.drawable.qd_shape_round_city_top_pressed : R.drawable.qd_shape_rn_city_top);
        int textColor = getContext().getResources().getColor(selected ? R.color.color_00cad8 : R.color.color_333333);
        cityNameView.setTextColor(textColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Unlike setSelected, this updates the real enabled state first, then the background and
        // the location icon color; the name color is left alone.
        super.setEnabled(enabled);
        setBackgroundResource(enabled ? R.drawable.qd_shape_city_top_selector : R.drawable.qd_shape_rn_city_top_enable_selector);
        int textColor = getContext().getResources().getColor(enabled ? R.color.color_212121 : R.color.color_cccccc);
        locationIcon.setTextColor(textColor);
    }
}
