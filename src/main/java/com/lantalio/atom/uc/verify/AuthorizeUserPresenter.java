/*
 * Runs a user-authorization check. It first asks the server which verification ways are allowed
 * and takes the first supported one in list order: a six-digit password, an SMS code, or the old
 * password. The user's input is encrypted with a server-supplied public key and submitted; on
 * success the screen finishes with a Bundle that carries the pwdToken. All progress lives in the
 * inherited request object (phone, prenum, checkWay, publicKey, token, pwdToken), and handleResult
 * dispatches each response by its service key. Codes 450 and 451 set shouldGetVCodeForLoginUser
 * and request a type "7" code, so the next vcode response launches UCVerifyActivity instead of the
 * SMS view.
 */
package com.lantalio.atom.uc.verify;

import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.UCVerifyActivity;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.frg.UCAuthorizeUserFragment;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.AuthorizeRequest;
import com.lantalio.atom.uc.model.res.GetVcodeResult;
import com.lantalio.atom.uc.model.res.SpwdVerifySpwdResult;
import com.lantalio.atom.uc.model.res.VerifyWayResult;
import com.lantalio.atom.uc.utils.ucqavlog.UCLogEngine;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

public final class AuthorizeUserPresenter extends VcodePresenter<UCAuthorizeUserFragment, AuthorizeRequest> {
    /**
     * When true, a successful public-key response submits the input without the decoded user id in
     * front; it must be set before that response arrives.
     */
    private boolean ignoreUserId=false;
    /**
     * The type defaults to "7" and only the argument "10" overrides it, also attaching the device
     * uuid; "" from the verify-way branch and any other value give "7". A detached view makes this
     * a no-op.
     */
    public final void requestVCode(String getVCodeType, boolean getVCodeBlock) {
        if (isViewAttached()) {
            request.getVCodeType = "7";
            if("10".equals(getVCodeType)) {
                request.getVCodeType = getVCodeType;
                request.uuid = UCUtils.getInstance().getUuid();
            }
            request.getVCodeBlock = getVCodeBlock;
            sendRequest(new PatchTaskCallback[]{getView().getTaskCallback()});
        }
    }

