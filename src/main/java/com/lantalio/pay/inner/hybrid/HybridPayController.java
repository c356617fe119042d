/*
 * Drives a hybrid cashier payment through a pre-pay request, an order-status query and the result
 * codes sent back to the caller. The before-pay hook builds a HybridPrePayParam and either sends
 * HYBRID_PRE_PAY or hands the callback an empty prepay result built locally. mRequestPrePayRemote
 * records which path ran, so the result hook knows whether to inspect a response. A successful
 * pre-pay stores mQueryInfo, which the after-pay hook reads to build the HYBRID_POST_PAY query.
 * mPayAmount becomes the price reported on success, and refresh responses update the stored
 * hbToken and fKey before showing dialogs through the saved PayFragment.
 */
package com.lantalio.pay.inner.hybrid;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.param.OrderExtraInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.response.TTSPrePayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.pay.outer.utils.PayState;

import java.util.HashMap;
import java.util.Map;

public class HybridPayController extends BasePayController {

	/**
	 * PRE_PAY_SUCCESS and PRE_PAY_REFRESH_CHSHIER are compared with data.status. The two REFRESH
	 * codes below are compared with refreshCashier.code.
	 */
	private static final String PRE_PAY_SUCCESS = "0";
	private static final String PRE_PAY_REFRESH_CHSHIER = "5000001";
	private static final String PRE_PAY_REFRESH_CHANGE_PRICE = "15000001";
	private static final String PRE_PAY_REFRESH_ERROR = "15100000";
    private static final String PRE_PAY_ERROR = "5000002";

	private BasePrePayData.QueryInfo mQueryInfo;
	private PayFragment mPayFragment;
	/**
	 * The order amount taken from the request's orderExtraInfo; it is reported as the price in the
	 * TTSPayResult after a successful query.
	 */
	private String mPayAmount;
	/**
	 * True only when the last pre-pay went to the server; false makes the result handler skip
	 * parsing and return flag 0.
	 */
	private boolean mRequestPrePayRemote;

	public HybridPayController(IBaseActFrag frag, BasePayData data) {
		super(frag, data);
	}

	@Override
	protected boolean onAssemblePayParam(TTSPayCommonInfo ttsPayCommonInfo) {
		// orderNo fills both orderNo and qOrderId. payAmount fills both the parsed numeric
		// orderPrice and the string guaranteePrice.
		ttsPayCommonInfo.domain = payData.payInfo.domain;
		ttsPayCommonInfo.orderNo = payData.payInfo.orderNo;
		ttsPayCommonInfo.qOrderId = payData.payInfo.orderNo;
		ttsPayCommonInfo.orderPrice = BusinessUtils.parseDouble(payData.payInfo.payAmount);
		ttsPayCommonInfo.mobile = null;
		ttsPayCommonInfo.extparams = null;
		ttsPayCommonInfo.wrapperid = null;
		ttsPayCommonInfo.guaranteePrice = payData.payInfo.payAmount;
		ttsPayCommonInfo.guaranteeRule = null;
		ttsPayCommonInfo.wrapperIdforCardBin = payData.payInfo.payWrapperId;
		return true;
	}

	@Override
	protected boolean onContainsBeforePayRequest(IServiceMap iServiceMap) {
		return iServiceMap.equals(PayServiceMap.HYBRID_PRE_PAY);
	}

