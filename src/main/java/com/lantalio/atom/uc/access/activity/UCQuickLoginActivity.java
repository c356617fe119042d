/*
 * Shows the one-tap login authorization screen and sends its outcome back to the caller. The
 * request comes from the bundle; if it carries a prefilled phone value, that value is shown,
 * otherwise phone login starts at once. Tapping quick login first passes the agreement check, then
 * calls loginAuth with this activity as the listener. A token is handed to the QuickLoginTask
 * presenter on the UI thread, and a token failure falls back to phone login. Phone-login results,
 * skip results and network failures for the quick-login service are logged or forwarded. The
 * agreement checkbox state is kept in UcStorage and read back on each resume.
 */
package com.lantalio.atom.uc.access.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.business.UCAgreementHelper;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.presenter.QuickLoginTask;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.quick.login.QuickLoginHelper;
import com.lantalio.atom.uc.quick.login.QuickLoginListener;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ViewUtils;

/**
 * 一键登录 - 交互界面
 */
public class UCQuickLoginActivity extends UCParentPresenterActivity implements QuickLoginListener
{

    /**
     * Bound in onCreate right after setContentView; every handler below assumes they are non-null.
     */
    private TextView titleView, subtitleView;
    private Button quickLoginButton, loginModeButton;
    private TextView contractView;
    private TextView userServiceView;
    private TextView privacyPolicyView;
    private CheckBox agreementCheckBox;
    private LinearLayout skipLoginLayout;

