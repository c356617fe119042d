/*
 * Runs a one-tap phone-number login screen and falls back to another login route when it can't be
 * used. On creation it reads the network type from QuickLoginHelper, asking for the phone-state
 * permission first when needed. It then either hands off through the URI passed in the intent, or
 * requests a masked phone number and later a token. QuickLoginHelper answers through
 * onGetTokenComplete, which records the result in fields and posts a SUCCESS, FAIL or AUTH_SUCCESS
 * message to mHandler; the handler updates the view, writes logs, falls back, or gives the token
 * to the presenter. Permission answers with request codes 3, 5 and 6 resume whichever step was
 * waiting.
 */
package com.lantalio.atom.uc.contral;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.TokenListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.presenter.LoginVerifyPresenter;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.login.LoginArgs;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.quick.login.QuickLoginHelper;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.UCActivityUtils;
import com.lantalio.atom.uc.utils.log.LogMessageBuilder;
import com.lantalio.atom.uc.utils.permission.Permission;
import com.lantalio.atom.uc.utils.permission.PermissionUtils2;
import com.lantalio.atom.uc.utils.ucqavlog.UCLogEngine;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.UELog;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own TokenListener, so the same onGetTokenComplete receives the results of both
 * getPhoneInfo and loginAuth.
 */
public class UCAuthLoginActivity extends UCBasePresenterActivity<UCAuthLoginActivity, LoginVerifyPresenter, LoginVerifyRequest> implements TokenListener {
    private TextView mPhoneTv;
    private Button mBtnLogin;
    private TextView mMoreModeTv;
    private TextView mContractTv;
    private TextView mTipTv;
    private LoadingContainer mLoadingContainer;

    /**
     * The message codes that onGetTokenComplete posts to mHandler.
     */
    private final static int SUCCESS = 0, FAIL = 1, AUTH_SUCCESS = 2;
    private Scheme mScheme;
    /**
     * Log event key, set to "" by preGetPhone and loginAuth; while it is still null, a FAIL
     * message writes no failure log.
     */
    private String keyType;
    /**
     * Masked number from the "securityphone" field, shown in mPhoneTv when SUCCESS is handled.
     */
    private String mPrePhoneScrip;
    /**
     * Token from the "token" field, handed to the presenter when AUTH_SUCCESS is handled.
     */
    private String mAccessToken;
    /**
     * Failure detail for the log, built as resultCode + "." + resultString, for example "E" and
     * "msg" give "E.msg"; it is set to "" when the result object is missing, invalid or throws.
     */
    private String errorMessage;

    /**
     * URI from the "URISTR" extra; dispatchUri uses it to choose the fallback login route.
     */
    private String mUriStr;
    /**
     * Chooses which agreement text, tip and contract link are shown; it is false only when the
     * network type equals CODE_3.
     */
    private boolean isCmic = true;
    /**
     * Set from outside through setIsFinish; while it is true, a cancelled quick-login request is
     * not logged.
     */
    private boolean isFinish = false;

    @Override
    protected boolean isAutoAdaptImmersiveStatusBar() {
        return false;
    }

