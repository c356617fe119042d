/*
 * Inflates a one-text layout into a vertical LinearLayout and keeps its TextView, so callers can
 * replace the shown text through setData at any time.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;

public class GuessItem extends LinearLayout{

    private TextView itemText;

    public GuessItem(Context context) {
        super(context);

        setOrientation(VERTICAL);
        inflate(context, R.layout.pub_imsdk_layout_guess_item_new, this);
        itemText = (TextView) findViewById(R.id.pub_imsdk_guess_item_new);
    }

    public void setData(CharSequence str){
        itemText.setText(str);
    }
}
