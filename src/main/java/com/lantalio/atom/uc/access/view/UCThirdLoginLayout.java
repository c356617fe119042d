/*
 * Holds a row of five login-method icons, inflated from one layout, and exposes each icon plus a
 * setter for its click handler. Each setter also makes its icon VISIBLE, so an icon appears once a
 * handler is attached, even a null one.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantalio.atom.uc.R;

public class UCThirdLoginLayout extends LinearLayout {
    private ImageView meizuIcon;//魅族
    private ImageView huaweiIcon;//华为
    private ImageView wechatIcon;//微信
    private ImageView alipayIcon;//支付宝
    private ImageView pwdIcon;//密码

    public UCThirdLoginLayout(Context context) {
        super(context);
        inflateLayout();
    }

    public UCThirdLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Both constructors route here. Inflating with this as root attaches the icons as children,
     * and findViews must follow because its lookups search those children.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_ac_layout_third_login, this, true);
        findViews();
    }

    private void findViews() {
        meizuIcon = (ImageView) findViewById(R.id.atom_uc_iv_login_meizu);
        huaweiIcon = (ImageView) findViewById(R.id.atom_uc_iv_login_huawei);
        wechatIcon = (ImageView) findViewById(R.id.atom_uc_iv_login_wechat);
        alipayIcon = (ImageView) findViewById(R.id.atom_uc_iv_login_alipay);
        pwdIcon=(ImageView)findViewById(R.id.atom_uc_iv_login_pwd);

    }

    /**
     * The getters hand out the icon views themselves, so callers can change them beyond the click
     * listener.
     */
    public View getLlLoginMeizu() {
        return meizuIcon;
    }

    public View getLlLoginHuawei() {
        return huaweiIcon;
    }

    public View getLlLoginWechat() {
        return wechatIcon;
    }

    public View getLlLoginAlipay() {
        return alipayIcon;
    }
    public View getLlLoginPwd(){return  pwdIcon;}

    /**
     * 设置魅族登录图标点击监听
     *
     * @param listener
     */
    public void setOnClickMeizuListener(OnClickListener listener) {
    // Visibility and listener are set together, and nothing in this class hides an icon again.
    meizuIcon.setVisibility(VISIBLE);
    meizuIcon.setOnClickListener(listener);
    }

    /**
     * 设置华为账号登录图标点击监听
     *
     * @param listener
     */
    public void setOnClickHuaweiListener(OnClickListener listener) {
    huaweiIcon.setVisibility(VISIBLE);
    huaweiIcon.setOnClickListener(listener);
    }

    /**
     * 设置微信登录图标点击监听
     *
     * @param listener
     */
    public void setOnClickWechatListener(OnClickListener listener) {
        wechatIcon.setVisibility(VISIBLE);
        wechatIcon.setOnClickListener(listener);
    }

    /**
     * 设置支付宝登录图标点击监听
     *
     * @param listener
     */
    public void setOnClickAlipayListener(OnClickListener listener) {
        alipayIcon.setVisibility(VISIBLE);
        alipayIcon.setOnClickListener(listener);
    }

    /**
     * 设置密码登录图标点击监听
     *
     * @param listener
     */
    public void setOnClickPwdListener(OnClickListener listener) {
        // Same pattern as the other setters: show the password icon, then attach the handler.
        pwdIcon.setVisibility(VISIBLE);
        pwdIcon.setOnClickListener(listener);
    }

}
