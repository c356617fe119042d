/*
 * Drives the password screen's server exchange in two stages. startPasswordRequest maps the entry
 * path in request.setPasswordFrom to a target password service and a flag from 10 to 14, then asks
 * for a key; onNetworkResult handles the replies. When the key reply passes its signature check,
 * its token and public key are stored on the shared request, the secret and the confirmed password
 * are encrypted together, and the flag picks which target service is sent. Target replies either
 * save the cookie and credentials and finish with a result Bundle, retry with a fresh key on code
 * 520, or log out and start fast login on codes such as 600. After a reset, a real-name query may
 * open a further page with request code 2.
 */
package com.lantalio.atom.uc.verify;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.EnsurePasswordActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.AddSpwdResult;
import com.lantalio.atom.uc.model.res.GetVcodeResult;
import com.lantalio.atom.uc.model.res.VerifyNameQueryResult;
import com.lantalio.atom.uc.utils.UCFastLoginHelper;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

/**
 * All state for one round lives in the inherited request object, which each branch reads and
 * writes; the token and publicKey written in the key branch are what the later encryption and
 * target call use.
 */
public final class EnsurePasswordPresenter extends UCSecurityPresenter<EnsurePasswordActivity, LoginVerifyRequest> {
    /**
     * Stores the flag that the key branch of onNetworkResult switches on, then sends the key
     * request; when the view is gone nothing is stored or sent, so a detached page starts no
     * network round.
     */
    private void setPkeyAndRun(int flag) {
        if (isViewAttached()) {
            request.pkeyExt = flag;
            sendPKeyRequest();
        }
    }

    /**
     * The page that the real-name answer opened (request code 2) has closed; the password was set
     * before it opened, so this page ends as it does without that check.
     */
    public final void handleActivityReturn() {
        finishWithoutData();
    }

