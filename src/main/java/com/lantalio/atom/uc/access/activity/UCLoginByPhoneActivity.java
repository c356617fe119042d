/*
 * A sign-in screen where the user enters a phone number to get a verification code, with
 * alternative entry points to password login and several third-party account logins. onCreate
 * restores the saved country prefix and phone number, shows a saved number masked, and wires the
 * click and text listeners. Every code request and third-party login first goes through an
 * agreement check and then hands the shared request object to the presenter or AccountHelper.
 * Results come back through onActivityResult: the country picker (request code 1000), the password
 * page (0) and the Huawei account sign-in. The agreement checkbox state is saved on each change
 * and restored in onResume.
 */
package com.lantalio.atom.uc.access.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.business.UCAgreementHelper;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.presenter.PhoneLoginPresenter;
import com.lantalio.atom.uc.access.presenter.UCSdkLoginPresenter;
import com.lantalio.atom.uc.access.third.UCSdkAlipayUtil;
import com.lantalio.atom.uc.access.third.WXApiHolder;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.access.view.UCThirdLoginLayout;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.sdk.ReflectUtils2;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.Util;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.acra.ACRA;

public class UCLoginByPhoneActivity extends UCParentPresenterActivity {
	
	@Override
	protected UCParentRequest createRequest() {
		// Reuses the request passed in the launch bundle under "request_key"; when none was
		// passed, a fresh default request is used instead, so mRequest is never null afterwards.
		UCParentRequest request = (UCParentRequest) myBundle.getSerializable("request_key");
		return request == null ? new UCParentRequest() : request;
	}

	LinearLayout areaCodeLayout;
	EditText phoneEditText;
	TextView areaCodeText;
	Button getCodeButton;
	ImageView clearButton;
	UCThirdLoginLayout thirdLoginLayout;
	TextView userServiceText;
	TextView privacyPolicyText;
	CheckBox agreementCheckBox;
	private CountryPreNum countryPreNum;
	private LinearLayout skipLoginLayout;
	private ViewSwitcher waysSwitcher;
	private Button otherWaysButton;
	// true when the quick login page is not in the activity stack
	private boolean notAfterQuickLogin;
	@Override
	protected boolean isAutoAdaptImmersiveStatusBar() {
        return false;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.atom_uc_ac_activity_login_by_phone);

		areaCodeLayout = findViewById(R.id.atom_uc_ll_choose_area_code);
		phoneEditText = findViewById(R.id.atom_uc_et_input_phone);
		areaCodeText = findViewById(R.id.atom_uc_tv_area_code);
		getCodeButton = findViewById(R.id.atom_uc_btn_get_code);
		clearButton = findViewById(R.id.atom_uc_iv_clear);
		thirdLoginLayout = findViewById(R.id.atom_uc_layout_third_login);
		userServiceText = findViewById(R.id.atom_uc_tv_protocol_user_service);
		privacyPolicyText = findViewById(R.id.atom_uc_tv_protocol_privacy_policy);
		agreementCheckBox = findViewById(R.id.atom_uc_iv_protocol_checkbox);
		waysSwitcher = findViewById(R.id.atom_uc_vs_ways_switcher);
		otherWaysButton = findViewById(R.id.atom_uc_ac_btn_other_ways_login);
		skipLoginLayout = findViewById(R.id.atom_uc_btn_skip_login);
		// The skip entry is hidden unless the request asks for it, and the "show" event is posted
		// only when it is actually displayed.
		ViewUtils.setOrGone(skipLoginLayout, mRequest.showSkipBtn);
		if (mRequest.showSkipBtn) {
			UCQAVLogUtil.postLoginClick("show", getString(R.string.atom_uc_string_skip_login_btn), getString(R.string.atom_uc_ac_log_phone_code), mRequest.source, mRequest.origin);
			skipLoginLayout.setOnClickListener(new QOnClickListener(this));
		}

		List<String> stateList = Util.getActivityStateList();
		if (CommonUtils.isCollectionNotEmpty(stateList)) {
			// indexOf returns -1 when the quick login page is absent from the state list, which
			// makes the flag true.
			notAfterQuickLogin = stateList.indexOf(UCQuickLoginActivity.class.getName()) < 0;
		}

