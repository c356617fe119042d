/*
 * A panel for entering an SMS verification code. Construction inflates the layout, binds a numeric
 * keypad to the code field and focuses the field, so input arrives through that keypad. The
 * completion listener fires whenever the trimmed text is exactly six characters long. The resend
 * button notifies its listener, empties the field and starts a 60-second countdown that keeps the
 * button disabled and shows the seconds left. The one timer is shared by startCountDown,
 * stopCountDown and detachment, and each of them cancels it. The height of a top spacer is set
 * from a screen-height ratio.
 */
package com.lantalio.atom.uc.common.pwdmodule;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.common.global.GlobalInfo;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.atom.uc.keyboard.NumKeyboardView;

public class SmsVerifyView extends FrameLayout implements View.OnClickListener {

    public SmsVerifyView(Context context) {
        super(context);
        init();
    }

    public SmsVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private View               topTransparentView;
    private PwdComponetTitleView titleView;
    private TextView           phoneTv;
    private ClearableEditText       codeInput;
    private Button             getCodeButton;
    private NumKeyboardView keyboard;

    @Override
    public void onClick(View v) {
        // A tap does nothing at all until a resend listener is registered, and that includes not
        // starting the countdown.
        if (v.equals(getCodeButton) && resendListener != null) {
            resendListener.onResendSmsCode();
            // The field is cleared before the countdown starts, and its empty text is too short to
            // trigger the completion listener.
            clearInput();
            startCountDown();
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_sms_verify_view, this, true);
        findViews();
        bindListeners();
        titleView.getTitleTv().setText("短信验证");
        // The keypad is bound to the field only after findViews has filled both references.
        keyboard.bindEditText(codeInput);
        codeInput.requestFocus();
    }

    private void findViews() {
        topTransparentView = findViewById(R.id.atom_uc_top_transparent_view);
        titleView = (PwdComponetTitleView) this.findViewById(R.id.atom_uc_pwd_title_component);
        phoneTv = (TextView) this.findViewById(R.id.atom_uc_sms_phone_tv);
        codeInput = (ClearableEditText) this.findViewById(R.id.atom_uc_sms_code_input_et);
        getCodeButton = (Button) this.findViewById(R.id.atom_uc_get_sms_code_btn);
        keyboard = (NumKeyboardView) this.findViewById(R.id.atom_uc_sms_verify_keyboard);
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after every edit, so typing a sixth digit fires the listener, a
                // seventh does not, and deleting back to six fires it again with the same code.
                String code = s.toString().trim();
                if (code.length() == 6 && smsListener != null) {
                    smsListener.onSmsInputComplete(code);
                }
            }
        });
    }

    private OnSmsInputCompleteListener smsListener;

    public interface OnSmsInputCompleteListener {
        void onSmsInputComplete(String code);
    }

    public void setOnSmsInputCompleteListener(OnSmsInputCompleteListener listener) {
        this.smsListener = listener;
    }

    private OnResendSmsCodeListener resendListener;

    public interface OnResendSmsCodeListener {
        void onResendSmsCode();
    }

    public void setOnResendSmsCodeListener(OnResendSmsCodeListener listener) {
        this.resendListener = listener;
    }

    private CountDownTimer countDownTimer;

    /**
     * 开始倒计时
     */
    public final void startCountDown() {
        // Any earlier timer is cancelled first, so a second resend restarts the full 60 seconds
        // rather than leaving two timers updating the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The timer runs for 60 000 ms in total and ticks every 1 000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled again on every tick, so it stays disabled for as long as
                // the countdown runs.
                getCodeButton.setEnabled(false);
                // Integer division drops the milliseconds: 59 400 ms left shows as (59).
                String tip = getResources().getString(
                        R.string.atom_uc_get_verify_code)
                        + "("
                        + millisUntilFinished
                        / 1000 + ")";
                getCodeButton.setText(tip);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again and its plain label is
                // restored.
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getResources().getString(R.string.atom_uc_get_verify_code));
            }
        };
        countDownTimer.start();
    }

    public void setSmsCodePhoneTip(String phoneNum) {
        // The result of CryptoUtils.maskPhone is formatted into the tip string resource and shown
        // above the field.
        phoneTv.setText(getResources().getString(R.string.atom_uc_verify_module_sms_tip,
                CryptoUtils.getInstance().maskPhone("", phoneNum)));
    }

    public final void clearInput() {
        codeInput.setText("");
    }

    public PwdComponetTitleView getPwdComponetTitleView() {
        return titleView;
    }

    /**
     * 设置大总高度
     * @param ratio 默认比例为1- 0.7
     */
    public void setSmsViewHeight(double ratio) {
        // Ratios outside 0.6 to 0.9 fall back to 0.7; on a 1920 px tall screen that gives the
        // spacer 1920 × 0.3, which is 576 px.
        if (ratio > 0.9d || ratio < 0.6d) {
            ratio = 0.7;
        }
        ViewGroup.LayoutParams params = topTransparentView.getLayoutParams();
        params.height = new Double(GlobalInfo.getDeviceInfo().screenHeight * (1 - ratio)).intValue();
        topTransparentView.setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A running countdown would hold this view and keep updating it after its screen is gone.
        if (countDownTimer != null) {
            // The field is set to null so that a later startCountDown or stopCountDown finds no
            // timer to cancel.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Unlike detachment, this also restores the button straight away, enabled and with its plain
     * label, and does not wait for the countdown to finish.
     */
    public final void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        getCodeButton.setEnabled(true);
        getCodeButton.setText(getResources().getString(R.string.atom_uc_get_verify_code));
    }
}
