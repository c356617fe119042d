/*
 * Decides whether the selected card payment exceeds that card's large-amount threshold, and drives
 * the dialogs and navigation around it. Threshold checks compare the pay type's cAmount with a
 * threshold string from either the common-card data (pay type 3) or the current card-bin data (pay
 * type 1). For users who are not logged in, a login-guide dialog opens the login page through
 * StartComponent. After an unfinished or failed large payment, dialogs let the user continue,
 * change pay type or request a refund. requestRefund sends the error code in NetworkParam.ext so
 * that handleRefundResult can pick where to navigate. tipArray holds server tip text split on
 * "&&&&" and is kept in the cashier bundle.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.LargePayRefundParam;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.area.BankCardPayArea;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.frame.PaySelectFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LargePayTipsInterceptor;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

/**
 * Keeps per-cashier large-pay state: the pay timestamp, the large-amount flag and the tip texts
 * shared by the unfinished-pay and refund dialogs.
 */
public class LargePayLogic extends BaseLogic {
    /**
     * Stays null until recordPayTime runs; requestRefund sends it as the order date.
     */
    private String payDate;
    /**
     * Cleared at the start of every isLargeAmount() call and set to true only by
     * doLargeAmountLogic.
     */
    public boolean isLargeAmount = false;
    /**
     * Index 0 is the unfinished-pay dialog message and index 1 the refund-confirm message; either
     * dialog falls back to other text when its index is missing.
     */
    public String tipArray[];

    @Override
    public void onCashierCreate() {
        // Copied only when the bundle holds a non-empty array, so tipArray stays null otherwise
        // and the dialogs use their fallbacks.
        if (!ArrayUtils.isEmpty(getGlobalContext().getCashierBundle().getLargePayTipBundle()))
            tipArray = getGlobalContext().getCashierBundle().getLargePayTipBundle();
    }

    /**
     * <p>
     * 1.用户未登录，且支付金额超过所使用银行卡的大额阈值，提示用户登录后再支付。
     * 2.用户已经登录，继续支付。
     */
    public boolean validateLargePayOnCardBin(PayInfo.PayTypeInfo info, CardBinResult.CardBinData data) {
        // 用户未登录，且支付金额超过卡的大额阈值，提示用户登录后再支付。大额校验，先登后支。
        if (info.type == 1 && !UCUtils.getInstance().userValidate()
                && data != null && !TextUtils.isEmpty(data.largeAmountThreshold)) {
            // The amount is always read from pay type 1, whatever info holds. Example: cAmount
            // "5000" against threshold "3000" gives compare > 0 and shows the dialog, while an
            // amount equal to the threshold gives 0 and passes.
            if (Double.compare(BusinessUtils.parseDouble(getPaySelector().findPayType(1).cAmount),
                    BusinessUtils.parseDouble(data.largeAmountThreshold)) > 0) {
                // An empty tip from the server becomes null, and guideShouldLoginDialog then shows
                // the default login text.
                guideShouldLoginDialog(TextUtils.isEmpty(data.largeAmountNeedLoginTips) ? null : data.largeAmountNeedLoginTips);
                // Login state is read again after the dialog is shown, so the caller gets false
                // unless the user logged in during that time.
                return UCUtils.getInstance().userValidate();
            }
        }
        // Passes when the type is not 1, the user is logged in, there is no card-bin data or
        // threshold, or the amount does not exceed the threshold.
        return true;
    }

    /**
     * 大额支付登录后可支付，要走登录拦截逻辑
     */
    public void validateLoginOnLargePay() {
        // A logged-in user needs no login interception.
        if (UCUtils.getInstance().userValidate()) {
            return;
        }
        // The "shouldLogin" command comes from the pay info; without it there is nothing to run.
        PayInfo.Command command = getLogicManager().mCommandLogic.getCommand("shouldLogin");
        if (command == null) {
            return;
        }
        // The bundle flag makes the command run at most once while it stays set, so repeated
        // large-pay checks do not open login again and again.
        if (getGlobalContext().getCashierBundle().isLoginCommandProcessed() == false) {
            getLogicManager().mCommandLogic.doCommand(command);
            getGlobalContext().getCashierBundle().setLoginCommandProcessed();
        }
    }

