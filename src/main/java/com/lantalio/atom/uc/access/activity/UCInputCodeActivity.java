package com.lantalio.atom.uc.access.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.presenter.InputCodePresenter;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.access.view.VerifyCodeTextView;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * 验证码输入页面
 */
public class UCInputCodeActivity extends UCParentPresenterActivity {

    private View rootView;
    TextView subtitleView;
    VerifyCodeTextView inputCodeView;
    Button sendCodeButton;

    private boolean firstFocus = true;

    private CountDownTimer countDownTimer;
    private String maskedPhone;

    @Override
    protected UCParentRequest createRequest() {
        // A request missing from the bundle is replaced by an empty one, so mRequest is never null
        // in the rest of this class.
        UCParentRequest mUCParentRequest = (UCParentRequest) myBundle.getSerializable("request_key");
        return mUCParentRequest == null ? new UCParentRequest() : mUCParentRequest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_input_code);

        // This may be absent. getDisplayPhone then falls back to the phone in the request.
        maskedPhone = myBundle.getString("masked_phone");

        // Order matters: initViews, addListener and initData all use the views looked up here.
        // initData also starts the countdown that writes to sendCodeButton.
        getViews();
        initViews();
        addListener();
        initData();
    }

    private void getViews() {
        rootView = findViewById(R.id.atom_uc_root_view);
        subtitleView = findViewById(R.id.atom_uc_tv_subtitle);
        inputCodeView = findViewById(R.id.atom_uc_tv_input_code);
        sendCodeButton = findViewById(R.id.atom_uc_btn_send_code);
    }

    private void initViews() {
        getTitleBar().setTitleBarStyle(4);
        setTitleBar(true);
        StatusBarHelper.applyDefaultStyle(this);

        subtitleView.setText(getString(R.string.atom_uc_ac_hint_have_sent_code, mRequest.prenum, getDisplayPhone()));
    }

    private void addListener() {
        // The code is read again from the view and trimmed, rather than taken from the txt
        // argument.
        inputCodeView.setPassInputCompleteListener(new VerifyCodeTextView.PassInputCompleteListener() {
            @Override
            public void passInputComplete(String txt) {
                ((InputCodePresenter) mPresenter).verifyCode(CommonUtils.getTrimmedText(inputCodeView));
            }
        });

        inputCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String logParams = UCQAVLogUtil.getLoginFrom(mRequest);
                UCQAVLogUtil.logClick(mRequest.plugin, getString(R.string.atom_uc_ac_log_long_press_code), logParams, mRequest.source, mRequest.origin);
                // Returning false leaves the long press unconsumed, so the view's own long-press
                // handling still runs. This listener only logs.
                return false;
            }
        });

        sendCodeButton.setOnClickListener(new QOnClickListener(this));
        rootView.setOnClickListener(new QOnClickListener(this));
    }

    private void initData() {
        // The countdown starts as soon as the page opens, matching the "have sent" subtitle set in
        // initViews.
        startCountDown();

        String logParams = UCQAVLogUtil.getLoginFrom(mRequest);
        UCQAVLogUtil.logShow(mRequest.plugin, UCQAVLogUtil.getLoginWayName(mRequest), logParams,
                getString(R.string.atom_uc_ac_log_input_phone_code), mRequest.source, mRequest.origin);
    }

    public void startCountDown() {
        // Cancel any running timer first, otherwise two timers would write to the same button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The countdown runs for 60 s and ticks once per second.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,999 ms left shows "59".
                String secondMsg = "" + millisUntilFinished / 1000;
                sendCodeButton.setText(getString(R.string.atom_uc_ac_delay_seconds, secondMsg));
            }

            @Override
            public void onFinish() {
                // The button is disabled for the whole countdown and is enabled again only here.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.atom_uc_ac_get_code_again);
                sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.atom_uc_font_medium));
            }
        };

        // The small font fits the seconds text. onFinish restores the medium size for the resend
        // label.
        sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.atom_uc_font_small));
        sendCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The keyboard opens only on the first gain of window focus, once the window can take
        // input. Later focus returns leave it alone.
        if (hasFocus && firstFocus) {
            ViewUtils2.showKeyboard(inputCodeView);
            firstFocus = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop the timer so no tick writes to views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputCodeView.startCursorBlink();
    }

    @Override
    protected void onStop() {
        super.onStop();
        inputCodeView.stopCursorBlink();
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // mPresenter is checked for null because the presenter request is cancelled only if one
        // exists.
        if (mPresenter != null) {
            ((InputCodePresenter) mPresenter).cancelRequest();
        }
    }

    private String getDisplayPhone() {
        // The masked phone is shown when present; otherwise the raw phone from the request is
        // shown.
        return CommonUtils.isNotEmpty(maskedPhone) ? maskedPhone : mRequest.phone;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // The send button is disabled while the countdown runs, so this fires only after it
        // finishes.
        if (vId == R.id.atom_uc_btn_send_code) {
            ((InputCodePresenter) mPresenter).requestVCode();
        } else if (vId == R.id.atom_uc_root_view) {
            // A tap on the background only hides the keyboard.
            ViewUtils2.hideKeyboard(this);
        }
    }

    public void refreshSentHint() {
        subtitleView.setText(getString(R.string.atom_uc_ac_hint_have_sent_code, mRequest.prenum, getDisplayPhone()));
    }

    public void refreshWillSendHint() {
        subtitleView.setText(getString(R.string.atom_uc_ac_hint_will_send_code, mRequest.prenum, getDisplayPhone()));
    }

    public void clearInput() {
        inputCodeView.setText(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than OK are ignored, and this page stays open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code 0 passes OK straight back to the caller with the same extras. data may be
        // null, in which case no extras are passed on.
        if (requestCode == 0) {
            Bundle resultBundle = data != null ? data.getExtras() : null;
            // 通知上级页面直接返回
            qBackForResult(resultCode, resultBundle);
        }
    }

    @Nullable
    @Override
    protected UCActivityPresenter createPresenter() {
        return new InputCodePresenter();
    }
}
