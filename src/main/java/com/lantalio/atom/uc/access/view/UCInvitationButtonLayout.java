/*
 * Inflates a layout of add, scan and invitation buttons into this LinearLayout and exposes them
 * through getters and listener setters. The setters only attach click listeners and never change
 * visibility, which stays as the layout or the caller sets it.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lantalio.atom.uc.R;
import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * 添加、扫描、邀请按钮布局
 */
public class UCInvitationButtonLayout extends LinearLayout {

    private LinearLayout llButtonAdd, llButtonScan, llButtonInvitation;

    public UCInvitationButtonLayout(Context context) {
        super(context);
        initView();
    }

    public UCInvitationButtonLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    /**
     * findViews relies on the inflate having already attached the layout to this view.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_ac_layout_invitation_btn, this,true);
        findViews();
    }

    private void findViews() {
        llButtonAdd = (LinearLayout) findViewById(R.id.atom_uc_ac_invitation_btn_add_ll);
        llButtonScan = (LinearLayout) findViewById(R.id.atom_uc_ac_invitation_btn_scan_ll);
        llButtonInvitation = (LinearLayout) findViewById(R.id.atom_uc_ac_invitation_btn_invitation_ll);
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

    /**
     * Both constructors run initView, so the button fields are assigned before any setter can be
     * called.
     */
    public void setOnClickAddListener(QOnClickListener listener){
        llButtonAdd.setOnClickListener(listener);
    }

    public void setOnClickScanListener(QOnClickListener listener){
        llButtonScan.setOnClickListener(listener);
    }

    public void setOnClickInvitationListener(QOnClickListener listener){
        llButtonInvitation.setOnClickListener(listener);
    }

}
