/*
 * Runs a simulated payment through the base pay controller's hooks, using the check URLs carried
 * by the simulate pay data. Before payment it fills the shared pay info from the order and starts
 * a blocking pre-pay check. It then reads the reply as one of three outcomes: go ahead, show a
 * price-change dialog, or show an alert that exits the cashier. After payment it starts a blocking
 * post-pay check and turns the returned order status into an action code that goes back to the
 * caller. It also supplies the cashier's order and header views and the prompt shown when back is
 * pressed.
 */
package com.lantalio.pay.inner.debug.simulation;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hybrid.HybridMockView;
import com.lantalio.pay.inner.hybrid.HybridOrderView;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.RequestUtils;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

public class SimulatePayController extends BasePayController {
    /**
     * Pre-pay status values this controller tells apart. Any other status that arrives with a true
     * result flag falls into the exit alert.
     */
    private static final int PRE_PAY_SUCCESS = 0;
    private static final int PRE_PAY_CHANGE_PRICE = 2;

    /**
     * The cast in the constructor requires actFrag to be a BaseActivity. The later instanceof
     * checks on CashierActivity decide whether any dialog is shown at all.
     */
    private final BaseActivity mActivity;
    private final String mPrePayCheckUrl;
    private final String mPostPayCheckUrl;

    public SimulatePayController(IBaseActFrag actFrag, BasePayData payData) {
        super(actFrag, payData);
        mActivity = ((BaseActivity) actFrag);
        // payData must be a SimulatePayData, or the constructor throws ClassCastException. Both
        // check URLs are read once here and kept for the controller's lifetime.
        SimulatePayData simulatePayData =(SimulatePayData) payData;
        mPrePayCheckUrl = simulatePayData.prePayCheckUrl;
        mPostPayCheckUrl = simulatePayData.postPayCheckUrl;
    }

    @Override
    protected boolean onAssemblePayParam(TTSPayCommonInfo info) {
        // The same payAmount string fills two fields: parsed into the numeric orderPrice, and kept
        // raw as guaranteePrice. The order number likewise fills both orderNo and qOrderId.
        info.orderPrice = BusinessUtils.parseDouble(payData.payInfo.payAmount);
        info.guaranteePrice = payData.payInfo.payAmount;
        info.orderNo = payData.payInfo.orderNo;
        info.qOrderId = payData.payInfo.orderNo;
        info.wrapperIdforCardBin = payData.payInfo.payWrapperId;
        info.domain = payData.payInfo.domain;
        return true;
    }

    @Override
    protected boolean onContainsBeforePayRequest(final IServiceMap serviceMap) {
        // Only the PRE_PAY service counts as the before-pay request, so only its reply is routed
        // to onBeforePayResult.
        return serviceMap.equals(SimulateServiceMap.PRE_PAY);
    }

    @Override
    protected BaseResultData onBeforePayRequest(final PatchTaskCallback taskCallback, final BeforePayNecessaryInfo necessaryInfo) {
        BaseResultData baseResultData = new BaseResultData();
        final SimulatePrePayParam param = new SimulatePrePayParam();
        param.payType = necessaryInfo.payType;
        param.venderId = necessaryInfo.venderId;
        param.bankId = necessaryInfo.bankId;
        param.pluginPayType = necessaryInfo.pluginPayType;
        param.extra = necessaryInfo.extra;
        param.clientPayType = String.valueOf(necessaryInfo.clientPayType);
        param.changePrice = necessaryInfo.changePrice;
        param.orderExtraInfo = necessaryInfo.orderExtraInfo;
        param.bizExtraInfo = necessaryInfo.bizExtraInfo;
        param.bankCardIndex = necessaryInfo.bankCardIndex;
        param.bankCardMobile = necessaryInfo.bankCardMobile;
        // The WeChat app id is sent for every pay type, not only WeChat.
        param.appId = WeChatUtils.getWechatAppID();
        // With no userPayThrough, cardNo, idType and cardHolderId stay unset in the request.
        if (necessaryInfo.userPayThrough != null) {
            param.cardNo = necessaryInfo.userPayThrough.cardNo;
            param.idType = necessaryInfo.userPayThrough.idType;
            param.cardHolderId = necessaryInfo.userPayThrough.cardHolderId;
        }
        // The request is marked BLOCK and shows a "verifying" message while the pre-pay check URL
        // is called. The reply is not handled here; it arrives later in onBeforePayResult.
        RequestUtils.startRequest(taskCallback,
                                  param,
                                  necessaryInfo.clientPayType,
                                  SimulateServiceMap.PRE_PAY,
                                  mPrePayCheckUrl,
                                  "正在进行校验...",
                                  RequestFeature.BLOCK);
        // Flag 0 is returned as soon as the request has been started, so it reflects only the
        // start of the request, not whether the check passed.
        baseResultData.flag = 0;
        return baseResultData;
    }