	@Override
	protected BaseResultData onBeforePayRequest(PatchTaskCallback taskCallback, BeforePayNecessaryInfo beforePayNecessaryInfo) {
		// The returned flag is 0 in both branches; the pre-pay outcome arrives later through
		// taskCallback, not through this return value.
		BaseResultData baseResultData = new BaseResultData();// 标志是否需要继续后面的操作
		baseResultData.flag = 0;
		HybridPrePayParam hybridPrePayParam = new HybridPrePayParam();
		hybridPrePayParam.orderNo = payData.payInfo.orderNo;
		
		// orderExtraInfo is a JSON string. Its orderPayAmount is sent as the amount and kept in
		// mPayAmount, and the raw string is also forwarded unchanged.
		OrderExtraInfo requestOrderExtraInfo = JSON.parseObject(beforePayNecessaryInfo.orderExtraInfo, OrderExtraInfo.class);
		hybridPrePayParam.amount = requestOrderExtraInfo.orderPayAmount;
		hybridPrePayParam.bankId = beforePayNecessaryInfo.bankId;
		hybridPrePayParam.childPayType = beforePayNecessaryInfo.pluginPayType;
		hybridPrePayParam.appId = WeChatUtils.getWechatAppID();
		hybridPrePayParam.userId = UCUtils.getInstance().getUserid();
		hybridPrePayParam.venderId = beforePayNecessaryInfo.venderId;
		hybridPrePayParam.hbToken = payData.payInfo.hbToken;
		hybridPrePayParam.fKey = payData.payInfo.fKey;

		if (payData != null && payData.payInfo != null && payData.payInfo.payThrough != null) {
			hybridPrePayParam.qmpExtraInfo = payData.payInfo.payThrough.qmpExtraInfo;
		}
		hybridPrePayParam.orderExtraInfo = beforePayNecessaryInfo.orderExtraInfo;
		GlobalContext globalContext = getGlobalContext();
		globalContext.getPaySelector();
		// Finds the checked pay type of kind 35 in the pay info. seName and seType are copied only
		// when that entry has a cAndroidpayFirm.
		PayInfo.AndroidpayPayTypeInfo payTypeInfo = (PayInfo.AndroidpayPayTypeInfo) PaySelector.findCheckedPayType(
				payData.payInfo, 35);
		if(payTypeInfo != null && payTypeInfo.cAndroidpayFirm != null) {
			hybridPrePayParam.seName = payTypeInfo.cAndroidpayFirm.seName;
			hybridPrePayParam.seType = payTypeInfo.cAndroidpayFirm.seType;
		}
		NetworkParam networkParam = Request.getRequest(hybridPrePayParam, PayServiceMap.HYBRID_PRE_PAY);
		networkParam.progressMessage = "正在获取支付信息...";
		// The pre-pay endpoint comes from the cashier data's hybridInfo, not from a fixed path.
		// clientPayType is attached as ext and travels with the request.
		networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, payData.payInfo.payThrough.hybridInfo.hybirdPayUrl, true);
		networkParam.ext = beforePayNecessaryInfo.clientPayType;
		// Example: pluginPayType "pluginapp" or "pluginwap", or requestBankWap true, sends a
		// blocking network request. Anything else, such as a null pluginPayType with
		// requestBankWap false, skips the network and calls onMsgSearchComplete directly with an
		// empty TTSPrePayData wrapped in a TTSPrePayResult.
		if (isDependOnPrePay(beforePayNecessaryInfo)) {
			//插件直连、网关类直连需要远程请求prepay
			mRequestPrePayRemote = true;
			Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
		} else {
			mRequestPrePayRemote = false;
			TTSPrePayResult.TTSPrePayData data = new TTSPrePayResult.TTSPrePayData();
			TTSPrePayResult result = new TTSPrePayResult();
			result.data = data;
			networkParam.result = result;
			
			taskCallback.networkListener.onMsgSearchComplete(networkParam);
		}
		mPayAmount = requestOrderExtraInfo.orderPayAmount;
		return baseResultData;
	}

	/**
	 * The literal is compared first, so a null pluginPayType yields false instead of throwing.
	 */
	public static boolean isDependOnPrePay(BeforePayNecessaryInfo info) {
		return "pluginapp".equals(info.pluginPayType)
				|| "pluginwap".equals(info.pluginPayType)
				|| info.requestBankWap;
	}
	
	@Override
	protected BaseResultData onBeforePayResult(NetworkParam networkParam, PayFragment payFragment) {
		// The fragment is kept so the refresh dialogs and their buttons can reach its data source,
		// logic manager and cashier activity later.
		mPayFragment = payFragment;
		BaseResultData baseResultData = new BaseResultData();
		// The flag starts at 1 and drops to 0 only on a successful remote pre-pay or on the local
		// path; every other outcome returns 1.
		baseResultData.flag = 1;
		if(mRequestPrePayRemote) {
			if (networkParam.key == PayServiceMap.HYBRID_PRE_PAY) {
				// On the remote path the callback result is read as the TTSPrePayData itself. On
				// success it is rewrapped in a TTSPrePayResult, the same shape the local path
				// builds.
				TTSPrePayResult.TTSPrePayData data = (TTSPrePayResult.TTSPrePayData) networkParam.result;
				if (data.flag) {
					// In a pre-auth cashier, any non-success status returns at once with statusmsg
					// as the message, so neither refresh handling nor the alert runs.
					if (!PRE_PAY_SUCCESS.equals(data.status)
					            && mPayFragment.getGlobalContext().isPreAuthCashier()) {
					    baseResultData.message = data.statusmsg;
					    return baseResultData;
					}
                    if (PRE_PAY_SUCCESS.equals(data.status)) {
						baseResultData.flag = 0;
						TTSPrePayResult ttsPrePayResult = new TTSPrePayResult();
						ttsPrePayResult.data = data;
						networkParam.result = ttsPrePayResult;
						mQueryInfo = data.queryInfo;
					} else if (PRE_PAY_REFRESH_CHSHIER.equals(data.status) && data.refreshCashier != null) {
						// The refreshed token and key are written into the fragment's pay info
						// before either dialog opens, whatever the code is. A code matching
						// neither constant only updates them.
						mPayFragment.getDataSource().getPayInfo().hbToken = data.refreshCashier.hbToken;
						mPayFragment.getDataSource().getPayInfo().fKey = data.refreshCashier.fKey;
						if (PRE_PAY_REFRESH_CHANGE_PRICE.equals(data.refreshCashier.code)) {
							refreshCashierByPriceChange(networkParam, data.refreshCashier);
						} else if (PRE_PAY_REFRESH_ERROR.equals(data.refreshCashier.code)){
							refreshCashierByError(networkParam, data.refreshCashier);
						}
                    } else {
						// Any other status, including PRE_PAY_REFRESH_CHSHIER without
						// refreshCashier, shows statusmsg in an alert.
						actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), data.statusmsg);
					}
				}
			}
		} else {
			baseResultData.flag = 0;
		}

		return baseResultData;
	}

	@Override
	protected boolean onContainsAfterPayRequest(IServiceMap iServiceMap) {
		return iServiceMap.equals(PayServiceMap.HYBRID_POST_PAY);
	}

	@Override
	protected BaseResultData onAfterPayRequest(PatchTaskCallback taskCallback) {
		BaseResultData baseResultData = new BaseResultData();// 标志是否需要继续后面的操作
		baseResultData.flag = 0;

		HybridOrderQueryParam hybridOrderQueryParam = new HybridOrderQueryParam();
		// When no successful remote pre-pay stored mQueryInfo, as on the local path, queryNo and
		// type are sent as null.
		hybridOrderQueryParam.queryNo = mQueryInfo != null ? mQueryInfo.queryNo : null;
		hybridOrderQueryParam.type = mQueryInfo != null ? mQueryInfo.type : null;
		hybridOrderQueryParam.hbToken = payData.payInfo.hbToken;
		hybridOrderQueryParam.fKey = payData.payInfo.fKey;
		
		NetworkParam networkParam = Request.getRequest(hybridOrderQueryParam, PayServiceMap.HYBRID_POST_PAY);
		networkParam.progressMessage = "正在查询订单状态...";
		networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam,
				payData.payInfo.payThrough.hybridInfo.hybirdQueryUrl, true);
		Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
		return baseResultData;
	}

	@Override
	protected BaseResultData onAfterPayResult(NetworkParam networkParam) {
		BaseResultData baseResultData = new BaseResultData();
		baseResultData.flag = 0;
		HybridOrderQueryResult result = (HybridOrderQueryResult) networkParam.result;
		// The cashier ends only when the top-level status is "0" and payStatus is SUCCESS or
		// ACCEPT, compared without regard to case. Every other case shows statusmsg and leaves the
		// cashier open.
		if ("0".equals(result.status)) {
			String payStatus = result.data.payStatus;
			if ("SUCCESS".equalsIgnoreCase(payStatus)
					|| "ACCEPT".equalsIgnoreCase(payStatus)) {
				Bundle bundle = new Bundle();
				TTSPayResult ttsPayResult = new TTSPayResult();
				ttsPayResult.price = mPayAmount;
				bundle.putSerializable("TTSPayResult", ttsPayResult);

				// Example: a guarantee cashier returning "accept" sends action 8; a plain cashier
				// returning "SUCCESS" sends action 1.
				int successCode = PayUtils.isGuaranteeCashier(payData.payInfo) ? 7 : 1;
				int acceptCode = PayUtils.isGuaranteeCashier(payData.payInfo) ? 8 : 5;
				qBackForResult("action", "SUCCESS".equalsIgnoreCase(payStatus) ? successCode : acceptCode,
						Activity.RESULT_OK, bundle);
			} else {
				actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), result.statusmsg);
			}
		} else {
			actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), result.statusmsg);
		}
		return baseResultData;
	}

	@Override
	protected Map<String, View> onBusinessInfoView() {
		// The header entry is a child of the same mock view, so both map entries point into one
		// view tree.
		HybridMockView hybridMockView = new HybridMockView(context);
		Map<String, View> views = new HashMap<String, View>();
		views.put("business_info_view", hybridMockView);
        views.put("business_info_head_view", hybridMockView.findViewById(R.id.pub_pay_hybrid_sliding_header));
		return views;
	}

	@Override
	protected BaseResultData onBackPressed() {
		BaseResultData resultData = new BaseResultData();
		// With a configured leave-cashier text, flag 0 carries its message and left button text.
		// Otherwise the result is flag 1 with an empty message.
		if (payData.payInfo.text != null && payData.payInfo.text.hbDlgLeaveCashier != null) {
			resultData.message = payData.payInfo.text.hbDlgLeaveCashier.msg;
			resultData.flag = 0;
			resultData.putMessage("dialog_left_button_text", payData.payInfo.text.hbDlgLeaveCashier.leftBtnText);
		} else {
			resultData.message = "";
			resultData.flag = 1;
		}
		return resultData;
	}

	@Override
	protected void onDealPayResult(int requestCode, int payCode, Bundle data) {
		// Request code 2 maps PayState SUCCESS and ONPAY to actions 1 and 5, and request code 3
		// maps the guarantee states to 7 and 8. Any other pay code or request code shows an alert
		// with the status message.
		if (requestCode == 2) {
			if (PayState.SUCCESS.getCode() == payCode) {
				qBackForResult("action", 1, Activity.RESULT_OK,
						data);
			} else if (PayState.ONPAY.getCode() == payCode) {
				qBackForResult("action", 5, Activity.RESULT_OK,
						data);
			} else {
				actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), getStatusMsg(data));
			}
		} else if (requestCode == 3) {
			if (GuaranteeState.GUARANTEE_SUCCESS.getCode() == payCode) {
				qBackForResult("action", 7, Activity.RESULT_OK,
						data);
			} else if (GuaranteeState.GUARANTEE_ONPAY.getCode() == payCode) {
				qBackForResult("action", 8, Activity.RESULT_OK,
						data);
			} else {
				actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), getStatusMsg(data));
			}
		}else {
			actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), getStatusMsg(data));
		}
	}

	public void refreshCashierByPriceChange(final NetworkParam networkParam, final TTSPrePayResult.RefreshCashier refreshCashier) {
		double newPrice;
		// An empty newPrice falls back to the price assembled earlier in payCommonInfo.orderPrice.
		if (!TextUtils.isEmpty(refreshCashier.newPrice)) {
			newPrice = BusinessUtils.parseDouble(refreshCashier.newPrice);
		} else {
			newPrice = payCommonInfo.orderPrice;
		}
		// The returned action names the positive button and is passed to doPayAgain when that
		// button is pressed.
		final PayActionData payActionData = mPayFragment.canPayAgain(newPrice, null);

		View header = mPayFragment.getLogicManager().mHybridCashierLogic.getCurPriceView();
		View footer = mPayFragment.getLogicManager().mHybridCashierLogic.getNewPriceView(newPrice);
		new TipsDialog.Builder(context).setCancelable(false).setTitle(refreshCashier.title).setAddView(header)
				.setAddView(footer).setMessage(refreshCashier.msg)
				.setPositiveButton(payActionData.payAction.getName(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPayFragment.doPayAgain(networkParam, payActionData);
					}
				}).setNegativeButton("暂不支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle data = new Bundle();
						data.putInt("action", 4);
						mPayFragment.getGlobalContext().getCashierActivity().qBackForResult(Activity.RESULT_OK, data);
					}
				}).show();
	}

	public void refreshCashierByError(final NetworkParam networkParam, final TTSPrePayResult.RefreshCashier refreshCashier) {
		new TipsDialog.Builder(context).setCancelable(false).setTitle(R.string.pub_pay_notice)
				.setMessage(refreshCashier.msg).setNegativeButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        mPayFragment.backCashierWhenNotPay(networkParam, null);
					}
				}).create().show();
	}

	private GlobalContext getGlobalContext() {
		// Requires actFrag to be a CashierActivity; any other host throws ClassCastException.
		return ((CashierActivity)actFrag).getGlobalContext();
	}

	@Override
	public boolean alwaysExpandPayArea() {
		return true;
	}
}
