/*
 * Decides whether a login request goes to the carrier quick-login screen or to the SMS-code login
 * screen, and hands the chosen screen's result back to the caller. onCreate exits early if another
 * instance is already in the activity stack. Otherwise preLoginStateCheck either proceeds straight
 * to initView or asks the presenter to check login state, which is expected to end in continueRun.
 * initView tests the operator, network type and quick-login switch, then starts QuickLoginHelper
 * with this activity as its listener. The callbacks at the end of the class move from phone
 * prefetch to token or screen, or fall back, all reading and writing the shared mRequest.
 */
package com.lantalio.atom.uc.access.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.presenter.UCQuickLoginPresenter;
import com.lantalio.atom.uc.access.activity.UCLoginByPhoneActivity;
import com.lantalio.atom.uc.access.activity.UCQuickLoginActivity;
import com.lantalio.atom.uc.access.model.UCLoginArgs;
import com.lantalio.atom.uc.access.third.WXApiHolder;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.ShortTimeLoginChecker;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.view.LoadingDialog2;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.quick.login.QuickLoginHelper;
import com.lantalio.atom.uc.quick.login.QuickLoginListener;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.activity.Util;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.log.QLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据不同情况自动跳到快速登录或者验证码登录
 */
@Routers({
        @Router(host = "uc", path = "/login"),
        @Router(host = "uc", path = "/userlogin"),
        @Router(host = "login.account.example", path = "/login", scheme = "http"),
        @Router(host = "login.account.example", path = "/fastlogin", scheme = "http")})
