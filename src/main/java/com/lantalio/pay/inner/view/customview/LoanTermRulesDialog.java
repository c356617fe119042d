/*
 * Dialog that displays a rule text given at construction and closes when its confirm button is
 * tapped; the text is applied in onCreate once the layout has been inflated.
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
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

/**
 * 分期规则
 */
public class LoanTermRulesDialog extends Dialog implements View.OnClickListener {

    private final String mRuleContent;

    private TextView mContentTv;
    private Button mConfirmBtn;

    public LoanTermRulesDialog(Context context, String ruleContent) {
        super(context, R.style.pub_pay_Theme_Dialog_Router);
        mRuleContent = ruleContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pub_pay_loan_term_rules_dialog);
        initView();
        mConfirmBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void initView() {
        mContentTv = findViewById(R.id.pub_pay_loan_rule_content);
        mConfirmBtn = findViewById(R.id.pub_pay_loan_rule_ok);

        mContentTv.setText(mRuleContent);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is wired to this listener, so any click just dismisses.
        dismiss();
    }
}
