/*
 * Drives the password login screen, where the user signs in with a phone number plus area code or
 * with an email or user name. onCreate binds the views, routes every click through the single
 * onClick dispatcher and attaches text watchers that keep the login button enabled only while the
 * input looks usable. Tapping login goes through the agreement check, copies the inputs into the
 * shared mRequest and asks the PwdLoginPresenter for a public key. Results from the area-code
 * picker, the forgot-password flow and request code 0 come back through onActivityResult, which
 * either updates the prefix or closes this screen with the returned extras.
 */
package com.lantalio.atom.uc.access.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.business.UCAgreementHelper;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.presenter.PwdLoginPresenter;
import com.lantalio.atom.uc.access.scheme.UCSchemeConstants;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.listener.QOnClickListener;

public class UCLoginByPwdActivity extends UCParentPresenterActivity {
    LinearLayout areaCodeLayout;
    EditText nameInput;
    EditText pwdInput;
    Button loginButton;
    private LinearLayout contentLayout;
    private ScrollView contentScroll;
    private CheckBox pwdShowCheckBox;
    private ImageView backIcon;
    /**
     * Country selection currently applied; it is handed to the area-code picker as its starting
     * value and replaced by that picker's result or by the default on a mode switch.
     */
    private CountryPreNum countryPreNum;
    /**
     * Cleared the first time the window gains focus, so the keyboard is raised automatically only
     * once per activity instance.
     */
    private boolean needsFocus = true;
    Button foreignPhoneButton;
    Button emailNameButton;
    Button forgotPwdButton;
    TextView userServiceText;
    TextView privacyPolicyText;
    CheckBox agreementCheckBox;
    TextView areaCodeText;
    ImageView nameClearIcon;
    ImageView pwdClearIcon;

    @Override
    protected UCParentRequest createRequest() {
        // The caller's request travels in myBundle under "request_key"; a fresh empty request is
        // used when none was passed, so mRequest is non-null from here on.
        UCParentRequest req = (UCParentRequest) myBundle.getSerializable("request_key");
        return req != null ? req : new UCParentRequest();
    }

