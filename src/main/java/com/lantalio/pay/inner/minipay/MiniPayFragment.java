/*
 * Hosts the mini cashier: a fragment that keeps a FrameGroup of stacked pay frames, opens the home
 * frame once the activity is created, and routes network replies, activity results and payment
 * callbacks either to the top frame or to the logic objects from getLogicManager(). A payment runs
 * through pre-pay validation first. handleBeforePayResult saves the pre-pay result and then either
 * starts a third-party pre-order, whose reply reaches handleThirdPrePayResult, or calls doPay
 * directly. doPay packs both results into an ActionParam for doAction. State is shared through the
 * global context, the frame group set in initViewById, and mAction held by the PayFragment base
 * class, which onStart and handleAuthAliPayResult inspect.
 */
package com.lantalio.pay.inner.minipay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.core.action.impl.AuthAliPayAction;
import com.lantalio.pay.inner.core.action.impl.WXPayAction;
import com.lantalio.pay.inner.data.param.core.BillAddrInfo;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.GetPayInfoResult;
import com.lantalio.pay.inner.data.response.LoanGuideConfirmResult;
import com.lantalio.pay.inner.data.response.RealNameConfirmResult;
import com.lantalio.pay.inner.data.response.RefreshPayInfoResult;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.debug.simulation.SimulatePayInfoResult;
import com.lantalio.pay.inner.hybrid.HybridPayInfoResult;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FrameGroup;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.FragmentLogUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.pay.outer.utils.PayState;

import java.io.Serializable;
import java.util.Map;

/**
 * Implements FrameFragmentAct by forwarding every startFrame overload to the FrameGroup from the
 * layout; most other methods dispatch results coming from the PayFragment base class.
 */
public class MiniPayFragment extends PayFragment implements FrameFragmentAct {

