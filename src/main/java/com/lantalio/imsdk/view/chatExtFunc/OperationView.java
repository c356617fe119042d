/*
 * Builds the chat's extension-function panel in code from a FuncMap. init clears the panel and
 * walks the map's items in their order, filling rows of four equal-width cells. Each cell comes
 * from itemView: an icon above the item's label, and a click that calls the item's handler when it
 * has one. Calling init again rebuilds the panel from the map as it is at that moment.
 */
package com.lantalio.imsdk.view.chatExtFunc;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The chat input's panel of extension functions: rows of four, each an icon over its label; a tap
 * runs the function's handler.
 */
public class OperationView extends LinearLayout {
    /**
     * Sets both the cell count per row and each row's weight sum, so every cell takes a quarter of
     * the width.
     */
    private static final int COLUMNS = 4;

    public OperationView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public OperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(Context context, FuncMap funcMap) {
        removeAllViews();
        List<FuncItem> items = funcMap.getItems();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at index 0, 4, 8 and so on. Six items give a row of four and a row
            // of two, and the two still take a quarter each because the weight sum stays at four.
            // Index 0 always makes a row first, so row is set before the first addView.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(itemView(context, items.get(i)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View itemView(Context context, final FuncItem item) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // 10dp in this display's pixels, used as the cell's top and bottom padding; the icon's
        // side is five times it, so 50dp.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        cell.setPadding(0, pad, 0, pad);
        SimpleDraweeView icon = new SimpleDraweeView(context);
        // An icon URI wins over the drawable resource; with neither set, the icon stays blank but
        // the cell and label are still added.
        if (!TextUtils.isEmpty(item.icon)) {
            icon.setImageURI(Uri.parse(item.icon));
        } else if (item.drawableId != 0) {
            icon.setImageResource(item.drawableId);
        }
        int size = pad * 5;
        cell.addView(icon, new LayoutParams(size, size));
        TextView label = new TextView(context);
        label.setText(item.textId);
        label.setGravity(Gravity.CENTER);
        cell.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.hanlder != null) {
                    item.hanlder.handelClick();
                }
            }
        });
        return cell;
    }
}
