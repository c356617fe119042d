/*
 * Drives the standard full-size cashier screen. It builds the main UI and wires its buttons, then
 * hands network replies and returned activity results to the logic objects held by the logic
 * manager. A pay tap is validated and its parameters collected, then run through the interceptor
 * queue. Replies the pay controller marks as before-pay requests go to handleBeforePayResult,
 * which either requests third-party pre-pay data first or calls doPay directly; doPay wraps the
 * pre-pay result in an ActionParam for doAction. Price changes, pop-back results and returns to
 * the cashier mostly end by re-requesting pay info with a refer value, and the pay UI is rebuilt
 * from the result.
 */
package com.lantalio.pay.inner.activity.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.OnCombineConflictListener;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.core.action.impl.WXPayAction;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.GetPayInfoResult;
import com.lantalio.pay.inner.data.response.RefreshPayInfoResult;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.debug.simulation.SimulatePayInfoResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.hybrid.HybridPayInfoResult;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.entity.UpdateOption;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.FragmentLogUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.BankCardPayView;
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
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.Map;

/**
 * Besides the pay flow, it acts as a TextWatcher whose only active callback toggles the pay
 * button, and as the listener the pay selector calls when a combination of pay types conflicts.
 */
public class SelectPayFragment extends PayFragment implements TextWatcher, OnCombineConflictListener {
    public static final String TAG = "SELECT_PAY_FRAGMENT_NORMAL";

    /**
     * Created in initViewById and also stored in the global context as the local UI;
     * onActivityCreated and every click and result handler read their views from it, so they
     * depend on initViewById having run first.
     */
    private MainUI mMainUI;
    /**
     * Read from the fragment arguments in onCreateView; Bundle.getBoolean yields false when there
     * are no arguments or the key is absent. When true, onActivityCreated refreshes pay info with
     * the refer "balance_on" as soon as the UI is built.
     */
    private boolean isLargePayFromMiniToNormal = false;

