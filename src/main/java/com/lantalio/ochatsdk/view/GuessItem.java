/*
 * A vertical LinearLayout that inflates the guess item layout into itself, keeps its text view,
 * and shows whatever text setData is given.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;

public class GuessItem extends LinearLayout {
    private TextView tvGuess;

    public GuessItem(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        View.inflate(context, R.layout.pub_imsdk_layout_guess_item, this);
        tvGuess = (TextView) this.findViewById(R.id.pub_imsdk_guess_item);
    }

    public void setData(CharSequence charSequence){
        tvGuess.setText(charSequence);
    }
}
