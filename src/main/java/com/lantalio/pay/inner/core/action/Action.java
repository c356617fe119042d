/*
 * Base class for one payment action in the cashier flow. doAction logs the request, then passes
 * the subclass's collectParam result to its actionBackground. Network callbacks that reach this
 * object through the inherited listener chain are specialised here. A blocking error shows a retry
 * dialog that restarts payment from the local fragment. A finished query turns the TTSPayResult
 * status into a code for the common logic. On success, doPaySuccess goes either to a guide page or
 * straight to the pay controller, then notifies the plugin with order query parameters built from
 * mActionParam. release cancels tasks still bound to this action's callback.
 */
package com.lantalio.pay.inner.core.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.core.NetworkObject;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.param.QueryOrderResultParam;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintGuideListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.ResultStatusUtils;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

/**
 * 支付动作抽象
 */
public abstract class Action extends NetworkObject {
	protected final GlobalContext mGlobalContext;
	protected final DataSource mDataSource;
	protected final LogicManager mLogicManager;
	protected final PayCalculator mPayCalculator;
	/**
	 * Set by subclasses. While it is false, isPayStateSupportGuide returns false and the
	 * fingerprint guide is skipped.
	 */
	protected boolean mIsSixPwdPay;
	/**
	 * Prepay results. getQueryOrderResultParam reads mPrePayResult, so it must be set before a
	 * payment succeeds.
	 */
	protected final ActionParam mActionParam;

	protected Action(GlobalContext globalContext, ActionParam actionParam) {
		super(globalContext.getContext());
		this.mGlobalContext = globalContext;
		// Gives the listener chain access to the cashier context. The superclass fields, including
		// this listener, exist before this body runs.
		mActionNetworkListener.addGlobalContext(globalContext);
		this.mDataSource = globalContext.getDataSource();
		this.mLogicManager = globalContext.getLogicManager();
		this.mPayCalculator = globalContext.getPayCalculator();
		this.mActionParam = actionParam;
	}

	public void doAction() {
		// 记录收银台跳转记录
		CashierInfoRecord cirecord = CashierInfoRecord.getDataByStatus(mGlobalContext, "pay", null);
		// A record is logged only when one exists for the "pay" status.
		if (cirecord != null) {
			LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", cirecord);
		}
		// 记录请求支付接口
		LogEngine.getInstance(mGlobalContext).log("Request_Pay_Interface");

		// Order matters: the parameters are collected synchronously, before actionBackground
		// starts the work with them.
		actionBackground(collectParam());
	}

	protected abstract BaseParam collectParam();

	protected abstract void actionBackground(BaseParam param);

	public void release() {
		ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
	}

	/**
	 * 是否正常状态下的收银台
	 */
	protected boolean isCashierRunning() {
		// Both checks are needed, because the activity may be absent or already finishing.
		return mGlobalContext.getCashierActivity() != null && !mGlobalContext.getCashierActivity().isFinishing();
	}

	/**
	 * 是否担保支付
	 */
	protected boolean isGuaranteeCashier() {
		return mGlobalContext.isGuaranteeCashier();
	}

	/**
	 * 获取流程描述
	 */
	protected String getCashierDescription() {
		return isGuaranteeCashier() ? "担保" : "支付";
	}

