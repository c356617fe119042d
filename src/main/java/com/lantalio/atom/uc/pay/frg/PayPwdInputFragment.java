/*
 * Collects a six-digit pay password and returns it straight to the caller without checking it.
 * onActivityCreated sizes the panel from spwdInfo, binds NumKeyboardView to PasswordView, and
 * shows the fingerprint option only when the request, the app, the device and a stored token all
 * allow it. A complete entry or a fingerprint tap ends the fragment with RESULT_OK and args. Back
 * and close return RESULT_CANCELED.
 */
package com.lantalio.atom.uc.pay.frg;

import android.app.Activity;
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
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.common.global.GlobalInfo;
import com.lantalio.atom.uc.common.utils.AppUtils2;
import com.lantalio.atom.uc.fingerprint.support.FingerprintHelper;
import com.lantalio.atom.uc.keyboard.NumKeyboardView;
import com.lantalio.atom.uc.keyboard.OnPwdInputListener;
import com.lantalio.atom.uc.keyboard.PasswordView;
import com.lantalio.atom.uc.keyboard.SafeKey;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.log.QLog;

/**
 * 支付密码输入
 *
 */
public class PayPwdInputFragment extends UCBasePresenterFragment {
    
    private LinearLayout contentLayout;
    private PasswordView passwordView;
    private NumKeyboardView keyboardView;
    private View backView;
    private TextView findPwdView;
    private TextView fingerprintView;
    
    @Override
    protected final BaseRequest createRequest() {
        // Supplies the LoginVerifyRequest that every cast of mRequest in this class relies on.
        return getLoginRequest();
    }
    
    @Override protected final VcodePresenter<PayPwdInputFragment, LoginVerifyRequest> createPresenter() {
        // No presenter is created, so nothing is checked here; the entered password goes back
        // through args.
        return null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_fragment_pay_pwdinput);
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


        // Default share of screen height for the panel. A pwdCashierDisplayPercent value in
        // spwdInfo overrides it, and a parse failure is only logged.
        Double percent=0.72d;
        try{
            if(!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).spwdInfo)){
                percent=JSON.parseObject(((LoginVerifyRequest)mRequest).spwdInfo).getDouble("pwdCashierDisplayPercent");
                // A missing key gives null; null and 0 both fall back to 0.72.
                percent=percent==null||percent==0?0.72d:percent;
            }
        }catch (Exception e){
            QLog.e(e);
        }
        // There is no wide-screen case here. The height is always the screen height times the
        // share, truncated, so 1920 px at 0.72 gives 1382.
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.height = new Double(GlobalInfo.getDeviceInfo().screenHeight*percent).intValue();
        contentLayout.setLayoutParams(layoutParams);
        
        // 设置点击事件
        QOnClickListener listener = new QOnClickListener(this);
        // Only back and find password are wired here. The fingerprint view gets its click listener
        // below, and only when it is shown.
        backView.setOnClickListener(listener);
        findPwdView.setOnClickListener(listener);
        
        // 密码键盘初始化
        keyboardView.bindPasswordView(passwordView, new OnPwdInputListener() {
            @Override
            public void onPwdInput(String originPwd) {
                // Partial input is ignored; only an entry of exactly six characters finishes the
                // fragment.
                if(TextUtils.isEmpty(originPwd) || originPwd.length()!=6){
                    return;
                }

                // 设置原始密码
                args.putString("uc_key_relult_spwd", originPwd);
                ((LoginVerifyRequest) mRequest).origPwd = originPwd;
                ((LoginVerifyRequest) mRequest).useFingerPrint = false;
                // Finishes at once with RESULT_OK. args carries the password under
                // uc_key_relult_spwd, and the request holds it as origPwd with useFingerPrint
                // cleared.
                finishWithResult(Activity.RESULT_OK, args);
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView keyboardView, SafeKey origPwd) {
                // The sure key only hides the keyboard that was passed to the listener.
                keyboardView.setVisibility(View.GONE);
            }
        });
        
        // All four conditions must hold: the request asks for fingerprint, fingerprint is not
        // blocked app-wide, the device supports it, and a token exists for the current user id.
        // Otherwise the option stays hidden and has no click listener.
        if (((LoginVerifyRequest) mRequest).useFingerPrint && !AppUtils2.isFingerprintBlocked()
                && FingerprintHelper.isFingerprintAvailable(getActivity())
                && FingerprintHelper.hasFingerprintToken(UCUtils.getInstance().getUserid())) {
            fingerprintView.setVisibility(View.VISIBLE);
            fingerprintView.setOnClickListener(this);
        } else {
            fingerprintView.setVisibility(View.GONE);
        }
        new QAVLog(getActivity()).log("PayPwdInputFragment", "PayPwdInputFragment_start_to_pay");
    }
    
    /**
     * Reuses a LoginVerifyRequest from args as is. Otherwise it copies another BaseRequest's
     * fields into a new one, or starts empty, and sets tokenUseType to 2. A failed copy is only
     * logged.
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
        
        // A typed entry and a fingerprint choice both return RESULT_OK with args; they differ in
        // the useFingerPrint flag on the request.
        if (v.equals(backView)) {
            closeFragment();
        } else if (v.equals(findPwdView)) {
            FindPwdHelper.getInstance().openFindPwdFromFragment(this, 2, true);
            UCQAVLogUtil.logSixPwdPay("findPwd", "click", ((LoginVerifyRequest)mRequest).source, ((LoginVerifyRequest)mRequest).origin);
        } else if (v.equals(fingerprintView)) {
            ((LoginVerifyRequest) mRequest).useFingerPrint = true;
            finishWithResult(Activity.RESULT_OK, args);
        }
    }
    
    @Override public boolean onBackPressed() {
        // Consumes the back key and closes with the same cancel result as the back view.
        closeFragment();
        return true;
    }
    
    @Override
    public final void finishWithResult(int resultCode, Bundle extra) {
        super.finishWithResult(resultCode, extra);
        
        // Replaces the exit transition with a slide-out to the right after the base class
        // finishes.
        getActivity().overridePendingTransition(0, R.anim.pub_fw_slide_out_right);
    }
    
    private void closeFragment() {
        Bundle extra = new Bundle();
        // The cancel result carries only isClose, not args, so no password goes back on close.
        extra.putBoolean("isClose", true);
        finishWithResult(Activity.RESULT_CANCELED, extra);
    }
}
