/*
 * Static helpers over PayInfo cashier data. They classify a cashier by the type codes in its
 * payTypeList, start and carry over the order countdown deadline, copy the user's checked card
 * choice from one PayInfo into another, and handle small view chores. The two card-copy helpers
 * find the checked pay type on each side through PaySelector.findCheckedPayType and write only
 * into the destination. The countdown and copy helpers catch exceptions instead of throwing, so a
 * malformed PayInfo leaves the destination unchanged or only partly updated. calculateStopTime
 * computes the deadline once, and copyOrderCountDown passes that computed deadline along rather
 * than recomputing it.
 */
package com.lantalio.pay.inner.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.util.List;

/**
 * 支付工具类
 */
public class PayUtils {
    /**
     * 是否是担保收银台
     *
     * @param payInfo 支付信息
     * @return 是否是担保收银台 true: 是, false: 非
     */
    public static boolean isGuaranteeCashier(PayInfo payInfo) {
        // payInfo itself is not null-checked, so callers must pass a non-null PayInfo; a list that
        // ArrayUtils reports as empty gives false.
        List<PayInfo.PayTypeInfo> payTypeList = payInfo.payTypeList;
        if (!ArrayUtils.isEmpty(payTypeList)) {
            for (PayInfo.PayTypeInfo payTypeInfo : payTypeList) {
                // Returns at the first entry whose type is any of the five listed codes, wherever
                // it sits in the list; for example, types [1, 12] return true at the second entry.
                if (payTypeInfo.type == 7 || payTypeInfo.type == 6
                        || payTypeInfo.type == 12 || payTypeInfo.type == 13
                        || payTypeInfo.type == 17) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是支付宝预授权收银台（仅有一种支付方式且为预授权）
     *
     * @param payInfo 支付信息
     * @return 是否是支付宝预授权收银台 true: 是, false: 非
     */
    public static boolean isAliPreAuthCashier(PayInfo payInfo) {
        List<PayInfo.PayTypeInfo> payTypeList = payInfo.payTypeList;
        // Requires exactly one entry, so a list with types [33, 1] returns false even though it
        // contains 33; the loop only ever inspects that single entry.
        if (!ArrayUtils.isEmpty(payTypeList) && 1 == payTypeList.size()) {
            for (PayInfo.PayTypeInfo payTypeInfo : payTypeList) {
                if (payTypeInfo.type == 33) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 计算订单倒计时的截止时间（仅在尚未计算过时设置）。
     * 需要取订单倒计时时，使用cStopTimeMills/cRemainTimeDescription去取。
     *
     * @param payInfo 支付信息
     */
    public static void calculateStopTime(PayInfo payInfo) {
        try {
            // The deadline is set only once: a non-zero cStopTimeMills is kept, so calling this
            // again does not restart the timer, and an orderCountdown of zero or less leaves it
            // unset.
            if (payInfo != null && payInfo.payThrough != null
                    && payInfo.payThrough.orderCountdown > 0
                    && payInfo.payThrough.cStopTimeMills == 0) {
                // The deadline is on the elapsedRealtime clock, which counts milliseconds since
                // boot and ignores wall-clock changes; orderCountdown is in seconds, so 900 gives
                // now + 900000 ms, and 1000L keeps the multiplication in long.
                payInfo.payThrough.cStopTimeMills = SystemClock.elapsedRealtime()
                        + payInfo.payThrough.orderCountdown * 1000L;
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    public static void copyOrderCountDown(PayInfo destCashier, PayInfo srcCashier) {
        try {
            // Copies both the raw countdown and the derived deadline and description, so the
            // destination shows the same remaining time instead of starting a fresh countdown; a
            // null payThrough on either side throws here, before any field is written, and the
            // exception is dropped.
            destCashier.payThrough.orderCountdown = srcCashier.payThrough.orderCountdown;
            destCashier.payThrough.orderCountdownAttribute = srcCashier.payThrough.orderCountdownAttribute;

            destCashier.payThrough.cStopTimeMills = srcCashier.payThrough.cStopTimeMills;
            destCashier.payThrough.cRemainTimeDescription = srcCashier.payThrough.cRemainTimeDescription;
        } catch (Exception ignore) {
        }
    }

    /**
     * 复制源cashierInfo中被选中的机构
     * 结果：对目标cashierInfo中对应类型的支付方式中的被选中的机构项，改为源cashierInfo对应项。
     *
     * @param desInfo      目标cashierInfo
     * @param sourceInfo   源cashierInfo
     */
    public static void copySelectedCommonCard(PayInfo desInfo, PayInfo sourceInfo) {
        try {
            // Type code 3 picks the checked entry of that type on each side; both entries must
            // exist for anything to change.
            PayInfo.PayTypeInfo srcPayTypeInfo = PaySelector.findCheckedPayType(sourceInfo, 3);
            PayInfo.PayTypeInfo desPayTypeInfo = PaySelector.findCheckedPayType(desInfo, 3);
            if (srcPayTypeInfo != null && desPayTypeInfo != null) {
                PayInfo.CommonCardPayTypeInfo srcCommonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) srcPayTypeInfo;
                // When the source has no chosen card, the destination keeps its own selection.
                if (srcCommonCardPayTypeInfo.cBankCard == null) return;
                PayInfo.CommonCardPayTypeInfo desCommonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) desPayTypeInfo;
                if (!ArrayUtils.isEmpty(desCommonCardPayTypeInfo.bankCards)) {
                    for (PayInfo.BankCard bankCard : desCommonCardPayTypeInfo.bankCards) {
                        // Matches on pbankId but points the destination at its own BankCard
                        // object, so the card data still comes from the destination's list; the
                        // loop does not break, so with duplicate pbankIds the last match wins.
                        if (srcCommonCardPayTypeInfo.cBankCard.pbankId.equals(bankCard.pbankId)) {
                            // 设置通用信息
                            desCommonCardPayTypeInfo.cBankCard = bankCard;
                            desCommonCardPayTypeInfo.cPbankId = bankCard.pbankId;
                            desCommonCardPayTypeInfo.cCardIndex = bankCard.cardIndex;
                            desCommonCardPayTypeInfo.cPwdActiveType = bankCard.pwdActiveType;
                        }
                    }
                }
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * 复制源cashierInfo中被选中的银行卡
     * 结果：对目标cashierInfo中对应类型的支付方式中的卡号和通用支付信息，改为源cashierInfo对应项。
     *
     * @param desInfo      目标cashierInfo
     * @param sourceInfo   源cashierInfo
     */
    public static void copySelectedBankCardNo(PayInfo desInfo, PayInfo sourceInfo) {
        try {
            // Type code 1 picks the checked entry; the card number and the common pay info are
            // copied independently, each only when the source has a value, so an empty source
            // number keeps the destination's.
            PayInfo.PayTypeInfo srcPayTypeInfo = PaySelector.findCheckedPayType(sourceInfo, 1);
            PayInfo.PayTypeInfo desPayTypeInfo = PaySelector.findCheckedPayType(desInfo, 1);
            if (srcPayTypeInfo != null && desPayTypeInfo != null) {
                PayInfo.BankCardPayTypeInfo srcBankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) srcPayTypeInfo;
                if (!TextUtils.isEmpty(srcBankCardPayTypeInfo.cCardNo)) {
                    ((PayInfo.BankCardPayTypeInfo) desPayTypeInfo).cCardNo = srcBankCardPayTypeInfo.cCardNo;
                }
                // Assigns the same cCommonPayInfo reference to both objects, so a later change
                // made through either one is visible in both.
                if (srcBankCardPayTypeInfo.cCommonPayInfo != null) {
                    ((PayInfo.BankCardPayTypeInfo) desPayTypeInfo).cCommonPayInfo = srcBankCardPayTypeInfo.cCommonPayInfo;
                }
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * 设置顶部提示信息显示完成标记
     *
     * @param cashierInfo 收银台信息
     * @param isDone      是否显示完成
     */
    public static void setTopTipDisplayDone(PayInfo cashierInfo, boolean isDone) {
        // A null PayInfo or a null payThrough is ignored without error.
        if (cashierInfo == null || cashierInfo.payThrough == null) return;
        cashierInfo.payThrough.cTopTipDisplayDone = isDone;
    }

    /**
     * 获取唯一ID
     * 不断生成新的id，直到该id在当前fragment的界面中找不到对应的View为止。
     **/
    public static int getUniqueViewId(Fragment fragment) {
        // Keeps drawing ids from ViewUtils until one matches no view in the fragment's hierarchy,
        // so the id cannot clash with that layout; fragment.getView() must be non-null, which
        // means this must run after the fragment's view exists.
        int viewId;
        do {
            viewId = ViewUtils.unionGenId(ViewUtils.fakeGenId());
        } while (null != fragment.getView().findViewById(viewId));
        return viewId;
    }

    public static void adapterPhoneNumberLength(LogicManager logicManager, NeedFieldPayView needFieldPayView) {
        // Sets a phone number length of 18 for visa card payment and 13 for every other payment.
        if (logicManager.mVisaCardLogic.isVisaCardPay()) {
            needFieldPayView.setPhoneNumberLength(18);
        } else {
            needFieldPayView.setPhoneNumberLength(13);
        }
    }
}
