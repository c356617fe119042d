/*
 * Runs a login screen whose state lives in one shared LoginVerifyRequest. switchToPhoneLogin,
 * switchToPhoneCodeLogin and switchToUserNameLogin set loginType to 1, 2 or 3 and show the
 * matching layouts. Each also records in loginFrom which page was left, so onBackPressed can step
 * back through the pages. The next button copies the visible input into the request and calls a
 * request method on the LoginVerifyPresenter2, and network replies reach that presenter through
 * onMsgSearchComplete. When the union panel is visible, the same button binds a phone instead of
 * checking the account, and results from child screens are either passed up with qBackForResult or
 * turned into a bind request. Several public final methods, such as showUnionLogin,
 * startOldPwdInput, setPlatForm and setThirdInfoKey, are not called in this class and serve as
 * entry points for other code.
 */
package com.lantalio.atom.uc.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.act.RegisterActivity;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBaseActivity;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.common.view.InputView;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.atom.uc.login.views.UCThirdLoginView;
import com.lantalio.atom.uc.login.views.UCUnionLoginView;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.UCFastloginParam;
import com.lantalio.atom.uc.node.PasswordInputNode;
import com.lantalio.atom.uc.sdk.AbstractSdkLogin;
import com.lantalio.atom.uc.sdk.SdkLoginFactory;
import com.lantalio.atom.uc.sdk.SdkParam;
import com.lantalio.atom.uc.sdk.WXApiHolder;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atom.uc.utils.permission.Permission;
import com.lantalio.atom.uc.utils.permission.PermissionUtils2;
import com.lantalio.atom.uc.verify.LoginVerifyPresenter2;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.QTelephonyManager;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;
import com.lantalio.tools.permission.QPermissions;

import java.io.Serializable;
import java.util.List;

/**
 * Every access to mRequest is cast to LoginVerifyRequest and every presenter call casts mPresenter
 * to LoginVerifyPresenter2, matching what createRequest and createPresenter return; the
 * NegativeClickListener callback leads to simple-password input.
 */
public class UCFastLoginActivity extends UCBasePresenterActivity implements UCBaseActivity.NegativeClickListener {
    /**
     * Preference key for the last phone number; onSaveInstanceState writes it and
     * switchToPhoneLogin reads it back when the request allows fetchSavedPhone.
     */
    private static final String KEY_UC_INTERNATIONAL_PHONE_NUM = "key_uc_inter_phone_num";
    /**
     * Preference key for the chosen CountryPreNum; onSaveInstanceState writes it and onCreate
     * reads it when the request arrives without a country.
     */
    private static final String KEY_UC_INTERNATIONAL_PHONE_PRE_NUM = "key_uc_inter_phone_pre_num";

    /**
     * 联合登录界面中返回的结果数据
     */
    public Bundle resultExtras;

    /**
     * Always yields a LoginVerifyRequest, built by parseRequest from the stored bundle, which is
     * what makes the casts throughout this class hold.
     */
    @Override
    protected BaseRequest createRequest() {
        return parseRequest();
    }

    /**
     * 手机输入布局
     */
    private View phoneInputLayout;
    /**
     * 手机统一登录第一步
     */
    InputView phoneInput;

    /**
     * 选择国家区号布局
     */
    private ItemLayout countryItem;

    /**
     * 用户名输入布局
     */
    private View userNameLayout;
    /**
     * 用户名登录第一步中用户名输入框
     */
    private InputView userNameInput;
    /**
     * 手机号码登录下一步按钮 & 用户名登录下一步按钮
     */
    private Button nextButton;

    /**
     * 其他登录方式布局
     */
    private View otherLoginInfo;

    /**
     * 注册按钮
     */
    private TextView registerText;
    /**
     * Opens the login-problem menu; it is hidden on the user-name page, and also when sourcePage
     * is 1 or hideLoginQuestion is set.
     */
    private TextView findPwdText;

    /**
     * tips信息
     */
    private View tipLayout;
    /**
     * Shows the request's loginTips; its parent tipLayout is shown or hidden along with it in
     * switchToPhoneLogin.
     */
    private TextView tipText;

    /**
     * 是否默认打开键盘
     */
    private boolean autoOpenInput = true;

    /**
     * 使用系统提供的手机号登录布局
     */
    private LinearLayout getPhoneLayout;
    /**
     * Holds the device's own number found by fillLocalPhone; a click on bindButton sends this
     * trimmed text as the phone, with the prefix fixed at 86, to requestMobileAssociation.
     */
    private TextView myPhoneNumText;
    /**
     * The bind action for the device number row; the prefix can be fixed at 86 because
     * getLocalPhoneNumber only accepts numbers starting with +86.
     */
    private TextView bindButton;

    /**
     * Heading above the inputs; each switch method sets its own text and makes it visible, while
     * showUnionLogin hides it.
     */
    private TextView titleText;

    /**
     * Holds the third-party entries; an entry becomes visible and clickable only through
     * showThirdLoginButtons, which is reached only from switchToPhoneLogin.
     */
    private UCThirdLoginView thirdLoginView;

    /**
     * 联合登录界面
     */
    private UCUnionLoginView unionLoginView;
    /**
     * Created only by showUnionLogin when a skip button is requested; it stays null otherwise, so
     * the skip branch in onClick cannot match.
     */
    private TitleBarItem skipItem;

    /**
     * 当前第三方登录任务
     */
    private AbstractSdkLogin sdkTask;

