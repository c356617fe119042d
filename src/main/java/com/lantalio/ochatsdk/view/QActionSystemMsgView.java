/*
 * Centered, non-clickable container that shows one QActionItemView, built either from action items
 * or from plain text, replacing any earlier child on each call.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.ochatsdk.model.QImMessage;

import java.util.List;

public class QActionSystemMsgView extends LinearLayout {

    public QActionSystemMsgView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setClickable(false);
    }


    public void setActionData(List<QImMessage.ActionItem> sp) {
        removeAllViewsInLayout();
        // These params are passed to addView, so they replace the 20/10 margins that the item
        // view's init sets; action rows get 6 at top and bottom, plain text gets 5.
        LinearLayout.LayoutParams iv_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv_layoutParams.setMargins(BitmapHelper.px(10f), BitmapHelper.px(6f), BitmapHelper.px(10f), BitmapHelper.px(6f));
        QActionItemView itemView = new QActionItemView(getContext());
        itemView.setActionData(sp);
        addView(itemView, iv_layoutParams);
    }

    public void setText(String text) {
        removeAllViewsInLayout();
        LinearLayout.LayoutParams iv_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv_layoutParams.setMargins(BitmapHelper.px(10f), BitmapHelper.px(5f), BitmapHelper.px(10f), BitmapHelper.px(5f));
        QActionItemView itemView = new QActionItemView(getContext());
        // Plain text skips the HTML parsing, so no action links are created.
        itemView.setText(text);
        addView(itemView, iv_layoutParams);
    }

}
