/*
 * Draws one city cell, made of a name, an optional tag badge, a location icon and a more icon on a
 * selector background. Attributes from qd_hot_city_item are read in the constructor and applied in
 * onFinishInflate, which the framework calls when the view is inflated from XML. When the view is
 * built in code, as the grid adapter does, callers set everything through the public setters
 * instead. The name's size and top padding depend on its measured width and on whether the badge
 * is visible, so setCityNameText and setIsShowFlag interact through textWidth and the badge's
 * visibility.
 */
package com.lantalio.llama.qdesign.cityList.domestic.location;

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
    private View rootView;
    private TextView cityNameView;
    private TextView flagView;
    private IconFontTextView locationIconView;
    private IconFontTextView moreIconView;
    private boolean isShowFlag;
    private boolean flagShown = false;

    private boolean isShowLocation;
    private int flagStyle;
    private String cityNameText;

    /**
     * Width of the last name measured at 14px, where 88 or more counts as a long name.
     */
    private float textWidth;

    private float cityNameTextSize;
    /**
     * Layout defaults captured at construction, so a short name can restore what a long name
     * shrank.
     */
    private float defaultNameTextSize;
    private int defaultNamePaddingTop;
    private boolean isShowMore;
    private int cityNameTextColor;
    private String flagText;

    public LocationCityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with this view as parent, so the returned root is this layout and the children
        // are found under it.
        rootView = LayoutInflater.from(context).inflate(R.layout.qd_location_city_item, this, true);

        cityNameView = (TextView) rootView.findViewById(R.id.qd_common_tv_cityname);
        defaultNameTextSize = cityNameView.getTextSize();
        defaultNamePaddingTop = cityNameView.getPaddingTop();
        flagView = (TextView) rootView.findViewById(R.id.qd_tv_flag);
        locationIconView = (IconFontTextView) rootView.findViewById(R.id.qd_iv_location);
        moreIconView = (IconFontTextView) rootView.findViewById(R.id.qd_ic_more);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.qd_hot_city_item);

        isShowFlag = ta.getBoolean(R.styleable.qd_hot_city_item_isShowFlag, false);
        isShowLocation = ta.getBoolean(R.styleable.qd_hot_city_item_isShowLocation, false);
        // The default is the round badge drawable id, read as an integer.
        flagStyle = ta.getInt(R.styleable.qd_hot_city_item_flagStyle, R.drawable.qd_shape_round_city_flag_net);
        cityNameText = ta.getString(R.styleable.qd_hot_city_item_cityNameText);
        flagText = ta.getString(R.styleable.qd_hot_city_item_flagText);
        cityNameTextColor = ta.getColor(R.styleable.qd_hot_city_item_cityNameTextColor, Color.rgb(21, 21, 21));
        cityNameTextSize = ta.getFloat(R.styleable.qd_hot_city_item_cityNameTextSize, UnitUtils.dpTopx(getContext(), 14));
        isShowMore = ta.getBoolean(R.styleable.qd_hot_city_item_isShowMore, false);
        setBackgroundResource(R.drawable.qd_shape_city_top_selector);
        // Recycled only after every attribute is read, since the array may not be used afterwards.
        ta.recycle();
    }

    public LocationCityItemView(Context context) {
        this(context, null);
    }

    public LocationCityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Empty attributes keep whatever the inflated layout holds.
        if (!TextUtils.isEmpty(cityNameText)) {
            setCityNameText(cityNameText);
        }

        if (!TextUtils.isEmpty(flagText)) {
            setFlagText(flagText);
        }

        setFlagStyle(flagStyle);
        setIsShowFlag(isShowFlag);
        // Sets the name colour from the attribute, but a later setSelected call replaces it.
        setSelectCityTextColor(cityNameTextColor);
        setIsShowMore(isShowMore);

    }

    public CharSequence getCityNameText() {
        return cityNameView.getText();
    }

    public String getFlagText() {
        // A hidden badge reads as an empty string, whatever text it holds.
        return flagView.getVisibility() == VISIBLE ? flagView.getText().toString() : "";
    }

    public void setCityNameText(String cityNameText) {
        // Measured with a plain TextPaint at 14px, independent of the view's real text size.
        textWidth = getTextWidth(cityNameText, 14);

        // Long names drop to 12dp text. If the badge is already visible they get 16dp top padding,
        // otherwise the padding keeps its current value, so a name measuring 90px with no badge
        // only shrinks.
        if (textWidth >= 88) {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.dpTopx(getContext(), 12));
            if (flagView.getVisibility() == VISIBLE) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 16), 0, 0);
            }
        } else {
            cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultNameTextSize);
            cityNameView.setPadding(0, defaultNamePaddingTop, 0, 0);
        }

        // An empty name still resizes the view but keeps its old text.
        if (!TextUtils.isEmpty(cityNameText)) {
            cityNameView.setText(cityNameText);
        }
    }

    public float getTextWidth(String autoText, float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        return textPaint.measureText(autoText);
    }

    public void setSelectCityTextColor(int argb) {
        cityNameView.setTextColor(argb);
    }


    public void setIsShowFlag(boolean isShow) {
        if (isShow) {
            flagShown = true;
            flagView.setVisibility(VISIBLE);
            // Showing the badge after a long name sets 10dp top padding, overriding the 16dp from
            // setCityNameText; hiding it leaves the padding alone.
            if (textWidth >= 88) {
                cityNameView.setPadding(0, UnitUtils.dpTopx(getContext(), 10), 0, 0);
            }
        } else {
            flagShown = false;
            flagView.setVisibility(GONE);
        }
    }

    public void setFlagStyle(int style) {
        flagView.setBackgroundResource(style);
    }

    public void setFlagText(String flagText) {
        flagView.setText(flagText);
    }

    public void setIsShowMore(boolean isShow) {
        moreIconView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setIsShowLocation(boolean isShow) {
        locationIconView.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        // Does not call super, so the view's own selected state stays as it was; the highlighted
        // and plain looks differ only by background and by one colour shared by the icon and the
        // name.
        setBackgroundResource(selected ? R.drawable.qd_shape_round_city_top_pressed : R.drawable.qd_shape_rn_city_top);
        int color = getContext().getResources().getColor(selected ? R.color.color_00cad8 : R.color.color_333333);
        locationIconView.setTextColor(color);
        cityNameView.setTextColor(color);
    }
}
