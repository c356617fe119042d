/*
 * Shows a screen for setting a new complex password, typed twice into an original and a confirm
 * field. Text watchers enable the confirm button only when both fields reach the minimum
 * complex-password length, and each field has its own clear icon and show/hide toggle. On confirm,
 * the ModifyComplexPwdTask presenter checks that the two entries match; if they do, the password
 * is placed in the shared mRequest and the presenter sends the modify request.
 */
package com.lantalio.atom.uc.access.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.presenter.ModifyComplexPwdTask;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.framework.view.listener.QOnClickListener;

public class UCModifyComplexPwdActivity extends UCParentPresenterActivity {
    EditText originalPwdInput;
    EditText confirmPwdInput;
    Button confirmButton;
    ImageView originalClearIcon;
    private CheckBox originalShowCheckBox;
    ImageView confirmClearIcon;
    private CheckBox confirmShowCheckBox;
    private LinearLayout contentLayout;
    private ScrollView contentScroll;
    private ImageView backIcon;
    private TextView titleText;
    private TextView subtitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_set_complex_pwd);
        originalPwdInput = findViewById(R.id.atom_uc_et_original_complex_pwd);
        confirmPwdInput = findViewById(R.id.atom_uc_et_confirm_complex_pwd);
        confirmButton = findViewById(R.id.atom_uc_btn_confirm);
        titleText = findViewById(R.id.atom_uc_tv_title);
        subtitleText = findViewById(R.id.atom_uc_tv_subtitle);
        originalClearIcon = findViewById(R.id.atom_uc_iv_original_complex_pwd_clear);
        originalShowCheckBox = findViewById(R.id.atom_uc_iv_original_complex_pwd_show);
        confirmClearIcon = findViewById(R.id.atom_uc_iv_confirm_complex_pwd_clear);
        confirmShowCheckBox = findViewById(R.id.atom_uc_iv_confirm_complex_pwd_show);
        contentLayout = findViewById(R.id.atom_uc_ll_content);
        contentScroll = findViewById(R.id.atom_uc_sv_content);
        backIcon = findViewById(R.id.atom_uc_iv_back);

        titleText.setText(R.string.atom_uc_ac_set_new_complex_pwd);
        subtitleText.setText(R.string.atom_uc_ac_hint_set_your_new_complex_pwd);

        setTitleBar(false);
        StatusBarHelper.applyDefaultStyle(this);
        confirmButton.setOnClickListener(new QOnClickListener(this));
        originalClearIcon.setOnClickListener(new QOnClickListener(this));
        confirmClearIcon.setOnClickListener(
                new QOnClickListener(this));
        backIcon.setOnClickListener(new QOnClickListener(this));
        originalPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                // Both fields must hold at least PWD_COMPLEX_NUM_LENGTH characters; length counts
                // raw characters, including spaces.
                confirmButton.setEnabled(originalPwdInput.length() >= UCInterConstants.PWD_COMPLEX_NUM_LENGTH
                        && confirmPwdInput.length() >= UCInterConstants.PWD_COMPLEX_NUM_LENGTH);
                originalClearIcon.setVisibility(CommonUtils.isNotEmpty(editable.toString()) ?
                        View.VISIBLE : View.GONE);
            }

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        // Uses the same two-field rule as the original field, so editing either one re-evaluates
        // the button.
        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                confirmButton.setEnabled(originalPwdInput.length() >= UCInterConstants.PWD_COMPLEX_NUM_LENGTH
                        && confirmPwdInput.length() >= UCInterConstants.PWD_COMPLEX_NUM_LENGTH);
                confirmClearIcon.setVisibility(CommonUtils.isNotEmpty(editable.toString()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        originalShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                originalPwdInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod
                        .getInstance() : PasswordTransformationMethod.getInstance());
                originalPwdInput.setSelection(originalPwdInput.length());
            }
        });
        confirmShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmPwdInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod
                        .getInstance() : PasswordTransformationMethod.getInstance());
                confirmPwdInput.setSelection(confirmPwdInput.length());
            }
        });

        // Lets the scroll view shift the content when the soft keyboard opens so both fields
        // remain reachable.
        ViewUtils2.adjustScrollForKeyboard(this, contentScroll, contentLayout);
        // Logs a page-show event for the set-new-complex-password screen once, at creation.
        UCQAVLogUtil.logPasswordShow(getString(R.string.atom_uc_ac_log_set_new_complex_pwd));
    }

    @Override
    protected UCParentRequest createRequest() {
        // Reuses the caller's request from myBundle under "request_key", or starts an empty one,
        // so mRequest is never null.
        UCParentRequest req = (UCParentRequest) myBundle.getSerializable("request_key");
        return req != null ? req : new UCParentRequest();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.atom_uc_btn_confirm) {
            // Raw text is used with no trimming, so leading or trailing spaces are part of the
            // password that is compared and sent.
            String originalPwd = originalPwdInput.getText().toString();
            String confirmPwd = confirmPwdInput.getText().toString();
            // The match check belongs to the presenter; when it fails, nothing is stored and no
            // request is sent.
            if (((ModifyComplexPwdTask) mPresenter).checkPasswordsMatch(originalPwd,
                    confirmPwd)) {
                // The confirm entry is stored because it has just been found to match the original
                // one.
                mRequest.pwd = confirmPwd;
                ((ModifyComplexPwdTask) mPresenter).requestSensitiveModify();
            }
        } else if (id == R.id.atom_uc_iv_original_complex_pwd_clear) {
            originalPwdInput.setText(null);
        } else if (id == R.id.atom_uc_iv_confirm_complex_pwd_clear) {
            confirmPwdInput.setText(null);
        } else if (id == R.id.atom_uc_iv_back) {
            // Back goes through onBackPressed, so any back handling in the base class still
            // applies.
            onBackPressed();
        }
    }

    @Nullable
    @Override
    protected UCActivityPresenter createPresenter() {
        // The returned presenter is cast to ModifyComplexPwdTask in onClick, so it must stay that
        // type.
        return new ModifyComplexPwdTask();
    }

    @Override
    protected boolean isAutoAdaptImmersiveStatusBar() {
        // Turns off the base class's automatic status bar handling; onCreate applies
        // StatusBarHelper instead.
        return false;
    }
}
