/*
 * Second step of setting a six-digit numeric password: the user types the password again on the
 * custom number keyboard, and it is compared with the one from the previous screen. The request
 * object comes from the bundle through createRequest. onClick writes the confirmation into it
 * before the presenter sends it. Network results and results from started activities are passed to
 * the same EnsurePasswordPresenter. The layout is shared with the first password screen, so
 * onCreate hides the username and phone rows and relabels the title and button.
 */
package com.lantalio.atom.uc.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.keyboard.NumKeyboardView;
import com.lantalio.atom.uc.keyboard.OnPwdInputListener;
import com.lantalio.atom.uc.keyboard.PasswordView;
import com.lantalio.atom.uc.keyboard.SafeKey;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atom.uc.verify.EnsurePasswordPresenter;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

/**
 * 设置六位数字密码确认界面
 */
public class EnsurePasswordActivity extends UCBasePresenterActivity {

    private NumKeyboardView keyboardView;
    private PasswordView passwordView;
    private TextView usernameView;
    private TextView phoneView;
    Button nextButton;
    private TextView titleView;
    private TextView tipView;

    /**
     * Returns a LoginVerifyRequest in every case, built from the bundle by getLoginVerifyRequest;
     * onClick relies on that type when it casts mRequest.
     */
    @Override
    protected BaseRequest createRequest() {
        return getLoginVerifyRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_set_pwd);
        keyboardView = findViewById(R.id.atom_uc_num_keyboard);
        passwordView = findViewById(R.id.atom_uc_pv_pwd);
        usernameView = findViewById(R.id.atom_uc_tv_username);
        phoneView = findViewById(R.id.atom_uc_tv_phone);
        nextButton = findViewById(R.id.atom_uc_btn_next);
        titleView = findViewById(R.id.atom_uc_tv_spwd_title);
        tipView = findViewById(R.id.atom_uc_tv_pwd_tip);

        setTitleBar(true);
        setTitleText("");
        getTitleBar().setTitleBarStyle(4);
        titleView.setText("确认六位密码");
        usernameView.setVisibility(View.GONE);
        phoneView.setVisibility(View.GONE);
        nextButton.setText("确认");
        // The button starts disabled unless the password view already holds at least six
        // characters; the input listener below updates it after each key.
        nextButton.setEnabled(passwordView.getPassword().length() >= 6);

        // Character ranges 15–17 and 18–20 of the tip string get bold and black spans. End indices
        // are exclusive, so each range covers two characters, and editing the string resource
        // shifts what is highlighted.
        SpannableString spannableString = new SpannableString(getString(R.string.atom_uc_register_set_pwd_tip));
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 15, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 15, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 18, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 18, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spannableString);
        tipView.setVisibility(View.VISIBLE);

        nextButton.setOnClickListener(new QOnClickListener(this));
        keyboardView.bindPasswordView(passwordView, new OnPwdInputListener() {
            @Override
            public void onPwdInput(String password) {
                nextButton.setEnabled(password.length() >= 6);
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView keyboardView, SafeKey safeKey) {
                keyboardView.setVisibility(View.GONE);
            }
        });

        StatusBarHelper.applyDefaultStyle(this);
    }

    /**
     * Reads the request passed from the previous screen under "uc_key_request". A
     * LoginVerifyRequest is used as is. Any other BaseRequest has its fields copied into a new
     * LoginVerifyRequest, and a copy failure is logged while the new object is still returned.
     * With no extra, an empty request is returned.
     */
    private LoginVerifyRequest getLoginVerifyRequest(){
        BaseRequest serializable = (BaseRequest) myBundle.getSerializable("uc_key_request");
        LoginVerifyRequest tempRequest = new LoginVerifyRequest();
        if (serializable != null){
            if (serializable instanceof LoginVerifyRequest) {
                tempRequest = (LoginVerifyRequest) serializable;
            } else {
                try {
                    ObjectCopier.copyFields(serializable, tempRequest);
                } catch (IllegalAccessException e){
                    QLog.e(e);
                }
            }
        }
        return tempRequest;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == nextButton) {
            ((LoginVerifyRequest) mRequest).confmPwd = passwordView.getPassword();
            boolean check = true;
            // The confirmation must be non-empty and equal origPwd, the password from the first
            // screen; on a mismatch the input is cleared and nothing is sent.
            if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).confmPwd) || !((LoginVerifyRequest) mRequest).confmPwd.equals(((LoginVerifyRequest) mRequest).origPwd)) {
                showToast("密码输入不一致，请重新输入");
                passwordView.clearAll();
                check = false;
            }
            // Only a matching password reaches the presenter; the two log events below follow the
            // request start.
            if (check) {
                ((EnsurePasswordPresenter) mPresenter).startPasswordRequest();
                // This event is logged only when platForm is set; platformSkip picks which result
                // string goes into it.
                if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)) {
                    String loginResult = getString(((LoginVerifyRequest) mRequest).platformSkip ? R.string.atom_uc_log_skip : R.string.atom_uc_log_bind_phone);
                    new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin, LoginCardUtils.getLoginTitle(((LoginVerifyRequest) mRequest)), loginResult, getString(R.string.atom_uc_log_set_sim_pwd), null, ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
                }
                // A request with pwdType "old_pwd_type" gets a separate confirm event, so one
                // click can log both events.
                if ("old_pwd_type".equals(((LoginVerifyRequest) mRequest).pwdType)) {
                    new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin, LoginCardUtils.getLoginTitle(((LoginVerifyRequest) mRequest)), getString(R.string.atom_uc_log_set_sim_pwd), getString(R.string.atom_uc_log_confirm), null, ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned extras are passed on to this activity's own caller with the same result
        // code.
        if (data != null) {
            qBackForResult(resultCode, data.getExtras());
        }
        // Request code 2 also lets the presenter react to the returning activity.
        if (requestCode == 2) {
            ((EnsurePasswordPresenter) mPresenter).handleActivityReturn();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Base handling runs first, then the presenter receives the same result.
        super.onMsgSearchComplete(param);
        ((EnsurePasswordPresenter) mPresenter).onNetworkResult(param);
    }

    @Override
    protected UCSecurityPresenter createPresenter() {
        return new EnsurePasswordPresenter();
    }

}
