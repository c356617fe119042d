/*
 * Runs a screen that authorizes the logged-in user by an SMS code, a six-digit password or an old
 * password, and reports the outcome to the caller through finishWithAuthResult. The request is
 * built from the fragment arguments, then completed with user id, token use type, uuid and view
 * height in onActivityCreated; it is shared with AuthorizeUserPresenter through mRequest. The
 * presenter's queryVerifyWay leads to one of the show methods, which picks the input view. Each
 * input listener stores the entry in pwdOrVcode, registers the services to merge and asks the
 * presenter for the next request.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.common.pwdmodule.OldPwdView;
import com.lantalio.atom.uc.common.pwdmodule.SixPwdView;
import com.lantalio.atom.uc.common.pwdmodule.SmsVerifyView;
import com.lantalio.atom.uc.model.param.request.AuthorizeRequest;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.ucqavlog.UCLogEngine;
import com.lantalio.atom.uc.verify.AuthorizeUserPresenter;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

/**
 * 用户授权验证：短信验证码、六位支付密码或旧密码
 */
public class UCAuthorizeUserFragment extends UCBasePresenterFragment implements OldPwdView.OnOldPwdInputCompleteListener, SixPwdView.OnSixPwdCompleteListener, SmsVerifyView.OnResendSmsCodeListener, SmsVerifyView.OnSmsInputCompleteListener {

    /**
     * Request code handed to FindPwdHelper when the find-password screen is opened, from onClick
     * or from the message dialog.
     */
    private final int requestCode = 274;

    /**
     * Found in onActivityCreated; each show method makes one of these three views visible and
     * hides the other two.
     */
    SixPwdView sixPwdView;
    SmsVerifyView smsVerifyView;
    OldPwdView oldPwdView;

    /**
     * Height value passed to whichever input view is shown; it stays 0.75 unless the request
     * carries a parsable value from 0.6 to 0.9.
     */
    private double viewHeight = 0.75;
    @Override
    protected final VcodePresenter createPresenter() {
        return new AuthorizeUserPresenter();
    }

    @Override
    protected final BaseRequest createRequest() {
        // buildRequest returns an AuthorizeRequest in every case, which the casts of mRequest
        // throughout this class rely on.
        return buildRequest();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_pwd_verify_module_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) return;
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays
        // while passwords are typed.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        oldPwdView = (OldPwdView) getView().findViewById(R.id.atom_pub_pwd_module_oldpwdview);
        smsVerifyView = (SmsVerifyView) getView().findViewById(R.id.atom_pub_pwd_module_smsverifyview);
        sixPwdView = (SixPwdView) getView().findViewById(R.id.atom_pub_pwd_module_sixpwdview);