    /**
     * Binds views, fills in a country, opens the starting page from loginType and wires listeners;
     * the page switch runs before the length cap and button setup below, because those read the
     * country and the input the switch may have filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_fast_login);

        phoneInputLayout = findViewById(R.id.atom_uc_phone_input);
        phoneInput = (InputView) findViewById(R.id.atom_uc_phone_inputview);
        countryItem = (ItemLayout) findViewById(R.id.atom_uc_item_country);

        userNameLayout = findViewById(R.id.atom_uc_user_name_input);
        userNameInput = (InputView) findViewById(R.id.atom_uc_input_username);

        nextButton = (Button) findViewById(R.id.atom_uc_btn_next);

        otherLoginInfo = findViewById(R.id.atom_uc_other_login_info);

        registerText = (TextView) findViewById(R.id.atom_uc_tv_register);
        findPwdText = (TextView) findViewById(R.id.atom_uc_tv_find_pwd);

        tipLayout = findViewById(R.id.atom_uc_ll_tip);
        tipText = (TextView) findViewById(R.id.atom_uc_tv_tip);

        getPhoneLayout = (LinearLayout) findViewById(R.id.atom_uc_get_phone);
        myPhoneNumText = (TextView) findViewById(R.id.atom_uc_my_phonenum);
        bindButton = (TextView) findViewById(R.id.atom_uc_btn_bind);

        titleText = (TextView) findViewById(R.id.atom_uc_tv_title);

        thirdLoginView = (UCThirdLoginView) findViewById(R.id.atom_uc_third_login_view);

        unionLoginView = (UCUnionLoginView) findViewById(R.id.atom_uc_union_login_view);

        getTitleBar().setTitleBarStyle(4);

        // Registration happens before switchToPhoneLogin, which asks WXApiHolder.isAvailable when
        // deciding whether to show that entry.
        WXApiHolder.register(this);

        // A request without a country takes the one saved in preferences, or
        // CountryPreNum.getDefault() when none was saved; later lines dereference country.prenum,
        // so this must come first.
        if (((LoginVerifyRequest) mRequest).country == null) {
            CountryPreNum preNum = DataUtils.getPreferences(KEY_UC_INTERNATIONAL_PHONE_PRE_NUM, CountryPreNum.getDefault());
            ((LoginVerifyRequest) mRequest).country = preNum;
        }

        // loginType 2 and 3 open the code and user-name pages directly; any other value opens the
        // phone page.
        if (((LoginVerifyRequest) mRequest).loginType == 2) {
            switchToPhoneCodeLogin();
        } else if (((LoginVerifyRequest) mRequest).loginType == 3) {
            switchToUserNameLogin();
        } else {
            switchToPhoneLogin();
            // The phone page replays the launch intent through onNewIntent; switchToPhoneLogin has
            // just set loginType to 1, so the intent takes onNewIntent's fast-login branch.
            Intent intent = getIntent();
            if (intent != null) {
                onNewIntent(intent);
            }
        }

        // Each of these views is routed to this activity's onClick through a QOnClickListener
        // built on this activity.
        phoneInput.setOnClickListener(new QOnClickListener(this));
        countryItem.setOnClickListener(new QOnClickListener(this));
        nextButton.setOnClickListener(new QOnClickListener(this));
        bindButton.setOnClickListener(new QOnClickListener(this));
        findPwdText.setOnClickListener(new QOnClickListener(this));
        registerText.setOnClickListener(new QOnClickListener(this));

        // Re-evaluates the next button on every change in the user-name field, since that is the
        // only input the button checks on the user-name page.
        userNameInput.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // nothing to do
            }
        });
        phoneInput.getInputEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        countryItem.setText(((LoginVerifyRequest) mRequest).country.getDisplay());
        // Phone length cap: with prefix 86 the field is capped at 11 unless more than 11
        // characters are already present, in which case 15 is allowed; every other prefix allows
        // 15. onActivityResult repeats this rule after a country is picked.
        int input_length = phoneInput.getInput().length();
        boolean is_cn = "86".equals(((LoginVerifyRequest) mRequest).country.prenum);
        if (is_cn && input_length <= 11) {
            phoneInput.setTextMaxLength(11);
        } else {
            phoneInput.setTextMaxLength(15);
        }
        phoneInput.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For 86 with 11 or more characters the cap is pinned to the current length: a
                // 13-character text gets a cap of 13, deleting one lowers it to 12, and so on down
                // to 11, so an over-long number can only shrink back toward 11.
                if ("86".equals(((LoginVerifyRequest) mRequest).country.prenum) && s.length() >= 11) {
                    phoneInput.setTextMaxLength(s.length());
                }
            }
        });

        // Sets the initial enabled state, because the watchers only fire on later edits.
        refreshNextButtonState();
        // A unionIdType of "wechat$$$pay" simulates a tap on that entry; the tap reaches onClick
        // only if showThirdLoginButtons attached a listener to it, which only happens on the phone
        // page when the entry qualifies.
        if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).unionIdType) && ((LoginVerifyRequest) mRequest).unionIdType.equals("wechat$$$pay")) {
            thirdLoginView.getLlWeixinLogin().performClick();
        }
        StatusBarHelper.applyDefaultStyle(this);
        // Logs the entry card under the phone-login label whichever page was opened.
        if (mRequest != null) {
            new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin, getString(R.string.atom_uc_log_login_by_phone),((LoginVerifyRequest) mRequest).source,((LoginVerifyRequest) mRequest).origin));
        }
    }

    /**
     * Reads the request stored under "uc_key_request", the key startForResult writes. A
     * LoginVerifyRequest is used as is. Any other BaseRequest has its fields copied by
     * ObjectCopier into a new LoginVerifyRequest. When nothing is stored, a new empty request is
     * returned. An IllegalAccessException during copying is ignored, and the new request is
     * returned with whatever was copied.
     */
    private LoginVerifyRequest parseRequest() {
        BaseRequest request = (BaseRequest) myBundle.getSerializable("uc_key_request");
        LoginVerifyRequest requestTo = new LoginVerifyRequest();
        if (null != request) {
            if (request instanceof LoginVerifyRequest) {
                return (LoginVerifyRequest) request;
            }
            try {
                ObjectCopier.copyFields(request, requestTo);
            } catch (IllegalAccessException e) {}
        }
        return requestTo;
    }

