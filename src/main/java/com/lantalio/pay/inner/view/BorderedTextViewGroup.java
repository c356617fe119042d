/*
 * Lays out a horizontal row of small bordered tag labels built from a list of tip strings. Callers
 * chain clear, addTip or addTips to edit the list and then call refresh. refresh discards all
 * child views and creates one BorderedTextView per non-empty tip, using the styled background and
 * text color, an optional grey override and the current maxLines. Changes to the list, the grey
 * flag or maxLines have no visible effect until refresh runs.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class BorderedTextViewGroup extends LinearLayout {

    private int mBgDrawableResouceId;
    private int mTextColorId;
    private Context mContext;
    private List<String> mTips;
    private boolean isNeedChangeToGrey;
    /**
     * Unbounded by default; a value of 1 also turns on end ellipsizing in refresh.
     */
    private int maxLines = Integer.MAX_VALUE;

    public BorderedTextViewGroup(Context context) {
        this(context, null);
    }

    public BorderedTextViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderedTextViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the background drawable and text color from the pub_pay_BorderedTextView
        // attributes. When they are unset, it falls back to the reduce background and deep red.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pub_pay_BorderedTextView, defStyle, 0);
        mBgDrawableResouceId = a.getResourceId(R.styleable.pub_pay_BorderedTextView_pub_pay_bordered_bg_drawable,
                R.drawable.pub_pay_textview_bg_reduce);
        mTextColorId = a.getResourceId(R.styleable.pub_pay_BorderedTextView_pub_pay_bordered_textcolor,
                R.color.pub_pay_deep_red);
        a.recycle();
        this.mContext = context;
        setOrientation(HORIZONTAL);
        mTips = new ArrayList<>();
    }

    public void setNeedChangeToGrey(boolean needChangeToGrey) {
        isNeedChangeToGrey = needChangeToGrey;
    }

    public BorderedTextViewGroup clear() {
        mTips.clear();
        return this;
    }

    public BorderedTextViewGroup addTip(String tip) {
        // Null or empty tips are dropped here.
        if (!TextUtils.isEmpty(tip)) {
            mTips.add(tip);
        }
        return this;
    }

    public BorderedTextViewGroup addTips(List<String> tips) {
        // Adds the list as is, so empty entries can get in; refresh skips them when creating
        // views.
        if (!ArrayUtils.isEmpty(tips)) {
            mTips.addAll(tips);
        }
        return this;
    }

    public void refresh() {
        removeAllViews();
        // An empty list hides the whole group. A list holding only empty strings keeps the group
        // visible with no children.
        if (!ArrayUtils.isEmpty(mTips)) {
            setVisibility(View.VISIBLE);
            for (String tip : mTips) {
                BorderedTextView textView = new BorderedTextView(mContext);
                textView.setMaxLines(maxLines);
                if (maxLines == 1) {
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, BitmapHelper.dip2px(3), 0);
                textView.setLayoutParams(layoutParams);
                // If resolving the styled resources fails, the error is logged and the label keeps
                // its default look.
                try {
                    textView.setBackgroundResource(mBgDrawableResouceId);
                    textView.setTextColor(mContext.getResources().getColor(mTextColorId));
                } catch (Exception e) {
                    QLog.e(e);
                }
                // Applied after the styled values, so grey overrides both the color and the
                // background.
                if (isNeedChangeToGrey) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.pub_pay_textview_gray));
                    textView.setBackgroundResource(R.drawable.pub_pay_textview_bg_reduce_invalid);
                }
                textView.setPadding(BitmapHelper.dip2px(3), 0, BitmapHelper.dip2px(3), 0);
                // Every label uses 10dp text, with 3dp side padding and a 3dp gap to its right.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textView.setText(tip);
                if (!TextUtils.isEmpty(tip)) {
                    addView(textView);
                }
            }
        } else {
            setVisibility(View.GONE);
        }
        requestLayout();
    }

    public List<String> getTips() {
        // Returns the live list, so changes made through it also need refresh to show.
        return mTips;
    }

    public int size() {
        return getTips().size();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
