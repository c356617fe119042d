/*
 * Lays out the no-data page state. The constructor stacks its children vertically and centres
 * them, then inflates the pub_fw_loading_no_data layout into itself. It looks up the text and the
 * button once, so a page can set the message and the button's click through the getters.
 */
package com.lantalio.framework.view.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.R;

/**
 * The page state shown when a search found nothing: a text, a tip and a button.
 */
public class LoadingNoDataContainer extends LinearLayout {

    private final TextView tvNodata;
    private final Button buttonNodata;

    public LoadingNoDataContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.pub_fw_loading_no_data, this);
        tvNodata = (TextView) findViewById(R.id.pub_fw_tv_no_data);
        buttonNodata = (Button) findViewById(R.id.pub_fw_btn_no_data);
    }

    public TextView getTvNodata() {
        return tvNodata;
    }

    public Button getButtonNodata() {
        return buttonNodata;
    }
}