    /**
     * Opens the keyboard on the phone field unless showThirdLoginButtons turned autoOpenInput off
     * because a third-party entry is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (autoOpenInput) {
            openSoftinput(phoneInput.getInputEditText());
        }
    }

    /**
     * Acts only on loginType 1 and 3; for any other type the intent is dropped without reaching
     * the superclass.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (((LoginVerifyRequest) mRequest).loginType == 1) {
            // Without a UCFastloginParam extra the intent is treated as ordinary and passed to the
            // superclass.
            Serializable serializable = intent.getSerializableExtra(UCFastloginParam.TAG);
            if (serializable == null) {
                super.onNewIntent(intent);
                return;
            }
            // 存在用户登录态
            if (UCUtils.getInstance().userValidate()) {
                // With a user already logged in, a notice is shown and requestLogin runs only when
                // the user presses its button. Without a login, the user only gets a message that
                // this client no longer supports login from an SMS link.
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle(R.string.atom_uc_notice);
                alert.setMessage("无法登录\n您的客户端已有用户登录！");
                alert.setNegativeButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((LoginVerifyPresenter2) mPresenter).requestLogin();
                    }
                });
                alert.create().show();
            } else {
                qShowAlertMessage(R.string.atom_uc_notice, "此版本客户端已不支持从短信链接跳转登录，请您主动登录或注册");
            }

            return;
        }

        // 用户名登录标识
        else if (((LoginVerifyRequest) mRequest).loginType == 3) {
            // On the user-name page, a nonzero loginT stored in UCUtils (startForResult saves it)
            // ends this screen with RESULT_OK and the intent's extras; zero passes the intent to
            // the superclass.
            if (UCUtils.getInstance().getLoginT() != 0) {
                qBackForResult(Activity.RESULT_OK, intent.getExtras());
            } else {
                super.onNewIntent(intent);
            }
        }
    }

    /**
     * Dispatches by identity of the clicked view. The third-party branches compare against views
     * fetched from thirdLoginView, and the skip branch compares against skipItem, which may be
     * null.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // showLinks is cleared, then the input is copied: uname on the user-name page, or the
        // phone plus the country's prenum otherwise. With the union panel visible, that phone goes
        // to requestMobileAssociation. Otherwise platForm is cleared and requestCheckInfo runs.
        if (v.equals(nextButton)) {
            ((LoginVerifyRequest) mRequest).showLinks = false;
            if (((LoginVerifyRequest) mRequest).loginType == 3) {
                ((LoginVerifyRequest) mRequest).uname = userNameInput.getInput();
            } else {
                ((LoginVerifyRequest) mRequest).phone = phoneInput.getInput();
                ((LoginVerifyRequest) mRequest).prenum = ((LoginVerifyRequest) mRequest).country.prenum;
            }
            if (isUnionLoginVisible()) {
                ((LoginVerifyPresenter2) mPresenter).requestMobileAssociation();
                // The bind click is logged only when a platform code is present.
                if (mRequest != null && !TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)) {
                    new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin, LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest), getString(R.string.atom_uc_log_bind_phone), getString(R.string.atom_uc_log_input_phone), null, ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
                }
            } else {
                ((LoginVerifyRequest) mRequest).platForm = "";
                ((LoginVerifyPresenter2) mPresenter).requestCheckInfo();
            }
        } else if (v.equals(bindButton)) {
            ((LoginVerifyRequest) mRequest).phone = myPhoneNumText.getText().toString().trim();
            ((LoginVerifyRequest) mRequest).prenum = "86";
            ((LoginVerifyPresenter2) mPresenter).requestMobileAssociation();
        } else if (v.equals(registerText)) {
            // Register opens with request code 1 and the same bundle, so its result falls to the
            // default branch of onActivityResult.
            qStartActivityForResult(RegisterActivity.class, myBundle,
                    1);
            new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin, getString(R.string.atom_uc_log_register_phone), null, null, null, ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
        } else if (v.equals(findPwdText)) {
            // Item 0 opens password recovery with request code 1011, item 1 switches to code
            // login, and item 2 clears the phone and switches to user-name login; this order must
            // match atom_uc_login_problems_arrays2.
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    getContext());
            AlertDialog dialog = alert.setItems(
                    R.array.atom_uc_login_problems_arrays2,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    // 找回密码
                                    FindPwdHelper.getInstance().openFindPwdFromActivity(UCFastLoginActivity.this,
                                            1011);

                                    break;
                                case 1:
                                    // 跳转到手机号码登录页
                                    switchToPhoneCodeLogin();
                                    break;
                                case 2:
                                    // 清空手机号码切换到用户名登录页
                                    ((LoginVerifyRequest) mRequest).phone = "";
                                    // With the phone cleared, a later return to a phone page
                                    // refills from the field's current text or, when that is empty
                                    // and fetchSavedPhone is set, from the saved preference.
                                    switchToUserNameLogin();
                                    break;
                            }
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (v.equals(countryItem)) {
            // The picker returns with request code 2, which onActivityResult handles by parsing
            // the chosen country.
            CountryPreNumSelectActivity.startActivity(this, ((LoginVerifyRequest) mRequest).country,
                    2);
        } else if (v.equals(thirdLoginView.getLlMeizuLogin())) {
            new QAVLog(getContext()).log("UCFastLoginActivity","flyme_login_pressed");
            // Each third-party branch builds an SdkParam with its sdk code and keeps the task in
            // sdkTask, so onActivityResult can later read its authorizeResult. The task is started
            // only if the factory returned one.
            SdkParam param = new SdkParam();
            param.mSdkCode = "flyme";
            sdkTask = SdkLoginFactory.create((LoginVerifyPresenter2) mPresenter, (LoginVerifyRequest) mRequest, param);
            if (sdkTask != null) {
                sdkTask.start();
            }
            new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin,getString(R.string.atom_uc_log_third_login_meizu),((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
        } else if (v.equals(thirdLoginView.getLlWeixinLogin())) {
            new QAVLog(getContext()).log("UCFastLoginActivity","wechat$$$pay_login_pressed");
            // Without an available client, only a notice is shown and no task is created.
            if (!WXApiHolder.isAvailable()) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.atom_uc_notice)
                        .setMessage("使用此功能请先安装微信客户端")
                        .setPositiveButton(R.string.atom_uc_sure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                return;
            } else {
                SdkParam param = new SdkParam();
                param.mSdkCode = "wechat$$$pay";
                sdkTask = SdkLoginFactory.create((LoginVerifyPresenter2) mPresenter, (LoginVerifyRequest) mRequest, param);
                if (sdkTask != null) {
                    sdkTask.start();
                }
                new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin,getString(R.string.atom_uc_log_third_login_wechat),((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
            }
        } else if (v.equals(thirdLoginView.getLlAlipayLogin())) {
            new QAVLog(getContext()).log("UCFastLoginActivity","alipay_login_pressed");
            SdkParam param = new SdkParam();
            param.mSdkCode = "alipay";
            sdkTask = SdkLoginFactory.create((LoginVerifyPresenter2) mPresenter, (LoginVerifyRequest) mRequest, param);
            if (sdkTask != null) {
                sdkTask.start();
            }
            new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin,getString(R.string.atom_uc_log_third_login_alipay),((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
        }else if (v.equals(skipItem)){
            // Skip clears prenum and asks for confirmation. The bind button only closes the
            // dialog. Skip sets platformSkip and asks the presenter to send a third-party code for
            // thirdInfoKey.
            if (getContext() == null) {
                return;
            }
            ((LoginVerifyRequest) mRequest).prenum = "";
            new AlertDialog.Builder(this)
                    .setTitle(R.string.atom_uc_bind_skip_dialog_title)
                    .setMessage(R.string.atom_uc_bind_skip_dialog_message)
                    .setCancelable(false)
                    .setNegativeButton(R.string.atom_uc_bind_skip_dialog_bind,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(R.string.atom_uc_bind_skip_dialog_skip,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    ((LoginVerifyRequest) mRequest).platformSkip = true;
                                    if (mPresenter != null) {
                                        ((LoginVerifyPresenter2) mPresenter).sendThirdVCode("11", ((LoginVerifyRequest) mRequest).thirdInfoKey);
                                    }
                                    // Both log lines need a platform code; the second takes its
                                    // text from getNoLoginPhoneStr, which may be null for a code
                                    // it does not list.
                                    if (mRequest != null && !TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)) {
                                        new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin,LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest),getString(R.string.atom_uc_log_skip), getString(R.string.atom_uc_log_skip), null,((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
                                        new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin, getNoLoginPhoneStr((LoginVerifyRequest) mRequest), ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
                                    }
                                }
                            }).show();
        }
    }

    /**
     * 跳过绑定手机号时按平台选取的日志文案
     */
    private static String getNoLoginPhoneStr(LoginVerifyRequest request) {
        // The result stays null when the request is null, when platForm is empty, or when platForm
        // matches none of the listed codes.
        String str = null;
        if (request != null && !TextUtils.isEmpty(request.platForm)) {
            switch (request.platForm) {
                case "alipay":
                    str = QApplication.getContext().getString(R.string.atom_uc_log_register_no_phone_alipay);
                    break;
                case "wechat$$$pay":
                    str = QApplication.getContext().getString(R.string.atom_uc_log_register_no_phone_wechat);
                    break;
                case "":
                    str = QApplication.getContext().getString(R.string.atom_uc_log_register_no_phone_huawei);
                    break;
                case "flyme":
                    str = QApplication.getContext().getString(R.string.atom_uc_log_register_no_phone_meizu);
                    break;
                default:
                    break;
            }
        }
        return str;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Each network reply that reaches this activity goes to the superclass first and then to
        // the presenter's handleResult.
        super.onMsgSearchComplete(param);
        ((LoginVerifyPresenter2) mPresenter).handleResult(param);
    }

