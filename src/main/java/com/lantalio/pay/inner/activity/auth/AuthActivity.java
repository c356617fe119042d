/*
 * Runs an authorization flow and hands its outcome back to the caller as a result bundle. onCreate
 * reads the shared AuthInfo from the AuthUtils singleton and either takes a direct path (error
 * report, direct-pay verification or a third-party auth request) or shows AuthHomeFragment. Server
 * replies arrive in onMsgSearchComplete, which chains the steps: third-party info, launching
 * Alipay or WeChat, status polling after the user returns through onNewIntent, risk verification,
 * and finally the auth contract. Steps share state through the singleton (auth type,
 * isThirdAuthClicked, retryCount), and outcomes are reported through onAuthResult.
 */
package com.lantalio.pay.inner.activity.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.VerifyResultListener;
import com.lantalio.pay.inner.auth.fragment.AuthHomeFragment;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.AuthViewController;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.param.GetThirdAuthInfoParam;
import com.lantalio.pay.inner.data.param.GetThirdAuthStatusParam;
import com.lantalio.pay.inner.data.response.AuthContractResult;
import com.lantalio.pay.inner.data.response.AuthVerifyTokenResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthInfoResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthStatusResult;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.ToastKit;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.log.QLog;

/**
 * 授权页面
 */
@Router(host = "payAuth")
public class AuthActivity extends BasePayActivity implements NetworkListener {

    /**
     * Set only when the home fragment is shown; it stays null on every direct path, and
     * onNewIntent and findTopFragment branch on that.
     */
    private FragmentManager mFragmentManager;

    /**
     * Passed to each request started here; it is built from this activity as the NetworkListener.
     */
    protected PatchTaskCallback mTaskCallback;

    private AuthViewController viewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must exist before dealAuthInfo runs, because its direct paths start requests with
        // mTaskCallback straight away.
        mTaskCallback = new PatchTaskCallback(this);
        viewController = new AuthViewController(this);

        // True means the flow is already handled (an error reported or a request sent), so no
        // layout or fragment is set up and mFragmentManager stays null.
        boolean isDirectAuth = dealAuthInfo();
        if (isDirectAuth) {
            return;
        }

