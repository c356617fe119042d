/*
 * Keeps a simple-password token for the current user and expires it after a fixed time. The holder
 * sits on payThrough of the current PayInfo, so the pay info and this logic share it:
 * onCashierCreate attaches it or creates it, savePwdToken fills it and starts a CountDownTimer,
 * and the timer counts simplePwdValidTime down and, when it finishes, clears the token and
 * refreshes the top frame's action button. isUCSimplePwdValid needs a matching user and time left.
 * The other methods use the holder directly, so onCashierCreate must have set it first.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;

/**
 * 简易密码令牌的缓存
 *
 */
public class SimPwdCacheLogic extends BaseLogic {
    /**
     * 3 * 60 * 1000 = 180000 ms, the lifetime each saved token starts with.
     */
    private static final long SIMPLE_PWD_VALID_TIME = 3 * 60 * 1000; // 3分钟

    private PayInfo.SimplePwdHolder mSimplePwdHolder; // 密码控制器
    private CountDownTimer mCountDownTimer;

    @Override
    public void onCashierCreate() {
        // The holder is read even when the simple password is not active, so it can stay null in
        // that case.
        mSimplePwdHolder = getPayInfo().payThrough.cSimplePwdHolder;

        if (!isUCSimplePwdOwned()) {
            return;
        }

        if (mSimplePwdHolder == null) {
            mSimplePwdHolder = new PayInfo.SimplePwdHolder();
            mSimplePwdHolder.userId = UCUtils.getInstance().getUserid();
            getPayInfo().payThrough.cSimplePwdHolder = mSimplePwdHolder;
        }

        // A countdown is resumed from the time left on the holder; for example, 120000 ms left
        // gives a two-minute timer.
        if (mSimplePwdHolder.simplePwdValidTime > 0) {
            startCountTimer(mSimplePwdHolder);
        }
    }

    @Override
    public void onCashierDestroy() {
        cancelTimer();
        super.onCashierDestroy();
    }

    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private PayInfo getPayInfo() {
        return getGlobalContext().getDataSource().getPayInfo();
    }

    public boolean isUCSimplePwdOwned() {
        return PwdType.PWD_SIM.getCode().equals(getPayInfo().payThrough.pwdActiveType);
    }

    public boolean isUCSimplePwdValid() {
        if (mSimplePwdHolder == null) {
            // With no holder, this tries to attach one, but still reports invalid for this call.
            onCashierCreate();
            return false;
        }

        String userId = mSimplePwdHolder.userId;
        String thisUserid = UCUtils.getInstance().getUserid();
        // For the same user, the token is valid only with time left and a non-empty token.
        if (thisUserid.equals(userId)) {
            long validTime = mSimplePwdHolder.simplePwdValidTime;
            String pwdToken = mSimplePwdHolder.pwdToken;
            return (validTime > 0) && !TextUtils.isEmpty(pwdToken);
        }

        // For a different user, the holder is rebound to that user and the timer is stopped.
        // onFinish is then run directly so the top frame's button refreshes, and the token is
        // cleared.
        mSimplePwdHolder.userId = UCUtils.getInstance().getUserid();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.onFinish();
            mCountDownTimer = null;
        }
        clearToken();
        return false;
    }

    public void savePwdToken(String pwdToken) {
        mSimplePwdHolder.userId = UCUtils.getInstance().getUserid();
        // userId is updated first; an empty token clears the cached one instead of being saved.
        if (TextUtils.isEmpty(pwdToken)) {
            clearToken();
            return;
        }

        mSimplePwdHolder.pwdToken = pwdToken;
        mSimplePwdHolder.simplePwdValidTime = SIMPLE_PWD_VALID_TIME;
        // The old timer is cancelled so that only one timer counts down the shared holder.
        cancelTimer();
        startCountTimer(mSimplePwdHolder);
    }

    public String getPwdToken() {
        return mSimplePwdHolder.pwdToken;
    }

    public void setFingerprintPay(boolean fingerprintPay) {
        this.mSimplePwdHolder.cIsFingerprintPay = fingerprintPay;
    }

    public boolean isFingerprintPay() {
        return mSimplePwdHolder.cIsFingerprintPay;
    }

    private void startCountTimer(final PayInfo.SimplePwdHolder simplePwdHolder) {
        long time = simplePwdHolder.simplePwdValidTime;
        // Each tick takes 1000 ms off the value stored on the holder, so that value roughly tracks
        // the timer; for example, 180000 becomes 179000.
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                simplePwdHolder.simplePwdValidTime = simplePwdHolder.simplePwdValidTime - 1000;
            }

            @Override
            public void onFinish() {
                // With no global context left, nothing is cleared or refreshed.
                if (getGlobalContext() == null) {
                    return;
                }

                // After clearing, only the known home, combine and card frames on a mini or max
                // cashier get their button refreshed; any other top frame is left as it is.
                clearToken();
                if (getGlobalContext().isMiniCashier()) {
                    BaseFrame frame = getGlobalContext().findTopFrame();
                    if (frame instanceof PayHomeFrame) {
                        PayHomeFrame payHomeFrame = (PayHomeFrame) frame;
                        payHomeFrame.refreshActionButton();
                    } else if (frame instanceof CombinePayHomeFrame) {
                        CombinePayHomeFrame combinePayFrame = (CombinePayHomeFrame) frame;
                        combinePayFrame.refreshActionButton();
                    } else if (frame instanceof CommonCardPayFrame) {
                        CommonCardPayFrame cardPay = (CommonCardPayFrame) frame;
                        cardPay.refreshActionButtonText();
                    }
                } else if (getGlobalContext().isMaxCashier()) {
                    BaseFrame frame = getGlobalContext().findTopFrame();
                    if (frame instanceof MaxPayHomeFrame) {
                        MaxPayHomeFrame payHomeFrame = (MaxPayHomeFrame) frame;
                        payHomeFrame.refreshActionButton();
                    } else if (frame instanceof MaxCombinePayFrame) {
                        MaxCombinePayFrame combinePayFrame = (MaxCombinePayFrame) frame;
                        combinePayFrame.refreshActionButton();
                    } else if (frame instanceof MaxCommonCardPayFrame) {
                        MaxCommonCardPayFrame cardPay = (MaxCommonCardPayFrame) frame;
                        cardPay.refreshActionButtonText();
                    }
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Either a null token or zero time makes isUCSimplePwdValid return false.
     */
    private void clearToken() {
        mSimplePwdHolder.pwdToken = null;
        mSimplePwdHolder.simplePwdValidTime = 0;
    }
}
