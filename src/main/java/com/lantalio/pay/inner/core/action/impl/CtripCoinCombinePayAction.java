/*
 * Pays an order with Ctrip coins combined with another method, which can include the common card
 * (pay type 3), through the COMBINE_PAY service. collectParam builds a CombinePayParam from the
 * pre-pay data, any checked common card, the password state and the coin logic's combine infos.
 * When a common card is checked, collectParam sets isLargeAmount, and actionBackground reads it to
 * choose the progress message. actionBackground adds the coin deduction to the amount and always
 * sends a blocking request to the combine URL. onMsgSearchComplete maps the returned status to a
 * result page, a dialog, a discount or field refresh, or a coin-logic message; a hybrid refresh
 * updates the shared hbToken and fKey.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.param.CombinePayParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;

public class CtripCoinCombinePayAction extends Action {

	public CtripCoinCombinePayAction(GlobalContext context, ActionParam param) {
		super(context, param);
	}

	@Override
	protected BaseParam collectParam() {
		BasePrePayData prePayData = mActionParam.mPrePayResult.getPrePayData();
		CombinePayParam combinePayParam = new CombinePayParam();
		combinePayParam.userId = UCUtils.getInstance().getUserid();
		combinePayParam.payToken = mDataSource.getBizInfo().payToken;
		combinePayParam.domain = mDataSource.getPayInfo().domain;
		combinePayParam.business = prePayData.business;
		combinePayParam.order = mDataSource.getBizInfo().qOrderId;
		combinePayParam.venderOrderId = mDataSource.getBizInfo().orderNo;
		combinePayParam.payForm = prePayData.payForm;
		combinePayParam.payWrapperId = prePayData.payWrapperId;

		// The back-fill key stays null unless a common card is checked, and that value is what
		// getOrderExtraInfoJsonStr receives.
		String commonCardBackFillKey = null;
		boolean isCommonCardChecked = isCommonCardChecked();
		if (isCommonCardChecked) {
			// Pay type 3 is the same id that isCommonCardChecked tests; the cast assumes that
			// entry is a CommonCardPayTypeInfo.
			PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) mGlobalContext.getPaySelector().findPayType(3);
			combinePayParam.appendParamFromCommonCard(commonCardPayTypeInfo);
			// This is the only place isLargeAmount is set, as "true" or "false"; without a common
			// card it stays unset.
			combinePayParam.isLargeAmount = String.valueOf(mLogicManager.mLargePayLogic.isLargeAmount);
			commonCardBackFillKey = commonCardPayTypeInfo.cBankCard.backFillKey;
		}

		assignPwd(combinePayParam);

		combinePayParam.combineInfo = mLogicManager.mCtripCoinPayLogic.getCombineInfos();
		combinePayParam.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr(commonCardBackFillKey);
		if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
			combinePayParam.hbToken = mDataSource.getPayInfo().hbToken;
			combinePayParam.fKey = mDataSource.getPayInfo().fKey;
		}
		combinePayParam.qmpExtraInfo = mDataSource.getQmpExtraInfo();
		return combinePayParam;
	}

    private boolean isCommonCardChecked(){
        return mGlobalContext.getPaySelector().isPayTypeChecked(3);
    }

    /**
     * Fills the password fields on the given parameter object in place.
     */
    private void assignPwd(CombinePayParam param) {
        // When no password is needed, both password and mobilePwdType stay unset.
        if (!mLogicManager.mPwdInputLogic.isPwdNeed()) {
            return;
        }

        // Fingerprint sets mobilePwdType "2" and the six-digit PIN sets "1" plus mIsSixPwdPay;
        // both send the cached token. Otherwise the old password from the cashier bundle is sent.
        if (mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
			if (mLogicManager.mSimPwdCacheLogic.isFingerprintPay()){
				param.mobilePwdType = "2";
			} else {
				param.mobilePwdType = "1";
				mIsSixPwdPay = true;
			}
            param.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
        } else {
            param.password = mGlobalContext.getCashierBundle().getPwdOld();
        }
    }

	@Override
	protected void actionBackground(BaseParam param) {
		CombinePayParam combinePayParam = (CombinePayParam) param;
		PayDecimal payAmount = mGlobalContext.getPayCalculator().getRealPayAmount();
		payAmount.add(mLogicManager.mCtripCoinPayLogic.getDeductAmount());
		combinePayParam.amount = payAmount.toString();
		NetworkParam networkParam = Request.getRequest(combinePayParam,PayServiceMap.COMBINE_PAY);
		// An unset isLargeAmount compares unequal to "true", so only a checked large-amount card
		// payment gets the longer "please wait" message.
		if(!"true".equals(combinePayParam.isLargeAmount)){
			networkParam.progressMessage =  "正在进行支付...";
		}else{
			networkParam.progressMessage =  "支付中，请稍候...";
		}
		networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, mDataSource.getPayThrough().combineMode.combinePayURL, true);

		// ext carries the pre-pay result back with the reply, where the success bundle stores it.
		networkParam.ext = mActionParam.mPrePayResult;
		Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
	}

	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (param.key.equals(PayServiceMap.COMBINE_PAY)) {
			// The state stays UNKONWN when flag is false, so the reply lands in the default branch
			// without its status being parsed.
			PayState payState = PayState.UNKONWN;
			Bundle bundle = new Bundle();
			TTSPayResult payResult = (TTSPayResult)param.result;
			BaseParam originParam = param.param;
			if (payResult.flag) {
				payState = PayState.enumValueof(Integer.parseInt(payResult.status));
			}

			// With a common card checked, an invalid random reduction is handled as a plain
			// failure by the default branch; only pure coin combinations reach the
			// RANDOM_REDUCE_INVALID case.
			if(PayState.RANDOM_REDUCE_INVALID.equals(payState) && isCommonCardChecked()){
				payState = PayState.FAILED;
			}

			switch (payState) {
			case SUCCESS:
			case ONPAY:
				// The bundle is filled only for SUCCESS and ONPAY; no other branch uses it.
				bundle.putString("order_price", this.mPayCalculator.getOrderPrice().toString());
				bundle.putSerializable("TTSPayResult", payResult);
				bundle.putSerializable("BasePrePayResult", param.ext);

				// Only success on the frame cashier opens the success guide, passing -1 and false.
				// ONPAY, or any non-frame cashier, goes to dealPayResult.
				if (mGlobalContext.isFrameCashier() && PayState.SUCCESS.equals(payState)) {

					mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(payResult);
					mLogicManager.mPaySuccessGuideLogic.setTTSPayResult(payResult);
					mLogicManager.mPaySuccessGuideLogic.showPaySuccessPage(2, payState.getCode(), bundle, -1, false);

				} else {
					dealPayResult(2, payState.getCode(), bundle);
				}
				break;
			case PRICE_CHANGE:
				mGlobalContext.getLocalFragment().showPriceChangeDialog(payResult);
				break;
			case BANK_CARD_REDUCE_INVALID:
				// The mini cashier's card fields are refreshed before the discount logic is told
				// about the invalid reduction.
				refreshInputFields(payResult);
				mLogicManager.mBankDiscountLogic.onBankCardReduceInvalid(payResult.statusmsg, true);
				break;
			case RANDOM_REDUCE_INVALID:
				refreshInputFields(payResult);
				mLogicManager.mBankDiscountLogic.onRandomReduceInvalid(payResult.statusmsg, true);
				break;
			case OLD_PWD_FAILED:
				doFindPwdLogic(payResult.statusmsg);
				break;
			case HY_REFRESH:
				// Without refresh info this case does nothing. With it, the new tokens are stored
				// and the nested code chooses a price-change or an error refresh.
				if(payResult.refreshCashier != null){
					mDataSource.getPayInfo().hbToken = payResult.refreshCashier.hbToken;
					mDataSource.getPayInfo().fKey = payResult.refreshCashier.fKey;

					PayState hybridPayState = PayState.enumValueof(Integer.parseInt(payResult.refreshCashier.code));

					if(PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(hybridPayState)){
						mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, payResult.refreshCashier);

					} else if(PayState.HY_REFRESH_BY_ERROR.equals(hybridPayState)){
						mLogicManager.mHybridCashierLogic.refreshCashierByError(param, payResult.refreshCashier);
					}
				}
				break;
			case HY_NO_REFRESH:
				// The alert shows only when the reply has no refresh info.
				if(payResult.refreshCashier == null){
					mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice),payResult.statusmsg);
				}
					break;
				case DUPLICATE_PAY:
					mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, payResult.statusmsg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mGlobalContext.getCashierActivity() != null) {
								mGlobalContext.getCashierActivity().exitCashier();
							}
						}
					});
				break;
				case CTRIP_COIN_FAILED:
					// The coin failure is logged and then gets the same handling as every unlisted
					// status.
					LogEngine.getInstance(mGlobalContext).log("CtripCoinPayFailed");
					// falls through to the default handling
				default:
					// Outside the mini cashier, or when the top frame is not a CommonCardPayFrame,
					// an unlisted status gets no reaction here.
					if (mGlobalContext.isMiniCashier() && mGlobalContext.findTopFrame() instanceof CommonCardPayFrame) {
						mLogicManager.mCtripCoinPayLogic.showMsgAndRefresh(payResult, true);
					}
					break;
			}
		}
	}

	/**
	 * Pushes the reply's refreshPayinfo into the card frame's fields, but only on the mini cashier
	 * when that frame is on top; otherwise it does nothing.
	 */
	private void refreshInputFields(TTSPayResult result) {
		if (mGlobalContext.isMiniCashier()) {
			BaseFrame frame = mGlobalContext.findTopFrame();
			if (frame instanceof CommonCardPayFrame) {
				((CommonCardPayFrame)frame).refreshFields(result.refreshPayinfo);
			}
		}
	}
}
