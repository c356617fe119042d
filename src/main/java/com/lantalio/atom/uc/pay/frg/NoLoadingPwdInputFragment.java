/*
 * Shows a six-digit pay-password sheet above a number keyboard and checks the password through a
 * SimplePwdVerifyPresenter. getLoginRequest builds the request from the "uc_key_request" argument.
 * When the keyboard reports six digits, the password and an optional vcode go into that request
 * and the presenter sends it. While the request runs, key events on the root layout are
 * intercepted, and when it completes the response goes back to the presenter. The keyboard and
 * PayingButton take turns on screen through updateKeyboard, and the back and close paths end in
 * finishWithResult, which adds a slide-out animation.
 */
package com.lantalio.atom.uc.pay.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.common.global.GlobalInfo;
import com.lantalio.atom.uc.keyboard.NumKeyboardView;
import com.lantalio.atom.uc.keyboard.OnPwdInputListener;
import com.lantalio.atom.uc.keyboard.PasswordView;
import com.lantalio.atom.uc.keyboard.SafeKey;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.verify.SimplePwdVerifyPresenter;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.log.QLog;

/**
 * 支付密码输入
 *
 */
public class NoLoadingPwdInputFragment extends UCBasePresenterFragment {

    /**
     * Panel whose height onActivityCreated sets as a share of the screen height.
     */
    private LinearLayout contentLayout;
    public PasswordView passwordView;
    NumKeyboardView keyboardView;
    private View backView;
    private TextView findPwdView;
    private TextView fingerprintView;
    public PayingButton payingButton;
    public EventInterceptLinerLayout interceptLayout;

    @Override
    protected final BaseRequest createRequest() {
        return getLoginRequest();
    }

