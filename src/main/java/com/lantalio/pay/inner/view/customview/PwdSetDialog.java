/*
 * Shows a modal dialog with no title bar, a message and two buttons, and on confirm opens one of
 * two activities chosen by a click type. The nested Builder creates the dialog and runs init() at
 * once, so the text setters can reach the inflated views before show(). When onCreate runs, init()
 * has already happened, so onCreate only turns off cancelling. A confirm click dismisses the
 * dialog and, for DIALOG_TYPE_FIND_PWD or DIALOG_TYPE_SET_PWD, passes the stored fragment to
 * StartComponent; cancel only dismisses.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.outer.fragment.PayFragment;

/**
 * 引导用户设置支付密码弹窗
 * 
 */
public class PwdSetDialog extends Dialog implements View.OnClickListener {

    /**
     * 进入找回密码
     * 
     */
    public static final int DIALOG_TYPE_FIND_PWD = 1;

    /**
     * 引导设置密码 
     * 
     */
    public static final int DIALOG_TYPE_SET_PWD = 2;

    /**
     * Chooses what the confirm button does. It starts at 0, which matches neither type constant,
     * so until setClickType is called, confirm only dismisses.
     */
    private int mClickType;
    /**
     * Handed to StartComponent on confirm. It stays null when the one-argument Builder is used and
     * setFragment is never called.
     */
    private PayFragment mFragment;
    private Button mOkBtn;
    private Button mCancelBtn;
    private TextView mContentTv;

    /**
     * Guards init() so it runs only once. Both Builder constructors call it early and onCreate
     * calls it again, which would otherwise inflate the layout twice.
     */
    private boolean mHasInit = false;

    public PwdSetDialog(Context context) {
        super(context);
    }

    /**
     * Needs the views built by init(). Both Builder constructors run init(), so the views exist
     * once a Builder has been made.
     */
    public void setTvContent(String msg) {
        mContentTv.setText(msg);
    }

    /**
     * Like setTvContent, this and setBtnCancel need init() to have run first, and they replace the
     * default labels that init() writes.
     */
    public void setBtnOk(String msg) {
        mOkBtn.setText(msg);
    }

    public void setBtnCancel(String msg) {
        mCancelBtn.setText(msg);
    }

    /**
     * 设置Framgent对象
     * 
     * @param fragment
     */
    public void setFragment(PayFragment fragment) {
        mFragment = fragment;
    }

    public void setClickType(int clickType) {
        mClickType = clickType;
    }

    private void init() {
        if (!mHasInit) {
            // requestWindowFeature has to come before setContentView, because Android refuses
            // window features once content is added. Calling init() early from the Builder keeps
            // that order.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.pub_pay_pwdguide_tip_dialog);
            mContentTv = (TextView) findViewById(R.id.pub_pay_pwd_guide_content);
            mOkBtn = (Button) findViewById(R.id.pub_pay_guide_right_button);
            mCancelBtn = (Button) findViewById(R.id.pub_pay_guide_left_button);
            // Both buttons share one listener built around this dialog; onClick then tells the two
            // buttons apart by view.
            SynchronousOnClickListener listener = new SynchronousOnClickListener(this);
            // set label
            mOkBtn.setText("确定");
            mCancelBtn.setText("取消");
            // set listener
            mOkBtn.setOnClickListener(listener);
            mCancelBtn.setOnClickListener(listener);
            mHasInit = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // With cancelling off, neither the back key nor a touch outside closes the dialog, so only
        // the two buttons dismiss it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mOkBtn)) {
            // The dialog is dismissed before either activity starts. A click type other than the
            // two constants ends here, after the dismiss.
            dismiss();
            if(mClickType == DIALOG_TYPE_FIND_PWD){
                // 进入找回密码
                StartComponent.gotoUCFindPwdActivity(mFragment,5);
            }else if(mClickType == DIALOG_TYPE_SET_PWD){
                // 引导设置支付密码
                StartComponent.gotoUCConfirmActivity(mFragment,7);
            }
        } else if (v.equals(mCancelBtn)) {
            dismiss();
        }
    }

    /**
     * 构造器
     * 
     */
    public static class Builder {
        private final PwdSetDialog mPwdSetDialog;

        public Builder(Context context) {
            mPwdSetDialog = new PwdSetDialog(context);
            mPwdSetDialog.init();
        }

        /**
         * Like the other constructor, this one calls init(), so the views exist before onCreate.
         */
        public Builder(Context context, PayFragment fragment) {
            mPwdSetDialog = new PwdSetDialog(context);
            mPwdSetDialog.init();
            mPwdSetDialog.setFragment(fragment);
        }

        public Builder setTvContent(String msg) {
            mPwdSetDialog.setTvContent(msg);
            return this;
        }

        public Builder setBtnOk(String msg) {
            mPwdSetDialog.setBtnOk(msg);
            return this;
        }

        public Builder setBtnCancel(String msg) {
            mPwdSetDialog.setBtnCancel(msg);
            return this;
        }

        /**
         * 设置Framgent对象
         * 
         * @param fragment
         * @return
         */
        public Builder setFragment(PayFragment fragment) {
            mPwdSetDialog.setFragment(fragment);
            return this;
        }

        public Builder setClickType(int clickType) {
            mPwdSetDialog.setClickType(clickType);
            return this;
        }

        /**
         * Returns the dialog made in the constructor, so repeated create() calls on one Builder
         * give the same instance.
         */
        public PwdSetDialog create() {
            return mPwdSetDialog;
        }
    }
}
