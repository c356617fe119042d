/*
 * Centered, non-clickable container that shows a single gray 12 dp TextView of system text,
 * rebuilt on every setText call.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;

public class QCustomSystemMsgView extends LinearLayout {

    public QCustomSystemMsgView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setClickable(false);
    }

    public void setText(String text) {

        // Removing the old child first keeps exactly one text child, however often setText is
        // called.
        removeAllViewsInLayout();
        LinearLayout.LayoutParams iv_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv_layoutParams.setMargins(BitmapHelper.px(10f), BitmapHelper.px(5f), BitmapHelper.px(10f), BitmapHelper.px(5f));
        TextView textView = getTextView(getContext());
        textView.setText(text);
        // The params given to addView replace those set in getTextView, so inside this container
        // the margins are 10 and 5 rather than 20 and 10.
        addView(textView, iv_layoutParams);
    }

    /**
     * Builds the styled text view with its own full-width params and 20/10 margins, which apply
     * when a caller adds it to a layout without passing params.
     */
    public TextView getTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_spwd_rect_gray));
        LinearLayout.LayoutParams iv_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv_layoutParams.setMargins(QImBitmapHelper.px(20f), QImBitmapHelper.px(10f), QImBitmapHelper.px(20f), QImBitmapHelper.px(10f));
        textView.setLayoutParams(iv_layoutParams);
        textView.setPadding(QImBitmapHelper.dip2px(12f), QImBitmapHelper.px(3f), QImBitmapHelper.dip2px(12f), QImBitmapHelper.px(3f));
        return textView;
    }
}
