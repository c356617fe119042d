/*
 * Handles phone verification for an account-balance payment. On creation the frame inflates its
 * layout and fills the input view from the balance pay type: the code-sending info, the request
 * parameters and a read-only phone. It then enables the action button only while the input view
 * reports valid content. Each text change rechecks that state through the TextWatcher callbacks.
 * Tapping the button runs a strict check, copies the entered code into the balance pay type held
 * by the pay view, and then asks the balance verify logic to start paying.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.response.core.PayInputItem;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

/**
 * 余额支付验证手机号页面
 *
 */
public class BalanceVerifyFrame extends BaseFrame implements TextWatcher{
    
    /**
     * Assigned in onFrameCreated; every other method here dereferences it and so assumes the frame
     * has been created.
     */
    private NeedFieldPayView mNeedFieldPayView;
    
    public BalanceVerifyFrame(GlobalContext globalContext) {
        super(globalContext);
    }
    
    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_frame_banlance_verify, null);
    }
    
    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        setTitle("验证账户手机号");
        setLeftBar(FlexFrame.LeftBar.BACK);
        
        mNeedFieldPayView = (NeedFieldPayView) contentView.findViewById(R.id.pub_pay_frame_balance_verify_input_fields);
        PayUtils.adapterPhoneNumberLength(getLogicManager(), mNeedFieldPayView);
        
        // Order matters: the button text is set first, the fields are filled next, and only then
        // is the enabled state computed, so that state reflects the filled view rather than empty
        // fields.
        refreshActionButtonText();
        initInputFields();
        refreshActionButtonStatus();
        LogEngine.getInstance(getGlobalContext()).log("BalanceVerifyInfo_Show");
    }
    
    @Override
    public boolean actionValidate() {
        // Uses the strict check, unlike the isValidate call that drives the button, so a tap on an
        // enabled button can still fail here and leave the pay type unchanged.
        if (mNeedFieldPayView.isStrictValidate()) {
            collectPayParam();
            return true;
        }
        return false;
    }
    
    /**
     * Reads the pay type through the view collection, while getAccountBalancePayTypeInfo uses the
     * pay selector; both look it up with the same key.
     */
    public void collectPayParam() {
        NeedFieldPayView.ViewParams viewParams = mNeedFieldPayView.getViewParams();
        ViewPresenter payView = getGlobalContext().getViewCollection().getPayView(4);
        // With no pay view nothing is written, yet actionValidate still returns true and payment
        // proceeds.
        if (payView != null) {
            // The cast assumes this view carries AccountBalancePayTypeInfo, with cCombineInfo
            // non-null. Without sendVcodeInfo only the code is written.
            AccountBalancePayTypeInfo accountBalancePayTypeInfo = (AccountBalancePayTypeInfo) payView.getPayTypeInfo();
            // Only the code comes from user input. The combine info gets the same values, so the
            // two sets always agree.
            accountBalancePayTypeInfo.cTelCode = viewParams.telCode;
            accountBalancePayTypeInfo.cCombineInfo.telCode = viewParams.telCode;
            // Phone and business type are copied from sendVcodeInfo.
            if (accountBalancePayTypeInfo.sendVcodeInfo != null) {
                //验证码相关
                accountBalancePayTypeInfo.cPhone = accountBalancePayTypeInfo.sendVcodeInfo.sendVCodeMoble;
                accountBalancePayTypeInfo.cVcodeBusiType = accountBalancePayTypeInfo.sendVcodeInfo.vcodeBusiType;

                //组合支付相关
                accountBalancePayTypeInfo.cCombineInfo.phone = accountBalancePayTypeInfo.sendVcodeInfo.sendVCodeMoble;
                accountBalancePayTypeInfo.cCombineInfo.vcodeBusiType = accountBalancePayTypeInfo.sendVcodeInfo.vcodeBusiType;
            }
        }
    }

    public AccountBalancePayTypeInfo getAccountBalancePayTypeInfo() {
        // May return null, in which case initInputFields skips all pay-type setup.
        return (AccountBalancePayTypeInfo) getGlobalContext().getPaySelector().findPayType(4);
    }
    
    private void initInputFields()
    {
        // The private overload always passes true as isBack.
        initInputFields(true);
    }
    
    public void initInputFields(boolean isBack)
    {
        // Registered before any field is filled, so later edits to the fields reach onTextChanged.
        mNeedFieldPayView.setTextWatcher(this);
        
        AccountBalancePayTypeInfo payTypeInfo = getAccountBalancePayTypeInfo();
        if (payTypeInfo != null) {
            if (payTypeInfo.sendVcodeInfo != null) {
                mNeedFieldPayView.setSendVcodeInfo(payTypeInfo.sendVcodeInfo);
            }
            
            // Gathers user, amount, domain, vendor, wrapper, order and token values from several
            // global sources into one parameter object for the input view.
            TelCodeParam telCodeParam = new TelCodeParam();
            telCodeParam.userId = UCUtils.getInstance().getUserid();
            telCodeParam.amount = payTypeInfo.cAmount;
            telCodeParam.domain = getGlobalContext().getDataSource().getPayInfo().domain;
            telCodeParam.venderId = payTypeInfo.venderId;
            telCodeParam.wrapperId = getGlobalContext().getPayController().payCommonInfo.wrapperid;
            telCodeParam.orderNo = getGlobalContext().getPayController().payCommonInfo.qOrderId;
            telCodeParam.hbToken = getGlobalContext().getDataSource().getPayInfo().hbToken;
            telCodeParam.fKey = getGlobalContext().getDataSource().getPayInfo().fKey;
            mNeedFieldPayView.setTelCodeParam(telCodeParam);
            
            if (payTypeInfo.payNeedItems != null) {
                PayNeedItems payNeedItems = payTypeInfo.payNeedItems;
                mNeedFieldPayView.setBankNeedFields(payNeedItems, isBack);
            }
            
            // The phone is back-filled as not editable only when a display number exists; a null
            // or empty showMobile leaves the phone field as configured above.
            if (payTypeInfo.sendVcodeInfo != null && !TextUtils.isEmpty(payTypeInfo.sendVcodeInfo.showMobile)) {
                PayInputItems backFillFields = new PayInputItems();
                backFillFields.phone = new PayInputItem();
                backFillFields.phone.isEdit = "N";
                backFillFields.phone.value = payTypeInfo.sendVcodeInfo.showMobile;
                mNeedFieldPayView.setBackFillFields(backFillFields, null);
            }
        }
        
        // Runs even when no balance pay type was found.
        mNeedFieldPayView.setAutoFillOrderDetail(getGlobalContext().getDataSource().getPayThrough().orderDetail);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change re-evaluates whether the action button is enabled.
        refreshActionButtonStatus();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    
    /**
     * 刷新action button文字内容
     */
    public void refreshActionButtonText()
    {
        getActionButton().setText("立即支付");
    }
    
    private void refreshActionButtonStatus()
    {
        // The button stays enabled only while the non-strict check passes.
        getActionButton().setEnabled(mNeedFieldPayView.isValidate());
    }
    
    /**
     * 清除验证码输入框控件和其状态
     */
    public void clearVcodeView()
    {
        // The text is cleared before the view resets its code state.
        mNeedFieldPayView.getTelCode().setContentText("");
        mNeedFieldPayView.resetTelCodeView();
    }
    
    @Override
    protected void onActionExecute() {
        LogEngine.getInstance(getGlobalContext()).log("BalanceVerifyInfo_ClickNext");
        // Payment starts only after collectPayParam has written the code, so the logic sees the
        // updated pay type.
        if (actionValidate()) {
            getLogicManager().mBalanceVerifyLogic.startToPay();
        }
    }
    
    @Override
    protected void onBackPressed() {
        // The exit event is logged after the base back handling has run.
        super.onBackPressed();
        LogEngine.getInstance(getGlobalContext()).log("BalanceVerifyInfo_Exit");
    }

    @Override
    protected boolean adaptSoftKeyInput() {
        return true;
    }
    
    @Override
    protected boolean showActionButton() {
        return true;
    }
}
