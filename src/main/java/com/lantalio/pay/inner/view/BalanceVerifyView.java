/*
 * Shows a slide-in panel that collects the verification input, such as the SMS code, for the
 * account-balance pay type before payment continues. The constructors inflate the layout and wire
 * the listeners, but init must be called before show, because show, hide and the pay-parameter
 * methods reach all data through the GlobalContext. show rebuilds the input fields from the
 * balance pay type and animates the container in; hide animates it out, and onAnimationEnd then
 * sets the visibility. Each text change re-checks the next button, and a click on it strictly
 * validates, copies the code into the pay type info and starts payment.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.response.core.PayInputItem;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.minipay.view.widget.ActionButton;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.pay.inner.viewassist.AnimUtils;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

/**
 * One instance is its own text watcher, click listener and animation listener, so input, buttons
 * and slide callbacks all land in this class.
 */
public class BalanceVerifyView extends FrameLayout implements TextWatcher, View.OnClickListener, Animation.AnimationListener {

    /** 控制器 */
    private PayFragment mPayFragment;
    /**
     * Null until init runs, and getGlobalContext returns it unchecked.
     */
    private GlobalContext mGlobalContext;
    /** 控件 */
    private View mSpaceView;
    private LinearLayout mVerifyContainerView;
    private ImageView mBackImg;
    private NeedFieldPayView mNeedFieldPayView;
    private ActionButton mActionButton;

    public BalanceVerifyView(Context context) {
        super(context);
        initView();
    }

    public BalanceVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Call before show: it stores the context and caches the local fragment taken from it.
     */
    public void init(GlobalContext context) {
        mGlobalContext = context;
        mPayFragment = mGlobalContext.getLocalFragment();
    }

    private GlobalContext getGlobalContext() {
        return mGlobalContext;
    }

    private void initView() {
        // attachToRoot is true, so the layout's views become children of this FrameLayout, which
        // the lookups in findViewById depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_balance_verify_view, this, true);
        // A clickable view consumes its touches, so taps on the overlay do not reach the views
        // beneath it.
        setClickable(true);
        findViewById();
        initEvent();
    }

    private void findViewById() {
        mSpaceView = findViewById(R.id.pub_pay_balance_verify_space_view);
        mVerifyContainerView = (LinearLayout) findViewById(R.id.pub_pay_balance_verify_container);
        mBackImg = (ImageView) findViewById(R.id.pub_pay_balance_verify_back);
        mNeedFieldPayView = (NeedFieldPayView) findViewById(R.id.pub_pay_balance_verify_input_fields);
        mActionButton = (ActionButton) findViewById(R.id.pub_pay_balance_verify_actionbtn);
        mActionButton.setText("下一步");
    }

    private void initEvent() {
        // The space view and the back image both close the panel through onBackPressed.
        mSpaceView.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mActionButton.setOnClickListener(this);
    }

    /**
     * 初始化支付方式输入框
     */
    private void initInputFields() {
        initInputFields(true);
    }

    /**
     * needInit is passed to setBankNeedFields; show goes through the no-argument overload, which
     * passes true. The tel-code request takes amount and vendor from the pay type, domain and
     * tokens from the data source's pay info, and wrapper and order ids from the pay controller.
     * If no balance pay type is found, only the order-detail auto-fill is applied.
     */
    public void initInputFields(boolean needInit) {

        mNeedFieldPayView.setTextWatcher(this);
        AccountBalancePayTypeInfo accountBalancePayTypeInfo = getAccountBalancePayTypeInfo();
        if (accountBalancePayTypeInfo != null) {
            if (accountBalancePayTypeInfo.sendVcodeInfo != null) {
                mNeedFieldPayView.setSendVcodeInfo(accountBalancePayTypeInfo.sendVcodeInfo);
            }
            TelCodeParam param = new TelCodeParam();
            param.userId = UCUtils.getInstance().getUserid();
            param.amount = accountBalancePayTypeInfo.cAmount;
            param.domain = getGlobalContext().getDataSource().getPayInfo().domain;
            param.venderId = accountBalancePayTypeInfo.venderId;
            param.wrapperId = getGlobalContext().getPayController().payCommonInfo.wrapperid;
            param.orderNo = getGlobalContext().getPayController().payCommonInfo.qOrderId;
            param.hbToken = getGlobalContext().getDataSource().getPayInfo().hbToken;
            param.fKey = getGlobalContext().getDataSource().getPayInfo().fKey;

            mNeedFieldPayView.setTelCodeParam(param);
            if (accountBalancePayTypeInfo.payNeedItems != null) {
                PayNeedItems payNeedItems = accountBalancePayTypeInfo.payNeedItems;
                mNeedFieldPayView.setBankNeedFields(payNeedItems, needInit);
            }
            // A non-empty showMobile is back-filled into the phone field with isEdit set to "N".
            if (accountBalancePayTypeInfo.sendVcodeInfo != null && !TextUtils.isEmpty(accountBalancePayTypeInfo.sendVcodeInfo.showMobile)) {
                PayInputItems backFill = new PayInputItems();
                backFill.phone = new PayInputItem();
                backFill.phone.isEdit = "N";
                backFill.phone.value = accountBalancePayTypeInfo.sendVcodeInfo.showMobile;
                mNeedFieldPayView.setBackFillFields(backFill, null);
            }
        }
        // Runs even when the pay type info is null.
        mNeedFieldPayView.setAutoFillOrderDetail(getGlobalContext().getDataSource().getPayThrough().orderDetail);
    }

