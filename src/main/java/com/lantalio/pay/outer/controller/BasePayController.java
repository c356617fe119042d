/*
 * Defines the shared flow of a pay page controller that product lines subclass. The constructor
 * copies the domain, wrapper id and pay token from the pay data into a common info object, and a
 * hook adds subclass fields. The before-pay hooks then run, and the before-pay result may replace
 * the stored token. Pay outcomes become back-for-result bundles, an order-list dialog or an alert.
 * Post-pay verification sends a blocking request built from the global context, and its reply is
 * routed to the current pay action or to dealPayResult. Most public methods only delegate to
 * protected on* hooks.
 */
package com.lantalio.pay.outer.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.impl.AliPayAction;
import com.lantalio.pay.inner.core.action.impl.WXPayAction;
import com.lantalio.pay.inner.core.action.impl.WapAction;
import com.lantalio.pay.inner.data.param.PostPayVerifyParam;
import com.lantalio.pay.inner.data.response.PostPayVerifyResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.response.TTSPostPayResult;
import com.lantalio.pay.outer.utils.AfterPayState;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ToastCompat;

import java.util.Map;

public abstract class BasePayController {

	public static final String TAG = "BasePayController";
	protected final Context context;
	public final TTSPayCommonInfo payCommonInfo;
	protected final IBaseActFrag actFrag;
	protected final BasePayData payData;
	public static final String BUSINESS_INFO_HEAD_VIEW = "business_info_head_view";
	public static final String BUSINESS_INFO_VIEW = "business_info_view";

	public BasePayController(IBaseActFrag fragment, BasePayData payData) {
		this.actFrag = fragment;
		this.payData = payData;
		this.context = fragment.getContext();
		// Called from the constructor, so onAssemblePayParam runs before the subclass constructor
		// body and field initializers; overrides must not rely on subclass fields. payData is
		// assigned first because assemblePayParam reads payData.payInfo.
		this.payCommonInfo = assemblePayParam();
	}

	public TTSPayCommonInfo assemblePayParam() {
		TTSPayCommonInfo commonInfo = new TTSPayCommonInfo();
		commonInfo.domain = payData.payInfo.domain;
		commonInfo.wrapperIdforVerifyCodeForPay = payData.payInfo.payWrapperId;
		commonInfo.payToken = payData.payInfo.payToken;
		// The hook runs after the three base fields are set, so it can read or overwrite them; its
		// boolean result is ignored.
		onAssemblePayParam(commonInfo);
		return commonInfo;
	}

	public boolean containsBeforePayRequest(IServiceMap serviceMap) {
		return onContainsBeforePayRequest(serviceMap);
	}

	/**
	 * 发送付前请求
	 */
	public BaseResultData beforePayRequest(PatchTaskCallback task,
			BeforePayNecessaryInfo param) {
		return onBeforePayRequest(task, param);
	}

	/**
	 * 付前请求后的事务处理
	 */
	public BaseResultData beforePayResult(NetworkParam param,
			PayFragment fragment) {
		BaseResult result = param.result;
		if (result instanceof BasePrePayResult) {
			BasePrePayData prePayData = ((BasePrePayResult) result)
					.getPrePayData();
			// The token is replaced only when the prepay data carries a non-empty token that
			// differs from the current one. Null data, an empty token or another result type keep
			// the token set in assemblePayParam. payCommonInfo is shared, so later readers see the
			// new token.
			if (prePayData != null && !TextUtils.isEmpty(prePayData.payToken)
					&& !prePayData.payToken.equals(payCommonInfo.payToken)) {
				payCommonInfo.payToken = prePayData.payToken;
			}
		}
		// The subclass hook runs after the token update, so it already sees the refreshed
		// payToken.
		return onBeforePayResult(param, fragment);
	}

	/**
	 * @description: 是否包含付后请求
	 */
	@Deprecated
	public boolean containsAfterPayRequest(IServiceMap serviceMap) {
		return onContainsAfterPayRequest(serviceMap);
	}