        // A user who is not logged in ends the screen with result 4 and status "2"; this branch
        // still falls through to the status bar styling below.
        if(!(UCUtils.getInstance().userValidate())){
            finishWithAuthResult(4,"用户未登录","2");
        }else{

            ((AuthorizeRequest) mRequest).userId = UCUtils.getInstance().getUserid();

            ((AuthorizeRequest) mRequest).tokenUseType = 1;
            // tokenUseType defaults to 1; useType "3" gives 3, while an unparsable value such as
            // "abc" falls back to 1.
            if(!TextUtils.isEmpty(((AuthorizeRequest) mRequest).useType)){
                try {
                    ((AuthorizeRequest) mRequest).tokenUseType = Integer.parseInt(((AuthorizeRequest) mRequest).useType);
                }catch (Exception e){
                    ((AuthorizeRequest) mRequest).tokenUseType = 1;
                }
            }

            // The uuid from UCUtils is used only when the caller left it empty.
            if(TextUtils.isEmpty(((AuthorizeRequest) mRequest).uuid)){
                ((AuthorizeRequest) mRequest).uuid = UCUtils.getInstance().getUuid();
            }

            // Example: "0.8" sets viewHeight to 0.8, "0.95" is out of range and keeps 0.75, and an
            // unparsable string is ignored.
            if(!TextUtils.isEmpty(((AuthorizeRequest) mRequest).viewHeight)){
                try {
                    Double height = Double.parseDouble(((AuthorizeRequest) mRequest).viewHeight);
                    if(height >= 0.6 && height <= 0.9){
                        viewHeight = height;
                    }
                }catch (Exception e){
                }
            }
            // Both businessType and source are required; missing either ends with result 2 before
            // any listener is attached or any verify way is queried, and the return also skips the
            // status bar styling.
            if(TextUtils.isEmpty(((AuthorizeRequest) mRequest).businessType)|| TextUtils.isEmpty(((AuthorizeRequest) mRequest).source)){
                finishWithAuthResult(2,"source 或 businessType为空","2");
                return;
            }

            // The fragment receives completion events from all three views and, through onClick,
            // taps on their title icons and the find-password text.
            smsVerifyView.setOnSmsInputCompleteListener(this);
            smsVerifyView.setOnResendSmsCodeListener(this);
            sixPwdView.setOnSixPwdCompleteListener(this);
            oldPwdView.setOnOldPwdInputCompleteListener(this);

            smsVerifyView.getPwdComponetTitleView().getTitleIv().setOnClickListener(this);
            sixPwdView.getPwdComponetTitleView().getTitleIv().setOnClickListener(this);
            oldPwdView.getPwdComponetTitleView().getTitleIv().setOnClickListener(this);

            // Only the exact, case-sensitive string "true" hides the find-password text here; the
            // listener below is attached either way.
            if (!TextUtils.isEmpty(((AuthorizeRequest) mRequest).hiddenFindPswd) && "true".equals(((AuthorizeRequest) mRequest).hiddenFindPswd)) {
                sixPwdView.getFindPwdTv().setVisibility(View.GONE);
            }
            sixPwdView.getFindPwdTv().setOnClickListener(this);
            // Any non-empty jumpFrom swaps all three title icons to the atom_uc_cashier_pwd_back
            // drawable.
            if(!TextUtils.isEmpty(((AuthorizeRequest) mRequest).jumpFrom)){
                sixPwdView.getPwdComponetTitleView().getTitleIv().setImageResource(R.drawable.atom_uc_cashier_pwd_back);
                smsVerifyView.getPwdComponetTitleView().getTitleIv().setImageResource(R.drawable.atom_uc_cashier_pwd_back);
                oldPwdView.getPwdComponetTitleView().getTitleIv().setImageResource(R.drawable.atom_uc_cashier_pwd_back);
            }
            ((AuthorizeUserPresenter) mPresenter).queryVerifyWay();
        }
        // Reached after a successful setup and after the not-logged-in branch, but not after the
        // missing source or businessType return.
        StatusBarHelper.applyDefaultStyle(getActivity());
    }

    /**
     * Reads the serialized request under "uc_key_request" from args, which must be non-null: a
     * missing request gives a fresh AuthorizeRequest, an AuthorizeRequest is used as is, and any
     * other BaseRequest has its fields copied into a new one.
     */
    private AuthorizeRequest buildRequest() {
        Bundle args = this.args;
        BaseRequest request = (BaseRequest) args.getSerializable("uc_key_request");
        AuthorizeRequest authorizeRequest;
        if (request == null) {
            authorizeRequest = new AuthorizeRequest();
        } else if (request instanceof AuthorizeRequest) {
            authorizeRequest = (AuthorizeRequest) request;
        } else {
            authorizeRequest = new AuthorizeRequest();
            try {
                // If copying throws IllegalAccessException the exception is swallowed and the
                // request is returned with whatever fields were copied before it.
                ObjectCopier.copyFields(request, authorizeRequest);
            } catch (IllegalAccessException e) {
            }
        }
        return authorizeRequest;
    }

    @Override
    public void onClick(View v) {
        // A tap on any of the three title icons cancels with result 3 and status "1".
        if (v.equals(smsVerifyView.getPwdComponetTitleView().getTitleIv())
                || v.equals(sixPwdView.getPwdComponetTitleView().getTitleIv())
                || v.equals(oldPwdView.getPwdComponetTitleView().getTitleIv())) {
            finishWithAuthResult(3,"取消","1");
        }else if(v.equals(sixPwdView.getFindPwdTv())){
            // The find-password screen is opened with request code 274 and the click is logged
            // with the request's source and businessType.
            FindPwdHelper.getInstance().openFindPwdFromFragment(UCAuthorizeUserFragment.this, requestCode, true);
            UCQAVLogUtil.logSixPwdPay("findPwd", "click", ((AuthorizeRequest) mRequest).source, ((AuthorizeRequest) mRequest).businessType);
        }
    }

    @Override
    public void onNetCancel(NetworkParam params) {
        super.onNetCancel(params);
        // A cancelled request ends the screen only while no input view is shown; once a view is
        // visible the user stays on it.
        if(sixPwdView.getVisibility()==View.GONE && smsVerifyView.getVisibility()==View.GONE
                && oldPwdView.getVisibility()==View.GONE){
            finishWithAuthResult(2,"授权失败","2");
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam params) {
        // The base class handles the response first, then the presenter interprets it.
        super.onMsgSearchComplete(params);
        ((AuthorizeUserPresenter) mPresenter).handleResult(params);
    }

    @Override
    public void onSmsInputComplete(String vcode) {
        ((AuthorizeRequest) mRequest).pwdOrVcode = vcode;
        // The SMS and six-digit paths register the same three services to merge: code check,
        // public key and password verification.
        addMergeServiceMap(UCServiceMap.UC_SPWD_CHECK_VCODE, UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_VERIFY_SPWD);
        ((AuthorizeUserPresenter) mPresenter).requestVcodeCheck();
    }

    @Override
    public void onSixPwdInputComplete(String pwd) {
        ((AuthorizeRequest) mRequest).pwdOrVcode = pwd;
        addMergeServiceMap(UCServiceMap.UC_SPWD_CHECK_VCODE, UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_VERIFY_SPWD);
        // When decoding the stored user id gives an empty text, pkeyExt is set to 111, the
        // presenter is told to ignore the user id and goes straight to the public key request;
        // otherwise it starts with the code check like the SMS path.
        if(TextUtils.isEmpty(CryptoUtils.getInstance().decodeText(UCUtils.getInstance().getUserid()))){
            ((AuthorizeRequest) mRequest).pkeyExt = 111;
            ((AuthorizeUserPresenter) mPresenter).setIgnoreUserId(true);
            ((AuthorizeUserPresenter) mPresenter).requestPKey();
        }else{
            ((AuthorizeUserPresenter) mPresenter).setIgnoreUserId(false);
            ((AuthorizeUserPresenter) mPresenter).requestVcodeCheck();
        }
    }

    @Override
    public void onOldPwdInputComplete(String pwd) {
        ((AuthorizeRequest) mRequest).pwdOrVcode = pwd;
        ((AuthorizeRequest) mRequest).pkeyExt = 222;
        // The old-password path sets pkeyExt 222 and registers only the public key and
        // verification services, skipping the code check.
        addMergeServiceMap(UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_VERIFY_SPWD);
        ((AuthorizeUserPresenter) mPresenter).requestPKey();
    }

    @Override
    public void onResendSmsCode() {
        ((AuthorizeUserPresenter) mPresenter).requestVCode("",false);
    }

    /**
     * The activity result is always RESULT_OK; the outcome is in the extras, with auth_result 2, 3
     * or 4 from this class and statuCode "1" for cancels and the error dialog's cancel button, "2"
     * otherwise.
     */
    public final void finishWithAuthResult(int ret, String msg,String statuCode) {
        Bundle extra = new Bundle();
        extra.putString("statuCode", statuCode);//1取消
        extra.putInt("auth_result", ret);
        extra.putString("auth_result_msg",msg);
        finishWithResult(Activity.RESULT_OK, extra);
    }

    @Override
    public void onNetError(NetworkParam params) {
        // Ignored once the fragment is detached; errCode -2 selects the network error text, any
        // other code the service error text.
        if(!isAdded()) return ;
        smsVerifyView.stopCountDown();
        showErrorDialog(params, getString(params.errCode == -2 ? R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error));
    }

    @Override
    public boolean onBackPressed() {
        // While an input view is visible the press is not consumed and false is returned;
        // otherwise the screen ends with result 3 and status "1".
        if(sixPwdView.getVisibility()==View.VISIBLE || smsVerifyView.getVisibility()==View.VISIBLE
                || oldPwdView.getVisibility()==View.VISIBLE){
            return false;
        }else{
            finishWithAuthResult(3,"授权取消","1");
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any returned result first clears the password or SMS input of the visible view.
        if (sixPwdView.getVisibility() == View.VISIBLE) {
            sixPwdView.getPayPasswordView().clearAll();
        }
        if (smsVerifyView.getVisibility() == View.VISIBLE) {
            smsVerifyView.clearInput();
        }
        // Only request code 111 is acted on: RESULT_OK with no view shown queries the verify way
        // again, and any other result with no view shown ends with result 2.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                if (sixPwdView.getVisibility() == View.GONE && smsVerifyView.getVisibility() == View.GONE && oldPwdView.getVisibility()==View.GONE) {
                    ((AuthorizeUserPresenter) mPresenter).queryVerifyWay();
                }
            } else {
                if (sixPwdView.getVisibility() == View.GONE && smsVerifyView.getVisibility() == View.GONE && oldPwdView.getVisibility()==View.GONE) {
                    finishWithAuthResult(2,"授权失败","2");
                }
            }
        }
    }

    /**
     * Each show method logs an event, shows one view, hides the other two and applies viewHeight.
     */
    public final void showSmsVerifyView() {
        new UCLogEngine(getActivity()).log("authuser_showSmsVerifyView");
        oldPwdView.setVisibility(View.GONE);
        smsVerifyView.setVisibility(View.VISIBLE);
        smsVerifyView.setSmsViewHeight(viewHeight);
        sixPwdView.setVisibility(View.GONE);
    }

    public final void showSixPwdView() {
        new UCLogEngine(getActivity()).log("authuser_showSixPwdView");
        oldPwdView.setVisibility(View.GONE);
        smsVerifyView.setVisibility(View.GONE);
        sixPwdView.setVisibility(View.VISIBLE);
        sixPwdView.setSixPwdViewHeight(viewHeight);
        // Focus is cleared when the six-digit view is shown, so no other field keeps it.
        if (getActivity().getCurrentFocus() != null) {
            getActivity().getCurrentFocus().clearFocus();
        }
    }
    public final void showOldPwdView() {
        new UCLogEngine(getActivity()).log("authuser_showOldPwdView");
        oldPwdView.setVisibility(View.VISIBLE);
        smsVerifyView.setVisibility(View.GONE);
        sixPwdView.setVisibility(View.GONE);
        oldPwdView.setOldPwdViewHeight(viewHeight);
    }

    public final void showSmsPhoneTip() {
        // Shows the phone number from the request in the SMS view and starts the resend countdown.
        smsVerifyView.setSmsCodePhoneTip(((AuthorizeRequest) mRequest).phone);
        smsVerifyView.startCountDown();
    }

    public final void hideSmsProgress() {
        smsVerifyView.stopCountDown();
    }

    public final void showSmsProgress() {
        smsVerifyView.clearInput();
    }

    public final boolean isSmsViewVisible() {
        return smsVerifyView.getVisibility() == View.VISIBLE;
    }

    public final boolean isSixPwdViewVisible() {
        return sixPwdView.getVisibility() == View.VISIBLE;
    }

    public final void showErrorDialog(final NetworkParam params, final String errMsg) {
        if (getActivity() == null) {
            return;
        }
        // Blocking requests get a non-cancelable dialog; others only a toast.
        if(params.block){

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.atom_uc_notice)
                    .setMessage(errMsg)
                    .setPositiveButton(R.string.atom_uc_retry, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // Retry hands the same params and taskCallback back to the presenter
                            // to resend the failed request.
                            dialog.dismiss();
                            ((AuthorizeUserPresenter) mPresenter).retryRequest(params,taskCallback);
                        }
                    })
                    .setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel ends the screen with result 2, the error text and status "1"
                            // only if no input view is shown yet.
                            if(sixPwdView.getVisibility()==View.GONE && smsVerifyView.getVisibility()==View.GONE
                                    && oldPwdView.getVisibility()==View.GONE){
                                finishWithAuthResult(2,errMsg,"1");
                            }
                        }
                    }).setCancelable(false).show();
            // The network progress for these params is dismissed after the dialog is shown.
            dismissNetProgress(params);
        }else{
            showToast(errMsg);
        }
    }

    public final void showMessageDialog(final String message, final boolean isExit) {
        if (getActivity() == null) {
            return;
        }
        // With isExit the single button always ends the screen with result 2 and status "2",
        // whichever view is showing.
        if(isExit){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.atom_uc_notice)
                    .setMessage(message)
                    .setNegativeButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishWithAuthResult(2,message,"2");
                        }
                    }).setCancelable(false).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(false)
                    .setTitle(R.string.atom_uc_notice)
                    .setMessage(message)
                    .setNegativeButton(R.string.atom_uc_input_again, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // Input-again only dismisses the dialog and clears the six-digit
                            // password, leaving the user on the same view.
                            dialog.dismiss();
                            //清除status
                            sixPwdView.getPayPasswordView().clearAll();
                        }
                    });
            // The find-password button is added unless hiddenFindPswd equals "true" ignoring case.
            if(!"true".equalsIgnoreCase(((AuthorizeRequest) mRequest).hiddenFindPswd)) {
                builder.setPositiveButton(R.string.atom_uc_find_password, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UCQAVLogUtil.logSixPwdPay("findPwd", "click", ((AuthorizeRequest) mRequest).source, ((AuthorizeRequest) mRequest).businessType);
                        FindPwdHelper.getInstance().openFindPwdFromFragment(UCAuthorizeUserFragment.this, requestCode, true);
                    }
                });
            }
            builder.show();
        }
    }

}
