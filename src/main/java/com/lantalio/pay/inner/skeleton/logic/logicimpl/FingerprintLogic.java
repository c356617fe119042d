package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintGuideListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.tools.log.QLog;

/**
 * Fingerprint payment: the pay info says whether the user's account pays by fingerprint
 * (fingerprintInfo.isSupport) and whether to offer it after a payment (isGuide); the device must
 * have a fingerprint enrolled. The offer is the protocol page (request 9), whose answer comes back
 * as guideResult (0 opened, else not) and errorMsg.
 */
public class FingerprintLogic extends BaseLogic {

    private IFingerprintSupportListener mSupportListener;
    private IFingerprintGuideListener mGuideListener;

    @Override
    public void onCashierCreate() {
    }

    private PayInfo.FingerprintInfo getFingerprintInfo() {
        PayInfo.PayThrough payThrough = getDataSource() == null ? null : getDataSource().getPayThrough();
        return payThrough == null ? null : payThrough.fingerprintInfo;
    }

    private static boolean isYes(String value) {
        return "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public boolean shouldVerifyFingerprint() {
        PayInfo.FingerprintInfo info = getFingerprintInfo();
        return info != null && isYes(info.isSupport);
    }

    public boolean shouldGuide() {
        PayInfo.FingerprintInfo info = getFingerprintInfo();
        return info != null && isYes(info.isGuide) && !TextUtils.isEmpty(info.protocolUrl)
                && isPhoneSupportFingerPrint();
    }

    @SuppressWarnings("deprecation")
    public boolean isPhoneSupportFingerPrint() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            FingerprintManager manager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            QLog.e(e);
            return false;
        }
    }

    /** The listener hears only when both the account and the device can pay by fingerprint. */
    public void judgeSupportIfNeed(IFingerprintSupportListener listener) {
        mSupportListener = listener;
        if (listener != null && shouldVerifyFingerprint() && isPhoneSupportFingerPrint()) {
            listener.onFingerprintSupport();
        }
    }

    public void judgeGuideIfNeed(IFingerprintGuideListener listener) {
        mGuideListener = listener;
        if (!shouldGuide()) {
            if (listener != null) {
                listener.onGuideNotNeeded();
            }
            return;
        }
        StartComponent.gotoHytiveWebView(getLocalFragment(), getFingerprintInfo().protocolUrl, 9);
    }

    /** Request 10: a support check made elsewhere. */
    public void dealSupportJudgeResult(Intent data) {
        if (mSupportListener != null && data != null && data.getBooleanExtra("isSupport", false)) {
            mSupportListener.onFingerprintSupport();
        }
    }

    /** Request 8: whether the offer is wanted at all. */
    public void dealGuideJudgeResult(Intent data) {
        if (data != null && data.getBooleanExtra("needGuide", false)) {
            judgeGuideIfNeed(mGuideListener);
        } else if (mGuideListener != null) {
            mGuideListener.onGuideNotNeeded();
        }
    }

    /** Request 9: the offer's outcome. */
    public void dealGuideResult(Intent data) {
        if (mGuideListener == null) {
            return;
        }
        int code = data == null ? 2 : data.getIntExtra("guideResult", 2);
        mGuideListener.onGuideReceive(code, data == null ? null : data.getStringExtra("errorMsg"));
    }
}