    @Override protected final VcodePresenter createPresenter() {
        return new SimplePwdVerifyPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_fragment_pay_noloading_pwdinput);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        contentLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_pwd_input_content);
        passwordView = (PasswordView) getView().findViewById(R.id.atom_uc_pv_pwd);
        keyboardView = (NumKeyboardView) getView().findViewById(R.id.atom_uc_pay_keyboard);
        backView = getView().findViewById(R.id.atom_uc_iv_back);
        findPwdView = (TextView) getView().findViewById(R.id.atom_uc_find_pwd);
        fingerprintView = (TextView) getView().findViewById(R.id.atom_uc_tv_use_fingerprint);
        payingButton = (PayingButton) getView().findViewById(R.id.atom_uc_pay_PayingButton);
        interceptLayout = (EventInterceptLinerLayout) getView().findViewById(R.id.atom_uc_ll_root);

        // Default share of screen height. The request's spwdInfo JSON may override it with
        // pwdCashierDisplayPercent, and a missing or zero value falls back to 0.72. JSON that
        // cannot be parsed is logged and leaves 0.72 in place.
        Double percent = 0.72d;
        try {
            if(!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).spwdInfo)) {
                percent = JSON.parseObject(((LoginVerifyRequest) mRequest).spwdInfo).getDouble("pwdCashierDisplayPercent");
                percent =  percent == null || percent == 0 ? 0.72d : percent;
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        // Screens wider than 600 dp ignore the percentage and use 90% of the screen height. For
        // example, a 2000 px tall screen gives 1800 px here, while a narrower screen at 0.72 gives
        // 1440 px.
        if( BitmapHelper.px2dip(ViewUtils2.getScreenWidth(getActivity())) > 600 ){
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = new Double(GlobalInfo.getDeviceInfo().screenHeight*0.9).intValue();
            contentLayout.setLayoutParams(layoutParams);
        }else{
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = new Double(GlobalInfo.getDeviceInfo().screenHeight*percent).intValue();
            contentLayout.setLayoutParams(layoutParams);
        }

        // 设置点击事件
        QOnClickListener listener = new QOnClickListener(this);
        backView.setOnClickListener(listener);
        findPwdView.setOnClickListener(listener);
        passwordView.setOnClickListener(listener);

        payingButton.setOnClickListener(listener);
        // 密码键盘初始化
        keyboardView.bindPasswordView(passwordView, new OnPwdInputListener() {
            @Override
            public void onPwdInput(String originPwd) {
                // Null, empty, or any length other than exactly six is ignored, so verification
                // starts only when the sixth digit arrives.
                if(TextUtils.isEmpty(originPwd) || originPwd.length()!=6){
                    return;
                }

                // 设置原始密码
                args.putString("uc_key_relult_spwd", originPwd);
                ((LoginVerifyRequest) mRequest).origPwd = originPwd;
                ((LoginVerifyRequest) mRequest).useFingerPrint = false;
                // By this point the password is stored in both args and the request, and
                // fingerprint use is cleared. The keyboard then gives way to the button, which
                // shows the spinner and the verifying text.
                updateKeyboard(false);
                payingButton.showLoading();
                payingButton.setBtnText("正在验证");
                // A vcode is set only when a user id exists and CryptoUtils.decodeText returns a
                // non-empty value for it; otherwise the request keeps whatever vcode it already
                // had.
                if(!TextUtils.isEmpty(UCUtils.getInstance().getUserid())){

                    String orgVcode = CryptoUtils.getInstance().decodeText(UCUtils.getInstance().getUserid());
                    if(!TextUtils.isEmpty(orgVcode)){
                        ((LoginVerifyRequest) mRequest).vcode = orgVcode;
                    }
                }
                ((SimplePwdVerifyPresenter) mPresenter).startVerify();
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView keyboardView, SafeKey origPwd) {
                NoLoadingPwdInputFragment.this.keyboardView.setVisibility(View.GONE);
            }
        }, false);

        // 初始化键盘
        updateKeyboard(true);

        new QAVLog(getActivity()).log("PayPwdInputFragment", "PayPwdInputFragment_start_to_pay");
    }

    /**
     * Runs when the verify call returns: input is unblocked first, then the presenter handles the
     * response.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        //切换状态
        setInterceptEnabled(true);
        ((SimplePwdVerifyPresenter) mPresenter).handleResult(param);
    }

    /**
     * Blocks key events on the root layout while a request runs; onMsgSearchComplete, onNetEnd and
     * onNetError lift the block.
     */
    @Override
    public final void showNetProgress(NetworkParam param) {
        setInterceptEnabled(false);
    }

    /**
     * Builds the request from the serialized argument. A LoginVerifyRequest passed in is returned
     * as is, keeping its own tokenUseType. Any other BaseRequest has its fields copied into a
     * fresh LoginVerifyRequest, and a missing argument gives an empty one; both of these get
     * tokenUseType 2. A failed copy is only logged, and the request is still returned.
     */
    private LoginVerifyRequest getLoginRequest() {
        final BaseRequest serializable = (BaseRequest) args.getSerializable("uc_key_request");
        LoginVerifyRequest request = new LoginVerifyRequest();

        if (serializable != null) {
            if (serializable instanceof LoginVerifyRequest) {
                return (LoginVerifyRequest) serializable;
            } else {
                try {
                    ObjectCopier.copyFields(serializable, request);
                } catch (IllegalAccessException e) {
                    QLog.e(e);
                }
            }
        }
        request.tokenUseType = 2;
        return request;
    }


    @Override
    public void onClick(final View v) {
        super.onClick(v);

        // Back closes with a cancel result; find-password opens the find flow with 2 and true and
        // logs the click with the request's source and origin.
        if (v.equals(backView)) {
            closeFragment();
        } else if (v.equals(findPwdView)) {
            FindPwdHelper.getInstance().openFindPwdFromFragment(this, 2, true);
            UCQAVLogUtil.logSixPwdPay("findPwd", "click", ((LoginVerifyRequest)mRequest).source, ((LoginVerifyRequest)mRequest).origin);
        } else if (v.equals(fingerprintView)) {
            ((LoginVerifyRequest) mRequest).useFingerPrint = true;
            finishWithResult(Activity.RESULT_OK, args);
        }else if(v.equals(passwordView)){
            passwordView.clearAll();
            updateKeyboard(true);
        }
        else if(v.equals(payingButton)){
            updateKeyboard(true);
            passwordView.clearAll();
        }
    }

    /**
     * Consumes back, so the sheet closes through the same cancel path as the back view.
     */
    @Override public boolean onBackPressed() {
        closeFragment();
        return true;
    }

    /**
     * Applies a slide-out-right exit animation after the base class finishes with the result.
     */
    @Override
    public final void finishWithResult(int resultCode, Bundle extra) {
        super.finishWithResult(resultCode, extra);

        getActivity().overridePendingTransition(0, R.anim.pub_fw_slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 20 is handled, by clearing the digits and showing the keyboard again;
        // any other code falls through with no action.
        switch (requestCode) {
            case 20:
                passwordView.clearAll();
                updateKeyboard(true);
                break;
            default:
                break;
        }
    }

    /**
     * Finishes with RESULT_CANCELED and a new Bundle holding isClose=true, not with the fragment
     * args.
     */
    private void closeFragment() {
        Bundle extra = new Bundle();
        extra.putBoolean("isClose", true);
        finishWithResult(Activity.RESULT_CANCELED, extra);
    }


    /**
     * 显示/隐藏 虚拟键盘
     */
    public final void updateKeyboard(boolean flag) {
        // With true, the button and its spinner go away and the keyboard is shown after a delay of
        // 500. With false, the keyboard is removed at once and the button slides in if it was
        // gone.
        if (flag) {
            payingButton.hide();
            keyboardView.setShowDelay(500);
            keyboardView.showKeyboard();
        } else {
            keyboardView.setVisibility(View.GONE);
            payingButton.hideKeyboardAndShow();
        }

    }

    /**
     * Does nothing when detached. The dialog cannot be cancelled, so the user has to pick one of
     * its buttons.
     */
    public final void showErrorDialog(String msg) {
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.atom_uc_notice).setMessage(msg)
                .setNegativeButton(R.string.atom_uc_input_again, new DialogInterface.OnClickListener() {

                    @Override public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        passwordView.clearAll();
                        updateKeyboard(true);
                    }
                }).setCancelable(false);

        // The find-password button appears only when neither hide flag is set; it opens the find
        // flow with request code 256 and the request's onlyForLoginUser flag.
        if (!((LoginVerifyRequest) mRequest).hideLoginQuestion
                && !((LoginVerifyRequest) mRequest).payHideFindPassword) {
            builder.setPositiveButton(R.string.atom_uc_find_password,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            FindPwdHelper.getInstance().openFindPwdFromFragment(NoLoadingPwdInputFragment.this,
                                    256, ((LoginVerifyRequest) mRequest).onlyForLoginUser);
                        }
                    });
        }

        builder.show();
    }

    /**
     * Closes the merged progress dialog and sets fetchSavedPhone on the request before opening
     * fast login with the fragment args under code 257.
     */
    public final void startFastLogin() {
        dismissProgressDialog("MERGED_DIALOG_TAG");
        ((LoginVerifyRequest) mRequest).fetchSavedPhone = true;
        openActivityForResult(UCFastLoginActivity.class, this.args, 257);
    }

    /**
     * The parameter is inverted before it reaches the layout: true stops intercepting key events,
     * false starts.
     */
    private void setInterceptEnabled(boolean enabled) {
        interceptLayout.setIsInterceptKeyEvent(!enabled);
    }

    @Override
    public void onNetEnd(NetworkParam params) {
        super.onNetEnd(params);
        setInterceptEnabled(true);
    }

    @Override
    public void onNetError(NetworkParam params) {
        super.onNetError(params);
        setInterceptEnabled(true);
    }

    /**
     * Only requests a new layout; the height set in onActivityCreated is not recomputed for the
     * new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        contentLayout.requestLayout();
    }
}