public class UCBridgeActivity extends UCParentPresenterActivity<UCBridgeActivity, UCQuickLoginPresenter, UCParentRequest>
        implements QuickLoginListener {

    // Makes continueRun act only once; the first call clears it and any later call returns without
    // doing anything.
    private boolean onceUseFlag = true;
    // Loading dialog created by showLoadingStyle; it stays null in the home-AB mode, where no
    // dialog is shown.
    private LoadingDialog2 mUCLoadingDialog;
    // Set when phone prefetch starts in onQuickLoginPrepare, so onQuickGetPhoneSuccess can report
    // the elapsed milliseconds.
    private long mStartGetPhoneTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the home-AB mode (backType disable or close) the bridge window ignores touches while
        // it decides which login screen to open.
        if (loginFromHomeAB() && getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        setContentView(R.layout.atom_uc_ac_bridge);

        // 栈中已存在本页面时直接退出，避免重复登录
        List<String> list = Util.getActivityStateList();
        // Two entries of this class name give different first and last indexes, e.g. [Home,
        // Bridge, Bridge] gives 1 and 2, so this copy finishes.
        if (CommonUtils.isCollectionNotEmpty(list) && list.indexOf(UCBridgeActivity.class.getName()) != list.lastIndexOf(UCBridgeActivity.class.getName())) {
            ToastUtils.showToast(R.string.atom_uc_message_loading);
            // Finishes with RESULT_OK and no data, so the caller sees no loginState extra from
            // this copy.
            qBackForResult(RESULT_OK, null);
            UCQAVLogUtil.postRepeatLoginShow(
                    getString(R.string.atom_uc_ac_log_quick_login), mRequest.source, mRequest.origin);
            return;
        }

        preLoginStateCheck();
    }

    private void postCreate() {
        initView();
    }

    private void preLoginStateCheck() {
        // Inside the short-time window, a missing user goes straight on through continueRun(true),
        // while an existing user first has its login state checked by the presenter.
        if (ShortTimeLoginChecker.getInstance().isShortTimeLogin(System.currentTimeMillis())) {
            if (UCUtils.getInstance().getUserInfo() == null) {
                continueRun(true);
            } else {
                doRequestPreCheckLoginState();
            }
        } else {
            QLog.d("UCBridgePresenter", "短时间登录，继续登录逻辑");
            postCreate();
        }
    }

    // Entry point for the login-state check result: success continues into initView, failure
    // finishes with RESULT_OK and no data.
    public void continueRun(boolean success) {

        if (!onceUseFlag) {
            return;
        }

        onceUseFlag = false;
        if (success) {
            postCreate();
            QLog.d("UCBridgePresenter", "postCreate");
        } else {
            qBackForResult(RESULT_OK, null);
            QLog.d("UCBridgePresenter", "qBackForResult");
        }
    }

    /**
     * 运营商和网络类型支持且快登开关开启时走快登，否则走验证码登录
     */
    private void initView() {

        WXApiHolder.register(this);

        JSONObject netInfo = QuickLoginHelper.getInstance().getNetworkTypeObject();
        int operatorCode = QuickLoginHelper.getInstance().getOperatorCode(netInfo);
        // The operator code is stored on the request as its openType before the support check
        // runs.
        mRequest.openType = operatorCode;

        int netTypeCode = QuickLoginHelper.getInstance().getNetTypeCode(netInfo);

        // Quick login needs a known operator and a net type code of exactly 1 or 3; for example
        // code 2 with any operator counts as unsupported.
        boolean isOperatorSupport = operatorCode != QuickLoginHelper.OPERATOR_UNKNOWN && (netTypeCode == 1 || netTypeCode == 3);

        // 运营商或网络类型不支持
        if (!isOperatorSupport) {
            // Unsupported operators or networks are reported with both codes as strings and
            // monitor type "3", then the flow falls through to code login.
            UCQAVLogUtil.triggerMonitorLog(mRequest, "3", UCQAVLogUtil.buildNetTypeLog(mRequest,
                    String.valueOf(operatorCode), String.valueOf(netTypeCode)));
        }

        // Both the remote switch and operator support are required; init receives this activity as
        // the QuickLoginListener whose callbacks below continue the flow.
        if (QuickLoginHelper.getInstance().quickLoginSwitch() && isOperatorSupport) {
            showLoadingStyle();
            QuickLoginHelper.getInstance().init(this);
        } else {
            loginByCode();
        }

    }

    @Nullable
    @Override
    protected UCQuickLoginPresenter createPresenter() {
        return new UCQuickLoginPresenter();
    }

    /**
     * 从Intent的Uri参数中解析登录参数
     */
    public UCLoginArgs getLoginArgsFromIntent() {
        // 获取传过来的参数
        Uri uri = getIntent().getData();
        // The URI query is split into pairs and then decrypted; the "param" entry holds the JSON
        // for UCLoginArgs.
        Map<String, String> stringStringMap = IntentUtils.splitParams(uri);
        Map<String, String> param = CipherParamParser.decryptParams(stringStringMap);
        UCLoginArgs args = JsonUtils2.fromJson(param.get("param"), UCLoginArgs.class);

        if (args != null) {
            // source不为空时覆盖usersource
            String usersource = param.get("source");
            if (CommonUtils.isNotEmpty(usersource)) {
                args.usersource = usersource;
            }
        } else {
            // Fallback when no JSON args came through: loginType defaults to 0 and is raised to at
            // least 1, so a missing value or "-2" saves 1, while "3" saves 3.
            int loginT = CommonUtils.parseIntOrDefault(param.get("loginType"), 0);
            loginT = Math.max(1, loginT);
            UCUtils.getInstance().saveLoginT(loginT);

            args = new UCLoginArgs();
            args.origin = param.get("origin");
            args.usersource = param.get("source");
            // source为空时取usersource
            if (CommonUtils.isEmpty(args.usersource)) {
                args.usersource = param.get("usersource");
            }
            // Boolean.parseBoolean gives false for a missing value or any text other than "true"
            // in any letter case.
            args.showSkipButton = Boolean.parseBoolean(param.get("showSkipButton"));
            args.silentLogin = Boolean.parseBoolean(param.get("silentLogin"));
            args.backType = CommonUtils.parseIntOrDefault(param.get("backType"), 0);
        }
        return args;
    }

    @Override
    protected UCParentRequest createRequest() {
        UCParentRequest request = new UCParentRequest();

        UCLoginArgs args_request = getLoginArgsFromIntent();

        // A negative loginT is not saved, which keeps any value already stored by the fallback
        // path above.
        if (args_request.loginT >= 0) {
            UCUtils.getInstance().saveLoginT(args_request.loginT);
        }

        if (!TextUtils.isEmpty(args_request.paramJsonStr)) {
            UCUtils.getInstance().saveUCPramJsonStr(args_request.paramJsonStr);
        }

        request.unionIdType = args_request.getUnionIdType;
        // Empty source or origin both default to "mobile_ucenter".
        request.source = CommonUtils.isNotEmpty(args_request.usersource) ? args_request.usersource : "mobile_ucenter";
        request.origin = CommonUtils.isNotEmpty(args_request.origin) ? args_request.origin : "mobile_ucenter";
        request.plugin = "login.APP";
        request.callWay = "ADR";

        request.showSkipBtn = args_request.showSkipButton;
        request.silentLogin = args_request.silentLogin;

        request.backType = args_request.backType;

        String hybridId = getIntent().getStringExtra("hybridId");

        // 栈中本页面的前一个页面
        String className = null;
        // With [Home, Bridge] the index is 1 and className becomes Home; an index of 0 or -1
        // leaves it null.
        List<String> list = Util.getActivityStateList();
        if (CommonUtils.isCollectionNotEmpty(list)) {
            int index = list.indexOf(UCBridgeActivity.class.getName());
            if (index > 0) {
                className = list.get(index - 1);
            }
        }

        // Unless the caller marks itself non-native, the logged hybridId is the previous
        // activity's class name instead of the extra.
        if (!getIntent().getBooleanExtra("is_Not_Native", false)) {
            hybridId = className;
        }

        request.platformSource = GlobalEnv.getInstance().getPid();
        UCQAVLogUtil.logEnter("login.APP", request.callWay,
                request.source, request.origin, hybridId);
        return request;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Dismisses any loading dialog before the SMS-code screen is opened with request code 0, which
    // onActivityResult relays.
    private void loginByCode() {
        cancelLoadingStyle();
        doRequestSourcePage(getString(R.string.atom_uc_ac_log_login_by_code));
        qStartActivityForResult(UCLoginByPhoneActivity.class, myBundle, 0);

        if (loginFromHomeAB()) {
            ActivityTransitionUtils.enterFromBottom(this);
        } else {
            overridePendingTransition(0, 0);
        }

    }

    public void quickLogin() {
        // Silent mode is cleared because a visible quick-login screen is opened from here.
        mRequest.silentLogin = false;

        cancelLoadingStyle();
        doRequestSourcePage(getString(R.string.atom_uc_ac_log_quick_login));
        qStartActivityForResult(UCQuickLoginActivity.class, myBundle, 0);

        if (loginFromHomeAB()) {
            ActivityTransitionUtils.enterFromBottom(this);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    // Home-AB mode skips the loading dialog, blocks touches on this window and makes child screens
    // enter from the bottom.
    public boolean loginFromHomeAB() {
        return mRequest.backType == UCParentRequest.BACK_TYPE_DISABLE || mRequest.backType == UCParentRequest.BACK_TYPE_CLOSE;
    }


    private void doRequestSourcePage(String page) {
        if (mPresenter != null) {
            mPresenter.reportSourcePage(page);
        }
    }

    /**
     * 检查登录状态
     */
    private void doRequestPreCheckLoginState() {
        if (mPresenter != null) {
            mPresenter.checkLoginStatus();
        }
    }

    /**
     * 快登 预取号
     */
    private void preGetPhone() {
        QuickLoginHelper.getInstance().getPhoneInfo(this);
    }

    private void getPrePhoneSuccessfully(String phone, long totTime) {
        // Prefetch callbacks may arrive off the main thread, so request updates and screen changes
        // are posted to the UI thread.
        runOnUiThread(() -> {
            RC.setPhoneNumber(phone);
            mRequest.prePhoneScrip = phone;
            UCQAVLogUtil.triggerResponseLog(mRequest, "1",
                    UCQAVLogUtil.buildPreGetPhoneSuccessLog(mRequest, totTime + ""));

            // Only silent mode with the agreement already accepted calls loginAuth directly, which
            // leads to the token callbacks; otherwise the quick-login screen opens.
            if (mRequest.silentLogin && UcStorage.getBoolean("atom_uc_agreement_selected_state")) {
                QuickLoginHelper.getInstance().loginAuth(UCBridgeActivity.this);
            } else {
                quickLogin();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, or from a request code other than 0, is passed back
        // unchanged without data.
        if (resultCode != RESULT_OK) {
            qBackForResult(resultCode, null);
            return;
        }

        if (requestCode != 0) {
            qBackForResult(resultCode, null);
            return;
        }

        // The child's extras are reused when present, then jsonData and unionId from the request
        // are added.
        Bundle bundle = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        bundle.putString("jsonData", mRequest.paramData);
        bundle.putString("unionId", mRequest.unionId);
        // 未返回登录状态时按当前用户状态补上
        if (!bundle.containsKey("loginState")) {
            boolean isLogin = UCUtils.getInstance().userValidate();
            // When the child gave no loginState, "101" is used if the current user validates and
            // "102" otherwise.
            bundle.putString("loginState", isLogin ? "101" : "102");
        }

        AccountHelper.removeRequestKey(bundle);

        qBackForResult(resultCode, bundle);

    }

    /******************************************************** 快登回调 ********************************************************/

    @Override
    public void onQuickLoginPrepare(boolean openDialog) {
        // Each quick-login callback returns early once this activity is finishing, so late results
        // do not start screens or finish it again.
        if (isFinishing()) {
            return;
        }

        if (openDialog) {
            // Only the openDialog case starts phone prefetch; with false nothing further happens
            // here.
            mStartGetPhoneTime = System.currentTimeMillis();
            runOnUiThread(() -> preGetPhone());
        }
    }

    @Override
    public void onQuickGetPhoneSuccess(String phone) {

        if (isFinishing()) {
            return;
        }

        // For a prefetch started at 1000 ms and finished at 1750 ms, 750 is reported.
        long totTime = System.currentTimeMillis() - mStartGetPhoneTime;
        getPrePhoneSuccessfully(phone, totTime);
    }

    @Override
    public void onQuickGetTokenSuccess(String token) {

        if (isFinishing()) {
            return;
        }

        runOnUiThread(() -> {
            mPresenter.startQuickLogin(token);
            UCQAVLogUtil.triggerResponseLog(mRequest, "4",
                    UCQAVLogUtil.buildGetTokenLog(mRequest, true, "", ""));
        });
    }

    @Override
    public void onQuickGetPhoneFailure(String failureCode, String failureDesc) {

        if (isFinishing()) {
            return;
        }

        UCQAVLogUtil.triggerResponseLog(mRequest, "2",
                UCQAVLogUtil.buildPreGetPhoneFailLog(mRequest, failureCode, failureDesc));
        runOnUiThread(() -> {
            // In silent mode with another screen above the bridge, a prefetch failure finishes
            // quietly; otherwise it falls back to code login.
            if (mRequest.silentLogin && !isBridgeActivityTop()) {
                qBackForResult(RESULT_OK, null);
                return;
            }

            loginByCode();
        });
    }

    @Override
    public void onQuickGetTokenFailure(String failureCode, String failureDesc) {

        if (isFinishing()) {
            return;
        }

        UCQAVLogUtil.triggerResponseLog(mRequest, "4",
                UCQAVLogUtil.buildGetTokenLog(mRequest, false, failureCode, failureDesc));
        runOnUiThread(() -> {
            // A token failure falls back to the visible quick-login screen instead of code login,
            // unless silent mode finishes quietly as above.
            if (mRequest.silentLogin && !isBridgeActivityTop()) {
                qBackForResult(RESULT_OK, null);
                return;
            }

            quickLogin();
        });
    }

    public boolean isBridgeActivityTop() {
        List<String> list = Util.getActivityStateList();
        // The last entry of the activity state list is treated as the top of the stack.
        return CommonUtils.isCollectionNotEmpty(list) && list.get(list.size() - 1).equals(UCBridgeActivity.class.getName());
    }

    private void showLoadingStyle() {
        if (loginFromHomeAB()) {
            return;
        }
        // The dialog is cancelable; cancelling it dismisses it and finishes the bridge with
        // RESULT_CANCELED.
        mUCLoadingDialog = LoadingDialog2.showLoading(this, getString(R.string.atom_uc_message_loading), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                qBackForResult(RESULT_CANCELED, null);
            }
        });
    }

    public void cancelLoadingStyle() {
        if (loginFromHomeAB()) {
            return;
        }
        // Dismissed only when it exists and is showing, so repeated calls from the login paths and
        // onDestroy do nothing extra.
        if (mUCLoadingDialog != null && mUCLoadingDialog.isShowing()) {
            mUCLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the destroyed activity.
        cancelLoadingStyle();
    }

}
