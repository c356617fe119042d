/*
 * Shows the SMS code entry step for several account flows, such as login by code, phone change and
 * add or verify phone. The flow is chosen by fields of the shared LoginVerifyRequest in mRequest.
 * onCreate sets the title, tip text and logging from vcodeFrom and related flags, then starts a
 * resend countdown driven by clockHandler messages. When "next" is clicked, the typed code is
 * checked and the matching UCVerifyPresenter call is chosen from vcodeFrom, modifyPhoneFrom,
 * setPasswordFrom and getVCodeType. Network results go to the presenter. Results from child
 * screens, including the password input started when a dialog is cancelled, are passed back to the
 * caller.
 */
package com.lantalio.atom.uc.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBaseActivity;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.node.PasswordInputNode;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atom.uc.verify.UCVerifyPresenter;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

/**
 * 身份验证 - 输入短信验证码界面
 */
public class UCVerifyActivity extends UCBasePresenterActivity implements DialogInterface.OnCancelListener, TextWatcher, UCBaseActivity.NegativeClickListener {

    /**
     * Plain tip that shows the masked phone in most flows. It is hidden when the first-login tip
     * layout is used.
     */
    private TextView tipText;
    /**
     * Shown instead of tipText when showFirstLoginTip is set.
     */
    private View tipLayout;
    private TextView sendTipPhoneText;
    /**
     * Only made visible when setPasswordFrom is 1.
     */
    private View notMyPhoneTipLayout;
    private View notMyPhoneView;
    private EditText vcodeInput;
    private Button nextStepButton;

    private Button resendButton;
    private TextView secondTipText;
    private TextView titleText;