        setContentView(R.layout.pub_pay_fragment_container);
        mFragmentManager = getSupportFragmentManager();
        // The tag and the back-stack entry name are the same string, which findTopFragment needs
        // because it looks up the fragment by tag using the entry's name.
        mFragmentManager.beginTransaction().add(R.id.pub_pay_fragmentContainer,
                        new AuthHomeFragment(),
                        "auth_pay_fragment")
                .addToBackStack("auth_pay_fragment").commit();
    }

    /**
     * 处理跳转时携带的授权数据
     */
    private boolean dealAuthInfo() {
        // Checks run in this order and the first match wins: incomplete data (code 1), not logged
        // in (code 3), direct pay, then direct third-party auth; it returns false only when none
        // applies and the home fragment should be shown.
        AuthInfo authInfo = AuthUtils.getInstance().getAuthInfo();

        if (!authInfo.isDataValid()) {
            showToast("授权数据不完整");
            onAuthResult(1, "授权数据不完整", null);
            return true;
        }

        if (!UCUtils.getInstance().userValidate()) {
            showToast("未登录");
            onAuthResult(3, "用户未登录", null);
            return true;
        }

        // Direct pay skips the third-party step and goes straight to the verify-token request,
        // answered in the AUTH_VERIFY_TOKEN case.
        if (authInfo.isDirectPay()) {
            //开通直接支付
            AuthUtils.getInstance().requestVerifyTokenResult(mTaskCallback);
            LogEngineAuth.log("directPayStatus=" + authInfo.directPayStatus);
            return true;
        }

        if (authInfo.isDirectAuthValid()) {
            //直接发起三方认证
            String authType = authInfo.directAuthType;
            LogEngineAuth.log("directAuthType=" + authType);
            // App checks come before the URL request, so a missing Alipay or WeChat is reported as
            // code 5 or 6 without any network call.
            if(AuthInfo.isAlipayAuthType(authType) && !AuthUtils.getInstance().isAlipayInstalled(this)){
                onAuthResult(5, "未安装支付宝", null);
                return true;
            }
            if(AuthInfo.isWechatAuthType(authType) && !AuthUtils.getInstance().isWexinInstalled()){
                onAuthResult(6, "未安装微信", null);
                return true;
            }
            // The type is stored in the singleton because later steps (onNewIntent, the verify
            // callbacks) read getAuthType instead of carrying it along.
            AuthUtils.getInstance().setAuthType(authType);
            AuthUtils.getInstance().requestThirdAuthUrl(mTaskCallback, authType);
            return true;
        }

        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Status polling here belongs only to the direct-auth path; with the home fragment shown
        // this method does nothing beyond the super call.
        if (mFragmentManager != null) {
            return;
        }

        // The flag is cleared only when an auth type is present, right before the status request,
        // so a later onNewIntent does not start a second poll.
        if (AuthUtils.getInstance().isThirdAuthClicked) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String authType = AuthUtils.getInstance().getAuthType();
                    if (!TextUtils.isEmpty(authType)) {
                        AuthUtils.getInstance().isThirdAuthClicked = false;
                        AuthUtils.getInstance().requestThirdAuthResult(mTaskCallback, authType);
                    }
                }
            }, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.d("result", "onActivityResult " + requestCode + " : " + resultCode);

        //处理新版验证回调
        if (requestCode == 275) {
            AuthUtils.getInstance().getVerifyManager().receiveVerifyResult(data);
        }
    }

    /**
     * 处理旧版验证回调（传bundle），处理在本页面内
     */
    private void handleOldVerifyResultOnActivity(Bundle bundle) {
        // A missing auth_result becomes -100 and, like any unlisted value, falls to default and
        // does nothing. Code 1 with a token requests the contract; without one it only shows the
        // message. Codes 2, 3 and 4 map to results 1 (failure), 2 (cancel) and 3 (not logged in).
        if (bundle != null) {
            int result = bundle.getInt("auth_result", -100);
            String resultMsg = bundle.getString("auth_result_msg");
            switch (result) {
                case 1:
                    String token = bundle.getString("pwdToken");
                    if (!TextUtils.isEmpty(token)) {
                        AuthUtils.getInstance().requestAuthContract(mTaskCallback, token,
                                AuthUtils.getInstance().getAuthType(), true);
                    } else {
                        showToast(resultMsg);
                        LogEngineAuth.log("onPswResult=SUCCEED");
                    }
                    break;
                case 2:
                    LogEngineAuth.log("onPswResult=FAILE");
                    onAuthResult(1, "失败", null);
                    break;
                case 3:
                    LogEngineAuth.log("onPswResult=CANCEL");
                    onAuthResult(2, "授权取消", null);
                    break;
                case 4:
                    LogEngineAuth.log("onPswResult=UNLOGIN");
                    onAuthResult(3, "未登录", null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理新版验证回调，处理在本页面内
     */
    private void handleNewVerifyResultOnActivity(Bundle bundle) {
        if (bundle != null) {
            // A missing status defaults to "2", so it is reported as failure code 1; unlisted
            // values are ignored. For "1" the token is passed on as read, without an emptiness
            // check.
            String result = bundle.getString("status", "2");
            switch (result) {
                case "1":
                    String token = bundle.getString("token");
                    AuthUtils.getInstance().requestAuthContract(mTaskCallback, token,
                            AuthUtils.getInstance().getAuthType(), true);
                    LogEngineAuth.log("onVerifyResult=SUCCEED");
                    break;
                case "2":
                    LogEngineAuth.log("onVerifyResult=FAILE");
                    onAuthResult(1, "失败", null);
                    break;
                case "3":
                    LogEngineAuth.log("onVerifyResult=CANCEL");
                    onAuthResult(2, "授权取消", null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Replies whose key is not a PayServiceMap are ignored; each case casts param.result to
        // the result type of its own request.
        if (param.key instanceof PayServiceMap) {
            PayServiceMap serviceMap = (PayServiceMap) param.key;
            switch (serviceMap) {
                case AUTH_VERIFY_TOKEN:
                    AuthVerifyTokenResult verifyTokenResult = (AuthVerifyTokenResult) param.result;
                    // A bstatus code of 0 means the call succeeded; any other code ends the flow
                    // with the server's des text as the message.
                    if (verifyTokenResult.bstatus.code == 0) {
                        processVerifyTokenResult(verifyTokenResult);
                    } else {
                        onAuthResult(1, verifyTokenResult.bstatus.des, null);
                    }
                    break;
                case AUTH_CONTRACT:
                    if (param.result.bstatus.code == 0) {
                        onAuthResult(0, param.result.bstatus.des, (AuthContractResult) param.result);
                    } else {
                        onAuthResult(1, param.result.bstatus.des, null);
                    }
                    break;
                case AUTH_GET_THIRD_INFO:
                    // The auth type is read from the request parameters, not the singleton, so the
                    // reply is handled for the type it was actually requested for.
                    String authType = ((GetThirdAuthInfoParam) param.param).authType;
                    GetThirdAuthInfoResult infoResult = (GetThirdAuthInfoResult) param.result;
                    if (infoResult.bstatus.code == 0) {    //接口返回正确
                        // Not yet authorized: open the third-party app with the returned URL. If
                        // launching fails, isThirdAuthClicked is reset so onNewIntent will not
                        // poll for a status that never started.
                        if (infoResult.isNotAuth()) {   //未授权，发起三方认证
                            if (AuthInfo.isAlipayAuthType(authType)) {
                                try {
                                    AuthUtils.getInstance().goAlipayAuth(this, infoResult.data.url);
                                } catch (Exception e) { //避免启动支付宝时发生异常
                                    LogEngineAuth.log("launch_alipay_fail");
                                    onAuthResult(1, "支付宝启动失败", null);
                                    AuthUtils.getInstance().isThirdAuthClicked = false;
                                }
                            } else if (AuthInfo.isWechatAuthType(authType)) {
                                if (!AuthUtils.getInstance().goWeChatAuth(infoResult.data.url)) {  //启动微信失败
                                    LogEngineAuth.log("launch_wechat_fail");
                                    onAuthResult(1, "微信启动失败", null);
                                    AuthUtils.getInstance().isThirdAuthClicked = false;
                                }
                            }
                        } else if (infoResult.isAlreadyAuth()) {     //已经三方认证过，发起风控认证
                            // Already authorized with the third party, so the flow moves on to
                            // risk verification, as on the direct-pay path.
                            LogEngineAuth.log("auth_showPswPage");
                            AuthUtils.getInstance().requestVerifyTokenResult(mTaskCallback);
                        } else {    //其他状态
                            onAuthResult(1, "授权失败", null);
                        }
                    } else {
                        onAuthResult(1, infoResult.bstatus.des, null);
                    }
                    break;
                case AUTH_GET_THIRD_STATUS:
                    // Status polling uses the shared retryCount. Trace from 0: unauthorized
                    // replies raise it to 1, then 2, each after a 500 ms delay, and the third
                    // unauthorized reply (count 2) opens the retry dialog, so at most three status
                    // requests are sent.
                    final String authType2 = ((GetThirdAuthStatusParam) param.param).authType;
                    final String failedTips = param.result.bstatus.des;
                    if (param.result.bstatus.code == 0) {    //接口返回正确
                        GetThirdAuthStatusResult statusResult = (GetThirdAuthStatusResult) param.result;
                        if (statusResult.isAlreadyAuth()) {
                            // Progress is closed only on final outcomes; it stays open while
                            // retries are pending.
                            onCloseProgress("AUTH_GET_THIRD_STATUS");
                            LogEngineAuth.log("thirdAuthSuccess=" + authType2);
                            AuthUtils.getInstance().requestAuthContract(mTaskCallback, null,
                                    authType2, false);
                            // Reset after success so a later flow polls from zero again.
                            AuthUtils.getInstance().retryCount = 0;
                        } else {
                            if (AuthUtils.getInstance().retryCount < 2) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AuthUtils.getInstance().retryCount++;
                                        AuthUtils.getInstance().requestThirdAuthResult(mTaskCallback, authType2);
                                    }
                                }, 500);
                            } else {
                                onCloseProgress("AUTH_GET_THIRD_STATUS");
                                showRetryDialog(failedTips, authType2);
                            }
                        }
                    } else {
                        onCloseProgress("AUTH_GET_THIRD_STATUS");
                        showRetryDialog(failedTips, authType2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理新版本风险验证token返回
     */
    private void processVerifyTokenResult(AuthVerifyTokenResult result) {
        //判断是否被拒绝
        if (AuthUtils.getInstance().getVerifyManager().decideRejectOrNot(result.data)) {
            // A rejected token ends the flow with code 1, using the reject tips both as the toast
            // and as the result message.
            ToastKit.showToast(result.data.rejectTips);
            onAuthResult(1, result.data.rejectTips, null);
        } else {        //开启风控认证验证
            startVerifyToAuthContract();
        }
    }

    /**
     * 调用新版风控认证验证
     */
    private void startVerifyToAuthContract() {
        // verifyIgnored goes straight to the contract with no token and false as the last flag;
        // verifyComplete dispatches on the version string, and values other than "OLD" and "NEW"
        // are ignored.
        AuthUtils.getInstance().getVerifyManager()
                .startVerify(this, new VerifyResultListener() {
                    @Override
                    public void verifyIgnored() {
                        //不需要验证，直接发起授权约定
                        AuthUtils.getInstance().requestAuthContract(mTaskCallback,
                                null,
                                AuthUtils.getInstance().getAuthType(), false);
                    }

                    @Override
                    public void verifyComplete(String resultVersion, Bundle bundle) {
                        if ("OLD".equals(resultVersion)) {
                            handleOldVerifyResultOnActivity(bundle);
                        } else if ("NEW".equals(resultVersion)) {
                            handleNewVerifyResultOnActivity(bundle);
                        }
                    }
                });
    }

    private void showRetryDialog(String tips, final String authType) {
        LogEngineAuth.log("auth_showRetryDialog=" + authType);
        // The status polls are over: the next one starts counting again.
        AuthUtils.getInstance().retryCount = 0;
        String title = AuthUtils.getInstance().getAuthTypeTitle(authType);
        // Retrying restarts from the third-party URL request (AUTH_GET_THIRD_INFO), not from
        // another status poll; cancelling reports code 2.
        viewController.showThirdAuthDialog(title, tips, "重新开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AuthUtils.getInstance().requestThirdAuthUrl(mTaskCallback, authType);
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAuthResult(2, "授权取消", null);
            }
        });
    }

    @Override
    public void onNetError(final NetworkParam param) {
        // Only the status request closes its progress here. Retry resends the same param through
        // mTaskCallback, and cancel ends the flow with code 1.
        if (param.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS)) {
            onCloseProgress("AUTH_GET_THIRD_STATUS");
        }
        showNetErrorDialog(param, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Request.startRequest(mTaskCallback, param);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onAuthResult(1, "网络请求失败", null);
            }
        });
    }

    protected void showNetErrorDialog(NetworkParam param,
                                      DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener cancelListener) {
        // errCode -2 selects the request-failed message; any other code shows the service-error
        // message. The dialog cannot be cancelled, so the user must pick retry or cancel.
        new TipsDialog.Builder(this)
                .setTitle(R.string.pub_pay_notice)
                .setMessage((param.errCode == -2) ?
                        R.string.pub_pay_net_request_failed :
                        R.string.pub_pay_net_service_error)
                .setPositiveButton(R.string.pub_pay_retry, okListener)
                .setNegativeButton(R.string.pub_pay_cancel, cancelListener)
                .setCancelable(false)
                .show();
    }

    @Override
    protected void initViewById() {

    }

    /**
     * 返回授权结果
     */
    public void onAuthResult(int code, String msg, AuthContractResult result){
        // The contract result's data string is logged, and it is put into the bundle as "data"
        // only when non-empty, so failures carry just code and msg.
        String url = (result != null && result.data != null ? result.data : null);
        LogEngineAuth.logAuthResult(code, url);
        // WeChat is unregistered on every reported outcome, because all paths end here before the
        // activity returns its result.
        AuthUtils.getInstance().unRegisterWXAPI();
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        if(!TextUtils.isEmpty(url)){
            bundle.putString("data", url);
        }

        //提示授权结果，仅限开发线
        if (!GlobalEnv.getInstance().isRelease()) {
            // Codes used in this activity: 0 success, 1 failure, 2 cancel, 3 not logged in, 5
            // Alipay missing, 6 WeChat missing.
            ToastKit.showToast("code=" + code + ",," + "msg=" + msg);
        }
        // RESULT_OK is returned whatever the outcome, so the caller must read "code" from the
        // bundle to tell success from failure.
        qBackForResult(Activity.RESULT_OK, bundle);
    }

    /**
     * find the fragment on the top of the stack
     */
    public Fragment findTopFragment() {
        // Returns null when no fragment manager exists (direct paths) or the back stack is empty.
        Fragment fragment = null;
        if (mFragmentManager != null
                && mFragmentManager.getBackStackEntryCount() > 0) {
            String tag = mFragmentManager.getBackStackEntryAt(mFragmentManager
                    .getBackStackEntryCount() - 1).getName();
            fragment = mFragmentManager.findFragmentByTag(tag);
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are cast to QFragment. The activity finishes only when there
        // is no top fragment; otherwise the top fragment's onBackPressed handles the key.
        QFragment topFragment = (QFragment) findTopFragment();
        if (topFragment != null) {
            if (topFragment.onBackPressed()) {
                return;
            }
        } else {
            finish();
        }
    }
}
