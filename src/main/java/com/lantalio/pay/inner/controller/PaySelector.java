package com.lantalio.pay.inner.controller;

import android.text.TextUtils;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Which pay types the user has chosen (cIsChecked on the cashier's pay type list). One account
 * type (balance, gift card, loan, Ctrip card: the calculator's accounts) may pay together with one
 * other type; a type that doesn't combine ("unCombineMode") pays alone, and choosing it against
 * another is a conflict the listeners are told of. Each change is priced again.
 */
public class PaySelector {

    private static final String UN_COMBINE_MODE = "unCombineMode";

    private final GlobalContext mGlobalContext;
    private final List<OnCombineConflictListener> mConflictListeners = new ArrayList<OnCombineConflictListener>();

    public PaySelector(GlobalContext globalContext) {
        mGlobalContext = globalContext;
    }

    private List<PayInfo.PayTypeInfo> payTypes() {
        List<PayInfo.PayTypeInfo> list = mGlobalContext.getDataSource().getPayTypeList();
        return list == null ? new ArrayList<PayInfo.PayTypeInfo>() : list;
    }

    public static void setChecked(PayInfo.PayTypeInfo payTypeInfo, boolean checked) {
        if (payTypeInfo != null) {
            payTypeInfo.cIsChecked = checked;
        }
    }

    public static PayInfo.PayTypeInfo findPayType(PayInfo payInfo, int type) {
        if (payInfo != null && !ArrayUtils.isEmpty(payInfo.payTypeList)) {
            for (PayInfo.PayTypeInfo info : payInfo.payTypeList) {
                if (info.type == type) {
                    return info;
                }
            }
        }
        return null;
    }

    public static PayInfo.PayTypeInfo findCheckedPayType(PayInfo payInfo, int type) {
        return payInfo == null ? null : findCheckedPayType(payInfo.payTypeList, type);
    }

    public static PayInfo.PayTypeInfo findCheckedPayType(List<PayInfo.PayTypeInfo> payTypes, int type) {
        if (!ArrayUtils.isEmpty(payTypes)) {
            for (PayInfo.PayTypeInfo info : payTypes) {
                if (info.type == type && info.cIsChecked) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Carries the user's choice over to a refreshed pay info, type by type. */
    public static void copyCheckedState(PayInfo newPayInfo, PayInfo oldPayInfo) {
        if (newPayInfo == null || oldPayInfo == null || ArrayUtils.isEmpty(newPayInfo.payTypeList)) {
            return;
        }
        for (PayInfo.PayTypeInfo info : newPayInfo.payTypeList) {
            setChecked(info, findCheckedPayType(oldPayInfo, info.type) != null);
        }
    }

    /** Types paid through a third party's app or page (Alipay, WeChat, PayPal, Android Pay, ...). */
    public static boolean isThirdPluginType(PayInfo.PayTypeInfo info) {
        return info instanceof PayInfo.AlipayPayTypeInfo
                || info instanceof PayInfo.WeiXinPayTypeInfo
                || info instanceof PayInfo.UnpaycfpPayTypeInfo
                || info instanceof PayInfo.AndroidpayPayTypeInfo
                || info instanceof PayInfo.PayPalPayTypeInfo;
    }

    public PayInfo.PayTypeInfo findPayType(int type) {
        return findPayType(mGlobalContext.getDataSource().getPayInfo(), type);
    }

    /** The type, if the mini cashier offers it. */
    public PayInfo.PayTypeInfo findPayTypeOnMiniCashier(int type) {
        PayInfo.FrontCashier frontCashier = mGlobalContext.getDataSource().getFrontCashier();
        return frontCashier != null && frontCashier.containPayType(type) ? findPayType(type) : null;
    }

    /** The type, if the max cashier offers it. */
    public PayInfo.PayTypeInfo findPayTypeOnMaxCashier(int type) {
        PayInfo.ZoneCashier zoneCashier = mGlobalContext.getDataSource().getZoneCashier();
        return zoneCashier != null && zoneCashier.containPayType(type) ? findPayType(type) : null;
    }

    public PayInfo.CommonCardPayTypeInfo findCommonCardPayType() {
        PayInfo.PayTypeInfo info = findPayType(PayInfo.PayTypeInfo.TYPE_PAY_COMMON_CARD);
        return (PayInfo.CommonCardPayTypeInfo) (info != null ? info : findPayType(PayInfo.PayTypeInfo.TYPE_GUARANTEE_COMMON_CARD));
    }

    /** The new-card pay type: paying (1), else guaranteeing (6) by bank card. */
    public PayInfo.BankCardPayTypeInfo findBankCardPayType() {
        PayInfo.PayTypeInfo info = findPayType(PayInfo.PayTypeInfo.TYPE_PAY_BANK_CARD);
        if (info == null) {
            info = findPayType(PayInfo.PayTypeInfo.TYPE_GUARANTEE_CREDIT);
        }
        return (PayInfo.BankCardPayTypeInfo) info;
    }

    public boolean isAccountType(int type) {
        int[] accounts = mGlobalContext.getPayCalculator().getAccountArray();
        if (accounts != null) {
            for (int account : accounts) {
                if (account == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether an account type is chosen in payInfo. */
    public boolean isAccountPay(PayInfo payInfo) {
        if (payInfo != null && !ArrayUtils.isEmpty(payInfo.payTypeList)) {
            for (PayInfo.PayTypeInfo info : payInfo.payTypeList) {
                if (info.cIsChecked && isAccountType(info.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public PayInfo.PayTypeInfo getCheckedAccountPayType() {
        for (PayInfo.PayTypeInfo info : payTypes()) {
            if (info.cIsChecked && isAccountType(info.type)) {
                return info;
            }
        }
        return null;
    }

    public boolean isPayTypeChecked(int type) {
        return findCheckedPayType(payTypes(), type) != null;
    }

    public boolean isNaquhuaChecked() {
        return isPayTypeChecked(PayInfo.PayTypeInfo.TYPE_PAY_LOAN) || isPayTypeChecked(PayInfo.PayTypeInfo.TYPE_GUARANTEE_LOAN);
    }

    public List<PayInfo.PayTypeInfo> getCheckedPayTypes() {
        List<PayInfo.PayTypeInfo> checked = new ArrayList<PayInfo.PayTypeInfo>();
        for (PayInfo.PayTypeInfo info : payTypes()) {
            if (info.cIsChecked) {
                checked.add(info);
            }
        }
        return checked;
    }

    /** The chosen types that can pay now (not switched off by the server). */
    public List<PayInfo.PayTypeInfo> getValidatedPayTypes() {
        List<PayInfo.PayTypeInfo> validated = new ArrayList<PayInfo.PayTypeInfo>();
        for (PayInfo.PayTypeInfo info : getCheckedPayTypes()) {
            if (info.isUseAble()) {
                validated.add(info);
            }
        }
        return validated;
    }

    /** -1 nothing chosen, 1 one type, 2 a combination. */
    public int getCheckedState() {
        int count = getCheckedPayTypes().size();
        return count == 0 ? -1 : count == 1 ? 1 : 2;
    }

    /** The chosen type; of a combination, the first in the list. */
    public PayInfo.PayTypeInfo getSinglePayTypeInfo() {
        List<PayInfo.PayTypeInfo> checked = getCheckedPayTypes();
        return checked.isEmpty() ? null : checked.get(0);
    }

    public void clearPayCheckState() {
        for (PayInfo.PayTypeInfo info : payTypes()) {
            setChecked(info, false);
        }
    }

    public void clearUnAccountPayCheckState() {
        for (PayInfo.PayTypeInfo info : payTypes()) {
            if (!isAccountType(info.type)) {
                setChecked(info, false);
            }
        }
    }

    /** The order's transfer to the user's wallet may be offered with a credit card payment. */
    public boolean checkTransferQbaoInfoValid() {
        PayInfo.PayThrough payThrough = mGlobalContext.getDataSource().getPayThrough();
        return payThrough != null && payThrough.transferQbaoInfo != null
                && !TextUtils.isEmpty(payThrough.transferQbaoInfo.titleText);
    }

    /**
     * The user chose payTypeInfo (null: nothing). A chosen account type is switched off again; an
     * account type and another type stay chosen together when both combine, else the earlier
     * choice gives way and the listeners are told of the conflict. Then the amounts are worked out
     * again and the calculator's listeners told.
     */
    public void performClickAction(PayInfo.PayTypeInfo payTypeInfo) {
        if (payTypeInfo != null) {
            boolean account = isAccountType(payTypeInfo.type);
            if (payTypeInfo.cIsChecked && account && getCheckedPayTypes().size() > 1) {
                setChecked(payTypeInfo, false);
            } else {
                boolean conflict = false;
                for (PayInfo.PayTypeInfo other : getCheckedPayTypes()) {
                    if (other == payTypeInfo) {
                        continue;
                    }
                    if (isAccountType(other.type) == account) {
                        setChecked(other, false);
                    } else if (UN_COMBINE_MODE.equals(other.payCombineType)
                            || UN_COMBINE_MODE.equals(payTypeInfo.payCombineType)) {
                        setChecked(other, false);
                        conflict = true;
                    }
                }
                setChecked(payTypeInfo, true);
                if (conflict) {
                    for (OnCombineConflictListener listener : new ArrayList<OnCombineConflictListener>(mConflictListeners)) {
                        listener.onCombineConflict();
                    }
                }
            }
        }
        mGlobalContext.getPayCalculator().calculate();
        mGlobalContext.dispatchOnCalculateComplete();
    }

    public void registerCombineConflictListener(OnCombineConflictListener listener) {
        if (listener != null && !mConflictListeners.contains(listener)) {
            mConflictListeners.add(listener);
        }
    }

    public void unregisterCombineConflictListener(OnCombineConflictListener listener) {
        mConflictListeners.remove(listener);
    }

    public void release() {
        mConflictListeners.clear();
    }
}
