/*
 * Hosts the max cashier inside one FrameGroup that fills the fragment. Once the activity is
 * created, it fills the fold types, picks the default pay type, opens the home frame and starts
 * the countdown and the large-pay login check. Network answers reach onMsgSearchComplete, which
 * first hands pre-pay checks to the pay controller, then routes each PayServiceMap key to the top
 * frame or to one logic; activity results are routed by request code in the same way. A retried,
 * failed or repriced payment pops the frames back to the home frame and requests pay info again.
 * Every FrameFragmentAct call passes straight to the group, so onCreateView must have run before
 * any frame is started.
 */
package com.lantalio.pay.inner.maxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.core.action.impl.AuthAliPayAction;
import com.lantalio.pay.inner.core.action.impl.WXPayAction;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.GetPayInfoResult;
import com.lantalio.pay.inner.data.response.RefreshPayInfoResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FrameGroup;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;

import java.io.Serializable;
import java.util.Map;

/**
 * The max cashier (pay info with a zone cashier): full-screen frames in one FrameGroup, from the
 * home page (MaxPayHomeFrame) to the new-card, combine, loan and saved-card pages its checks open.
 * Network answers and activity results go to the top frame or to the logics, as on the mini
 * cashier.
 */
public class MaxPayFragment extends PayFragment implements FrameFragmentAct {

