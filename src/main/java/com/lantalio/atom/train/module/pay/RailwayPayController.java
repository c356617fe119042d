/*
 * Adapts the shared payment controller to railway orders. It copies order fields from a
 * SdkCompatUtil.CompatPayData into a string map, fills the common pay info from it, and sends a
 * railway pre-pay check before paying and a post-pay check after. It turns the pre-pay response
 * code into a pass, a price-change dialog, an identity alert, an intercept dialog or a generic
 * alert. onBeforePayRequest reads the inherited payCommonInfo field, so its order number, price,
 * extparams and token must be set before that call. Every getBusinessInfo call with a non-empty
 * order number also sends a local broadcast through repeatOrder.
 */
package com.lantalio.atom.train.module.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.RailwayApp;
import com.lantalio.atom.train.common.ui.dlg.QunarDialogBuilder;
import com.lantalio.atom.train.common.utils.SdkCompatUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.protocol.old.RailwayPrePayParam;
import com.lantalio.atom.train.protocol.old.RailwayServiceMap;
import com.lantalio.atom.train.protocol.old.RailwayTTSPrePayResult;
import com.lantalio.atom.train.protocol.old.TTSPostPayParam;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付兼容库RailwayPayController
 *
 */
public class RailwayPayController extends BasePayController {

    /**
     * Passes the screen wrapper and pay data straight to the base controller; this class declares
     * no fields of its own.
     */
    public RailwayPayController(IBaseActFrag actFrag, BasePayData payData) {
        super(actFrag, payData);
    }

    /*参数区*/
    @Override protected boolean onAssemblePayParam(TTSPayCommonInfo payCommonInfo) {
        // The map is null when payData is null or is not a CompatPayData, and the method then
        // reports false without touching payCommonInfo.
        Map<String, String> map = getBusinessInfo();
        if (map != null) {
            payCommonInfo.domain = map.get("domain");
            payCommonInfo.orderNo = map.get("orderNo");
            payCommonInfo.qOrderId = map.get("qOrderId");
            payCommonInfo.orderPrice = BusinessUtils.parseDouble(map.get("amount"));
            // getBusinessInfo puts the "mobile" key into every map it returns, so this branch runs
            // whenever a map exists and may copy a null mobile.
            if (map.containsKey("mobile")) {
                payCommonInfo.mobile = map.get("mobile");
            }
            payCommonInfo.extparams = map.get("extparams");
            return true;
        } else {
            return false;
        }
    }

    /*支付前校验接口区*/
    @Override
    protected boolean onContainsBeforePayRequest(IServiceMap serviceMap) {
        // Only the railway pre-pay service is claimed as this controller's before-pay request.
        return serviceMap.equals(RailwayServiceMap.RAILWAY_TTS_PRE_PAY);
    }

    @Override protected BaseResultData onBeforePayRequest(PatchTaskCallback patchTaskCallback,
            BeforePayNecessaryInfo beforePayNecessaryInfo) {
        BaseResultData data = new BaseResultData();
        // The flag starts at 1 and drops to 0 only after the request is started, so it stays 1
        // when no business info can be built.
        data.flag = 1;
        // The map is used only as a presence check; the request values come from payCommonInfo,
        // payData.payInfo and beforePayNecessaryInfo.
        Map<String, String> businessParams = getBusinessInfo();
        if (businessParams != null) {
            RailwayPrePayParam prePayParam = new RailwayPrePayParam();
            prePayParam.orderNo = payCommonInfo.orderNo;
            prePayParam.totalPrice = BusinessUtils.formatDouble2String(payCommonInfo.orderPrice);
            prePayParam.contactPhone = payData.payInfo.contactPhone;
            prePayParam.extra = payCommonInfo.extparams;
            prePayParam.payToken = payCommonInfo.payToken;
            prePayParam.payType = beforePayNecessaryInfo.payType;
            prePayParam.payVendorId = beforePayNecessaryInfo.venderId;
            prePayParam.bankId = beforePayNecessaryInfo.bankId;
            prePayParam.cardNo = beforePayNecessaryInfo.cardNo;
            prePayParam.payExtra = beforePayNecessaryInfo.extra;
            prePayParam.pluginPayType = beforePayNecessaryInfo.pluginPayType;
            prePayParam.orderExtraInfo = beforePayNecessaryInfo.orderExtraInfo;
            // The user pay-through block is copied field by field only when present; otherwise the
            // request leaves it unset.
            if (beforePayNecessaryInfo.userPayThrough != null) {
                RailwayPrePayParam.UserPayThrough userNeedInfo = new RailwayPrePayParam.UserPayThrough();
                userNeedInfo.idType = beforePayNecessaryInfo.userPayThrough.idType;
                userNeedInfo.cardNo = beforePayNecessaryInfo.userPayThrough.cardNo;
                userNeedInfo.cardHolderId = beforePayNecessaryInfo.userPayThrough.cardHolderId;
                prePayParam.userPayThrough = userNeedInfo;
            }
            // This is a blocking request tagged with the client pay type, and its response comes
            // back through the given callback.
            Request.startRequest(patchTaskCallback, prePayParam, beforePayNecessaryInfo.clientPayType,
                    RailwayServiceMap.RAILWAY_TTS_PRE_PAY, "正在进行校验...", RequestFeature.BLOCK);
            // A flag of 0 here only means the request was sent, not that the check passed.
            data.flag = 0;
        }
        return data;
    }