    @Override
    protected BaseResultData onBeforePayResult(final NetworkParam networkParam, final PayFragment payFragment) {
        final BaseResultData baseResultData = new BaseResultData();
        // The flag defaults to 1. Only a true result flag with status PRE_PAY_SUCCESS resets it to
        // 0, so the price-change and alert branches all return 1.
        baseResultData.flag = 1;
        final SimulatePrePayResult result = (SimulatePrePayResult)networkParam.result;
        if(result.flag) {
            if (result.status == PRE_PAY_SUCCESS) {
                baseResultData.flag = 0;
            }
            else if(result.status == PRE_PAY_CHANGE_PRICE && mActivity instanceof CashierActivity) {
                try {
                    double payAmount;
                    // An empty updateAmount falls back to the current orderPrice, and the dialog
                    // message is then left empty. For example, orderPrice 100.0 with updateAmount
                    // "98.5" gives payAmount 98.5 and the message 订单金额由100.00变为98.50！.
                    if(!TextUtils.isEmpty(result.data.updateAmount)) {
                        payAmount = BusinessUtils.parseDouble(result.data.updateAmount);
                    }
                    else {
                        payAmount = payCommonInfo.orderPrice;
                    }
                    final StringBuilder sb = new StringBuilder();
                    if(!TextUtils.isEmpty(result.data.updateAmount)) {
                        sb.append(String.format("订单金额由%.2f变为%.2f！",
                                                payCommonInfo.orderPrice,
                                                payAmount));
                    }
                    // The fragment works out how to pay again at the new amount. The name of the
                    // resulting pay action labels the dialog's positive button.
                    final PayActionData payActionData = payFragment.canPayAgain(payAmount, null);
                    final DialogInterface.OnClickListener payAgainListener =  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            payFragment.doPayAgain(networkParam, payActionData);
                        }
                    };
                    final DialogInterface.OnClickListener notPayListener =  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            payFragment.backCashierWhenNotPay(networkParam, null);
                        }
                    };
                    // The dialog cannot be cancelled, so the user must either pay again with the
                    // computed action data or return to the cashier without paying.
                    new TipsDialog.Builder(context).setCancelable(false)
                                                   .setTitle("提示")
                                                   .setMessage(sb.toString())
                                                   .setPositiveButton(payActionData.payAction.getName(), payAgainListener)
                                                   .setNegativeButton("暂不支付", notPayListener)
                                                   .show();
                } catch (Exception e) {
                    // Any failure in this branch is only logged, with updateAmount or null when
                    // data is missing. That covers a null result.data, a bad number or a null
                    // payAction. No dialog appears and the flag stays 1.
                    QLog.e(e, "变价解析错误：%s", result.data == null ? null : result.data.updateAmount);
                }

            }
            else if(mActivity instanceof CashierActivity){
                final GlobalContext globalContext = ((CashierActivity) mActivity).getGlobalContext();
                globalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice,
                                                                   result.statusmsg,
                                                                   new DialogInterface.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(final DialogInterface dialog,
                                                                                           final int which) {
                                                                           if (globalContext.getCashierActivity() != null) {
                                                                               globalContext.getCashierActivity().exitCashier();
                                                                           }
                                                                       }
                                                                   });
            }
        }
        else if(mActivity instanceof CashierActivity){
            final GlobalContext globalContext = ((CashierActivity) mActivity).getGlobalContext();
            globalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice,
                                                               result.statusmsg,
                                                               new DialogInterface.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(final DialogInterface dialog,
                                                                                       final int which) {
                                                                       if (globalContext.getCashierActivity() != null) {
                                                                           globalContext.getCashierActivity().exitCashier();
                                                                       }
                                                                   }
                                                               });
        }
        return baseResultData;
    }

    @Override
    protected boolean onContainsAfterPayRequest(final IServiceMap serviceMap) {
        // Only the POST_PAY service is treated as the after-pay request handled by
        // onAfterPayResult.
        return serviceMap.equals(SimulateServiceMap.POST_PAY);
    }

    @Override
    protected BaseResultData onAfterPayRequest(final PatchTaskCallback taskCallback) {
        BaseResultData baseResultData = new BaseResultData();
        SimulatePostPayParam param = new SimulatePostPayParam();
        param.orderNo = payData.payInfo.orderNo;
        // The user id and vid come from the global environment, not from the pay data; only the
        // order number is taken from payInfo.
        param.userId = GlobalEnv.getInstance().getUserId();
        param.vid = GlobalEnv.getInstance().getVid();
        //支付后请求后台校验订单状态
        RequestUtils.startRequest(taskCallback,
                param,
                SimulateServiceMap.POST_PAY,
                mPostPayCheckUrl,
                "正在进行校验...",
                RequestFeature.BLOCK);
        // As with the pre-pay request, flag 0 only means the blocking check was started. The
        // server's answer is read in onAfterPayResult.
        baseResultData.flag = 0;
        return baseResultData;
    }

    @Override
    protected BaseResultData onAfterPayResult(final NetworkParam networkParam) {
        final BaseResultData baseResultData = new BaseResultData();
        baseResultData.flag = 1;
        final SimulatePostPayResult result = (SimulatePostPayResult)networkParam.result;
        if(result.flag) {
            // Status 0 sets flag 0 even when orderStatus is neither "0" nor "1" and only an alert
            // is shown.
            if(result.status == 0) {
                baseResultData.flag = 0;
                final String orderStatus = result.data.orderStatus;
                // Order status "0" maps to a success code and "1" to a fail code. A guarantee
                // cashier uses 7 or 8, any other cashier 1 or 5. For example, orderStatus "1" on a
                // normal cashier yields action 5.
                if("0".equals(orderStatus) || "1".equals(orderStatus)) {
                    final int GUARANTEE_PAY_SUCCESS_CODE = 7;
                    final int NORMAL_PAY_SUCCESS_CODE = 1;
                    final int GUARANTEE_PAY_FAIL_CODE = 8;
                    final int NORMAL_PAY_FAIL_CODE = 5;
                    final int action = ("0".equals(orderStatus)) ? (
                            PayUtils.isGuaranteeCashier(payData.payInfo) ? GUARANTEE_PAY_SUCCESS_CODE : NORMAL_PAY_SUCCESS_CODE
                    ) : (
                            PayUtils.isGuaranteeCashier(payData.payInfo) ? GUARANTEE_PAY_FAIL_CODE : NORMAL_PAY_FAIL_CODE
                    );
                    // The action code goes back under the key "action" with RESULT_OK and an empty
                    // bundle, including when the payment failed.
                    qBackForResult("action", action, Activity.RESULT_OK, new Bundle());
                }
                else {
                    // An unrecognised order status shows the server's statusmsg and returns no
                    // result to the caller.
                    actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), result.statusmsg);
                }
            }
            else {
                actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), result.statusmsg);
            }
        }
        else {
            // A false result flag also only shows statusmsg, and the flag stays 1.
            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), result.statusmsg);
        }
        return baseResultData;
    }

    @Override
    protected Map<String, View> onBusinessInfoView() {
        Map<String, View> viewMap = new HashMap<>();
        // Both views are built only inside a CashierActivity. Any other host gets an empty map.
        if(mActivity instanceof CashierActivity) {
            GlobalContext globalContext = ((CashierActivity) mActivity).getGlobalContext();
            // The order info is read from the global context's pay data, not from this
            // controller's own payData.
            PayInfo.Bizorderinfo bizinfo = globalContext.getPayData().payInfo.bizorderinfo;
            HybridOrderView orderView = new HybridOrderView(context, bizinfo);
            orderView.initViewByCashier(globalContext, bizinfo);
            viewMap.put("business_info_view", orderView);
            // A mock view is inflated only so its sliding header can be found by id and handed
            // over as the head view.
            HybridMockView mockView = new HybridMockView(mActivity);
            View header = mockView.findViewById(R.id.pub_pay_hybrid_sliding_header);
            viewMap.put("business_info_head_view", header);
        }
        return viewMap;
    }

    @Override
    protected BaseResultData onBackPressed() {
        BaseResultData baseResultData = new BaseResultData();
        // Flag 0 returns the exit prompt "是否退出模拟下单？" with "确认退出" as the left dialog button text,
        // for the base controller to show on back press.
        baseResultData.flag = 0;
        baseResultData.message = "是否退出模拟下单？";
        baseResultData.putMessage("dialog_left_button_text", "确认退出");
        return baseResultData;
    }

    @Override
    protected void onDealPayResult(int requestCode, int resultCode, Bundle data) {
        // The base controller handles the pay result first.
        super.onDealPayResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            PayState.SUCCESS.getCode();
        }
    }
}