    public static final String TAG = "mini_pay_fragment";
    /**
     * Assigned only in initViewById from the inflated layout, so it stays null when the global
     * context was missing at that point; onDestroy checks for that.
     */
    private FrameGroup mFrameGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the simple-pay layout under a title bar built by the base class; the FrameGroup
        // inside it is looked up later in initViewById.
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_fragment_simple_pay);
    }

    @Override
    protected void initViewById() {
        // Without a global context the activity is finished before this fragment is registered on
        // the context or the frame group is looked up.
        if (!judgeContextOk()) {
            return;
        }
        getGlobalContext().setLocalFragment(this);
        // The cast assumes the view with this id is a FrameGroup; any other view type there throws
        // ClassCastException.
        mFrameGroup = (FrameGroup) getView().findViewById(R.id.pub_pay_layout_simplepayfragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!judgeContextOk()) {
            return;
        }
        // These steps run in a fixed order before any frame starts: fold types, then the default
        // pay type, then the direct-to-select flag that decides how the home frame opens.
        getLogicManager().mPayViewFoldLogic.fillFoldTypes();
        getGlobalContext().selectDefaultPayTypeForMini();
        setDirect2SelectPayFrameValue();
        // When the front cashier asks to go straight to pay selection, the home frame starts
        // through the three-argument overload with a null bundle and null animation; otherwise it
        // starts with the ANIM_UP_TO_VISIBLE slide.
        if (getGlobalContext().isDirect2SelectPayFrame()) {
            getFrameGroup().startFrame(PayHomeFrame.class, null, null);
        } else {
            startFrame(PayHomeFrame.class, FrameAnim.ANIM_UP_TO_VISIBLE);
        }
        // The countdown timer and the large-pay login check start only after the home frame has
        // been requested.
        getLogicManager().mCountDownLogic.startCountDownTimer();
        getLogicManager().mLargePayLogic.validateLoginOnLargePay();

    }

    /**
     * globalContext为空时记录日志并关闭页面
     */
    private boolean judgeContextOk() {
        // Returns false whenever the global context is missing, even when there is no activity to
        // log through or finish; every caller then returns at once.
        if (getGlobalContext() == null) {
            if (getActivity() != null) {
                LogEngine.log(getActivity(), "GlobalContext", "GlobalContext is null");
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    private void setDirect2SelectPayFrameValue() {
        // getFrontCashier() is used without a null check, so the data source must already hold the
        // front cashier part of the pay info when onActivityCreated runs.
        PayInfo.FrontCashier front = getDataSource().getFrontCashier();
        getGlobalContext().setDirect2SelectPayFrame(front.isDirect2SelectPayFrame());
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The base class sees every reply first; the fragment handles it only while it is
        // attached, not being removed, and the global context is present and not released.
        super.onMsgSearchComplete(param);

        if (isRemoving() || isDetached() || getGlobalContext() == null ||
            getGlobalContext().isReleased()) {
            return;
        }
        // Pre-pay validation replies are matched by key through the pay controller before the
        // switch, so they never reach the PayServiceMap cases even if their key is a PayServiceMap
        // value.
        if (getPayController().containsBeforePayRequest(param.key)) {
            handleBeforePayResult(param);
            return;
        }
        // Keys of any other type are ignored here once the base class has seen them.
        if (!(param.key instanceof PayServiceMap)) {
            return;
        }
        // The top frame is looked up once for every reply, but only the card-bin case uses it.
        BaseFrame frame = getFrameGroup().findTopFrame();
        switch ((PayServiceMap) param.key) {
            case TTS_CARD_BIN:
                handleCardBinResult(param, frame);
                break;

            case THIRD_PRE_PAY:
                handleThirdPrePayResult(param);
                break;

            // The four pay-info cases differ only in the result type and where the PayInfo sits:
            // GET_PAYINFO and SIMULATE_PAY_INFO pass data.payInfo, REFRESH_PAYINFO and
            // HYBRID_PAYINFO pass data itself; a reply failing checkDataValidate is dropped
            // without any message.
            case GET_PAYINFO: {
                GetPayInfoResult result = (GetPayInfoResult) param.result;
                if (result.checkDataValidate()) {
                    getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnMiniCashier(param,
                            result.data.payInfo);
                }
                break;
            }

            case REFRESH_PAYINFO: {
                RefreshPayInfoResult result = (RefreshPayInfoResult) param.result;
                if (result.checkDataValidate()) {
                    getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnMiniCashier(param,
                            result.data);
                }
                break;
            }

            case HYBRID_PAYINFO: {
                HybridPayInfoResult result = (HybridPayInfoResult) param.result;
                if (result.checkDataValidate()) {
                    getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnMiniCashier(param,
                            result.data);
                }
                break;
            }

            case SIMULATE_PAY_INFO: {
                SimulatePayInfoResult result = (SimulatePayInfoResult) param.result;
                if (result.checkDataValidate()) {
                    getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnMiniCashier(param,
                            result.data.payInfo);
                }
                break;
            }

            case NAQUHUA_QUERY:
                getLogicManager().mNaquhuaLogic.naquhuaQuery(param);
                break;

            case GET_REDUCE_AMOUNT:
                getLogicManager().mBankDiscountLogic.handleReduceAmountQueryResult(param);
                break;

            case LARGE_PAY_REFUND:
                // Reaches the large-pay logic through the global context's logic manager, whereas
                // the other cases use getLogicManager().
                getGlobalContext().getLogicManager().mLargePayLogic.handleRefundResult(param);
                break;
            case VERIFY_POST_PAY:
                getPayController().handlePostPayVerifyResult(getGlobalContext(), param);
                break;
            case GET_USER_VERIFY_INFO:
                UserVerifyInfoResult verifyInfoResult = (UserVerifyInfoResult) param.result;
                getLogicManager().mPaySuccessGuideLogic.handleVerifyResult(verifyInfoResult, param);
                break;
            // The real-name, loan-guide and both common-card-bind cases all end with backToBiz, so
            // the pay-success guide flow closes after any of these replies whatever its content.
            case REAL_NAME_CONFIRM:
                RealNameConfirmResult result = (RealNameConfirmResult) param.result;
                if (result != null && !TextUtils.isEmpty(result.statusmsg)) {
                    showToast(result.statusmsg);
                }
                getLogicManager().mPaySuccessGuideLogic.backToBiz();
                break;
            case LOAN_GUIDE_CONFIRM:

                LoanGuideConfirmResult loanGuideConfirmResult = (LoanGuideConfirmResult) param.result;
                if (loanGuideConfirmResult != null && !TextUtils.isEmpty(loanGuideConfirmResult.statusmsg)) {
                    showToast(loanGuideConfirmResult.statusmsg);
                    if (loanGuideConfirmResult.data != null) {
                        // The activate status is logged only when a status message was also
                        // present, because this check is nested inside the message check.
                        LogEngine.getInstance(getGlobalContext()).log("naquhuaActivateStatus=" + loanGuideConfirmResult.data.activateStatus);
                    }
                }
                getLogicManager().mPaySuccessGuideLogic.backToBiz();
                break;
            case COMMON_CARD_BIND_GUIDE_CONFIRM:
                BasePayResult basePayResult = (BasePayResult) param.result;
                // Success is decided by comparing the status string with the decimal text of
                // PayState.SUCCESS's code; a null result or any other status shows the failure
                // toast.
                if(basePayResult != null && String.valueOf(PayState.SUCCESS.getCode()).equals(basePayResult.status)) {
                    showToast("保存成功");
                } else {
                    showToast("保存失败");
                }
                getLogicManager().mPaySuccessGuideLogic.backToBiz();
                break;
            case COMMON_CARD_BIND_GUIDE_CANCEL:
                getLogicManager().mPaySuccessGuideLogic.backToBiz();
                break;
            case WECHAT_DAIFU_URL:
                // The last three cases hand the unchanged param to the matching logic object,
                // which reads the result itself.
                getLogicManager().mWechatDaifuLogic.onMsgSearchComplete(param);
                break;
            case GET_FACE_TOKEN:
                getLogicManager().mLoanPayVerifyLogic.onMsgSearchComplete(param);
                break;
            case GET_SAME_WITH_USERPHONE:
                getLogicManager().mBalanceVerifyLogic.onMsgSearchComplete(param);
                break;
            default:
                break;

        }
    }

    /**
     * Handles the reply to the third-party pre-order started in handleBeforePayResult. With flag
     * true and a success status it stores the reply, aligns the checked pay type with the
     * third-party type and pays; a duplicate-pay status shows an alert whose button exits the
     * cashier; any other status, or flag false, only shows the status message.
     */
    private void handleThirdPrePayResult(NetworkParam param) {
        ThirdPrePayResult thirdPrePayResult = (ThirdPrePayResult) param.result;
        if (thirdPrePayResult.flag) {
            if (String.valueOf(PayState.SUCCESS.getCode()).equals(thirdPrePayResult.status)) {
                getLogicManager().mThirdPayLogic.setThirdPrePayResult(
                        (ThirdPrePayResult) param.result);
                int currentType = getLogicManager().mThirdPayLogic.currentThirdPayType();

                //保存第三方预下单结果值后，选择对应的payType
                if (getPaySelector().getSinglePayTypeInfo() != null
                    && currentType != getPaySelector().getSinglePayTypeInfo().type) {
                    // The selection changes only when a single pay type is selected, it differs
                    // from the third-party type, and that type is positive; for example
                    // currentType 0 leaves the current selection checked.
                    if (currentType > 0) {
                        getPaySelector().clearPayCheckState();
                        PaySelector.setChecked(getPaySelector().findPayType(currentType), true);
                    }
                }
                // The pre-pay result passed on is the one saved in handleBeforePayResult, not this
                // reply, which doPay reads separately through getThirdPrePayResult. The pay type
                // comes from param.ext when that holds an Integer; otherwise it is the selected
                // single pay type, which after the switch above equals the positive third-party
                // type.
                if (param.ext instanceof Integer) {
                    doPay((int) param.ext,
                            getLogicManager().mThirdPayLogic.getBasePrePayResult());
                } else {
                    doPay(
                            getPaySelector().getSinglePayTypeInfo().type,
                            getLogicManager().mThirdPayLogic.getBasePrePayResult());
                }
            } else if (String.valueOf(PayState.DUPLICATE_PAY.getCode())
                .equals(thirdPrePayResult.status)) {
                // The click exits the cashier only when the global context still holds a cashier
                // activity.
                qShowAlertMessage(
                        R.string.pub_pay_notice,
                        thirdPrePayResult.statusmsg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 退出收银台
                                if (getGlobalContext().getCashierActivity() != null) {
                                    getGlobalContext().getCashierActivity().exitCashier();
                                }
                            }
                        });
            } else {
                qShowAlertMessage(R.string.pub_pay_notice, thirdPrePayResult.statusmsg);
            }
        } else {
            qShowAlertMessage(R.string.pub_pay_notice, thirdPrePayResult.statusmsg);
        }
    }

    /**
     * 处理卡bin查询结果：卡支付页面自行处理，否则保存卡bin结果并进入卡支付页面
     */
    private void handleCardBinResult(NetworkParam param, BaseFrame frame) {
        // A bank-card frame on top processes the reply itself; for any other frame the branch
        // below needs the PayTypeInfo stored in param.ext and drops the reply without it.
        if (frame instanceof BankCardPayFrame) {
            frame.onMsgSearchComplete(param);
        } else {
            PayInfo.PayTypeInfo payTypeInfo = null;
            if (param.ext instanceof PayInfo.PayTypeInfo) {
                payTypeInfo = (PayInfo.PayTypeInfo) param.ext;
            }

            if (payTypeInfo == null) {
                return;
            }

            CardBinResult result = (CardBinResult) param.result;
            // With flag true, status 0 plus non-null data saves the bin data and may open the bank
            // pay frame, while any other status only shows an alert.
            if (result.flag) {
                if (result.status == 0 && result.data != null) {
                    getLogicManager().mCardBinLogic.setCardBinResult(result);
                    CardBinResult.CardBinData binData = getLogicManager().mCardBinLogic.getCurCardBinData();
                    // A false result from the large-pay check stops here and the bank pay frame is
                    // not opened.
                    if (!getLogicManager().mLargePayLogic
                        .validateLargePayOnCardBin(payTypeInfo, binData)) {
                        return;
                    }
                    getLogicManager().mCardBinLogic.startBankPayFrame();
                } else {
                    qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
                }
            }
            // 状态841时，type为6的支付方式弹出支持的银行列表
            else if (result.status == 841) {
                if (payTypeInfo.type == 6) {
                    ViewHelper.showMultiLineMessage(getContext(),
                            getResources().getString(R.string.pub_pay_notice), result.statusmsg,
                            Utils.assembleSupportBankName(result.data.supportBankList));
                } else {
                    // Status 841 with any other pay type, and any other status while flag is
                    // false, fall back to the plain alert.
                    qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
                }
            } else {
                qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
            }
        }
    }

    private void handleBeforePayResult(NetworkParam param) {
        // beforePayResult turns the reply into a flag where 0 means the check passed. On success
        // the pre-pay result is saved in the third-pay logic on both paths, and the third-pay
        // valid flag records which path was taken.
        BaseResultData result = getPayController().beforePayResult(param, this);
        if (result.flag == 0) {
            //预下单校验成功
            if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
                getGlobalContext().getLogicManager().mRecordKeyLogLogic
                    .doRecordKeyLogRequest("prepay_check_succ");
            }
            BasePrePayResult prePayResult = (BasePrePayResult) param.result;

            PayInfo.PayTypeInfo currentPayTypeInfo = null;
            if (getPaySelector().getSinglePayTypeInfo() != null) {
                currentPayTypeInfo = getPaySelector().getSinglePayTypeInfo();
            }

            // Only a selected single pay type whose payType is "JUMPPAY" and which the third-pay
            // logic treats as third-party goes through a second pre-order; payment then continues
            // in handleThirdPrePayResult once that reply arrives.
            if (currentPayTypeInfo != null && currentPayTypeInfo.payType.equals("JUMPPAY")
                    && getLogicManager().mThirdPayLogic.isThirdPay(currentPayTypeInfo.type)) {
                //注意:预下单成功后先保存预下单结果，再进行第三方预下单用于展示，预下单结果仍然用于第三方支付
                getLogicManager().mThirdPayLogic.saveBasePrePayResult(prePayResult);
                getLogicManager().mThirdPayLogic.setThirdPayValid(true);
                //第三方预下单
                getLogicManager().mThirdPayLogic.requestThirdPrePayData();
            } else {
                getLogicManager().mThirdPayLogic.saveBasePrePayResult(prePayResult);
                getLogicManager().mThirdPayLogic.setThirdPayValid(false);
                //在不需要第三方预下单时，doPay的参数以ext存储
                if (param.ext instanceof Integer) {
                    doPay((int) param.ext, prePayResult);
                }
            }
        } else {
            //预下单效验失败给打日志
            printPrePayCheckFailedLog(result);
            // A failed check drops the old password held in the cashier bundle, just as doPay does
            // after starting an action.
            getGlobalContext().getCashierBundle().removeOldPwd();
        }
        // notifyPrePayFinish gets the flag on both paths, after the payment or the third-party
        // request has been started.
        getGlobalContext().getLogicManager().mCommonLogic
            .notifyPrePayFinish(result.flag);
    }

    @Override
    public void onNetError(NetworkParam param) {
        // The pay-success guide logic gets the first chance at a network error; the base class
        // handles it only when that logic returns false.
        if (!getLogicManager().mPaySuccessGuideLogic.onNetError(param)) {
            super.onNetError(param);
        }
    }

    @Override
    public void onRefreshOrderPrice(double orderPrice) {
        // The calculator price is set first, then the loan check runs for the new price; the toast
        // shows only when the returned loan pay type is non-null and checked, and
        // notifyPaymentChanged(null) runs in every case.
        getPayCalculator().setPrice(orderPrice);
        PayInfo.PayTypeInfo loanInfo = getLogicManager().mCommonLogic.removeLoanIfNotEnoughToPay(orderPrice);
        if(loanInfo!=null&&loanInfo.cIsChecked){
            showToast("拿去花剩余额度不足以支付，请选择其它支付方式");
        }
        getGlobalContext().notifyPaymentChanged(null);
    }

    @Override
    protected void onBeforePayResult(BasePrePayResult result) {
        BasePrePayData data = result.getPrePayData();
        // Only error code "958" in payErrInfo is handled here; any other result is left alone. The
        // dialog's confirm button dismisses it and requests pay info for a new order with a null
        // reason.
        if (data.payErrInfo != null && "958".equals(data.payErrInfo.code)) {
            TipsDialog dialog = new TipsDialog.Builder(getContext()).
                setTitle(R.string.pub_pay_notice).
                setMessage(data.payErrInfo.msg).
                setCancelable(false).
                setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.dismissDialog(dialog);
                        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfoWithNewOrder(null);
                    }
                }).
                create();
            // Outside taps are disabled on the created dialog as well, on top of the builder's
            // non-cancelable setting, so the confirm button is the way to close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void doPayAgain(NetworkParam networkParam, PayActionData data) {
        // DO_PAY restarts validation with the pay type the request stored in networkParam.ext,
        // which must be an Integer; BACK_CASHIER returns to the mini home frame and asks for pay
        // info on a new order; other actions do nothing.
        if (data.payAction == PayAction.DO_PAY) {
            startValidateBeforePay((int) networkParam.ext);
        } else if (data.payAction == PayAction.BACK_CASHIER) {
            getFrameGroup().backToMiniHomeFrame();
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfoWithNewOrder(
                "changed_price");
        }
    }

    @Override
    public void backCashier(NetworkParam networkParam, PayActionData payActionData) {
        if (payActionData.payAction == PayAction.BACK_CASHIER) {
            // Unlike doPayAgain, this returns to the combine home frame while combined payment is
            // in progress, through the global context's frame group.
            if(getGlobalContext().isMiniCombinePayWorking()) {
                getGlobalContext().getFrameGroup().backToFrame(CombinePayHomeFrame.class);
            } else {
                getFrameGroup().backToMiniHomeFrame();
            }
            getLogicManager().mRefreshPayInfoLogic
                .startRequestForPayInfoWithNewOrder("changed_price");
        }
    }

    @Override
    public void backCashierWhenNotPay(NetworkParam param, Map<String, Serializable> stringSerializableMap) {
        // The progress frame is finished in every case, before deciding whether to go back and
        // refresh.
        getGlobalContext().finishProgressFrame();
        // 确认完成返回收银台时重新请求支付数据
        if (shouldRefreshWhenBackCashierNotPay(stringSerializableMap)) {
            getFrameGroup().backToMiniHomeFrame();
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfoWithNewOrder(
                "changed_price");
        }
    }

    @Override
    public void doPay(int type, BasePrePayResult mPrePayResult) {
        // Packs the given pre-pay result and the third-party pre-pay result last stored in the
        // third-pay logic into an ActionParam for the base class's doAction.
        ActionParam param = new ActionParam();
        param.mPrePayResult = mPrePayResult;
        param.mThirdPrePayResult = getLogicManager().mThirdPayLogic.getThirdPrePayResult();
        doAction(param);

        // The old password in the cashier bundle is removed only after the action has been
        // started.
        getGlobalContext().getCashierBundle().removeOldPwd();
    }

    @Override
    protected void onPayPriceChanged(PayActionData data, double newPrice,
                                     TTSPayResult ttsPayResult) {
        switch (data.payAction) {
            // CANCEL_PAY only moves back to the combine home frame during combined payment;
            // outside it nothing happens.
            case CANCEL_PAY:
                if(getGlobalContext().isMiniCombinePayWorking()) {
                    getFrameGroup().backToFrame(CombinePayHomeFrame.class);
                }
                break;

            case DO_PAY:
                // DO_PAY and BACK_CASHIER both save the new price and run onRefreshOrderPrice
                // before acting, so the calculator and the loan check already see the new price.
                getGlobalContext().getCashierBundle().saveNewPrice(newPrice);
                onRefreshOrderPrice(newPrice);
                if(getGlobalContext().isMiniCombinePayWorking()) {
                    // During combined payment the first validated pay type is used; for example
                    // with validated types A then B, validation restarts with A's type.
                    startValidateBeforePay(((PayInfo.PayTypeInfo) getGlobalContext().getPaySelector()
                            .getValidatedPayTypes().get(0)).type);
                } else {
                    startValidateBeforePay(getPaySelector().getSinglePayTypeInfo().type);
                }
                break;

            case BACK_CASHIER:
                getGlobalContext().getCashierBundle().saveNewPrice(newPrice);
                onRefreshOrderPrice(newPrice);
                if(getGlobalContext().isMiniCombinePayWorking()) {
                    getGlobalContext().getFrameGroup().backToFrame(CombinePayHomeFrame.class);
                } else {
                    getFrameGroup().backToMiniHomeFrame();
                }
                // Unlike backCashier, this asks for pay info through startRequestForPayInfo rather
                // than startRequestForPayInfoWithNewOrder.
                getLogicManager().mRefreshPayInfoLogic
                    .startRequestForPayInfo("changed_price");
                break;

            default:
                break;
        }
    }

    @Override
    public boolean startToPay() {
        // Payment starts only when the top frame's actionValidate passes; the global context then
        // builds its interceptor queue and runs it, and true is returned.
        if (getFrameGroup().findTopFrame().actionValidate()) {
            getGlobalContext().generateInterceptorQueue().intercept();
            return true;
        }

        return false;
    }

    public boolean onBackPressed() {
        // The frame group decides how back is handled, and its return value is passed on
        // unchanged.
        return getFrameGroup().onBackPressed();
    }

    @Override
    public void startFrame(Class<? extends BaseFrame> frameClass) {
        // Each startFrame overload forwards to the FrameGroup call of the same shape, so all of
        // them need mFrameGroup set by initViewById.
        getFrameGroup().startFrame(frameClass);
    }

    @Override
    public void startFrame(Class<? extends BaseFrame> frameClass, FrameAnim customAnim) {
        getFrameGroup().startFrame(frameClass, customAnim);
    }

    @Override
    public void startFrame(Class<? extends BaseFrame> frameClass, Bundle bundle) {
        getFrameGroup().startFrame(frameClass, bundle);
    }

    @Override
    public void startFrame(Class<? extends BaseFrame> frameClass, Bundle bundle,
                           FrameAnim customAnim) {
        getFrameGroup().startFrame(frameClass, bundle, customAnim);
    }

    @Override
    public FrameGroup getFrameGroup() {
        return mFrameGroup;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // The superclass sees every result first, whatever the request code or response code.
        super.onActivityResult(requestCode, responseCode, data);

        // 请求码6：不论结果都刷新支付数据
        if (requestCode == 6) {
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
            return;
        }

        // Everything below runs only for RESULT_OK, so a canceled result for any request code
        // except 6 is dropped.
        if (responseCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1: //后置验证请求
                getPayController().startPostPayVerify(getGlobalContext(), taskCallback);
                break;
            case 2: //刷新支付数据
                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                break;
            // Codes 5 and 7 read the same simple_pwd_success extra but refresh on different
            // values, 1 for code 5 and 3 for code 7; the default -1 for a missing extra refreshes
            // neither.
            case 5:
                int balanceSetSuccess = data.getIntExtra("simple_pwd_success", -1);
                if (1 == balanceSetSuccess) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                }
                break;
            case 7:
                int successCancel = data.getIntExtra("simple_pwd_success", -1);
                if (3 == successCancel) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                }
                break;
            case 4: //免密/指纹验证结果
                // A success value of 1 refreshes pay info and returns without reading the verify
                // type. Otherwise a non-empty token is cached with a fingerprint flag, the top
                // frame's button text is set to match, and payment continues; with no token but
                // fingerprintInvalidate set, only the button text is reset.
                int success = data.getIntExtra("simple_pwd_success", -1);

                String simplePwdToken = data.getStringExtra("simple_pwd_verified_token");
                FragmentLogUtils.printSixPwdResultLog(getGlobalContext(), success,
                    simplePwdToken);

                if (1 == success) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                    return;
                }

                // 验证方式：2为指纹
                int mVerifyType = data.getIntExtra("verifyType", 1);
                if (!TextUtils.isEmpty(simplePwdToken)) {
                    if (mVerifyType == 2) {
                        getLogicManager().mSimPwdCacheLogic.setFingerprintPay(true);
                        LogEngine.getInstance(getGlobalContext()).log("TouchIDCheckSuccess", "TouchIDCheckSuccess");
                    } else {
                        getLogicManager().mSimPwdCacheLogic.setFingerprintPay(false);
                    }
                    // The token and fingerprint flag are stored before continueToPay from the base
                    // class runs, which happens even when no frame is on top.
                    getLogicManager().mSimPwdCacheLogic.savePwdToken(simplePwdToken);

                    if (!TextUtils.isEmpty(simplePwdToken)) {
                        BaseFrame frame = getFrameGroup().findTopFrame();
                        if (frame != null) {
                            if (mVerifyType == 2) {
                                frame.getActionButton().setText("指纹支付",
                                    R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                            } else {
                                frame.getActionButton().setText("立即支付");
                            }
                        }
                    }

                    continueToPay();
                } else if (data.getBooleanExtra("fingerprintInvalidate", false)) {
                    BaseFrame frame = getFrameGroup().findTopFrame();
                    if (frame != null) {
                        frame.getActionButton().setText("立即支付");
                    }
                }
                break;
            case 13: //实名认证结果
                // The check succeeds only with statusCode "0" and a non-empty code; anything else,
                // including missing extras, shows the failure toast and calls backToBiz.
                if (data.getExtras() != null) {
                    String statusCode = data.getExtras().getString("statusCode");
                    String realInfoCode = data.getExtras().getString("code");
                    if ("0".equals(statusCode) && !TextUtils.isEmpty(realInfoCode)) {
                        getLogicManager().mPaySuccessGuideLogic.doRequestForUserinfo(realInfoCode);
                    } else {
                        showToast("认证失败");
                        getLogicManager().mPaySuccessGuideLogic.backToBiz();
                    }
                } else {
                    showToast("认证失败");
                    getLogicManager().mPaySuccessGuideLogic.backToBiz();
                }
                break;
            case 17: { //账单地址
                // The billing address object is serialized with fastjson and stored even when the
                // display string is empty; the display text goes only into the NeedFieldPayView of
                // a bank-card or common-card frame on top.
                if (data != null && data.getExtras() != null) {
                    String billingAddressStr = data.getExtras().getString("keyBillingAddressStr");
                    BillAddrInfo billingAddressInfo = (BillAddrInfo) data.getExtras().getSerializable("keyBillingAddressObj");
                    getLogicManager().mVisaCardLogic.setBillingAddrJson(JSON.toJSONString(billingAddressInfo));
                    if (!TextUtils.isEmpty(billingAddressStr)) {
                        BaseFrame frame = getFrameGroup().findTopFrame();
                        if (frame != null) {
                            if (frame instanceof BankCardPayFrame) {
                                ((BankCardPayFrame) frame).getNeedFieldPayView().getBillingAddress().setContentText(billingAddressStr);
                            } else if (frame instanceof CommonCardPayFrame) {
                                ((CommonCardPayFrame) frame).getNeedFieldPayView().getBillingAddress().setContentText(billingAddressStr);
                            }
                        }
                    }
                }
                break;
            }
            case 12: { //国家区号
                // The country-code result goes to the field view the global context kept as its
                // pre-number view; with no view kept, it is dropped.
                NeedFieldPayView needFieldPayView = getGlobalContext().getPreNumFieldView();
                if (needFieldPayView != null) {
                    needFieldPayView.handleCountryPreNumResult(data);

                }
                break;
            }
            case 8: {
                // Codes 8, 9 and 10 pass the intent to three different fingerprint logic handlers,
                // and 19 and 21 to mWechatDaifuLogic and mLoanPayVerifyLogic; none of these cases
                // reads the intent here.
                getLogicManager().mFingerprintLogic.dealGuideJudgeResult(data);
                break;
            }
            case 9:
                getLogicManager().mFingerprintLogic.dealGuideResult(data);
                break;
            case 10: {
                getLogicManager().mFingerprintLogic.dealSupportJudgeResult(data);
                break;
            }
            case 19:{
                getLogicManager().mWechatDaifuLogic.onActivityResult(data);
                break;
            }

            case 21: {
                getLogicManager().mLoanPayVerifyLogic.onActivityResult(data);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 支付宝授权请求结束，传递结果
     */
    public void handleAuthAliPayResult(Intent data) {
        // Forwards only when mAction, held by the base class, is an AuthAliPayAction; with any
        // other action the result is dropped.
        if (mAction != null && mAction instanceof AuthAliPayAction) {
            ((AuthAliPayAction) mAction).handleAliPayResult(data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When a WXPayAction has marked that it jumped out to pay, coming back to the foreground
        // clears the mark first and then starts post-pay verification, so a later onStart does not
        // verify again.
        if (mAction != null && mAction instanceof WXPayAction) {
            if (((WXPayAction) mAction).isJumpToPay()) {
                ((WXPayAction) mAction).setJumpToPay(false);
                getPayController().startPostPayVerify(getGlobalContext(), getTaskCallback());
            }
        }
    }

    @Override
    public void onDestroy() {
        // The frame group is torn down before the base class; it can be null when the global
        // context was missing during view setup.
        if (getFrameGroup() != null) {
            getFrameGroup().onDestroy();
        }
        super.onDestroy();
    }
}
