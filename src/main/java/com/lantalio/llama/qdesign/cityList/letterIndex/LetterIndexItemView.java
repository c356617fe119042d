/*
 * Builds a single grid cell by inflating a layout with one title text view and showing the given
 * letter in it.
 */
package com.lantalio.llama.qdesign.cityList.letterIndex;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.llama.qdesign.R;

public class LetterIndexItemView extends RelativeLayout {

    private View rootView;
    private TextView titleView;

    public LetterIndexItemView(Context context) {
        this(context, null);
    }

    public LetterIndexItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the inflated layout as this view's child and sets the same selector background
        // the recommended-city items use.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_letter_item_view, this, true);
        titleView = rootView.findViewById(R.id.qd_item_title);
        setBackgroundResource(R.drawable.qd_shape_city_top_selector);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * 显示标题
     */
    public void showTitleName(CharSequence titleNameText) {
        // Empty or null text keeps the previous title.
        if (!TextUtils.isEmpty(titleNameText)) {
            titleView.setText(titleNameText);
        }
    }
}