    /**
     * Before the state is saved, the request's phone is overwritten with the field's trimmed text.
     * That phone and the country are then stored in preferences, the pair onCreate and
     * switchToPhoneLogin read back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 输入数据保存，然后恢复
        ((LoginVerifyRequest) mRequest).phone = phoneInput.getInput().trim();
        DataUtils.putPreferences(KEY_UC_INTERNATIONAL_PHONE_NUM, ((LoginVerifyRequest) mRequest).phone);
        DataUtils.putPreferences(KEY_UC_INTERNATIONAL_PHONE_PRE_NUM, ((LoginVerifyRequest) mRequest).country);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK and non-null data, the result is routed by request code and the method
        // returns. Any other outcome falls through and resets the request's first-login tip,
        // password-source and account fields.
        super.onActivityResult(requestCode, resultCode, data);

        QLog.d("travler",
                "UcFastloginActivity result resultcode=" + resultCode
                        + " requestcode=" + requestCode);

        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // 选择国家区号返回
                case 2:
                    // Code 2 is the country picker: the extras carry the CountryPreNum as JSON
                    // under CountryPreNum.TAG, parsed with fastjson.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ((LoginVerifyRequest) mRequest).country = JSON.parseObject(
                                bundle.getString(CountryPreNum.TAG),
                                CountryPreNum.class);
                        // Only a parsed country updates prenum, the label, the length cap and the
                        // next button.
                        if (((LoginVerifyRequest) mRequest).country != null) {
                            // 保存区号
                            ((LoginVerifyRequest) mRequest).prenum = ((LoginVerifyRequest) mRequest).country.prenum;
                            countryItem.setText(((LoginVerifyRequest) mRequest).country.getDisplay());
                            int input_length = phoneInput.getInput().length();
                            boolean is_cn = "86".equals(((LoginVerifyRequest) mRequest).country.prenum);
                            if (is_cn && input_length <= 11) {
                                phoneInput.setTextMaxLength(11);
                            } else {
                                phoneInput.setTextMaxLength(15);
                            }

                            // Same rule as refreshNextButtonState: under 86 exactly 11 characters
                            // enable next, so 12 stays disabled; under any other prefix 5 to 15
                            // do, so 4 stays disabled.
                            if (is_cn && input_length == 11 || !is_cn && (input_length >= 5 && input_length <= 15)) {
                                nextButton.setEnabled(true);
                            } else {
                                nextButton.setEnabled(false);
                            }
                        }
                    }
                    break;
                // Code 8: if the sdk task has an authorization result, its prefix and phone are
                // saved, and any exception from those nested fields is ignored. The extras then
                // receive unionId when a unionIdType is set, and are returned to the caller.
                case 8:
                    try {
                        if (sdkTask != null && sdkTask
                                .authorizeResult != null) {
                            UCHelper.saveInternationalPhone(
                                    sdkTask.authorizeResult.data.uinfo.prenum,
                                    sdkTask.authorizeResult.data.uinfo.phone);
                        }
                    } catch (Exception e) {}
                    Bundle extras = data.getExtras();
                    if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).unionIdType)) {
                        extras.putString("unionId",
                                ((LoginVerifyRequest) mRequest).unionId);
                    }
                    qBackForResult(resultCode, extras);
                    break;
                // Code 21 returns the extras the same way, adding unionId when a unionIdType is
                // set, without touching the sdk task.
                case 21:
                    Bundle lbundle = data.getExtras();
                    if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).unionIdType)) {
                        lbundle.putString("unionId",
                                ((LoginVerifyRequest) mRequest).unionId);
                    }
                    qBackForResult(resultCode, lbundle);
                    break;
                // Every other code lands here, including 1 from register and 1011 from password
                // recovery. With the union panel visible, the extras are kept in resultExtras and
                // a bind request starts. Otherwise they are returned to the caller, with unionId
                // added as above.
                default:
                    if (isUnionLoginVisible()) {
                        resultExtras = data.getExtras();
                        ((LoginVerifyPresenter2) mPresenter).requestBindUser();
                    } else {
                        Bundle bundle3 = data.getExtras();
                        if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).unionIdType)) {
                            bundle3.putString("unionId",
                                    ((LoginVerifyRequest) mRequest).unionId);
                        }
                        qBackForResult(resultCode, bundle3);
                    }
                    break;
            }
            return;
        }

        // 清空数据

        // 是否仅使用简单密码登录插件
        ((LoginVerifyRequest) mRequest).showFirstLoginTip = false;
        ((LoginVerifyRequest) mRequest).showSpwdAsPlugin = false;
        ((LoginVerifyRequest) mRequest).setPasswordFrom = -1;
        ((LoginVerifyRequest) mRequest).userId = "";
        ((LoginVerifyRequest) mRequest).uname = "";
        ((LoginVerifyRequest) mRequest).getVCodeType = "";
    }

    /**
     * loginFrom 3 returns to user-name login and 2 to phone login; otherwise the default back
     * runs. Example: going from the phone page to the code page sets loginFrom to 2, so back
     * switches to phone login, which resets loginFrom to 1, and a second back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (((LoginVerifyRequest) mRequest).loginFrom == 3) {
            switchToUserNameLogin();
        } else if (((LoginVerifyRequest) mRequest).loginFrom == 2) {
            switchToPhoneLogin();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void negativeClick() {
        startSimplePwdInput();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 2 comes from switchToPhoneCodeLogin, and on success the phone field is filled. Code
        // 4 comes from showUnionLogin, and on success the device-number row is filled. A denial on
        // code 2 shows a toast naming the missing permissions, while a denial on code 4 is silent.
        List<String> deniedPermissions;
        switch (requestCode) {
            case 2:
                deniedPermissions = PermissionUtils2.findDeniedPermissions(permissions, grantResults);
                if (ArrayUtils.isEmpty(deniedPermissions)) {
                    fillSystemPhone();
                } else {
                    showToast(PermissionUtils2.buildPermissionDesc(deniedPermissions)
                            + ",否则无法正常使用示例旅行账号登录");
                }
                break;
            case 4:
                deniedPermissions = PermissionUtils2.findDeniedPermissions(permissions, grantResults);
                if (ArrayUtils.isEmpty(deniedPermissions)) {
                    fillLocalPhone();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    @Nullable
    public EditText getOpenInputEdit() {
        // Picks the edit text for the current page: the user-name field for loginType 3, the phone
        // field for every other type.
        if (((LoginVerifyRequest) mRequest).loginType == 3) {
            return userNameInput.getInputEditText();
        }
        return phoneInput.getInputEditText();
    }

    /**
     * 开启简单密码输入
     */
    public final void startSimplePwdInput() {
        ((LoginVerifyRequest) mRequest).checkpwdType = 1;
        ((LoginVerifyRequest) mRequest).pwdType = "simple_pwd_type";
        ((LoginVerifyRequest) mRequest).isDerectInput = true;
        // Opens PasswordInputNode with myBundle and request code 777 after checkpwdType, pwdType
        // and isDerectInput have been set on the request; startOldPwdInput uses the same code.
        startTransparentFragmentForResult(PasswordInputNode.class, myBundle,
                777);
    }