    /**
     * Same as guideShouldLoginDialog except that the negative button only dismisses instead of
     * going back to the pay home.
     */
    public void showShouldLoginDialog(String tips) {
        String msg;
        // A null or empty tip falls back to the default login-tip string resource.
        if (TextUtils.isEmpty(tips)) {
            msg = getContext().getString(R.string.pub_pay_default_login_tip);
        } else {
            msg = tips;
        }
        TipsDialog.Builder builder = new TipsDialog.Builder(getContext());
        builder.setMessage(msg)
                .setPositiveButton(ViewHelper.getBlueSpan(getContext().getText(R.string.pub_pay_uc_login)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Login is launched only in the frame cashier, passing the serialized
                        // get-pay-info parameter and request code 2; otherwise the button only
                        // closes the dialog.
                        if (getGlobalContext().isFrameCashier()) {
                            StartComponent.gotoUCFastLoginOnPay(getLocalFragment(), JSON.toJSONString(getLogicManager().mRefreshPayInfoLogic.buildGetPayInfoParam
                                    ()), 2);
                        }
                    }
                }).setNegativeButton(ViewHelper.getBlueSpan(
                        getContext().getText(R.string.pub_pay_cancel)), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        TipsDialog dialog = builder.create();
        // Not cancelable, so the user has to pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void guideShouldLoginDialog(String tips) {
        String msg;
        if (TextUtils.isEmpty(tips)) {
            msg = getContext().getString(R.string.pub_pay_default_login_tip);
        } else {
            msg = tips;
        }
        TipsDialog.Builder builder = new TipsDialog.Builder(getContext());
        builder.setMessage(msg).setPositiveButton(ViewHelper.getBlueSpan(getContext().getText(R.string.pub_pay_uc_login)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same login jump as in showShouldLoginDialog: frame cashier only, with
                        // the serialized pay-info parameter and request code 2.
                        if (getGlobalContext().isFrameCashier()) {
                            StartComponent.gotoUCFastLoginOnPay(getLocalFragment(), JSON.toJSONString(getLogicManager().mRefreshPayInfoLogic.buildGetPayInfoParam
                                    ()), 2);
                        }
                    }
                }).setNegativeButton(ViewHelper.getBlueSpan(
                        getContext().getText(R.string.pub_pay_change_bankcard)), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Changing the card means leaving the card page through backToPayHome.
                backToPayHome();
            }
        });
        TipsDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 是否为大额支付
     */
    public boolean isLargeAmount() {
        // The flag is reset here. A caller that finds a large amount must call doLargeAmountLogic
        // to set it again.
        isLargeAmount = false;
        // The common-card check runs first; the card-bin check runs only when it returns false.
        return isCommonCardLargeAmount() || isBankCardLargeAmount();
    }

    public void doLargeAmountLogic() {
        // Set before the dialog so the flag already reads true while the dialog is up.
        isLargeAmount = true;
        showLargeAmountDialog(getLargeAmountTips());
    }

    /**
     * 常用卡支付金额是否超过该卡的大额阈值
     */
    public boolean isCommonCardLargeAmount() {
        // Only applies when pay type 3 is checked; any other selection is never a common-card
        // large amount.
        if (getPaySelector().isPayTypeChecked(3)) {
            PayInfo.BankCard cBankCard = null;
            // 只在 FrameFragmentAct 中处理大额逻辑
            if (getLocalFragment() instanceof FrameFragmentAct) {
                cBankCard = getPaySelector().findCommonCardPayType().cBankCard;
            }
            // With no card or no threshold string there is nothing to compare against, so the
            // amount is not large.
            if (cBankCard == null || TextUtils.isEmpty(cBankCard.largeAmountThreshold)) {
                return false;
            } else {
                // Example: amount "1200.50" against threshold "1000" gives a positive result, so
                // true.
                final int result = Double.compare(BusinessUtils.parseDouble(getPaySelector().findPayType(3).cAmount),
                        BusinessUtils.parseDouble(cBankCard.largeAmountThreshold));
                return result > 0;
            }
        }
        return false;
    }

    private String getLargeAmountTips() {
        // Tip sources mirror the two threshold checks: type 3 reads the common card's tips (only
        // in FrameFragmentAct) and type 1 reads the current card-bin data.
        if (getPaySelector().isPayTypeChecked(3)) {
            if (getLocalFragment() instanceof FrameFragmentAct) {
                return getPaySelector().findCommonCardPayType().cBankCard.largeAmountTips;
            }
            return null;
        } else if (getPaySelector().isPayTypeChecked(1)) {
            return getLogicManager().mCardBinLogic.getCurCardBinData().largeAmountTips;
        }
        // Null here makes showLargeAmountDialog show an empty message.
        return null;
    }

    private void showLargeAmountDialog(String tips) {
        // Logs the dialog event before showing it; each button logs its own event.
        LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Show");
        new TipsDialog.Builder(getContext()).setCancelable(false)
                .setTitle(R.string.pub_pay_large_pay_warm_tip)
                .setMessage(Html.fromHtml(TextUtils.isEmpty(tips) ? "" : tips))
                .setPositiveButton(R.string.pub_pay_confirm_pay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Click_DoPay");
                        // Passes LargePayTipsInterceptor's class to the fragment's continueToPay
                        // to go on with the payment.
                        getLocalFragment().continueToPay(LargePayTipsInterceptor.class);
                    }
                })
                .setNegativeButton(R.string.pub_pay_change_bankcard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Click_ChangeType");
                        // Choosing to change the card logs the click and goes back through
                        // backToPayHome.
                        backToPayHome();
                    }
                })
                .show();
    }

    /**
     * 银行卡支付金额是否超过当前卡的大额阈值
     */
    public boolean isBankCardLargeAmount() {
        // Only applies when pay type 1 is checked; the threshold comes from the current card-bin
        // data.
        if (getPaySelector().isPayTypeChecked(1)) {
            CardBinResult.CardBinData curCardBinData = getLogicManager().mCardBinLogic.getCurCardBinData();
            // With no card-bin data yet, or no threshold in it, the amount is not treated as
            // large.
            if (curCardBinData == null || TextUtils.isEmpty(curCardBinData.largeAmountThreshold)) {
                return false;
            } else {
                final int result = Double.compare(BusinessUtils.parseDouble(getPaySelector().findPayType(1).cAmount),
                        BusinessUtils.parseDouble(curCardBinData.largeAmountThreshold));
                return result > 0;
            }
        }
        return false;
    }

    /**
     * 框架收银台下，银行卡支付金额是否超过当前卡的大额阈值
     */
    public boolean isLargeBankPayOnFrameCashier() {
        // Frame cashier only; in any other cashier this returns false without running the card
        // check.
        return getGlobalContext().isFrameCashier() && isBankCardLargeAmount();
    }

    /**
     * Both the button label and the click action depend on the error code: NOT_BANLANCE_PART
     * offers refund plus change, and NOT_BANLANCE_UNKNOWN offers only change.
     */
    public void showBalanceNotSupportDialog(final int error, final TTSPayResult result) {
        new TipsDialog.Builder(getContext()).setCancelable(false)
                .setTitle(R.string.pub_pay_large_pay_fail)
                .setMessage(Html.fromHtml(result.statusmsg))
                .setPositiveButton(error == PayState.NOT_BANLANCE_PART.getCode() ? R.string.pub_pay_change_pay_type_and_refund : R
                                .string.pub_pay_change_pay_type, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Any other error code only dismisses the dialog.
                        if (error == PayState.NOT_BANLANCE_PART.getCode()) {
                            LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Failed_Click_Refund_ChangeType");
                            // A successful refund for this code then sends the user to change pay
                            // type in handleRefundResult.
                            requestRefund(error, result.orderLine);
                        } else if (error == PayState.NOT_BANLANCE_UNKNOWN.getCode()) {
                            LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Failed_Click_ChangeType");
                            // The mini cashier returns to the combine frame when combine pay is
                            // active and otherwise to the pay-select frame; the max cashier
                            // returns to its home frame.
                            if (getGlobalContext().isMiniCashier()) {
                                if (getGlobalContext().isMiniCombinePayWorking()) {
                                    backToCombinePayFrame();
                                } else {
                                    gotoPaySelectFrame();
                                }
                            } else if (getGlobalContext().isMaxCashier()) {
                                getGlobalContext().getFrameGroup().backToFrame(MaxPayHomeFrame.class);
                            }
                        }
                    }
                }).show();
    }

    public void showPayNotFinishedDialog(final int error, final TTSPayResult result) {
        // Parsed before the dialog is built so that tipArray[0] holds this result's text. Example:
        // "A&&&&B" shows A here and B later in the refund confirm. An empty statusmsg keeps the
        // previous tips.
        if (result != null)
            parseRefundTip(result.statusmsg);
        new TipsDialog.Builder(getContext()).setCancelable(false)
                .setTitle(R.string.pub_pay_pay_not_finished).setMessage(tipArray != null && tipArray.length > 0 ? Html.fromHtml(tipArray[0]) : (result != null ? result.statusmsg : null))
                .setPositiveButton(R.string.pub_pay_continue_pay, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Unfinished_Click_Pay");
                        dialog.dismiss();
                        // Continuing goes back to the home or combine frame and refreshes the pay
                        // info.
                        backToHomeContinuePay();
                    }
                }).setNegativeButton(R.string.pub_pay_refund_to_bankcard, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Unfinished_Click_Refund");
                dialog.dismiss();
                // The order line is null when there was no result; it is only used if a refund is
                // requested.
                showConfirmRefundDialog(error, result != null ? result.orderLine : null);
            }
        }).show();
    }


    private void showConfirmRefundDialog(final int error, final String orderLine) {
        new TipsDialog.Builder(getContext()).setCancelable(false)
                .setTitle(R.string.pub_pay_refund_to_bankcard_title)
                .setMessage(tipArray != null && tipArray.length > 1 ? Html.fromHtml(tipArray[1]) : "确认退款")
                .setPositiveButton(PayState.BANLANCE_PART.getCode() == error ? R.string.pub_pay_refund_to_bankcard_confirm :
                        R.string.pub_pay_continue_pay, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // BANLANCE_PART requests a refund and BANLANCE_UNKNOWN goes back to
                        // continue paying; any other code only dismisses.
                        if (error == PayState.BANLANCE_PART.getCode()) {
                            requestRefund(error, orderLine);
                        } else if (error == PayState.BANLANCE_UNKNOWN.getCode()) {
                            backToHomeContinuePay();
                        }
                    }
                }).show();
    }

    /**
     * 返回收银台首页
     */
    private void backToPayHome() {
        // The mini cashier goes to the combine frame when combine pay is active; otherwise it acts
        // on the top frame. The max cashier returns to MaxPayHomeFrame. In any other cashier
        // nothing happens.
        if (getGlobalContext().isMiniCashier()) {
            if (getGlobalContext().isMiniCombinePayWorking()) {
                backToCombinePayFrame();
            } else {
                BaseFrame frame = getGlobalContext().findTopFrame();
                // A card-entry frame is finished directly, while a common-card frame goes back to
                // the mini home frame.
                if (frame instanceof BankCardPayFrame) {
                    frame.finishImmediate();
                } else if (frame instanceof CommonCardPayFrame) {
                    getGlobalContext().getFrameGroup().backToMiniHomeFrame();
                }
                // Checked separately on the same top frame: if it is already the home frame, a
                // bank-card area has its card number cleared so another card can be entered.
                if (frame instanceof PayHomeFrame) {
                    PayHomeFrame homeFrame = (PayHomeFrame) frame;
                    if (homeFrame.getCurPayArea() instanceof BankCardPayArea) {
                        ((BankCardPayArea) ((PayHomeFrame) frame).getCurPayArea()).clearCardNo();
                    }
                }
            }
        } else if (getGlobalContext().isMaxCashier()) {
            getGlobalContext().getFrameGroup().backToFrame(MaxPayHomeFrame.class);
        }
    }

    /**
     * 返回收银台首页并刷新支付信息，以便继续支付
     */
    private void backToHomeContinuePay() {
        if (getGlobalContext().isMaxCashier()) {
            // The combine frame is preferred when it is in the back stack, so a combined payment
            // returns to its own home.
            if (getGlobalContext().getFrameGroup().isFrameInBackStack(MaxCombinePayFrame.class)) {
                getGlobalContext().getFrameGroup().backToFrame(MaxCombinePayFrame.class);
            } else {
                getGlobalContext().getFrameGroup().backToFrame(MaxPayHomeFrame.class);
            }
            // Pay info is requested again with "balance_on" after navigating, so the home frame is
            // refreshed for the next attempt.
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("balance_on");
        } else if (getGlobalContext().isMiniCashier()) {
            // Same rule for the mini cashier: the combine home if it is in the back stack,
            // otherwise PayHomeFrame, then a refresh.
            if (getGlobalContext().getFrameGroup().isFrameInBackStack(CombinePayHomeFrame.class)) {
                getGlobalContext().getFrameGroup().backToFrame(CombinePayHomeFrame.class);
            } else {
                getGlobalContext().getFrameGroup().backToFrame(PayHomeFrame.class);
            }
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("balance_on");
        }
    }

    public void handleRefundResult(NetworkParam networkParam) {
        BasePayResult result = (BasePayResult) networkParam.result;
        // ext must be the Integer error code put there by requestRefund; the cast relies on that.
        int error = (Integer) networkParam.ext;
        if (result != null) {
            // A refund counts as successful only when flag is true and status is "0"; otherwise
            // the user only sees the toast.
            if (result.flag && "0".equals(result.status)) {
                // After a part refund with NOT_BANLANCE_PART the frame cashier sends the user to
                // change pay type, following the same routing as showBalanceNotSupportDialog.
                if (PayState.NOT_BANLANCE_PART.getCode() == error && getGlobalContext().isFrameCashier()) {
                    if (getGlobalContext().isMiniCashier()) {
                        if (getGlobalContext().isMiniCombinePayWorking()) {
                            backToCombinePayFrame();
                        } else {
                            gotoPaySelectFrame();
                        }
                    } else if (getGlobalContext().isMaxCashier()) {
                        getGlobalContext().getFrameGroup().backToFrame(MaxPayHomeFrame.class);
                    }
                } else if (PayState.BANLANCE_PART.getCode() == error
                        && getGlobalContext().getCashierActivity() != null) {
                    getGlobalContext().getCashierActivity().exitCashier();
                }
            }
            // The status message is shown as a toast whenever it is non-empty, on success and on
            // failure.
            if (!TextUtils.isEmpty(result.statusmsg)) {
                getLocalFragment().showToast(result.statusmsg);
            }
        }
    }

    /**
     * 记录当前时间作为支付时间
     */
    public void recordPayTime() {
        // A 14-digit timestamp from year down to second, later sent as orderDate in the refund
        // request.
        payDate = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(),
                "yyyyMMddHHmmss");
    }

    private void parseRefundTip(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Example: "first&&&&second" becomes two entries used by the two dialogs; a message
            // without the separator gives a single entry.
            tipArray = msg.split("&&&&");
            // Stored in the bundle so that onCashierCreate loads the same tips for the next
            // cashier.
            getGlobalContext().getCashierBundle().setLargePayTipBundle(tipArray);
        }
    }

    private void requestRefund(final int error, final String orderLine) {
        LargePayRefundParam param = new LargePayRefundParam();
        param.userId = UCUtils.getInstance().getUserid();
        // The amount is the calculator's real pay amount as a string; orderDate is null if
        // recordPayTime was never called.
        param.payAmount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        param.orderNo = getGlobalContext().getDataSource().getBizInfo().qOrderId;
        param.orderLine = orderLine;
        param.orderDate = payDate;
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.LARGE_PAY_REFUND);
        // Not cancelable and started with BLOCK, showing a progress message, so the user waits for
        // the refund result.
        networkParam.cancelAble = false;
        // Carries the error code so the result handler can choose between navigating and exiting.
        networkParam.ext = error;
        networkParam.progressMessage = "正在退款中...";
        // The refund path is appended to the global pay URL.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, GlobalEnv.getInstance().getPayUrl() +
                "/largeAmount/refund", true);
        // The response comes back through getTaskCallback().
        Request.startRequest(getTaskCallback(), networkParam, RequestFeature.BLOCK);
    }

    /**
     * Casts the local fragment to MiniPayFragment; it is called only from mini-cashier branches.
     * It returns to the mini home frame, then starts PaySelectFrame on top.
     */
    private void gotoPaySelectFrame() {
        ((MiniPayFragment) getLocalFragment()).getFrameGroup().backToMiniHomeFrame();
        ((MiniPayFragment) getLocalFragment()).startFrame(PaySelectFrame.class);
    }

    /**
     * Goes back to CombinePayHomeFrame in the shared frame group.
     */
    private void backToCombinePayFrame() {
        getGlobalContext().getFrameGroup().backToFrame(CombinePayHomeFrame.class);
    }
}
