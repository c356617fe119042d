/*
 * Title bar item that shows a single text label. Each setTextTypeItem call clears earlier child
 * views, adds one centered TextView in the white title bar color sized in raw pixels, applies the
 * given layout params or wrap-content ones, makes the item clickable and passes the item and its
 * label to UELog.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.patch.R;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.log.UELog;

public class NewTitleBarItem extends TitleBarItem {
    public NewTitleBarItem(Context context) {
        super(context);
    }

    @Override
    public void setTextTypeItem(String name, int textSizePX) {
        // Delegates with null params, so the item falls back to wrap-content sizing.
        setTextTypeItem(name, textSizePX, null);
    }

    public void setTextTypeItem(String name, int textSizePX, LinearLayout.LayoutParams params) {
        // Clearing first stops repeated calls from stacking several labels in the item.
        removeAllViews();
        setGravity(Gravity.CENTER);
        // 文字
        TextView tv = new TextView(getContext());
        tv.setTextColor(getResources().getColor(R.color.pub_pat_titlebar_background_color_white));
        // COMPLEX_UNIT_PX means textSizePX is read as pixels, not scaled sp: 30 gives a 30-pixel
        // font on every screen density.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePX);
        tv.setText(name);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(tv, tvParams);
        if (params == null) {
            // TitleBarItem最终展示的位置
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(lps);
        } else {
            setLayoutParams(params);
        }

        setClickable(true);
        // Done last, once the label and layout params are in place.
        new UELog(getContext()).setUELogtoTag(this, name);
    }

}
