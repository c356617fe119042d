/*
 * Decides whether the checked pay types need a password and which prompt to show. isPwdNeed scans
 * the checked types, checkPwdStatus combines that with the simple-password cache and the cached
 * old password into one of the STATUS_ codes, and showPwdInputComponent maps the code to the
 * password screen, the old-password dialog or the six-digit password guide. Entering an old
 * password in the dialog caches it in the cashier bundle, so the next checkPwdStatus returns
 * STATUS_OK. doUELog writes one formatted log line with order, device and time.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.BalanceOldPwdView;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p/>
 * 简单密码处理逻辑
 *
 */
public class PwdInputLogic extends BaseLogic {

    /**
     * Return codes of checkPwdStatus and input of showPwdInputComponent; STATUS_OK makes
     * showPwdInputComponent do nothing.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_SIMPWD = 1;
    public static final int STATUS_OLDPWD = 2;
    public static final int STATUS_NOPWD = 4;

    /**
     * 校验简单密码结果是否OK
     */
    public boolean verifySimPwd(){
        // True only when a password is needed and a simple password is owned, whether or not it is
        // still valid.
        return getLogicManager().mPwdInputLogic.isPwdNeed()
                && getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned();
    }

    // 校验是否需要强制展示密码面板
    public boolean isPwdNeed() {
        ArrayList<PayInfo.PayTypeInfo> payTypes = getDataSource().getPayTypeList();
        //判断每一个支付方式是否需要输入密码
        if(ArrayUtils.isEmpty(payTypes)){
            return false;
        }
        String pwdActiveType = null;
        // The first checked type that decides ends the scan: types 3 or 7 without the
        // simple-password code keep scanning, while type 4 returns at once, so later checked types
        // are never looked at.
        for (int i = 0; i < payTypes.size(); i++) {
            PayInfo.PayTypeInfo payTypeInfo = payTypes.get(i);
            if (payTypeInfo.cIsChecked) {
                switch (payTypeInfo.type) {
                    case 3:
                    case 7:
                        // Assumes checked types 3 and 7 are always CommonCardPayTypeInfo
                        // instances; anything else would throw ClassCastException.
                        PayInfo.CommonCardPayTypeInfo payTypeInfo2 = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                        pwdActiveType = payTypeInfo2.cPwdActiveType;
                        if (PwdType.PWD_SIM.getCode().equals(pwdActiveType)) {//极简密码
                            return true;
                        }
                        break;
                    case 4:
                        // 余额不需要短信校验时需要输密码
                        AccountBalancePayTypeInfo bpti = (AccountBalancePayTypeInfo) payTypeInfo;
                        // Balance needs a password exactly when the balance verify logic says no
                        // SMS check is needed.
                        return !getLogicManager().mBalanceVerifyLogic.needSmsVerify(bpti);
                    case 15:
                    case 16:
                    case 17:
                    case 28:
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Any code other than the three handled ones, STATUS_OK included, shows nothing.
     */
    public void showPwdInputComponent(int type) {
        if (type == PwdInputLogic.STATUS_SIMPWD) {
            showSimPwdComponent();
        } else if (type == PwdInputLogic.STATUS_OLDPWD) {
            showOldPwdComponent();
        }else if (type == PwdInputLogic.STATUS_NOPWD){
            getLogicManager().mSixPwdGuideLogic.doSixPwdGuideLogic(null);
        }
    }

    public int checkPwdStatus() {
        // No password needed gives OK; an owned simple password gives OK if valid, else SIMPWD;
        // otherwise a PWD_NONE through-type gives NOPWD, and a missing cached old password gives
        // OLDPWD.
        if (getLogicManager().mPwdInputLogic.isPwdNeed()) {
            if (getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned()) {
                if(getLogicManager().mSimPwdCacheLogic.isUCSimplePwdValid()) {
                    return STATUS_OK;
                } else {
                    return STATUS_SIMPWD;
                }
            } else {
                // equals is called on payThrough.pwdActiveType, so it must be non-null on this
                // path.
                if (getDataSource().getPayInfo().payThrough.pwdActiveType.equals(PwdType.PWD_NONE.getCode())) {
                    return STATUS_NOPWD;
                }
                if (TextUtils.isEmpty(getGlobalContext().getCashierBundle().getPwdOld())) {
                    return STATUS_OLDPWD;
                } else {
                    return STATUS_OK;
                }
            }
        } else {
            return STATUS_OK;
        }
    }

    private void showSimPwdComponent() {
        LogEngine.getInstance(getGlobalContext()).log("Passwod_Page_Enter");
        // Types 16 or 17 being checked adds a loan event log before the screen opens.
        if (getPaySelector().isPayTypeChecked(16) || getPaySelector().isPayTypeChecked(17)) {
            getLogicManager().mNaquhuaLogic.doLoanUELog(getClass().getSimpleName(), "NaquhuaSimplePsw");
        }
        boolean shouldFingerPrint = getLogicManager().mFingerprintLogic.shouldVerifyFingerprint();
        boolean isPSupport = getLogicManager().mFingerprintLogic.isPhoneSupportFingerPrint();
        LogEngine.getInstance(getGlobalContext()).log("StartShowTouchID", "StartShowTouchID, isPhoneSupportFp=" + isPSupport);
        // Phone support only changes which log line is written; the screen receives
        // shouldFingerPrint alone.
        if (shouldFingerPrint && isPSupport) {
            LogEngine.getInstance(getGlobalContext()).log("ShowTouchID", "ShowTouchID");
        } else {
            LogEngine.getInstance(getGlobalContext()).log("NoShowTouchID", "NoShowTouchID");
        }
        String cashierTypeFor = "";
        if (getGlobalContext().isFrameCashier()) {
            cashierTypeFor = "fronterCashier";
        } else {
            cashierTypeFor = "normalCashier";
        }
        StartComponent.gotoTransparentInputPasswordActivity(getLocalFragment(), null, 2, shouldFingerPrint, cashierTypeFor, 4);
    }

    private void showOldPwdComponent() {

        if (getPaySelector().isPayTypeChecked(16) || getPaySelector().isPayTypeChecked(17)) {
            getLogicManager().mNaquhuaLogic.doLoanUELog(getClass().getSimpleName(), "NaquhuaOldPsw");
        }

        // Declared final so the listener below can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        BalanceOldPwdView balanceOldPwdView = new BalanceOldPwdView(getLocalFragment(), new BalanceOldPwdView.OldPwdClickListener() {

            @Override
            public void onOkClick(String s) {
                // Dismisses first, then caches the password so checkPwdStatus stops asking, then
                // resumes the pay flow.
                dialog.dismiss();
                // 缓存账户老密码
                getGlobalContext().getCashierBundle().savePwdOld(s);
                getLocalFragment().continueToPay();
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        dialog.setView(balanceOldPwdView);
        // Not cancelable, so only the view's OK or close callbacks dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void doUELog(String method, final String scene) {

        final String orderNo = getDataSource().getBizInfo().qOrderId;
        final String vid = GlobalEnv.getInstance().getVid();// 设备号
        Calendar calendar = DateTimeUtils.getCurrentDateTime();
        // Pattern yields 14 digits, year first down to seconds.
        final String time = DateTimeUtils.printCalendarByPattern(calendar, "yyyyMMddHHmmss");// 时间戳

        String normal_cashier_type = getGlobalContext().isGuaranteeCashier() ? "guarantee" : "pay";
        // The message reads like "android-pay-<scene>-orderId:<id>-vid:<vid>-timestamp:<time>",
        // with "guarantee" in place of "pay" for the guarantee cashier.
        LogEngine.log(getContext(), method, "android" + "-" + normal_cashier_type + "-" + scene + "-orderId:"
                + orderNo + "-vid:" + vid + "-timestamp:" + time);
    }

    @Override
    public void onCashierCreate() {
    }
}