    /**
     * The callback only stores values and posts a message code, so the view updates and logging
     * happen here in handleMessage rather than inside the callback.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // SUCCESS shows the masked number, logs the page request and a success event,
                    // then hides the loading view.
                    mPhoneTv.setText(mPrePhoneScrip);

                    //登录页请求打印log
                    new UCLogEngine(UCAuthLoginActivity.this).logPageRequest(mRequest.source, mRequest.origin);
                    //登录页引导成功打印log
                    new UCLogEngine(UCAuthLoginActivity.this).logEvent(keyType, getString(R.string.atom_uc_log_success), null,
                            mRequest.source, mRequest.origin);
                    dismissLoading();
                    break;
                case FAIL:
                    //登录页引导失败打印log
                    if (keyType != null) {
                        new UCLogEngine(UCAuthLoginActivity.this).logEvent(keyType, getString(R.string.atom_uc_log_failed), errorMessage,
                                mRequest.source, mRequest.origin);
                    }
                    // Any failure, from phone lookup or from token auth, leaves this screen
                    // through the fallback route.
                    otherLogin();
                    break;
                case AUTH_SUCCESS:
                    if (null != mPresenter) {
                        // Finishes the login by sending the token through the presenter; its
                        // response comes back through onMsgSearchComplete.
                        mPresenter.quickLoginWithToken(mAccessToken);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);

        setContentView(R.layout.atom_uc_quick_login);
        mPhoneTv = findViewById(R.id.atom_uc_tv_quick_login_phone);
        mBtnLogin = findViewById(R.id.atom_uc_btn_quick_login);
        mMoreModeTv = findViewById(R.id.atom_uc_tv_quick_login_mode);
        mContractTv = findViewById(R.id.atom_uc_tv_quick_login_contract);
        mTipTv = findViewById(R.id.atom_uc_tv_quick_login_tip);
        mLoadingContainer = findViewById(R.id.atom_uc_loading_view);
        getTitleBar().setTitleBarStyle(4);
        // Must run after every view is looked up, because it attaches click listeners and may
        // immediately fill in texts or leave the screen.
        changeViewToQuickLogin();
        UCActivityUtils.setupActivity(this);
    }

    /**
     * Copies LoginArgs into a LoginVerifyRequest stored under "uc_key_request", which
     * createRequest reads back. loginT is saved only when it is zero or more, and the JSON string
     * only when it is non-empty. With null loginArgs no request is stored, and createRequest then
     * returns an empty one.
     */
    public static void startActivityForResult(Activity mActivity, LoginArgs loginArgs, String uriStr, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mActivity, UCAuthLoginActivity.class);
        Bundle bundle = new Bundle();
        if (loginArgs != null) {
            if (loginArgs.loginT >= 0) {
                UCUtils.getInstance().saveLoginT(loginArgs.loginT);
            }
            if (!TextUtils.isEmpty(loginArgs.paramJsonStr)) {
                UCUtils.getInstance().saveUCPramJsonStr(loginArgs.paramJsonStr);
            }
            LoginVerifyRequest loginVerifyRequest = new LoginVerifyRequest();
            loginVerifyRequest.country = loginArgs.country;
            loginVerifyRequest.phone = loginArgs.phoneNum;
            loginVerifyRequest.sourcePage = loginArgs.keySourcePage;
            loginVerifyRequest.loginTips = loginArgs.loginTips;
            loginVerifyRequest.source = loginArgs.usersource;
            loginVerifyRequest.origin = loginArgs.origin;
            loginVerifyRequest.unionIdType = loginArgs.getUnionIdType;
            loginVerifyRequest.plugin = loginArgs.plugin;
            loginVerifyRequest.callway = loginArgs.callway;
            bundle.putSerializable("uc_key_request", loginVerifyRequest);
        }
        bundle.putString("URISTR", uriStr.toString());
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected LoginVerifyPresenter createPresenter() {
        return new LoginVerifyPresenter();
    }

