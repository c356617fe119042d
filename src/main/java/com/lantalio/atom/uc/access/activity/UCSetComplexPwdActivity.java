/*
 * Lets the user type a new password twice and submit it through a SetComplexPwdTask presenter.
 * onCreate binds the views and wires the listeners. The two text watchers share one rule: the
 * confirm button is enabled only while both fields hold at least
 * UCInterConstants.PWD_COMPLEX_NUM_LENGTH characters. Pressing confirm asks the presenter whether
 * the entries match; on a match it stores the confirmation entry in mRequest.pwd and then calls
 * requestGetPk. Both the back icon and the system back key open a non-cancelable dialog that
 * either leaves with RESULT_OK or keeps the user on the screen.
 */
package com.lantalio.atom.uc.access.activity;

import android.content.DialogInterface;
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
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.presenter.SetComplexPwdTask;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * 设置复杂密码
 */
public class UCSetComplexPwdActivity extends UCParentPresenterActivity {

    @Override
    @Nullable
    protected UCActivityPresenter createPresenter() {
        // onClick casts mPresenter to SetComplexPwdTask, so returning any other presenter type
        // would throw ClassCastException there.
        return new SetComplexPwdTask();
    }

    @Override
    protected boolean isAutoAdaptImmersiveStatusBar() {
        // Returns false; the status bar is styled explicitly in onCreate through
        // StatusBarHelper.applyDefaultStyle instead.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.atom_uc_ac_activity_set_complex_pwd);
        originalPwdEdit = findViewById(R.id.atom_uc_et_original_complex_pwd);
        confirmPwdEdit = findViewById(R.id.atom_uc_et_confirm_complex_pwd);
        confirmButton = findViewById(R.id.atom_uc_btn_confirm);
        originalClearIcon = findViewById(R.id.atom_uc_iv_original_complex_pwd_clear);
        originalShowCheckBox = findViewById(R.id.atom_uc_iv_original_complex_pwd_show);
        confirmClearIcon = findViewById(R.id.atom_uc_iv_confirm_complex_pwd_clear);
        confirmShowCheckBox = findViewById(R.id.atom_uc_iv_confirm_complex_pwd_show);
        contentLayout = findViewById(R.id.atom_uc_ll_content);
        contentScrollView = findViewById(R.id.atom_uc_sv_content);
        backIcon = findViewById(R.id.atom_uc_iv_back);
        // 隐藏标题栏
        setTitleBar(false);
        StatusBarHelper.applyDefaultStyle(this);
        // All four clickable views route to this activity's onClick, wrapped in QOnClickListener,
        // and onClick tells them apart by view id.
        confirmButton.setOnClickListener(new QOnClickListener(this));
        originalClearIcon.setOnClickListener(new QOnClickListener(this));
        confirmClearIcon.setOnClickListener(new QOnClickListener(this));
        backIcon.setOnClickListener(new QOnClickListener(this));
        originalPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers evaluate the same two-field condition, so editing either field
                // refreshes the button. With a minimum of N, fields of N and N-1 characters keep
                // it disabled. Only length is checked here; whether the entries match is left to
                // checkPasswordsMatch on click.
                confirmButton.setEnabled(originalPwdEdit.length() >= UCInterConstants.PWD_COMPLEX_NUM_LENGTH && confirmPwdEdit.length() >= UCInterConstants.PWD_COMPLEX_NUM_LENGTH);
                // GONE hides the clear icon and also removes it from layout while the field is
                // empty.
                originalClearIcon.setVisibility(CommonUtils.isNotEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the other watcher, so the button state never depends on which field
                // was edited last.
                confirmButton.setEnabled(originalPwdEdit.length() >= UCInterConstants.PWD_COMPLEX_NUM_LENGTH && confirmPwdEdit.length() >= UCInterConstants.PWD_COMPLEX_NUM_LENGTH);
                confirmClearIcon.setVisibility(CommonUtils.isNotEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        originalShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 切换密码明文/密文显示
                originalPwdEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // 移动光标到末尾
                originalPwdEdit.setSelection(originalPwdEdit.length());
            }
        });
        confirmShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the handler on the first field, for the confirmation field.
                confirmPwdEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                confirmPwdEdit.setSelection(confirmPwdEdit.length());
            }
        });
        ViewUtils2.adjustScrollForKeyboard(this, contentScrollView, contentLayout);
        // qavlog 设置复杂密码埋点
        UCQAVLogUtil.logShowWithOperator(mRequest.plugin, UCQAVLogUtil.getLoginWayName(mRequest), UCQAVLogUtil.getLoginFrom(mRequest), getString(R.string.atom_uc_ac_set_complex_pwd), mRequest.source, mRequest.origin, UCQAVLogUtil.getOperatorName2(mRequest));
    }

    @Override
    protected UCParentRequest createRequest() {
        // Falls back to an empty request when the bundle has no "request_key" entry, so the
        // activity always gets a non-null request.
        UCParentRequest req = (UCParentRequest) myBundle.getSerializable("request_key");
        return req == null ? new UCParentRequest() : req;
    }

    @Override
    public void onClick(View v) {
        // The base-class handling runs first, before dispatching on the view id.
        super.onClick(v);
        int vId = v.getId();
        // 确定
        if (vId == R.id.atom_uc_btn_confirm) {
            String password = originalPwdEdit.getText().toString();
            String rePassword = confirmPwdEdit.getText().toString();
            // If the presenter reports a mismatch, mRequest.pwd is left untouched and no request
            // is made.
            if (((SetComplexPwdTask) mPresenter).checkPasswordsMatch(password, rePassword)) {
                mRequest.pwd = rePassword;
                ((SetComplexPwdTask) mPresenter).requestGetPk();
            }
        }
        // 清空原密码
        else if (vId == R.id.atom_uc_iv_original_complex_pwd_clear) {
            // setText(null) empties the field, which fires afterTextChanged, hiding the clear icon
            // and disabling the confirm button.
            originalPwdEdit.setText(null);
        }
        // 清空确认密码
        else if (vId == R.id.atom_uc_iv_confirm_complex_pwd_clear) {
            confirmPwdEdit.setText(null);
        }
        // 返回键
        else if (vId == R.id.atom_uc_iv_back) {
            // Sends the back icon through the same confirmation dialog as the system back key.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Showing a dialog on an activity that is finishing or destroyed can throw, so the method
        // returns without one.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Giving up leaves through qBackForResult with RESULT_OK and no data. Continuing runs an
        // empty listener, so the screen stays as it is. Because the dialog is non-cancelable, the
        // user has to pick one of the two buttons.
        AlertViewDialog.Builder builder = new AlertViewDialog.Builder(this);
        builder.setTitle(R.string.atom_uc_ac_tip_give_up_setting_pwd)
                .setNegativeButton(R.string.atom_uc_ac_give_up_setting_pwd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 放弃
                        qBackForResult(RESULT_OK, null);
                    }
                })
                .setPositiveButton(R.string.atom_uc_ac_continuing_setting_pwd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 原密码输入框
     **/
    EditText originalPwdEdit;
    /**
     * 确认密码输入框
     **/
    EditText confirmPwdEdit;
    /**
     * 确定按钮
     **/
    Button confirmButton;
    /**
     * 清空原密码按钮
     **/
    ImageView originalClearIcon;
    /**
     * 显示密码复选框
     **/
    private CheckBox originalShowCheckBox;
    /**
     * 清空确认密码按钮
     **/
    ImageView confirmClearIcon;
    /**
     * 显示密码复选框
     **/
    private CheckBox confirmShowCheckBox;
    /**
     * 内容布局
     **/
    private LinearLayout contentLayout;
    /**
     * 内容滚动视图
     **/
    private ScrollView contentScrollView;
    /**
     * 返回按钮
     **/
    private ImageView backIcon;

}
