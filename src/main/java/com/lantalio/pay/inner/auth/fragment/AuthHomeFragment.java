/*
 * Runs an authorization screen hosted by AuthActivity. It loads the auth page data from the bundle
 * or with an AUTH_PAGE request, then shows either a credit page or a home page depending on the
 * reply. onMsgSearchComplete routes each network reply by its PayServiceMap key to a handler. A
 * handler may start further requests, launch an external auth flow, or poll the auth status. Every
 * outcome ends in onAuthResult, which passes a result code to the activity. State is shared
 * through the AuthUtils singleton (retryCount, isThirdAuthClicked and the action listener), which
 * onActivityCreated registers and onDestroy clears.
 */
package com.lantalio.pay.inner.auth.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.auth.AuthActivity;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.content.AuthCreditPage;
import com.lantalio.pay.inner.auth.content.AuthHomePage;
import com.lantalio.pay.inner.auth.content.PageController;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.AuthViewController;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.param.GetThirdAuthInfoParam;
import com.lantalio.pay.inner.data.param.GetThirdAuthStatusParam;
import com.lantalio.pay.inner.data.response.AuthContractResult;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.data.response.AuthVerifyTokenResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthInfoResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthStatusResult;
import com.lantalio.pay.inner.data.response.GuideInfoResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.OnActionListener;
import com.lantalio.pay.inner.utils.CashierTimeRecordUtils;
import com.lantalio.pay.inner.utils.PageTraceUtils;
import com.lantalio.pay.inner.utils.pagetrace.AuthCashierTraceParams;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ToastCompat;

import org.acra.ACRA;

/**
 * 授权主页
 */
public class AuthHomeFragment extends QBasePayFragment implements OnActionListener {
    public static final String TAG = "auth_pay_fragment";
    /**
     * Bundle keys for the page info and the contract result: onSaveInstanceState writes both, and
     * onActivityCreated reads both back from mBundle.
     */
    private final String KEY_AUTH_PAGE_INFO = "key_data_1";
    private final String KEY_AUTH_CONTRACT_RESULT = "key_data_2";
    /**
     * Set only in showAuthPage from the page reply; the reply handlers read it to choose between
     * reloading the page and refreshing mAuthHomePage.
     */
    private boolean isCreditMode;//信用授权模式
    /**
     * Stays "TYPE_NULL" until jumpToThirdAuth launches an app-based auth; onResume only queries
     * the status when this matches one of those types.
     */
    private String jumpThirdType = "TYPE_NULL";
    private AuthPageInfoResult mAuthPageInfoResult;
    private AuthContractResult mAuthContractResult;

    private FrameLayout mLayoutContent;
    private PageController mPageController;
    private AuthViewController mViewController;
    /**
     * Created only when the page is not in credit mode; mAuthCreditPage is created only when it
     * is.
     */
    private AuthHomePage mAuthHomePage;
    private AuthCreditPage mAuthCreditPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy.
        PageController.setCurrentPageName(this.getClass().getSimpleName());
        //初始化日志打点工具
        PageTraceUtils.init(QApplication.getContext(), new AuthCashierTraceParams(QApplication.getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, null, R.layout.pub_pay_auth_home_fragment);
    }

    @Override
    protected void initViewById() {
        // The container is found through the activity's view hierarchy, not through this
        // fragment's root view.
        this.mLayoutContent = (FrameLayout) getActivity().findViewById(R.id.pub_pay_auth_home_layout_content);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CashierTimeRecordUtils.logTimeRecord("time_cashier_auth_enter");
        mViewController = new AuthViewController(this.getContext());
        mPageController = new PageController(this.mLayoutContent);
        // Registering here lets AuthUtils call onAction on this fragment; the listener is removed
        // in onDestroy.
        AuthUtils.getInstance().setOnActionListener(this);
        this.mAuthPageInfoResult = (AuthPageInfoResult) this.mBundle.getSerializable(KEY_AUTH_PAGE_INFO);
        this.mAuthContractResult = (AuthContractResult) this.mBundle.getSerializable(KEY_AUTH_CONTRACT_RESULT);
        // Bundle data counts as usable only if it has at least one auth channel; otherwise the
        // page is fetched, and the reply reaches onAuthPage.
        if (mAuthPageInfoResult == null || mAuthPageInfoResult.data == null || ArrayUtils.isEmpty(mAuthPageInfoResult.data.authChannels)) {
            AuthUtils.getInstance().requestGetAuthPage(this.mTaskCallback);
        } else {
            showAuthPage(mAuthPageInfoResult);
        }
        CashierTimeRecordUtils.logTimeRecord("time_cashier_auth_show");
    }