    @Override
    protected LoginVerifyRequest createRequest() {
        // A stored LoginVerifyRequest is used as is. Any other BaseRequest is copied field by
        // field into a new one, which keeps its default values if the copy throws. When nothing is
        // stored, an empty request is returned.
        BaseRequest request = (BaseRequest)myBundle.getSerializable("uc_key_request");
        LoginVerifyRequest loginVerifyRequest = new LoginVerifyRequest();
        if (request != null) {
            if (request instanceof LoginVerifyRequest) {
                return (LoginVerifyRequest)request;
            } else {
                try {
                    ObjectCopier.copyFields(request, loginVerifyRequest);
                } catch (IllegalAccessException e) {

                }
            }
        }
        return loginVerifyRequest;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch returns early when getContext() is null.
        if (v.equals(mMoreModeTv)) {
            if (getContext() == null) {
                return;
            }
            new UCLogEngine(this).logEvent("使用其它方式登录", "", null, mRequest.source, mRequest.origin);
            otherLogin();
        } else if (v.equals(mContractTv)) {
            if (getContext() == null) {
                return;
            }
            // The contract link follows isCmic, so it matches the agreement text that preGetPhone
            // put in mContractTv.
            if (isCmic) {
                SchemeDispatcher.sendScheme(UCAuthLoginActivity.this, "qunaraphone://hy?url=http%3A%2F%2Fwap.cmpassport.com%2Fresources%2Fhtml%2Fcontract.html&type=browser&rmenu=0");
            } else {
                SchemeDispatcher.sendScheme(UCAuthLoginActivity.this, "qunaraphone://hy?url=https%3A%2F%2Fe.189.cn%2Fsdk%2Fagreement%2Fdetail.do&type=browser&rmenu=0");
            }

        } else if (v.equals(mBtnLogin)) {
            if (getContext() == null) {
                return;
            }
            new UCLogEngine(this).logEvent("一键登录按钮", null, null, mRequest.source, mRequest.origin);
            loginAuth();
        }
    }

