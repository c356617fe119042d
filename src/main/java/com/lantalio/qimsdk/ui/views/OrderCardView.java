/*
 * Order card view that inflates a layout with a title icon, a title, a product icon and a
 * container of key-value rows. Each icon setter shows or hides its image depending on whether a
 * URL is given and loads it through the shared image cache helper. setProductInfo rebuilds the row
 * container from a list of description items, each row a single-line key beside a wider
 * single-line value.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.OrderCardInfoResult;
import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.imsdk.core.common.FacebookImageUtil;

import java.util.List;

public class OrderCardView extends LinearLayout {

    private SimpleDraweeView titleIcon;
    private SimpleDraweeView productIcon;
    private TextView titleText;
    private LinearLayout productInfoContainer;
    /**
     * Four dp converted to pixels in the constructor; rows use a quarter of it above and below,
     * and the full amount between key and value.
     */
    private int padding;


    public OrderCardView(Context context) {
        this(context, null);
    }

    public OrderCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.pub_imsdk_localman_item_order_card, this, true);
        titleIcon = (SimpleDraweeView) findViewById(R.id.pub_imsdk_title_icon);
        titleText = (TextView) findViewById(R.id.pub_imsdk_title);
        productIcon = (SimpleDraweeView) findViewById(R.id.pub_imsdk_product_icon);
        productInfoContainer = (LinearLayout) findViewById(R.id.pub_imsdk_product_info);
        padding = Utils.dipToPixels(context, 4);
    }

    /**
     * An empty or null URL hides the icon with GONE so it takes no space; a non-empty one shows it
     * again before loading, which matters when the view is reused.
     */
    public void setTitleIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            titleIcon.setVisibility(View.VISIBLE);
            FacebookImageUtil.loadWithCache(url, titleIcon);
        } else {
            titleIcon.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setProductIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            productIcon.setVisibility(View.VISIBLE);
            FacebookImageUtil.loadWithCache(url, productIcon);
        } else {
            productIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Clears all rows first, so a null or empty list leaves the container empty. The passed
     * context, not the view's own, builds the rows and reads the size and color resources.
     */
    public void setProductInfo(List<OrderCardInfoResult.DescItem> l, Context context) {
        productInfoContainer.removeAllViews();
        if (l != null && l.size() > 0) {
            for (OrderCardInfoResult.DescItem item : l) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Zero widths with weights 1 and 3 split the row width 1:3, e.g. a 400px row gives
                // the key 100px and the value 300px.
                LayoutParams keyParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.f);
                LayoutParams valueParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3.f);
                linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                TextView key = new TextView(context);
                TextView value = new TextView(context);
                key.setText(item.k);
                key.setSingleLine(true);
                key.setEllipsize(TextUtils.TruncateAt.END);
                key.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.pub_imsdk_mm_text_size_smaller));
                value.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.pub_imsdk_mm_text_size_smaller));
                value.setText(item.v);
                value.setSingleLine(true);
                value.setEllipsize(TextUtils.TruncateAt.END);
                key.setTextColor(context.getResources().getColor(R.color.pub_imsdk_mm_light_gray_33));
                value.setTextColor(context.getResources().getColor(R.color.pub_imsdk_mm_light_gray_33));
                // With 4dp at density 2 the padding is 8px, so each row gets 2px above and below
                // and the key 8px on its right; at density 1.5 it is 6px and integer division
                // gives 1px.
                key.setPadding(0, padding / 4, padding, padding / 4);
                value.setPadding(0,padding / 4, 0, padding / 4);
                // An optional color string overrides the value's gray; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                if (!TextUtils.isEmpty(item.c)) {
                    value.setTextColor(Color.parseColor(item.c));
                }
                linearLayout.addView(key, keyParams);
                linearLayout.addView(value, valueParams);
                productInfoContainer.addView(linearLayout);
            }
        }
    }
}
