/*
 * Decides, once pay types are chosen, whether the SMS check step is shown or skipped.
 * doNextShowSmsVerifyFrame branches on the selector's checked state. Where a phone number was
 * entered, doSameWithUserPhoneRequest sends a blocking request comparing it with the number in pay
 * type 4's send info, and onMsgSearchComplete or onNetError act on the outcome. On a match, that
 * number and the stored verifyCode are copied into the pay type 4 info and the interceptor queue
 * runs with BalanceVerifyInterceptor ignored. A mismatch, empty phone or failed call opens
 * BalanceVerifyFrame instead.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.param.SameWithUserPhoneParam;
import com.lantalio.pay.inner.data.response.SameWithUserPhoneResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.view.frame.BalanceVerifyFrame;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.BalanceVerifyInterceptor;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

import java.util.List;

/**
 * 需要短信验证的支付方式逻辑层，包括余额支付和银行卡支付
 */
public class BalanceVerifyLogic extends BaseLogic {
    /**
     * Set by doSameWithUserPhoneRequest and later copied into the pay type 4 info by
     * collectPayParam when the phones match.
     */
    public String verifyCode;
    /**
     * The phone passed to the most recent doSameWithUserPhoneRequest call.
     */
    public String inputPhone;
    /**
     * Updated only when the response has status 0 and non-null data; it keeps its old value on any
     * fallback path.
     */
    public boolean isSamePhone;

    @Override
    public void onCashierCreate() {
    }

    public void startToPay() {
        // Marks BalanceVerifyInterceptor as ignored on the shared queue, then runs the queue's
        // intercept.
        getGlobalContext().getInterceptorQueue().addIgnoredNode(BalanceVerifyInterceptor.class).intercept();    }

    /**
     * 底层：是否需要输入短信验证
     * @return true：需要输入短信验证
     *          false：不需要短信验证
     */
    public boolean needSmsVerify(AccountBalancePayTypeInfo accountBalancePayTypeInfo) {
        // An unchecked pay type never needs SMS, whatever isSupportSMSVerify reports.
        if (!accountBalancePayTypeInfo.cIsChecked) {
            return false;
        }
        if (accountBalancePayTypeInfo.isSupportSMSVerify()) {
            return true;
        }

        return false;
    }

    /**
     * 顶层：显示短验组件
     */
    public void doNextShowSmsVerifyFrame(List<PayInfo.PayTypeInfo> checkedPayTypeInfo) {
        // Checked state 1 opens the SMS frame only if pay type 4 is among the checked types;
        // otherwise nothing happens.
        if (1 == getPaySelector().getCheckedState()) {
            PayInfo.PayTypeInfo payTypeInfo = PaySelector.findCheckedPayType(checkedPayTypeInfo, 4);
            if (null != payTypeInfo) {
                showSmsVerifyComponent();
            }
        } else if (2 == getPaySelector().getCheckedState()) {
            // State 2 looks only at the first checked entry, so get(0) assumes the list is
            // non-empty.
            PayInfo.PayTypeInfo payTypeInfo = checkedPayTypeInfo.get(0);
            if (payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
                PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                // A card flagged for SMS verification first has its entered phone compared. A card
                // without the flag, or an entry with no card object, goes straight to the SMS
                // frame.
                if (null != commonCardPayTypeInfo && null != commonCardPayTypeInfo.cBankCard && commonCardPayTypeInfo.cBankCard.isSmsVerify()) {
                    doSameWithUserPhoneRequest(commonCardPayTypeInfo.cPhone, commonCardPayTypeInfo.cVerifyCode, commonCardPayTypeInfo.cBankCard.backFillKey);
                } else {
                    showSmsVerifyComponent();
                }

            } else if (payTypeInfo instanceof PayInfo.BankCardPayTypeInfo) {
                // The entered fields are read only when BankCardPayFrame is the top frame; with
                // any other top frame this branch does nothing.
                if (getGlobalContext().findTopFrame() instanceof BankCardPayFrame) {
                    doSamePhoneRequestByBankCardType(((BankCardPayFrame) getGlobalContext().findTopFrame()).getmNeedFieldPayView().getViewParams());
                }
            }
        }
    }

    /**
     * 银行卡类型：填写了手机号则校验是否与用户手机号一致，否则直接显示短验组件
     */
    private void doSamePhoneRequestByBankCardType(NeedFieldPayView.ViewParams params) {
        // Example: null params or phone "" opens the SMS frame with no network call.
        if (params == null || TextUtils.isEmpty(params.phone)) {
            showSmsVerifyComponent();
        } else {
            doSameWithUserPhoneRequest(params.phone, params.telCode, params.activeEditFillBackItems);
        }
    }