	/**
	 * 支付结束是否需要引导页
	 * 只选择1种支付方式
	 */
	protected boolean needGuideAfterPay() {
		// Example: with only one pay type checked the size is 1 and the guide is wanted; two
		// checked types give 2, and the guide is skipped.
		return mGlobalContext.getPaySelector().getCheckedPayTypes().size() == 1;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 收银台：点击支付后，调起相应的支付方式，支付成功后调用【支付成功】页
	 */
	public void doPaySuccess() {
		// Only the frame cashier considers the guide page; any other cashier goes straight to the
		// result.
		if (mGlobalContext.isFrameCashier()) {
			doPaySuccess(needGuideAfterPay());
		} else {
		    doPaySuccess(false);
		}
	}

	protected void doPaySuccess(boolean needGuide) {
		TTSPayResult ttsPayResult = new TTSPayResult();
		// The price sent back is the calculator's real pay amount, as a string.
		ttsPayResult.price = mGlobalContext.getPayCalculator().getRealPayAmount().toString();

		Bundle bundle = new Bundle();
		bundle.putSerializable("TTSPayResult", ttsPayResult);

		// 3 marks a guarantee flow and 2 a normal payment. isPayStateSupportGuide tests the same
		// two values.
		int payType = isGuaranteeCashier() ? 3 : 2;

		int guide = isGuaranteeCashier() ? GuaranteeState.GUARANTEE_SUCCESS.getCode() : PayState.SUCCESS.getCode();

		// The guide branch reads getSinglePayTypeInfo(), so it relies on a single pay type being
		// selected.
		if (needGuide) {
			mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(payType, guide, bundle, mGlobalContext.getPaySelector()
					.getSinglePayTypeInfo().type);
		} else {
			mGlobalContext.getLocalFragment().showToast("正在进入" + getCashierDescription() + "成功页...");
			mGlobalContext.getPayController().dealPayResult(payType, guide, bundle);
		}
		// Runs in both branches. The argument is null when no single pay type is selected.
		PayManager.getInstance().notifyPluginPay(getQueryOrderResultParam());
	}

	@Override
	public void onNetError(final NetworkParam param) {
		// Without a cashier activity no dialog is shown, but the failure is still logged below.
		if (param.block && mGlobalContext.getCashierActivity() != null) {
			new TipsDialog.Builder(mGlobalContext.getCashierActivity()).setTitle(R.string.pub_pay_notice)
					.setMessage(param.errCode == -2?R.string.pub_pay_net_network_error:R.string.pub_pay_net_service_error)
					.setPositiveButton(R.string.pub_pay_retry, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dlg, int which) {
							ViewHelper.dismissDialog(dlg);
							// Retry restarts the whole payment from the local fragment rather than
							// resending this one request.
							if (mGlobalContext.getLocalFragment() != null) {
								mGlobalContext.getLocalFragment().startToPay();
							}
						}
					}).setNegativeButton(R.string.pub_pay_cancel, null).create().show();
			// Cancel has a null listener, so that button only closes the dialog.
			onCloseProgress(param);
		}
		// 网络错误，记录订单及网络信息
		String msg = "orderID:" + mDataSource.getBizInfo().qOrderId + "sim:" + Globals.getInstance().getDeviceInfo().getSimOperator() + "networkType:"
				+ Globals.getInstance().getDeviceInfo().getNetworkInfoDesc();
		// Logged for every error, blocking or not, under the request key, with the order id, SIM
		// operator and network type.
		LogEngine.log(mGlobalContext.getContext(), param.key.toString(), msg);
	}

	/**
	 * 支付返回处理，可被重写
	 */
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (null != param.result && param.result instanceof TTSPayResult) {
			TTSPayResult ttsPayResult = (TTSPayResult) param.result;
			// For these three service keys the status string is parsed directly as the code. A
			// non-numeric or null status throws NumberFormatException, and unknown is reported
			// instead.
			if (PayServiceMap.TTS_PAY.equals(param.key) || PayServiceMap.TTS_GUARANTEE.equals(param.key) || PayServiceMap.COMBINE_PAY.equals(param.key)) {
				try {
					mLogicManager.mCommonLogic.notifyPayComplete(Integer.parseInt(ttsPayResult.status));
				} catch (NumberFormatException e) {
					mLogicManager.mCommonLogic.notifyPayComplete(PayState.UNKONWN.getCode());//异常传未返回
					QLog.e(e);
				}
				return;
			}

			// Other keys derive the business status from the result. The derived value is stored
			// back on the result before its code is reported.
			ttsPayResult.bstatus = ResultStatusUtils.getResultBStatus(ttsPayResult);
			if (ttsPayResult.bstatus != null) {
				mLogicManager.mCommonLogic.notifyPayComplete(ttsPayResult.bstatus.code);
			} else {
				mLogicManager.mCommonLogic.notifyPayComplete(PayState.UNKONWN.getCode());
			}

		}
	}

	/**
	 * Builds the parameters for querying the order result after payment. Returns null when no
	 * single pay type is selected; orderStatus and queryTime are fixed values.
	 */
	public QueryOrderResultParam getQueryOrderResultParam() {
		if (mGlobalContext.getPaySelector().getSinglePayTypeInfo() == null) {
			return null;
		}
		QueryOrderResultParam queryOrderResultParam = new QueryOrderResultParam();
		queryOrderResultParam.venderId = getVenderId();
		queryOrderResultParam.orderStatus = "0";
		queryOrderResultParam.queryTime = "1";
		BasePrePayData prePayData = mActionParam.mPrePayResult.getPrePayData();
		if (prePayData.qmpayOrderExtData != null) {
			// An empty orderline is logged with the domain, order number and order id, but it is
			// still copied.
			if(TextUtils.isEmpty(prePayData.qmpayOrderExtData.orderline)){
				LogEngine.log(mContext, "Action_thirdPay_orderLine_isEmpty", "domain:" + prePayData.domain + "|orderNo:"
						+ mDataSource.getBizInfo().orderNo + "|qOrderId:"+mDataSource.getBizInfo().qOrderId);
			}
			queryOrderResultParam.orderline = prePayData.qmpayOrderExtData.orderline;
		} else {
			// Without the extension data, orderline is left unset and the case is logged.
			LogEngine.log(mContext, "Action_thirdPay_qmpayOrderExtData_isEmpty", "domain:" + prePayData.domain + "|orderNo:"
					+ mDataSource.getBizInfo().orderNo + "|qOrderId:"+mDataSource.getBizInfo().qOrderId);
		}
		queryOrderResultParam.cashierType = mGlobalContext.getCashierType();
		queryOrderResultParam.hbToken = mDataSource.getPayInfo().hbToken;
		return queryOrderResultParam;
	}

	/**
	 * Requires a selected single pay type; getQueryOrderResultParam checks for one before calling
	 * this.
	 */
	protected String getVenderId() {
		return mGlobalContext.getPaySelector().getSinglePayTypeInfo().venderId;
	}

	protected void doFindPwdLogic(String domain) {
		/*
		 * 六位密码逻辑：如果当前是六位密码引导，则走六位密码找回密码逻辑
		 */
		if (mLogicManager.mSixPwdGuideLogic != null && mLogicManager.mSixPwdGuideLogic.checkNeedOldPwdToSixPwd()) {
			// Runs only when the six-digit guide logic exists and reports that the old password
			// must move to a six-digit one; otherwise nothing happens.
			mLogicManager.mSixPwdGuideLogic.doSixPwdFindLogic(domain);
		}
	}

	/**
	 * True only for a successful six-digit password payment: payType 2 with PayState.SUCCESS, or
	 * payType 3 with GUARANTEE_SUCCESS. Example: when mIsSixPwdPay is false, payType 2 with a
	 * success code still returns false.
	 */
	protected boolean isPayStateSupportGuide(int payType, int payState) {
		if(mIsSixPwdPay){
			if ((payType == 2) && (payState == PayState.SUCCESS.getCode())) {
				return true;
			}
			if ((payType == 3) && (payState == GuaranteeState.GUARANTEE_SUCCESS.getCode())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every path ends in the pay controller's dealPayResult. The fingerprint guide only adds a
	 * step before it when isPayStateSupportGuide allows.
	 */
	protected void dealPayResult(final int payType, final int payState, final Bundle bundle) {
		if (isPayStateSupportGuide(payType, payState)) {
			mLogicManager.mFingerprintLogic.judgeGuideIfNeed(new IFingerprintGuideListener() {

				@Override
				public void onGuideNotNeeded() {
					mGlobalContext.getPayController().dealPayResult(payType, payState, bundle);
				}

				@Override
				public void onGuideReceive(int result, String msg) {
					// Result 0 records the fingerprint as opened. Results 1 and 2 both record it
					// as skipped, with different log labels. Any other value records nothing.
					switch (result) {
						case 0:
							mGlobalContext.getLogicManager().mPaySuccessGuideLogic.collectGuideResult("finger_open");
							LogEngine.getInstance(mGlobalContext).log("logFingerPrint", "guideSuccess");
							break;
						case 1:
							mGlobalContext.getLogicManager().mPaySuccessGuideLogic.collectGuideResult("finger_skipped");
							LogEngine.getInstance(mGlobalContext).log("logFingerPrint", "guideFailed");
							break;
						case 2:
							mGlobalContext.getLogicManager().mPaySuccessGuideLogic.collectGuideResult("finger_skipped");
							LogEngine.getInstance(mGlobalContext).log("logFingerPrint", "guideSkipped");
							break;
						default:
							break;
					}
					// The result is dispatched after recording, whatever the guide outcome.
					mGlobalContext.getPayController().dealPayResult(payType, payState, bundle);
				}
			});
		} else {
			mGlobalContext.getPayController().dealPayResult(payType, payState, bundle);
		}
	}
}