    public static final String TAG = "max_pay_fragment";
    /**
     * Created in onCreateView and kept for the fragment's whole life. Every startFrame overload
     * and findTopFrame go through it, and onDestroy destroys it before the superclass is
     * destroyed.
     */
    private FrameGroup mFrameGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The group is the whole content view, and no layout is inflated. It matches its parent,
        // so the full-screen max frames fill the cashier.
        mFrameGroup = new FrameGroup(inflater.getContext());
        mFrameGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mFrameGroup;
    }

    @Override
    protected void initViewById() {
        // Without a global context there is nothing to pay with, so the hosting activity is
        // finished. Otherwise the fragment registers itself as the context's local fragment.
        if (getGlobalContext() == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        getGlobalContext().setLocalFragment(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the same null guard as in initViewById. The default pay type is picked before
        // the home frame starts, so the home frame is built with a selection already in place.
        if (getGlobalContext() == null) {
            return;
        }
        getLogicManager().mPayViewFoldLogic.fillFoldTypes();
        getGlobalContext().selectDefaultPayTypeForMax();
        startFrame(MaxPayHomeFrame.class, FrameAnim.ANIM_UP_TO_VISIBLE);
        getLogicManager().mCountDownLogic.startCountDownTimer();
        getLogicManager().mLargePayLogic.validateLoginOnLargePay();
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Answers that arrive while the fragment is being removed or detached, or after the
        // context is released, are dropped, so no logic touches a torn-down cashier.
        if (isRemoving() || isDetached() || getGlobalContext() == null || getGlobalContext().isReleased()) {
            return;
        }
        // Pre-pay validation answers are matched by key and consumed here, so they never reach the
        // switch below.
        if (getPayController().containsBeforePayRequest(param.key)) {
            handleBeforePayResult(param);
            return;
        }
        // Keys of any other type are ignored.
        if (!(param.key instanceof PayServiceMap)) {
            return;
        }
        switch ((PayServiceMap) param.key) {
            case TTS_CARD_BIN:
                handleCardBinResult(param);
                break;
            // Both pay-info answers are applied only when checkDataValidate passes. GET_PAYINFO
            // carries the PayInfo inside data.payInfo, while REFRESH_PAYINFO carries it as data
            // itself.
            case GET_PAYINFO: {
                GetPayInfoResult result = (GetPayInfoResult) param.result;
                if (result.checkDataValidate()) {
                    dealWithPayInfo(param, result.data.payInfo);
                }
                break;
            }
            case REFRESH_PAYINFO: {
                RefreshPayInfoResult result = (RefreshPayInfoResult) param.result;
                if (result.checkDataValidate()) {
                    dealWithPayInfo(param, result.data);
                }
                break;
            }
            // Each remaining key hands the whole NetworkParam to one logic or to the pay
            // controller. Keys that are not listed fall to default and are dropped.
            case NAQUHUA_QUERY:
                getLogicManager().mNaquhuaLogic.naquhuaQuery(param);
                break;
            case GET_REDUCE_AMOUNT:
                getLogicManager().mBankDiscountLogic.handleReduceAmountQueryResult(param);
                break;
            case LARGE_PAY_REFUND:
                getLogicManager().mLargePayLogic.handleRefundResult(param);
                break;
            case VERIFY_POST_PAY:
                getPayController().handlePostPayVerifyResult(getGlobalContext(), param);
                break;
            case WECHAT_DAIFU_URL:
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

    /** The new pay info replaces the old one only while it still is a max cashier's. */
    private void dealWithPayInfo(NetworkParam param, PayInfo payInfo) {
        // A zone cashier counts only when payThrough and zoneCashier are both present and isValid
        // returns true. An answer without one is ignored, so the current pay info and frames stay
        // as they are.
        if (payInfo.payThrough != null && payInfo.payThrough.zoneCashier != null
                && payInfo.payThrough.zoneCashier.isValid()) {
            getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnFrameAct(param, payInfo);
        }
    }

    private void handleCardBinResult(NetworkParam param) {
        // When the new-card frame is on top, it reads the card bin itself. Otherwise the answer is
        // handled here only if the request carried a PayTypeInfo in ext.
        BaseFrame frame = getFrameGroup().findTopFrame();
        if (frame instanceof MaxBankPayFrame) {
            frame.onMsgSearchComplete(param);
            return;
        }
        if (!(param.ext instanceof PayInfo.PayTypeInfo)) {
            return;
        }
        CardBinResult result = (CardBinResult) param.result;
        // Success needs flag set, status 0 and non-null data. The bin is stored first because the
        // large-pay check reads it back through getCurCardBinData, and the bank pay frame opens
        // only if that check passes. Any other answer shows its statusmsg in an alert.
        if (result.flag && result.status == 0 && result.data != null) {
            getLogicManager().mCardBinLogic.setCardBinResult(result);
            if (getLogicManager().mLargePayLogic.validateLargePayOnCardBin((PayInfo.PayTypeInfo) param.ext,
                    getLogicManager().mCardBinLogic.getCurCardBinData())) {
                getLogicManager().mCardBinLogic.startBankPayFrame();
            }
        } else {
            qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
        }
    }

    private void handleBeforePayResult(NetworkParam param) {
        // The pay controller judges the pre-pay answer, and a flag of 0 means it passed.
        BaseResultData result = getPayController().beforePayResult(param, this);
        if (result.flag == 0) {
            BasePrePayResult prePayResult = (BasePrePayResult) param.result;
            // The pre-pay result is saved and the third-party flag is cleared before paying; doPay
            // then reads the third-party pre-pay result back from the same logic.
            getLogicManager().mThirdPayLogic.saveBasePrePayResult(prePayResult);
            getLogicManager().mThirdPayLogic.setThirdPayValid(false);
            // The pay type travels in ext as an Integer. If it is absent, nothing is paid, but
            // listeners are still told the pre-pay finished.
            if (param.ext instanceof Integer) {
                doPay((Integer) param.ext, prePayResult);
            }
        } else {
            // On failure the check is logged and the cashier bundle's old password is removed.
            printPrePayCheckFailedLog(result);
            getGlobalContext().getCashierBundle().removeOldPwd();
        }
        // This runs on both paths with the flag, so listeners learn the pre-pay outcome whether it
        // passed or not.
        getLogicManager().mCommonLogic.notifyPrePayFinish(result.flag);
    }

    @Override
    public void onNetError(NetworkParam param) {
        // The pay-success guide logic can claim a network error by returning true; only errors it
        // does not claim get the default handling.
        if (!getLogicManager().mPaySuccessGuideLogic.onNetError(param)) {
            super.onNetError(param);
        }
    }

    @Override
    public void doPay(int type, BasePrePayResult prePayResult) {
        // The action is built from both pre-pay results and run through doAction. The old password
        // is removed after the action has been started.
        ActionParam param = new ActionParam();
        param.mPrePayResult = prePayResult;
        param.mThirdPrePayResult = getLogicManager().mThirdPayLogic.getThirdPrePayResult();
        doAction(param);
        getGlobalContext().getCashierBundle().removeOldPwd();
    }

    @Override
    protected void onBeforePayResult(BasePrePayResult prePayResult) {
    }

    @Override
    public void doPayAgain(NetworkParam networkParam, PayActionData data) {
        // DO_PAY validates again with the pay type stored in ext as an Integer. BACK_CASHIER
        // returns home and requests pay info for a new order. Any other action does nothing.
        if (data.payAction == PayAction.DO_PAY) {
            startValidateBeforePay((Integer) networkParam.ext);
        } else if (data.payAction == PayAction.BACK_CASHIER) {
            backHomeAndRefresh(true);
        }
    }

    @Override
    public void backCashier(NetworkParam networkParam, PayActionData payActionData) {
        if (payActionData.payAction == PayAction.BACK_CASHIER) {
            backHomeAndRefresh(true);
        }
    }

    @Override
    public void backCashierWhenNotPay(NetworkParam param, Map<String, Serializable> ext) {
        // The progress frame is always closed first; whether to refresh is left to
        // shouldRefreshWhenBackCashierNotPay.
        getGlobalContext().finishProgressFrame();
        if (shouldRefreshWhenBackCashierNotPay(ext)) {
            backHomeAndRefresh(true);
        }
    }

    /**
     * Pops to the home frame and requests pay info tagged "changed_price". It uses a new order
     * when newOrder is true (the retry and back-to-cashier paths) and the same order when it is
     * false (a price change sent back to the cashier).
     */
    private void backHomeAndRefresh(boolean newOrder) {
        getFrameGroup().backToFrame(MaxPayHomeFrame.class);
        if (newOrder) {
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfoWithNewOrder("changed_price");
        } else {
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
        }
    }

    @Override
    protected void onPayPriceChanged(PayActionData data, double newPrice, TTSPayResult ttsPayResult) {
        // Both actions store the new price in the cashier bundle and reprice the order first.
        // DO_PAY then validates again with the single chosen pay type, while BACK_CASHIER returns
        // home and refreshes on the same order.
        switch (data.payAction) {
            case DO_PAY:
                getGlobalContext().getCashierBundle().saveNewPrice(newPrice);
                onRefreshOrderPrice(newPrice);
                startValidateBeforePay(getPaySelector().getSinglePayTypeInfo().type);
                break;
            case BACK_CASHIER:
                getGlobalContext().getCashierBundle().saveNewPrice(newPrice);
                onRefreshOrderPrice(newPrice);
                backHomeAndRefresh(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefreshOrderPrice(double orderPrice) {
        // The calculator takes the price before the loan check. removeLoanIfNotEnoughToPay returns
        // the loan's type info or null, and the toast shows only when that info is non-null and
        // checked. notifyPaymentChanged runs last, so listeners see both changes.
        getPayCalculator().setPrice(orderPrice);
        PayInfo.PayTypeInfo loanInfo = getLogicManager().mCommonLogic.removeLoanIfNotEnoughToPay(orderPrice);
        if (loanInfo != null && loanInfo.cIsChecked) {
            showToast("拿去花剩余额度不足以支付，请选择其它支付方式");
        }
        getGlobalContext().notifyPaymentChanged(null);
    }

    @Override
    public boolean startToPay() {
        // Paying starts only when a top frame exists and its actionValidate passes, which on the
        // max frames also collects the pay params. The interceptor queue then runs, and the return
        // value tells the caller whether anything started.
        BaseFrame top = findTopFrame();
        if (top != null && top.actionValidate()) {
            getGlobalContext().generateInterceptorQueue().intercept();
            return true;
        }
        return false;
    }

    /** False on the home page, so the cashier itself handles the back press (it exits). */
    public boolean onBackPressed() {
        if (findTopFrame() instanceof MaxPayHomeFrame) {
            return false;
        }
        // On any other frame, the group pops it and reports whether it handled the press.
        return getFrameGroup().onBackPressed();
    }

    /**
     * Returns null while the group does not exist, whereas the startFrame overloads use the group
     * directly.
     */
    public BaseFrame findTopFrame() {
        return mFrameGroup == null ? null : mFrameGroup.findTopFrame();
    }

    /**
     * Each overload passes straight to the group. A Bundle carries arguments to the new frame, and
     * a FrameAnim sets how it slides in.
     */
    @Override
    public void startFrame(Class<? extends BaseFrame> frameClass) {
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
    public void startFrame(Class<? extends BaseFrame> frameClass, Bundle bundle, FrameAnim customAnim) {
        getFrameGroup().startFrame(frameClass, bundle, customAnim);
    }

    @Override
    public FrameGroup getFrameGroup() {
        return mFrameGroup;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Request code 6 refreshes pay info whatever the result code, so it is checked before the
        // RESULT_OK filter; every other code is handled only on RESULT_OK.
        if (requestCode == 6) {
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
            return;
        }
        if (responseCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Code 1 starts the post-pay verify with the fragment's task callback, and code 2
                // refreshes pay info.
                getPayController().startPostPayVerify(getGlobalContext(), taskCallback);
                break;
            case 2:
                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                break;
            case 4: {
                // A simple_pwd_success of 1 only refreshes pay info. Otherwise a non-empty
                // verified token is cached, with fingerprint pay set when verifyType is 2 (default
                // 1), and paying continues. A missing token without success does nothing.
                String token = data.getStringExtra("simple_pwd_verified_token");
                if (data.getIntExtra("simple_pwd_success", -1) == 1) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                } else if (!TextUtils.isEmpty(token)) {
                    getLogicManager().mSimPwdCacheLogic.setFingerprintPay(data.getIntExtra("verifyType", 1) == 2);
                    getLogicManager().mSimPwdCacheLogic.savePwdToken(token);
                    continueToPay();
                }
                break;
            }
            // Codes 8, 9 and 10 go to the fingerprint logic's three handlers, and codes 19 and 21
            // go to the logics named in their cases; unknown codes are ignored.
            case 8:
                getLogicManager().mFingerprintLogic.dealGuideJudgeResult(data);
                break;
            case 9:
                getLogicManager().mFingerprintLogic.dealGuideResult(data);
                break;
            case 10:
                getLogicManager().mFingerprintLogic.dealSupportJudgeResult(data);
                break;
            case 19:
                getLogicManager().mWechatDaifuLogic.onActivityResult(data);
                break;
            case 21:
                getLogicManager().mLoanPayVerifyLogic.onActivityResult(data);
                break;
            default:
                break;
        }
    }

    /** The Alipay authorization came back: the auth action takes its result. */
    public void handleAuthAliPayResult(Intent data) {
        if (mAction instanceof AuthAliPayAction) {
            ((AuthAliPayAction) mAction).handleAliPayResult(data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The jump flag is cleared before the verify starts, so a later onStart does not verify a
        // second time.
        if (mAction instanceof WXPayAction && ((WXPayAction) mAction).isJumpToPay()) {
            ((WXPayAction) mAction).setJumpToPay(false);
            getPayController().startPostPayVerify(getGlobalContext(), getTaskCallback());
        }
    }

    @Override
    public void onDestroy() {
        // The group and its frames are destroyed before super.onDestroy runs.
        if (mFrameGroup != null) {
            mFrameGroup.onDestroy();
        }
        super.onDestroy();
    }
}
