/*
 * Sets the account password in two requests. setPassword asks GET_PK for a public key and token.
 * On that reply handleNetworkResult checks the key's signature, encrypts the verification code
 * followed by the password, and sends SET_COMPLEX_PWD. On its reply, a success shows a check toast
 * and finishes the page. isPwdValid checks the two entries locally and toasts why they fail.
 */
package com.lantalio.atom.uc.access.presenter;

import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCSetSimPwdActivity;
import com.lantalio.atom.uc.access.base.UCParentPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCGetPKResult;
import com.lantalio.atom.uc.access.model.response.UCSetComplexPwdResult;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

/**
 * The six-character password page: both entries must match, then the password goes encrypted with
 * a fresh public key, like the complex one. The page hands each result on itself
 * (handleNetworkResult).
 */
public class UCSetSimPwdPresenter extends UCParentPresenter<UCSetSimPwdActivity, UCParentRequest> {

    /**
     * Emptiness is checked first, so equals never sees null. For example, "abc123" and "abc124"
     * give the mismatch toast and false.
     */
    public boolean isPwdValid(String pwd, String confirmPwd) {
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
            showToast(activity.getString(R.string.atom_uc_ac_check_pwd_error_empty));
            return false;
        }
        if (!pwd.equals(confirmPwd)) {
            showToast(activity.getString(R.string.atom_uc_ac_check_pwd_error_diff));
            return false;
        }
        return true;
    }

    public void setPassword() {
        if (!isActivityAlive()) {
            return;
        }
        // Both service keys are registered before the first request; the second is only sent from
        // handleNetworkResult after the key arrives.
        addServiceMaps(UCCommonServiceMap.GET_PK, UCCommonServiceMap.SET_COMPLEX_PWD);
        UCCellDispatcher.request(this, activity.getTaskCallback(), request, UCCommonServiceMap.GET_PK);
    }

    @Override
    public void onNetworkTask(NetworkParam param) {
    }

    public void handleNetworkResult(NetworkParam param) {
        if (!isActivityAlive()) {
            return;
        }
        // Keys are compared by identity with the service map constants.
        if (param.key == UCCommonServiceMap.GET_PK) {
            UCGetPKResult pkResult = (UCGetPKResult) param.result;
            // A non-success code, missing data or a failed signature check all stop here with the
            // server's description as a toast.
            if (pkResult.bstatus.code != UCInterConstants.Code.SUCCESS_PK || pkResult.data == null
                    || !AccountHelper.verifySecureInfo(activity, pkResult.data.sign, pkResult.data.token, pkResult.data.publicKey)) {
                showToast(pkResult.bstatus.des);
                return;
            }
            // Stored on the shared request so SET_COMPLEX_PWD carries the same token and key.
            request.token = pkResult.data.token;
            request.publicKey = pkResult.data.publicKey;
            // The plaintext is vcode joined directly to pwd; for example, vcode "1234" and pwd
            // "abc123" encrypt "1234abc123".
            CryptoUtils.EncryptResult encryptResult = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode + request.pwd);
            // A null result means encryption failed, so nothing is sent.
            if (encryptResult == null) {
                showToast(activity.getString(R.string.atom_uc_encry_failed_tip));
                return;
            }
            request.encryRandom = encryptResult.getRandom();
            request.encryPwd = encryptResult.getVcode();
            request.uuid = UCUtils.getInstance().getUuid();
            UCCellDispatcher.request(this, activity.getTaskCallback(), request, UCCommonServiceMap.SET_COMPLEX_PWD);
        } else if (param.key == UCCommonServiceMap.SET_COMPLEX_PWD) {
            UCSetComplexPwdResult result = (UCSetComplexPwdResult) param.result;
            // Only SUCCESS closes the page, with no result data; any other code keeps it open and
            // shows the server's description.
            if (result.bstatus.code == UCInterConstants.Code.SUCCESS) {
                ToastUtils.showCheckToast(R.string.atom_uc_ac_set_complex_pwd_success);
                finishWithResult(null);
            } else {
                showToast(result.bstatus.des);
            }
        }
    }
}
