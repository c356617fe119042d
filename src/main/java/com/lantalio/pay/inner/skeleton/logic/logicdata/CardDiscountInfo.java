/*
 * Holds one bank card discount offer built from a server discount item and picks which tip text to
 * show. A cache maps formatted pay amounts to formatted discount amounts; it is seeded from the
 * item and extended by validateDiscountAmount. mCalDiscountAmount and mDiscountMatch start at 0
 * and false, are public, and decide between the template tip and the fixed tip.
 */
package com.lantalio.pay.inner.skeleton.logic.logicdata;

import android.text.TextUtils;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.BankCardReduceInfo;

import java.io.Serializable;
import java.util.HashMap;

public class CardDiscountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TAG_ONE_BANK = "OneBankPay";

    public final String mPbankId; // 营销银行唯一标识
    public String mFuzzyTitle; // 固定文案
    public String mAccurateTitle; // 模板文案
    public double mNoDiscountAmount; // 不参加活动金额
    public String mActivityNo; // 活动编号
    public final String mOriginalDiscountAmount; // 原始优惠，mCalDiscountAmount不一定是validateDiscountAmount过后的优惠金额，需要记录
    public double mCalDiscountAmount; // 实际优惠
    public boolean isSubReduceType; // 是否是子减类型

    public boolean mDiscountMatch;// discount_value是否匹配、幂等
    public String reduceTitleForCombineCard;//用于组合支付场景模板文案后的固定文案

    private final HashMap<String, String> mDiscountCache; // 缓存当前payamount和对应的discountamount

    public CardDiscountInfo(BankCardReduceInfo.BankDiscountItem bankDiscountItem) {
        mPbankId = bankDiscountItem.pbankId;
        // mFuzzyTitle stays null when the item has no fuzzy title; otherwise each "@@@" is
        // replaced by the reduce amount string.
        if (!TextUtils.isEmpty(bankDiscountItem.fuzzyTitle)) {
            mFuzzyTitle = bankDiscountItem.fuzzyTitle.replace("@@@", bankDiscountItem.reduceAmount);
        }
        mAccurateTitle = bankDiscountItem.accurateTitle;
        mActivityNo = bankDiscountItem.activityNo;
        mOriginalDiscountAmount = bankDiscountItem.reduceAmount;

        isSubReduceType = bankDiscountItem.isSubReduceType();
        mDiscountCache = new HashMap<String, String>();
        putDiscountToCache(bankDiscountItem.payAmount, bankDiscountItem.reduceAmount);
    }

    /**
     * 缓存当前的产品（payamount）和活动（discountamount）的映射关系
     */
    public void putDiscountToCache(String payamount, String discountamount) {
        // Both key and value go through BusinessUtils.formatDouble2String, and the getters format
        // their key the same way, so puts and lookups share one key format. A repeated pay amount
        // overwrites the earlier discount.
        mDiscountCache.put(BusinessUtils.formatDouble2String(payamount),
                BusinessUtils.formatDouble2String(discountamount));
    }

    /**
     * 通过payamount 对应的discountamount
     */
    public String getMatchedDiscountAmount(String payamount) {
        return mDiscountCache.get(BusinessUtils.formatDouble2String(payamount));
    }

    /**
     * 通过payamount 对应的discountamount
     */
    public String getMatchedDiscountAmount(double payamount) {
        return mDiscountCache.get(BusinessUtils.formatDouble2String(payamount));
    }

    /**
     * 获得优惠提示
     * 如果当前的原优惠和net返回的优惠不幂等，或者计算出来的优惠为0，则使用固定文案，否则使用模板文案
     */
    public String getCommonCardDiscountTip() {
        // Example: mDiscountMatch true and mCalDiscountAmount 5 give mAccurateTitle;
        // mCalDiscountAmount 0 or mDiscountMatch false give mFuzzyTitle.
        return mDiscountMatch && mCalDiscountAmount != 0 ? mAccurateTitle : mFuzzyTitle;
    }

    /**
     * 验证优惠金额
     * @return true 表示实际优惠与给定的优惠金额一致
     */
    public boolean validateDiscountAmount(String payAmount, String discountAmount) {
        // The pair is cached only when both strings are non-empty, but the comparison below runs
        // either way, and it compares against mCalDiscountAmount, not the cached or original
        // amount.
        if (!TextUtils.isEmpty(payAmount) && !TextUtils.isEmpty(discountAmount)) {
            putDiscountToCache(payAmount, discountAmount);
        }
        PayDecimal originalDecimal = new PayDecimal(mCalDiscountAmount);
        PayDecimal validateDecimal = new PayDecimal(discountAmount);
        return originalDecimal.equalsValue(validateDecimal);
    }

}
