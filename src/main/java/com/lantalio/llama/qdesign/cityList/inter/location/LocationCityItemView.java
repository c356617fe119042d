/*
 * Shows one city cell: a name, an optional tag flag, a location icon and a "more" icon. The
 * constructor inflates the children and reads styleable attributes into fields, and
 * onFinishInflate later pushes those fields into the children. Long names switch to a smaller text
 * size, and the name's top padding depends on whether the flag is visible, so setCityNameText and
 * setIsShowFlag together decide the layout. setSelected and setEnabled repaint the background and
 * colors directly.
 */
package com.lantalio.llama.qdesign.cityList.inter.location;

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

public class LocationCityItemView extends RelativeLayout {
    private View contentView;
    private TextView cityNameView;
    private TextView flagView;
    private IconFontTextView locationIcon;
    private IconFontTextView moreIcon;

    private boolean showFlag;
    private boolean showLocation;
    private boolean showMore;
    private boolean flagShown = false;

    private int flagStyle;
    private String cityName;
    private String flagText;
    /**
     * Width of the last name measured by setCityNameText; setIsShowFlag reuses it to decide on
     * extra padding.
     */
    private float textWidth;

    private int cityNameColor;
    private float cityNameSize;
    /**
     * Top padding from the inflated layout, saved so a short name can restore it after a long name
     * has changed it.
     */
    private int cityNameTopPadding;

    public LocationCityItemView(Context context) {
        this(context, null);
    }

    public LocationCityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationCityItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contentView = LayoutInflater.from(context).inflate(R.layout.qd_location_city_item, this, true);
        cityNameView = (TextView) contentView.findViewById(R.id.qd_common_tv_cityname);
        flagView = (TextView) contentView.findViewById(R.id.qd_tv_flag);
        locationIcon = (IconFontTextView) contentView.findViewById(R.id.qd_iv_location);
        moreIcon = (IconFontTextView) contentView.findViewById(R.id.qd_ic_more);
        cityNameTopPadding = cityNameView.getPaddingTop();

        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.qd_hot_city_item);
        showFlag = typeArray.getBoolean(R.styleable.qd_hot_city_item_isShowFlag, false);
        showLocation = typeArray.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        // The flag style is read as a drawable resource id, defaulting to the net flag shape.
        flagStyle = typeArray.getResourceId(R.styleable.qd_hot_city_item_flagStyle, R.drawable.qd_shape_round_city_flag_net);
        cityName = typeArray.getString(R.styleable.qd_hot_city_item_cityNameText);
        flagText = typeArray.getString(R.styleable.qd_hot_city_item_flagText);
        cityNameColor = typeArray.getColor(R.styleable.qd_hot_city_item_cityNameTextColor,
                Color.rgb(21, 21, 21));
        // The default is 14dp converted by UnitUtils.dpTopx, and the value is later applied as raw
        // pixels.
        cityNameSize = typeArray.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize,
                UnitUtils.dpTopx(getContext(), 14));
        showMore = typeArray.getBoolean(R.styleable.qd_hot_city_item_isShowMore, false);
        // This pressable selector is later replaced by setSelected and setEnabled.
        this.setBackgroundResource(R.drawable.qd_shape_city_top_selector);
        typeArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The size is applied before the name, so setCityNameText can override it for a long name.
        cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cityNameSize);
        if(!TextUtils.isEmpty(cityName)) {
            setCityNameText(cityName);
        }
        if(!TextUtils.isEmpty(flagText)) {
            setFlagText(flagText);
        }
        setFlagStyle(flagStyle);
        setIsShowFlag(showFlag);
        setIsShowLocation(showLocation);
        setSelectCityTextColor(cityNameColor);
        setIsShowMore(showMore);
    }

    public CharSequence getCityNameText() {
        return cityNameView.getText();
    }

    public String getFlagText() {
        return flagView.getVisibility() == VISIBLE ? flagView.getText().toString() : "";
    }

    public void setCityNameText(String cityName) {
        // Measured with a new paint at a size of 14 raw pixels, not scaled for density, so the 88
        // threshold uses those unscaled units. A name that measures 95 counts as long and drops to
        // 12dp.
        textWidth = getTextWidth(cityName, 14F);
        if (textWidth >= 88) {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.dpTopx(getContext(), 12));
            // The 16dp top padding applies only if the flag is already visible. Both this and
            // setIsShowFlag zero the side padding, and a later setIsShowFlag(true) replaces the
            // top padding with 10dp.
            if (flagView.getVisibility() == View.VISIBLE) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 16), 0, 0);
            }
        } else {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cityNameSize);
            // A short name gets the configured size and the saved top padding back, and keeps its
            // side and bottom padding.
            cityNameView.setPadding(cityNameView.getPaddingLeft(), cityNameTopPadding,
                    cityNameView.getPaddingRight(), cityNameView.getPaddingBottom());
        }
        // For an empty name the size and padding are still updated, but the previous text stays.
        if(!TextUtils.isEmpty(cityName))
            cityNameView.setText(cityName);
    }

    public float getTextWidth(String text, float size) {
        TextPaint FontPaint = new TextPaint();
        FontPaint.setTextSize(size);
        return FontPaint.measureText(text);
    }

    public void setSelectCityTextColor(int color) {
        cityNameView.setTextColor(color);
    }

    /**
     * Hiding the flag does not undo padding added for a long name; only a later setCityNameText
     * with a short name restores it.
     */
    public void setIsShowFlag(boolean isShow) {
        if(isShow) {
            flagShown = true;
            flagView.setVisibility(View.VISIBLE);
            if (textWidth >= 88) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 10), 0, 0);
            }
        }else {
            flagShown = false;
            flagView.setVisibility(View.GONE);
        }
    }

    public void setFlagStyle(int style) {
        flagView.setBackgroundResource(style);
    }

    public void setFlagText(String text) {
        flagView.setText(text);
    }

    public void setIsShowMore(boolean value) {
        moreIcon.setVisibility(value ? VISIBLE : GONE);
    }

    public void setIsShowLocation(boolean value) {
        locationIcon.setVisibility(value ? VISIBLE:GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        // super is not called, so the view's selected state is unchanged. Only the background and
        // the shared color of the icon and name change.
        this.setBackgroundResource(selected ? R.drawable.qd_shape_round_city_top_pressed : R.drawable.qd_shape_rn_city_top);
        int color = getContext().getResources().getColor(selected ? R.color.color_00cad8 : R.color.color_333333);
        locationIcon.setTextColor(color);
        cityNameView.setTextColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Unlike setSelected, this leaves the name's color as it is and recolors only the location
        // icon.
        this.setBackgroundResource(enabled ? R.drawable.qd_shape_city_top_selector : R.drawable.qd_shape_rn_city_top_enable_selector);
        int color = getContext().getResources().getColor(enabled ? R.color.color_00D4E3 : R.color.color_cccccc);
        locationIcon.setTextColor(color);
    }
}
