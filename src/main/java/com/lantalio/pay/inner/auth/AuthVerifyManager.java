/*
 * Decides how the user confirms a password-free signing and reports the outcome to a
 * VerifyResultListener. Server data goes through decideRejectOrNot, which flags REJECTED and
 * otherwise stores the data through setVerifyData, replacing invalid data with an OLD-type
 * fallback. startVerify then either calls verifyIgnored at once or opens the old password page or
 * the combined verify page. The returned Intent is passed to receiveVerifyResult, and AuthUtils
 * sends getPwdTokenType with the contract request.
 */
package com.lantalio.pay.inner.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.model.AuthVerifyData;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.utils.PageTraceUtils;
import com.lantalio.pay.inner.utils.pagetrace.AuthCashierTraceParams;

public class AuthVerifyManager {

    public static final String VERIFY_OLD = "OLD";
    public static final String VERIFY_NEW = "NEW";
    public static final String VERIFY_NONE = "NONE";
    private static final String VERIFY_REJECTED = "REJECTED";
    private AuthVerifyData mAuthVerifyData;
    private VerifyResultListener mVerifyListener;
    /**
     * When true, startVerify skips verification and getPwdTokenType reports NONE.
     */
    private boolean ignoreVerify;
    /**
     * When true, an OLD verification is skipped and reported as NONE.
     */
    private boolean loanJumpOpenSuccess;

    public void setIgnoreVerify(boolean ignoreVerify) {
        this.ignoreVerify = ignoreVerify;
    }

    public boolean isIgnoreVerify() {
        return ignoreVerify;
    }

    public void setLoanJumpOpenSuccess(boolean loanJumpOpenSuccess) {
        this.loanJumpOpenSuccess = loanJumpOpenSuccess;
    }

    private boolean isVerifyDataValid(AuthVerifyData verifyData) {
        if (verifyData == null) {
            return false;
        }
        // NEW is valid only with both a verify token and a scene; NONE and OLD need nothing more,
        // and any other type, REJECTED included, is invalid.
        if (VERIFY_NEW.equals(verifyData.pwdConfirmType)) {
            return !TextUtils.isEmpty(verifyData.pwdVerifyToken) && !TextUtils.isEmpty(verifyData.scene);
        } else {
            return VERIFY_NONE.equals(verifyData.pwdConfirmType) || VERIFY_OLD.equals(verifyData.pwdConfirmType);
        }
    }

    public void setVerifyData(AuthVerifyData authVerifyData) {
        if (isVerifyDataValid(authVerifyData)) {
            mAuthVerifyData = authVerifyData;
        } else {
            // Null or invalid data falls back to OLD, so the user gets the old password page
            // instead of skipping verification.
            mAuthVerifyData = new AuthVerifyData();
            mAuthVerifyData.pwdConfirmType = VERIFY_OLD;
        }

    }

    // 判断当前授权是否被拒绝
    public boolean decideRejectOrNot(AuthVerifyData authVerifyData) {
        // A rejection is not stored, so the previous verify data stays in place.
        if (authVerifyData != null && VERIFY_REJECTED.equals(authVerifyData.pwdConfirmType)) {
            return true;
        }
        setVerifyData(authVerifyData);
        return false;
    }

    public void startVerify(Activity activity, VerifyResultListener listener) {
        // Stored first, so each path, the skipped ones included, can call the listener back.
        this.mVerifyListener = listener;
        if (ignoreVerify || mAuthVerifyData == null) {
            onVerifyIgnored();
            return;
        }

        if (VERIFY_NONE.equals(mAuthVerifyData.pwdConfirmType)) {
            onVerifyIgnored();
            LogEngineAuth.log("auth_verifyIgnored");
        } else if (VERIFY_OLD.equals(mAuthVerifyData.pwdConfirmType)) {
            if (loanJumpOpenSuccess) {
                // 已开通成功时跳过旧密码验证
                onVerifyIgnored();
                return;
            }
            AuthInfo authInfo = AuthUtils.getInstance().getAuthInfo();
            StartComponent.gotoPCenterAuthUserActivity(activity, authInfo.source, authInfo.businessType, "2", "", "AuthVerifyManager", 275);
            LogEngineAuth.log("auth_showPswPage");
        } else if (VERIFY_NEW.equals(mAuthVerifyData.pwdConfirmType)) {
            StartComponent.gotoCombineVerify(activity, mAuthVerifyData.pwdVerifyToken, mAuthVerifyData.scene, 275);
            LogEngineAuth.log("auth_showVerifyPage");
        }
    }

    private void onVerifyIgnored() {
        if (mVerifyListener != null) {
            mVerifyListener.verifyIgnored();
        }
    }

    public void receiveVerifyResult(Intent data) {
        // Page trace is set up again after a NEW verification, the same way authInit does it.
        if (VERIFY_NEW.equals(mAuthVerifyData.pwdConfirmType)) {
            PageTraceUtils.init(QApplication.getContext(), new AuthCashierTraceParams(QApplication.getContext()));
        }
        if (mVerifyListener != null) {
            // Hands on the stored type with the returned extras; mAuthVerifyData and data must be
            // non-null here.
            mVerifyListener.verifyComplete(mAuthVerifyData.pwdConfirmType, data.getExtras());
        }
    }

    public String getPwdTokenType() {
        if (ignoreVerify || mAuthVerifyData == null) {
            return VERIFY_NONE;
        } else if (loanJumpOpenSuccess && VERIFY_OLD.equals(mAuthVerifyData.pwdConfirmType)) {
            // 已开通成功时不再上报旧密码验证类型
            return VERIFY_NONE;
        } else {
            return mAuthVerifyData.pwdConfirmType;
        }
    }
}
