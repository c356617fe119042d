/*
 * Binds a phone number in two network steps. checkMobileStatus asks the server about the number.
 * onNetworkTask then either moves on to requestVCode on success or shows a confirm dialog, message
 * or toast depending on the status code. requestVCode asks ApiLoginByVCodeHelper for a
 * verification code and, on success, stores the returned token and public key on the shared
 * request before opening the code-input screen. A loading indicator stays up across both steps and
 * is closed on a failed check or when the code request completes.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCBindPhoneActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCCheckMobileStatusResult;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.api.ApiLoginByVCodeHelper;
import com.lantalio.atom.uc.api.iml.ApiNetworkListener;
import com.lantalio.atom.uc.api.iml.VCodeListener;
import com.lantalio.atom.uc.api.model.ApiNetworkParam;
import com.lantalio.atom.uc.api.model.ApiVCodeParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.NetworkParam;

public final class UCBindPhonePresenter extends UCActivityPresenter<UCBindPhoneActivity, UCParentRequest> {

    /**
     * Set only by onApiNetStart during requestVCode, so cancelRequest reaches the
     * verification-code request and not the status check, whose conductor goes to showLoading
     * instead.
     */
    private AbsConductor conductor;

    @Override
    public void onNetworkTask(final NetworkParam networkParam) {
    	
    	if (!isActivityAlive()) {
            return;
        }
        if (networkParam.key == UCCommonServiceMap.CHECK_MOBILE_STATUS) {
            final UCCheckMobileStatusResult result = (UCCheckMobileStatusResult) networkParam.result;
            // Loading is kept on success because requestVCode shows it again right away and
            // onGetVCodeComplete closes it. Every other code closes it here before any dialog or
            // message.
            if (UCInterConstants.Code.SUCCESS != result.bstatus.code) {
            	activity.cancelLoading();
            }
            if (UCInterConstants.Code.SUCCESS == result.bstatus.code) {
            	requestVCode();
            } else if (UCInterConstants.Code.CONTINUE_TO_BIND == result.bstatus.code && result.data != null) {
            	showConfirmDialog(result.data.info,
            			activity.getString(R.string.atom_uc_ac_continue_to_bind),
            			new BindRetryClickListener(UCBindPhonePresenter.this),
            			activity.getString(R.string.atom_uc_cancel),
            			new BindDismissClickListener(UCBindPhonePresenter.this));
            } else if (UCInterConstants.Code.CONTINUE_TO_REPLACE == result.bstatus.code && result.data != null) {
            	showConfirmDialog(result.data.info,
            			activity.getString(R.string.atom_uc_ac_continue_to_replace),
            			new ReplaceRetryClickListener(UCBindPhonePresenter.this),
            			activity.getString(R.string.atom_uc_cancel),
            			new ReplaceDismissClickListener(UCBindPhonePresenter.this));
            } else if (UCInterConstants.Code.FORBID_TO_BIND == result.bstatus.code && result.data != null) {
            	showMessageIfNotEmpty(result.data.info);
            } else {
            	showToast(result.bstatus.des);
            }
        }
    }

	public void checkMobileStatus() {
		if (!isActivityAlive()) {
			return;
		}
		AbsConductor conductor = UCCellDispatcher.request(this, activity.getTaskCallback(), request,
		        UCCommonServiceMap.CHECK_MOBILE_STATUS);
		activity.showLoading(conductor);
	}

	void requestVCode() {
		if (!isActivityAlive()) {
            return;
        }
		activity.showLoading(null);
		// The listener is set on the helper singleton before getVCode so that onApiNetStart can
		// hand back the conductor of the request getVCode starts.
		ApiLoginByVCodeHelper.getInstance().setNetworkListener(new ApiNetworkListener() {
			
			@Override
			public void onApiNetStart(ApiNetworkParam params) {
				if (params != null) {
					conductor = params.absConductor;
				}
			}
		});
		ApiVCodeParam param = new ApiVCodeParam();
		// Every field is copied from the shared request, which checkMobileStatus sent just before,
		// so the code goes to the same number that was checked.
		param.prenum = request.prenum;
		param.mobile = request.phone;
		param.vcodeType = request.vcodeType;
		param.uuid = request.uuid;
		param.userSource = request.source;
		param.origin = request.origin;
		param.callWay = request.callWay;
		param.plugin = request.plugin;
		param.isUCInvoke = true;
		ApiLoginByVCodeHelper.getInstance().getVCode(activity, param, new VCodeListener() {
			@Override
			public void onGetVCodeSuccess(String uuid, String puk) {
				if(!isActivityAlive())
					return;
				// The token and public key are kept on the shared request before
				// startInputCodeActivity, beside the prenum and phone used for this code.
				request.token = uuid;
				request.publicKey = puk;
				activity.startInputCodeActivity();
			}

			@Override
			public void onGetVCodeFailed(int errorCode, String errorMsg) {
				if (!isActivityAlive()) {
					return;
				}
				// Error code -2 opens the AccountHelper note instead of a toast; every other
				// failure shows errorMsg.
				if (errorCode == -2) {
					AccountHelper.openComNameNote(activity);
				} else {
					showToast(errorMsg);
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

	public void cancelRequest() {
		if (conductor != null) {
			conductor.cancel(true);
		}
	}
	
}