    /**
     * Null until onQuickGetTokenSuccess stores the conductor the presenter returns; cancelRequest
     * cancels it only when it is set.
     */
    AbsConductor loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_quick_login);
        titleView = findViewById(R.id.atom_uc_tv_title);
        subtitleView = findViewById(R.id.atom_uc_tv_subtitle);
        quickLoginButton = findViewById(R.id.atom_uc_ac_btn_quick_login);
        loginModeButton = findViewById(R.id.atom_uc_ac_btn_quick_login_mode);
        contractView = findViewById(R.id.atom_uc_ac_tv_quick_login_contract);
        userServiceView = findViewById(R.id.atom_uc_tv_protocol_user_service);
        privacyPolicyView = findViewById(R.id.atom_uc_tv_protocol_privacy_policy);
        agreementCheckBox = findViewById(R.id.atom_uc_iv_protocol_checkbox);
        skipLoginLayout = findViewById(R.id.atom_uc_btn_skip_login);
        // The skip button's visibility follows the request; its show log and click listener are
        // only set up when it is visible.
        ViewUtils.setOrGone(skipLoginLayout, mRequest.showSkipBtn);
        if (mRequest.showSkipBtn) {
            UCQAVLogUtil.postLoginClick("show", getString(R.string.atom_uc_string_skip_login_btn), QuickLoginHelper.getInstance().getQuickClickLogFrom(), mRequest.source, mRequest.origin);
            skipLoginLayout.setOnClickListener(new QOnClickListener(this));
        }

        getTitleBar().setTitleBarStyle(4);
        StatusBarHelper.applyDefaultStyle(this);

        loginModeButton.setOnClickListener(new QOnClickListener(this));
        quickLoginButton.setOnClickListener(new QOnClickListener(this));
        contractView.setOnClickListener(new QOnClickListener(this));
        userServiceView.setOnClickListener(new QOnClickListener(this));
        privacyPolicyView.setOnClickListener(new QOnClickListener(this));
        // Every toggle writes the state under this key, and onResume reads the same key back, so
        // the tick survives leaving and returning to the screen.
        agreementCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> UcStorage.putBoolean("atom_uc_agreement_selected_state", isChecked));

        // With a prefilled value the subtitle reads the area-code label, a space, then the value;
        // with none, phone login opens at once on top of this screen.
        if (CommonUtils.isNotEmpty(mRequest.prePhoneScrip)) {
            titleView.setText(getString(R.string.atom_uc_ac_qunar_account_login));
            String areaCodeTitle = getString(R.string.atom_uc_ac_quick_login_area_code);
            subtitleView.setText(areaCodeTitle + " " + mRequest.prePhoneScrip);
            contractView.setText(QuickLoginHelper.getInstance().getAgreementText(mRequest.openType));
        } else {
            startPhoneLogin();
        }

        //back type: 1、close; 2、null
        if (mRequest.backType == UCParentRequest.BACK_TYPE_CLOSE) {
            TitleBarItem titleBarItem = new TitleBarItem(this);
            titleBarItem.setImageTypeItem(R.drawable.atom_uc_ic_right_close, 50);
            titleBarItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the same path as the system back key, so close mode finishes with the
                    // bottom exit transition before the click is logged.
                    onBackPressed();
                    UCQAVLogUtil.logClickWithOperator(mRequest.plugin, getString(R.string.atom_uc_ac_log_close_button),
                            QuickLoginHelper.getInstance().getQuickClickLogFrom(), mRequest.source, mRequest.origin,
                            QuickLoginHelper.getInstance().getOperatorName(mRequest.openType));
                }
            });
            UCQAVLogUtil.logShowWithOperator(mRequest.plugin, getString(R.string.atom_uc_ac_log_close_button),
                    QuickLoginHelper.getInstance().getQuickClickLogFrom(),
                    getString(R.string.atom_uc_ac_log_close_button), mRequest.source, mRequest.origin,
                    QuickLoginHelper.getInstance().getOperatorName(mRequest.openType));
            setTitleBar(false, titleBarItem);
        } else if (mRequest.backType == UCParentRequest.BACK_TYPE_DISABLE) {
            setTitleBar(false);
        }
        else {
            setTitleBar(true);
        }
        // 一键登录授权页的日志
        UCQAVLogUtil.logShowWithOperator(mRequest.plugin, getString(R.string.atom_uc_ac_log_quick_login),
                QuickLoginHelper.getInstance().getQuickClickLogFrom(),
                getString(R.string.atom_uc_ac_log_auth_page), mRequest.source, mRequest.origin,
                QuickLoginHelper.getInstance().getOperatorName(mRequest.openType));
    }

    @Override
    public void onBackPressed() {
        // In disable mode back is ignored entirely, so this screen is left only through a result
        // (phone login, skip or login success).
        if (mRequest.backType == UCParentRequest.BACK_TYPE_DISABLE) {
            return;
        }
        finish();
        if (mRequest.backType == UCParentRequest.BACK_TYPE_CLOSE) {
            // The exit-to-bottom transition applies only in close mode; other modes finish with
            // the default animation.
            ActivityTransitionUtils.exitToBottom(mActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新同步协议勾选状态
        agreementCheckBox.setChecked(UcStorage.getBoolean("atom_uc_agreement_selected_state"));
    }

    @Override
    protected UCParentRequest createRequest() {
        // A missing request becomes a default instance, so the mRequest fields used throughout are
        // never read from null.
        UCParentRequest request = (UCParentRequest) myBundle.getSerializable("request_key");
        return request == null ? new UCParentRequest() : request;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.atom_uc_ac_btn_quick_login_mode) { // 切换到手机号登录
            UCQAVLogUtil.logClickWithOperator(mRequest.plugin, getString(R.string.atom_uc_ac_log_toggle_button),
                    QuickLoginHelper.getInstance().getQuickClickLogFrom(), mRequest.source, mRequest.origin,
                    QuickLoginHelper.getInstance().getOperatorName(mRequest.openType));
            startPhoneLogin();
        } else if (viewId == R.id.atom_uc_ac_tv_quick_login_contract) { // 一键登录协议
            SchemeDispatcher.sendScheme(this, QuickLoginHelper.getInstance().getAgreementUrl(mRequest.openType));
        } else if (viewId == R.id.atom_uc_ac_btn_quick_login) { // 一键登录
            // The login itself runs only in onAgreed; if the user disagrees nothing happens, and
            // no loading indicator has been shown yet.
            UCAgreementHelper.checkAgreement(this, mRequest.openType, new UCAgreementHelper.OnHandleAgreementListener() {
                @Override
                public void onAgreed() {
                    // Ticking the box here also stores the agreed state through the change
                    // listener set in onCreate.
                    agreementCheckBox.setChecked(true);
                    UCQAVLogUtil.logClickWithOperator(mRequest.plugin, getString(R.string.atom_uc_ac_log_quick_login),
                            QuickLoginHelper.getInstance().getQuickClickLogFrom(), mRequest.source, mRequest.origin,
                            QuickLoginHelper.getInstance().getOperatorName(mRequest.openType));
                    // This marks the request as a quick login and clears third-party login data
                    // before auth starts, so later handling does not mix the two.
                    mRequest.loginWayType = UCParentRequest.LOGIN_WAY_TYPE_QUICK;
                    AccountHelper.clearThirdLoginParams(mRequest);
                    // Loading stays visible until onNetEnd or startPhoneLogin cancels it; the auth
                    // result comes back through the onQuickGetToken callbacks.
                    showLoading(null);
                    QuickLoginHelper.getInstance().loginAuth(UCQuickLoginActivity.this);
                }

                @Override
                public void onDisagreed() {

                }
            });
        } else if (viewId == R.id.atom_uc_tv_protocol_user_service) { // 用户服务协议 h5
            // The URL is built from the app's global scheme prefix plus the hy route, and the page
            // opens as a browser page.
            SchemeDispatcher.sendScheme(this, GlobalEnv.getInstance().getScheme() + "://hy?url=https%3a%2f%2ftouch.travelsite.example%2fh5%2fabout%3faction%3drules&type=browser");
        } else if (viewId == R.id.atom_uc_tv_protocol_privacy_policy) { // 隐私政策 原生
            AccountHelper.openPrivacyPageForResult(this);
        } else if (viewId == R.id.atom_uc_btn_skip_login) {
            UCQAVLogUtil.postLoginClick("click", getString(R.string.atom_uc_string_skip_login_btn), QuickLoginHelper.getInstance().getQuickClickLogFrom(), mRequest.source, mRequest.origin);
            Bundle bundle = new Bundle();
            // Skipping returns RESULT_OK to the caller with a loginState entry and no login.
            bundle.putString("loginState", "103");
            qBackForResult(RESULT_OK, bundle);
        }
    }

    /**
     * 切换回手机号登录
     */
    public final void startPhoneLogin() {
        // Cancels loading first, so a spinner from a failed quick attempt does not stay up behind
        // the phone screen; request code 0 matches the check in onActivityResult.
        cancelLoading();
        qStartActivityForResult(UCLoginByPhoneActivity.class, myBundle, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are dropped, so backing out of phone login leaves the user on this
        // screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 0) {
            // The phone screen's extras are passed straight to this screen's caller; a null Intent
            // forwards a null bundle.
            qBackForResult(resultCode, data == null ? null : data.getExtras());
        }
    }

    @Override
    public void onQuickLoginPrepare(boolean success) {
        // do nothing
    }

    @Override
    public void onNetError(NetworkParam params) {
        super.onNetError(params);
        // Only the quick-login service key is logged here; other services get just the base class
        // handling.
        if (params.key == UCCommonServiceMap.CMCC_QUICK_LOGIN) {
            logLoginFailure(params.errCode, QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_error));
        }
    }

    @Override
    public void onNetCancel(NetworkParam params) {
        super.onNetCancel(params);
        // After markCancelled, cancellations are no longer logged as failures.
        if (!cancelled && params.key == UCCommonServiceMap.CMCC_QUICK_LOGIN) {
            logLoginFailure(params.errCode, QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_cancel));
        }
    }

    @Override
    public void onNetEnd(NetworkParam params) {
        super.onNetEnd(params);
        // Every request end hides loading, whether it succeeded, failed or was cancelled.
        cancelLoading();
    }

    private void logLoginFailure(int errCode, String errMsg) {
        // 发送或处理请求失败
        UCQAVLogUtil.logRequest(mRequest.plugin, QApplication.getContext().getString(R.string.atom_uc_ac_log_quick_login),
                QuickLoginHelper.getInstance().getQuickClickLogFrom(),
                QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_fail), errCode + "." + errMsg, mRequest.source, mRequest.origin);
    }

    @Override
    protected void retry(IServiceMap serviceMap) {
        super.retry(serviceMap);
        // The retry log appends the service map's string form after a dot and leaves the detail
        // empty.
        UCQAVLogUtil.logRequest(mRequest.plugin, QApplication.getContext().getString(R.string.atom_uc_ac_log_quick_login),
                QuickLoginHelper.getInstance().getQuickClickLogFrom(),
                QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_retry) + "." + serviceMap, "", mRequest.source, mRequest.origin);
    }

    /**
     * Starts false and is only ever set to true here; nothing shown resets it.
     */
    private boolean cancelled = false;
    public final void markCancelled() {
        cancelled = true;
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        if (loginTask != null) {
            loginTask.cancel();
        }
    }

    @Override
    public void onQuickGetPhoneSuccess(@NonNull String phoneNumber) {
        // not used.
    }

    @Override
    public void onQuickGetPhoneFailure(@NonNull String code, @NonNull String msg) {
        // not used.
    }


    @Override
    public void onQuickGetTokenSuccess(@NonNull String otherToken) {
        // The UI-thread hop keeps presenter and view work on the main thread, whatever thread the
        // listener is called on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    // The cast holds because createPresenter returns a QuickLoginTask; if there is
                    // no presenter, both the call and the log are skipped.
                    loginTask = ((QuickLoginTask) mPresenter).cancelQuickLogin(otherToken);
                    UCQAVLogUtil.triggerResponseLog(mRequest, "4",
                            UCQAVLogUtil.buildGetTokenLog(mRequest, true, "", ""));
                }
            }
        });
    }

    @Override
    public void onQuickGetTokenFailure(@NonNull String code, @NonNull String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A token failure falls back to phone login, which also clears the loading shown
                // before loginAuth, and then logs the failure code and message.
                startPhoneLogin();
                UCQAVLogUtil.triggerResponseLog(mRequest, "4",
                        UCQAVLogUtil.buildGetTokenLog(mRequest, false, code, msg));
            }
        });
    }

    @Nullable
    @Override
    protected UCActivityPresenter createPresenter() {
        // The cast in onQuickGetTokenSuccess relies on this concrete type.
        return new QuickLoginTask();
    }

    @Override
    protected boolean isAutoAdaptImmersiveStatusBar() {
        // Opts out of the base class's automatic status bar adaptation; onCreate applies the style
        // itself through StatusBarHelper.
        return false;
    }
}
