/*
 * Runs password verification for the login and pay flows inside a presenter fragment. On first
 * creation it reads a LoginVerifyRequest from the args bundle. Its isDerectInput, pwdType and
 * checkpwdType fields then choose what starts: fingerprint verification, a password input screen,
 * the old-password activity, fast login, or a presenter step. Child screens report back to
 * onActivityResult by request code (1 for password input, 8 for fingerprint, 20, and the rest),
 * which hands the password to PasswordVerifyPresenter through retryWithPkeyExt, moves to another
 * screen, or passes the result on through finishWithResult. mRequest is shared mutable state, and
 * fields such as vcode, origPwd, useFingerPrint, showLinks and phone are written just before the
 * next screen or presenter call.
 */
package com.lantalio.atom.uc.node;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.act.UCLoginInputOldPwdActivity;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.common.utils.AppUtils2;
import com.lantalio.atom.uc.fingerprint.support.FingerprintHelper;
import com.lantalio.atom.uc.fingerprint.ui.FingerprintVerifyFragment;
import com.lantalio.atom.uc.frg.SimplePwdInputFragment;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.pay.frg.NoLoadingPwdInputFragment;
import com.lantalio.atom.uc.pay.frg.PayPwdInputFragment;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atom.uc.utils.permission.Permission;
import com.lantalio.atom.uc.utils.permission.PermissionUtils2;
import com.lantalio.atom.uc.verify.PasswordVerifyPresenter;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;
import com.lantalio.tools.permission.QPermissions;

import java.util.List;

/**
 * 密码输入界面(简单密码、spwd login)
 */
public class PasswordInputNode extends UCBasePresenterFragment {

    /**
     * Every cast of mPresenter to PasswordVerifyPresenter in this class expects the presenter
     * created here.
     */
    @Override
    protected final VcodePresenter createPresenter() {
        return new PasswordVerifyPresenter();
    }