    @Override
    public void onMsgSearchComplete(final NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Every network response is handed to the presenter, including the reply to
        // quickLoginWithToken.
        mPresenter.handleResponse(param);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 3 comes from preGetPhone, 5 from loginAuth and 6 from getNetworkType. When
        // every permission is granted, the waiting step runs again; otherwise a toast lists the
        // denied permissions and the screen stays where it is.
        switch (requestCode) {
            case 3:
                List<String> denyList = PermissionUtils2.findDeniedPermissions(permissions, grantResults);
                if (ArrayUtils.isEmpty(denyList)) {
                    preGetPhone();
                } else {
                    showToast("" + PermissionUtils2.buildPermissionDesc(denyList) + ",否则无法正常使用去哪儿网账号登录");
                }
                break;
            case 5:
                List<String> denyList1 = PermissionUtils2.findDeniedPermissions(permissions, grantResults);
                if (ArrayUtils.isEmpty(denyList1)) {
                    loginAuth();
                } else {
                    showToast("" + PermissionUtils2.buildPermissionDesc(denyList1) + ",否则无法正常使用去哪儿网账号登录");
                }
                break;
            case 6:
                List<String> denyList2 = PermissionUtils2.findDeniedPermissions(permissions, grantResults);
                if (ArrayUtils.isEmpty(denyList2)) {
                    // Repeats the branch in changeViewToQuickLogin. With the permission now
                    // granted, getNetworkType returns the helper's value and does not ask again.
                    if (getNetworkType() == QuickLoginHelper.CODE_2 || getNetworkType() == QuickLoginHelper.CODE_0) {
                        otherLogin();
                    } else {
                        if (getNetworkType() == QuickLoginHelper.CODE_3) {
                            isCmic = false;
                        } else {
                            isCmic = true;
                        }
                        preGetPhone();
                    }
                } else {
                    showToast("" + PermissionUtils2.buildPermissionDesc(denyList2) + ",否则无法正常使用去哪儿网账号登录");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Reads the fallback URI, wires the three clickable views, then picks a path from the network
     * type.
     */
    public void changeViewToQuickLogin() {
        mUriStr = getIntent().getStringExtra("URISTR");
        setTitleBar(true);
        mLoadingContainer.setLoadingBackgroundColor("");
        mMoreModeTv.setOnClickListener(new QOnClickListener(this));
        mBtnLogin.setOnClickListener(new QOnClickListener(this));
        mContractTv.setOnClickListener(new QOnClickListener(this));
        // A negative value means a permission request was just made; a value equal to CODE_2 or
        // CODE_0 goes straight to the fallback, and any other value shows the quick-login texts.
        int networkType = getNetworkType();
        if (networkType < 0) {
            return; // the permission's answer goes on (onRequestPermissionsResult, 6)
        }
        if (networkType == QuickLoginHelper.CODE_2 || networkType == QuickLoginHelper.CODE_0) {
            otherLogin();
        } else {
            if (networkType == QuickLoginHelper.CODE_3) {
                isCmic = false;
            } else {
                isCmic = true;
            }
            preGetPhone();
        }
    }

    /**
     * Sets the agreement and tip texts for the current isCmic, shows the loading view, then asks
     * for the masked phone number. It first requests READ_PHONE_STATE with code 3 when that
     * permission is missing; the answer arrives in onGetTokenComplete.
     */
    private void preGetPhone() {
        String agreement = getString(R.string.atom_uc_quick_login_agreement);
        String tip = getString(R.string.atom_uc_quick_login_tip);
        if (!isCmic) {
            tip = getString(R.string.atom_uc_quick_login_tip_e);
            agreement = getString(R.string.atom_uc_quick_login_agreement_e);
        }
        mContractTv.setText(Html.fromHtml("<font color='#616161'>登录即同意</font><font color='#00BCD4'>" + agreement + "</font>"));
        mTipTv.setText(tip);
        mLoadingContainer.setVisibility(View.VISIBLE);
        keyType = "";
        // Below Marshmallow there is no runtime permission to check, so the lookup runs directly.
        if (PermissionUtils2.isAboveMarshmallow()) {
            List<String> list = PermissionUtils2.findUngrantedPermissions(this, Permission.READ_PHONE_STATE.getKey());

            if (ArrayUtils.isEmpty(list)) {
                QuickLoginHelper.getInstance().getPhoneInfo(this);
            } else {
                ActivityCompat.requestPermissions(this, PermissionUtils2.listToArray(list), 3);
            }
        } else {
            QuickLoginHelper.getInstance().getPhoneInfo(this);
        }
    }

    /**
     * Returns QuickLoginHelper's network type, or -1 after requesting READ_PHONE_STATE with code
     * 6, in which case onRequestPermissionsResult continues the flow.
     */
    private int getNetworkType() {
        if (PermissionUtils2.isAboveMarshmallow()) {
            List<String> list = PermissionUtils2.findUngrantedPermissions(this, Permission.READ_PHONE_STATE.getKey());
            if (ArrayUtils.isEmpty(list)) {
                return QuickLoginHelper.getInstance().getNetworkType();
            } else {
                ActivityCompat.requestPermissions(this, PermissionUtils2.listToArray(list), 6);
                return -1; // not known until the answer
            }
        } else {
            return QuickLoginHelper.getInstance().getNetworkType();
        }
    }

    /**
     * Starts token auth when the login button is pressed; without READ_PHONE_STATE it asks with
     * code 5 and tries again once the permission is granted.
     */
    private void loginAuth() {
        keyType = "";
        if (PermissionUtils2.isAboveMarshmallow()) {
            List<String> list = PermissionUtils2.findUngrantedPermissions(this, Permission.READ_PHONE_STATE.getKey());

            if (ArrayUtils.isEmpty(list)) {
                QuickLoginHelper.getInstance().loginAuth(this);
            } else {
                ActivityCompat.requestPermissions(this, PermissionUtils2.listToArray(list), 5);
            }
        } else {
            QuickLoginHelper.getInstance().loginAuth(this);
        }
    }

    /**
     * Only an empty resultCode counts as success. In that case "token" is checked before
     * "securityphone", so an object that holds both is treated as an auth result. A present but
     * empty value, or neither key, becomes FAIL; any other resultCode becomes FAIL, with
     * resultString added to errorMessage when present.
     */
    @Override
    public void onGetTokenComplete(JSONObject obj) {
        if (obj == null) {
            errorMessage = "";
            mHandler.sendEmptyMessage(FAIL);
            return;
        }
        if (!obj.has("resultCode")) {
            errorMessage = "";
            mHandler.sendEmptyMessage(FAIL);
            return;
        }
        try {
            String resultCode = obj.optString("resultCode");
            if ("".equals(resultCode)) {
                if (obj.has("token")) {
                    mAccessToken = obj.optString("token");
                    if (mAccessToken == null || mAccessToken.length() <= 0) {
                        mHandler.sendEmptyMessage(FAIL);
                    } else {
                        mHandler.sendEmptyMessage(AUTH_SUCCESS);
                    }
                } else if (obj.has("securityphone")) {
                    mPrePhoneScrip = obj.optString("securityphone");
                    if (mPrePhoneScrip == null || mPrePhoneScrip.length() <= 0) {
                        mHandler.sendEmptyMessage(FAIL);
                    } else {
                        mHandler.sendEmptyMessage(SUCCESS);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAIL);
                }
            } else {
                if (obj.has("resultString")) {
                    errorMessage = resultCode + "." + obj.optString("resultString");
                }
                mHandler.sendEmptyMessage(FAIL);
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "";
            mHandler.sendEmptyMessage(FAIL);
        }
    }

    private void dismissLoading() {
        // Hides the loading view only when it is visible; onDestroy and the SUCCESS message both
        // call this.
        if (mLoadingContainer.getVisibility() == View.VISIBLE) {
            mLoadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A URI whose scheme matches SCHEME_QUNARAPHONE, ignoring case, gets a QunaraphoneScheme
     * handler; any other URI gets an HttpScheme. The handler's goLogin result is returned, and
     * false when no URI was passed.
     */
    public boolean dispatchUri() {
        if (mUriStr != null) {
            Uri uri = Uri.parse(mUriStr);
            String scheme = uri.getScheme();
            if (SchemeConstants.SCHEME_QUNARAPHONE.equalsIgnoreCase(scheme)) {
                mScheme = new QunaraphoneScheme(this, getIntent(), myBundle);
            } else {
                mScheme = new HttpScheme(this, getIntent(), myBundle);
            }
            return mScheme.goLogin(uri);
        }
        return false;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result from a launched screen finishes this one with the same result code, but its
        // extras are passed on only for request code 0 with RESULT_OK and non-null data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 0) {
                qBackForResult(resultCode, data.getExtras());
            } else {
                qBackForResult(resultCode, null);
            }
        } else {
            qBackForResult(resultCode, null);
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    public void otherLogin() {
        // When no URI was passed or goLogin returns false, this screen returns RESULT_CANCELED to
        // its caller.
        if (!dispatchUri()) {
            qBackForResult(Activity.RESULT_CANCELED, null);
        }
    }

    public void registerLog() {
        // Writes a registration log with the request's source and origin.
        new UCLogEngine(this).logRegister(mRequest.source, mRequest.origin);
    }


    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
        // Only a failure of the quick-login-with-token request is logged; errors from other
        // requests only reach the base class.
        if(param.key == UCServiceMap.UC_QUICKLOGINWITHTOKEN) {
            addLoginNetErrorLog(param.errCode, QApplication.getContext().getString(R.string.atom_uc_log_send_request_error));
        }
    }

    @Override
    public void onNetCancel(NetworkParam param) {
        super.onNetCancel(param);
        // A cancel is logged only for the quick-login-with-token request, and only while isFinish
        // is false.
        if(!isFinish && param.key == UCServiceMap.UC_QUICKLOGINWITHTOKEN) {
            addLoginNetErrorLog(param.errCode, QApplication.getContext().getString(R.string.atom_uc_log_send_request_cancel));
        }
    }

    private void addLoginNetErrorLog(int errCode, String errMsg) {
        // Does nothing when no request was created, because the message needs its plugin, source
        // and origin.
        if (mRequest == null) {
            return;
        }
        UELog ueLog = new UELog(QApplication.getContext());
        // The code and message are joined with no separator, so errCode 500 and message "X" give
        // "500X".
        ueLog.log("", LogMessageBuilder.buildErrorMessage(mRequest.plugin, getString(R.string.atom_uc_log_send_request_fail), errCode + "" + errMsg,
                mRequest.source, mRequest.origin));
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