	/**
	 * 已经过时，发送付后请求
	 */
	@Deprecated
	public BaseResultData afterPayRequest(PatchTaskCallback task) {
		return onAfterPayRequest(task);
	}

	/**
	 * 已经过时，付后请求后的事务处理
	 */
	@Deprecated
	public BaseResultData afterPayResult(NetworkParam param) {
		return onAfterPayResult(param);
	}

	/**
	 * 已经过时，付后请求后的事务处理
	 */
	@Deprecated
	protected BaseResultData onAfterPayResult(NetworkParam param) {
		BaseResultData data = new BaseResultData();
		// flag starts at 1 and is set to 0 only for a success state, so on-pay and failed both
		// return 1.
		data.flag = 1;
		// Any result that is not a TTSPostPayResult throws ClassCastException here.
		TTSPostPayResult result = (TTSPostPayResult) param.result;
		AfterPayState state;
		// Guarantee cashiers compare the code with GuaranteeState codes, others with PayState
		// codes; a code matching neither success nor on-pay counts as failure.
		if (PayUtils.isGuaranteeCashier(payData.payInfo)) {
			int guaStatus = result.bstatus.code;
			if (guaStatus == GuaranteeState.GUARANTEE_SUCCESS.getCode()) {
				state = AfterPayState.GUA_SUCCESS;
				data.flag = 0;
			} else if (guaStatus == GuaranteeState.GUARANTEE_ONPAY.getCode()) {
				state = AfterPayState.GUA_ONPAY;
			} else {
				state = AfterPayState.GUA_FAILED;
			}
		} else {
			int payResultStatus = result.bstatus.code;
			if (payResultStatus == PayState.SUCCESS.getCode()) {
				state = AfterPayState.PAY_SUCCESS;
				data.flag = 0;
			} else if (payResultStatus == PayState.ONPAY.getCode()) {
				state = AfterPayState.PAY_ONPAY;
			} else {
				state = AfterPayState.PAY_FAILED;
			}
		}
		handleAfterPayState(state, result);
		return data;
	}

