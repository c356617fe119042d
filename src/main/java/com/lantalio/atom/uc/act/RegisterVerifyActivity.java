/*
 * Shows the account activation screen, where the user types the activation code. It builds the
 * request either from a request passed in the launching bundle or from an encrypted Uri parameter,
 * shows the account's phone number, and passes resend and confirm taps to RegisterVerifyPresenter.
 * Each resend starts a one-minute CountDownTimer that holds the resend button disabled. The
 * countDownTimer field also tells refreshBtnState whether a countdown owns that button. Finished
 * network calls go to the presenter, while a failed resend request cancels the countdown through
 * enableResend.
 */
package com.lantalio.atom.uc.act;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.common.view.InputView;
import com.lantalio.atom.uc.model.param.request.ActiveRequest;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.verify.RegisterVerifyPresenter;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.TextUtil;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;

/**
 * 注册激活输入验证码界面
 */
@Router(host = "mob.uc.vallalia.com", path = "/verify", scheme = "http")
public class RegisterVerifyActivity extends UCBasePresenterActivity<RegisterVerifyActivity, RegisterVerifyPresenter, ActiveRequest> implements TextWatcher {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before handView, because handView dereferences every view that
        // findView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_active);
        findView();
        handView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick/onFinish callbacks from writing to the button of a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

	private void findView() {
        ivVerifyCode = (InputView) findViewById(R.id.atom_pub_iv_verify_code);
        btnSure = (Button) findViewById(R.id.atom_pub_btn_sure);
        btnResend = (Button) findViewById(R.id.atom_pub_btn_resend);
        tvCurrentPhone = (TextView) findViewById(R.id.atom_pub_tv_current_phone);
	}

	@Override
	protected RegisterVerifyPresenter createPresenter() {
		return new RegisterVerifyPresenter();
	}
	
