/*
 * Wraps one Bundle and reads and writes the cashier's state under fixed string keys, usually with
 * one setter and one getter per item. Writes go straight into the wrapped Bundle, so whoever
 * passed it in sees them; a null argument gets a fresh Bundle that only this object holds. Getters
 * fall back to the Bundle's defaults (0, false or null) when a key is absent. A price change is
 * detected by the key's presence rather than by its value.
 */
package com.lantalio.pay.inner.skeleton.global;

import android.os.Bundle;

import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;

import java.io.Serializable;

/**
 * The cashier's state kept in its activity's bundle, so that it outlives a rebuild of the cashier
 * data and of the activity: how often the cashier was opened, a changed price, the old password,
 * a pay result waiting to be handed back, and what the user had chosen.
 */
public class CashierBundle {

    /**
     * Each key must stay distinct from the others here, since two items sharing a string would
     * overwrite each other in the one Bundle.
     */
    private static final String CASHIER_CREATE_TIME = "cashierCreateTime";
    private static final String PAY_UI_CREATE_TIME = "payUICreateTime";
    private static final String NEW_PRICE = "newPrice";
    private static final String PWD_OLD = "pwdOld";
    private static final String QU_YOU_BAO_CHECK = "quYouBaoCheck";
    private static final String NO_FOLD_VIEW = "noFoldView";
    private static final String CARD_BIN_RESULT = "cardBinResult";
    private static final String PAY_SUCCESS_TAG = "paySuccessTag";
    private static final String PAY_SUCCESS_TYPE = "paySuccessType";
    private static final String PAY_SUCCESS_STATE = "paySuccessState";
    private static final String PAY_SUCCESS_BUNDLE = "paySuccessBundle";
    private static final String LARGE_PAY_TIPS = "largePayTips";
    private static final String CTRIP_COIN_CHECKED = "ctripCoinChecked";
    private static final String LOGIN_COMMAND_PROCESSED = "loginCommandProcessed";
    private static final String BANK_CARD_PAY_TYPE = "bankCardPayTypeInfo";

    private final Bundle mBundle;

    public CashierBundle(Bundle bundle) {
        mBundle = bundle != null ? bundle : new Bundle();
    }

    /**
     * Raw read by key for callers outside the typed getters; returns null when the key is absent.
     */
    public Serializable getSerializable(String key) {
        return mBundle.getSerializable(key);
    }

    /** Counts one more opening of the cashier. */
    public void setCashierCreateTime() {
        // Reads the count, defaulting to 0, and stores one more: the first call stores 1, the next
        // 2.
        mBundle.putInt(CASHIER_CREATE_TIME, getCashierCreateTime() + 1);
    }

    public int getCashierCreateTime() {
        return mBundle.getInt(CASHIER_CREATE_TIME, 0);
    }

    public int getPayUICreateTime() {
        return mBundle.getInt(PAY_UI_CREATE_TIME, 0);
    }

    public void saveNewPrice(double newPrice) {
        mBundle.putDouble(NEW_PRICE, newPrice);
    }

    public boolean isPriceChanged() {
        // The key's presence is the signal, so a saved price of 0.0 still counts as a change;
        // nothing in this class removes the key once it is set.
        return mBundle.containsKey(NEW_PRICE);
    }

    public double getNewPrice() {
        // Returns 0.0 when no price was saved, so check isPriceChanged first.
        return mBundle.getDouble(NEW_PRICE);
    }

    public void savePwdOld(String pwd) {
        mBundle.putString(PWD_OLD, pwd);
    }

    public String getPwdOld() {
        return mBundle.getString(PWD_OLD);
    }

    public void removeOldPwd() {
        // After this, getPwdOld returns null again.
        mBundle.remove(PWD_OLD);
    }

    public void setQuYouBaoCheckFlag(boolean checked) {
        mBundle.putBoolean(QU_YOU_BAO_CHECK, checked);
    }

    public boolean getQuYouBaoCheckFlag() {
        return mBundle.getBoolean(QU_YOU_BAO_CHECK, false);
    }

    /** After a price change the pay ways are shown unfolded. */
    public void saveFlagForNoFoldView() {
        // Only ever set to true; no method here clears it.
        mBundle.putBoolean(NO_FOLD_VIEW, true);
    }

    public boolean shouldNoFoldView() {
        return mBundle.getBoolean(NO_FOLD_VIEW, false);
    }

    public void saveCardBinResultByIdType(CardBinResult cardBinResult) {
        mBundle.putSerializable(CARD_BIN_RESULT, cardBinResult);
    }

    public CardBinResult getCardBinResultByIdType() {
        // Cast back from Serializable; null when nothing was saved under the key.
        return (CardBinResult) mBundle.getSerializable(CARD_BIN_RESULT);
    }

    /** Marks a paid order whose result is still to be handed to the business. */
    public void setCashierPaySuccessTag(boolean paid) {
        mBundle.putBoolean(PAY_SUCCESS_TAG, paid);
    }

    public boolean getCashierPaySuccessTag() {
        return mBundle.getBoolean(PAY_SUCCESS_TAG, false);
    }

    public void setPaySuccessType(int payType) {
        mBundle.putInt(PAY_SUCCESS_TYPE, payType);
    }

    public int getPaySuccessType() {
        // No default is passed, so an absent value reads as 0.
        return mBundle.getInt(PAY_SUCCESS_TYPE);
    }

    public void setPaySuccessState(int payState) {
        mBundle.putInt(PAY_SUCCESS_STATE, payState);
    }

    public int getPaySuccessState() {
        // Reads as 0 when nothing was saved.
        return mBundle.getInt(PAY_SUCCESS_STATE);
    }

    public void setPaySuccessBundle(Bundle bundle) {
        mBundle.putBundle(PAY_SUCCESS_BUNDLE, bundle);
    }

    public Bundle getPaySuccessBundle() {
        // Null when no result bundle was saved.
        return mBundle.getBundle(PAY_SUCCESS_BUNDLE);
    }

    public void setLargePayTipBundle(String[] tips) {
        mBundle.putStringArray(LARGE_PAY_TIPS, tips);
    }

    public String[] getLargePayTipBundle() {
        return mBundle.getStringArray(LARGE_PAY_TIPS);
    }

    public void saveCtripCoinStatus(boolean checked) {
        mBundle.putBoolean(CTRIP_COIN_CHECKED, checked);
    }

    public boolean isCtripCoinChecked() {
        return mBundle.getBoolean(CTRIP_COIN_CHECKED, false);
    }

    public void setLoginCommandProcessed() {
        // A one-way flag: it is set to true and never reset here.
        mBundle.putBoolean(LOGIN_COMMAND_PROCESSED, true);
    }

    public boolean isLoginCommandProcessed() {
        return mBundle.getBoolean(LOGIN_COMMAND_PROCESSED, false);
    }

    public void saveBankCardPayTypeInfo(PayInfo.BankCardPayTypeInfo info) {
        mBundle.putSerializable(BANK_CARD_PAY_TYPE, info);
    }

    public PayInfo.BankCardPayTypeInfo getBankCardPayTypeInfo() {
        // Null when nothing was saved; a value under this key has to be a BankCardPayTypeInfo for
        // the cast to hold.
        return (PayInfo.BankCardPayTypeInfo) mBundle.getSerializable(BANK_CARD_PAY_TYPE);
    }
}
