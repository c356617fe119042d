/*
 * Starts phone-number login by asking the shared verification-code helper to send a code, then
 * opens the code-entry screen. requestVCode shows loading and registers a listener that captures
 * the helper's network task into requestTask. It then copies phone details from the shared request
 * into an ApiVCodeParam and calls getVCode. The VCodeListener callbacks store the returned token
 * and public key on the request, report failures, and cancel loading on completion.
 * logLoginSuccess cancels the captured task, and onNetworkTask does nothing beyond its liveness
 * check.
 */
package com.lantalio.atom.uc.access.presenter;

import android.content.Intent;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCInputCodeActivity;
import com.lantalio.atom.uc.access.activity.UCLoginByPhoneActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.api.ApiLoginByVCodeHelper;
import com.lantalio.atom.uc.api.iml.ApiNetworkListener;
import com.lantalio.atom.uc.api.iml.VCodeListener;
import com.lantalio.atom.uc.api.model.ApiNetworkParam;
import com.lantalio.atom.uc.api.model.ApiVCodeParam;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.NetworkParam;

public final class PhoneLoginPresenter extends
		UCSdkLoginPresenter<UCLoginByPhoneActivity, UCParentRequest> {

	/**
	 * Assigned in onApiNetStart once the helper starts its network call. It is null before that.
	 */
	private AbsConductor requestTask;

	@Override
	public final void onNetworkTask(NetworkParam param) {
		if (!isActivityAlive())
			return;
	}

	public final void requestVCode(final String maskedPhone) {
		if (!isActivityAlive())
			return;
		// The loading state is cancelled in onGetVCodeComplete.
		activity.showLoading(null);
		// The listener is registered before getVCode so that the task handle for this call is
		// captured.
		ApiLoginByVCodeHelper.getInstance().setNetworkListener(
				new ApiNetworkListener() {

					@Override
					public void onApiNetStart(ApiNetworkParam param) {
						if (param != null) {
							requestTask = param.absConductor;
						}
					}
				});
		// This is written to request first so that vCodeParam.vcodeType and the request hold the
		// same value.
		request.vcodeType = "12";
		ApiVCodeParam vCodeParam = new ApiVCodeParam();
		vCodeParam.prenum = request.prenum;
		vCodeParam.mobile = request.phone;
		vCodeParam.vcodeType = request.vcodeType;
		vCodeParam.uuid = request.uuid;
		vCodeParam.userSource = request.source;
		vCodeParam.origin = request.origin;
		vCodeParam.callWay = request.callWay;
        vCodeParam.plugin = request.plugin;
		vCodeParam.isUCInvoke = true;
		ApiLoginByVCodeHelper.getInstance().getVCode(activity, vCodeParam,
				new VCodeListener() {

					@Override
					public void onGetVCodeSuccess(String token, String publicKey) {
						// Callbacks can arrive after the activity is gone, so each one checks
						// liveness first.
						if (!isActivityAlive()) {
							return;
						}
						UCQAVLogUtil.logRequest(request.plugin,
								QApplication.getContext().getString(R.string.atom_uc_ac_log_login_by_code),
								QApplication.getContext().getString(R.string.atom_uc_ac_log_phone_code),
								QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_success), "",
                                request.source, request.origin);
						// token and publicKey are stored on request before the code-entry screen
						// is started with bundle.
						request.token = token;
						request.publicKey = publicKey;
						if (isActivityAlive()) {
							// Uses request code 0. masked_phone carries the maskedPhone argument
							// unchanged.
							activity.startActivityForResult(
									new Intent(activity,
											UCInputCodeActivity.class).putExtras(
											bundle).putExtra("masked_phone",
											maskedPhone), 0);
						}
					}

					@Override
					public void onGetVCodeFailed(int errorCode, String errMsg) {
						if (!isActivityAlive()) {
							return;
						}
						UCQAVLogUtil.logRequest(request.plugin,
								QApplication.getContext().getString(R.string.atom_uc_ac_log_login_by_code),
								QApplication.getContext().getString(R.string.atom_uc_ac_log_phone_code),
								QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_success), "",
                                request.source, request.origin);
						// Error code -2 shows the secure-danger dialog instead of a toast of
						// errMsg.
						if (errorCode == -2) {
							AccountHelper.showSecureDangerDialog(activity);
						} else {
							showToast(errMsg);
						}
					}

					@Override
					public void onGetVCodeComplete() {
						if (!isActivityAlive()) {
							return;
						}
						// Loading is cancelled here rather than in the success or failure
						// callback.
						activity.cancelLoading();
					}
				});
	}

	public final void logLoginSuccess() {
		// Cancels the helper task captured by onApiNetStart, if there is one. Before the call has
		// started this does nothing.
		if (null != requestTask) {
			requestTask.cancel(true);
		}
	}
}
