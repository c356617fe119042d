/*
 * Builds a balance-payment password panel from a layout, with a close control, a password field, a
 * find-password button and an OK button that stays disabled until text is typed. Clicks pass
 * through SynchronousOnClickListener wrappers into onClick. From there, close and OK are routed to
 * the caller's OldPwdClickListener, and find-password opens a screen through StartComponent from
 * the owning fragment.
 */
package com.lantalio.pay.inner.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

public class BalanceOldPwdView extends RelativeLayout implements TextWatcher, View.OnClickListener {
    private final OldPwdClickListener mClickListener;
    private final BasePayFragment mFragment;
    private View mCloseView;
    private EditText mPwdInputEt;
    private Button mFindPwdBtn, mOkBtn;

    public BalanceOldPwdView(BasePayFragment fragment, OldPwdClickListener listener) {
        super(fragment.getContext());
        this.mFragment = fragment;
        this.mClickListener = listener;
        // Inflates into this layout itself, so initView can find the child views directly.
        inflate(fragment.getContext(), R.layout.pub_pay_pay_balance, this);
        initView();
    }

    private void initView(){
        mCloseView = findViewById(R.id.pub_pay_txt_balance_close);
        mPwdInputEt = (EditText) findViewById(R.id.pub_pay_et_balance_password);
        mFindPwdBtn = (Button) findViewById(R.id.pub_pay_btn_balance_find_password);
        mOkBtn = (Button) findViewById(R.id.pub_pay_btn_balance_ok);
        // Starts disabled because the field is empty; onTextChanged toggles it afterwards.
        mOkBtn.setEnabled(false);

        mCloseView.setOnClickListener(new SynchronousOnClickListener(this));
        mPwdInputEt.addTextChangedListener(this);
        mFindPwdBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mOkBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // With a null listener, close and OK clicks do nothing, while find-password still works
        // because it needs only the fragment.
        if(v.equals(mCloseView)){
            if(mClickListener != null){
                mClickListener.onClose();
            }
        } else if(v.equals(mFindPwdBtn)){
            StartComponent.gotoUCFindPwdActivity(mFragment, 5);//找回旧密码
        } else if(v.equals(mOkBtn)){
            if(mClickListener != null){
                // The raw field text is passed as typed, with no trimming or checks.
                String pwd = mPwdInputEt.getText().toString();
                mClickListener.onOkClick(pwd);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than the callback arguments. Any non-empty text enables OK
        // with the active color; empty text disables it and greys it.
        if (mPwdInputEt.getText().length() > 0) {
            mOkBtn.setEnabled(true);
            mOkBtn.setTextColor(Color.parseColor("#1ba9ba"));
        } else {
            mOkBtn.setEnabled(false);
            mOkBtn.setTextColor(Color.parseColor("#7f8081"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Implemented by the caller to receive close events and the entered password.
     */
    public static interface OldPwdClickListener{
        public void onClose();
        public void onOkClick(String pwd);
    }

}
