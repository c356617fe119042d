/*
 * Turns fingerprint login on or off depending on enableFingerPrint in the request read from the
 * arguments. Enabling checks device support, then starts PasswordInputNode as request 1 in
 * fingerprint mode. A good result makes FingerprintSwitchPresenter open fingerprint, and network
 * replies go to the presenter's handleFingerprintResult. Disabling goes straight to the presenter.
 * The outcome reaches the caller as code and msg extras under RESULT_OK, while results for other
 * requests are passed through unchanged.
 */
package com.lantalio.atom.uc.fingerprint.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.common.utils.AppUtils2;
import com.lantalio.atom.uc.fingerprint.support.FingerprintHelper;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.node.PasswordInputNode;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.verify.FingerprintSwitchPresenter;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.QLog;

/**
 * 用于处理切换指纹验证的页面
 */
public class FingerprintSwitchFragment extends UCBasePresenterFragment {

    @Override
    protected final BaseRequest createRequest() {
        return parseRequest();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only on first creation, so a recreated page neither restarts verification nor
        // closes fingerprint again.
        if (savedInstanceState == null) {
            if (((LoginVerifyRequest) mRequest).enableFingerPrint) {
                startFingerprintVerify();
            } else {
                ((FingerprintSwitchPresenter) mPresenter).closeFingerprint();
            }
        }
    }

    /**
     * Same conversion as the guide page: the stored LoginVerifyRequest itself, a field copy of
     * another BaseRequest, or an empty instance.
     */
    private LoginVerifyRequest parseRequest() {
        BaseRequest request = (BaseRequest) args.getSerializable("uc_key_request");
        LoginVerifyRequest loginVerifyRequest = new LoginVerifyRequest();
        if (null != request) {
            if (request instanceof LoginVerifyRequest) {
                return (LoginVerifyRequest) request;
            }
            try {
                ObjectCopier.copyFields(request, loginVerifyRequest);
            } catch (IllegalAccessException e) {
                QLog.e(e);
            }
        }
        return loginVerifyRequest;
    }

    @Override
    protected final VcodePresenter createPresenter() {
        return new FingerprintSwitchPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the password input page: OK asks the presenter to open fingerprint, and
        // anything else finishes with 1049 and cancel.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ((FingerprintSwitchPresenter) mPresenter).openFingerprint();
            } else {
                finishWithResult(1049, "cancel");
            }
        } else if (data != null) {
            finishWithResult(resultCode, data.getExtras());
        } else {
            finishWithResult(resultCode, (Bundle) null);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // super runs first, then the presenter interprets the network result.
        super.onMsgSearchComplete(param);

        ((FingerprintSwitchPresenter) mPresenter).handleFingerprintResult(param);
    }

    /**
     * Always finishes with RESULT_OK; the real outcome is the code extra, which
     * FingerprintGuideFragment reads with 1049 as its default.
     */
    public final void finishWithResult(int code, String message) {
        Bundle data = new Bundle();
        data.putInt("code", code);
        data.putString("msg", message);
        finishWithResult(Activity.RESULT_OK, data);
    }

    /**
     * Does nothing without an attached activity. The dialog ignores back; retry reruns the
     * availability check, and find-password is offered only when hideLoginQuestion is false.
     */
    public final void showErrorDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.atom_uc_notice)
                .setMessage(message)
                .setNegativeButton(R.string.atom_uc_input_again, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        startFingerprintVerify();
                    }
                })
                .setCancelable(false);
        if (!((LoginVerifyRequest) mRequest).hideLoginQuestion) {
            builder.setPositiveButton(R.string.atom_uc_find_password, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // After dismissing, the request takes the current phone and prefix number,
                    // then FindPwdHelper is called with this fragment, 2 and onlyForLoginUser.
                    dialog.dismiss();

                    ((LoginVerifyRequest) mRequest).phone = UCUtils.getInstance().getPhone();
                    ((LoginVerifyRequest) mRequest).prenum = UCUtils.getInstance().getPreNum();
                    
                    FindPwdHelper.getInstance().openFindPwdFromFragment(FingerprintSwitchFragment.this, 2,
                            ((LoginVerifyRequest) mRequest).onlyForLoginUser);
                }
            });
        }
        builder.show();
    }

    /* ========= private method ========= */

    private void startFingerprintVerify() {
        // Fingerprint must not be blocked by AppUtils2 and must be available on the device. The
        // request then gets checkpwdType 2 and fingerprint enabled, and the password page runs as
        // request 1 with args. args carries these changes only when parseRequest returned the
        // stored object rather than a copy; otherwise the page finishes with 407.
        if (!AppUtils2.isFingerprintBlocked() && FingerprintHelper.isFingerprintAvailable(getActivity())) {
            ((LoginVerifyRequest) mRequest).checkpwdType = 2;
            ((LoginVerifyRequest) mRequest).enableFingerPrint = true;

            startTransparentFragmentForResult(PasswordInputNode.class, args, 1);
        } else {
            finishWithResult(407, "设备不支持指纹或本机指纹被删除");
        }
    }

}