		getTitleBar().setTitleBarStyle(4);
		// The back type changes the title bar only when this page was not reached from quick
		// login. Close shows a right-side close item whose click goes through onBackPressed,
		// disable hides the back button, and any other case shows it.
		if (notAfterQuickLogin && mRequest.backType == UCParentRequest.BACK_TYPE_CLOSE) {
			TitleBarItem titleBarItem = new TitleBarItem(this);
			titleBarItem.setImageTypeItem(R.drawable.atom_uc_ic_right_close, 50);
			titleBarItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
					UCQAVLogUtil.logClick(mRequest.plugin, getString(R.string.atom_uc_ac_log_close_button), getString(R.string.atom_uc_ac_log_phone_code), mRequest.source, mRequest.origin);
				}
			});
			setTitleBar(false, titleBarItem);
			UCQAVLogUtil.logShow(mRequest.plugin, getString(R.string.atom_uc_ac_log_close_button), getString(R.string.atom_uc_ac_log_phone_code), getString(R.string.atom_uc_ac_log_close_button), mRequest.source, mRequest.origin);
		} else if (notAfterQuickLogin && mRequest.backType == UCParentRequest.BACK_TYPE_DISABLE) {
			setTitleBar(false);
		} else {
			setTitleBar(true);
		}

		StatusBarHelper.applyDefaultStyle(this);

		countryPreNum = DataUtils.getPreferences("key_uc_inter_phone_pre_num", CountryPreNum.getDefault());

		// Limits input length by prefix: a saved prefix of "86" allows 11 digits, and any other
		// prefix allows 15.
		int length = "86".equals(countryPreNum.prenum) ? 11 : 15;
		ViewUtils2.setMaxLength(phoneEditText, length);

		String phone = DataUtils.getPreferences("key_uc_inter_phone_num", "");
		// A saved number with any non-digit character (for example "138a") is discarded and the
		// cleared value is written back. An empty string matches the digit pattern and is kept as
		// is.
		boolean invalidPhone = !TextUtils.isEmpty(phone) && !Pattern.compile("[0-9]*").matcher(phone).matches();
		if (invalidPhone) {
			phone = "";
			DataUtils.putPreferences("key_uc_inter_phone_num", phone);
		}

		areaCodeText.setText(getString(R.string.atom_uc_ac_area_code, countryPreNum.prenum));

		// mRequest keeps the raw saved number, while the field phone holds only the masked form
		// shown in the input box.
		mRequest.prenum = countryPreNum.prenum;
		mRequest.phone = phone;
		this.phone = AccountHelper.maskPhoneNumber(countryPreNum.prenum, phone);

		// With a masked saved number on display, the key listener accepts the masked digit set so
		// the mask characters can be shown. The code button is enabled right away, without a
		// length check.
		if (CommonUtils.isNotEmpty(this.phone)) {
			phoneEditText.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.atom_uc_ac_digits_masked_phone)));
			phoneEditText.setText(this.phone);

			getCodeButton.setEnabled(true);
			clearButton.setVisibility(View.VISIBLE);
		}

		phoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// While a masked number is on display, any edit wipes the whole input, because the
				// masked text cannot be edited into a real number. Once phone is cleared, later
				// edits take the else branch.
				if (CommonUtils.isNotEmpty(UCLoginByPhoneActivity.this.phone)) {
					// The watcher is detached around clearPhoneInput so that its setText(null)
					// does not call back into this same watcher; it is attached again afterwards.
					phoneEditText.removeTextChangedListener(this);

					getCodeButton.setEnabled(false);
					clearButton.setVisibility(View.GONE);

					clearPhoneInput();

					phoneEditText.addTextChangedListener(this);
				} else {
					// The button follows the length rule for the current prefix, and the clear
					// icon shows whenever the box has text.
					getCodeButton.setEnabled(AccountHelper.isValidPhoneLength(mRequest.prenum, editable.length()));
					clearButton.setVisibility(CommonUtils.isNotEmpty(editable.toString()) ? View.VISIBLE : View.GONE);
				}
			}
		});

		// The listener for this platform's login is set only when the device brand or manufacturer
		// string matches exactly. Without it, that entry in the third-party layout has no
		// listener.
		if ("Meizu".equals(Build.BRAND) || "Meizu".equals(Build.MANUFACTURER)) {
			thirdLoginLayout.setOnClickMeizuListener(new QOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same flow as the other third-party buttons: after the agreement is accepted,
					// the box is ticked (the checkbox listener saves this). If the helper reports
					// it could not start the login, the method returns early. Otherwise the login
					// way and source page are recorded on the shared request and the click is
					// logged.
					UCAgreementHelper.checkAgreement(UCLoginByPhoneActivity.this, new UCAgreementHelper.OnHandleAgreementListener() {
						@Override
						public void onAgreed() {
							agreementCheckBox.setChecked(true);
							if (!AccountHelper.loginWithFlyme(mActivity, (UCSdkLoginPresenter) mPresenter, mRequest)) {
								return;
							}

							mRequest.loginWayType = UCParentRequest.LOGIN_WAY_PLATFORM_MEIZU;
							mRequest.platformLoginSource = getString(R.string.atom_uc_ac_log_phone_code);

							UCQAVLogUtil.logClick(mRequest.plugin, getString(R.string.atom_uc_ac_log_third_login_meizu), getString(R.string.atom_uc_ac_log_phone_code), mRequest.source, mRequest.origin);
						}

						@Override
						public void onDisagreed() {

						}
					});

				}
			}));
		}

		// Huawei login is wired only when an EMUI version is reported and the remote switch map
		// holds the exact string "true" under "supportHw".
		if (!TextUtils.isEmpty(ReflectUtils2.getEmuiVersion())) {
			SwitchEnv switchEnv = SwitchEnv.getInstance();
			if (switchEnv != null) {
				Map<String, Object> switchMap = switchEnv.getSwitchMap();
				if (switchMap != null && "true".equals((String) switchMap.get("supportHw"))) {
					thirdLoginLayout.setOnClickHuaweiListener(new QOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							UCAgreementHelper.checkAgreement(UCLoginByPhoneActivity.this, new UCAgreementHelper.OnHandleAgreementListener() {
								@Override
								public void onAgreed() {
									agreementCheckBox.setChecked(true);
									if (!AccountHelper.loginWithHuawei(mActivity, (UCSdkLoginPresenter) mPresenter, mRequest)) {
										return;
									}

									showToast(getString(R.string.atom_uc_ac_third_login_hw_tips));

									mRequest.loginWayType = UCParentRequest.LOGIN_WAY_PLATFORM_HUAWEI;
									mRequest.platformLoginSource = getString(R.string.atom_uc_ac_log_phone_code);

									UCQAVLogUtil.logClick(mRequest.plugin, getString(R.string.atom_uc_ac_log_third_login_huawei), getString(R.string.atom_uc_ac_log_phone_code), mRequest.source, mRequest.origin);
								}

								@Override
								public void onDisagreed() {

								}
							});

						}
					}));
				}
			}
		}

		// This listener and the next one are registered only when their SDK check passes and the
		// environment's pid equals the configured resource string.
		if (WXApiHolder.isSupported() && getString(R.string.atom_uc_ac_third_login_not_installed_pid).equals(GlobalEnv.getInstance().getPid())) {
			thirdLoginLayout.setOnClickWechatListener(new QOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					UCAgreementHelper.checkAgreement(UCLoginByPhoneActivity.this, new UCAgreementHelper.OnHandleAgreementListener() {
						@Override
						public void onAgreed() {
							agreementCheckBox.setChecked(true);
							if (!AccountHelper.loginWithWechat(mActivity, (UCSdkLoginPresenter) mPresenter, mRequest)) {
								return;
							}

							mRequest.loginWayType = UCParentRequest.LOGIN_WAY_PLATFORM_WECHAT;
							mRequest.platformLoginSource = getString(R.string.atom_uc_ac_log_phone_code);

							UCQAVLogUtil.logClick(mRequest.plugin, getString(R.string.atom_uc_ac_log_third_login_wechat), getString(R.string.atom_uc_ac_log_phone_code), mRequest.source, mRequest.origin);
						}

						@Override
						public void onDisagreed() {

						}
					});
				}
			}));
		}

		if (UCSdkAlipayUtil.isAlipayInstalled() && getString(R.string.atom_uc_ac_third_login_not_installed_pid).equals(GlobalEnv.getInstance().getPid())) {
			thirdLoginLayout.setOnClickAlipayListener(new QOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UCAgreementHelper.checkAgreement(UCLoginByPhoneActivity.this, new UCAgreementHelper.OnHandleAgreementListener() {
						@Override
						public void onAgreed() {
							agreementCheckBox.setChecked(true);

							// Installation is checked again at click time, since the app may have
							// been removed after the listener was registered.
							if (!UCSdkAlipayUtil.isAlipayInstalled()) {
								ToastUtils.showToast(R.string.atom_uc_ac_third_login_not_installed_alipay);
								return;
							}

							if (!AccountHelper.loginWithAlipay(mActivity, (UCSdkLoginPresenter) mPresenter, mRequest)) {
								return;
							}

							mRequest.loginWayType = UCParentRequest.LOGIN_WAY_PLATFORM_ALIPAY;
							mRequest.platformLoginSource = getString(R.string.atom_uc_ac_log_phone_code);

							UCQAVLogUtil.logClick(mRequest.plugin, getString(R.string.atom_uc_ac_log_third_login_alipay), getString(R.string.atom_uc_ac_log_phone_code), mRequest.source, mRequest.origin);
						}

						@Override
						public void onDisagreed() {

						}
					});
				}
			}));
		}
		// The password page is opened with the same bundle and request code 0. Its OK result is
		// forwarded to this page's caller in onActivityResult.
		thirdLoginLayout.setOnClickPwdListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qStartActivityForResult(UCLoginByPwdActivity.class, myBundle, 0);

				UCQAVLogUtil.logClick(mRequest.plugin, getString(R.string.atom_uc_ac_log_login_by_pwd), getString(R.string.atom_uc_ac_log_phone_code), mRequest.source, mRequest.origin);
			}
		});

		areaCodeLayout.setOnClickListener(new QOnClickListener(this));
		getCodeButton.setOnClickListener(new QOnClickListener(this));
		clearButton.setOnClickListener(new QOnClickListener(this));
		userServiceText.setOnClickListener(new QOnClickListener(this));
		privacyPolicyText.setOnClickListener(new QOnClickListener(this));
		otherWaysButton.setOnClickListener(new QOnClickListener(this));

		// Every change of the checkbox is saved, including the ones made by code in onResume and
		// in the onAgreed callbacks.
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				UcStorage.putBoolean("atom_uc_agreement_selected_state", checked);
			}
        });

        UCQAVLogUtil.logShow(mRequest.plugin,
                getString(R.string.atom_uc_ac_log_login_by_code),
                getString(R.string.atom_uc_ac_log_phone_code),
                getString(R.string.atom_uc_ac_log_login_page),
                mRequest.source, mRequest.origin
        );

	}

	@Override
	public void onBackPressed() {
		// The same rules as the title bar: a disabled back does nothing, a close finishes with a
		// slide-down exit, and otherwise the parent's back handling runs.
		if (notAfterQuickLogin && mRequest.backType == UCParentRequest.BACK_TYPE_DISABLE) {
			return;
		} else if (notAfterQuickLogin && mRequest.backType == UCParentRequest.BACK_TYPE_CLOSE) {
			finish();
			ActivityTransitionUtils.exitToBottom(mActivity);
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the saved agreement state each time the page returns to the foreground. This
		// fires the change listener, which saves the same value again.
		agreementCheckBox.setChecked(UcStorage.getBoolean("atom_uc_agreement_selected_state"));
	}

	/**
	 * The masked saved number while it is on display; it is null or empty once the user clears it
	 * or starts typing their own.
	 */
	String phone;

	/**
	 * Clears the mask marker before the text, so the watcher's afterTextChanged for setText(null)
	 * takes the plain branch. The key listener switches back to the plain digit set.
	 */
	final void clearPhoneInput() {
		phone = null;
		phoneEditText.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.atom_uc_ac_digits_phone)));
		phoneEditText.setText(null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.atom_uc_ll_choose_area_code) {
			// Request code 1000 routes the picker's result to the prefix-handling case in
			// onActivityResult.
			CountryPreNumSelectActivity.startActivity(this, countryPreNum, 1000);
		} else if (id == R.id.atom_uc_btn_get_code) {
			UCAgreementHelper.checkAgreement(this, new UCAgreementHelper.OnHandleAgreementListener() {
				@Override
				public void onAgreed() {
					agreementCheckBox.setChecked(true);

					mRequest.loginWayType = UCParentRequest.LOGIN_WAY_LOGIN_BY_CODE;
					// When no masked number is shown, the typed number is taken from the box.
					// Otherwise mRequest.phone keeps the raw saved number set in onCreate.
					if (CommonUtils.isEmpty(phone)) {
						mRequest.phone = CommonUtils.getTrimmedText(phoneEditText);
					}
					// Third-party parameters left on the shared request by an earlier platform
					// attempt are cleared before a code login.
					AccountHelper.clearThirdLoginParams(mRequest);
					((PhoneLoginPresenter) mPresenter).requestVCode(phone);

					UCQAVLogUtil.logClick(mRequest.plugin,
							getString(R.string.atom_uc_ac_log_login_by_code),
							getString(R.string.atom_uc_ac_log_phone_code),
							mRequest.source, mRequest.origin);
				}

				@Override
				public void onDisagreed() {

				}
			});

		} else if (id == R.id.atom_uc_iv_clear) {
			clearPhoneInput();
		} else if (id == R.id.atom_uc_tv_protocol_user_service) {
			SchemeDispatcher.sendScheme(this, GlobalEnv.getInstance().getScheme() + "://hy?url=https%3a%2f%2ftouch.travel.example%2fh5%2fabout%3faction%3drules&type=browser");
		} else if (id == R.id.atom_uc_tv_protocol_privacy_policy) {
			AccountHelper.openPrivacyPageForResult(this);
		} else if (id == R.id.atom_uc_btn_skip_login) {
			UCQAVLogUtil.postLoginClick("click", getString(R.string.atom_uc_string_skip_login_btn), getString(R.string.atom_uc_ac_log_phone_code), mRequest.source, mRequest.origin);
			Bundle resultBundle = new Bundle();
			// Returns OK to the caller with loginState set to "103", the value sent when the user
			// skips login.
			resultBundle.putString("loginState", "103");
			qBackForResult(RESULT_OK, resultBundle);
		} else if (id == R.id.atom_uc_ac_btn_other_ways_login) {
			UCQAVLogUtil.logClick(mRequest.plugin, getString(R.string.atom_uc_ac_log_login_other_ways), getString(R.string.atom_uc_ac_log_phone_code), mRequest.source, mRequest.origin);
			// Toggles the switcher to its next child, which shows the alternative login ways.
			waysSwitcher.showNext();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results are dropped, except a failed Huawei sign-in. Its status code is read from
		// the task's exception, defaults to -1 when there is none, and is sent as a silent ACRA
		// report.
		if (resultCode != RESULT_OK) {
			if (requestCode == UCInterConstants.REQUEST_CODE_HUAWEI_CODE) {
				Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
				int statusCode = -1;
				if (authHuaweiIdTask != null && authHuaweiIdTask.getException() != null) {
					statusCode = ((ApiException) authHuaweiIdTask.getException()).getStatusCode();
				}

				ACRA.getErrorReporter().handleSilentException(new RuntimeException("huawei account sign in failed, statusCode:" + statusCode));
			}
			return;
		}

		switch (requestCode) {
		case 0:
			// A successful password login finishes this page as well and passes the password
			// page's extras back to the caller.
			qBackForResult(resultCode, data != null ? data.getExtras() : null);
			break;
		case 1000:
			// The helper applies the picked prefix to mRequest and the input box, and returns null
			// when nothing usable came back; in that case nothing changes. A masked number belongs
			// to the old prefix, so it is cleared before the label and button state are refreshed
			// for the new prefix.
			countryPreNum = AccountHelper.applyCountryPreNum(data, mRequest, phoneEditText);
			if (countryPreNum != null) {
				if (CommonUtils.isNotEmpty(phone)) {
					clearPhoneInput();
				}

				areaCodeText.setText(getString(R.string.atom_uc_ac_area_code, mRequest.prenum));
				getCodeButton.setEnabled(AccountHelper.isValidPhoneLength(mRequest.prenum, CommonUtils.getTrimmedText(phoneEditText).length()));
			}

			break;
		case UCInterConstants.REQUEST_CODE_HUAWEI_CODE:
			Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
			// Only a successful task with a non-null account is forwarded to the presenter; any
			// other outcome is ignored here.
			if (authHuaweiIdTask != null && authHuaweiIdTask.isSuccessful()) {
				AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
				if (huaweiAccount != null) {
					((PhoneLoginPresenter) mPresenter).notifyHuaweiLogin(huaweiAccount);
					QLog.i("huaweiAccount", "accessToken received");
				}
			}
			break;
		}
	}

	@Override
	protected void retry(IServiceMap tag) {
		super.retry(tag);

        // Logs the retried request with the service tag appended after a dot to the retry label.
        UCQAVLogUtil.logRequest(mRequest.plugin,
                getString(R.string.atom_uc_ac_log_login_by_code),
                getString(R.string.atom_uc_ac_log_phone_code),
                getString(R.string.atom_uc_ac_log_send_request_retry)
                        + '.' + tag,
                "",
                mRequest.source, mRequest.origin);

	}

	@Override
	@Nullable
	protected UCActivityPresenter createPresenter() {
		// The presenter used by the code request and the Huawei result, both of which cast
		// mPresenter to PhoneLoginPresenter.
		return new PhoneLoginPresenter();
	}

	@Override
	public void cancelRequest() {
		super.cancelRequest();

		// Guarded because createPresenter is declared nullable, so mPresenter may be absent.
		if (mPresenter != null) {
			((PhoneLoginPresenter) mPresenter).logLoginSuccess();
		}
	}

}
