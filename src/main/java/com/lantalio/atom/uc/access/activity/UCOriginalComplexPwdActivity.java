/*
 * Screen where a signed-in user types their current password as the first step of changing a
 * complex password. onCreate binds the views and wires clicks, then closes the screen if UCUtils
 * reports the user as not valid; otherwise it adds the input and visibility listeners, the
 * keyboard scroll adjustment and a show log. The next button is enabled only at six or more
 * characters; pressing it copies the text into the shared request and calls the presenter's
 * requestSensitiveVerify. An OK result for request code 0 is handed on through qBackForResult.
 */
package com.lantalio.atom.uc.access.activity;

import android.app.Activity;
import android.content.Intent;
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

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.presenter.VerifyOriginalPwdTask;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.router.annotation.Router;

/**
 * 复杂密码原密码输入页面、当用户改密码时。
 */
@Router (host = "uc", path = "/modify_cpwd")
public class UCOriginalComplexPwdActivity extends UCParentPresenterActivity<UCOriginalComplexPwdActivity,
        VerifyOriginalPwdTask, UCParentRequest> {
    private EditText mEtOriginPwd;
    private Button mBtnNextStep;
    private ImageView mIvOriginalPwdClear;
    private CheckBox mCbOriginalPwdClear;
    private LinearLayout mLlContent;
    private ScrollView mSvContent;
    private ImageView mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_original_complex_pwd);
        findView();
        // initView dereferences the fields that findView assigns, so findView must run first.
        initView();
        // An invalid user finishes here, before any listener or show log is added.
        if (!UCUtils.getInstance().userValidate()) {
            finish();
            return;
        }
        addListener();
        setKeyboardListener();
        addShowLog();
    }

    private void findView() {
        mEtOriginPwd = (EditText) findViewById(R.id.atom_uc_et_original_complex_pwd);
        mBtnNextStep = (Button) findViewById(R.id.atom_uc_btn_next_step);
        mIvOriginalPwdClear = (ImageView) findViewById(R.id.atom_uc_iv_original_complex_pwd_clear);
        mCbOriginalPwdClear = (CheckBox) findViewById(R.id.atom_uc_iv_original_complex_pwd_show);
        mLlContent = (LinearLayout) findViewById(R.id.atom_uc_ll_content);
        mSvContent = (ScrollView) findViewById(R.id.atom_uc_sv_content);
        mIvBack = (ImageView) findViewById(R.id.atom_uc_iv_back);
    }

    private void setKeyboardListener() {
        ViewUtils2.adjustScrollForKeyboard(this, mSvContent, mLlContent);
    }

    private void addListener() {
        mEtOriginPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including the setText(null) from the clear icon, so the
                // button and clear icon always follow the current text.
                updateButtonState();
                String s = editable.toString();
                mIvOriginalPwdClear.setVisibility(CommonUtils.isNotEmpty(s) ? View.VISIBLE : View.GONE);
            }
        });
        mCbOriginalPwdClear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                mEtOriginPwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
                // Changing the transformation can move the cursor, so it is put back at the end,
                // e.g. selection 8 for an 8-character password.
                mEtOriginPwd.setSelection(mEtOriginPwd.length());
            }
        });
    }


    private void initView() {
        setTitleBar(false);
        StatusBarHelper.applyDefaultStyle(this);
        // All three clickable views send their clicks to this activity's onClick.
        mBtnNextStep.setOnClickListener(new QOnClickListener(this));
        mIvOriginalPwdClear.setOnClickListener(new QOnClickListener(this));
        mIvBack.setOnClickListener(new QOnClickListener(this));
    }

    @Nullable
    @Override
    protected VerifyOriginalPwdTask createPresenter() {
        return new VerifyOriginalPwdTask();
    }

    @Override
    protected UCParentRequest createRequest() {
        // A missing "request_key" entry gives a fresh request, so mRequest is never null when
        // onClick writes pwd into it.
        UCParentRequest request = (UCParentRequest) myBundle.getSerializable("request_key");
        return request == null ? new UCParentRequest() : request;
    }

    @Override
    protected boolean isAutoAdaptImmersiveStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.atom_uc_btn_next_step) {
            String pwd = mEtOriginPwd.getText().toString();
            // Repeats the six-character rule from updateButtonState, so a 5-character password is
            // ignored even if the click still arrives.
            if (pwd.length() >= 6) {
                // The password is stored on the shared request before the presenter call, so it is
                // already set when requestSensitiveVerify runs.
                mRequest.pwd = pwd;
                mPresenter.requestSensitiveVerify();
            }
        } else if (id == R.id.atom_uc_iv_original_complex_pwd_clear) {
            // Clearing fires afterTextChanged, which disables the button and hides this icon.
            mEtOriginPwd.setText(null);
        } else if (id == R.id.atom_uc_iv_back) {
            finish();
        }
    }

    private void updateButtonState() {
        // Length 5 leaves the button disabled and length 6 enables it, the same limit that onClick
        // checks.
        mBtnNextStep.setEnabled(mEtOriginPwd.length() >= 6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is dropped whatever its request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Only request code 0 is handled; its extras, or null when no Intent came back, are
            // passed with the result code to qBackForResult.
            case 0:
                Bundle bundle = null;
                if (data != null) {
                    bundle = data.getExtras();
                }
                qBackForResult(resultCode, bundle);
                break;
        }
    }

    private void addShowLog() {
        // The screen name for the show log comes from a string resource.
        String name = getString(R.string.atom_uc_ac_log_input_original_pwd);
        UCQAVLogUtil.logPasswordShow(name);
    }
}
