/*
 * Works out foreign-card charges for the selected payment type, and removes foreign saved cards
 * where the cashier cannot use them. getCurrencyAmountInfo and isVisaCardPay look at the single
 * selected pay type. A newly entered card is judged by the current card-bin data and a saved card
 * by its own bank card record; either counts only when isForeignCard is the string "true". The
 * fee, converted-amount and tip methods apply that record's serviceCharge and foreignRate to the
 * real pay amount, or to the guarantee price in a guarantee cashier, rounding up at each step.
 * Each amount method returns an empty string when the currency record is null or has an empty
 * field.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.CardBinResult.CardBinData;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.CommonCardPayTypeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.PayTypeInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.tools.ArrayUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

/**
 * Visa卡逻辑
 */
public class VisaCardLogic extends BaseLogic {
    // 用户填写的账单地址信息json
    private String billingAddrJson;

    /**
     * Nothing is prepared at cashier creation; billingAddrJson stays null until setBillingAddrJson
     * is called.
     */
    @Override
    public void onCashierCreate() {}

    /**
     * Builds the foreign-currency hint from a record the caller passes in, not from
     * getCurrencyAmountInfo. Returns an empty string for an invalid record or when the cashier is
     * neither mini nor max.
     */
    public String getBankTip(PayInfo.CurrencyAmountInfo currencyAmountInfo) {
        if (!isCurrencyInfoValid(currencyAmountInfo)) {
            return "";
        }

        // The guarantee cashier charges the guarantee price instead of the real pay amount; each
        // amount method repeats this choice so their results agree.
        String amount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        if (getGlobalContext().isGuaranteeCashier()) {
            amount = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        }
        // CNY has two fraction digits, so the fee and CNY totals round up to whole fen.
        // Currency.getInstance throws IllegalArgumentException if the record's currency is not an
        // ISO 4217 code.
        int rmbPrecision = Currency.getInstance("CNY").getDefaultFractionDigits();//人民币精度
        int localFractionDigits = Currency.getInstance(currencyAmountInfo.currency).getDefaultFractionDigits();//对应币种精度

        // Example: amount 99.99 with serviceCharge 0.015 gives a fee of 1.49985, rounded up to
        // 1.50, and a base of 101.49. With foreignRate 0.1412 and a two-digit currency, 14.330388
        // rounds up to 14.34. ROUND_UP rounds away from zero, so no shown figure is below the
        // exact one; a non-numeric serviceCharge or foreignRate makes new BigDecimal throw
        // NumberFormatException.
        BigDecimal priceBD = new BigDecimal(amount);

        //手续费
        BigDecimal handlerCostBD = priceBD.multiply(new BigDecimal(currencyAmountInfo.serviceCharge)).setScale(rmbPrecision, BigDecimal.ROUND_UP);//国内手续费

        //参与折算的价格
        BigDecimal realConvertPriceBD = priceBD.add(handlerCostBD).setScale(rmbPrecision, BigDecimal.ROUND_UP);

        //最终金额
        BigDecimal finalPriceBD = realConvertPriceBD.multiply(new BigDecimal(currencyAmountInfo.foreignRate)).setScale(localFractionDigits, BigDecimal.ROUND_UP);

        // The mini cashier puts the approximate foreign amount in parentheses, then the included
        // fee and a note that the bank may add conversion charges; the max cashier shows the
        // approximate amount followed by the original price plus fee.
        StringBuilder sb = new StringBuilder();
        if (getGlobalContext().isMiniCashier()) {
            sb.append("(约");
            sb.append(currencyAmountInfo.CurrencySymbol).append(finalPriceBD.toString()).append("),含手续费¥")
                    .append(handlerCostBD.toString()).append("，银行可能会额外收取汇率转换费，实际扣款金额以银行为准");

        } else if (getGlobalContext().isMaxCashier()) {
            sb.append("约");
            sb.append(currencyAmountInfo.CurrencySymbol).append(finalPriceBD.toString()).append("(原价¥")
                    .append(priceBD.toString()).append("+手续费¥")
                    .append(handlerCostBD.toString()).append(")");
        }
        return sb.toString();
    }

