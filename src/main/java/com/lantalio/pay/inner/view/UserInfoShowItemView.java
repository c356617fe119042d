/*
 * Builds one label and value row in code, framed by two one-pixel lines that start hidden. Callers
 * reach the texts and lines through the getters and show or indent the lines as they need.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the user's details on the real-name confirmation: a label on the left, the value on
 * the right, and thin lines above and below (hidden until asked for).
 */
public class UserInfoShowItemView extends LinearLayout {

    private final TextView mLeftTextView;
    private final TextView mRightTextView;
    private final View mTopDivLine;
    private final View mBottomDivLine;

    public UserInfoShowItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The top line is child 0, the row is child 1 and the bottom line is child 2, matching
        // their order on screen.
        mTopDivLine = newLine(context);
        addView(mTopDivLine);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 12dp of padding on every side, converted to pixels for the device.
        int padding = dp(12);
        row.setPadding(padding, padding, padding, padding);
        mLeftTextView = new TextView(context);
        mLeftTextView.setTextColor(Color.parseColor("#999999"));
        mRightTextView = new TextView(context);
        mRightTextView.setTextColor(Color.parseColor("#333333"));
        mRightTextView.setGravity(Gravity.END);
        row.addView(mLeftTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the value all the width the label leaves. Its END gravity
        // pushes the text to the right edge.
        row.addView(mRightTextView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(row);

        mBottomDivLine = newLine(context);
        addView(mBottomDivLine);
    }

    private View newLine(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // One pixel tall at any density, stretched across the row.
        line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setVisibility(GONE);
        return line;
    }

    private int dp(int value) {
        // The cast to int drops the fraction: 12dp gives 18px at density 1.5 and 33px at density
        // 2.75.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public View getTopDivLine() {
        return mTopDivLine;
    }

    public View getBottomDivLine() {
        return mBottomDivLine;
    }

    /** Indents the lower line (in dp), so that rows that belong together read as one group. */
    public void setBottomDivLeftMargin(int leftMarginDp) {
        // These are the LinearLayout params that newLine set, so the cast holds. Setting them
        // again is what makes the new margin take effect.
        LayoutParams lp = (LayoutParams) mBottomDivLine.getLayoutParams();
        lp.leftMargin = dp(leftMarginDp);
        mBottomDivLine.setLayoutParams(lp);
    }
}
