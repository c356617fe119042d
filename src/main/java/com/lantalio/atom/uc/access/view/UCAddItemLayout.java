/*
 * Inflates add, scan and invitation buttons and a spacing view into this LinearLayout, and keeps
 * the spacing view in step with button visibility. Each listener setter also shows its button and
 * recomputes the spacing, and setScanVisible does the same for the scan button.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * 增加Traveller项
 */
public class UCAddItemLayout extends LinearLayout {

    private LinearLayout llButtonAdd, llButtonScan, llButtonInvitation;
    private View viewSpacing;
    private TextView tvButtonAdd;

    public UCAddItemLayout(Context context) {
        super(context);
        initView();
    }

    public UCAddItemLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    /**
     * attachToRoot is true, so the inflated views become children of this view. findViews must run
     * after the inflate, or every lookup returns null.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_ac_layout_traveller_input, this,true);
        findViews();
    }

    private void findViews() {
        llButtonAdd = (LinearLayout) findViewById(R.id.atom_uc_ac_info_traveller_add_ll);
        llButtonScan = (LinearLayout) findViewById(R.id.atom_uc_ac_info_traveller_scan_ll);
        viewSpacing = findViewById(R.id.atom_uc_ac_info_traveller_spacing);
        tvButtonAdd = (TextView) findViewById(R.id.atom_uc_ac_info_add_tv);
        llButtonInvitation = (LinearLayout) findViewById(R.id.atom_uc_ac_info_traveller_invitation_ll);
    }

    public TextView getTvButtonAdd(){
        return tvButtonAdd;
    }

    public LinearLayout getLlButtonAdd(){
        return llButtonAdd;
    }
    public LinearLayout getLlButtonScan(){
        return llButtonScan;
    }
    public LinearLayout getLlButtonInvitation(){
        return llButtonInvitation;
    }

    public void setOnClickAddListener(QOnClickListener listener){
        llButtonAdd.setVisibility(VISIBLE);
        llButtonAdd.setOnClickListener(listener);
        updateSpacingVisibility();
    }

    public void setOnClickScanListener(QOnClickListener listener){
        llButtonScan.setVisibility(VISIBLE);
        llButtonScan.setOnClickListener(listener);
        updateSpacingVisibility();
    }

    public void setOnClickInvitionListener(QOnClickListener listener){
        llButtonInvitation.setVisibility(VISIBLE);
        llButtonInvitation.setOnClickListener(listener);
        updateSpacingVisibility();
    }

    /**
     * The spacing view is shown only when add is visible together with scan or invitation. For
     * example, add visible with both of the others gone gives GONE. Visibility changed through the
     * getters is not reflected until one of these setters runs again.
     */
    private void updateSpacingVisibility() {
        boolean showSpacingView = llButtonAdd.getVisibility() == VISIBLE
                && (llButtonScan.getVisibility() == VISIBLE || llButtonInvitation.getVisibility() == VISIBLE);
        int visible = showSpacingView ? View.VISIBLE : View.GONE;
        viewSpacing.setVisibility(visible);
    }

    /**
     * Hiding scan leaves its click listener attached.
     */
    public void setScanVisible(boolean visible){
        llButtonScan.setVisibility(visible ? VISIBLE : GONE);
        updateSpacingVisibility();
    }

    public void setTvButtonAdd(String text){
        tvButtonAdd.setText(text);
    }
}