    @Override
    public void onShowProgress(final NetworkParam netParam) {
        // Without a fragment manager no dialog can be shown or found, so no progress is displayed.
        if (this.getFragmentManager() == null) {
            return;
        }
        String fragTag = netParam.toString();
        // Status polls share one fixed tag. A repeated poll finds the already shown dialog and
        // updates it, instead of stacking a new one per request.
        if (netParam.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS)) {
            fragTag = "AUTH_GET_THIRD_STATUS";
        }
        this.mProgressDialog = (QProgressDialogFragment) this.getFragmentManager().findFragmentByTag(fragTag);

        // Cancelling the dialog cancels the running request first and then reports the cancel
        // through onNetCancel.
        DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                netParam.conductor.cancel();
                AuthHomeFragment.this.onNetCancel(netParam);
            }
        };
        // An existing dialog with the same tag is reused; its message, cancelability and listener
        // are replaced with those of the new request.
        if (this.mProgressDialog == null) {
            this.mProgressDialog = QProgressDialogFragment.newInstance(netParam.progressMessage, netParam.cancelAble, listener);
            this.mProgressDialog.show(this.getFragmentManager(), fragTag);
        } else {
            this.mProgressDialog.setMessage(netParam.progressMessage);
            this.mProgressDialog.setCancelable(netParam.cancelAble);
            this.mProgressDialog.setCancelListener(listener);
        }
    }

    @Override
    public void onCloseProgress(NetworkParam networkParam) {
        // The status dialog must stay open across polls, so the generic close is skipped here; the
        // status handlers close it by its tag once polling ends.
        if (networkParam.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS)) {
            return;
        }
        if (this.getFragmentManager() == null) {
            return;
        }
        super.onCloseProgress(networkParam);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (getContext() == null || getContext().isFinishing()) {
            return;
        }
        // Replies keyed by anything other than PayServiceMap are ignored, so the switch below can
        // cast the key safely.
        if (!(param.key instanceof PayServiceMap)) {
            return;
        }
        super.onMsgSearchComplete(param);
        switch ((PayServiceMap) param.key) {
            case AUTH_PAGE:
                onAuthPage(param);
                break;
            case AUTH_GET_THIRD_INFO:
                onAuthThirdInfo(param);
                break;
            case AUTH_GET_THIRD_STATUS:
                onAuthThirdStatus(param);
                break;
            case AUTH_CONTRACT:
                onAuthContract(param);
                break;
            case AUTH_VERIFY_TOKEN:
                final AuthVerifyTokenResult verifyTokenResult = (AuthVerifyTokenResult) param.result;
                // A non-zero status ends the flow with result 1 and the server's description.
                if (verifyTokenResult.bstatus.code == 0) {
                    processVerifyTokenResult(verifyTokenResult);
                } else {
                    onAuthResult(1, verifyTokenResult.bstatus.des, null);
                }
                break;
        }
    }

    private void processVerifyTokenResult(final AuthVerifyTokenResult verifyTokenResult) {
        // The verify manager decides from the token data. On reject, a non-cancelable dialog ends
        // the flow with result 1 when confirmed. Otherwise the home page continues toward the
        // contract step.
        boolean isReject = AuthUtils.getInstance().getVerifyManager().decideRejectOrNot(verifyTokenResult.data);
        if (isReject) {
            //拦截提示
            new TipsDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage(verifyTokenResult.data.rejectTips)
                    .setCancelable(false)
                    .setPositiveButton(R.string.pub_pat_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onAuthResult(1, verifyTokenResult.data.rejectTips, null);
                        }
                    }).show();
            return;
        }
        mAuthHomePage.startVerifyToAuthContract();
    }

    /**
     * 第三方（支付宝，微信，拿去花）是否授权成功
     */
    private void onAuthThirdStatus(NetworkParam param) {
        // The auth type comes from the request parameters, not from the reply, so polls and
        // dialogs keep the type that was asked about.
        final String authType = ((GetThirdAuthStatusParam) param.param).authType;
        String msg = param.result.bstatus.des;
        if (param.result.bstatus.code == 0) {
            // On success, credit mode re-requests the whole page, whose reply rebuilds the page in
            // showAuthPage; the home page only has this type's state refreshed to "1".
            if (((GetThirdAuthStatusResult) param.result).isCanAuth()) {
                super.onCloseProgress("AUTH_GET_THIRD_STATUS");
                AuthUtils.getInstance().retryCount = 0;
                if (isCreditMode) {
                    AuthUtils.getInstance().requestGetAuthPage(mTaskCallback);
                } else {
                    mAuthHomePage.refreshAuthType(authType, "1");
                }
            } else {
                // Not yet authorized: re-query after 500 ms, at most twice. Example: the first
                // reply at retryCount 0 posts a poll and the count becomes 1; the next reply posts
                // again and the count becomes 2. The third reply fails the check and shows the
                // retry dialog, so there are three status queries in all.
                if (AuthUtils.getInstance().retryCount < 2) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The counter rises only when the delayed query actually runs, not
                            // when it is posted.
                            AuthUtils.getInstance().retryCount++;
                            AuthUtils.getInstance().requestThirdAuthResult(mTaskCallback, authType);
                        }
                    }, 500);
                } else {
                    super.onCloseProgress("AUTH_GET_THIRD_STATUS");
                    showRetryDialog(msg, authType);
                }
            }
        } else {
            super.onCloseProgress("AUTH_GET_THIRD_STATUS");
            showRetryDialog(msg, authType);
        }
    }

    private void showRetryDialog(final String msg, final String authType) {
        LogEngineAuth.log("auth_showRetryDialog=" + authType);
        // The status polls are over: the next one starts counting again.
        AuthUtils.getInstance().retryCount = 0;
        // The confirm button requests the auth URL again, and the reply goes back to
        // onAuthThirdInfo. The cancel button ends the flow only in credit mode; on the home page
        // the user simply stays.
        String title = AuthUtils.getInstance().getAuthTypeTitle(authType);
        mViewController.showThirdAuthDialog(title, msg, "重新开通",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthUtils.getInstance().requestThirdAuthUrl(mTaskCallback, authType);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isCreditMode) {
                            AuthHomeFragment.this.onAuthResult(2, "授权取消", null);
                        }
                    }
                });
    }

    private void onAuthThirdInfo(NetworkParam param) {
        String authType = ((GetThirdAuthInfoParam) param.param).authType;
        final String msg = param.result.bstatus.des;
        int resultCode = param.result.bstatus.code;
        // Code 0 with the auth already granted skips the external jump and is handled the same way
        // as a successful status poll.
        if (resultCode == 0) {
            GetThirdAuthInfoResult result = ((GetThirdAuthInfoResult) param.result);
            if (result.isCanAuth()) {
                //直接成功
                if (isCreditMode) {
                    AuthUtils.getInstance().requestGetAuthPage(mTaskCallback);
                } else {
                    mAuthHomePage.refreshAuthType(authType, "1");
                }
            } else {
                jumpToThirdAuth(authType, result);
            }
        } else if (resultCode == 100010) {
            onAuthResult(1, msg, null);
        } else {
            if (isCreditMode) {
                // Credit mode substitutes a default text for an empty message, and confirming the
                // dialog ends the flow with result 1. The home page only shows the message and
                // keeps the user on the page.
                final String realMsg = TextUtils.isEmpty(msg) ? "授权失败 请稍后重试" : msg;
                mViewController.showThirdAuthDialog(null, realMsg, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthHomeFragment.this.onAuthResult(1, realMsg, null);
                    }
                });
            } else {
                mViewController.showThirdAuthDialog(msg);
            }
        }
    }

    private void jumpToThirdAuth(String authType, GetThirdAuthInfoResult resultNode) {
        // Without a URL there is nothing to open, so only a toast is shown and the flow stays
        // where it is.
        if (TextUtils.isEmpty(resultNode.data.url)) {
            showToast("数据异常,跳转失败");
            return;
        }
        if (AuthInfo.isAlipayAuthType(authType)) {
            try {
                // jumpThirdType is set before launching so that onResume knows which type to query
                // when the user comes back.
                jumpThirdType = authType;
                AuthUtils.getInstance().goAlipayAuth(getActivity(), resultNode.data.url, isCreditMode);
            } catch (Exception e) {
                mViewController.showThirdAuthDialog("支付宝启动失败");
                LogEngineAuth.log("launch_alipay_fail");
                // Resetting the clicked flag keeps onResume from querying a status for a launch
                // that never happened.
                AuthUtils.getInstance().isThirdAuthClicked = false;
            }
        } else if (AuthInfo.isWechatAuthType(authType)) {
            jumpThirdType = authType;
            if (!AuthUtils.getInstance().goWeChatAuth(resultNode.data.url)) {
                mViewController.showThirdAuthDialog("微信启动失败");
                LogEngineAuth.log("launch_wechat_fail");
                AuthUtils.getInstance().isThirdAuthClicked = false;
            }
        } else if (AuthInfo.isNaquhuaAuthType(authType)) {
            LogEngineAuth.log("auth_goNaquhua");
            // This branch leaves jumpThirdType unchanged, so onResume does not poll for it. An
            // auth type matching none of the three branches does nothing.
            StartComponent.gotoHytiveWebView(this, resultNode.data.url, 278, true);
        }
    }

    /**
     * 授权签约结果
     */
    private void onAuthContract(NetworkParam param) {
        final String msg = param.result.bstatus.des;
        int resultCode = param.result.bstatus.code;
        // Codes 0 and 100018 are both treated as success; they differ only in the toast text
        // shown.
        if (resultCode == 0 || resultCode == 100018) {
            if (resultCode == 100018) {
                showCenterToast(msg);
            } else {
                showCenterToast("授权成功");
            }
            // The result is kept so that onAction can report it later. The data field is a JSON
            // string, parsed here into ResultData.
            mAuthContractResult = (AuthContractResult) param.result;
            AuthContractResult.ResultData data = JSON.parseObject(mAuthContractResult.data, AuthContractResult.ResultData.class);
            GuideInfoResult mGuideInfo = data != null ? data.guideInfo : null;
            // A guide with a non-empty auth type that passes isRealnameGuide opens
            // AuthGuideFragment over this one instead of finishing. Any other result finishes with
            // result 0.
            if (mGuideInfo != null && !TextUtils.isEmpty(mGuideInfo.authType) && mGuideInfo.isRealnameGuide()) {
                mBundle.putString("key_guide_type", mGuideInfo.authType);
                mBundle.putSerializable("key_guide_data", mGuideInfo);
                startTransparentFragment(AuthGuideFragment.class, mBundle);
            } else {
                onAuthResult(0, msg, mAuthContractResult);
            }
        } else if (resultCode == 100010) {
            onAuthResult(1, msg, null);
        } else {
            // For any other code, the error dialog ends the flow with result 1 once it is
            // confirmed.
            mViewController.showThirdAuthDialog(null, msg, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onAuthResult(1, msg, null);
                }
            });
        }
    }

    private void onAuthPage(NetworkParam param) {
        int resultCode = param.result.bstatus.code;
        if (resultCode == 0) {
            mAuthPageInfoResult = (AuthPageInfoResult) param.result;
            // The page data is also handed to AuthUtils before it is checked for channels.
            AuthUtils.getInstance().setAuthInfoData(mAuthPageInfoResult);
            if (mAuthPageInfoResult.data == null || ArrayUtils.isEmpty(mAuthPageInfoResult.data.authChannels)) {
                // A successful reply with no channels ends the flow with result 4, because there
                // is nothing to show.
                onAuthResult(4, "无可用授权渠道", null);
            } else {
                showAuthPage(mAuthPageInfoResult);
            }
        } else if (resultCode == 100010) {
            onAuthResult(1, param.result.bstatus.des, null);
        } else {
            mViewController.showThirdAuthDialog(null, param.result.bstatus.des, "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onAuthResult(1, "获取授权信息错误", null);
                        }
                    });
        }
    }

    private void showAuthPage(AuthPageInfoResult param) {
        // isCreditMode is set from the page response before the page is shown.
        isCreditMode = param.data.isCreditMode();
        // A new page object is built on every call, so a credit-mode reload replaces the previous
        // page in mPageController.
        if (isCreditMode) {
            mAuthCreditPage = new AuthCreditPage(this, param);
            mPageController.showPage(mAuthCreditPage);
        } else {
            mAuthHomePage = new AuthHomePage(this, param);
            mPageController.showPage(mAuthHomePage);
        }
    }

    @Override
    public void onNetError(final NetworkParam param) {
        if (getContext() == null) {
            return;
        }
        // The status dialog is skipped by onCloseProgress, so it has to be closed explicitly here
        // or it would stay on screen after a failed poll.
        if (param.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS)) {
            super.onCloseProgress("AUTH_GET_THIRD_STATUS");
        }
        // Only blocking requests close their progress and offer a retry; failures of non-blocking
        // requests are ignored.
        if (param.block) {
            onCloseProgress(param);
            this.showNetErrorDialog(param);
        }
    }

    private void showCenterToast(String msg) {
        final Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastCompat.showToast(toast);
    }

    private void showNetErrorDialog(final NetworkParam param) {
        // An errCode of -2 selects the network-error text; any other code selects the
        // service-error text.
        new TipsDialog.Builder(this.getContext())
                .setMessage(param.errCode == -2 ? R.string.pub_pat_net_network_error : R.string.pub_pat_net_service_error)
                .setPositiveButton(R.string.pub_pat_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry resends the same parameters with CANCELABLE, and the reply comes
                        // back through mTaskCallback as before.
                        Request.startRequest(AuthHomeFragment.this.mTaskCallback, param, RequestFeature.CANCELABLE);
                    }
                }).setNegativeButton(R.string.pub_pat_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling ends the flow only for the page request, since without page data
                // there is nothing to show; other requests just leave the user on the page.
                if (param.key.equals(PayServiceMap.AUTH_PAGE)) {
                    onAuthResult(1, "获取授权信息错误", null);
                }
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AuthUtils.getInstance().isThirdAuthClicked
                && (AuthInfo.isAlipayAuthType(jumpThirdType) || AuthInfo.isWechatAuthType(jumpThirdType))) {
            // The flag is cleared before querying, so a later resume does not query the same
            // launch a second time.
            AuthUtils.getInstance().isThirdAuthClicked = false;
            //用户跳转到支付宝或微信去授权后返回,查询授权结果
            AuthUtils.getInstance().requestThirdAuthResult(mTaskCallback, jumpThirdType);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both results are saved under the keys onActivityCreated reads, so a restored fragment
        // can skip refetching a page that has channels.
        outState.putSerializable(KEY_AUTH_PAGE_INFO, this.mAuthPageInfoResult);
        outState.putSerializable(KEY_AUTH_CONTRACT_RESULT, this.mAuthContractResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        // Back always ends the flow with result 2 and consumes the event.
        onAuthResult(2, "授权取消", null);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogEngineAuth.log("dismissAuthPage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onActivityCreated created the
        // controller.
        if (mPageController != null) {
            mPageController.removeAllPage();
        }
        AuthUtils.getInstance().setOnActionListener(null);
        PageController.setCurrentPageName(null);
    }

    @Override
    public void onAction() {
        // Called through the listener registered with AuthUtils. It can only finish once a
        // contract result has been stored; otherwise it reports a silent error through ACRA and
        // stays open.
        if (mAuthContractResult != null) {
            onAuthResult(0, mAuthContractResult.bstatus.des, mAuthContractResult);
        } else {
            ACRA.getErrorReporter().handleSilentException(new NullPointerException("AuthContractResult is null , Fragment can not be finish!"));
            LogEngineAuth.log("NPE_AuthContractResult");
        }
    }

    /**
     * The host activity must be an AuthActivity, because the cast fails for any other activity.
     */
    private void onAuthResult(int resultCode, String desc, AuthContractResult result) {
        ((AuthActivity) getActivity()).onAuthResult(resultCode, desc, result);
    }
}
