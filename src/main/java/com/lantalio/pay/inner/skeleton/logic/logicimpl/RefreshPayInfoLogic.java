/*
 * Refreshes the cashier's pay info and applies the new info to whichever cashier is showing. Both
 * public request methods first close the progress frame and reset the coin deduction. They then
 * route the request: hybrid cashiers go to the hybrid logic, simulate cashiers go to a
 * SimulateRequest, and the rest go either to the configured refresh-cashier URL with a
 * CashieRefreshParam or to GET_PAYINFO with a GetPayInfoParam. Every network request is blocking,
 * and its answer goes to the shared task callback, with the optional ext value carried on the
 * request. The dealWithPayInfo methods take a response, merge it into the global context through
 * an UpdateOption, fix the payment selection and dispatch the refresh, together with a
 * TTSPayResult when ext held one.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.param.CashieRefreshParam;
import com.lantalio.pay.inner.data.param.GetPayInfoParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.debug.simulation.SimulatePayData;
import com.lantalio.pay.inner.debug.simulation.SimulateRequest;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.entity.UpdateOption;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;

public class RefreshPayInfoLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {
    }
    /**
     * Both public request entry points call this first, before any routing, so hybrid and simulate
     * cashiers get it too.
     */
    private void onPreRequestPayInfo() {
        getGlobalContext().finishProgressFrame();

        // The coin option is unchecked only when its deduction has worked; otherwise its check
        // state is left alone.
        if (getLogicManager().mCtripCoinPayLogic.hasDeductWorked()) {
            getLogicManager().mCtripCoinPayLogic.setCtripCoinChecked(false);
        }
    }

    /**
     * Hybrid cashiers hand the whole request to the hybrid logic. All others go to the
     * refresh-cashier address when refresh cashier info exists, else to GET_PAYINFO.
     */
    public void startRequestForPayInfo(Serializable ext) {
        onPreRequestPayInfo();

        if (getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            getLogicManager().mHybridCashierLogic.requestPayInfo(ext);
            return;
        }
        PayInfo payInfo = getDataSource().getPayInfo();
        // This checks only that refreshCashierInfo exists, unlike isUsePayFailRefreshCashier,
        // which also needs the pay-fail flag and a non-empty URL.
        if (payInfo.payThrough != null && payInfo.payThrough.refreshCashierInfo != null) {
            startRequest2PayServerForPayInfo(ext);
        } else if (ext != null) {
            Request.startRequest(getTaskCallback(), buildGetPayInfoParam(), ext, PayServiceMap.GET_PAYINFO, RequestFeature.BLOCK);
        } else {
            Request.startRequest(getTaskCallback(), buildGetPayInfoParam(), PayServiceMap.GET_PAYINFO, RequestFeature.BLOCK);
        }
    }

    /**
     * 获取新的支付单并刷新cashier；若配置了支付失败刷新地址，则改为请求该地址刷新cashier
     *
     * @param ext
     */
    public void startRequestForPayInfoWithNewOrder(Serializable ext) {
        onPreRequestPayInfo();

        if (getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            getLogicManager().mHybridCashierLogic.requestPayInfo(ext);
            return;
        }

        // On a simulate cashier the order is fetched again from the simulate pay data's orderUrl,
        // unless pay-fail refresh is configured.
        if (getLocalFragment().isSimulateCashier()) {
            if (isUsePayFailRefreshCashier()) {
                startRequest2PayServerForPayInfo(ext);
            } else {
                SimulateRequest simulateRequest = new SimulateRequest(getTaskCallback(), getLocalFragment(),((SimulatePayData)getGlobalContext().getPayData()).orderUrl);
                simulateRequest.startRequest(ext);
            }
        } else {
            // The rule here is stricter than in startRequestForPayInfo: with refresh info present
            // but the pay-fail flag off, this still goes to GET_PAYINFO.
            if (isUsePayFailRefreshCashier()) {
                startRequest2PayServerForPayInfo(ext);
            } else if (ext != null) {
                Request.startRequest(getTaskCallback(), buildGetPayInfoParam(), ext, PayServiceMap.GET_PAYINFO, RequestFeature.BLOCK);
            } else {
                Request.startRequest(getTaskCallback(), buildGetPayInfoParam(), PayServiceMap.GET_PAYINFO, RequestFeature.BLOCK);
            }
        }
    }

    private void startRequest2PayServerForPayInfo(Serializable ext) {
        // The request is registered under REFRESH_PAYINFO, but the data builder points it at
        // refreshCashierUrl, so payThrough and refreshCashierInfo must be non-null here.
        NetworkParam param = Request.getRequest(buildRefreshPayInfoParam(), PayServiceMap.REFRESH_PAYINFO);
        param.progressMessage = "正在获取数据...";
        param.dataBuilder = PayDataBuilder.createDataBuilder(param, getDataSource().getPayInfo().payThrough.refreshCashierInfo.refreshCashierUrl, true, true);
        // ext is set only when given, so whatever ext getRequest set up stays in place for a null
        // argument.
        if (ext != null) {
            param.ext = ext;
        }
        Request.startRequest(getTaskCallback(), param, RequestFeature.BLOCK);
    }

    private boolean isUsePayFailRefreshCashier() {
        // All four must hold: payThrough and refreshCashierInfo present, payFailUseRefreshCashier
        // set, and a URL that is neither null nor empty.
        return getDataSource().getPayInfo().payThrough != null
                && getDataSource().getPayInfo().payThrough.refreshCashierInfo != null
                && getDataSource().getPayInfo().payThrough.refreshCashierInfo.payFailUseRefreshCashier
                && (!TextUtils.isEmpty(getDataSource().getPayInfo().payThrough.refreshCashierInfo.refreshCashierUrl));
    }

    /**
     * The amount is the guarantee price on a guarantee cashier and the order price otherwise, as
     * text; the user fields come from UCUtils and the rest from the current pay and biz info.
     */
    public GetPayInfoParam buildGetPayInfoParam() {
        GetPayInfoParam param = new GetPayInfoParam();

        param.biz = getDataSource().getPayInfo().biz;
        param.orderNo = getDataSource().getBizInfo().qOrderId;
        if (getGlobalContext().isGuaranteeCashier()) {
            param.amount = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        } else {
            param.amount = getGlobalContext().getPayCalculator().getOrderPrice().toString();
        }
        param.userId = UCUtils.getInstance().getUserid();
        param.uuid = UCUtils.getInstance().getUuid();
        param.username = UCUtils.getInstance().getUsername();
        param.domain = getDataSource().getPayInfo().domain;
        param.wrapperId = getDataSource().getBizInfo().wrapperid;
        param.contactPhone = getDataSource().getPayInfo().contactPhone;
        param.payTimeMinute = getDataSource().getPayInfo().validTime;
        param.ext = getDataSource().getBizInfo().extparams;

        return param;
    }

    /**
     * This is a smaller request than GetPayInfoParam: the pay token replaces the user fields, and
     * the amount follows the same guarantee or order price rule.
     */
    public CashieRefreshParam buildRefreshPayInfoParam() {
        CashieRefreshParam param = new CashieRefreshParam();
        param.payToken = getDataSource().getBizInfo().payToken;
        if (getGlobalContext().isGuaranteeCashier()) {
            param.amount = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        } else {
            param.amount = getGlobalContext().getPayCalculator().getOrderPrice().toString();
        }
        param.domain = getDataSource().getPayInfo().domain;
        param.wrapperId = getDataSource().getBizInfo().wrapperid;
        param.orderNo = getDataSource().getBizInfo().qOrderId;

        return param;
    }

    public void displayMessageAndRequestGetPayInfo(final TTSPayResult payResult) {
        // The dialog is not cancelable, so the only way out is confirm, which dismisses it and
        // re-requests pay info with payResult as ext; the refresh dispatch later receives this
        // same result.
        TipsDialog dialog = new TipsDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice)
                .setMessage(payResult.statusmsg)
                .setCancelable(false)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.dismissDialog(dialog);
                        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(payResult);
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(false);

        // A failure to show is only logged, and then no request is started.
        try {
            dialog.show();
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * This works like the overload above, but l runs after the request has started and gets the
     * same dialog and button, so l must not be null.
     */
    public void displayMessageAndRequestGetPayInfo(final TTSPayResult payResult,final DialogInterface.OnClickListener l) {
        TipsDialog dialog = new TipsDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice)
                .setMessage(payResult.statusmsg)
                .setCancelable(false)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.dismissDialog(dialog);
                        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(payResult);
                        l.onClick(dialog,which);
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(false);

        try {
            dialog.show();
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    // 对于小收银台，应答已经取得，刷新整个页面的UI组件
    public void dealWithPayInfoOnMiniCashier(NetworkParam param, PayInfo payInfo) {
        // Only the mini cashier continues, and only when its front cashier is present and valid.
        if (!getGlobalContext().isMiniCashier()) {
            return;
        }

        if (!handleMiniCashierUnReliable(payInfo)) {
            return;
        }

        dealWithPayInfoOnFrameAct(param, payInfo);
    }

    /**
     * The select cashier (no frames): the new pay info replaces the old one, keeping the choices
     * and the simple password, and its pages redraw.
     */
    public void dealWithPayInfoOnStandardCashier(NetworkParam param, PayInfo payInfo) {
        // Frame cashiers return here untouched. Otherwise the check state and simple password
        // carry over, listeners hear of the change, and the TTSPayResult in ext, if any, is
        // dispatched.
        if (getGlobalContext().isFrameCashier()) {
            return;
        }
        UpdateOption option = new UpdateOption();
        option.mCopyCheckState = true;
        option.mSaveSimplePwd = true;
        getGlobalContext().updatePayInfo(payInfo, option);
        getGlobalContext().notifyPaymentChanged(null);
        getGlobalContext().dispatchOnPayInfoRefresh(param.ext instanceof TTSPayResult ? (TTSPayResult) param.ext : null);
    }

    public void dealWithPayInfoOnFrameAct(NetworkParam param, PayInfo payInfo) {
        boolean copyCheckState = false;
        boolean checkedBalance = false;
        Serializable ext = param.ext;

        // ext sets the options. For "changed_price" (any case), the check state is kept only if
        // combine pay is working or the current, not yet replaced, pay info is not an account pay.
        // "balance_on" checks the balance and keeps the state. Any other ext, null included, keeps
        // the state.
        if (ext instanceof String && "changed_price".equalsIgnoreCase((String) ext)) {
            // 是否保留选中状态，取决于组合支付是否开启及当前是否为账户支付
            if (getGlobalContext().isMiniCombinePayWorking() || !getPaySelector().isAccountPay(getDataSource().getPayInfo())) {
                copyCheckState = true;
            } else {
                copyCheckState = false;
            }
        } else if (ext instanceof String && "balance_on".equalsIgnoreCase((String) ext)) {
            checkedBalance = true;
            copyCheckState = true;
        } else {
            copyCheckState = true;
        }

        UpdateOption option = new UpdateOption();
        option.mCopyCheckState = copyCheckState;
        option.mSaveSimplePwd = true;
        option.mCheckedBalance = checkedBalance;
        getGlobalContext().updatePayInfo(payInfo, option);

        // After balance is turned on, non-account pay choices are cleared only on the max cashier
        // while its top frame is the home frame.
        if (checkedBalance && (getGlobalContext().isMaxCashier()) && (getGlobalContext().findTopFrame() instanceof MaxPayHomeFrame)) {
            getGlobalContext().getPaySelector().clearUnAccountPayCheckState();
        }

        // -1 表示当前没有选中任何支付方式
        if (getGlobalContext().getPaySelector().getCheckedState() == -1) {
            // When the update left nothing selected, a default is picked for mini or max; other
            // cashier types get neither a default nor a notification.
            if (getGlobalContext().isMiniCashier()) {
                getGlobalContext().selectDefaultPayTypeForMini();
            } else if (getGlobalContext().isMaxCashier()) {
                getGlobalContext().selectDefaultPayTypeForMax();
            }
        } else {
            getGlobalContext().notifyPaymentChanged(null);
        }

        TTSPayResult payResult = null;
        // ext is a TTSPayResult when the request came from a caller that passed one, such as the
        // dialog methods above; otherwise null is dispatched.
        if (ext instanceof TTSPayResult) {
            payResult = (TTSPayResult) param.ext;
        }
        getGlobalContext().dispatchOnPayInfoRefresh(payResult);

        // A refresh record is logged only when one is returned.
        CashierInfoRecord requestEventRecord = CashierInfoRecord.getDataByStatus(getGlobalContext(), "refresh", null);
        if (requestEventRecord != null) {
            LogEngine.getInstance(getGlobalContext()).log("CashierInfoRecord", requestEventRecord);
        }
    }

    /**
     * Returns true only for a present and valid front cashier; payThrough itself must not be null.
     */
    public boolean handleMiniCashierUnReliable(PayInfo payInfo) {
        PayInfo.FrontCashier fc = payInfo.payThrough.frontCashier;
        return (fc != null && fc.isValid());
    }
}