    @Override
    protected void initViewById() {
        // The UI and this fragment are put in the shared global context so logic objects outside
        // the fragment can reach them.
        mMainUI = new MainUI(getGlobalContext(), getView());
        new QAVUtils(getGlobalContext(),getView()).QAVgetName();
        getGlobalContext().setLocalUI(mMainUI);
        getGlobalContext().setLocalFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            isLargePayFromMiniToNormal = arguments.getBoolean("isLargePayFromMiniToNormal");
        }
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_fragment_select_pay);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Discount info and fold types are set up before createPayUI below, so the first render
        // already hides the folded pay types.
        getLogicManager().mBankDiscountLogic.removeCardDiscountInfo("OneBankPay");
        getLogicManager().mPayViewFoldLogic.fillFoldTypes();
        mMainUI.initLoginBtn(this);
        mMainUI.addBizView();
        // Either the pay area is pinned open or the sliding layout gets its normal setup, never
        // both.
        if(getPayController().alwaysExpandPayArea()) {
            mMainUI.mSlidingLayout.setAlwaysExpanded(true);
        } else {
            mMainUI.initSlidingLayout();
        }
        mMainUI.initDetailViews();
        mMainUI.createPayUI();
        // All three views route their clicks through SynchronousOnClickListener back into onClick
        // below.
        mMainUI.mPayBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mMainUI.mUnFoldBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mMainUI.mGuaranteeAgreeCb.setOnClickListener(new SynchronousOnClickListener(this));
        mMainUI.setScViewOnScrollListener();
        getLogicManager().mCountDownLogic.startCountDownTimer();
        getLogicManager().mTopTipLogic.show();
        getLogicManager().mLargePayLogic.validateLoginOnLargePay();
        // Paired with the unregister call in onDestroy; onCombineConflict is only called while
        // registered.
        getPaySelector().registerCombineConflictListener(this);
        // Runs last, after the UI, timers and listeners exist, because the refresh it starts
        // rebuilds that UI.
        if (isLargePayFromMiniToNormal) {
            backCashierWithBalanceOn();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below then match the clicked view
        // by identity against the views held in mMainUI.
        super.onClick(v);
        if (v.equals(mMainUI.mPayBtn)) {
            // Only a strict validation pass lets the pay parameters be collected and the
            // interceptor queue start; a failure leaves the screen as it is.
            if (getViewCollection().payStrictValidate()) {
                getViewCollection().collectPayParam();
                getGlobalContext().generateInterceptorQueue().intercept();
            }
        } else if (v.equals(mMainUI.mLoginItemView)) {
            LogEngine.log(getContext(), "SelectPayFragment", "loginButtonPressed");
            mMainUI.setDetailGone();
            // Hybrid or simulated cashiers open the plain login with request code 3, which
            // onActivityResult answers by updating login visibility and refreshing pay info.
            // Otherwise the get-pay-info parameters go along as JSON with request code 2, and the
            // jsonData that comes back is applied directly.
            if (getLogicManager().mHybridCashierLogic.isHybridCashier() || isSimulateCashier()) {
                StartComponent.gotoUCFastLoginNormal(this, 3);
            } else {
                StartComponent.gotoUCFastLoginOnPay(this,
                        JSON.toJSONString(getLogicManager().mRefreshPayInfoLogic.buildGetPayInfoParam()),
                        2);
            }
        } else if (v.equals(mMainUI.mUnFoldBtn)) {
            LogEngine.getInstance(getGlobalContext()).log("unFoldOtherPayType");
            // Unfolding hides the unfold group, clears the fold types, saves a no-fold flag in the
            // cashier bundle and rebuilds the pay UI, so every pay type is listed afterwards.
            mMainUI.mUnFoldGroup.setVisibility(View.GONE);
            getLogicManager().mPayViewFoldLogic.clearFoldTypes();
            getGlobalContext().getCashierBundle().saveFlagForNoFoldView();
            mMainUI.createPayUI();
        } else if (v.equals(mMainUI.mGuaranteeAgreeCb)) {
            // Copies the checkbox's current state into the cashier bundle on each click.
            getGlobalContext().getCashierBundle().setQuYouBaoCheckFlag(mMainUI.mGuaranteeAgreeCb.isChecked());
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Late replies are dropped once the fragment is leaving or the global context is gone or
        // released, because every branch below uses that context.
        if (isRemoving() || isDetached() || getGlobalContext() == null || getGlobalContext().isReleased()) {
            return;
        }
        // Before-pay requests are checked before the key switch and take priority over it.
        if (getPayController().containsBeforePayRequest(param.key)) {
            handleBeforePayResult(param);
            return;
        }
        // Keys that are not PayServiceMap values get no handling here beyond the base class.
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case TTS_CARD_BIN:
                    handleCardBinResult(param);
                    break;
                case NAQUHUA_QUERY:
                    getLogicManager().mNaquhuaLogic.naquhuaQuery(param);
                    break;
                // The pay-info variants all validate the result and then feed it to
                // dealWithPayInfoOnStandardCashier. GET, HYBRID and SIMULATE also strip visa cards
                // from the common cards first; REFRESH does not.
                case GET_PAYINFO:
                    GetPayInfoResult getPayInfoResult = (GetPayInfoResult) param.result;
                    if (getPayInfoResult.checkDataValidate()) {
                        getLogicManager().mVisaCardLogic.deleteVisaFromCommonCardIfNeeded(
                                getPayInfoResult.data.payInfo);
                        getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnStandardCashier(param,
                                getPayInfoResult.data.payInfo);
                    }
                    break;
                case REFRESH_PAYINFO:
                    RefreshPayInfoResult refreshPayInfoResult = (RefreshPayInfoResult) param.result;
                    if (refreshPayInfoResult.checkDataValidate()) {
                        getLogicManager().mRefreshPayInfoLogic.
                                dealWithPayInfoOnStandardCashier(param, refreshPayInfoResult.data);
                    }
                    break;
                case HYBRID_PAYINFO:
                    HybridPayInfoResult hybridPayInfoResult = (HybridPayInfoResult) param.result;
                    if (hybridPayInfoResult.checkDataValidate()) {
                        getLogicManager().mVisaCardLogic.deleteVisaFromCommonCardIfNeeded(
                                hybridPayInfoResult.data);
                        getLogicManager().mRefreshPayInfoLogic.
                                dealWithPayInfoOnStandardCashier(param, hybridPayInfoResult.data);
                    }
                    break;
                case SIMULATE_PAY_INFO:
                    SimulatePayInfoResult simulatePayInfoResult = (SimulatePayInfoResult) param.result;
                    if (simulatePayInfoResult.checkDataValidate()) {
                        getLogicManager().mVisaCardLogic.deleteVisaFromCommonCardIfNeeded(
                                simulatePayInfoResult.data.payInfo);
                        getLogicManager().mRefreshPayInfoLogic.
                                dealWithPayInfoOnStandardCashier(param, simulatePayInfoResult.data.payInfo);
                    }
                    break;
                case GET_REDUCE_AMOUNT:
                    getLogicManager().mBankDiscountLogic.handleReduceAmountQueryResult(param);
                    break;
                // The reply to requestThirdPrePayData made in handleBeforePayResult. Success
                // stores it and runs doPay with the base pre-pay result saved then, using the
                // source from param.ext. A duplicate-pay status shows an alert whose button exits
                // the cashier. Any other status, or a false flag, shows a plain alert.
                case THIRD_PRE_PAY:
                    ThirdPrePayResult mThirdResult = (ThirdPrePayResult) param.result;
                    if (mThirdResult.flag) {
                        // status arrives as a string, so it is compared with the string form of
                        // the PayState code.
                        if (String.valueOf(PayState.SUCCESS.getCode()).equals(mThirdResult.status)) {
                            getLogicManager().mThirdPayLogic.setThirdPrePayResult((ThirdPrePayResult) param.result);
                            doPay((int)param.ext, getLogicManager().mThirdPayLogic.getBasePrePayResult());
                        } else if (String.valueOf(PayState.DUPLICATE_PAY.getCode()).equals(mThirdResult.status)) {
                            qShowAlertMessage(R.string.pub_pay_notice, mThirdResult.statusmsg,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (getGlobalContext().getCashierActivity() != null) {
                                                getGlobalContext().getCashierActivity().exitCashier();
                                            }
                                        }
                                    });
                        } else {
                            qShowAlertMessage(R.string.pub_pay_notice, mThirdResult.statusmsg);
                        }
                    } else {
                        qShowAlertMessage(R.string.pub_pay_notice, mThirdResult.statusmsg);
                    }
                    break;
                case LARGE_PAY_REFUND:
                    getGlobalContext().getLogicManager().mLargePayLogic.handleRefundResult(param);
                    break;
                case VERIFY_POST_PAY:
                    getPayController().handlePostPayVerifyResult(getGlobalContext(), param);
                    break;
                case GET_SAME_WITH_USERPHONE:
                    getLogicManager().mBalanceVerifyLogic.onMsgSearchComplete(param);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles a card-bin reply for the pay type carried in param.ext. A failed cast is logged and
     * leaves payTypeInfo null, which ends in a toast.
     */
    private void handleCardBinResult(NetworkParam param) {
        PayInfo.PayTypeInfo payTypeInfo = null;
        try {
            payTypeInfo = (PayInfo.PayTypeInfo) param.ext;
        } catch (Exception e) {
            QLog.e(e);
        }
        if (payTypeInfo == null) {
            showToast("出错了，请重试");
            return;
        }

        CardBinResult cardBinResult = (CardBinResult) param.result;
        // A true flag with status 0 and data is refused for visa cards. Otherwise the result is
        // stored and the bank pay frame starts only if large-pay validation accepts this type and
        // card. A true flag with any other status shows statusmsg.
        if (cardBinResult.flag) {
            if (cardBinResult.status == 0 && cardBinResult.data != null) {
                if (getLogicManager().mVisaCardLogic.isVisaCard(cardBinResult)) {
                    qShowAlertMessage("提示", "暂不支持该卡");
                    return;
                }
                getLogicManager().mCardBinLogic.setCardBinResult(cardBinResult);
                CardBinResult.CardBinData cardBinData = getLogicManager().mCardBinLogic.getCurCardBinData();
                if (getLogicManager().mLargePayLogic.validateLargePayOnCardBin(payTypeInfo, cardBinData)) {
                    getLogicManager().mCardBinLogic.startBankPayFrame();
                }
            } else {
                qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
            }
        } else {
            // With a false flag, only status 841 on a type-6 pay type shows the multi-line message
            // that lists the supported bank names; every other case falls through to the plain
            // alert.
            if (cardBinResult.status == 841) {
                if (payTypeInfo.type == 6) {
                    ViewHelper.showMultiLineMessage(getContext(), getResources().getString(R.string.pub_pay_notice),
                            cardBinResult.statusmsg, Utils.assembleSupportBankName(cardBinResult.data.supportBankList));
                    return;
                }
            }
            qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
        }
    }

    /**
     * The pay controller reduces the reply to a flag, and 0 means the check passed.
     * notifyPrePayFinish runs at the end on both paths with that flag.
     */
    private void handleBeforePayResult(NetworkParam param) {
        BaseResultData baseResultData = getPayController().beforePayResult(param, this);
        if (0 == baseResultData.flag) {
            if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
                getGlobalContext().getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("prepay_check_succ");
            }
            BasePrePayResult mBasePrePayResult = (BasePrePayResult) param.result;
            PayInfo.PayTypeInfo payTypeInfoNew = null;
            // If there is no single pay type, payTypeInfoNew stays null and the direct doPay
            // branch is taken.
            if(getPaySelector().getSinglePayTypeInfo()!=null){
                payTypeInfoNew = getPaySelector().getSinglePayTypeInfo();
            }
            // A "JUMPPAY" type that ThirdPayLogic counts as third pay saves the result, marks
            // third pay valid and requests third pre-pay data; payment continues in the
            // THIRD_PRE_PAY case. Every other type is marked not third pay and pays at once.
            if (payTypeInfoNew != null && payTypeInfoNew.payType.equals("JUMPPAY")&&getLogicManager().mThirdPayLogic.isThirdPay(payTypeInfoNew.type)) {
                getLogicManager().mThirdPayLogic.saveBasePrePayResult(mBasePrePayResult);
                getLogicManager().mThirdPayLogic.setThirdPayValid(true);
                getLogicManager().mThirdPayLogic.requestThirdPrePayData();
            } else {
                getLogicManager().mThirdPayLogic.saveBasePrePayResult(mBasePrePayResult);
                getLogicManager().mThirdPayLogic.setThirdPayValid(false);
                doPay((int)param.ext, mBasePrePayResult);
            }
        } else {
            // On failure the check is logged and the old password in the cashier bundle is
            // dropped.
            printPrePayCheckFailedLog(baseResultData);
            getGlobalContext().getCashierBundle().removeOldPwd();
        }
        getGlobalContext().getLogicManager().mCommonLogic.notifyPrePayFinish(baseResultData.flag);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 is checked before the result code, so pay info is refreshed even when
        // that activity was cancelled.
        if(requestCode == 6){
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
            return;
        }
        // Every other request code is acted on only with RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                getPayController().startPostPayVerify(getGlobalContext(), taskCallback);
                break;
            case 2:
                // Return from the code-2 login. simple_pwd_success of 3 refreshes pay info.
                // Otherwise jsonData is parsed as a GetPayInfoResult; bstatus code 0 with pay info
                // updates the context in place (check state copied, simple password not saved) and
                // rebuilds the UI. Any other content toasts bstatus.des and refreshes, and a parse
                // exception toasts a network error. Empty jsonData only hides the login item.
                mMainUI.mLoginItemView.setVisibility(View.GONE);
                int simpleType = data.getIntExtra("simple_pwd_success", -1);
                if (3 == simpleType) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                } else {
                    String jsonData = data.getStringExtra("jsonData");
                    if (!TextUtils.isEmpty(jsonData)) {
                        try {
                            GetPayInfoResult payInfo = JSON.parseObject(jsonData, GetPayInfoResult.class);
                            if (payInfo.bstatus.code == 0 && payInfo.data != null && payInfo.data.payInfo != null) {
                                UpdateOption option = new UpdateOption();
                                option.mCopyCheckState = true;
                                option.mSaveSimplePwd = false;
                                getGlobalContext().updatePayInfo(payInfo.data.payInfo, option);
                                mMainUI.createPayUI();
                            } else {
                                showToast(payInfo.bstatus.des);
                                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                            }
                        } catch (Exception e) {
                            showToast(getString(R.string.pub_pay_net_service_error));
                        }
                    }
                }
                break;
            case 4:
                // simple_pwd_success of 1 refreshes pay info. Otherwise an empty token only
                // refreshes the button text when fingerprintInvalidate is set. A present token is
                // cached, the button text is reset and payment continues.
                int success = data.getIntExtra("simple_pwd_success", -1);
                String token = data.getStringExtra("simple_pwd_verified_token");
                FragmentLogUtils.printSixPwdResultLog(getGlobalContext(), success, token);
                if (1 == success) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                } else {
                    // When the extra is absent, verifyType defaults to 1, which takes the
                    // non-fingerprint branch.
                    int verifyType = data.getIntExtra("verifyType", 1);
                    if (TextUtils.isEmpty(token)) {
                        boolean fingerprintInvalidate = data.getBooleanExtra("fingerprintInvalidate", false);
                        if (fingerprintInvalidate) {
                            getLogicManager().mPayButtonLogic.refreshPayButtonText(mMainUI.mPayBtn);
                        }
                    } else {
                        // verify type 2 means the check was done by fingerprint
                        if (verifyType == 2) {
                            getLogicManager().mSimPwdCacheLogic.setFingerprintPay(true);
                            LogEngine.getInstance(getGlobalContext()).log("TouchIDCheckSuccess", "TouchIDCheckSuccess");
                        } else {
                            getLogicManager().mSimPwdCacheLogic.setFingerprintPay(false);
                        }
                        getLogicManager().mSimPwdCacheLogic.savePwdToken(token);
                        getLogicManager().mPayButtonLogic.setButtonTextGuaranteeOrPay(mMainUI.mPayBtn);
                        continueToPay();
                    }
                }
                break;
            case 5:
                // Codes 5 and 7 read the same extra but refresh on different values: 1 for code 5,
                // 3 for code 7.
                success = data.getIntExtra("simple_pwd_success", -1);
                if (1 == success) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                }
                break;
            case 10:
                getLogicManager().mFingerprintLogic.dealSupportJudgeResult(data);
                break;
            case 9:
                getLogicManager().mFingerprintLogic.dealGuideResult(data);
                break;
            case 7:
                success = data.getIntExtra("simple_pwd_success", -1);
                if (3 == success) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                }
                break;
            case 8:
                getLogicManager().mFingerprintLogic.dealGuideJudgeResult(data);
                break;
            case 3:
                mMainUI.updateLoginVisibility();
                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                break;
            case 12:
                // Code 12 goes only to a pre-number field view that the global context currently
                // holds; without one the result is dropped.
                NeedFieldPayView needFieldPayView = getGlobalContext().getPreNumFieldView();
                if (needFieldPayView != null) {
                    needFieldPayView.handleCountryPreNumResult(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void doPay(int source, BasePrePayResult mPrePayResult) {
        // Validation runs again here because doPay is also reached from network replies, not only
        // from the pay button; a failure quietly stops the payment.
        if (!getViewCollection().payStrictValidate()) {
            return;
        }
        getViewCollection().collectPayParam();

        ActionParam param = new ActionParam();
        param.mPrePayResult = mPrePayResult;
        // Attaches whatever third pre-pay result ThirdPayLogic holds at this moment; the old
        // password is removed only after doAction returns.
        param.mThirdPrePayResult = getLogicManager().mThirdPayLogic.getThirdPrePayResult();
        doAction(param);
        getGlobalContext().getCashierBundle().removeOldPwd();
    }

    @Override
    protected void onBeforePayResult(BasePrePayResult mPrePayResult) {
        BasePrePayData responseData = mPrePayResult.getPrePayData();
        // Only payErrInfo code "958" is handled. It opens a dialog that cannot be cancelled or
        // dismissed by an outside touch, and confirming dismisses it and refreshes pay info with a
        // null refer; other codes do nothing here.
        if(responseData.payErrInfo != null && "958".equals(responseData.payErrInfo.code)){
            TipsDialog alert = new TipsDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice).setMessage(responseData.payErrInfo.msg)
            .setCancelable(false).setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ViewHelper.dismissDialog(dialog);
                    backCashierWithRefreshPayInfo(null);
                }
            }).create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    @Override
    public void doPayAgain(NetworkParam param, PayActionData payActionData) {
        // DO_PAY restarts pre-pay validation with the source stored as an Integer in param.ext.
        // BACK_CASHIER refreshes with "changed_price". Other actions are ignored.
        if (payActionData.payAction == PayAction.DO_PAY) {
            startValidateBeforePay((Integer)param.ext);
        } else if (payActionData.payAction == PayAction.BACK_CASHIER) {
            backCashierWithRefreshPayInfo("changed_price");
        }
    }

    @Override
    public void backCashier(NetworkParam param, PayActionData payActionData) {
        if (payActionData.payAction == PayAction.BACK_CASHIER) {
            backCashierWithRefreshPayInfo("changed_price");
        }
    }

    @Override
    public void backCashierWhenNotPay(NetworkParam param, Map<String, Serializable> ext) {
        // The base-class test on ext decides whether leaving without paying needs a
        // "changed_price" refresh.
        if (shouldRefreshWhenBackCashierNotPay(ext)) {
            backCashierWithRefreshPayInfo("changed_price");
        }
    }

    /**
     * Shared entry for the large-pay argument in onActivityCreated and pop-back result 5.
     */
    public void backCashierWithBalanceOn() {
        backCashierWithRefreshPayInfo("balance_on");
    }

    /**
     * The balance verify view is hidden before the request, and refer is passed unchanged to
     * startRequestForPayInfo.
     */
    private void backCashierWithRefreshPayInfo(Serializable refer) {
        mMainUI.mBalanceVerifyView.hide();
        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(refer);
    }

    public void backCashierWithClearBankCardInfo() {
        // Looks only at the first checked view and clears its inputs when it is a bank card view.
        if(getViewCollection().getCheckedViews().get(0) instanceof BankCardPayView){
            BankCardPayView bankCardPayView = (BankCardPayView)getViewCollection().getCheckedViews().get(0);
            bankCardPayView.clearInputFields();
        }
    }

    @Override
    protected void onPayPriceChanged(PayActionData data, double newPrice, TTSPayResult result) {
        // CANCEL_PAY does nothing. DO_PAY and BACK_CASHIER first save and apply the new price, so
        // the validation or refresh that follows uses it. DO_PAY restarts with the single pay
        // type's type as the source. Actions without a case are ignored.
        switch (data.payAction) {
            case CANCEL_PAY:
                break;
            case DO_PAY:
                getGlobalContext().getCashierBundle().saveNewPrice(newPrice);
                onRefreshOrderPrice(newPrice);
                startValidateBeforePay(getPaySelector().getSinglePayTypeInfo().type);
                break;
            case BACK_CASHIER:
                getGlobalContext().getCashierBundle().saveNewPrice(newPrice);
                onRefreshOrderPrice(newPrice);
                backCashier(null, data);
                break;
        }
    }


    @Override
    public void onRefreshOrderPrice(double newPrice) {
        // removeLoanIfNotEnoughToPay returns a pay type when it removed one. The toast is shown
        // only if that type was checked, and the UI is rebuilt either way. The payment-changed
        // notice with null is sent in all cases.
        getPayCalculator().setPrice(newPrice);
        PayInfo.PayTypeInfo checkedTypeInfo = getLogicManager().mCommonLogic.removeLoanIfNotEnoughToPay(newPrice);
        if (checkedTypeInfo != null) {
            if (checkedTypeInfo.cIsChecked) {
                showToast("拿去花剩余额度不足以支付，请选择其它支付方式");
            }
            mMainUI.createPayUI();
        }
        getGlobalContext().notifyPaymentChanged(null);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the loose payValidate on each edit, unlike the strict check used on pay, and is the
        // only TextWatcher callback that does anything.
        mMainUI.mPayBtn.setEnabled(getViewCollection().payValidate());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public boolean startToPay() {
        return mMainUI.clickPayBtn();
    }

    public void performClickAction(PayInfo.PayTypeInfo payTypeInfo) {
        // The keyboard is hidden before the selector handles the click, then the middle and bottom
        // views are refreshed to match the new selection.
        mActivity.hideSoftInput();
        getPaySelector().performClickAction(payTypeInfo);
        mMainUI.refreshMiddleView();
        mMainUI.refreshBottomView();
    }

    public void refreshBtnOnCardChanged(PayInfo.PayTypeInfo payTypeInfo){
        // Notifies the context of the newly chosen type and refreshes the button text. A
        // Choose_PayType log entry is written only when a record can be built for that type.
        getGlobalContext().notifyPaymentChanged(payTypeInfo);
        getLogicManager().mPayButtonLogic.refreshPayButtonText(mMainUI.mPayBtn);
        CashierInfoRecord cashierInfoRecord = CashierInfoRecord.getDataRegular(getGlobalContext(), payTypeInfo);
        if (cashierInfoRecord != null) {
            LogEngine.getInstance(getGlobalContext()).log("Choose_PayType",cashierInfoRecord);
        }
    }


    @SuppressWarnings("unchecked")
    public void onPopBackResult(int result, Map<String, Object> data) {
        switch (result) {
            case 0:
                break;
            case 1:
                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                break;
            case 2:
                if (data != null) {
                    doPayAgain((NetworkParam)data.get("network_param"), (PayActionData)data.get("pay_action_data"));
                }
                break;
            case 3:
                if (data != null) {
                    backCashier((NetworkParam)data.get("network_param"), (PayActionData)data.get("pay_action_data"));
                }
                break;
            case 4:
                if (data != null) {
                    backCashierWhenNotPay((NetworkParam) data.get("network_param"), (Map)data.get("ext_map"));
                }
                break;
            case 5:
                backCashierWithBalanceOn();
                break;
            case 6:
                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                break;

            case 7:
                backCashierWithClearBankCardInfo();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCombineConflict() {
        // Uses the application context through ToastCompat rather than the fragment's context.
        ToastCompat.showToast(Toast.makeText(QApplication.getContext(),"余额、礼品卡暂不支持与拿去花、支付宝、微信组合", Toast.LENGTH_SHORT));
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the current action is a WXPayAction that reports a jump out to pay, coming back to
        // the fragment starts post-pay verification.
        if(mAction!=null&&mAction instanceof WXPayAction&& ((WXPayAction) mAction).isJumpToPay()) {
            getPayController().startPostPayVerify(getGlobalContext(), getTaskCallback());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the base class's onDestroy, ending the registration made in
        // onActivityCreated.
        getPaySelector().unregisterCombineConflictListener(this);
    }

}
