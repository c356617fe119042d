/*
 * Collects the account password for a login or verification step whose details travel in a
 * LoginVerifyRequest built from the launch bundle. onCreate fills the title, tip text and links
 * row from that request, and a text watcher keeps the button enabled only while UCUtils.checkPwd
 * accepts the input. A click stores the typed password as oldPwd and hands off to
 * LoginVerifyPresenter, which receives the network reply through onMsgSearchComplete. Any result
 * coming back from a page started here is passed straight on to this page's caller.
 */
package com.lantalio.atom.uc.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.common.view.InputView;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atom.uc.verify.LoginVerifyPresenter;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.UELog;

/**
 * 补全登录密码
 */
public class UCLoginInputOldPwdActivity extends UCBasePresenterActivity {

    private Button loginButton;
    private View otherNumberView;
    private View problemView;
    private TextView tipView;
    private InputView passwordInput;
    private TextView titleView;
    private View linksView;//父布局

    /**
     * Phone number set aside when the user switches to another number; onResume writes it back
     * into the request so returning here restores the original account.
     */
    private String savedPhone;

    @Override
    protected BaseRequest createRequest() {
        // parseRequest always yields a LoginVerifyRequest, which the casts of mRequest throughout
        // this class rely on.
        return parseRequest();
    }

    /** True when this page shows no links row, so the page opened after it shows none either. */
    public boolean shouldHideLinks() {
        return linksView == null || linksView.getVisibility() != View.VISIBLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_login_input_pwd);
        titleView = (TextView) findViewById(R.id.atom_uc_tv_title);
        tipView = (TextView) findViewById(R.id.atom_uc_tv_tip);
        passwordInput = (InputView) findViewById(R.id.input_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        otherNumberView = findViewById(R.id.atom_uc_tv_useOtherNumber);
        problemView = findViewById(R.id.atom_uc_tv_meetProblem);
        linksView = findViewById(R.id.atom_uc_rl_links);

        passwordInput.setOnClickListener(new QOnClickListener(this));
        loginButton.setOnClickListener(new QOnClickListener(this));
        otherNumberView.setOnClickListener(new QOnClickListener(this));
        problemView.setOnClickListener(new QOnClickListener(this));

        // Default title; inputFrom 3 swaps it, and inputFrom 4 is the only case that shows the
        // links row, which shouldHideLinks then reports as visible.
        String loginTitle = "输入密码";
        if(((LoginVerifyRequest) mRequest).inputFrom == 3) {
            loginTitle = "修改手机号";
        }
        if (((LoginVerifyRequest) mRequest).inputFrom == 4) {
            linksView.setVisibility(View.VISIBLE);
        }
        titleView.setText(loginTitle);
        setTitleBar(true);
        getTitleBar().setTitleBarStyle(4);

        // Tip fallback order: an explicit oldPwdTopTips first, then the phone masked together with
        // prenum, then the plain uname.
        String topTips = ((LoginVerifyRequest) mRequest).oldPwdTopTips;
        if(TextUtils.isEmpty(topTips)) {
            if(!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).phone)) {
                topTips = CryptoUtils.getInstance().maskPhone(((LoginVerifyRequest) mRequest).prenum,((LoginVerifyRequest) mRequest).phone);
            } else {
                topTips = ((LoginVerifyRequest) mRequest).uname;
            }
        }

        tipView.setText(topTips);
        // Only onTextChanged does work: each edit re-runs updateLoginButton so the enabled state
        // follows the current input.
        passwordInput.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Initial evaluation so the button state is right before the user types anything.
        updateLoginButton();
        // 隐藏登录问题
            if(((LoginVerifyRequest) mRequest).hideLoginQuestion) {
                problemView.setVisibility(View.GONE);
            }
            StatusBarHelper.applyDefaultStyle(this);
        if (mRequest != null){
            // Logs a card-entrance-show event tagged with this page's login title plus the
            // request's source and origin.
            UELog uelog=new UELog(QApplication.getContext());
            String tag= LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest);
            uelog.log("",LoginCardUtils.buildCardEntranceShow("",tag,((LoginVerifyRequest) mRequest).source,((LoginVerifyRequest) mRequest).origin));
        }
    }

    /**
     * A LoginVerifyRequest under "uc_key_request" is reused as is; any other BaseRequest is copied
     * field by field into a fresh one; a missing entry yields an empty request. If the copy throws
     * IllegalAccessException, the fresh object is returned with whatever fields were set before
     * the failure.
     */
    private LoginVerifyRequest parseRequest() {
        BaseRequest baseRequest = (BaseRequest)myBundle.getSerializable("uc_key_request");
        LoginVerifyRequest loginVerifyRequest = new LoginVerifyRequest();
        if(baseRequest != null) {
            if(baseRequest instanceof LoginVerifyRequest) {
                loginVerifyRequest = (LoginVerifyRequest)baseRequest;
            }
            else {
                try {
                    ObjectCopier.copyFields(baseRequest, loginVerifyRequest);
                } catch (IllegalAccessException e) {
                }
            }
        }
        return loginVerifyRequest;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the keyboard on the password field each time the page comes to the front, not
        // only the first time.
        openSoftinput(passwordInput.getInputEditText());
        if(!TextUtils.isEmpty(savedPhone)) {
            ((LoginVerifyRequest) mRequest).phone = savedPhone;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // inputFrom 2 or 3 takes the complex-password check; every other value logs in directly.
        // Both branches first store the typed text as oldPwd, because the presenter reads it from
        // the request.
        if(view.equals(loginButton)) {
            if (((LoginVerifyRequest) mRequest).inputFrom == 2 || ((LoginVerifyRequest) mRequest).inputFrom == 3) {
                ((LoginVerifyRequest) mRequest).oldPwd = passwordInput.getInput();
                ((LoginVerifyPresenter) mPresenter).verifyComplexPwd();
            } else{
                ((LoginVerifyRequest) mRequest).oldPwd = passwordInput.getInput();
                ((LoginVerifyPresenter) mPresenter).requestLogin();
            }
        }
        // 使用其他手机号
        else if(view == otherNumberView) {
            ((LoginVerifyRequest) mRequest).fetchSavedPhone = false;
            // The phone is stashed only when non-empty, so an earlier stash is not overwritten by
            // a blank; the request's phone and fetchSavedPhone are then cleared before the
            // fast-login page opens with request code 1.
            if(!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).phone)) {
                savedPhone = ((LoginVerifyRequest) mRequest).phone;
            }
            ((LoginVerifyRequest) mRequest).phone = "";
            qStartActivityForResult(UCFastLoginActivity.class, myBundle, 1);
        }
        // 登录遇到问题
        else if(view == problemView) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setItems(R.array.atom_uc_login_problems_arrays,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Item 0 opens find-password; item 1 sets loginType 2 and opens fast login.
                    // Both use request code 1011, and any other index does nothing.
                    switch (which){
                        case 0:
                            FindPwdHelper.getInstance().openFindPwdFromActivity(UCLoginInputOldPwdActivity.this, 1011);
                            break;
                        case 1:
                            ((LoginVerifyRequest) mRequest).loginType = 2;
                            qStartActivityForResult(UCFastLoginActivity.class, myBundle, 1011);
                            break;
                        default:
                            break;
                    }
                }
            }).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked: every child reply that carries data is forwarded with its
        // resultCode, while a reply with null data leaves this page open.
        if (data != null) {
            qBackForResult(resultCode, data.getExtras());
        }
    }

    /**
     * 返回异步请求结果
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The base class handles the reply first; the presenter then interprets it for the verify
        // flow.
        super.onMsgSearchComplete(param);
        ((LoginVerifyPresenter) mPresenter).handleVerifyResult(param);
    }

    @Nullable
    @Override
    public EditText getOpenInputEdit() {
        // The password field is the one the base class opens the keyboard for.
        return passwordInput.getInputEditText();
    }

    public final void showErrorDialog(String message){
        // "Input again" clears the field and reopens the keyboard; a find-password button is added
        // only when hideLoginQuestion is false.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(R.string.atom_uc_notice)
            .setMessage(message).setNegativeButton(R.string.atom_uc_input_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openSoftinput(passwordInput.getInputEditText());
                    passwordInput.getInputEditText().setText("");
                }
            });
        if (!((LoginVerifyRequest) mRequest).hideLoginQuestion) {
            builder.setPositiveButton(R.string.atom_uc_findpwd, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The phone is blanked before find-password opens when prenum is not "86" and
                    // either inputFrom is 2 or 3, or inputFrom is 0 with no country set.
                    if((((LoginVerifyRequest) mRequest).inputFrom == 2 || ((LoginVerifyRequest) mRequest).inputFrom == 3) 
                            && !"86".equals(((LoginVerifyRequest) mRequest).prenum)) {
                        ((LoginVerifyRequest) mRequest).phone = "";
                    }
                    if(((LoginVerifyRequest) mRequest).inputFrom == 0 && ((LoginVerifyRequest) mRequest).country == null && !"86".equals(((LoginVerifyRequest) mRequest).prenum)) {
                        ((LoginVerifyRequest) mRequest).phone = "";
                    }
                    FindPwdHelper.getInstance().openFindPwdFromActivity(UCLoginInputOldPwdActivity.this, 0);
                }
            });
        }
        builder.show();
    }

    @Override
    protected UCSecurityPresenter createPresenter() {
        return new LoginVerifyPresenter();
    }

    /**
     * The button is enabled exactly when UCUtils.checkPwd accepts the input. For inputFrom 2 or 3
     * the label becomes next-step, and it is set again on every call.
     */
    final void updateLoginButton(){
        String pwd = passwordInput.getInput();
        if(UCUtils.checkPwd(pwd)){
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }

        if (((LoginVerifyRequest) mRequest).inputFrom == 2
                || ((LoginVerifyRequest) mRequest).inputFrom == 3){
            loginButton.setText(R.string.atom_uc_nextstep);
        }
    }
}