	/**
	 * 创建请求对象.从myBundle中取出参数.
	 */
	@Override
	protected ActiveRequest createRequest() {
		// A request under "uc_key_request" wins. An ActiveRequest is used as it is. Any other
		// BaseRequest has its fields copied onto a new ActiveRequest, and a failed copy is only
		// logged, so the fields keep their defaults.
		BaseRequest req = (BaseRequest) myBundle.getSerializable("uc_key_request");
		ActiveRequest activeRequest = new ActiveRequest();
		if (req != null) {
			if (req instanceof ActiveRequest) {
				activeRequest = (ActiveRequest) req;
			} else {
				try {
					ObjectCopier.copyFields(req, activeRequest);
				} catch (IllegalAccessException e) {
					QLog.e(e);
				}
			}
		} else {// 从Intent的Uri参数中取
			// With no bundled request, the Intent Uri's parameters are split and decrypted, and
			// the "param" entry is parsed as JSON into UCVerifyArgs. Only its user result is kept.
			// If parsing yields null, userResult stays null and handView then closes the screen.
			UCVerifyArgs ucVerifyArgs = JsonUtils2.fromJson(CipherParamParser.decryptParams(IntentUtils.splitParams(getIntent().getData())).get("param"), UCVerifyArgs.class);
			if (ucVerifyArgs != null) {
				if (ucVerifyArgs.mUserResult != null) {
					activeRequest.userResult = ucVerifyArgs.mUserResult;
				}
			}
		}
		return activeRequest;
	}
	
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.atom_pub_btn_resend) {
            // Any running countdown is cancelled first so that two timers never write to the
            // resend button at once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(ResendTime, period) {

                @Override
                public final void onTick(final long millisUntilFinished) {
                    // Integer division truncates the remaining time. For example, 59,400 ms left
                    // shows "59s".
                    btnResend.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                    btnResend.setEnabled(false);
                }

                @Override
                public final void onFinish() {
                    btnResend.setText("获取激活码");
                    // This uses the same rule as refreshBtnState, so resend comes back only while
                    // the code field is empty. The field is not reset to null here, so
                    // refreshBtnState keeps leaving the resend button alone afterwards.
                    btnResend.setEnabled(TextUtils.isEmpty(ivVerifyCode.getInput().trim()));
                }
            };
            countDownTimer.start();
            // The countdown starts before the request is sent. If the request fails, onNetError
            // undoes the countdown through enableResend.
            mPresenter.resendVerifyCode();
        } else if (v.getId() == R.id.atom_pub_btn_sure) {
            // 客户端手工验证时，从验证码输入框中取值
            mRequest.verifyCode = this.ivVerifyCode.getInput().trim();
            // verifyCode is written to the shared request before the presenter is asked to submit.
            mPresenter.submitVerifyCode();
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // param.key is cast to UCServiceMap. Only a failed resend is handled here; every other
        // failure goes to the base class.
        switch ((UCServiceMap) param.key) {
            case UC_VERIFYCODE_AGAIN:
                enableResend();
                break;
            default:
                super.onNetError(param);
                break;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // The base class handles the result first, then the presenter interprets it.
        mPresenter.handleNetworkResult(param);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit re-evaluates both buttons, so the confirm button follows whether the field
        // holds any non-blank text.
        refreshBtnState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    @Nullable
    public EditText getOpenInputEdit() {
        // Exposes the code field's EditText as this screen's input field.
        return ivVerifyCode.getInputEditText();
    }

    private void handView() {
        final String title = "激活账号";
        setTitleBar(title, true, new TitleBarItem[0]);

        // Without a user result there is no account to activate, so the screen closes before it
        // wires any listeners.
        if (mRequest.userResult == null) {
            finish();
            return;
        }

        // The phone line is filled only when the whole chain data, user, phone is non-null.
        // Otherwise the text view keeps its layout default.
        if (mRequest.userResult.data!=null&&mRequest.userResult.data.getUser()!=null&&mRequest.userResult.data.getUser().phone!=null) {
            tvCurrentPhone.setText(TextUtil.toSize(getString(R.string.atom_uc_activate_phone),
                                                            this.mRequest.userResult.data.getUser().phone,
                                                            null,
                                                            18,
                                                            true));
        }

        // This runs once before the watcher is attached, so the initial button states match the
        // empty field.
        refreshBtnState();

        btnResend.setText("获取激活码");
        btnResend.setOnClickListener(new QOnClickListener(this));
        btnSure.setOnClickListener(new QOnClickListener(this));
        // 激活码不为空时，点击确定可进入下一步
        ivVerifyCode.getInputEditText().addTextChangedListener(this);
    }

    /**
     * Confirm is enabled exactly when the trimmed input is non-empty. Resend is set to the
     * opposite state only while countDownTimer is null. For example, typing "1234" with no timer
     * enables confirm and disables resend, and clearing the field flips both.
     */
    private void refreshBtnState() {
        if (TextUtils.isEmpty(ivVerifyCode.getInput().trim())) { // 激活码为空
            btnSure.setEnabled(false);
            if (countDownTimer == null) { // 未处于重新发送状态
                btnResend.setEnabled(true); // 获取验证码允许点击
            }
        } else {
            btnSure.setEnabled(true);
            if (countDownTimer == null) { // 未处于重新发送状态
                btnResend.setEnabled(false); // 获取验证码不允许点击
            }
        }
    }

    /**
     * 取消倒计时，恢复获取激活码按钮
     */
    public void enableResend() {
        // Nulling the field hands control of the resend button back to refreshBtnState.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        btnResend.setText("获取激活码");
        btnResend.setEnabled(true);
    }

	public void dealAVResultAfterLoginSuccess(UserInfo userInfo) {}

	public void dealTtsLinkOrderAfterLoginSuccess(UserInfo userInfo) {}

	private InputView ivVerifyCode;
	private Button btnSure;
	private Button btnResend;
	private TextView tvCurrentPhone;
	/**
	 * Null until the first resend tap, and again after enableResend.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * The countdown lasts 60,000 ms and ticks every 1,000 ms, so the label counts down in whole
	 * seconds.
	 */
	static final long ResendTime = 60 * 1000;
	static final long period = 1000;


	/**
	 * Serializable carrier for the JSON in the Uri's "param" entry. createRequest reads only
	 * mUserResult.
	 */
	public static class UCVerifyArgs implements Serializable{
		private static final long serialVersionUID = 3637650368612980085L;
		UserResult mUserResult;
	}
}