    /**
     * Returns the currency record of the selected card only when that card is foreign, otherwise
     * null, which makes each amount method return an empty string.
     */
    public PayInfo.CurrencyAmountInfo getCurrencyAmountInfo() {
        // Null when no single pay type is selected.
        PayTypeInfo finiteType = getPaySelector().getSinglePayTypeInfo();
        if (null == finiteType) {
            return null;
        }
        if (finiteType instanceof PayInfo.BankCardPayTypeInfo) {
            // A newly entered card has no stored record, so the card-bin logic's current lookup
            // result supplies both the foreign flag and the currency data.
            CardBinData cardBinData = getLogicManager().mCardBinLogic.getCurCardBinData();
            if (cardBinData != null
                    && cardBinData.nocardPayItem != null
                    && "true".equals(cardBinData.nocardPayItem.isForeignCard)) {
                return cardBinData.nocardPayItem.currencyAmountInfo;
            }
        } else if (finiteType instanceof PayInfo.CommonCardPayTypeInfo) {
            CommonCardPayTypeInfo commonCardPayTypeInfo = (CommonCardPayTypeInfo) finiteType;
            // A saved card carries its own foreign flag and currency data on cBankCard.
            if (null != commonCardPayTypeInfo.cBankCard && "true".equals(commonCardPayTypeInfo.cBankCard.isForeignCard)) {
                return commonCardPayTypeInfo.cBankCard.currencyAmountInfo;
            }
        }

        return null;
    }

    /**
     * Linear search that returns the first entry with a matching type, or null for a null payment
     * or an empty list.
     */
    private PayTypeInfo findPayType(PayInfo payment, int type) {
        if (payment == null || ArrayUtils.isEmpty(payment.payTypeList)) {
            return null;
        }

        for (PayTypeInfo payTypeInfo : payment.payTypeList) {
            if (payTypeInfo.type == type) {
                return payTypeInfo;
            }
        }
        return null;
    }

    /**
     * The guarantee cashier lists saved cards under type 7 and other cashiers under type 3; the
     * cast assumes the entry found under that type is a CommonCardPayTypeInfo.
     */
    private CommonCardPayTypeInfo findCommonCardPayType(PayInfo payment) {
        if(getGlobalContext().isGuaranteeCashier()) {
            return (CommonCardPayTypeInfo) findPayType(payment, 7);// 担保收银台的常用卡类型
        }
        return (CommonCardPayTypeInfo) findPayType(payment, 3);
    }

    /**
     * 获取手续费
     */
    public String getServiceFee() {
        // Only the CNY fee is computed here and foreignRate is not used, yet the record must still
        // pass the full validity check.
        PayInfo.CurrencyAmountInfo currencyAmountInfo = getCurrencyAmountInfo();
        if (!isCurrencyInfoValid(currencyAmountInfo)) {
            return "";
        }

        int rmbPrecision = Currency.getInstance("CNY").getDefaultFractionDigits();//人民币精度
        String amount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        if (getGlobalContext().isGuaranteeCashier()) {
            amount = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        }
        BigDecimal priceBD = new BigDecimal(amount);
        //手续费
        BigDecimal serviceFeeBD = priceBD.multiply(new BigDecimal(currencyAmountInfo.serviceCharge)).setScale(rmbPrecision, BigDecimal.ROUND_UP);//手续费金额

        // Example: price 99.99 with serviceCharge 0.015 returns "1.50".
        return serviceFeeBD.toString();
    }

    /**
     * 获取转换后金额
     */
    public String getExchangeAmount() {
        // Same conversion as in getBankTip, but it uses the selected card's own record and passes
        // the result through FormatUtils.formatMoney.
        PayInfo.CurrencyAmountInfo currencyAmountInfo = getCurrencyAmountInfo();
        if (!isCurrencyInfoValid(currencyAmountInfo)) {
            return "";
        }

        // A currency with zero default fraction digits, such as JPY, rounds the final amount up to
        // a whole unit.
        int rmbPrecision = Currency.getInstance("CNY").getDefaultFractionDigits();//人民币精度
        int localFractionDigits = Currency.getInstance(currencyAmountInfo.currency).getDefaultFractionDigits();//对应币种精度
        String amount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        if (getGlobalContext().isGuaranteeCashier()) {
            amount = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        }
        BigDecimal priceBD = new BigDecimal(amount);
        //手续费
        BigDecimal handlerCostBD = priceBD.multiply(new BigDecimal(currencyAmountInfo.serviceCharge)).setScale(rmbPrecision, BigDecimal.ROUND_UP);//国内手续费

        //参与折算的价格
        BigDecimal realConvertPriceBD = priceBD.add(handlerCostBD).setScale(rmbPrecision, BigDecimal.ROUND_UP);

        //最终金额
        BigDecimal finalPriceBD = realConvertPriceBD.multiply(new BigDecimal(currencyAmountInfo.foreignRate)).setScale(localFractionDigits, BigDecimal.ROUND_UP);

        return FormatUtils.formatMoney(finalPriceBD.toString());
    }

