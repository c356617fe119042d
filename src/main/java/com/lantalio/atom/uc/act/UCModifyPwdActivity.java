/*
 * Changes the logged-in user's password. The finish button stays disabled until all three fields
 * hold non-blank text. On click, the old password is checked with UCUtils.checkPwd, the new one
 * and its confirmation with checkPwdNew; the two must be equal and must differ from the username.
 * Only then is a ModifyPwdParam with the uuid and username sent to UC_MODIFY_PWD.
 * onMsgSearchComplete broadcasts the returned status, then either confirms and finishes with
 * RESULT_OK, logs out on code 600, or shows the server message.
 */
package com.lantalio.atom.uc.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.model.req.ModifyPwdParam;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;

/**
 * Serves as the single TextWatcher for all three password fields, so an edit to any of them
 * reevaluates the button.
 */
public class UCModifyPwdActivity extends CommonFlipActivity implements TextWatcher {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_modifypwd);
        oldPwdEdit = (EditText) findViewById(R.id.atom_pub_et_oldpwd);
        newPwdEdit = (EditText) findViewById(R.id.atom_pub_et_newpwd);
        confirmPwdEdit = (EditText) findViewById(R.id.atom_pub_et_surepwd);
        finishButton = (Button) findViewById(R.id.atom_pub_btn_finish);

        setTitleBar("修改登录密码", true, new TitleBarItem[0]);

        // Starts disabled because all fields are empty; onTextChanged turns it on once each field
        // has text.
        finishButton.setEnabled(false);
        finishButton.setOnClickListener(new QOnClickListener(this));

        oldPwdEdit.addTextChangedListener(this);
        newPwdEdit.addTextChangedListener(this);
        confirmPwdEdit.addTextChangedListener(this);

        openSoftinput(oldPwdEdit);
    }

    @Override
    public void onClick(View view) {
        // Checks run in a fixed order and stop at the first failure, with the error tip attached
        // to the field that failed.
        if (finishButton.equals(view)) {
            String oldpwd = oldPwdEdit.getText().toString().trim();
            String newpwd = newPwdEdit.getText().toString().trim();
            String surepwd = confirmPwdEdit.getText().toString().trim();
            if (!UCUtils.checkPwd(oldpwd)) {
                showErrorTip(oldPwdEdit,
                        getString(R.string.atom_uc_pwd_error));
                return;
            } else if (!UCUtils.checkPwdNew(newpwd)) {
                showErrorTip(newPwdEdit,
                        getString(R.string.atom_uc_pwd_error));
                return;
            } else if (!UCUtils.checkPwdNew(surepwd)) {
                showErrorTip(confirmPwdEdit,
                        getString(R.string.atom_uc_pwd_error));
                return;
            } else if (!newpwd.equals(surepwd)) {
                showErrorTip(confirmPwdEdit,
                        getString(R.string.atom_uc_pwd_notequal));
                return;
            } else if (newpwd.equals(UCUtils.getInstance().getUsername())) {
                showErrorTip(newPwdEdit,
                        getString(R.string.atom_uc_donot_use_username_for_pwd));
                return;
            }
            ModifyPwdParam param = new ModifyPwdParam();
            param.newPwd = newpwd;
            param.oldPwd = oldpwd;
            param.uuid = UCUtils.getInstance().getUuid();
            param.uname = UCUtils.getInstance().getUsername();
            Request.startRequest(taskCallback, param, UCServiceMap.UC_MODIFY_PWD,
                    RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        }
        super.onClick(view);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Replies with a null result are ignored after super has run; nothing is shown.
        if (UCServiceMap.UC_MODIFY_PWD.equals(param.key)) {
            if (param.result != null) {
                UserResult result = (UserResult) param.result;
                // Any Throwable from the status broadcast is swallowed, so the result handling
                // below still runs.
                try {
                    UcUtils.sendStatusBroadcast(param.key, param.result.bstatus);
                } catch (Throwable e) {
                }
                // On code 0 the screen closes only after the user confirms the dialog; on code 600
                // the user is logged out and the screen closes at once.
                if (result.bstatus.code == 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.atom_uc_notice)
                            .setMessage("您已成功修改密码")
                            .setNegativeButton(R.string.atom_uc_sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UCModifyPwdActivity.this.setResult(RESULT_OK);
                                            finish();
                                        }
                                    }).show();
                } else if (result.bstatus.code == 600) {
                    showToast(getString(R.string.atom_uc_login_lose_efficacy));
                    UCHelper.logout();
                    finish();
                } else {
                    qShowAlertMessage(R.string.atom_uc_notice,
                            result.bstatus.des);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Trimmed text is tested, so fields holding only spaces count as empty and keep the button
     * disabled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String oldpwd = oldPwdEdit.getText().toString().trim();
        String newpwd = newPwdEdit.getText().toString().trim();
        String surepwd = confirmPwdEdit.getText().toString().trim();
        if (oldpwd == null || "".equals(oldpwd) || newpwd == null
                || "".equals(newpwd) || surepwd == null || "".equals(surepwd)) {
            finishButton.setEnabled(false);
        } else {
            finishButton.setEnabled(true);
        }
    }
}