    /**
     * readRequestArgument never returns null and always returns a LoginVerifyRequest, so mRequest
     * is cast to that type everywhere below.
     */
    @Override
    protected final BaseRequest createRequest() {
        return readRequestArgument();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Routing runs only when savedInstanceState is null, so a recreated fragment does not
        // launch a child screen a second time.
        if (savedInstanceState == null) {
            QLog.d("vcode---", "handleLogin:" + ((LoginVerifyRequest) mRequest).checkpwdType);
            boolean handled = false;
            // Direct input skips any lookup and counts as handled even when pwdType matches
            // neither known value; in that case nothing is started and the activity stays open.
            if (((LoginVerifyRequest) mRequest).isDerectInput) {
                if ("simple_pwd_type".equals(((LoginVerifyRequest) mRequest).pwdType)) {
                    startFingerprintOrPasswordInput();
                } else if ("old_pwd_type".equals(((LoginVerifyRequest) mRequest).pwdType)) {
                    dismissProgressDialog("MERGED_DIALOG_TAG");
                    // The merged progress dialog is closed first so it does not sit over the
                    // old-password activity; its result (code 2) reaches the final else branch of
                    // onActivityResult.
                    openActivityForResult(UCLoginInputOldPwdActivity.class, args, 2);
                }
                handled = true;
            } else if (((LoginVerifyRequest) mRequest).checkpwdType == 1) {
                ((LoginVerifyRequest) mRequest).phone = DataUtils.getPreferences("key_uc_inter_phone_num", "");
                ((LoginVerifyRequest) mRequest).country = DataUtils.getPreferences("key_uc_inter_phone_pre_num",
                        CountryPreNum.getDefault());
                ((LoginVerifyRequest) mRequest).prenum = ((LoginVerifyRequest) mRequest).country.prenum;
                // Before this check, checkpwdType 1 loads the phone and country saved in
                // preferences and copies the country's prenum onto the request. A saved phone lets
                // the presenter check simple-password info. Without one, fast login starts with
                // fetchSavedPhone false, which also clears phone.
                if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).phone)) {
                    ((PasswordVerifyPresenter) mPresenter).checkSpwdInfo();
                } else {
                    startFastLogin(false);
                }
                handled = true;
            } else if (((LoginVerifyRequest) mRequest).checkpwdType == 2) {
                // checkpwdType 2 needs a logged-in user; phone, prenum and the decoded vcode all
                // come from the current login state.
                if (UCUtils.getInstance().userValidate()) {
                    ((LoginVerifyRequest) mRequest).phone = UCUtils.getInstance().getPhone();
                    ((LoginVerifyRequest) mRequest).prenum = UCUtils.getInstance().getPreNum();
                    // The getInstance result is discarded; decodeText is called statically on the
                    // stored user id.
                    CryptoUtils.getInstance();
                    ((LoginVerifyRequest) mRequest).vcode = CryptoUtils.decodeText(UCUtils.getInstance().getUserid());

                    // 本地没有vcode时需要重新输入密码
                    if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).vcode)) {
                        ((LoginVerifyRequest) mRequest).vcode = "";
                        // Password entry runs when no vcode can be decoded. Otherwise
                        // prepareVerify receives the stored user id itself, not the decoded vcode.
                        startFingerprintOrPasswordInput();
                    } else {
                        ((PasswordVerifyPresenter) mPresenter).prepareVerify(UCUtils.getInstance().getUserid());
                    }
                } else {
                    // Non-release builds show a toast before finishing; release builds finish
                    // without any message.
                    if (!GlobalEnv.getInstance().isRelease()) {
                        showToast("未登录态校验密码，不予处理");
                    }
                    getActivity().finish();
                }
                handled = true;
            }
            // A request that is neither direct input nor checkpwdType 1 or 2 closes the activity
            // at once.
            if (!handled) {
                getActivity().finish();
            }
        }
    }

    /**
     * The request under uc_key_request is used as is when it is already a LoginVerifyRequest.
     * Another BaseRequest subtype has its fields copied into a fresh instance by ObjectCopier, and
     * a missing request yields a new empty one. If copying throws IllegalAccessException, the
     * error is logged and the new instance is still returned.
     */
    private LoginVerifyRequest readRequestArgument() {
        BaseRequest request = (BaseRequest) args.getSerializable(
                "uc_key_request");

        LoginVerifyRequest loginRequest = new LoginVerifyRequest();
        if (request != null) {
            if (request instanceof LoginVerifyRequest) {
                loginRequest = (LoginVerifyRequest) request;
            } else {
                try {
                    ObjectCopier.copyFields(request, loginRequest);
                } catch (IllegalAccessException e) {
                    QLog.e(e);
                }
            }
        }

        return loginRequest;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 comes from the password input screens. The vcode is refreshed from the stored
        // user id first, and only a non-empty decode replaces the current value.
        if (requestCode == 1) {
            if (!TextUtils.isEmpty(UCUtils.getInstance().getUserid())) {
                CryptoUtils.getInstance();
                String vcode = CryptoUtils.decodeText(
                        UCUtils.getInstance().getUserid());
                if (!TextUtils.isEmpty(vcode)) {
                    ((LoginVerifyRequest) mRequest).vcode = vcode;
                }
            }
            if (data != null && resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // getInt returns 0 when uc_key_result_type is absent, so such a result falls
                    // through to the checkpwdType branches below. Type 1 hides links and opens
                    // fast login, and type 2 shows the login-problems menu.
                    int result_type = extras.getInt("uc_key_result_type");

                    if (result_type == 1) {
                        ((LoginVerifyRequest) mRequest).showLinks = false;
                        startFastLogin(false);
                    } else if (result_type == 2) {
                        // The menu items come from the atom_uc_login_problems_arrays resource, and
                        // the chosen index arrives as which.
                        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                .setItems(R.array.atom_uc_login_problems_arrays,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Only the first two items act; any other index just
                                                // dismisses the menu.
                                                switch (which) {
                                                    case 0:
                                                        FindPwdHelper.getInstance();
                                                        // The find-password scheme is started with request
                                                        // code 4; its result falls into the final else
                                                        // branch and is passed on.
                                                        SchemeDispatcher.sendSchemeForResult(PasswordInputNode.this,
                                                                "qunaraphone://uc/findpwd", 4);

                                                        // The click is logged with plugin, title, source and
                                                        // origin read from the request, so it is skipped
                                                        // when mRequest is null.
                                                        if (mRequest != null) {
                                                            new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin, LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest), getString(R.string.atom_uc_log_find_pwd), null, null, ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
                                                        }

                                                        break;
                                                    // loginType is set to 2 before fast login opens for
                                                    // result with code 5, which also ends in the final
                                                    // else branch.
                                                    case 1:
                                                        ((LoginVerifyRequest) mRequest).loginType = 2;
                                                        openActivityForResult(UCFastLoginActivity.class, args,
                                                                5);

                                                        if (mRequest != null) {
                                                            new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin, LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest), getString(R.string.atom_uc_log_login_by_phone_code), null, null, ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
                                                        }

                                                        break;
                                                }
                                            }
                                        }).create();
                        // Cancelling the menu, by back or by the outside touch enabled below, goes
                        // back to password entry instead of finishing.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                startPasswordInput();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    } else if (((LoginVerifyRequest) mRequest).checkpwdType == 1) {
                        ((LoginVerifyRequest) mRequest).origPwd = extras.getString("uc_key_relult_spwd");
                        // Without a returned password the verification cannot continue, so the
                        // activity finishes.
                        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).origPwd)) {
                            if (!GlobalEnv.getInstance().isRelease()) {
                                showToast("出错了，出错了，密码没传回来");
                            }
                            getActivity().finish();
                            return;
                        }
                        // The pkey and mobile spwd-login services are registered as a merged pair
                        // before the presenter retries with code 110.
                        addMergeServiceMap(
                                UCServiceMap.UC_SPWD_GET_PKEY,
                                UCServiceMap.UC_SPWD_LOGIN_BY_MOBILE);

                        ((PasswordVerifyPresenter) mPresenter).retryWithPkeyExt(110);
                    } else if (((LoginVerifyRequest) mRequest).checkpwdType == 2) {
                        BaseRequest request = (BaseRequest) args
                                .getSerializable("uc_key_request");
                        // useFingerPrint is copied onto mRequest only when args holds a
                        // LoginVerifyRequest, and the flag then picks fingerprint verification
                        // over submitting the typed password.
                        if (request != null && request instanceof LoginVerifyRequest) {
                            ((LoginVerifyRequest) mRequest).useFingerPrint = ((LoginVerifyRequest) request).useFingerPrint;
                        }
                        if (((LoginVerifyRequest) mRequest).useFingerPrint) {
                            startFingerprintVerify();
                        } else {
                            ((LoginVerifyRequest) mRequest).origPwd = extras.getString("uc_key_relult_spwd");
                            if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).origPwd)) {
                                if (!GlobalEnv.getInstance().isRelease()) {
                                    showToast("出错了，出错了，密码没传回来");
                                }
                                getActivity().finish();
                                return;
                            }

                            // The two calls differ only in the code passed: 113 when
                            // enableFingerPrint is set, 111 otherwise.
                            if (((LoginVerifyRequest) mRequest).enableFingerPrint) {
                                ((PasswordVerifyPresenter) mPresenter)
                                        .retryWithPkeyExt(113);
                            } else {
                                ((PasswordVerifyPresenter) mPresenter)
                                        .retryWithPkeyExt(111);
                            }
                        }
                    } else {
                        // Any other checkpwdType passes the child's result and extras straight on.
                        finishWithResult(resultCode, data.getExtras());
                    }
                } else {
                    finishWithResult(resultCode, data.getExtras());
                }
            } else {
                // A cancelled or failed password screen passes its result code on, with a null
                // bundle when no Intent came back.
                if (data != null) {
                    finishWithResult(resultCode, data.getExtras());
                } else {
                    finishWithResult(resultCode, (Bundle) null);
                }
            }
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // 登录成功
            if (data != null && data.getExtras() != null &&
                    "true".equals(data.getExtras().getString("mobileLoginSuccess"))) {
                // Only the string "true" under mobileLoginSuccess counts as success. Otherwise the
                // vcode is reloaded from storage and fingerprint or password entry starts again.
                finishWithResult(resultCode, data.getExtras());
            } else {
                CryptoUtils.getInstance();
                ((LoginVerifyRequest) mRequest).vcode = CryptoUtils.decodeText(UCUtils.getInstance().getUserid());
                startFingerprintOrPasswordInput();
            }
        } else if (requestCode == 8) {
            // A non-OK result or missing Intent from the fingerprint screen is ignored; nothing is
            // started or finished.
            if (data != null && resultCode == Activity.RESULT_OK) {
                // handle fingerprint verification start
                int status = data.getIntExtra("result_code", -1);
                // getIntExtra yields -1 when result_code is absent, and like any unlisted status
                // that finishes the activity. Status 1 submits with code 112. Statuses 2 and 5
                // fall back to password entry and keep useFingerPrint. Status 3 clears
                // useFingerPrint before password entry.
                switch (status) {
                    case 1: {
                        ((PasswordVerifyPresenter) mPresenter)
                                .retryWithPkeyExt(112);
                        break;
                    }
                    case 2:
                    case 5: {
                        startPasswordInput();
                        break;
                    }
                    case 3: {
                        ((LoginVerifyRequest) mRequest).useFingerPrint = false;
                        startPasswordInput();
                        break;
                    }
                    default: {
                        getActivity().finish();
                        break;
                    }
                }
                // handle fingerprint verification end
            }
        } else {
            // Other codes, including 2, 4, 5 and 9 started from this class and a non-OK result for
            // 20, pass the child's result code and extras to finishWithResult.
            if (data != null) {
                finishWithResult(resultCode, data.getExtras());
            } else {
                finishWithResult(resultCode, (Bundle) null);
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // The base handler runs first, then the presenter interprets the response.
        super.onMsgSearchComplete(networkParam);
        ((PasswordVerifyPresenter) mPresenter).handleNetworkResult(networkParam);
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        // Only blocking requests show a network progress indicator, so only those close it here.
        if (networkParam.block) {
            dismissNetProgress(networkParam);
        }
        // Outside pay mode the user moves to fast login with fetchSavedPhone true, so the saved
        // phone is kept. With payHideFindPassword set, only tokenUseType 2 shows a toast and
        // finishes, and other token types leave the screen unchanged.
        if (!((LoginVerifyRequest) mRequest).payHideFindPassword) {
            startFastLogin(true);
        } else {
            if (((LoginVerifyRequest) mRequest).tokenUseType == 2) {
                showToast("网络异常");
                getActivity().finish();
            }
        }
    }

    @Override
    public void onNetCancel(NetworkParam netParam) {
        // A cancelled request is handled exactly like a network error in onNetError.
        if (netParam.block) {
            dismissNetProgress(netParam);
        }
        if (!((LoginVerifyRequest) mRequest).payHideFindPassword) {
            startFastLogin(true);
        } else {
            if (((LoginVerifyRequest) mRequest).tokenUseType == 2) {
                showToast("网络异常");
                getActivity().finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 2 matches the READ_PHONE_STATE request in requestPhoneStatePermission, and the
        // password is submitted whatever the grant result.
        if (requestCode == 2) {
            PermissionUtils2.findDeniedPermissions(permissions, grantResults);
            ((PasswordVerifyPresenter) mPresenter).submitEncryptedPassword();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The activity finishes when no user is logged in, or when the logged-in user id has no saved
     * credentials. When both checks pass, the method returns with no effect.
     */
    public final void checkLocalVcode() {
        if (!UCUtils.getInstance().userValidate()) {
            // release 出错直接自杀，开发阶段提示下
            if (!GlobalEnv.getInstance().isRelease()) {
                showToast("出错了，未登录态修改手机号");
            }
            getActivity().finish();
            return;
        }
        CryptoUtils.getInstance();
        if (!CryptoUtils.hasSavedCredentials(
                UCUtils.getInstance().getUserid())) {
            if (!GlobalEnv.getInstance().isRelease()) {
                showToast("出错了，已登录但本地没有vcode");
            }
            getActivity().finish();
        }
    }

    public final void startFingerprintOrPasswordInput() {
        // Fingerprint is used only if the request asks for it, it is not blocked app-wide, the
        // device supports it, and a fingerprint token exists for the current user id. Failing any
        // check clears useFingerPrint on mRequest.
        if (((LoginVerifyRequest) mRequest).useFingerPrint
                && !AppUtils2.isFingerprintBlocked()
                && FingerprintHelper.isFingerprintAvailable(
                getActivity())
                && FingerprintHelper
                .hasFingerprintToken(UCUtils
                        .getInstance().getUserid())) {
            startFingerprintVerify();
        } else {
            ((LoginVerifyRequest) mRequest).useFingerPrint = false;
            startPasswordInput();
        }
    }

    public final void startFastLogin(boolean fetchSavedPhone) {
        // The merged progress dialog is closed first. fetchSavedPhone is stored on mRequest, and
        // false also wipes phone. Fast login opens without a request code, so no result from it
        // reaches onActivityResult.
        dismissProgressDialog("MERGED_DIALOG_TAG");

        ((LoginVerifyRequest) mRequest).fetchSavedPhone = fetchSavedPhone;
        if (!fetchSavedPhone) {
            ((LoginVerifyRequest) mRequest).phone = "";
        }
        openActivity(UCFastLoginActivity.class, args);
    }

    ///////////////// util ///////////////////////////

    public final void requestPhoneStatePermission() {
        // Runtime permissions exist only from Marshmallow (API 23), so older versions submit at
        // once. Newer versions request READ_PHONE_STATE with code 2 only if it is missing, and
        // submission then continues in onRequestPermissionsResult.
        if (PermissionUtils2.isAboveMarshmallow()) {
            List<String> ungrantedPermissions = PermissionUtils2
                    .findUngrantedPermissions(getActivity(), Permission.READ_PHONE_STATE.getKey());
            if (!ArrayUtils.isEmpty(ungrantedPermissions)) {
                QPermissions.requestPermissions(this, true,
                        2,
                        PermissionUtils2.listToArray(ungrantedPermissions));
            } else {
                ((PasswordVerifyPresenter) mPresenter).submitEncryptedPassword();
            }
        } else {
            ((PasswordVerifyPresenter) mPresenter).submitEncryptedPassword();
        }
    }

    private void startFingerprintVerify() {
        // Code 8 routes the outcome to the fingerprint status switch in onActivityResult.
        startTransparentFragmentForResult(FingerprintVerifyFragment.class,
                args, 8);
    }

    final void startPasswordInput() {
        // checkpwdType 2 hides links and marks the phone as secured before any screen is chosen.
        if (((LoginVerifyRequest) mRequest).checkpwdType == 2) {
            ((LoginVerifyRequest) mRequest).showLinks = false;
            ((LoginVerifyRequest) mRequest).securitedPhone = true;
        }

        // For tokenUseType 2, a set cashierType is added to args and NoLoadingPwdInputFragment
        // opens with code 9, whose result reaches the final else branch. Without a cashierType,
        // PayPwdInputFragment opens with code 1. Other token types use SimplePwdInputFragment with
        // code 1.
        if (((LoginVerifyRequest) mRequest).tokenUseType == 2) {
            if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).cashierType)) {
                args.putString("cashierType", ((LoginVerifyRequest) mRequest).cashierType);
                startTransparentFragmentForResult(NoLoadingPwdInputFragment.class,
                        args, 9);
            } else {
                startTransparentFragmentForResult(PayPwdInputFragment.class,
                        args, 1);
            }

            // The pay screens slide in from the right with no exit animation for the current
            // screen.
            getActivity().overridePendingTransition(
                    R.anim.pub_fw_slide_in_right, 0);
        } else {
            startTransparentFragmentForResult(SimplePwdInputFragment.class,
                    args, 1);
        }
    }

    public final void showNoticeDialog(String msg) {
        // A detached fragment has no activity to build the dialog on, so it returns quietly.
        if (getActivity() == null)
            return;

        // The dialog is not cancelable, so the user must choose input again, which reopens
        // password entry, or find password when that button is added.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_notice)
                .setMessage(msg).setNegativeButton(R.string.atom_uc_input_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        startPasswordInput();
                    }
                }).setCancelable(false);

        // hideLoginQuestion 或 payHideFindPassword 为 true 时不显示 找回密码
        if (!((LoginVerifyRequest) mRequest).hideLoginQuestion && !((LoginVerifyRequest) mRequest).payHideFindPassword) {
            builder.setPositiveButton(R.string.atom_uc_find_password,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            FindPwdHelper.getInstance();
                            // Find password opens with request code 4 and the request's
                            // onlyForLoginUser flag. The click is then logged with source and
                            // origin.
                            FindPwdHelper.openFindPwdFromFragment(
                                    PasswordInputNode.this,
                                    4, ((LoginVerifyRequest) mRequest).onlyForLoginUser);

                            UCQAVLogUtil.logSixPwdPay("findPwd", "click",
                                    ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin);
                        }
                    });
        }
        builder.show();
    }

    public final void showErrorDialog(int titleRes, String errorMsg) {
        // The dialog cannot be cancelled, so confirming it is the only way out, and confirming
        // always finishes the activity.
        new AlertDialog.Builder(getActivity())
                .setTitle(titleRes)
                .setMessage(errorMsg)
                .setNegativeButton(com.lantalio.patch.R.string.pub_pat_sure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }).setCancelable(false).show();
    }
}