	@Deprecated
	protected void handleAfterPayState(AfterPayState state,
			TTSPostPayResult result) {
		// msg becomes the action value in the bundle: 1 for pay success and 7 for guarantee
		// success, the same values onDealPayResult uses.
		int msg = 0;

		switch (state) {
		case PAY_SUCCESS:
			msg = 1;
			break;
		case GUA_SUCCESS:
			msg = 7;
			break;
		default:
			break;
		}

		// Only the two success states return to the caller with the wrapped result; on-pay and
		// failed states show the server description in an alert and stay on the page.
		if (state.equals(AfterPayState.PAY_SUCCESS)
				|| state.equals(AfterPayState.GUA_SUCCESS)) {

			Bundle bundle = new Bundle();
			TTSPayResult resultData = new TTSPayResult(result);
			bundle.putSerializable("TTSPayResult", resultData);
			qBackForResult("action", msg, -1, bundle);
		} else {
			actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), result.bstatus.des);
		}
	}

	/**
	 * The GlobalContext parameter shadows the context field, so every context in this method is
	 * the global context, not the Android one.
	 */
	public final void startPostPayVerify(final GlobalContext context,
			PatchTaskCallback task) {

		// Order number and wrapper id come from the biz info, the domain from the pay info.
		PostPayVerifyParam param = new PostPayVerifyParam();
		param.orderNo = context.getDataSource().getBizInfo().qOrderId;
		param.domain = context.getDataSource().getPayInfo().domain;
		param.wrapperId = context.getDataSource().getBizInfo().wrapperid;

		NetworkParam networkParam = Request.getRequest(param,
				PayServiceMap.VERIFY_POST_PAY);
		networkParam.progressMessage = "正在查询订单状态...";
		// The request is sent to the postPayVerifyUrl in the data source's pay-through info.
		networkParam.dataBuilder = PayDataBuilder.createDataBuilder(
				networkParam, context.getDataSource().getPayThrough().postPayVerifyUrl, true);
		// The reply is delivered to task; handlePostPayVerifyResult is the method that reads it.
		Request.startRequest(task, networkParam, RequestFeature.BLOCK);
	}

	public BaseResultData backPressed() {
		return onBackPressed();
	}

	/************************************
	 * abstract method
	 ******************************************************/

	protected abstract boolean onAssemblePayParam(TTSPayCommonInfo commonInfo);

	protected abstract boolean onContainsBeforePayRequest(IServiceMap serviceMap);

	protected abstract BaseResultData onBeforePayRequest(PatchTaskCallback task,
			BeforePayNecessaryInfo param);

	protected abstract BaseResultData onBeforePayResult(NetworkParam param,
			PayFragment fragment);

	@Deprecated
	protected abstract boolean onContainsAfterPayRequest(IServiceMap serviceMap);

	@Deprecated
	protected abstract BaseResultData onAfterPayRequest(PatchTaskCallback task);

	protected abstract BaseResultData onBackPressed();

	protected abstract Map<String, View> onBusinessInfoView();
	
	// /////////////////////////////////////regular view method///////////////////////////////////////////////////
	public Map<String, View> businessInfoView() {
		return onBusinessInfoView();
	}

	/**
	 * 是否总是展开支付区域
	 * 
	 * @return 为true时总是展开，为false时由具体产线具体情况.
	 */
	public boolean alwaysExpandPayArea() {
		return false;
	}
	
	/**
	 * Defaults return null, so no extra view is supplied unless a subclass overrides.
	 */
	public View businessPriceInfoView(){
		return null;
	}

	public View businessRuleInfoView(){
		return null;
	}
	
	public String getGuaranteePriceHintText(){
		return "支付金额";
	}
	
	// ///////////////////////////////////regular view method end/////////////////////////////////////

	// ///////////////////////////////////pubPay payResult posPay handle//////////////////////////////
	public void dealPayResult(int payType, int flag, Bundle data) {
		//如果产线有独立的需求，则需要重写此方法，写法与default实现不变
		onDealPayResult(payType, flag, data);
	}

	protected void onDealPayResult(int payType, int flag, Bundle data) {
		// payType picks the code family for flag: BACKPRESS_PAY uses PayState codes,
		// BACKPRESS_GUARANTEE uses GuaranteeState codes, and any other payType shows the message
		// without checking flag. In each family, success returns with action 1 or 7, on-pay opens
		// the order-list dialog, and anything else shows an alert.
		if (payType == Constants.BACKPRESS_PAY) {
			if (flag == PayState.SUCCESS.getCode()) {
				// data must not be null here, because qBackForResult writes the action key into
				// it.
				qBackForResult("action", 1, -1, data);
			} else if (flag == PayState.ONPAY.getCode()) {
				qBackToOrderList(getStatusMsg(data));
			} else {
				actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice),
						getStatusMsg(data));
			}
		} else if (payType == Constants.BACKPRESS_GUARANTEE) {
			if (flag == GuaranteeState.GUARANTEE_SUCCESS.getCode()) {
				qBackForResult("action", 7, -1, data);
			} else if (flag == GuaranteeState.GUARANTEE_ONPAY.getCode()) {
				qBackToOrderList(getStatusMsg(data));
			} else {
				actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice),
						getStatusMsg(data));
			}
		} else {
			actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), getStatusMsg(data));
		}

	}

	/**
	 * Returns an empty string when the bundle is null or its TTSPayResult entry is absent or null;
	 * otherwise it returns statusmsg, which may itself be null.
	 */
	protected String getStatusMsg(Bundle b) {
		String msg = "";
		if (b != null) {
			TTSPayResult payResult = (TTSPayResult) b.get("TTSPayResult");
			if (payResult != null) {
				msg = payResult.statusmsg;
			}
		}
		return msg;
	}

	protected void qBackForResult(String key, int what, int bt, Bundle bundle) {
		// The caller's bundle is modified in place.
		bundle.putInt(key, what);
		actFrag.qBackForResult(bt, bundle);
	}

	protected void qBackToOrderList(String status) {
		// The dialog can be left only through its button: back and outside touch do not cancel it,
		// and the button returns action 3.
		TipsDialog tipsDialog = new TipsDialog.Builder(context)
				.setTitle(R.string.pub_pay_notice)
				.setMessage(status)
				.setCancelable(false)
				.setPositiveButton("查看订单列表",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ViewHelper.dismissDialog(dialog);
								Bundle bundle = new Bundle();
								// A fresh empty bundle is used, so the status text shown in the
								// dialog is not returned to the caller.
								qBackForResult("action", 3, -1, bundle);
							}
						}).create();
		tipsDialog.setCanceledOnTouchOutside(false);
		tipsDialog.show();
	}

	// ///////////////////////////////////end---//////////////////////////////////
	protected int getPayType() {
		int payType = Constants.BACKPRESS_PAY;
		// Only the first payTypeList entry decides, so the list must be non-empty. For example,
		// type 12 gives BACKPRESS_GUARANTEE, type 4 gives BACKPRESS_PAY, and an unlisted type such
		// as 2 keeps the BACKPRESS_PAY default.
		switch (payData.payInfo.payTypeList.get(0).type) {
		case 8:
		case 3:
		case 4:
		case 5:
			payType = Constants.BACKPRESS_PAY;

			break;
		case 1:
		case 6:
		case 7:
		case 13:
		case 12:
		case 35:
		case 29:
		case 31:
			payType = Constants.BACKPRESS_GUARANTEE;
			break;
		}
		return payType;
	}

	/**
	 * 
	 * 对外接口，刷单服务startRequest时使用
	 * 外部调用前注意判断下如TTSPostPayResult实例为空
	 */
	public final void handlePostPayVerifyResult(GlobalContext context,
			NetworkParam networkParam) {
		// A result of another type throws ClassCastException; a null data field ends the method
		// with no feedback.
		PostPayVerifyResult.OrderPayData data = ((PostPayVerifyResult) networkParam.result).data;
		if (data == null) {
			return;
		}
		// A null or non-numeric payStatus throws NumberFormatException.
		int state = Integer.parseInt(data.payStatus);
		Action action = context.getLocalFragment().getAction();
		// Every reply with data clears the WXPayAction jump-to-pay setting before the state is
		// checked.
		if(action != null && action instanceof WXPayAction) {
			((WXPayAction) action).setJumpToPay(false);
		}
		// On success, a WapAction closes its dialog and a WXPayAction notifies completion. A frame
		// cashier with an action then finishes through doPaySuccess. Otherwise a result carrying
		// the real pay amount goes through dealPayResult as a pay, returning action 1.
		if (state == PayState.SUCCESS.getCode()) {
			if(action instanceof WapAction) {
				((WapAction)action).closeWapDialog();
			}
			if(action instanceof  WXPayAction){
				context.getLogicManager().mCommonLogic.notifyPayComplete(PayState
						.SUCCESS.getCode());
			}
			if(context.isFrameCashier() && action != null) {
				action.doPaySuccess();
			} else {
				TTSPayResult payResult = new TTSPayResult();
				payResult.price = context.getPayCalculator().getRealPayAmount().toString();
				Bundle bundle = new Bundle();
				bundle.putSerializable("TTSPayResult", payResult);
				dealPayResult(Constants.BACKPRESS_PAY, state, bundle);
			}			
		} else if(state == PayState.FAILED.getCode()){
			// Failed and all other states go to AliPayAction's static handlers when the action is
			// an AliPayAction; otherwise a long toast is shown.
			if(action instanceof AliPayAction) {
				AliPayAction.dealOnFailedResult(context);
			} else {
				ToastCompat.showToast(Toast.makeText(QApplication.getContext(), "支付失败", Toast.LENGTH_LONG));
			}
		} else {//付款中字样
			if(action instanceof AliPayAction) {
				AliPayAction.dealOnPayResult(context);
			} else {
				ToastCompat.showToast(Toast.makeText(QApplication.getContext(), "结果未知", Toast.LENGTH_LONG));
			}
		}
	}
}