    /**
     * 显示短验组件
     */
    public void showSmsVerifyComponent() {
        // Hides the soft keyboard 100 ms later on the fragment's handler, whether or not a frame
        // is started below.
        getGlobalContext().getLocalFragment().getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getGlobalContext().getCashierActivity().hideSoftInput();
            }
        }, 100);

        PayFragment payFragment = getGlobalContext().getLocalFragment();
        // Only a mini cashier whose local fragment is a MiniPayFragment opens BalanceVerifyFrame;
        // any other cashier gets only the keyboard hide.
        if (getGlobalContext().isMiniCashier() && payFragment instanceof MiniPayFragment) {
            ((MiniPayFragment) getGlobalContext().getLocalFragment()).startFrame(BalanceVerifyFrame.class, FrameAnim.ANIM_RIGHT_TO_VISIBLE);
        }
    }

    public void doSameWithUserPhoneRequest(String phone, String pccode, String key) {
        // Both values are stored before the empty check, so verifyCode is current when
        // collectPayParam later reads it.
        inputPhone = phone;
        verifyCode = pccode;
        // With an empty phone there is nothing to compare, so the SMS frame is shown directly.
        if (!TextUtils.isEmpty(inputPhone)) {
            SameWithUserPhoneParam param = new SameWithUserPhoneParam();
            param.orderNo = getGlobalContext().getPayController().payCommonInfo.qOrderId;
            param.inputPhone = phone;
            param.inputTelCode = pccode;
            // Null when pay type 4 is absent or has no send info, because getVCodeMobile returns
            // null in both cases.
            param.userPhone = getVCodeMobile();
            param.userId = UCUtils.getInstance().getUserid();
            param.bankCardBackFillKey = key;
            param.payToken = getGlobalContext().getDataSource().getBizInfo().payToken;
            param.cashierType = getGlobalContext().getCashierType();
            // A hybrid cashier also sends hbToken and fKey from the pay info.
            if (getGlobalContext().getLogicManager().mHybridCashierLogic.isHybridCashier()) {
                param.hbToken = getGlobalContext().getDataSource().getPayInfo().hbToken;
                param.fKey = getGlobalContext().getDataSource().getPayInfo().fKey;
            }
            NetworkParam request = Request.getRequest(param, PayServiceMap.GET_SAME_WITH_USERPHONE);
            request.progressMessage = "正在获取数据...";
            request.dataBuilder = PayDataBuilder.createDataBuilder(request,
                    ConfigConstants.getPayUrl() + "/bankcard/sameWithUserPhone", true);
            // Runs with RequestFeature.BLOCK and reports through the local fragment's task
            // callback.
            Request.startRequest(getTaskCallback(), request, RequestFeature.BLOCK);
        } else {
            showSmsVerifyComponent();
        }
    }

    public void onMsgSearchComplete(NetworkParam param) {
        switch ((PayServiceMap) param.key) {
            case GET_SAME_WITH_USERPHONE:
                SameWithUserPhoneResult result = (SameWithUserPhoneResult) param.result;
                // A missing result, a non-zero status or null data falls back to the SMS frame.
                if (result == null || result.status != 0 || result.data == null) {
                    showSmsVerifyComponent();
                } else {
                    isSamePhone = result.data.isSamePhone();
                    if (isSamePhone) {
                        LogEngine.getInstance(getGlobalContext()).log("BalanceVerifyInfo_Merge");
                        // collectPayParam runs before startToPay, so the phone and code are filled
                        // in before the queue runs.
                        collectPayParam();
                        startToPay();
                    } else {
                        showSmsVerifyComponent();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void collectPayParam() {
        // With no view registered for pay type 4, nothing is filled. Otherwise the cast assumes
        // its pay type info is an AccountBalancePayTypeInfo.
        ViewPresenter accountbalancePayViewPresenter = getGlobalContext().getViewCollection().getPayView(4);
        if (accountbalancePayViewPresenter != null) {
            AccountBalancePayTypeInfo accountBalancePayTypeInfo = (AccountBalancePayTypeInfo) accountbalancePayViewPresenter.getPayTypeInfo();
            // Both the direct fields and cCombineInfo take the phone from sendVcodeInfo, not
            // inputPhone, and the code from verifyCode.
            accountBalancePayTypeInfo.cPhone = accountBalancePayTypeInfo.sendVcodeInfo.sendVCodeMoble;
            accountBalancePayTypeInfo.cTelCode = verifyCode;
            accountBalancePayTypeInfo.cVcodeBusiType = accountBalancePayTypeInfo.sendVcodeInfo.vcodeBusiType;

            accountBalancePayTypeInfo.cCombineInfo.phone = accountBalancePayTypeInfo.sendVcodeInfo.sendVCodeMoble;
            accountBalancePayTypeInfo.cCombineInfo.telCode = verifyCode;
            accountBalancePayTypeInfo.cCombineInfo.vcodeBusiType = accountBalancePayTypeInfo.sendVcodeInfo.vcodeBusiType;
        }

    }

    public boolean onNetError(NetworkParam param) {
        // A network failure on the phone check also opens the SMS frame. The method returns false
        // for every key.
        switch ((PayServiceMap) param.key) {
            case GET_SAME_WITH_USERPHONE:
                showSmsVerifyComponent();
                break;

            default:
                break;
        }
        return false;
    }

    public String getVCodeMobile() {
        AccountBalancePayTypeInfo accountBalancePayTypeInfo = getAccountBalancePayTypeInfo();
        // Returns null when pay type 4 is not found or has no send info.
        if (accountBalancePayTypeInfo != null && accountBalancePayTypeInfo.sendVcodeInfo != null) {
            return accountBalancePayTypeInfo.sendVcodeInfo.sendVCodeMoble;
        }
        return null;
    }

    private AccountBalancePayTypeInfo getAccountBalancePayTypeInfo() {
        PayInfo.PayTypeInfo payTypeInfo = getGlobalContext().getPaySelector().findPayType(4);
        // A null from findPayType passes through the cast unchanged.
        return (AccountBalancePayTypeInfo) payTypeInfo;
    }

    public void clearVcodeView() {
        PayFragment payFragment = getGlobalContext().getLocalFragment();
        if (getGlobalContext().isMiniCashier() && payFragment instanceof MiniPayFragment) {
            BaseFrame balanceVerifyFrame = ((MiniPayFragment) payFragment).getFrameGroup().findTopFrame();
            // Clears only when BalanceVerifyFrame is the top frame of the mini fragment's frame
            // group.
            if (balanceVerifyFrame instanceof BalanceVerifyFrame) {
                ((BalanceVerifyFrame) balanceVerifyFrame).clearVcodeView();
            }
        }
    }
}
