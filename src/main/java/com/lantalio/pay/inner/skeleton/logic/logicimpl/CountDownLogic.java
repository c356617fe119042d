/*
 * Drives an order-deadline countdown on the cashier screens and, once the deadline passes, can
 * show a timeout dialog that redirects the user and then finishes the cashier. startCountDownTimer
 * reads the remaining time and display mode from the current PayThrough and pushes text to the
 * supported frame on top through refreshRemainTime. It also starts one CountDownTimerWrapper,
 * measured against a stored elapsedRealtime deadline. The needNotifyUser flag is set from the
 * deadline jump info and toggled by resumeNotify, stopNotify and stopCountDown; it decides whether
 * the timer's end leads to notifyUser's dialog. onCashierDestroy and stopCountDown cancel the
 * timer and drop the reference, so a later start builds a fresh one.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.maxpay.frame.MaxAddBankCardFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.AddBankCardFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.CountDownTimerWrapper;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.constants.Constants;

/**
 * 主要用于控制倒计时相关逻辑
 */
public class CountDownLogic extends BaseLogic {

    //倒计时
    private CountDownTimerWrapper countDownTimer;
    //是否跳转
    private boolean needNotifyUser;

    @Override
    public void onCashierCreate() {

    }

    @Override
    public void onCashierDestroy() {
        // Cancelled here so no tick or finish callback runs after the cashier is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onCashierDestroy();
    }

    /**
     * 开始倒计时
     */
    public void startCountDownTimer() {
        // With no PayThrough nothing is started, and the frame's countdown view is left untouched.
        if (getPayThrough() == null) {
            return;
        }

        //orderCountdown    还剩余的时间(秒);    cStopTimeMills  截止时刻(elapsedRealtime)
        if (getPayThrough().orderCountdown > 0) {
            // Notification is armed only when both jumpWay and jumpAddress are non-empty;
            // otherwise the flag keeps its previous value, because it is never cleared here.
            if (getPayThrough().deadLineJumpInfo != null && !TextUtils
                .isEmpty(getPayThrough().deadLineJumpInfo.jumpWay)
                && !TextUtils.isEmpty(getPayThrough().deadLineJumpInfo.jumpAddress)) {
                //1:webview;2:native
                needNotifyUser = true;
            }

            // Attribute "0" shows a fixed remaining time and "1" a live one; any other value hides
            // the countdown.
            if ("0".equals(getPayThrough().orderCountdownAttribute)
                || "1".equals(getPayThrough().orderCountdownAttribute)) {

                if ("0".equals(getPayThrough().orderCountdownAttribute)) {
                    // For "0" the text is shown at once from orderCountdown seconds, e.g. 900
                    // becomes 900000 ms before formatting.
                    refreshRemainTime(
                        FormatUtils.formatDateByChinese(getPayThrough().orderCountdown * 1000));
                }

                // The timer length comes from the stored elapsedRealtime deadline, not from
                // orderCountdown, so it stays correct when this method runs again later; e.g. a
                // deadline 90000 ms ahead gives a 90-second timer ticking every 1000 ms.
                long timeInterval = getPayThrough().cStopTimeMills - SystemClock
                    .elapsedRealtime();
                if (countDownTimer == null) {
                    // A deadline already passed, such as -5000 ms, is clamped to 1 ms so the timer
                    // still runs and reaches onFinish almost at once.
                    if (timeInterval <= 0) {
                        timeInterval = 1;
                    }

                    countDownTimer = new CountDownTimerWrapper
                        (2, timeInterval, 1 * 1000) {
                        @Override
                        public void onTick(String time) {
                            //"1" 时展示实时倒计时
                            if ("1".equals(getPayThrough().orderCountdownAttribute)) {
                                refreshRemainTime(time);
                            } else {
                                //orderCountdown单位为秒
                                refreshRemainTime(
                                    FormatUtils.formatDateByChinese(
                                        getPayThrough().orderCountdown * 1000));
                            }
                        }

                        @Override
                        public void onFinish(String time) {
                            // The final time is shown and then cleared with null before the dialog
                            // is considered.
                            refreshRemainTime(time);
                            refreshRemainTime(null);
                            notifyUser();
                        }
                    };
                    countDownTimer.start();
                } else {
                    // An existing timer is never restarted; only an expired deadline is acted on
                    // here, by notifying and hiding the text.
                    if (timeInterval <= 0) {
                        notifyUser();
                        refreshRemainTime(null);
                    }
                }
            } else {
                //其他属性则不展示
                refreshRemainTime(null);
            }
        } else {
            //无剩余时间则不展示
            refreshRemainTime(null);
        }
    }