    // 重新发送验证码的倒计时
    private final Handler clockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1006:
                    int clock = getCurrentClock();
                    if (clock > 0 && clock <= 60) {
                        // The string resource is a format with one slot for the seconds, for
                        // example 45 fills in as the time left before resending.
                        String text = String.format(getString(R.string.atom_uc_sendagain_seconds), clock);
                        secondTipText.setVisibility(View.VISIBLE);
                        secondTipText.setText(text);

                        resendButton.setText(R.string.atom_uc_already_send);
                        resendButton.setEnabled(false);

                        substractClock(clockHandler);
                    } else {
                        secondTipText.setVisibility(View.GONE);

                        resendButton.setText(getString(R.string.atom_uc_sendagain));
                        resendButton.setEnabled(true);
                        resetAndStopClock(clockHandler);
                    }
                    break;
            }
        }
    };

    @Override
    protected UCSecurityPresenter createPresenter() {
        // onClick and onMsgSearchComplete cast mPresenter to UCVerifyPresenter, so this type must
        // match.
        return new UCVerifyPresenter();
    }

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_verify);
        vcodeInput = (EditText) findViewById(R.id.atom_uc_verify_inputview);
        nextStepButton = (Button) findViewById(R.id.atom_uc_btn_next_step);
        resendButton = (Button) findViewById(R.id.atom_uc_sendagain_btn);
        tipText = (TextView) findViewById(R.id.atom_uc_tv_tip);
        tipLayout = findViewById(R.id.atom_uc_ll_tip);
        sendTipPhoneText = (TextView) findViewById(R.id.atom_uc_tv_send_tip_phone);
        notMyPhoneTipLayout = findViewById(R.id.atom_uc_ll_not_my_phone_tip);
        notMyPhoneView = findViewById(R.id.atom_uc_tv_not_my_phone);
        secondTipText = (TextView) findViewById(R.id.atom_uc_tv_second_tip);
        titleText = (TextView) findViewById(R.id.atom_uc_tv_title);

        // vcodeFrom 0 is the login-by-code flow. Only here and in the vcodeFrom 2 flow is the next
        // button relabelled "确定".
        if(((LoginVerifyRequest) mRequest).vcodeFrom == 0){
            setTitleBar("", true, new TitleBarItem[0]);
            nextStepButton.setText("确定");
            titleText.setText(getString(R.string.atom_uc_login_by_vcode_title));
            // The card display is logged only when no third-party platForm is set.
            if(TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)){
                new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin,
                        LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest),
                        ((LoginVerifyRequest) mRequest).source,
                        ((LoginVerifyRequest) mRequest).origin));
            }

        }
        else if (((LoginVerifyRequest) mRequest).vcodeFrom == 2) {
            setTitleBar("", true, new TitleBarItem[0]);
            nextStepButton.setText("确定");
            titleText.setText(getString(R.string.atom_uc_register_verify_title));
        } else {
            setTitleBar("", true, new TitleBarItem[0]);
            titleText.setText(getString(R.string.atom_uc_register_verify_title));
            // Flows other than 0 and 2 log the card display only for vcodeFrom 7 with no platForm
            // and a getVCodeType other than "1".
            if(((LoginVerifyRequest) mRequest).vcodeFrom == 7
                            && TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)
                            && !"1".equals(((LoginVerifyRequest) mRequest).getVCodeType)){
                new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin,
                                LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest),
                                ((LoginVerifyRequest) mRequest).source,
                                ((LoginVerifyRequest) mRequest).origin));
            }

        }
        getTitleBar().setTitleBarStyle(4);
        // Both buttons start disabled. The countdown handler turns resend on when time runs out,
        // and onTextChanged turns next on at 4 characters.
        resendButton.setEnabled(false);
        nextStepButton.setEnabled(false);

        vcodeInput.addTextChangedListener(this);
        nextStepButton.setOnClickListener(new QOnClickListener(this));
        resendButton.setOnClickListener(new QOnClickListener(this));

        if (((LoginVerifyRequest) mRequest).showFirstLoginTip) {
            tipText.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);

            // maskPhone combines the prefix and number into the masked form shown to the user.
            sendTipPhoneText.setText(CryptoUtils.getInstance().maskPhone(((LoginVerifyRequest) mRequest).prenum, ((LoginVerifyRequest) mRequest).phone));
        } else {
            if (((LoginVerifyRequest) mRequest).vcodeFrom == 0
                            || ((LoginVerifyRequest) mRequest).vcodeFrom == 2
                            || ((LoginVerifyRequest) mRequest).vcodeFrom == 3) {
                // These flows use the formatted tip as plain text without styling.
                tipText.setText(getString(R.string.atom_uc_register_verify_tip, CryptoUtils.getInstance().maskPhone(((LoginVerifyRequest) mRequest).prenum,((LoginVerifyRequest) mRequest).phone)));
            } else {
                tipText.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.GONE);
                String phone = CryptoUtils.getInstance().maskPhone(((LoginVerifyRequest) mRequest).prenum, ((LoginVerifyRequest) mRequest).phone);
                String tipString = getString(R.string.atom_uc_register_verify_tip, phone);
                SpannableString span = new SpannableString(tipString);
                // Finds the masked phone inside the formatted tip and marks that range bold and
                // black. The span relies on the phone appearing in the formatted text; for
                // example, a tip of 20 characters with the phone at index 6 and length 11 styles
                // characters 6 to 17.
                int startPos = tipString.indexOf(phone);
                int endPos = startPos + phone.length();
                span.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, endPos,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setText(span);
            }
        }

        // The not-my-phone link and its click handling are only wired up when setPasswordFrom is
        // 1.
        if (((LoginVerifyRequest) mRequest).setPasswordFrom == 1) {
            notMyPhoneTipLayout.setVisibility(View.VISIBLE);
            notMyPhoneView.setOnClickListener(new QOnClickListener(this));
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The launching intent is routed through the same handler used for intents that arrive
            // later.
            onNewIntent(intent);
        }

        // Starts the resend countdown straight away, since a code was sent before this screen
        // opened.
        resetAndStartClock(clockHandler);

        StatusBarHelper.applyDefaultStyle(this);
    }

    /**
     * Uses the passed request as is when it is already a LoginVerifyRequest, so the caller's
     * object is shared. Other BaseRequest types have their fields copied into a new one, and a
     * missing request gives a blank one.
     */
    private LoginVerifyRequest buildRequest() {
        BaseRequest baseRequest = (BaseRequest) myBundle.getSerializable("uc_key_request");
        LoginVerifyRequest request = new LoginVerifyRequest();
        if (baseRequest != null) {
            if (baseRequest instanceof LoginVerifyRequest) {
                request = (LoginVerifyRequest) baseRequest;
            } else {
                try {
                    ObjectCopier.copyFields(baseRequest, request);
                } catch (IllegalAccessException e) {
                    // A failed reflective copy is only logged, and the partly filled request is
                    // still used.
                    QLog.e(e);
                }
            }
        }
        return request;
    }

    @Override
    protected void onResume() {
        super.onResume();
        openSoftinput(vcodeInput);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the typed code on the request before the base class saves state. Blank or
        // whitespace-only input leaves any earlier vcode unchanged.
        if ((vcodeInput != null) && !"".equals(vcodeInput.getText().toString().trim())) {
            ((LoginVerifyRequest) mRequest).vcode = vcodeInput.getText().toString().trim();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == null) {
            return;
        }
        // Resending goes through the presenter, which sends the request again.
        if (v.equals(resendButton)) {
            ((UCVerifyPresenter) mPresenter).prepareRequest();
        } else if (v.equals(nextStepButton)) {

            ((LoginVerifyRequest) mRequest).vcode = vcodeInput.getText().toString();

            // The raw, untrimmed text is checked, so the presenter never receives a code that
            // fails this check.
            if (!UCUtils.checkVerifyCode(((LoginVerifyRequest) mRequest).vcode)) {
                showErrorTip(vcodeInput, getString(R.string.atom_uc_verifycode_error));
                return;
            }

            // Login by code. Logging differs by origin: a platForm login reports which password
            // type was used, complex for "old_pwd_type" and simple otherwise. Without a platForm,
            // the click is logged unless loginSource is 5.
            if (((LoginVerifyRequest) mRequest).vcodeFrom == 0) {
                ((UCVerifyPresenter) mPresenter).loginByVcode();
                if(!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)){
                    new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin,
                            LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest),
                            "old_pwd_type".equals(((LoginVerifyRequest) mRequest).pwdType)? getString(R.string.atom_uc_log_complex_pwd):getString(R.string.atom_uc_log_sim_pwd),
                            getString(R.string.atom_uc_log_input_message_code),
                            null,
                            ((LoginVerifyRequest) mRequest).source,
                            ((LoginVerifyRequest) mRequest).origin));
                }else if(((LoginVerifyRequest) mRequest).loginSource != 5){
                    new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin,
                            LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest),
                            getString(R.string.atom_uc_log_input_message_code),
                            getString(R.string.atom_uc_log_next_step),
                            null,
                            ((LoginVerifyRequest) mRequest).source,
                            ((LoginVerifyRequest) mRequest).origin));
                }
            } else if (((LoginVerifyRequest) mRequest).vcodeFrom == 2) {
                //修改绑定手机号
                if (((LoginVerifyRequest) mRequest).modifyPhoneFrom == 2) {
                    ((UCVerifyPresenter) mPresenter).requestModifyPhoneCode();
                } else if (((LoginVerifyRequest) mRequest).modifyPhoneFrom == 1) {
                    ((UCVerifyPresenter) mPresenter).updatePhone();
                } else if (((LoginVerifyRequest) mRequest).setPasswordFrom == 1) {
                    ((UCVerifyPresenter) mPresenter).loginModifyPhone();
                }
            } else {
                // getVCodeType "5" adds a phone. Every other type verifies the code and may log,
                // following the rules below.
                if ("5".equals(((LoginVerifyRequest) mRequest).getVCodeType)) {
                    ((UCVerifyPresenter) mPresenter).addPhone();
                } else {
                    ((UCVerifyPresenter) mPresenter).verifyVcode();
                    if(((LoginVerifyRequest) mRequest).loginSource == 1
                            && "1".equals(((LoginVerifyRequest) mRequest).getVCodeType)
                            && TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)){
                        //此情况不打点
                    }else if(7 == ((LoginVerifyRequest) mRequest).vcodeFrom){
                        // Inside vcodeFrom 7, a login with loginSource 1 and no platForm logs as a
                        // simple phone login. A platForm login with getVCodeType "1" logs as phone
                        // binding.
                        if(((LoginVerifyRequest) mRequest).loginSource == 1
                                && TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)){
                            new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin,
                                    QApplication.getContext().getString(R.string.atom_uc_log_sim_login_by_phone),
                                    getString(R.string.atom_uc_log_input_message_code),
                                    getString(R.string.atom_uc_log_next_step),
                                    null,
                                    ((LoginVerifyRequest) mRequest).source,
                                    ((LoginVerifyRequest) mRequest).origin));
                        }else if(!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm) && "1".equals(((LoginVerifyRequest) mRequest).getVCodeType)){
                            new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin,
                                    LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest),
                                    getString(R.string.atom_uc_log_bind_phone),
                                    getString(R.string.atom_uc_log_input_message_code),
                                    null,
                                    ((LoginVerifyRequest) mRequest).source,
                                    ((LoginVerifyRequest) mRequest).origin));
                        }
                    }
                }
            }

        } else if (v.equals(notMyPhoneView)) {
            ((UCVerifyPresenter) mPresenter).checkInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && null != data) {
            // Any successful child result, including request 777 from startPasswordInput, closes
            // this screen and passes the extras up.
            qBackForResult(resultCode, data.getExtras());
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        ((UCVerifyPresenter) mPresenter).handleResult(param);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s. The next button turns on at 4 or more characters,
        // so "123" keeps it disabled and "1234" enables it, before the full checkVerifyCode runs
        // on click.
        if (vcodeInput.getText().toString().length() >= 4) {
            nextStepButton.setEnabled(true);
        } else {
            nextStepButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Cancelling a dialog on this screen falls back to password input, the same as the negative
     * button.
     */
    @Override public void onCancel(DialogInterface dialog) {
        startPasswordInput();
    }

    @Override
    public void negativeClick() {
        startPasswordInput();
    }

    @Override @Nullable
    public EditText getOpenInputEdit() {
        return vcodeInput;
    }

    /**
     * Lets the presenter restart the countdown after a successful resend.
     */
    public final void restartClock() {
        resetAndStartClock(clockHandler);
    }

    /**
     * Changes the shared request before opening the password step. Links stay shown only for
     * requests not limited to logged-in users, fingerprint is turned off, and simple direct
     * password input is forced. myBundle is passed on, and result 777 returns through
     * onActivityResult.
     */
    public final void startPasswordInput() {
        if (((LoginVerifyRequest) mRequest).showLinks) {
            ((LoginVerifyRequest) mRequest).showLinks = !((LoginVerifyRequest) mRequest).onlyForLoginUser;
        }

        if (((LoginVerifyRequest) mRequest).useFingerPrint) {
            ((LoginVerifyRequest) mRequest).useFingerPrint = false;
        }

        ((LoginVerifyRequest) mRequest).checkpwdType = 1;
        ((LoginVerifyRequest) mRequest).pwdType = "simple_pwd_type";
        ((LoginVerifyRequest) mRequest).isDerectInput = true;
        startTransparentFragmentForResult(PasswordInputNode.class, myBundle, 777);
    }
}
