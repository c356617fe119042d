/*
 * Shows a bottom-sheet style screen where the user enters an SMS code sent to the masked phone
 * number carried in the request. onCreate finds the views, fills in the phone and sizes the top
 * spacer, then wires the click and text listeners in that order. Each click is routed by view
 * identity: confirm passes the trimmed code to the presenter's submitCode, the send-code text asks
 * it to sendSms, and the background or dismiss icon closes the screen. The public startCountDown
 * disables the send-code text for 60 seconds. The one shared countDownTimer is cancelled whenever
 * it is replaced and when the activity is destroyed.
 */
package com.lantalio.atom.uc.access.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.presenter.InputCodeDialogPresenter;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.framework.view.listener.QOnClickListener;

public class UCInputCodeDialogActivity extends UCParentPresenterActivity implements View.OnClickListener {

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;

    private TextView dismissIcon;
    private TextView sendCodeText;
    EditText codeInput;
    Button confirmButton;

    /**
     * At most one timer is kept; it is replaced in startCountDown and cancelled in onDestroy, so
     * no tick updates sendCodeText after the activity is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_dialog_input_code);

        // Every lookup below searches this inflated view, which is the one that ends up as the
        // content view.
        View view = View.inflate(mActivity, R.layout.atom_uc_ac_activity_dialog_input_code, null);
        setContentView(view);

        // Order matters: initViews assigns rootLayout and contentLayout, and addListener
        // dereferences them, so swapping these calls would hit null fields.
        getViews(view);
        initViews(view);
        addListener();
    }

    private void getViews(View view) {
        dismissIcon = (TextView) view.findViewById(R.id.atom_uc_tv_icon_dismiss);
        confirmButton = view.findViewById(R.id.atom_uc_btn_confirm);
        sendCodeText = (TextView) view.findViewById(R.id.atom_uc_tv_get_phone_code);
        codeInput = (EditText) view.findViewById(R.id.atom_uc_et_input_code);
    }

    private void initViews(View view) {
        TextView phoneText = (TextView) view.findViewById(R.id.atom_uc_tv_phone);
        // The cast holds because createRequest always returns a UCTravellerParentRequest; the
        // format string receives the number prefix and the phone.
        String phone = getString(R.string.atom_uc_masked_phone, ((UCTravellerParentRequest) mRequest).loginUserPrenum,
                ((UCTravellerParentRequest) mRequest).loginUserPhone);
        phoneText.setText(phone);

        rootLayout = (LinearLayout) view.findViewById(R.id.atom_uc_ll_root_view);
        contentLayout = (LinearLayout) view.findViewById(R.id.atom_uc_ll_content_view);

        Space space = (Space) view.findViewById(R.id.atom_uc_shadow_view);
        // The spacer takes a fifth of the screen, e.g. a 2000 px tall screen gives a 400 px spacer
        // above the content.
        int spaceHeight = (int) (ViewUtils2.getScreenHeight(mActivity) * 0.20f);
        ViewUtils2.setViewHeight(space, spaceHeight);
    }

    private void addListener() {
        rootLayout.setOnClickListener(new QOnClickListener(this));
        contentLayout.setOnClickListener(new QOnClickListener(this));
        dismissIcon.setOnClickListener(new QOnClickListener(this));
        sendCodeText.setOnClickListener(new QOnClickListener(this));
        confirmButton.setOnClickListener(new QOnClickListener(this));
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = codeInput.getText().toString();
                // Checks the untrimmed text, so any character, even a space, enables confirm;
                // deleting the last character disables it again.
                confirmButton.setEnabled(CommonUtils.isNotEmpty(code));
            }
        });
        // Plays the enter animation once, after all listeners are in place.
        ActivityTransitionUtils.enterFromBottom(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the dimmed background or the dismiss icon closes with RESULT_OK and no data;
        // taps inside the content card reach contentLayout's own listener instead and only hide
        // the keyboard.
        if (v == dismissIcon || v == rootLayout) {
            qBackForResult(RESULT_OK, null);
            ActivityTransitionUtils.exitToBottom(this);
        } else if (v == confirmButton) {
            // The code is trimmed here, unlike in the enable check above.
            String code = CommonUtils.getTrimmedText(codeInput);
            ((InputCodeDialogPresenter) mPresenter).submitCode(code);
        } else if (v == sendCodeText) {
            ((InputCodeDialogPresenter) mPresenter).sendSms();
        } else if (v == contentLayout) {
            ViewUtils2.hideKeyboard(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation runs after super has started finishing the activity.
        ActivityTransitionUtils.exitToBottom(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void startCountDown() {
        ViewUtils2.showKeyboard(codeInput);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs 60 seconds with a tick every second; integer division turns e.g. 59,980 ms left
        // into "59".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String secondMsg = "" + millisUntilFinished / 1000;
                sendCodeText.setText(getString(R.string.atom_uc_ac_delay_seconds, secondMsg));
            }

            @Override
            public void onFinish() {
                // Only the natural end re-enables the text; cancel in onDestroy or on restart
                // leaves it as it is.
                sendCodeText.setEnabled(true);
                sendCodeText.setText(R.string.atom_uc_ac_get_code_again);
            }
        };

        // Disabled before starting, so the send-code text cannot be tapped again until onFinish.
        sendCodeText.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    protected UCParentRequest createRequest() {
        // Reads the request passed under "request_key" and falls back to an empty request, so this
        // method does not return null.
        UCTravellerParentRequest mUCParentRequest = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        return mUCParentRequest == null ? new UCTravellerParentRequest() : mUCParentRequest;
    }

    @Nullable
    @Override
    protected UCActivityPresenter createPresenter() {
        return new InputCodeDialogPresenter();
    }
}
