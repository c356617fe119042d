/*
 * Pays an order with a Ctrip card through the TTS_CTRIP_CARD_PAY service and handles the reply.
 * collectParam builds a CtripCardPayParam from the selected pay type, the business and pay info,
 * the pre-pay data and the password state. actionBackground casts its argument back to
 * CtripCardPayParam, so it expects that object; it adds the amount and sends the request.
 * onMsgSearchComplete turns the returned status code into a dialog, a refresh, a password flow or
 * a result page. The hbToken and fKey stored into the shared pay info on a hybrid refresh are the
 * values collectParam reads when it builds the next request.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.CtripCardPayParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.DateTimeUtils;

public class CtripCardAction extends Action {

	public static final String TAG = "CtripCardAction";

	public CtripCardAction(GlobalContext globalContext,
			ActionParam actionParam) {
		super(globalContext, actionParam);

	}

	protected BaseParam collectParam() {
		// The cast assumes the single selected pay type is a CtripCardTypeInfo; any other type
		// throws ClassCastException here, and again in actionBackground.
		PayInfo.CtripCardTypeInfo payTypeInfo = (PayInfo.CtripCardTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();

		PayInfo.CtripCard cCtripCard = payTypeInfo.cCtripCard;

		CtripCardPayParam ctripCardParam = new CtripCardPayParam();
		ctripCardParam.payToken = mDataSource.getBizInfo().payToken;
		ctripCardParam.orderNo = mDataSource.getBizInfo().qOrderId;
		ctripCardParam.domain = mDataSource.getPayInfo().domain;
		// The pattern gives a 14-digit timestamp with no separators: year, month, day, hour,
		// minute and second.
		ctripCardParam.payDate = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(), "yyyyMMddHHmmss");
		ctripCardParam.userId = UCUtils.getInstance().getUserid();
		ctripCardParam.payForm = mActionParam.mPrePayResult.getPrePayData().payForm;
		ctripCardParam.clientVid = GlobalEnv.getInstance().getVid();
		ctripCardParam.payWrapperId = mActionParam.mPrePayResult.getPrePayData().payWrapperId;
		ctripCardParam.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr();
		ctripCardParam.venderId = payTypeInfo.venderId;
		ctripCardParam.openIdentity = payTypeInfo.openIdentity;

		ctripCardParam.ctripCardType = cCtripCard.type;
		ctripCardParam.ctripCardBalance = cCtripCard.avaliableBalance;
		ctripCardParam.cashierType = mGlobalContext.getCashierType();

		// With a simple password, mobilePwdType is "2" for fingerprint and "1" for the six-digit
		// PIN, and only the PIN path sets mIsSixPwdPay. Both paths send the cached token. Without
		// a simple password, the old password from the cashier bundle is sent and mobilePwdType
		// stays unset.
		if (mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
			if (mLogicManager.mSimPwdCacheLogic.isFingerprintPay()){
				ctripCardParam.mobilePwdType = "2";
			} else {
				ctripCardParam.mobilePwdType = "1";
				mIsSixPwdPay = true;
			}
			ctripCardParam.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
		} else {
			ctripCardParam.password = mGlobalContext.getCashierBundle().getPwdOld();
		}

		// The hybrid fields are sent only for the hybrid cashier.
		if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
			ctripCardParam.hbToken = mDataSource.getPayInfo().hbToken;
			ctripCardParam.fKey = mDataSource.getPayInfo().fKey;
		}

		ctripCardParam.qmpExtraInfo = mDataSource.getQmpExtraInfo();
		return ctripCardParam;
	}

	protected void actionBackground(BaseParam param) {

		PayInfo.CtripCardTypeInfo payTypeInfo = (PayInfo.CtripCardTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();

		CtripCardPayParam ctripCardParam = (CtripCardPayParam) param;

		// The amount is taken from the calculator when the request is sent, not when the
		// parameters were collected.
		ctripCardParam.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString();

		NetworkParam networkParam = Request.getRequest(ctripCardParam,PayServiceMap.TTS_CTRIP_CARD_PAY);
		// The request cannot be cancelled. ext carries the pre-pay result along with the request,
		// and onMsgSearchComplete reads it back as a BasePrePayResult.
		networkParam.cancelAble = false;
		networkParam.ext = mActionParam.mPrePayResult;
		networkParam.progressMessage =  "正在进行支付...";
		networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, payTypeInfo.payUrl, true);

		/** frameCashier 与 minicashier */
		if (mGlobalContext.isFrameCashier() && mLogicManager.mPwdInputLogic.verifySimPwd()) {
			Request.startRequest(mTaskCallback, networkParam);
		} else {
			Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
		}

	}

	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		// The base class handles the reply first; this method then acts only on its own service
		// key.
		if (param.key.equals(PayServiceMap.TTS_CTRIP_CARD_PAY)) {
			Bundle bundle = new Bundle();
			bundle.putString("order_price", this.mPayCalculator.getOrderPrice().toString());
			bundle.putSerializable("TTSPayResult", param.result);
			bundle.putSerializable("BasePrePayResult", param.ext);

			TTSPayResult payResult = (TTSPayResult) param.result;
			// The status comes from bstatus.code. The last branch below still checks bstatus for
			// null when it reads the description.
			PayState payState = PayState.enumValueof(payResult.bstatus.code);

			// A refresh code replaces the stored hybrid tokens and then uses the nested
			// refreshCashier code to choose a price-change or an error refresh. If HY_REFRESH
			// arrives without refreshCashier, none of the middle branches match, so it reaches the
			// final else and dealPayResult.
			if(PayState.HY_REFRESH.equals(payState) && payResult.refreshCashier != null){
				mDataSource.getPayInfo().hbToken = payResult.refreshCashier.hbToken;
				mDataSource.getPayInfo().fKey = payResult.refreshCashier.fKey;

				PayState hybridPayState = PayState.enumValueof(Integer.parseInt(payResult.refreshCashier.code));

				if(PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(hybridPayState)){
					mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, payResult.refreshCashier);

				} else if(PayState.HY_REFRESH_BY_ERROR.equals(hybridPayState)){
					mLogicManager.mHybridCashierLogic.refreshCashierByError(param, payResult.refreshCashier);
				}

			} else if(PayState.HY_NO_REFRESH.equals(payState) && payResult.refreshCashier == null){
				// The alert shows only when there is no refresh info. HY_NO_REFRESH that carries
				// refreshCashier also falls through to the final else.
				mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice),payResult.statusmsg);
			
			} else if(PayState.PRICE_CHANGE.equals(payState)) {
				// The status and message are copied from bstatus, so the price-change dialog gets
				// the server's code and description.
				payResult.status = ""+payResult.bstatus.code;
				payResult.statusmsg = payResult.bstatus.des;
				mGlobalContext.getLocalFragment().showPriceChangeDialog(payResult);

			} else if (PayState.OLD_PWD_FAILED.equals(payState)) {
				doFindPwdLogic(payResult.bstatus.des);

			} else if(PayState.DUPLICATE_PAY.equals(payState)){
				mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, payResult.bstatus.des
						, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// The cashier closes only if its activity still exists; the dialog
								// itself is still shown.
								if (mGlobalContext.getCashierActivity() != null) {
									mGlobalContext.getCashierActivity().exitCashier();
								}
							}
						});

			} else {
				BasePrePayResult prePayResult = (BasePrePayResult) param.ext;
				// A non-empty bstatus description replaces statusmsg before the result is passed
				// on.
				if(payResult.bstatus != null && !TextUtils.isEmpty(payResult.bstatus.des)){
					payResult.statusmsg = payResult.bstatus.des;
				}

				// Only a successful payment attaches the pay type info from the pre-pay data, and
				// only when that data is present.
				if(PayState.SUCCESS.equals(payState) && prePayResult != null && prePayResult.getPrePayData() != null){
					bundle.putSerializable("CtripCardPayTypeInfo", prePayResult.getPrePayData().payTypeInfo);
				}

				// On the frame cashier, success opens the success guide with the selected pay
				// type. Every other case, including a non-success status on the frame cashier,
				// goes to dealPayResult with the same bundle.
				if (mGlobalContext.isFrameCashier() && PayState.SUCCESS.equals(payState)) {
					mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(payResult);
					mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(2, payState.getCode(), bundle, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
				} else {
					dealPayResult(2,payState.getCode(),bundle);
				}
			}

		}
	}

}