    /**
     * Prepares old-password input. The top tip becomes "+prefix-phone" only when both parts are
     * set, so prenum 86 and phone 12345678901 give "+86-12345678901". Inside the union panel the
     * set-simple-password option is dropped and a log line records the platform; outside it the
     * option is offered.
     */
    public final void startOldPwdInput() {
        ((LoginVerifyRequest) mRequest).showFirstLoginTip = false;
        if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).phone) && !TextUtils.isEmpty(((LoginVerifyRequest) mRequest).prenum)) {
            ((LoginVerifyRequest) mRequest).oldPwdTopTips = "+" + ((LoginVerifyRequest) mRequest).prenum + "-" + ((LoginVerifyRequest) mRequest).phone;
        }
        if (isUnionLoginVisible()) {
            ((LoginVerifyRequest) mRequest).showSetSpwd = false;
            //联合登录旧用户登陆
            new QAVLog(getContext()).log("UCFastLoginActivity","combine_login_oldpwd_user_" + ((LoginVerifyRequest) mRequest).platForm);
        } else {
            //设置简单密码
            ((LoginVerifyRequest) mRequest).showSetSpwd = true;
        }
        ((LoginVerifyRequest) mRequest).checkpwdType = 1;
        ((LoginVerifyRequest) mRequest).pwdType = "old_pwd_type";
        ((LoginVerifyRequest) mRequest).isDerectInput = true;
        startTransparentFragmentForResult(PasswordInputNode.class, myBundle, 777);
    }

    /**
     * 获得登录的Bundle
     */
    public final Bundle getLoginBundle() {
        // Returns the activity's own bundle object, so changes a caller makes to it are seen by
        // this activity and by getThirdInfo.
        return myBundle;
    }


    /**
     * 设置第三方登录平台代码
     */
    public final void setPlatForm(String platforCode) {
        ((LoginVerifyRequest) mRequest).platForm = platforCode;
    }

    /**
     * Opens the login page for a result. The LoginArgs become the page's LoginVerifyRequest, as
     * UCAuthLoginActivity does with them.
     */
    public static void startForResult(Activity activity, LoginArgs loginArgs, int requestCode) {
        // A null LoginArgs launches with an empty bundle, so nothing is stored under the key
        // parseRequest reads. Otherwise a loginT of zero or more and a non-empty paramJsonStr are
        // first stored in UCUtils. A new LoginVerifyRequest filled from the args is then stored
        // under "uc_key_request".
        Intent intent = new Intent(activity, UCFastLoginActivity.class);
        Bundle bundle = new Bundle();
        if (loginArgs != null) {
            if (loginArgs.loginT >= 0) {
                UCUtils.getInstance().saveLoginT(loginArgs.loginT);
            }
            if (!TextUtils.isEmpty(loginArgs.paramJsonStr)) {
                UCUtils.getInstance().saveUCPramJsonStr(loginArgs.paramJsonStr);
            }
            LoginVerifyRequest request = new LoginVerifyRequest();
            request.country = loginArgs.country;
            request.phone = loginArgs.phoneNum;
            request.sourcePage = loginArgs.keySourcePage;
            request.loginTips = loginArgs.loginTips;
            request.source = loginArgs.usersource;
            request.origin = loginArgs.origin;
            request.unionIdType = loginArgs.getUnionIdType;
            request.plugin = loginArgs.plugin;
            request.callway = loginArgs.callway;
            bundle.putSerializable("uc_key_request", request);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The third-party account shown on the union login page (nickName, headPortrait). */
    public final Bundle getThirdInfo() {
        // Returns the same bundle as getLoginBundle; showUnionLogin reads nickName and
        // headPortrait from it.
        return myBundle;
    }

    /**
     * 设置绑定第三方用户Id
     */
    public final void setThirdInfoKey(String thirdInfoKey) {
        ((LoginVerifyRequest) mRequest).thirdInfoKey = thirdInfoKey;
    }

    /**
     * 展开用户绑定联合登录界面
     */
    public final void showUnionLogin(Boolean useSkipButton) {
        // Once the panel is visible, isUnionLoginVisible makes the next button bind a phone and
        // sends default activity results to requestBindUser. A true useSkipButton adds a skip item
        // whose click is handled in onClick, and null counts as false. The third-party, register
        // and find-password views are hidden here.
        new QAVLog(getContext()).log("UCFastLoginActivity","combine_login_visited_" + ((LoginVerifyRequest) mRequest).platForm);
        titleText.setText(R.string.atom_uc_unionlogin);
        titleText.setVisibility(View.GONE);
        if (useSkipButton != null && useSkipButton) {
            skipItem = new TitleBarItem(getContext());
            View skipTextView = View.inflate(getContext(), R.layout.atom_uc_union_login_skip, null);
            skipItem.setCustomViewTypeItem(skipTextView);
            skipItem.setOnClickListener(this);
            setTitleBar(getString(R.string.atom_uc_unionlogin), true, skipItem);
        } else {
            setTitleBar(getString(R.string.atom_uc_unionlogin), true, new TitleBarItem[0]);
        }
        getTitleBar().setTitleBarStyle(5);
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.atom_uc_titlebar_blue));//背景颜色
        StatusBarHelper.applyStatusBarColor(this, R.color.atom_uc_titlebar_blue);
        ((LoginVerifyRequest) mRequest).platformSource = GlobalEnv.getInstance().getPid();
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).callway)) {
            ((LoginVerifyRequest) mRequest).callway = "";
        }
        // plugin信息
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).plugin)) {
            ((LoginVerifyRequest) mRequest).plugin = "";
        }
        //手机登陆注册按钮
        registerText.setVisibility(View.GONE);
        //联合登录界面
        unionLoginView.setVisibility(View.VISIBLE);
        //密码找回按钮
        findPwdText.setVisibility(View.GONE);
        //三方登陆
        thirdLoginView.setVisibility(View.GONE);

        //绑定界面头信息
        String titlestr;
        TextView usertitle = unionLoginView.getUsertitle();
        switch (((LoginVerifyRequest) mRequest).platForm) {
            case "alipay":
                titlestr = "";
                break;
            case "wechat$$$pay":
                titlestr = "";
                break;
            case "flyme":
                titlestr = "";
                break;
            default:
                titlestr = "";
        }
        ViewUtils.setOrGone(usertitle, titlestr);

        //绑定界面用户名
        TextView userName = unionLoginView.getUserName();
        // The nickname and portrait come from myBundle, which has to hold nickName and
        // headPortrait before this call.
        userName.setText(myBundle.getString("nickName"));
        //绑定界面用户提示
        String usertipstr;
        TextView usertip = unionLoginView.getUsertip();
        switch (((LoginVerifyRequest) mRequest).platForm) {
            case "alipay":
                usertipstr = "请关联示例旅行账号,关联后可用支付宝账号登录示例旅行";
                break;
            case "flyme":
                usertipstr = "请关联示例旅行账号,关联后可用flyme账号登录示例旅行";
                break;
            default:
                usertipstr = "请关联示例旅行账号,关联后可用该账号登录示例旅行";
        }
        usertip.setText(usertipstr);

        //用户头像
        String headPortrait = myBundle.getString("headPortrait");
        unionLoginView.getUserPortrait().setImageURI(headPortrait);

        //自动填充手机号
        if (PermissionUtils2.isAboveMarshmallow()) {
            // On newer platforms READ_PHONE_STATE must be granted before the device number is
            // read. A missing grant is requested with code 4, and onRequestPermissionsResult calls
            // fillLocalPhone on success; older platforms read the number directly.
            List<String> ungrantedPermissions = PermissionUtils2.findUngrantedPermissions(this, Permission.READ_PHONE_STATE.getKey());
            if (ArrayUtils.isEmpty(ungrantedPermissions)) {
                fillLocalPhone();
            } else {
                QPermissions.requestPermissions(this, true, 4, PermissionUtils2.listToArray(ungrantedPermissions));
            }
        } else {
            fillLocalPhone();
        }
        // The button is re-evaluated because the panel reuses the phone field and country from the
        // page it replaced.
        refreshNextButtonState();
    }

    /**
     * 联合登录界面打开的情况
     */
    public final Boolean isUnionLoginVisible() {
        // Union mode is tracked only through the panel's visibility; every switch method hides the
        // panel, so leaving union mode needs no other reset.
        return unionLoginView.getVisibility() == View.VISIBLE;
    }

    /**
     * 手动打开手机输入框的输入键盘
     */
    public final void focusPhoneInput() {
        openSoftinput(phoneInput.getInputEditText());
        // Moves the cursor after the last character so typing continues the existing number.
        phoneInput.getInputEditText().setSelection(phoneInput.getInput().length());
    }

    /**
     * 展示第三方登录入口，及LOG
     */
    private void showThirdLoginButtons() {

        // Each entry that qualifies is shown under the shared title and gets its click listener,
        // and autoOpenInput is turned off so onResume leaves the keyboard closed. Entries that do
        // not qualify keep their layout visibility.
        if ("".equals(Build.BRAND)
                || "".equals(Build.MANUFACTURER)) {
            new QAVLog(getContext()).log("UCFastLoginActivity","flyme_login_showed");
            thirdLoginView.getUseSdkTitle().setVisibility(View.VISIBLE);
            thirdLoginView.getLlMeizuLogin().setVisibility(View.VISIBLE);
            thirdLoginView.getLlMeizuLogin().setOnClickListener(new QOnClickListener(this));
            autoOpenInput = false;
        }

        // This entry needs both an available client and a matching pid; the next entry needs only
        // the pid.
        if (WXApiHolder.isAvailable() && "10010".equals(GlobalEnv.getInstance().getPid())) {
            new QAVLog(getContext()).log("UCFastLoginActivity","wechat$$$pay_login_showed");
            thirdLoginView.getUseSdkTitle().setVisibility(View.VISIBLE);
            thirdLoginView.getLlWeixinLogin().setVisibility(View.VISIBLE);
            thirdLoginView.getLlWeixinLogin().setOnClickListener(new QOnClickListener(this));
            autoOpenInput = false;
        }

        if ("10010".equals(GlobalEnv.getInstance().getPid())) {
            new QAVLog(getContext()).log("UCFastLoginActivity","alipay_login_showed");
            thirdLoginView.getUseSdkTitle().setVisibility(View.VISIBLE);
            thirdLoginView.getLlAlipayLogin().setVisibility(View.VISIBLE);
            thirdLoginView.getLlAlipayLogin().setOnClickListener(new QOnClickListener(this));
            autoOpenInput = false;
        }
    }

    /**
     * 改变下一步按钮的状态
     */
    final void refreshNextButtonState() {
        // The user-name page only needs non-blank text. On phone pages, prefix 86 enables next at
        // exactly 11 characters, so 10 and 12 do not; any other prefix accepts 5 to 15, so 5
        // enables and 4 does not.
        if (((LoginVerifyRequest) mRequest).loginType == 3) {
            if (userNameInput.getInput().trim().length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            int input_length = phoneInput.getInput().length();
            boolean is_cn = "86".equals(((LoginVerifyRequest) mRequest).country.prenum);
            if (is_cn && input_length == 11 || !is_cn && (input_length >= 5 && input_length <= 15)) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Sets loginType, loginFrom and loginSource to 1 and fills request defaults. It then shows the
     * phone layout and third-party entries, and applies the request's hide flags last so they
     * override the defaults set here.
     */
    private void switchToPhoneLogin() {
        // An empty request phone takes the field's current text, so a number typed on another page
        // is kept.
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).phone)) {
            ((LoginVerifyRequest) mRequest).phone = phoneInput.getInput().trim();
        }
        ((LoginVerifyRequest) mRequest).loginType = 1;
        // 手机登录
        ((LoginVerifyRequest) mRequest).loginFrom = 1;
        ((LoginVerifyRequest) mRequest).loginSource = 1;
        ((LoginVerifyRequest) mRequest).platformSource = GlobalEnv.getInstance().getPid();
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).callway)) {
            ((LoginVerifyRequest) mRequest).callway = "";
        }
        // plugin信息
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).plugin)) {
            ((LoginVerifyRequest) mRequest).plugin = "";
        }
        phoneInputLayout.setVisibility(View.VISIBLE);
        userNameLayout.setVisibility(View.GONE);
        unionLoginView.setVisibility(View.GONE);
        otherLoginInfo.setVisibility(View.VISIBLE);
        findPwdText.setVisibility(View.VISIBLE);
        thirdLoginView.setVisibility(View.VISIBLE);
        setTitleBar(true);
        titleText.setText("使用手机号登录");
        titleText.setVisibility(View.VISIBLE);
        registerText.setVisibility(View.VISIBLE);
        showThirdLoginButtons();

        // The number saved by onSaveInstanceState comes back only when both the request and the
        // field are empty and fetchSavedPhone is set.
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).phone) && ((LoginVerifyRequest) mRequest).fetchSavedPhone) {
            ((LoginVerifyRequest) mRequest).phone = DataUtils.getPreferences(KEY_UC_INTERNATIONAL_PHONE_NUM, "");
        }

        if (((LoginVerifyRequest) mRequest).phone != null && !"".equals(((LoginVerifyRequest) mRequest).phone)) {
            phoneInput.setInput(((LoginVerifyRequest) mRequest).phone);
        }
        if (((LoginVerifyRequest) mRequest).sourcePage == 1) {
            findPwdText.setVisibility(View.GONE);
            registerText.setVisibility(View.GONE);
        }

        if (((LoginVerifyRequest) mRequest).hideLoginQuestion) {
            findPwdText.setVisibility(View.GONE);
        }

        if (((LoginVerifyRequest) mRequest).hideRegister) {
            registerText.setVisibility(View.GONE);
        }

        ViewUtils.setOrGone(tipLayout, ViewUtils.setOrGone(tipText, ((LoginVerifyRequest) mRequest).loginTips));
        // disable next button
        nextButton.setEnabled(false);
        nextButton.setText(R.string.atom_uc_nextstep);
        // Replaces the disabled state set just before with one computed from the filled input.
        refreshNextButtonState();
    }

    /**
     * loginFrom records the page left behind: 3 from user name, 2 from phone, 1 otherwise;
     * onBackPressed uses it to return.
     */
    final void switchToPhoneCodeLogin() {
        // 保存当前手机号输入的值
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).phone)) {
            ((LoginVerifyRequest) mRequest).phone = phoneInput.getInput().trim();
        }
        if (((LoginVerifyRequest) mRequest).loginType == 3) {
            ((LoginVerifyRequest) mRequest).loginFrom = 3;
        } else if (((LoginVerifyRequest) mRequest).loginType == 1) {
            ((LoginVerifyRequest) mRequest).loginFrom = 2;
        } else {
            // 手机登录
            ((LoginVerifyRequest) mRequest).loginFrom = 1;
        }
        ((LoginVerifyRequest) mRequest).loginType = 2;
        ((LoginVerifyRequest) mRequest).loginSource = 3;
        ((LoginVerifyRequest) mRequest).platformSource = GlobalEnv.getInstance().getPid();
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).callway)) {
            ((LoginVerifyRequest) mRequest).callway = "";
        }
        // plugin信息
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).plugin)) {
            ((LoginVerifyRequest) mRequest).plugin = "";
        }
        phoneInputLayout.setVisibility(View.VISIBLE);
        userNameLayout.setVisibility(View.GONE);
        unionLoginView.setVisibility(View.GONE);
        otherLoginInfo.setVisibility(View.GONE);
        thirdLoginView.setVisibility(View.GONE);
        registerText.setVisibility(View.VISIBLE);
        titleText.setText("");
        titleText.setVisibility(View.VISIBLE);
        setTitleBar(true);
        // disable next button
        nextButton.setEnabled(false);
        nextButton.setText(R.string.atom_uc_nextstep);
        // A null country gets CountryPreNum.getDefault() before its display text and prefix are
        // used.
        if (((LoginVerifyRequest) mRequest).country == null) {
            ((LoginVerifyRequest) mRequest).country = CountryPreNum.getDefault();
        }
        countryItem.setText(((LoginVerifyRequest) mRequest).country.getDisplay());
        if (((LoginVerifyRequest) mRequest).phone != null && !"".equals(((LoginVerifyRequest) mRequest).phone)) {
            phoneInput.setInput(((LoginVerifyRequest) mRequest).phone);
        } else {
            // With no phone known, the field is filled from the device number. On newer platforms
            // a missing READ_PHONE_STATE grant is requested with code 2, and
            // onRequestPermissionsResult fills the field later.
            if (PermissionUtils2.isAboveMarshmallow()) {
                List<String> ungrantedPermissions = PermissionUtils2.findUngrantedPermissions(this, Permission.READ_PHONE_STATE.getKey());
                if (ArrayUtils.isEmpty(ungrantedPermissions)) {
                    fillSystemPhone();
                } else {
                    QPermissions.requestPermissions(this,
                            true,
                            2,
                            PermissionUtils2.listToArray(ungrantedPermissions));
                }
            } else {
                fillSystemPhone();
            }
        }

        refreshNextButtonState();
        // Logs the entry card for the code page each time it is opened.
        new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin, getString(R.string.atom_uc_log_login_by_phone_code),((LoginVerifyRequest) mRequest).source,((LoginVerifyRequest) mRequest).origin));
    }

    final void switchToUserNameLogin() {
        // loginFrom becomes 2 when coming from either phone page, so back returns to phone login,
        // and 1 otherwise, so back leaves the screen.
        if (((LoginVerifyRequest) mRequest).loginType == 1
                || ((LoginVerifyRequest) mRequest).loginType == 2) {
            ((LoginVerifyRequest) mRequest).loginFrom = 2;
        } else {
            // 手机登录
            ((LoginVerifyRequest) mRequest).loginFrom = 1;
        }
        ((LoginVerifyRequest) mRequest).loginType = 3;
        ((LoginVerifyRequest) mRequest).loginSource = 2;
        ((LoginVerifyRequest) mRequest).platformSource = GlobalEnv.getInstance().getPid();
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).callway)) {
            ((LoginVerifyRequest) mRequest).callway = "";
        }
        // plugin信息
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).plugin)) {
            ((LoginVerifyRequest) mRequest).plugin = "";
        }
        phoneInputLayout.setVisibility(View.GONE);
        userNameLayout.setVisibility(View.VISIBLE);
        unionLoginView.setVisibility(View.GONE);
        otherLoginInfo.setVisibility(View.VISIBLE);
        thirdLoginView.setVisibility(View.GONE);
        findPwdText.setVisibility(View.GONE);
        registerText.setVisibility(View.GONE);
        titleText.setText("邮箱/用户名登录");
        titleText.setVisibility(View.VISIBLE);
        setTitleBar(true);
        nextButton.setText(R.string.atom_uc_nextstep);
        refreshNextButtonState();
        if (((LoginVerifyRequest) mRequest).sourcePage == 1) {
            findPwdText.setVisibility(View.GONE);
            registerText.setVisibility(View.GONE);
        }

        if (((LoginVerifyRequest) mRequest).hideLoginQuestion) {
            findPwdText.setVisibility(View.GONE);
        }

        if (((LoginVerifyRequest) mRequest).hideRegister) {
            registerText.setVisibility(View.GONE);
        }

        // A user name entered earlier is restored into the field.
        if (((LoginVerifyRequest) mRequest).uname != null && !"".equals(((LoginVerifyRequest) mRequest).uname)) {
            userNameInput.setInput(((LoginVerifyRequest) mRequest).uname);
        }
        new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin, getString(R.string.atom_uc_log_login_by_phone_name),((LoginVerifyRequest) mRequest).source,((LoginVerifyRequest) mRequest).origin));
    }

    //获取本机手机号码登录
    private void fillLocalPhone() {
        // The row with the device number and its bind button is shown only when a +86 number was
        // found, and hidden otherwise.
        String localPhone = getLocalPhoneNumber();
        if (!TextUtils.isEmpty(localPhone)) {
            myPhoneNumText.setText(getLocalPhoneNumber());
            getPhoneLayout.setVisibility(View.VISIBLE);
        }else{
            getPhoneLayout.setVisibility(View.GONE);
        }
    }

    //获取当前手机号码
    private String getLocalPhoneNumber() {
        TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String pNum = "";
        if (telephonyMgr != null) {
            pNum = QTelephonyManager.getLine1Number(telephonyMgr);
        }
        //若为+86开头的11位号码
        if (!TextUtils.isEmpty(pNum) && pNum.startsWith("+86") && (pNum.substring(3).length() == 11)) {
            return pNum.substring(3);
        }
        return "";
    }

    // 系统默认获取手机号码方法
    private void fillSystemPhone() {
        // Unlike fillLocalPhone, this writes the number straight into the phone field and leaves
        // the field untouched when none is found.
        String phonenum = getLocalPhoneNumber();
        if (!"".equals(phonenum)) {
            phoneInput.setInput(phonenum);
        }
    }

    @Override
    protected UCSecurityPresenter createPresenter() {
        // Supplies the LoginVerifyPresenter2 that every mPresenter cast in this class expects.
        return new LoginVerifyPresenter2();
    }

    @Override
    protected boolean isAutoAdaptImmersiveStatusBar() {
        // Returns false; this class applies status bar styling itself through StatusBarHelper in
        // onCreate and showUnionLogin.
        return false;
    }
}