    @Override
    protected boolean isAutoAdaptImmersiveStatusBar() {
        // Turns off the base class's automatic status bar handling; onCreate styles the status bar
        // itself through StatusBarHelper.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_login_by_pwd);

        areaCodeLayout = (LinearLayout) findViewById(R.id.atom_uc_ll_choose_area_code);
        areaCodeText = (TextView) findViewById(R.id.atom_uc_tv_area_code);
        nameInput = (EditText) findViewById(R.id.atom_uc_et_input_name);
        nameClearIcon = (ImageView) findViewById(R.id.atom_uc_iv_name_clear);
        pwdInput = (EditText) findViewById(R.id.atom_uc_et_input_pwd);
        pwdClearIcon = (ImageView) findViewById(R.id.atom_uc_iv_pwd_clear);
        loginButton = (Button) findViewById(R.id.atom_uc_btn_login);
        contentLayout = (LinearLayout) findViewById(R.id.atom_uc_ll_content);
        contentScroll = (ScrollView) findViewById(R.id.atom_uc_sv_content);
        backIcon = (ImageView) findViewById(R.id.atom_uc_iv_back);
        foreignPhoneButton = (Button) findViewById(R.id.atom_uc_btn_login_by_foreign_phone);
        emailNameButton = (Button) findViewById(R.id.atom_uc_btn_login_by_email_name);
        forgotPwdButton = (Button) findViewById(R.id.atom_uc_btn_forgot_pwd);
        userServiceText = (TextView) findViewById(R.id.atom_uc_tv_protocol_user_service);
        privacyPolicyText = (TextView) findViewById(R.id.atom_uc_tv_protocol_privacy_policy);
        agreementCheckBox = (CheckBox) findViewById(R.id.atom_uc_iv_protocol_checkbox);
        pwdShowCheckBox = (CheckBox) findViewById(R.id.atom_uc_cb_pwd_show);

        setTitleBar(false);
        StatusBarHelper.applyDefaultStyle(this);
        areaCodeLayout.setOnClickListener(new QOnClickListener(this));
        // The screen starts in phone mode with the default country prefix, so mRequest.prenum is
        // set before any watcher reads it.
        countryPreNum = CountryPreNum.getDefault();
        mRequest.prenum = countryPreNum.prenum;
        areaCodeText.setText(getString(R.string.atom_uc_ac_area_code, mRequest.prenum));
        areaCodeLayout.setOnClickListener(new QOnClickListener(this));
        nameClearIcon.setOnClickListener(new QOnClickListener(this));
        pwdClearIcon.setOnClickListener(new QOnClickListener(this));
        loginButton.setOnClickListener(new QOnClickListener(this));
        foreignPhoneButton.setOnClickListener(new QOnClickListener(this));
        emailNameButton.setOnClickListener(new QOnClickListener(this));
        forgotPwdButton.setOnClickListener(new QOnClickListener(this));
        backIcon.setOnClickListener(new QOnClickListener(this));
        userServiceText.setOnClickListener(new QOnClickListener(this));
        privacyPolicyText.setOnClickListener(new QOnClickListener(this));

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                // In phone mode (area-code row visible) the name must have a valid phone length
                // for the current prefix; in email/name mode any non-empty trimmed text is enough.
                boolean validInput = areaCodeLayout.getVisibility() == View.VISIBLE
                        ? AccountHelper.isValidPhoneLength(mRequest.prenum, CommonUtils.getTrimmedText(nameInput).length())
                        : CommonUtils.isTextViewNotEmpty(nameInput);
                // Login is enabled only when the password is non-empty and the name passes the
                // mode check above, e.g. email mode with name "a" and password "x" enables it.
                loginButton.setEnabled(CommonUtils.isTextViewNotEmpty(pwdInput) && validInput);
                nameClearIcon.setVisibility(CommonUtils.isNotEmpty(editable.toString()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        // Repeats the name watcher's rule so that editing either field re-evaluates the button
        // against both.
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                boolean validInput = areaCodeLayout.getVisibility() == View.VISIBLE
                        ? AccountHelper.isValidPhoneLength(mRequest.prenum, CommonUtils.getTrimmedText(nameInput).length())
                        : CommonUtils.isTextViewNotEmpty(nameInput);
                loginButton.setEnabled(CommonUtils.isTextViewNotEmpty(pwdInput) && validInput);
                pwdClearIcon.setVisibility(CommonUtils.isNotEmpty(editable.toString()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persists the agreement choice on every change; onResume reads it back, so the
                // checkbox state carries across screens and restarts.
                UcStorage.putBoolean("atom_uc_agreement_selected_state", isChecked);
            }
        });
        pwdShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching the transformation method moves the cursor, so the selection is put
                // back at the end of the password.
                pwdInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                pwdInput.setSelection(pwdInput.length());
                logAction(getString(R.string.atom_uc_ac_log_switch_blank_pwd));
            }
        });

        // Lets the scroll view shift the content layout when the soft keyboard opens so the fields
        // stay visible.
        ViewUtils2.adjustScrollForKeyboard(this, contentScroll, contentLayout);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus alone would reopen the keyboard every time the window regains focus, such as
        // returning from another screen; needsFocus limits it to the first time.
        if (hasFocus && needsFocus) {
            ViewUtils2.showKeyboard(nameInput);
            needsFocus = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the stored agreement state; setChecked fires the listener above, which writes
        // the same value back.
        agreementCheckBox.setChecked(UcStorage.getBoolean("atom_uc_agreement_selected_state"));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.atom_uc_ll_choose_area_code) {
            // Opens the country picker with request code 1000; its result is handled in
            // onActivityResult.
            CountryPreNumSelectActivity.startActivity(this, countryPreNum, 1000);
        } else if (id == R.id.atom_uc_iv_name_clear) {
            nameInput.setText(null);
        } else if (id == R.id.atom_uc_iv_pwd_clear) {
            pwdInput.setText(null);
        } else if (id == R.id.atom_uc_btn_login) {
            // Login proceeds only through onAgreed; if the user disagrees nothing happens and no
            // request is sent.
            UCAgreementHelper.checkAgreement(this, new UCAgreementHelper.OnHandleAgreementListener() {
                @Override
                public void onAgreed() {
                    // Checking the box also persists the agreement through its change listener.
                    agreementCheckBox.setChecked(true);
                    mRequest.loginWayType = UCParentRequest.LOGIN_WAY_LOGIN_BY_PWD;
                    mRequest.loginKey = CommonUtils.getTrimmedText(nameInput);
                    mRequest.pwd = CommonUtils.getTrimmedText(pwdInput);
                    logAction(getString(R.string.atom_uc_ac_log_login_button));
                    // Third-party login fields are cleared so the request carries only the
                    // password credentials before the presenter starts with the public key
                    // request.
                    AccountHelper.clearThirdLoginParams(mRequest);
                    ((PwdLoginPresenter) mPresenter).requestPublicKey();
                }

                @Override
                public void onDisagreed() {
                }
            });
        } else if (id == R.id.atom_uc_btn_login_by_foreign_phone) {
            // Switches to phone mode: shows the area-code row and restricts the name field to the
            // digit set from resources.
            foreignPhoneButton.setVisibility(View.GONE);
            emailNameButton.setVisibility(View.VISIBLE);
            areaCodeLayout.setVisibility(View.VISIBLE);
            nameInput.setHint(R.string.atom_uc_ac_input_phone_number);
            nameInput.setInputType(InputType.TYPE_CLASS_PHONE);
            // Clearing both fields fires the watchers, which disable login because the password is
            // now empty.
            nameInput.setText(null);
            pwdInput.setText(null);
            // The key listener is set after the input type so the digit filter is what governs
            // typing.
            nameInput.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.atom_uc_ac_digits_phone)));
            // The prefix is reset to the default, so a previously picked country does not carry
            // into a new phone-mode session.
            countryPreNum = CountryPreNum.getDefault();
            mRequest.prenum = countryPreNum.prenum;
            areaCodeText.setText(getString(R.string.atom_uc_ac_area_code, mRequest.prenum));
        } else if (id == R.id.atom_uc_btn_login_by_email_name) {
            emailNameButton.setVisibility(View.GONE);
            foreignPhoneButton.setVisibility(View.VISIBLE);
            // Switches to email/name mode: hides the area-code row so the watchers fall back to a
            // non-empty check, and allows free text up to the configured length.
            areaCodeLayout.setVisibility(View.GONE);
            nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
            nameInput.setHint(R.string.atom_uc_ac_input_phone_email_name);
            nameInput.setText(null);
            pwdInput.setText(null);
            countryPreNum = CountryPreNum.getDefault();
            mRequest.prenum = countryPreNum.prenum;
            nameInput.setKeyListener(TextKeyListener.getInstance());
            ViewUtils2.setMaxLength(nameInput, getResources().getInteger(R.integer.atom_uc_common_input_length));
        } else if (id == R.id.atom_uc_btn_forgot_pwd) {
            logAction(getString(R.string.atom_uc_ac_log_find_pwd_button));
            // Starts the forgot-password flow; it returns under UC_FIND_LOGIN_PWD.
            SchemeDispatcher.sendSchemeForResult(mActivity, UCInterConstants.SchemeConfig.RN_FORGOT_PWD, UCSchemeConstants.UC_FIND_LOGIN_PWD);
        } else if (id == R.id.atom_uc_iv_back) {
            finish();
        } else if (id == R.id.atom_uc_tv_protocol_user_service) {
            SchemeDispatcher.sendScheme(this, GlobalEnv.getInstance().getScheme() + "://hy?url=https%3a%2f%2fm.tripportal.example%2fh5%2fabout%3faction%3drules&type=browser");
        } else if (id == R.id.atom_uc_tv_protocol_privacy_policy) {
            AccountHelper.openPrivacyPageForResult(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // 登录取消、失败
            return;
        }

        switch (requestCode) {
            // A result for request code 0 is passed straight back to this screen's caller, with
            // the extras when an intent came back and null otherwise.
            case 0:
                if (data != null) {
                    qBackForResult(resultCode, data.getExtras());
                } else {
                    qBackForResult(resultCode, null);
                }
                break;
            case UCSchemeConstants.UC_FIND_LOGIN_PWD:
                // The screen only closes after password recovery when the "param" bundle reports
                // statusCode "0"; any other status keeps the user here.
                if (data != null && data.getBundleExtra("param") != null
                        && "0".equals(data.getBundleExtra("param").getString("statusCode"))) {
                    qBackForResult(resultCode, data.getExtras());
                }

                break;
            case 1000:
                // A null return means no usable country came back, so the area-code label and
                // button are left as they were.
                countryPreNum = AccountHelper.applyCountryPreNum(data, mRequest, nameInput);
                if (countryPreNum == null) {
                    return;
                }
                areaCodeText.setText(getString(R.string.atom_uc_ac_area_code, mRequest.prenum));
                // The prefix may change the valid phone length without any text edit, so the
                // button state is recomputed here; this case assumes phone mode.
                loginButton.setEnabled(CommonUtils.isTextViewNotEmpty(pwdInput)
                        && AccountHelper.isValidPhoneLength(mRequest.prenum, CommonUtils.getTrimmedText(nameInput)
                        .length()));
                break;
        }

    }

    final void logAction(String action) {
        // Click events are named "<page label>.<action>" and tagged with the plugin, source and
        // origin carried in mRequest.
        UCQAVLogUtil.logClick(mRequest.plugin, getString(R.string.atom_uc_ac_log_login_by_pwd) + "." + action, getString(R.string.atom_uc_ac_log_phone_code), mRequest.source, mRequest.origin);
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();

        // createPresenter may return null, so the presenter's own pending request is cancelled
        // only when one exists.
        if (mPresenter != null) {
            ((PwdLoginPresenter) mPresenter).cancelRequest();
        }
    }

    @Nullable
    @Override
    protected UCActivityPresenter createPresenter() {
        return new PwdLoginPresenter();
    }
}
