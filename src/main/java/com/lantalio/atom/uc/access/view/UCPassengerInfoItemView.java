/*
 * Compound row that inflates a shared item layout into itself and exposes its title and help
 * views. Attaching a help click listener also makes the help view visible.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.framework.view.listener.QOnClickListener;

public class UCPassengerInfoItemView extends LinearLayout {

    private TextView tvTitle;
    private IconFontTextView tvHelp;

    public UCPassengerInfoItemView(Context context) {
        super(context);
        initView();
    }

    public UCPassengerInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // attachToRoot true places the inflated children directly under this LinearLayout;
        // bindViews must run after this call, or findViewById would find nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_ac_layout_comm_item, this, true);
        bindViews();
    }

    private void bindViews() {
        tvTitle = (TextView) findViewById(R.id.atom_uc_ac_comm_item_title);
        tvHelp = (IconFontTextView) findViewById(R.id.atom_uc_ac_comm_item_help);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * Returned as a plain TextView although the field is typed IconFontTextView.
     */
    public TextView getTvHelp() {
        return tvHelp;
    }

    public void setOnClickHelpListener(QOnClickListener listener) {
        tvHelp.setVisibility(VISIBLE);
        tvHelp.setOnClickListener(listener);
    }

    public void setHelpVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the help view's space in the row when it is hidden.
        tvHelp.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTvTitle(String text) {
        tvTitle.setText(text);
    }

}
