/*
 * Shows a six-digit numeric password screen whose labels, title bar and back behaviour depend on
 * the setPasswordFrom value of the LoginVerifyRequest read from the launching bundle. Keystrokes
 * go from NumKeyboardView into PasswordView, and a listener enables the next button once six or
 * more characters exist. On next, sources 3/4 and 8/10 send the password through
 * SetPasswordPresenter network calls, while the other sources validate it locally and open
 * EnsurePasswordActivity. Network results go to the presenter, which can lead to
 * showFindPasswordDialog or checkPhoneStatePermission; results from child screens reset the entry
 * and are passed back when they carry data.
 */
package com.lantalio.atom.uc.act;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.keyboard.NumKeyboardView;
import com.lantalio.atom.uc.keyboard.OnPwdInputListener;
import com.lantalio.atom.uc.keyboard.PasswordView;
import com.lantalio.atom.uc.keyboard.SafeKey;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atom.uc.verify.SetPasswordPresenter;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;
import com.lantalio.tools.permission.QPermissions;

/**
 * 设置六位密码、输入手机密码都是这个界面，按 setPasswordFrom 区分来源
 */
public class SetPasswordActivity extends UCBasePresenterActivity {

    /**
     * Enabled only while the entered password has at least six characters; the initial check in
     * onCreate and the input listener both keep that rule.
     */
    Button nextButton;
    private NumKeyboardView numKeyboard;
    private PasswordView passwordView;
    private TextView tipView;
    private TextView usernameView;
    private TextView phoneView;
    private TextView spwdTitleView;

    /**
     * Returns the request built by getLoginRequest; the casts of mRequest to LoginVerifyRequest
     * throughout this class assume this is what mRequest holds.
     */
    @Override
    protected BaseRequest createRequest() {
        return getLoginRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_set_pwd);
        numKeyboard = (NumKeyboardView) findViewById(R.id.atom_uc_num_keyboard);
        passwordView = (PasswordView) findViewById(R.id.atom_uc_pv_pwd);
        tipView = (TextView) findViewById(R.id.atom_uc_tv_pwd_tip);
        usernameView = (TextView) findViewById(R.id.atom_uc_tv_username);
        phoneView = (TextView) findViewById(R.id.atom_uc_tv_phone);
        nextButton = (Button) findViewById(R.id.atom_uc_btn_next);
        spwdTitleView = (TextView) findViewById(R.id.atom_uc_tv_spwd_title);