    @Override protected BaseResultData onBeforePayResult(NetworkParam param, final PayFragment fragment) {
        BaseResultData data = new BaseResultData();
        // Only code 0 clears the flag. The price-change dialog returns 1 and lets its buttons
        // decide the next step.
        data.flag = 1;
        // The cast assumes the response is a RailwayTTSPrePayResult, and bstatus is read without a
        // null check.
        RailwayTTSPrePayResult result = (RailwayTTSPrePayResult) param.result;
        if (result.bstatus.code == 0) {
            data.flag = 0;
        } else if (result.bstatus.code == 600 && result.data != null) {
            double newPrice = 0;
            try {
                // If the price does not parse, the error is logged and newPrice stays 0, so no
                // dialog appears and the flag stays 1. For example "abc" gives 0.
                newPrice = Double.valueOf(result.data.newPrice);
            } catch (Exception e) {
                QLog.e(e);
            }
            if (newPrice > 0) {
                // 重新赋值支付时的订单金额
                if (payData != null && payData instanceof SdkCompatUtil.CompatPayData) {
                    SdkCompatUtil.CompatPayData payData = (SdkCompatUtil.CompatPayData) this.payData;
                    if (payData.originType == 0 || payData.originType == 1) {
                        payData.amount = result.data.newPrice;
                    }
                }

                // The title holds the alert title followed by the new price in orange HTML markup.
                QunarDialogBuilder dialogBuilder = new QunarDialogBuilder(context);
                dialogBuilder.setTitle(
                        Html.fromHtml(result.data.alertTitle + " <font color='#ff8300'> ¥" + result.data.newPrice
                                + "</font>"));
                dialogBuilder.setMessage(result.data.alertContent);
                // The action data is computed once for the new price and shared by both buttons;
                // the cancel button overwrites its payAction with BACK_CASHIER.
                final PayActionData mActionData = fragment.canPayAgain(newPrice);
                dialogBuilder.setPositiveButton(PayAction.DO_PAY.getName(),
                        new DialogInterface.OnClickListener() {

                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                fragment.doPayAgain(param, mActionData);
                            }
                        });
                // The back-to-cashier button is added only when the server asks for it, and
                // alertBtnContent is read without a null check.
                if (result.data.alertBtnContent.showCancel) {
                    dialogBuilder.setNegativeButton(PayAction.BACK_CASHIER.getName(),
                            new DialogInterface.OnClickListener() {

                                @Override public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mActionData.payAction = PayAction.BACK_CASHIER;
                                    fragment.backCashier(param, mActionData);
                                }
                            });
                }
                // The dialog cannot be cancelled, so the user must choose one of its buttons.
                AlertDialog dialog = dialogBuilder.setCancelable(false).show();
                // getButton returns a usable button only after show, and the null check covers a
                // dialog without a positive button.
                Button positionButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positionButton != null) {
                    positionButton.setBackgroundResource(R.drawable.pub_pat_bg_red_selector);
                }
                dialog.setTitle(
                        Html.fromHtml(result.data.alertTitle + " <font color='#ff8300'> ¥" + result.data.newPrice
                                + "</font>"));
            }
        }else if (result.bstatus.code == 106){
            showInvalidIdentityAlert(result.bstatus.des);
        }else if (result.bstatus.code == 115){
            // With null data, empty strings are passed, so handleCode115 falls back to its default
            // button text and to the "main" page.
            handleCode115(result.bstatus.des,result.data!=null?result.data.interceptButtonTitle:""
                    ,result.data!=null ?result.data.interceptJumpTo:"");
        }else {
            // Any other code shows the server's description under the notice title.
            actFrag.qShowAlertMessage(context.getString(R.string.atom_train_notice),result.bstatus.des);
        }
        return data;
    }

    /**
     * The button text is chosen in this order: "确定" by default, "查看已购订单" when a scheme is given,
     * and yesText over both. For example, an empty yesText with a non-empty scheme gives "查看已购订单".
     */
    private void handleCode115(String message, final String yesText, final String schemeUrl) {
        String titleText = "提示";
        String orderText = "确定";
        if (!TextUtils.isEmpty(schemeUrl)) {
            orderText = "查看已购订单";
        }
        if (!TextUtils.isEmpty(yesText)) {
            orderText = yesText;
        }

        DialogInterface.OnClickListener orderListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(schemeUrl)) {
                    // The suffix is joined with '&', so schemeUrl is expected to already carry a
                    // query string.
                    SchemeDispatcher.sendScheme(context, schemeUrl + "&toMain=1");
                } else {
                    // With no scheme, the click goes back to the "main" page instead.
                    VDNSDispatcher
                            .back(new LauncherPageForResultImp((Activity) context),
                                    "main");
                }

            }
        };
        // The cast requires the controller's context to be an Activity; only one button is shown.
        DialogUtil.showDialog((Activity) context, titleText, message, orderText, orderListener, null, null,
                null, null, true);
    }

    /*支付后校验接口区*/
    @Override
    protected boolean onContainsAfterPayRequest(IServiceMap serviceMap) {
        // Only the railway post-pay service is claimed as the after-pay request.
        return serviceMap.equals(RailwayServiceMap.RAILWAY_TTS_POST_PAY);
    }

    /**
     * Unlike the pre-pay call, this request reads the order number and mobile straight from the
     * map, adds the user name and uuid, and is cancelable.
     */
    @Override protected BaseResultData onAfterPayRequest(PatchTaskCallback patchTaskCallback) {
        BaseResultData data = new BaseResultData();
        data.flag = 1;
        Map<String, String> businessParams = getBusinessInfo();
        if (businessParams != null) {
            TTSPostPayParam param = new TTSPostPayParam();
            param.orderNo = businessParams.get("orderNo");
            param.mobile = businessParams.get("mobile");
            param.uname = UCUtils.getInstance().getUsername();
            param.uuid = UCUtils.getInstance().getUuid();
            Request.startRequest(patchTaskCallback, param, RailwayServiceMap.RAILWAY_TTS_POST_PAY, "正在校验中...",
                    RequestFeature.BLOCK, RequestFeature.CANCELABLE);
            data.flag = 0;
        }
        return data;
    }

    @Override protected Map<String, View> onBusinessInfoView() {
        // The detail view is created even when payData is not a CompatPayData, and it is then left
        // without data.
        TrainOrderDetailView view = new TrainOrderDetailView(context);
        if (payData instanceof SdkCompatUtil.CompatPayData) {
            view.setData((SdkCompatUtil.CompatPayData) payData);
        }
        Map<String, View> viewMap = new HashMap<String, View>();
        viewMap.put("business_info_view", view);
        //添加支付头部view
        viewMap.put("business_info_head_view", view.findViewById(R.id.sliding_header));
        return viewMap;
    }

    @Override protected void onDealPayResult(int requestCode, int resultCode, Bundle data) {
        super.onDealPayResult(requestCode, resultCode, data);
    }

    /**
     * Returns null for a null or non-compat payData. A fresh map is built on each call, so an
     * updated amount shows up on the next call.
     */
    private Map<String, String> getBusinessInfo() {
        if (payData == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (payData instanceof SdkCompatUtil.CompatPayData) {
            SdkCompatUtil.CompatPayData compatPayData = (SdkCompatUtil.CompatPayData) payData;
            // payInfo is dereferenced without a check, so a CompatPayData must carry it.
            map.put("domain", compatPayData.payInfo.domain);
            map.put("orderNo", compatPayData.orderNo);
            map.put("amount", compatPayData.amount);
            map.put("qOrderId", compatPayData.qOrderId);
            map.put("extparams", compatPayData.extparams);
            map.put("mobile", compatPayData.mobile);
            // The side effect runs on every call, so one payment can broadcast the same order
            // number several times: at assembly, pre-pay and post-pay.
            if (!TextUtils.isEmpty(compatPayData.orderNo)) {
                repeatOrder(compatPayData.orderNo);
            }
            return map;
        }
        return null;
    }

    @Override protected BaseResultData onBackPressed() {
        BaseResultData data = new BaseResultData();
        // originType 0 always shows the dialog message, and originType 1 shows it only when refer
        // is 3; any other originType leaves the result at BaseResultData's defaults.
        if (payData != null && payData instanceof SdkCompatUtil.CompatPayData) {
            SdkCompatUtil.CompatPayData compatPayData = (SdkCompatUtil.CompatPayData) payData;
            if (compatPayData.originType == 0) {
                showDialog(data);
            } else if (compatPayData.originType == 1) {
                if (compatPayData.refer == 3) {
                    showDialog(data);
                } else {
                    data.flag = 1;
                }
            }
        }
        return data;
    }

    private void showDialog(BaseResultData data) {
        // Pay type 2 sets the flag to 1 with a "支付" message, type 3 keeps 0 with a "担保" message,
        // and other types keep 0 with no message. The left button text is set in every case.
        data.flag = 0;
        switch (getPayType()) {
            case 2:
                data.flag = 1;
                // The same word fills all three placeholders, giving one full sentence about
                // payment.
                data.message = String.format("订单尚未%1$s，返回将放弃%2$s，稍后可在“订单管理”中继续完成%3$s", "支付", "支付", "支付");
                break;
            case 3:
                data.message = String.format("订单尚未%1$s，返回将放弃%2$s，稍后可在“订单管理”中继续完成%3$s", "担保", "担保", "担保");
                break;
            default:
                break;
        }
        data.putMessage("dialog_left_button_text", "返回座席选择");
    }

    public void repeatOrder(String orderNo) {
        // Builds a query-style payload. For example, order "A1" gives "usid=<userid>&orderNo=A1".
        String ext = "usid=" + UCUtils.getInstance().getUserid() + "&orderNo=" + orderNo;
        final Intent intent = new Intent();
        Bundle bundle = new Bundle();
        final int H51 = 0x000A;
        bundle.putInt("b", H51);
        bundle.putString("ext", ext);
        intent.putExtras(bundle);
        // Builds the action "com.lantalio.spider.MESSAGE_INSTRUCTION_QADINFO". LocalBroadcastManager
        // delivers it only inside this process.
        String INSTRUCTION_QADINFO = "com.lantalio.spider" + "." + "MESSAGE_INSTRUCTION_QADINFO";
        intent.setAction(INSTRUCTION_QADINFO);
        // The application context is used, so the broadcast does not depend on the current
        // screen's context.
        LocalBroadcastManager.getInstance(RailwayApp.getContext()).sendBroadcast(intent);
    }

    private void showInvalidIdentityAlert(String des){
        // Confirming goes back with a result whose code 106 matches the response code that
        // triggered the alert, along with an empty bundle.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle data = new Bundle();
                qBackForResult("action",4,106,data);
            }
        };
        // As with the intercept dialog, the context must be an Activity, and only one button is
        // offered.
        DialogUtil.showDialog((Activity) context, "提示", des, "确定", listener, null,
                null, null, null, true);

    }

}
