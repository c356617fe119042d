/*
 * Compound view that inflates the third-party login layout into itself and caches four child
 * LinearLayouts, the title row and the meizu, weixin and alipay entries, which callers reach
 * through getters.
 */
package com.lantalio.atom.uc.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lantalio.atom.uc.R;

public class UCThirdLoginView extends LinearLayout {
    private LinearLayout useSdkTitle;
    private LinearLayout llMeizuLogin;
    private LinearLayout llWeixinLogin;
    private LinearLayout llAlipayLogin;

    public UCThirdLoginView(Context context) {
        super(context);
        initView();
    }

    public UCThirdLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this view, and bindViews
        // can find them with this view's own findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_third_login_items_view, this, true);
        bindViews();
    }

    /**
     * Each ID must resolve to a LinearLayout in the inflated layout, or the cast throws during
     * construction; an ID that is not in the layout leaves its field null.
     */
    private void bindViews() {
        useSdkTitle = (LinearLayout) findViewById(R.id.atom_uc_tv_other_plugin);
        llMeizuLogin = (LinearLayout) findViewById(R.id.atom_uc_meizu_login);
        llWeixinLogin = (LinearLayout) findViewById(R.id.atom_uc_weixin_login);
        llAlipayLogin = (LinearLayout) findViewById(R.id.atom_uc_alipay_login);
    }


    public LinearLayout getUseSdkTitle() {
        return useSdkTitle;
    }

    /**
     * Setters only swap the cached reference; the given view is not added to the hierarchy, and
     * the old one is not removed.
     */
    public void setUseSdkTitle(LinearLayout useSdkTitle) {
        this.useSdkTitle = useSdkTitle;
    }

    public LinearLayout getLlMeizuLogin() {
        return llMeizuLogin;
    }

    public void setLlMeizuLogin(LinearLayout llMeizuLogin) {
        this.llMeizuLogin = llMeizuLogin;
    }

    public LinearLayout getLlWeixinLogin() {
        return llWeixinLogin;
    }

    public void setLlWeixinLogin(LinearLayout llWeixinLogin) {
        this.llWeixinLogin = llWeixinLogin;
    }

    public LinearLayout getLlAlipayLogin() {
        return llAlipayLogin;
    }

    public void setLlAlipayLogin(LinearLayout llAlipayLogin) {
        this.llAlipayLogin = llAlipayLogin;
    }
}