    public final void startPasswordRequest() {

        // Each supported entry path pairs the key service with one target service and one flag,
        // and the two must agree, because the key reply chooses the target by flag alone:
        // setPasswordFrom 9 pairs UC_SPWD_UPDATE_SPWD with flag 12, and flag 12 in the key branch
        // sends UC_SPWD_UPDATE_SPWD. Values not listed, such as 3, 4, 8 or 10, fall to default and
        // send nothing.
        switch (request.setPasswordFrom) {

            case 0: // 注册

                addMergeServiceMap(new IServiceMap[]{UCServiceMap.UC_SPWD_GET_PKEY,
                        UCServiceMap.UC_SPWD_REGISTER});
                setPkeyAndRun(10);
                break;

            // Paths 1, 2, 7 and 11 share the add-password service; path 11 also gets an extra
            // QAVLog event after success.
            case 1:
            case 2:
            case 7:
            case 11: // 短信登录第一次设密

                addMergeServiceMap(new IServiceMap[]{UCServiceMap.UC_SPWD_GET_PKEY,
                        UCServiceMap.UC_SPWD_ADD_SPWD});
                setPkeyAndRun(11);
                break;

            case 5:
            case 6: //找回密码

                addMergeServiceMap(new IServiceMap[]{UCServiceMap.UC_SPWD_GET_PKEY,
                        UCServiceMap.UC_SPWD_FIND_PWD});
                setPkeyAndRun(13);
                break;

            case 9: // 重置密码

                addMergeServiceMap(new IServiceMap[]{UCServiceMap.UC_SPWD_GET_PKEY,
                        UCServiceMap.UC_SPWD_UPDATE_SPWD});
                setPkeyAndRun(12);
                break;

            // Registration without phone binding uses flag 14, whose key branch also sets
            // getVCodeType before sending.
            case 12: // 注册,没有手机号绑定的情况

                addMergeServiceMap(new IServiceMap[]{UCServiceMap.UC_SPWD_GET_PKEY,
                        UCServiceMap.UC_SPWD_REGISTER_NOMOBILEBIND});
                setPkeyAndRun(14);
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches by param.key, compared by identity with the UCServiceMap constants, one branch
     * per service reply; results that arrive after the view has detached are dropped here before
     * any tip, toast or finish.
     */
    public final void onNetworkResult(final NetworkParam param) {
        if (!isViewAttached()) {
            return;
        }

        /* 注册设密  */
        if (param.key == UCServiceMap.UC_SPWD_REGISTER) {
            UserResult userResult = (UserResult) param.result;

            // Any Throwable from the broadcast is swallowed so handling of the reply goes on; the
            // same guard is used in each branch except the key branch.
            try {
                UcUtils.sendStatusBroadcast(param.key, userResult.bstatus);

            } catch (Throwable e) {
                // no handle
            }

            // Code 0 counts as success only if user data is also present; a success reply without
            // a user is shown as an error tip with the reply's description, although success was
            // already logged.
            if (userResult.bstatus.code == 0) {
                // 登录类埋点
                logRegisterSuccess();
                if (userResult.data != null && userResult.data.getUser() != null) {
                    UserInfo userInfo = userResult.data.getUser();
                    UCUtils.getInstance().saveCookie(userResult);

                    // The secret in request.vcode is stored under the returned user id; a false
                    // return is only logged and the page still finishes.
                    if (!CryptoUtils.getInstance().saveCredentials(userInfo.userid, request.vcode)) {
                        QLog.e("login", "save vcode failure.", new Object[0]);
                    }

                    showToast("");
                    // The register result carries only jsonData, taken from the user's paramData,
                    // with no simple_pwd_success entry, unlike the find-password and add-password
                    // results.
                    Bundle result = new Bundle();
                    result.putString("jsonData",
                            userInfo.paramData);
                    setResultAndFinish(result);// 返回事件结果
                } else {
                    showErrorTip(R.string.atom_uc_notice, userResult.bstatus.des);
                }
            } else if (userResult.bstatus.code == 600
                    || userResult.bstatus.code == 415
                    || userResult.bstatus.code == 501) {

                // 清杀cookie
                UCHelper.logout();

                // 弹出懒人登录框
                showToast(getStringById(R.string.atom_uc_login_lose_efficacy));
                // Codes 600, 415 and 501 clear the login through UCHelper.logout and start the
                // fast login flow; the page itself is not finished here.
                new UCFastLoginHelper.Builder(getContext(),
                        1, true).build()
                        .sendFastLogin();

                // 登录类埋点
                logRegisterFailure(userResult.bstatus.code + "" + userResult.bstatus.des);
            } else if (userResult.bstatus.code == 520) {
                // Code 520 starts a new key round with the same service pair and flag 10, so a
                // fresh token and public key are fetched and the password is encrypted again
                // before a second register call; this attempt is still logged as a failure.
                addMergeServiceMap(new IServiceMap[]{UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_REGISTER});
                setPkeyAndRun(10);
                // 登录类埋点
                logRegisterFailure(userResult.bstatus.code + "" + userResult.bstatus.des);
            } else {
                showErrorTip(R.string.atom_uc_notice, userResult.bstatus.des);

                // 登录类埋点
                logRegisterFailure(userResult.bstatus.code + "" + userResult.bstatus.des);
            }
        }

        /* 处理重置密码  */
        else if (param.key == UCServiceMap.UC_SPWD_FIND_PWD) {

            // A null find-password reply shows a network error and logs a failure whose reason is
            // that same network-error text.
            UserResult userResult = (UserResult) param.result;
            if (userResult == null) {
                showErrorTip(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);

                // 登录类埋点
                logRegisterFailure(QApplication.getContext().getString(R.string.atom_uc_net_network_error));
                return;
            }

            try {
                UcUtils.sendStatusBroadcast(param.key, param.result.bstatus);
            } catch (Throwable e) {
                // no handle
            }

            // Every non-zero code logs a failure, including 520, which reruns the key round with
            // flag 13 instead of showing a tip.
            if (userResult.bstatus.code != 0) {
                if (userResult.bstatus.code == 520) {
                    // 重新获取PKEY
                    addMergeServiceMap(new IServiceMap[]{
                            UCServiceMap.UC_SPWD_GET_PKEY,
                            UCServiceMap.UC_SPWD_FIND_PWD});
                    setPkeyAndRun(13);
                } else {
                    showErrorTip(R.string.atom_uc_notice, userResult.bstatus.des);
                }

                // 登录类埋点
                logRegisterFailure(userResult.bstatus.code + "" + userResult.bstatus.des);
                return;
            }

            // 登录类埋点
            logRegisterSuccess();

            showToast("重置密码成功");
            // 保存cookie信息
            UCUtils.getInstance().saveCookie(userResult);

            // 保存用户敏感数据
            CryptoUtils.getInstance().saveCredentials(userResult.data.getUser().userid, request.vcode);


            // simple_pwd_success is 1 for this path; the add-password branch puts 3 instead.
            Bundle result = new Bundle();
            result.putInt("simple_pwd_success", 1);
            result.putString("jsonData", userResult.data.getUser().paramData);
            // 返回事件结果
            setResultAndFinish(result);
        }

        /********************************************UC_SPWD_GET_PKEY ************************************/
        else if (param.key == UCServiceMap.UC_SPWD_GET_PKEY) {

            // The key reply gates every target call: a null reply, a non-zero code or a failed
            // signature check each stop here, so no password is encrypted or sent.
            GetVcodeResult pkeyResult = (GetVcodeResult) param.result;

            if (pkeyResult == null) {
                showErrorTip(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }
            if (pkeyResult.bstatus.code != 0) {
                showErrorTip(R.string.atom_uc_notice, pkeyResult.bstatus.des);
                return;
            }

            // The signature is checked over the token with the returned public key; on failure the
            // page shows a danger dialog and passes the rejected reply with the activity's local
            // class name to sendUnsafePKeyRequest.
            if (!CryptoUtils.verifySignature(pkeyResult.data.sign, pkeyResult.data.token,
                    pkeyResult.data.publicKey)) { // 验签失败的处理
                showSecureDangerDialog();
                sendUnsafePKeyRequest(getContext().getLocalClassName(), pkeyResult);
                return;
            }

            // Token and key are kept on request, the same object that CellDispatcher.request is
            // given for the target call below.
            request.token = pkeyResult.data.token;
            request.publicKey = pkeyResult.data.publicKey;

            // param.ext is unboxed to an int; cases 10 to 14 are the same values
            // startPasswordRequest and the 520 retries pass to setPkeyAndRun, and any other value
            // sends nothing.
            final int flag = (int) param.ext;
            switch (flag) {
                case 10:// 注册
                    if (isViewAttached()) {

                        // The plain text is the secret followed directly by the confirmed
                        // password, so vcode "abc" and confmPwd "123" give "abc123"; the result
                        // supplies both encryPwd and a random value that travel on the request.
                        CryptoUtils.EncryptResult encryResult = CryptoUtils.encryptVCodeInput(
                                request.publicKey, request.vcode + request.confmPwd);

                        // A null encryption result shows a toast and returns, as in every case
                        // below, leaving the round without a target call.
                        if (encryResult == null) {
                            showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                            return;
                        }

                        request.encryRandom = encryResult.getRandom();
                        request.encryPwd = encryResult.getVcode();

                        CellDispatcher.request(this, this.getContext().getTaskCallback(), request,
                                UCServiceMap.UC_SPWD_REGISTER);
                    }
                    break;

                case 11: // 设置密码

                    if (isViewAttached()) {
                        // When no secret was supplied, the stored user id is decoded and used in
                        // its place, and it stays in request.vcode, so the add-password success
                        // branch saves that same value as the credential.
                        if (TextUtils.isEmpty(request.vcode)) {
                            request.vcode = CryptoUtils.getInstance().decodeText(
                                    UCUtils.getInstance().getUserid());
                        }

                        final String strmerge = request.vcode + request.confmPwd;

                        CryptoUtils.EncryptResult encryResult = CryptoUtils.encryptVCodeInput(
                                request.publicKey, strmerge);

                        if (encryResult == null) {
                            showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                            return;
                        }

                        // Prefix number, phone and uuid are refreshed from UCUtils before sending;
                        // the 450 branch of the add-password reply then reuses this phone and
                        // prefix.
                        request.prenum = UCUtils.getInstance().getPreNum();
                        request.phone = UCUtils.getInstance().getPhone();
                        request.encryPwd = encryResult.getVcode();
                        request.encryRandom = encryResult.getRandom();
                        request.uuid = UCUtils.getInstance().getUuid();

                        CellDispatcher.request(this, this.getContext().getTaskCallback(), request,
                                UCServiceMap.UC_SPWD_ADD_SPWD);
                    }

                    break;

                case 12: // 重置密码
                    if (isViewAttached()) {
                        // Reset always uses the decoded stored user id as the first half and
                        // leaves request.vcode unchanged, unlike cases 11, 13 and 14, which use it
                        // only when vcode is empty.
                        final String userid = CryptoUtils.getInstance().decodeText(UCUtils
                                .getInstance().getUserid());

                        final String strmerge = userid + request.confmPwd;
                        CryptoUtils.EncryptResult encryResult = CryptoUtils.encryptVCodeInput(
                                request.publicKey, strmerge);

                        if (encryResult == null) {
                            showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                            return;
                        }

                        request.prenum = UCUtils.getInstance().getPreNum();
                        request.phone = UCUtils.getInstance().getPhone();
                        request.uuid = UCUtils.getInstance().getUuid();
                        request.encryPwd = encryResult.getVcode();
                        request.encryRandom = encryResult.getRandom();

                        CellDispatcher.request(this, this.getContext().getTaskCallback(), request,
                                UCServiceMap.UC_SPWD_UPDATE_SPWD);
                    }

                    break;
                case 13:        // 找回密码
                    if (isViewAttached()) {
                        if (TextUtils.isEmpty(request.vcode)) {
                            request.vcode = CryptoUtils.getInstance().decodeText(
                                    UCUtils.getInstance().getUserid());
                        }
                        final String strmerge = request.vcode + request.confmPwd;
                        CryptoUtils.EncryptResult encryResult = CryptoUtils.encryptVCodeInput(
                                request.publicKey, strmerge);

                        if (encryResult == null) {
                            showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                            return;
                        }

                        // Find-password sends only the encrypted values and does not refresh
                        // phone, prefix or uuid.
                        request.encryPwd = encryResult.getVcode();
                        request.encryRandom = encryResult.getRandom();

                        CellDispatcher.request(this, this.getContext().getTaskCallback(), request,
                                UCServiceMap.UC_SPWD_FIND_PWD);
                    }
                    break;

                case 14:   //注册,没有手机号绑定的情况
                    if (isViewAttached()) {
                        if (TextUtils.isEmpty(request.vcode)) {
                            request.vcode = CryptoUtils.getInstance().decodeText(
                                    UCUtils.getInstance().getUserid());
                        }

                        String strmerge = request.vcode + request.confmPwd;

                        CryptoUtils.EncryptResult encryResult = CryptoUtils.encryptVCodeInput(
                                request.publicKey, strmerge);

                        if (encryResult == null) {
                            showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                            return;
                        }
                        request.encryRandom = encryResult.getRandom();
                        request.encryPwd = encryResult.getVcode();
                        // getVCodeType is set to the literal "11" only on this path; the other
                        // cases leave it as it was.
                        request.getVCodeType = "11";
                        CellDispatcher.request(this, this.getContext().getTaskCallback(), request,
                                UCServiceMap.UC_SPWD_REGISTER_NOMOBILEBIND);
                    }
                    break;
                default:

                    break;
            }
        }
        /********************************************UC_SPWD_UPDATE_SPWD ************************************/
        else if (param.key == UCServiceMap.UC_SPWD_UPDATE_SPWD) {

            if (param.result == null) {
                showErrorTip(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }

            try {
                UcUtils.sendStatusBroadcast(param.key, param.result.bstatus);
            } catch (Throwable e) {
                // no handle
            }

            // After the null check, 520 reruns the key round with flag 12, 600 logs out and starts
            // fast login, 450 marks the secret as no longer valid and asks for a new code to the
            // stored phone and prefix, and other non-zero codes show the description; none of
            // these finishes the page.
            if (param.result.bstatus.code == 520) {
                // 重新获取PKEY
                addMergeServiceMap(new IServiceMap[]{
                        UCServiceMap.UC_SPWD_GET_PKEY,
                        UCServiceMap.UC_SPWD_UPDATE_SPWD});
                setPkeyAndRun(12);
                return;
            } else if (param.result.bstatus.code == 600) {
                // 清杀cookie
                UCHelper.logout();

                // 弹出懒人登录框
                showToast(getStringById(R.string.atom_uc_login_lose_efficacy));
                new UCFastLoginHelper.Builder(getContext(),
                        1, true).build()
                        .sendFastLogin();
                return;
            } else if (param.result.bstatus.code == 450) {
                request.isVCodeEfficient = false;
                updatePhoneAndRequestVCode(UCUtils.getInstance().getPhone(), UCUtils.getInstance().getPreNum());

                return;
            } else if (param.result.bstatus.code != 0) {
                showErrorTip(R.string.atom_uc_notice, param.result.bstatus.des);
                return;
            }

            showToast("");
            // After success the page either queries real-name info, whose reply may open another
            // page, or finishes without data at once.
            if (request.isVerifyNameAfterResetSpwd) {
                if (isViewAttached()) {
                    //请求实名信息
                    CellDispatcher.request(this, this.getContext().getTaskCallback(), request,
                            UCServiceMap.VERIFY_NAME_QUERY);
                }
            } else {
                finishWithoutData();
            }
        }
        /******************************************** UC_SPWD_ADD_SPWD ************************************/
        else if (param.key == UCServiceMap.UC_SPWD_ADD_SPWD) {
            // The add-password reply goes through the same checks as the reset reply, except that
            // code 450 reuses request.phone and request.prenum, which case 11 of the key branch
            // filled from UCUtils.
            if (param.result == null) {
                showErrorTip(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }

            try {
                UcUtils.sendStatusBroadcast(param.key, param.result.bstatus);

            } catch (Throwable e) {
                // no handle
            }

            if (param.result.bstatus.code == 520) {
                // 重新获取PKEY
                addMergeServiceMap(new IServiceMap[]{
                        UCServiceMap.UC_SPWD_GET_PKEY,
                        UCServiceMap.UC_SPWD_ADD_SPWD});
                setPkeyAndRun(11);
                return;
            } else if (param.result.bstatus.code == 600) {
                // 清杀cookie
                UCHelper.logout();

                // 弹出懒人登录框
                showToast(getStringById(R.string.atom_uc_login_lose_efficacy));
                new UCFastLoginHelper.Builder(getContext(),
                        1, true).build()
                        .sendFastLogin();
                return;
            } else if (param.result.bstatus.code == 450) {
                request.isVCodeEfficient = false;
                updatePhoneAndRequestVCode(request.phone, request.prenum);

                return;
            } else if (param.result.bstatus.code != 0) {
                showErrorTip(R.string.atom_uc_notice, param.result.bstatus.des);
                return;
            }

            // The reply is cast to AddSpwdResult only once the code is 0, and its uuid is copied
            // into the user record parsed from the JSON cached in GlobalEnv before that record is
            // saved as the cookie.
            AddSpwdResult res = (AddSpwdResult) param.result;
            UserResult user = null;
            String userRes = GlobalEnv.getInstance().getUserResultJson();
            if (!TextUtils.isEmpty(userRes)) {
                user = JSON.parseObject(userRes, UserResult.class);
            } else {// 异常情况，弹框提升
                showAlertMessage("", "");
            }

            if (user != null) {
                user.data.getUser().uuid = res.data.uuid;
            } else {// 异常情况，弹框提升
                showAlertMessage("", "");
            }

            // 短信登录设密成功埋点
            if (request.setPasswordFrom == 11) {
                // Only entry path 11 logs this extra event.
                new QAVLog(getContext()).log("EnsurePasswordActivity", "setsixpwd_success_from_login_by_vcode");
            }

            // 保存cookie
            UCUtils.getInstance().saveCookie(user);

            // Credentials are saved under the user id read back from UCUtils after saveCookie, not
            // one taken from the reply.
            String userId = UCUtils.getInstance().getUserid();
            CryptoUtils.getInstance().saveCredentials(userId, request.vcode);

            showToast("手机密码已设置，登录成功");
            // 设置密码成功，且登录成功的回调
            requestBundle.putInt("simple_pwd_success", 3);
            setResultAndFinish(requestBundle);
            return;
        }
        /********************************************处理实名认证时操作  ************************************/
        else if (param.key == UCServiceMap.VERIFY_NAME_QUERY) {    //处理实名认证时操作
            // The real-name reply finishes the page without data on any non-zero code; on code 0
            // it opens targetSchema for result with request code 2, and handleActivityReturn then
            // finishes the page when that page closes.
            VerifyNameQueryResult resultData = (VerifyNameQueryResult) param.result;
            if (resultData == null) {
                showErrorTip(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }

            try {
                UcUtils.sendStatusBroadcast(param.key, param.result.bstatus);
            } catch (Throwable e) {
                // no handle
            }

            if (resultData.bstatus.code != 0) {
                finishWithoutData();
                return;
            }

            // 跳转下一个页面
            SchemeDispatcher.sendSchemeForResult(getContext(), resultData.data.targetSchema, 2);
            return;

        }
        /********************************************实名信息查询 ************************************/
        else if (param.key == UCServiceMap.VERIFY_NAME_QUERY) { //实名信息查询
            VerifyNameQueryResult resultData = (VerifyNameQueryResult) param.result;
            if (resultData == null) {
                showErrorTip(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }

            try {
                UcUtils.sendStatusBroadcast(param.key, param.result.bstatus);
            } catch (Throwable e) {
                // no handle
            }

            if (resultData.bstatus.code != 0) {
                finishWithoutData();
                return;
            }

            // 跳转下一个页面
            SchemeDispatcher.sendSchemeForResult(getContext(), resultData.data.targetSchema, 2);

            return;
        }
        /********************************************UC_SPWD_REGISTER_NOMOBILEBIND ************************************/
        else if (param.key == UCServiceMap.UC_SPWD_REGISTER_NOMOBILEBIND) { // 注册，没有绑定手机号

            // The no-binding register reply mirrors the register branch, but success is logged at
            // the end of the code 0 block, also when the user is missing, and the 520 retry uses
            // flag 14.
            final UserResult userResult = (UserResult) param.result;

            try {
                UcUtils.sendStatusBroadcast(param.key, userResult.bstatus);
            } catch (Throwable e) {
                // no handle
            }

            if (userResult.bstatus.code == 0) {
                if (userResult.data != null && userResult.data.getUser() != null) {
                    UserInfo userInfo = userResult.data.getUser();
                    UCUtils.getInstance().saveCookie(userResult);

                    if (!CryptoUtils.getInstance().saveCredentials(userInfo.userid, request.vcode)) {
                        QLog.e("login", "save vcode failure.", new Object[0]);
                    }

                    showToast("");
                    Bundle result = new Bundle();
                    result.putString("jsonData",
                            userInfo.paramData);
                    setResultAndFinish(result);// 返回事件结果
                } else {
                    showErrorTip(R.string.atom_uc_notice, userResult.bstatus.des);
                }

                // 设置注册类记录
                logRegisterSuccess();
            } else if (userResult.bstatus.code == 600
                    || userResult.bstatus.code == 415
                    || userResult.bstatus.code == 501) {

                // 清杀cookie
                UCHelper.logout();

                // 弹出懒人登录框
                showToast(getStringById(R.string.atom_uc_login_lose_efficacy));
                new UCFastLoginHelper.Builder(getContext(),
                        1, true).build()
                        .sendFastLogin();

                // 登录类埋点
                logRegisterFailure(userResult.bstatus.code + "" + userResult.bstatus.des);
            } else if (userResult.bstatus.code == 520) {
                addMergeServiceMap(new IServiceMap[]{
                        UCServiceMap.UC_SPWD_GET_PKEY,
                        UCServiceMap.UC_SPWD_REGISTER_NOMOBILEBIND});
                setPkeyAndRun(14);

                // 设置注册类记录
                logRegisterFailure(userResult.bstatus.code + "" + userResult.bstatus.des);
            } else {

                showErrorTip(R.string.atom_uc_notice, userResult.bstatus.des);

                // 设置注册类记录
                logRegisterFailure(userResult.bstatus.code + "" + userResult.bstatus.des);
            }
        }
    }

    /**
     * Both log helpers build one card-entrance event from the request's plugin, source, origin and
     * register title, with a success or failure label, and do nothing when request is null.
     */
    private void logRegisterSuccess() {
        if (request == null) return;
        new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(request.plugin,
                LoginCardUtils.getRegisterTitle(request), null, getStringById(R.string.atom_uc_log_register_success), null, request.source, request.origin));
    }

    /**
     * The reason is used as given; the callers join code and description with no separator, so
     * code 520 with description "x" gives "520x".
     */
    private void logRegisterFailure(String reason) {
        if (request == null) return;
        new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(request.plugin,
                LoginCardUtils.getRegisterTitle(request), null, getStringById(R.string.atom_uc_log_register_failed), reason, request.source, request.origin));
    }
}