        // When vcode is null or empty it is filled from userId as decoded by CryptoUtils; a
        // non-empty vcode is left unchanged.
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).vcode)) {
            ((LoginVerifyRequest) mRequest).vcode = CryptoUtils.getInstance().decodeText(((LoginVerifyRequest) mRequest).userId);
        }

        // Bolds and blackens two fixed ranges of the tip string, characters 15–16 and 18–19 (end
        // offsets are exclusive); because the offsets are fixed, a reworded or translated string
        // shorter than 20 characters makes setSpan throw.
        SpannableString pwdTipSpan = new SpannableString(getString(R.string.atom_uc_register_set_pwd_tip));
        pwdTipSpan.setSpan(new StyleSpan(Typeface.BOLD), 15, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pwdTipSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 15, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pwdTipSpan.setSpan(new StyleSpan(Typeface.BOLD), 18, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pwdTipSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 18, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipView.setText(pwdTipSpan);
        tipView.setVisibility(View.VISIBLE);

        // Sets the button's starting state from whatever PasswordView already holds, e.g. 6
        // characters enable it and 5 disable it.
        if (passwordView.getPassword().length() >= 6) {
            nextButton.setEnabled(true);
        }
        else {
            nextButton.setEnabled(false);
        }
        nextButton.setOnClickListener(new QOnClickListener(this));
        // Each input callback re-applies the six-character rule to the next button; the keyboard's
        // confirm key only hides the keyboard and does not submit anything.
        numKeyboard.bindPasswordView(passwordView, new OnPwdInputListener() {

            @Override
            public void onPwdInput(String password) {
                if (password.length() >= 6) {
                    nextButton.setEnabled(true);
                }
                else {
                    nextButton.setEnabled(false);
                }
            }
        }, new NumKeyboardView.OnKeySureListener() {

            @Override
            public void onKeySure(NumKeyboardView v, SafeKey key) {
                v.setVisibility(View.GONE);
            }
        });

        // Picks the layout for the entry source: most sources show the set-six-digit title with
        // the tip, while 3/4 and 8/10 show the enter-phone-password title with the account
        // identity instead; any other value leaves the views as the layout defines them.
        switch (((LoginVerifyRequest) mRequest).setPasswordFrom) {
        case 0:
            tipView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            spwdTitleView.setText("设置六位密码");

            // The second setTitleBar argument is true for every source except 2, the only case
            // that passes false.
            setTitleBar("", true);
            getTitleBar().setTitleBarStyle(4);
            // For source 0 a card-entrance event is logged, but only when the request carries a
            // non-empty platForm.
            if (this.mRequest != null) {
                if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)) {
                    UELog log = new UELog(QApplication.getContext());
                    log.log("", LoginCardUtils.buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin,
                            LoginCardUtils.getRegisterHasPhoneTitle((LoginVerifyRequest) mRequest),
                            ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
                }
            }
            break;
        case 1:
        case 7:
            tipView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            spwdTitleView.setText("设置六位密码");

            setTitleBar("", true);
            getTitleBar().setTitleBarStyle(4);
            break;
        case 2:
            tipView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);

            spwdTitleView.setText("设置六位密码");
            setTitleBar("", false);
            getTitleBar().setTitleBarStyle(4);
            break;
        case 3:
        case 4:
        {
            tipView.setVisibility(View.GONE);
            usernameView.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);
            spwdTitleView.setText("输入手机密码");
            setTitleBar("", true);
            getTitleBar().setTitleBarStyle(4);

            String username;
            String phone;
            // Source 4 shows the number unmasked as +prenum-phone, e.g. prenum 44 and phone 7700
            // give +44-7700; source 3 shows it masked through CryptoUtils.maskPhone.
            if (((LoginVerifyRequest) mRequest).setPasswordFrom == 4) {
                username = "+" + ((LoginVerifyRequest) mRequest).prenum + "-" + ((LoginVerifyRequest) mRequest).phone;
                phone = "";
            } else {
                username = CryptoUtils.getInstance().maskPhone(((LoginVerifyRequest) mRequest).prenum,
                        ((LoginVerifyRequest) mRequest).phone);
                phone = "";
            }

            // With a known uname, the name becomes the first line and the phone text moves in
            // brackets to the second; otherwise phone stays the empty string handed to setOrGone.
            if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).uname)) {
                phone = "(" + username + ")";
                username = ((LoginVerifyRequest) mRequest).uname;
            }
            ViewUtils.setOrGone(usernameView, username);
            ViewUtils.setOrGone(phoneView, phone);
        }
        break;
        case 5:
            tipView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);

            spwdTitleView.setText("设置六位密码");
            setTitleBar("", true);
            getTitleBar().setTitleBarStyle(4);
            break;
        case 6:
            tipView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            spwdTitleView.setText("设置六位密码");
            setTitleBar("", true);
            getTitleBar().setTitleBarStyle(4);
            break;
        case 8:
        case 10:
            tipView.setVisibility(View.GONE);
            usernameView.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.GONE);
            spwdTitleView.setText("输入手机密码");

            setTitleBar("", true);
            getTitleBar().setTitleBarStyle(4);
            ((LoginVerifyRequest) mRequest).prenum = UCUtils.getInstance().getPreNum();
            String phone = UCUtils.getInstance().getSecuritiedPhone();
            String username = "";
            if (!TextUtils.isEmpty(phone)) {
                username = "+" + ((LoginVerifyRequest) mRequest).prenum + "-" + phone;
            }
            ViewUtils.setOrGone(usernameView, username);
            break;
        case 9:
            tipView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            spwdTitleView.setText("设置六位密码");
            setTitleBar("", true);
            getTitleBar().setTitleBarStyle(4);
            break;
        case 11:
            // Source 11 also reports a QAVLog event each time the page is created.
            new QAVLog(getContext()).log("SetPasswordActivity", "setpwdpage_from_login_by_vcode");
            tipView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            spwdTitleView.setText("设置六位密码");

            if (((LoginVerifyRequest) mRequest).isHideNotSetPassword()) {
                setTitleBar("", true);
                getTitleBar().setTitleBarStyle(4);
            } else {
                setTitleBar("", true);
                getTitleBar().setTitleBarStyle(4);
            }
            break;
        case 12:
            tipView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            spwdTitleView.setText("设置六位密码");
            setTitleBar("", true);
            getTitleBar().setTitleBarStyle(4);
            break;
        default:
            break;
        }
        // Status bar styling runs for every source, including values the switch does not list.
        StatusBarHelper.applyDefaultStyle(this);
    }

    /**
     * Reads the serialized request stored under uc_key_request in myBundle: a LoginVerifyRequest
     * is used as is, another BaseRequest subtype has its fields copied into a new
     * LoginVerifyRequest by ObjectCopier, and a missing entry yields an empty LoginVerifyRequest.
     * If copying throws IllegalAccessException, the error is logged and the new object is still
     * returned.
     */
    private LoginVerifyRequest getLoginRequest() {
        BaseRequest request = (BaseRequest) myBundle.getSerializable("uc_key_request");
        LoginVerifyRequest result = new LoginVerifyRequest();
        if (request != null) {
            if (request instanceof LoginVerifyRequest) {
                result = (LoginVerifyRequest) request;
            } else {
                try {
                    ObjectCopier.copyFields(request, result);
                } catch (IllegalAccessException e) {
                    QLog.e(e);
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The typed password is stored as origPwd before any branch, so the presenter paths read
        // it from the request.
        if (v == nextButton) {
            ((LoginVerifyRequest) mRequest).origPwd = passwordView.getPassword();

            // Sources 3/4 merge a public-key fetch with mobile login and sources 8/10 merge it
            // with password verification; each then asks the presenter to send the request with
            // its own extension code, 110 or 111.
            if (((LoginVerifyRequest) mRequest).setPasswordFrom == 3
                    || ((LoginVerifyRequest) mRequest).setPasswordFrom == 4) {
                addMergeServiceMap(UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_LOGIN_BY_MOBILE);
                ((SetPasswordPresenter) mPresenter).setPkeyExtAndRequest(110);
            } else if (((LoginVerifyRequest) mRequest).setPasswordFrom == 8
                    || ((LoginVerifyRequest) mRequest).setPasswordFrom == 10) {
                addMergeServiceMap(UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_VERIFY_SPWD);
                ((SetPasswordPresenter) mPresenter).setPkeyExtAndRequest(111);
            } else if (((SetPasswordPresenter) mPresenter).validatePassword(passwordView.getPassword())) {
                qStartActivityForResult(EnsurePasswordActivity.class, myBundle, 1);
            } else {
                passwordView.clearAll();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a child screen started with code 1, 2, 9 or 10 clears the entry and
        // disables next, which keeps the six-character rule for the now empty password.
        if (requestCode == 2 || requestCode == 1 || requestCode == 10 || requestCode == 9) {
            passwordView.clearAll();
            nextButton.setEnabled(false);
        }
        // A result for code 9 switches this screen to source 8, so the next tap on next takes the
        // UC_SPWD_VERIFY_SPWD path.
        if (requestCode == 9) {
            ((LoginVerifyRequest) mRequest).setPasswordFrom = 8;
        }
        // Only results that carry an Intent are forwarded through qBackForResult; with null data
        // nothing is passed back.
        if (data != null) {
            qBackForResult(resultCode, data.getExtras());
        }
    }

    /**
     * Sources 0, 1, 2, 7 and 11 show a notice whose only button dismisses it, so back does not
     * leave the screen for them; sources 5 and 6 ask first and leave only on the sure button;
     * every other source goes back directly.
     */
    @Override
    public void onBackPressed() {
        if (((LoginVerifyRequest) mRequest).setPasswordFrom == 2) {
            new AlertDialog.Builder(this).setTitle(R.string.atom_uc_notice)
                    .setMessage(R.string.atom_uc_register_pwd_back_tip)
                    .setNegativeButton(R.string.atom_uc_continue_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

        } else if (((LoginVerifyRequest) mRequest).setPasswordFrom == 0
                || ((LoginVerifyRequest) mRequest).setPasswordFrom == 1
                || ((LoginVerifyRequest) mRequest).setPasswordFrom == 7) {
            new AlertDialog.Builder(this).setTitle(R.string.atom_uc_notice)
                    .setMessage(R.string.atom_uc_register_pwd_back_tip)
                    .setNegativeButton(R.string.atom_uc_continue_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (((LoginVerifyRequest) mRequest).setPasswordFrom == 5
                || ((LoginVerifyRequest) mRequest).setPasswordFrom == 6) {
            new AlertDialog.Builder(this).setTitle(R.string.atom_uc_notice)
                    .setMessage(R.string.atom_uc_find_pwd_back_tip)
                    .setNegativeButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Calls the superclass directly, because calling this class's
                            // onBackPressed here would open the same dialog again.
                            SetPasswordActivity.super.onBackPressed();
                        }
                    }).setPositiveButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (((LoginVerifyRequest) mRequest).setPasswordFrom == 11) {
            new AlertDialog.Builder(this).setTitle(R.string.atom_uc_notice)
                    .setMessage(R.string.atom_uc_register_pwd_back_tip)
                    .setPositiveButton(R.string.atom_uc_continue_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The base class processes the network result first, then the presenter does the
     * request-specific handling.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        ((SetPasswordPresenter) mPresenter).handleNetworkResult(param);
    }

    /**
     * Offers two choices: finding the password, which opens the find-password flow with request
     * code 2 so onActivityResult clears the entry on return, or acknowledging, which only clears
     * the typed password.
     */
    public final void showFindPasswordDialog(String message) {
        new AlertDialog.Builder(this).setTitle(R.string.atom_uc_notice).setMessage(message)
                .setPositiveButton(R.string.atom_uc_find_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Adjusts the request's phone before opening find-password: sources 8/10
                        // with prefix 86 take the phone from UCUtils, and source 3 with no country
                        // and a non-86 prefix gets an empty phone; every other case keeps phone
                        // unchanged.
                        if ((((LoginVerifyRequest) mRequest).setPasswordFrom == 10
                                || ((LoginVerifyRequest) mRequest).setPasswordFrom == 8)
                                && "86".equals(((LoginVerifyRequest) mRequest).prenum)) {
                            ((LoginVerifyRequest) mRequest).phone = UCUtils.getInstance().getPhone();
                        }
                        if (((LoginVerifyRequest) mRequest).setPasswordFrom == 3 &&
                                ((LoginVerifyRequest) mRequest).country == null
                                && !"86".equals(((LoginVerifyRequest) mRequest).prenum)) {
                            ((LoginVerifyRequest) mRequest).phone = "";
                        }
                        FindPwdHelper.getInstance().openFindPwdFromActivity(SetPasswordActivity.this, 2);
                    }
                }).setNegativeButton(R.string.atom_uc_have_known, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        passwordView.clearAll();
                    }
                }).show();
    }

    /**
     * When READ_PHONE_STATE is already granted, login is submitted at once with the typed
     * password; otherwise the permission is requested with code 2 and onRequestPermissionsResult
     * continues the submit.
     */
    public final void checkPhoneStatePermission() {
        boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (result) {
            ((LoginVerifyRequest) mRequest).origPwd = passwordView.getPassword();
            ((SetPasswordPresenter) mPresenter).submitLogin();
        } else {
            QPermissions.requestPermissions(this, true, 2, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * For code 2, the request started in checkPhoneStatePermission, the current password is stored
     * and login submitted; other codes are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2) {
            ((LoginVerifyRequest) mRequest).origPwd = passwordView.getPassword();
            ((SetPasswordPresenter) mPresenter).submitLogin();
        }
    }

    /**
     * Every use of mPresenter in this class casts it to SetPasswordPresenter, so the presenter
     * created here must stay of that type.
     */
    @Override
    protected UCSecurityPresenter createPresenter() {
        return new SetPasswordPresenter();
    }
}
