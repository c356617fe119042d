/*
 * Runs password login as a chain of network steps sharing one request object. requestPublicKey
 * fetches a public key; its reply is verified with AccountHelper, the password is encrypted with
 * that key, and cookies are attached before the login request is sent. The login reply either
 * saves the user's cookie and finishes, opens phone binding, asks ApiLoginByVCodeHelper for a
 * verification code and then opens code entry, or logs and toasts the failure. requestTask follows
 * whichever step is current, so cancelRequest stops the one in flight.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCBindPhoneActivity;
import com.lantalio.atom.uc.access.activity.UCInputCodeActivity;
import com.lantalio.atom.uc.access.activity.UCLoginByPwdActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCGetPKResult;
import com.lantalio.atom.uc.access.model.response.UCLoginByPwdResult;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.api.ApiLoginByVCodeHelper;
import com.lantalio.atom.uc.api.iml.ApiNetworkListener;
import com.lantalio.atom.uc.api.iml.VCodeListener;
import com.lantalio.atom.uc.api.model.ApiNetworkParam;
import com.lantalio.atom.uc.api.model.ApiVCodeParam;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.crypto.CryptoUtils.EncryptResult;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public final class PwdLoginPresenter extends
		UCActivityPresenter<UCLoginByPwdActivity, UCParentRequest> {
	/**
	 * Latest in-flight task: the public key request, the login request, or the verification code
	 * request reported through onApiNetStart.
	 */
	AbsConductor requestTask;

	@Override
	public final void onNetworkTask(NetworkParam param) {
		if (!isActivityAlive())
			return;

		// Keys are compared by reference here.
		if (param.key == UCCommonServiceMap.GET_PK) {
			final UCGetPKResult mGetPKResult = (UCGetPKResult) param.result;
			// All three must hold, meaning a success code, non-null data and a passing signature
			// check; otherwise loading is cancelled and the server description is toasted.
			if (mGetPKResult.bstatus.code == UCInterConstants.Code.SUCCESS_PK
					&& mGetPKResult.data != null
					&& AccountHelper.verifySecureInfo(activity,
							mGetPKResult.data.sign, mGetPKResult.data.token,
							mGetPKResult.data.publicKey)) {
				// Token and key are kept on the request because encryption and the login call both
				// read them from there.
				request.token = mGetPKResult.data.token;
				request.publicKey = mGetPKResult.data.publicKey;
				if (isActivityAlive()) {
					EncryptResult encryptResult = CryptoUtils
							.encryptVCodeInput(request.publicKey, request.pwd);
					// A null encryption result stops the flow: loading is cancelled, a tip is
					// shown and no login request is sent.
					if (encryptResult == null) {
						activity.cancelLoading();
						showToast(activity
								.getString(R.string.atom_uc_encry_failed_tip));
						return;
					}

					// Both the random value and the encrypted password travel with the login
					// request.
					request.encryRandom = encryptResult.getRandom();
					request.encryPwd = encryptResult.getVcode();
					UCUtils uc = UCUtils.getInstance();
					request.uuid = uc.getUuid();
					request.scookie = uc.getUuid();
					request.qcookie = uc.getQcookie();
					request.vcookie = uc.getVcookie();
					request.tcookie = uc.getTcookie();
					requestTask = UCCellDispatcher.request(this, activity
							.getTaskCallback(), request,
							UCCommonServiceMap.LOGIN_WITH_PWD);
				}
			} else {
				activity.cancelLoading();
				showToast(mGetPKResult.bstatus.des);
			}
		} else if (param.key == UCCommonServiceMap.LOGIN_WITH_PWD) {
			final UCLoginByPwdResult mLoginByPwdResult = (UCLoginByPwdResult) param.result;
			// A success code with null data or user does not match here and falls through to the
			// final failure branch.
			if (mLoginByPwdResult.bstatus.code == UCInterConstants.Code.SUCCESS
					&& mLoginByPwdResult.data != null
					&& mLoginByPwdResult.data.user != null) {
				activity.cancelLoading();
				UserInfo user = mLoginByPwdResult.data.user;
				// The user is wrapped into a UserResult because saveCookie takes that shape.
				UserResult.UserData data = new UserResult.UserData();
				data.setUinfo(user);
				UserResult resultData = new UserResult();
				resultData.data = data;
				UCUtils.getInstance().saveCookie(resultData);
				request.paramData = user.paramData;
				// The international phone is saved only when both prefix and number are non-empty.
				if (CommonUtils.isNotEmpty(user.prenum)
						&& CommonUtils.isNotEmpty(user.phone)) {
					UCHelper.saveInternationalPhone(user.prenum, user.phone);
				}
				showToastResId(R.string.atom_uc_ac_log_login_success);
				finishWithResult(null);
				UCQAVLogUtil.logResponse(request.plugin,
						QApplication.getContext().getString(R.string.atom_uc_ac_log_login_by_pwd),
						QApplication.getContext().getString(R.string.atom_uc_ac_log_phone_code),
						QApplication.getContext().getString(R.string.atom_uc_ac_log_login_success), "",
                        request.source, request.origin);
			} else if (mLoginByPwdResult.bstatus.code == UCInterConstants.Code.TO_BIND_PHONE
					&& mLoginByPwdResult.data != null
					&& mLoginByPwdResult.data.user != null) {
				// Before the bind phone screen opens, the server's vcodeType and the user's uuid
				// are copied onto the request.
				activity.cancelLoading();
				request.vcodeType = mLoginByPwdResult.data.vcodeType;
				request.uuid = mLoginByPwdResult.data.user.uuid;
				startActivityWithBundle(UCBindPhoneActivity.class, bundle);
			} else if (mLoginByPwdResult.bstatus.code == UCInterConstants.Code.CONTINUE_TO_CHECK_VCODE
					&& mLoginByPwdResult.data != null
					&& mLoginByPwdResult.data.user != null) {
				// Loading is not cancelled in this branch; onGetVCodeComplete cancels it once the
				// code request ends.
				request.phone = mLoginByPwdResult.data.user.phone;
				request.vcodeType = mLoginByPwdResult.data.vcodeType;
				if (isActivityAlive()) {
					// This listener captures the verification code task into requestTask so
					// cancelRequest can stop it too.
					ApiLoginByVCodeHelper.getInstance().setNetworkListener(
							new ApiNetworkListener() {

								@Override
								public void onApiNetStart(ApiNetworkParam param) {
									if (param != null) {
										requestTask = param.absConductor;
									}
								}
							});
					request.uuid = UCUtils.getInstance().getUuid();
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
								public void onGetVCodeSuccess(String token,
										String publicKey) {
									// Callbacks can arrive after the activity is gone, so each one
									// checks liveness before touching it.
									if (!isActivityAlive()) {
										return;
									}
									request.token = token;
									request.publicKey = publicKey;
									startActivityWithBundle(
											UCInputCodeActivity.class, bundle);
								}

								@Override
								public void onGetVCodeFailed(int errorCode,
										String errMsg) {
									if (!isActivityAlive()) {
										return;
									}
									// Code -2 is the only one sent to the secure-danger dialog;
									// every other error toasts its message.
									if (errorCode == -2) {
										AccountHelper
												.showSecureDangerDialog(activity);
									} else {
										showToast(errMsg);
									}
								}

								@Override
								public void onGetVCodeComplete() {
									if (!isActivityAlive()) {
										return;
									}
									activity.cancelLoading();
								}

							});
				}
			} else {
				activity.cancelLoading();
				// The failure detail is built as code, then a dot, then the description, e.g. code
				// 500 with "x" gives "500.x".
				UCQAVLogUtil.logResponse(request.plugin,
						QApplication.getContext().getString(R.string.atom_uc_ac_log_login_by_pwd),
						QApplication.getContext().getString(R.string.atom_uc_ac_log_phone_code),
						QApplication.getContext().getString(R.string.atom_uc_ac_log_login_failed),
						mLoginByPwdResult.bstatus.code + "."
								+ mLoginByPwdResult.bstatus.des,
                        request.source, request.origin);
				showToast(mLoginByPwdResult.bstatus.des);
			}
		}
	}

	public final void requestPublicKey() {
		if (!isActivityAlive())
			return;
		activity.showLoading(null);
		// The public key request is marked cancelable, which lets cancelRequest stop it.
		request.requestFeature = RequestFeature.CANCELABLE;
		requestTask = UCCellDispatcher.request(this,
				activity.getTaskCallback(), request, UCCommonServiceMap.GET_PK);
	}

	public final void cancelRequest() {
	    // Does nothing when no request has been sent yet.
	    if(null != requestTask) {
            requestTask.cancel(true);
        }
	}
}