    /**
     * Returns the CNY amount before conversion, price plus fee, with no exchange rate applied;
     * price 99.99 with serviceCharge 0.015 gives 101.49 before formatting.
     */
    public String getPayAmountWithFee() {
        PayInfo.CurrencyAmountInfo currencyAmountInfo = getCurrencyAmountInfo();
        if (!isCurrencyInfoValid(currencyAmountInfo)) {
            return "";
        }

        int rmbPrecision = Currency.getInstance("CNY").getDefaultFractionDigits();//人民币精度
        String amount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        if (getGlobalContext().isGuaranteeCashier()) {
            amount = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        }
        BigDecimal priceBD = new BigDecimal(amount);
        //手续费
        BigDecimal handlerCostBD = priceBD.multiply(new BigDecimal(currencyAmountInfo.serviceCharge)).setScale(rmbPrecision, BigDecimal.ROUND_UP);//国内手续费

        //参与折算的价格
        BigDecimal realConvertPriceBD = priceBD.add(handlerCostBD).setScale(rmbPrecision, BigDecimal.ROUND_UP);

        return FormatUtils.formatMoney(realConvertPriceBD.toString());
    }

    /**
     * All four strings must be non-empty: the amount methods parse currency, foreignRate and
     * serviceCharge, and the tip prints CurrencySymbol.
     */
    private boolean isCurrencyInfoValid(PayInfo.CurrencyAmountInfo currencyAmountInfo) {
        return !(currencyAmountInfo == null
                || TextUtils.isEmpty(currencyAmountInfo.currency)
                || TextUtils.isEmpty(currencyAmountInfo.foreignRate)
                || TextUtils.isEmpty(currencyAmountInfo.CurrencySymbol)
                || TextUtils.isEmpty(currencyAmountInfo.serviceCharge));
    }

    /**
     * Follows the same branches as getCurrencyAmountInfo but does not check the currency fields,
     * so it can be true while the amount methods return empty strings.
     */
    public boolean isVisaCardPay() {
        boolean ret = false;
        PayTypeInfo finiteType = getPaySelector().getSinglePayTypeInfo();
        if (null == finiteType) {
            return false;
        }
        if (finiteType instanceof PayInfo.BankCardPayTypeInfo) {
            CardBinData cardBinData = getLogicManager().mCardBinLogic.getCurCardBinData();
            if (cardBinData != null
                    && cardBinData.nocardPayItem != null
                    && "true".equals(cardBinData.nocardPayItem.isForeignCard)) {
                ret = true;
            }
        } else if (finiteType instanceof PayInfo.CommonCardPayTypeInfo) {
            CommonCardPayTypeInfo commonCardPayTypeInfo = (CommonCardPayTypeInfo) finiteType;
            if (null != commonCardPayTypeInfo.cBankCard && "true".equals(commonCardPayTypeInfo.cBankCard.isForeignCard)) {
                ret = true;
            }
        }
        return ret;
    }

    /** A new card whose card bin says it is a foreign (Visa) card. */
    public boolean isVisaCard(CardBinResult result) {
        // Tests a freshly received card-bin response, not the stored current card-bin data that
        // isVisaCardPay reads.
        return result != null && result.data != null && result.data.nocardPayItem != null
                && "true".equals(result.data.nocardPayItem.isForeignCard);
    }

    /**
     * The standard (select) cashier can't pay with foreign cards: they leave the saved cards, and
     * the saved-card type leaves the list when none is left. The frame cashiers keep them.
     */
    public void deleteVisaFromCommonCardIfNeeded(PayInfo payInfo) {
        // Frame cashiers return at once and keep their foreign saved cards.
        if (getGlobalContext().isFrameCashier()) {
            return;
        }
        CommonCardPayTypeInfo commonCard = findCommonCardPayType(payInfo);
        if (commonCard == null || commonCard.bankCards == null) {
            return;
        }
        // Removing through the iterator drops cards during the walk without a
        // ConcurrentModificationException.
        Iterator<PayInfo.BankCard> cards = commonCard.bankCards.iterator();
        while (cards.hasNext()) {
            if ("true".equals(cards.next().isForeignCard)) {
                cards.remove();
            }
        }
        // A saved-card type left with no cards is taken out of payTypeList so it is not offered
        // empty.
        if (commonCard.bankCards.isEmpty()) {
            payInfo.payTypeList.remove(commonCard);
        }
    }

    /**
     * Stores the user's billing address JSON as given; getBillingAddrJson returns it unchanged, or
     * null if it was never set.
     */
    public void setBillingAddrJson(String billingAddrJson) {
        this.billingAddrJson = billingAddrJson;
    }

    public String getBillingAddrJson() {
        return this.billingAddrJson;
    }
}