    public final void queryVerifyWay() {
        if (isViewAttached()) {
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_VERIFY_WAY_QUERY);
        }
    }

    /**
     * The plaintext is the decoded user id followed by pwdOrVcode when withUserId is true,
     * otherwise pwdOrVcode alone; request.publicKey must already hold a key stored by a get-vcode
     * or get-pkey response.
     */
    private void submitSpwd(boolean withUserId) {
        if (isViewAttached()) {
            String prefix = "";
            if(withUserId) {
                CryptoUtils utils=CryptoUtils.getInstance();
                prefix = utils.decodeText(UCUtils.getInstance().getUserid());
            }
            final CryptoUtils.EncryptResult encryptRst = CryptoUtils.encryptVCodeInput(request.publicKey, prefix+ request.pwdOrVcode);
            // On encryption failure only a toast is shown and nothing is sent, so encryPwd and
            // encryRandom keep their previous values.
            if (encryptRst == null) {
                showToast3(getString(R.string.atom_uc_encry_failed_tip));
                return;
            }
            // With checkWay 1 and an empty prefix (withUserId false, or a user id that decodes to
            // empty), checkWay becomes 6 before sending.
            if(request.checkWay==Integer.parseInt("1")){
                if(TextUtils.isEmpty(prefix)){
                    request.checkWay=6;
                }
            }
            request.encryPwd = encryptRst.getVcode();
            request.encryRandom = encryptRst.getRandom();
            request.uuid = UCUtils.getInstance().getUuid();
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_VERIFY_SPWD);
        }
    }

	public final void setIgnoreUserId(boolean ignoreUserId) {
		this.ignoreUserId = ignoreUserId;
	}

	public final void handleResult(final NetworkParam param) {

		// Responses that arrive after the view detaches are dropped here, before any field of
		// request changes.
		if (!isViewAttached()) {
			return;
		}

		if (param.key == UCServiceMap.UC_VERIFY_WAY_QUERY) {
			new UCLogEngine(getActivity()).logWithData(
					"authuser_verifyWay_", param.result.bstatus.code);
			if (param.result.bstatus.code == 0) {
				final VerifyWayResult result = (VerifyWayResult)param.result;
				// A null or empty ways list skips this block and ends the flow with result 2 and
				// status "3".
				if (result.data != null && result.data.ways != null && result.data.ways.size() > 0) {
					request.phone = result.data.mobile;
					request.prenum = result.data.prenum;
					// A missing phone or prenum is only reported silently, and the flow continues
					// with the empty values.
					if (CommonUtils.isEmpty(request.phone) || CommonUtils.isEmpty(request.prenum)) {
						ACRA.getErrorReporter().handleSilentException(
								new RuntimeException("六位密码校验方式出错, phone:" + request.phone + ",prenum:" + request.prenum));
					}
					// 按顺序取第一个支持的校验方式
					for (int i = 0; i<result.data.ways.size(); i++){
						QLog.d("verifyWayResult:--i"+result.data.ways.get(i));
						// For example, with ways ["2","4","1"] "2" is skipped and "4" matches, so
						// checkWay is 4 and the old-password view opens; "1" is never reached. If
						// no entry is 1, 3 or 4, no view is shown but the ok log is still written.
						if ("1".equals(result.data.ways.get(i))) {
							request.checkWay = Integer.parseInt("1");
							getView().showSixPwdView();
							break;
						} else if ("3".equals(result.data.ways.get(i))) {
							// checkWay is not set here; it becomes 3 only when the vcode response
							// takes its non-login-user branch.
							requestVCode("", true);
							break;
						} else if ("4".equals(result.data.ways.get(i))) {
							request.checkWay = Integer.parseInt("4");
							getView().showOldPwdView();
							break;
						}
					}
					new UCLogEngine(getActivity()).logWithData(
							"authuser_verifyWay_ok", result);
				}
				else {
					getView().finishWithAuthResult(2,
							"无可用验证方式", "3");
				}
			}
			else if (param.result.bstatus.code == 450 || param.result.bstatus.code == 451) {
				// The flag is set before requestVCode so that the coming vcode response launches
				// the verify activity.
				request.shouldGetVCodeForLoginUser = true;
				request.getVCodeType = "7";
				showToast3(param.result.bstatus.des);
				requestVCode("7", true);
			}
            else if(param.result.bstatus.code==414){
                getView().finishWithAuthResult(5, "校验方式错误", "3");
                showToast3("校验方式错误");
            } 
			else {
				getView().showErrorDialog(param, param.result.bstatus.des);
			}

		}
		else if (param.key == UCServiceMap.UC_SPWD_GET_VCODE) {
			if (param.result.bstatus.code == 0) {
				final GetVcodeResult result = (GetVcodeResult)param.result;
				// On a bad signature the flow stops before publicKey or token is stored.
				if (!CryptoUtils.verifySignature(result.data.sign, result.data.token, result.data.publicKey)) {
					showSecureDangerDialog();
					return;
				}
				if (request.shouldGetVCodeForLoginUser) {
					request.publicKey = result.data.publicKey;
					request.token = result.data.token;
					if("7".equals(request.getVCodeType)){
					      request.showSpwdAsPlugin=true;
					}
					request.onlyForLoginUser = true;
					startActivityForResult(UCVerifyActivity.class, requestBundle, 111);
					// The flag is cleared after launching, so later vcode responses fall into the
					// SMS branch.
					request.shouldGetVCodeForLoginUser = false;
				}
				else {
					showToast3(getString(R.string.atom_uc_vcode_send_success));
					request.publicKey = result.data.publicKey;
					request.token = result.data.token;
					request.checkWay = Integer.parseInt("3");
					getView().showSmsVerifyView();
					getView().showSmsPhoneTip();
				}
			}
			else {
				getView().hideSmsProgress();
				getView().showErrorDialog(param, param.result.bstatus.des);
			}
		}
		else if (param.key == UCServiceMap.UC_SPWD_VERIFY_SPWD) {
		    
		    // A null result means no body to inspect, so only a network error tip is shown.
		    final SpwdVerifySpwdResult result = (SpwdVerifySpwdResult)param.result;
		    if (result == null) {
		        showErrorTip2(R.string.atom_uc_notice, getString(R.string.atom_uc_net_network_error));
		        return;
		    }
			new UCLogEngine(getActivity()).log("authuser_verfiy_"
					+ result.bstatus.code);
			
			if (result.bstatus.code == 520) {
			    startServiceMaps(new IServiceMap[]{UCServiceMap.UC_SPWD_GET_PKEY,
                        UCServiceMap.UC_SPWD_VERIFY_SPWD});
                // pkeyExt 111 makes the GET_PKEY branch resubmit through submitSpwd once the fresh
                // key arrives.
                request.pkeyExt = 111; 
                requestPKey();
                return;
			}
			if (result.bstatus.code == 410) {
			    getView().showMessageDialog(result.bstatus.des, false);
			    return;
			}
			// 需要重新验证登录
			if (param.result.bstatus.code == 450 || param.result.bstatus.code == 451) {
			    request.shouldGetVCodeForLoginUser = true;
			    showToast3(param.result.bstatus.des);
				request.getVCodeType = "7";
				requestVCode("7", true);
				return;
			}
			// These codes show the dialog with true, while 410 above passes false.
			if (result.bstatus.code == 411 || result.bstatus.code == 412 || result.bstatus.code == 413) {
			    getView().showMessageDialog(result.bstatus.des, true);
			    return;
			}
			if (result.bstatus.code != 0) {
				// 短信验证方式
				if (request.checkWay == 3) {
					getView().showSmsProgress();
				}
				
				showErrorTip2(R.string.atom_uc_notice, result.bstatus.des);
				return;
			}
			
			// The token goes into both requestBundle and request before the result Bundle is
			// built.
			requestBundle.putString("simple_pwd_verified_token", result.data.pwdToken);
			request.pwdToken = result.data.pwdToken;
			final Bundle ext = new Bundle();
			ext.putInt("auth_result", 1);
			ext.putString("statuCode", "0");
			ext.putString("auth_result_msg", result.bstatus.des);
			ext.putString("pwdToken", result.data.pwdToken);
			ext.putString("tokenType", result.data.tokenType);
			setResultAndFinish(ext);
		}
		else if (param.key == UCServiceMap.UC_SPWD_GET_PKEY) {
			if (param.result.bstatus.code == 0) {
				final GetVcodeResult result = (GetVcodeResult)param.result;
				if (!CryptoUtils.verifySignature(result.data.sign, result.data.token, result.data.publicKey)) {
					showSecureDangerDialog();
					return;
				}
				request.publicKey = result.data.publicKey;
				request.token = result.data.token;
				// param.ext must be a non-null Integer here; only 111 or 222 trigger a resubmit,
				// and other values just store the new key.
				if ((Integer)param.ext == 111
						|| (Integer)param.ext == 222) {
					submitSpwd(!ignoreUserId);
				}
			}
			else {
				getView().showErrorDialog(param, param.result.bstatus.des);
			}
		}
		else if (param.key == UCServiceMap.UC_SPWD_CHECK_VCODE) {

			// A null result or code 407 shows a network error and calls showSmsProgress.
			if (param.result == null || param.result.bstatus.code == 407) {
				showTipDialog(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
				getView().showSmsProgress();
				return;
			}

			if (getView().isSmsViewVisible()) {
				// A nonzero check result submits without the user id and zero submits with it,
				// which also decides whether checkWay 1 switches to 6.
				if (param.result.bstatus.code != 0) {
					submitSpwd(false);
				}
				else {
					submitSpwd(true);
				}
			}
			else if (getView().isSixPwdViewVisible()) {
				if (param.result.bstatus.code == 450 || param.result.bstatus.code == 451) {
					request.shouldGetVCodeForLoginUser = true;
					showToast3(param.result.bstatus.des);
					request.getVCodeType = "7";
					requestVCode("7", true);
				}
				else if (param.result.bstatus.code == 0) {
					request.pkeyExt = 111;
					requestPKey();
				}
			}
		}
	}

}