    /**
     * 开启倒计时结束动作通知
     */
    public void resumeNotify() {
        // Re-arms notification under the same conditions startCountDownTimer uses; it does not
        // start or resume the timer.
        if (getPayThrough().orderCountdown > 0 && getPayThrough().deadLineJumpInfo != null
            && !TextUtils.isEmpty(getPayThrough().deadLineJumpInfo.jumpWay)
            && !TextUtils.isEmpty(getPayThrough().deadLineJumpInfo.jumpAddress)) {
            //1:webview;2:native
            needNotifyUser = true;
        }
    }

    /**
     * 关闭倒计时结束动作通知
     */
    public void stopNotify() {
        // Only the flag changes, so a running timer keeps ticking but its end shows no dialog.
        needNotifyUser = false;
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        // Clearing the flag first means this stop never raises the dialog, and nulling the timer
        // lets the next startCountDownTimer create a new one.
        needNotifyUser = false;
        refreshRemainTime(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 提示用户订单超时，并按配置进行跳转后退出收银台
     * <p/>
     * 跳转方式：1.进H5;
     * 2:通过scheme跳转
     */
    private void notifyUser() {
        // Both the onFinish path and the expired-deadline path end here, and nothing is shown
        // unless the flag is set.
        if (needNotifyUser) {

            LogEngine.getInstance(getGlobalContext()).log("ShowTimeoutDialog", "ShowTimeoutDialog");

            new TipsDialog.Builder(getContext()).setTitle("订单超时")
                .setMessage("订单已超时，请重新下单")
                .setPositiveButton(R.string.pub_pat_sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                            int which) {
                            dialog.dismiss();

                            // deadLineJumpInfo is read from the current PayThrough at click time,
                            // not captured when the dialog opened.
                            if ("1".equals(getPayThrough().deadLineJumpInfo.jumpWay)) {
                                //take webview to continue;
                                StartComponent
                                    .gotoHytiveWebView(getLocalFragment(),
                                        getPayThrough().deadLineJumpInfo.jumpAddress);
                            } else if ("2".equals(
                                getPayThrough().deadLineJumpInfo.jumpWay)) {
                                //take native to continue;
                                if (getPayThrough().deadLineJumpInfo.jumpAddress
                                    .startsWith(Constants.SCHEME_HTTP())) {
                                    // An address that already starts with the HTTP scheme is
                                    // opened as it is.
                                    StartComponent.gotoScheme(getLocalFragment(),
                                        getPayThrough().deadLineJumpInfo.jumpAddress);
                                } else {
                                    // Otherwise the constant scheme and "://" are prefixed, so an
                                    // address "order/list" becomes "<scheme>://order/list".
                                    StartComponent.gotoScheme(getLocalFragment(),
                                        Constants.SCHEME_QUNARAPHONE()
                                            + "://"
                                            + getPayThrough().deadLineJumpInfo.jumpAddress);
                                }
                            }

                            // The cashier is finished after the click even when jumpWay is neither
                            // "1" nor "2" and no navigation happens.
                            getGlobalContext().finishCashier();
                        }
                    }).show();
        }
    }

    /**
     * 刷新控件
     */
    private void refreshRemainTime(String remainTime) {
        // Only the topmost frame is updated; if it is none of the four countdown-capable frames
        // the call does nothing, and callers pass null when the countdown should not be shown.
        BaseFrame frame = getGlobalContext().findTopFrame();
        if (getGlobalContext().isMiniCashier()) {
            if (frame instanceof AddBankCardFrame) {
                ((AddBankCardFrame) frame).refreshCountDownView(remainTime);
            } else if (frame instanceof BankCardPayFrame) {
                ((BankCardPayFrame) frame).refreshCountDownView(remainTime);
            }
        }

        if (getGlobalContext().isMaxCashier()) {
            if (frame instanceof MaxAddBankCardFrame) {
                ((MaxAddBankCardFrame) frame).refreshCountDownView(remainTime);
            }
        }

        if (getGlobalContext().isMaxCashier()) {
            if (frame instanceof MaxBankPayFrame) {
                ((MaxBankPayFrame) frame).refreshCountDownView(remainTime);
            }
        }
    }

    /**
     * Read from the data source on every call, so refreshed pay info is picked up.
     */
    private PayInfo.PayThrough getPayThrough() {
        return getDataSource().getPayThrough();
    }
}
