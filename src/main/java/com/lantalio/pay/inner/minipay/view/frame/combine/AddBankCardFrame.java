/*
 * A payment frame asks for a bank card number. It enables its Next button only while the field
 * holds non-blank text, checks the number on click, and stores it on the bank-card pay type before
 * calling onActionExecute. onFrameCreated looks up the views, puts a hidden countdown banner in
 * the header, fills the amount detail, adds the input watchers and opens the soft keyboard. It
 * also registers the frame as a calculate-complete listener, and onDestroy removes it again.
 */
package com.lantalio.pay.inner.minipay.view.frame.combine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.view.CountDownView;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.FormatWatcher;
import com.lantalio.pay.inner.view.common.ClearableEditText;
import com.lantalio.pay.inner.view.common.EditPayView;
import com.lantalio.pay.inner.view.common.IconButton;

public class AddBankCardFrame extends BaseFrame implements OnCalculateCompleteListener {

    private AmountDetailView mAmountDetailView;

    private IconButton mNextIconButton;

    private EditPayView mBankCardNoEt;

    private CountDownView mCountDownView;

    public AddBankCardFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_add_bankcard_frame, null);
    }

    @Override
    protected void onFrameCreated(View root, Bundle savedInstanceState) {
        LogEngine.getInstance(getGlobalContext()).log("Front_CardNumber_Enter");
        setTitle("添加银行卡");
        setLeftBar(FlexFrame.LeftBar.CLOSE);
        // initViewById must run before handleView, because handleView uses every field it assigns;
        // mCountDownView is built in code, not found in the layout.
        initViewById();
        handleView();

        getGlobalContext().registerCalculateCompleteListener(this);
    }

    @Override
    protected void onEnterAnimEnd() {
        super.onEnterAnimEnd();
    }

    private void initViewById() {
        this.mAmountDetailView = (AmountDetailView) findViewById(R.id.pub_pay_maxpay_amout_detail);
        this.mNextIconButton = (IconButton) findViewById(R.id.pub_pay_maxpay_add_bankcard_next);
        this.mBankCardNoEt = (EditPayView) findViewById(R.id.pub_pay_input_card_no);
        this.mCountDownView = new CountDownView(getGlobalContext().getContext());
    }

    private void handleView() {
        // The banner starts hidden, and the null call below keeps it hidden until
        // refreshCountDownView receives real text.
        this.mCountDownView.setVisibility(View.GONE);
        addToHead(this.mCountDownView);
        this.mAmountDetailView.init(getGlobalContext());
        // Sets the starting Next state from whatever text the field already holds.
        refreshActionButtonStatus();
        refreshAmountInfo();
        refreshCountDownView(null);

        // Any whitespace left in the field is removed again before the number is checked in the
        // click handler.
        this.mBankCardNoEt.addContentTextChangedListener(new FormatWatcher((ClearableEditText) this.mBankCardNoEt.getContent(), 3));
        this.mBankCardNoEt.addContentTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit; whitespace-only input such as "   " trims to empty and keeps
                // Next disabled.
                mNextIconButton.setEnabled(!TextUtils.isEmpty(((ClearableEditText) mBankCardNoEt.getContent()).getText()
                        .toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.mNextIconButton.setOnClickListener(new SynchronousOnClickListener() {

            @Override
            public void onClick(View view) {
                super.onClick(view);
                // trim only cuts the ends, so replaceAll also removes inner spaces: "6222 0212
                // 3456" becomes "622202123456".
                String bankcardNo = ((ClearableEditText) mBankCardNoEt.getContent()).getText().toString().trim()
                        .replaceAll("\\s", "");
                // Only a number that passes checkBankCardNo is stored; otherwise an error tip is
                // attached to the input and the frame stays open.
                if (!TextUtils.isEmpty(bankcardNo) && CheckValidUtils.checkBankCardNo(bankcardNo)) {
                    // 设置银行卡卡号
                    getGlobalContext().getPaySelector().findBankCardPayType().cCardNo = bankcardNo;

                    // The card number is written to the pay type before onActionExecute runs.
                    onActionExecute();

                    LogEngine.getInstance(getGlobalContext()).log("Front_CardNumber_PayButton");
                } else {
                    getGlobalContext().getLocalFragment()
                            .showErrorTip((ClearableEditText) mBankCardNoEt.getContent(), "请输入正确的银行卡号");
                }
            }
        });
        getGlobalContext().getCashierActivity().openSoftinput((ClearableEditText) this.mBankCardNoEt.getContent());
    }

    private void refreshActionButtonStatus() {
        String cname = ((ClearableEditText) this.mBankCardNoEt.getContent()).getText().toString().trim();
        this.mNextIconButton.setEnabled(!TextUtils.isEmpty(cname));
    }

    private void refreshAmountInfo() {
        // The amount shown comes from findPayType(1), not from the findBankCardPayType call used
        // when the card number is stored.
        this.mAmountDetailView.changeValueByPayType(getGlobalContext().getPaySelector().findPayType(1));
    }

    @Override
    public void onCalculateComplete() {

    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        LogEngine.getInstance(getGlobalContext()).log("Front_CardNumber_Exit");
    }

    @Override
    protected boolean showActionButton() {
        // No shared action button is shown; this frame's own Next button drives submission.
        return false;
    }

    protected DisplayMode generateDisplayMode() {
        return DisplayMode.MATCH_PARENT;
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // When the frame returns with a number already typed, focus is dropped and the keyboard
        // hidden; an empty field leaves both as they were.
        if (!TextUtils.isEmpty(mBankCardNoEt.getContentText())) {
            mBankCardNoEt.clearFocus();
            getGlobalContext().getCashierActivity().hideSoftInput();
        }
    }

    public void refreshCountDownView(String text) {
        // Null or empty text changes nothing, so once the banner is shown this method never hides
        // it again.
        if (!TextUtils.isEmpty(text)) {
            StringBuilder sb = new StringBuilder();
            sb.append("支付剩余时间  ");
            sb.append(text);
            sb.append("，请尽快支付订单。");
            this.mCountDownView.setText(sb.toString());
            this.mCountDownView.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onFrameCreated, so the global context no longer holds this
        // frame after it is destroyed.
        getGlobalContext().unregisterCalculateCompleteListener(this);
    }

}