    /**
     * 展示前的字段变更
     */
    private void initOnShow() {
        initInputFields();
        refreshActionButtonStatus();
    }

    /**
     * 刷新下一步按钮的状态
     */
    private void refreshActionButtonStatus() {
        // Uses the looser isValidate, while actionValidate uses isStrictValidate, so an enabled
        // button does not guarantee that payment proceeds.
        mActionButton.setEnabled(mNeedFieldPayView.isValidate());
    }

    /**
     * Empties the typed code before resetting the code view.
     */
    public void clearVcodeView() {
        mNeedFieldPayView.getTelCode().setContentText("");
        mNeedFieldPayView.resetTelCodeView();
    }


    /*---------------------显示/隐藏 动画----------------------*/

    public void show() {
        // Fields are rebuilt on every call, even when the panel is already showing; the animation
        // and log run only when coming from GONE, so an INVISIBLE panel is refreshed but stays
        // hidden.
        initOnShow();
        if (getVisibility() == View.GONE) {
            getGlobalContext().getCashierActivity().hideSoftInput();
            setVisibility(View.VISIBLE);
            mVerifyContainerView.startAnimation(getShowAnim());
            LogEngine.getInstance(getGlobalContext()).log("BalanceVerifyInfo_Show");
        }
    }

    public void hide() {
        // Acts only from VISIBLE. The view stays visible while it slides out and becomes GONE in
        // onAnimationEnd; if getHideAnim returns null, nothing changes.
        if (getVisibility() == View.VISIBLE) {
            getGlobalContext().getCashierActivity().hideSoftInput();
            AnimUtils.PayTranslateAnimation hideAnim = getHideAnim();
            if (hideAnim != null) {
                hideAnim.setAnimationListener(this);
                mVerifyContainerView.startAnimation(hideAnim);
                LogEngine.getInstance(getGlobalContext()).log("BalanceVerifyInfo_Exit");
            }
        }
    }

    private AnimUtils.PayTranslateAnimation getShowAnim() {
        return AnimUtils.getAnimation(1);
    }

    private AnimUtils.PayTranslateAnimation getHideAnim() {
        return AnimUtils.getAnimation(2);
    }

    /*---------------------- 返回按钮 -----------------------*/

    /**
     * 响应返回按钮的操作
     */
    public void onBackPressed() {
        hide();
    }

    /*--------------------- 动画回调 --------------------------*/

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast expects a PayTranslateAnimation. Types 2 and 4 end as GONE, types 1 and 3 end
        // as VISIBLE, and any other type leaves the visibility as it is.
        AnimUtils.PayTranslateAnimation payAnimation = (AnimUtils.PayTranslateAnimation) animation;
        if (2 == payAnimation.getAnimType()
                || 4 == payAnimation.getAnimType()) {
            setVisibility(View.GONE);
        } else if (3 == payAnimation.getAnimType()
                || 1 == payAnimation.getAnimType()) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /*--------------------- 组装支付参数 --------------------------*/

    /**
     * 校验支付需要字段
     */
    public boolean actionValidate() {
        // Returns true only after strict validation passes and the parameters are collected.
        if (mNeedFieldPayView.isStrictValidate()) {
            collectPayParam();
            return true;
        }
        return false;
    }

    /**
     * 收集支付校验信息
     */
    public void collectPayParam() {
        // Writes into the pay type info held by the presenter under key 4, the same key that
        // getAccountBalancePayTypeInfo passes to the selector. With no presenter, nothing is
        // written, yet actionValidate still returns true.
        NeedFieldPayView.ViewParams params = mNeedFieldPayView.getViewParams();
        ViewPresenter presenter = mGlobalContext.getViewCollection().getPayView(4);
        if (presenter != null) {
            AccountBalancePayTypeInfo balancePayTypeInfo = (AccountBalancePayTypeInfo) presenter.getPayTypeInfo();
            balancePayTypeInfo.cTelCode = params.telCode;
            if (balancePayTypeInfo.sendVcodeInfo != null) {
                // The phone comes from sendVCodeMoble, not from the shown showMobile. Without
                // vcode info, cPhone and cVcodeBusiType keep their earlier values.
                balancePayTypeInfo.cPhone = balancePayTypeInfo.sendVcodeInfo.sendVCodeMoble;
                balancePayTypeInfo.cVcodeBusiType = balancePayTypeInfo.sendVcodeInfo.vcodeBusiType;
            }
        }
    }

    public AccountBalancePayTypeInfo getAccountBalancePayTypeInfo() {
        // The result may be null, and initInputFields checks for that.
        return (AccountBalancePayTypeInfo) getGlobalContext().getPaySelector().findPayType(4);
    }

    /*--------------------- 页面元素的点击，输入事件 --------------------------*/

    @Override
    public void onClick(View v) {
        if (v.equals(mBackImg) || v.equals(mSpaceView)) {// 点击返回键或空白区域
            onBackPressed();
        } else if (v.equals(mActionButton.getButton())) {// 点击下一步
            LogEngine.getInstance(getGlobalContext()).log("BalanceVerifyInfo_ClickNext");
            continueToPay();
        }
    }

    private void continueToPay() {
        if (actionValidate()) {
            // Payment itself is left to the balance-verify logic.
            mGlobalContext.getLogicManager().mBalanceVerifyLogic.startToPay();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button state is re-evaluated on every edit, keeping it in step with the fields.
        refreshActionButtonStatus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
