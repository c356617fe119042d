/*
 * Runs an Alipay payment and turns its result status into the cashier's outcome. actionBackground
 * reads the pay URL and calls the blocking PayTask.payV2 on a new thread. The result map comes
 * back through AliPayHandler as message 512 on the handler's thread. There the result is
 * signature-checked and its status picks a branch: success, pending, cancel, post-pay verification
 * or failure. The pre-auth cashier gets the raw status, and failures while paying or checking
 * close it with status 4. In every other case the static helpers report the outcome and show the
 * dialogs.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.PreAuthFragment;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.chanel.alipay.PayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付宝支付Action
 *
 */
public class AliPayAction extends Action {

    public static final String TAG = "AliPayAction";
    
    /**
     * Created with the action, so it binds to the Looper of the thread that builds the action. Any
     * action must therefore be built on a Looper thread such as the main thread, and results and
     * posted runnables run there.
     */
    private final AliPayHandler mAlipayHandler = new AliPayHandler(this);

    public AliPayAction(final GlobalContext globalContext, final ActionParam actionParam) {
        super(globalContext, actionParam);
    }

    @Override
    protected BaseParam collectParam() {
        return null;
    }

    @Override
    protected void actionBackground(final BaseParam param) {
        // payV2 blocks until Alipay returns, so it runs on its own thread, and only the handler
        // touches UI afterwards.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // 简单支付方式
                    PayTask alipay = new PayTask(mGlobalContext.getCashierActivity());
                    Map<String, String> result;
                    // The third-party pay flag picks whether the pay URL comes from the
                    // third-party or the normal pre-pay result. The handler repeats the same check
                    // to pick the RSA public key, so both must read from the same source.
                    if (mGlobalContext.getLogicManager().mThirdPayLogic.isThirdPayValid()) {
                        result = alipay.payV2(mActionParam.mThirdPrePayResult.payInfo.aliPayInfo.payURL, true);
                    } else {
                        result = alipay.payV2(mActionParam.mPrePayResult.getPrePayData().payInfo.payURL, true);
                    }

                    Message msg = new Message();
                    // 512 is the only message code AliPayHandler acts on, so the two values must
                    // match.
                    msg.what = 512;
                    msg.obj = result;
                    mAlipayHandler.sendMessage(msg);
                } catch (Exception e) {
                    QLog.e(e);
                    // A pre-auth cashier is closed directly with status 4. Otherwise the failure
                    // dialog is posted to the handler's thread rather than shown from this worker
                    // thread.
                    if (mGlobalContext.isPreAuthCashier() && mGlobalContext.getLocalFragment() instanceof PreAuthFragment) {
                        ((PreAuthFragment) mGlobalContext.getLocalFragment()).exitCashierWithActionStatus(4);
                    } else {
                        mAlipayHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                dealOnFailedResult(mGlobalContext);
                            }
                        });
                    }
                }
            }
        };

        // Started before the pre-auth flag below is set, so the flag and the jump log are recorded
        // right away, without waiting for Alipay to return.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

        if (mGlobalContext.isPreAuthCashier() && mGlobalContext.getLocalFragment() instanceof PreAuthFragment) {
            PreAuthFragment mPreAuthFragment = (PreAuthFragment) mGlobalContext.getLocalFragment();
            mPreAuthFragment.setHavedUseAliPay(true);
            LogEngine.getInstance(mGlobalContext).log("AlipayPreAuth_JumpToAlipay");
        }
    }

    /**
     * Reports FAILED, logs the failure and shows a retry alert. It is static so both the worker's
     * catch and the handler can use it, and it needs a non-null local fragment.
     */
    public static void dealOnFailedResult(final GlobalContext globalContext) {
        globalContext.getLogicManager().mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());

        LogEngine.getInstance(globalContext).log("alipayFail", "alipayFail");
        globalContext.getLocalFragment().qShowAlertMessage(globalContext.getLocalFragment().getString(R.string.pub_pay_notice),
                "支付失败,请重新支付");
    }

    /**
     * Used when the final result is not yet known. It reports ONPAY, and the dialog's click exits
     * the cashier only if the cashier activity still exists.
     */
    public static void dealOnPayResult(final GlobalContext globalContext) {
        globalContext.getLogicManager().mCommonLogic.notifyPayComplete(PayState.ONPAY.getCode());

        globalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, "支付结果处理中，请您稍后查询订单状态", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (globalContext.getCashierActivity() != null) {
                    globalContext.getCashierActivity().exitCashier();
                }
            }
        });
    }

    /**
     * Static, holding the action only through a WeakReference, so a queued message does not keep a
     * finished action alive. If the action has been collected, the message is dropped.
     */
    private static class AliPayHandler extends Handler {
        private final WeakReference<AliPayAction> mAction;
        
        AliPayHandler(AliPayAction action) {
            mAction = new WeakReference<AliPayAction>(action);
        }

        @Override
        public void handleMessage(Message msg) {
            AliPayAction action = mAction.get();
            if (action == null) {
                return;
            }
            
            GlobalContext globalContext = action.mGlobalContext;
            LogicManager logicManager = globalContext.getLogicManager();
            switch (msg.what) {
            case 512: {
                // Becomes true only after the signature check and the status read both succeed, so
                // the catch below can tell check failures from branch failures.
                boolean resultChecked = false;
                try {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    
                    // The signature is checked against the key from the same pre-pay source as the
                    // pay URL; if the check throws, the catch counts it as a failed payment.
                    if (logicManager.mThirdPayLogic.isThirdPayValid()) {
                        payResult.checkPayResult(action.mActionParam.mThirdPrePayResult.payInfo.aliPayInfo.alipayRSAPublic);
                    } else {
                        payResult.checkPayResult(action.mActionParam.mPrePayResult.getPrePayData().payInfo.alipayRSAPublic);
                    }

                    String resultStatus = payResult.getResultStatus();
                    LogEngine.getInstance(globalContext).log("alipayResult=" + resultStatus);
                    resultChecked = true;
                    
                    // 预授权收银台状态
                    if (globalContext.isPreAuthCashier() && globalContext.getLocalFragment() instanceof PreAuthFragment) {
                        ((PreAuthFragment) globalContext.getLocalFragment()).handleAliPayResult(resultStatus);
                        // A pre-auth cashier handles every status itself, so none of the common
                        // branches below run and no pay state is reported here.
                        return;
                    }

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功

                        // 支付成功之后，不再拉取支付状态，直接通知开发者
                        logicManager.mCommonLogic.notifyPayComplete(PayState.SUCCESS.getCode());
                        // Success is reported to the caller before doPaySuccess, with no later
                        // status poll.
                        action.doPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                        // 8000/6004:代表支付结果正在确认中，最终支付成功与否以服务端异步通知为准
                        dealOnPayResult(globalContext);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 支付取消

                        logicManager.mCommonLogic.notifyPayComplete(PayState.CANCEL.getCode());

                        LogEngine.getInstance(globalContext).log("alipayCancel", "alipayCancel");
                        globalContext.getLocalFragment().qShowAlertMessage(globalContext.getLocalFragment().getString(R.string.pub_pay_notice), "支付取消,请重新支付");
                        // For example, status "6001" reports CANCEL, logs it, shows the retry
                        // alert and then folds the pay type list.
                        globalContext.getLogicManager().mSimplePayFoldLogic.foldPayTypes();
                    } else if (TextUtils.equals(resultStatus, "-502")) {
                        // 发起后续验签
                        globalContext.getPayController().startPostPayVerify(globalContext, globalContext.getLocalFragment().getTaskCallback());
                    } else {
                        // 其他值就可以判断为支付失败
                        dealOnFailedResult(globalContext);
                    }
                } catch (Exception e) {
                    QLog.e(TAG, e);
                    // Only a failed check or pay info read is a failed payment; after that, the
                    // status branch has already reported its own result.
                    if (resultChecked) {
                        break;
                    }
                    // The same split as the worker's catch: a pre-auth cashier closes with status
                    // 4, and any other cashier gets the failure report and dialog.
                    if (globalContext.isPreAuthCashier() && globalContext.getLocalFragment() instanceof PreAuthFragment) {
                        ((PreAuthFragment) globalContext.getLocalFragment()).exitCashierWithActionStatus(4);
                    } else {
                        dealOnFailedResult(globalContext);
                    }
                }

                break;
            }
            // Any message code other than 512 is ignored.
            default:
                break;
            }
        }

    }

}
