/*
 * Wraps a mutable BigDecimal so that money arithmetic runs on decimals instead of doubles. add,
 * subtract and both setAmount overloads change this instance in place and return it for chaining,
 * so a caller that needs the old value must build a new PayDecimal. Output goes back through
 * double, since toString and doubleValue both read mAmount.doubleValue(). The CalAmt reference is
 * carried alongside and never touched by the arithmetic.
 */
package com.lantalio.pay.inner.data.model;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.controller.CalAmt;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.FormatUtils;

import java.math.BigDecimal;

/**
 * 把所有金额有关逻辑变为计算，放到PayDecimal
 */
public class PayDecimal {
    private BigDecimal mAmount;

    private CalAmt mCalAmt;

    public PayDecimal() {
        this(0.0);
    }


    public PayDecimal(String amount) {
        mAmount = new BigDecimal(amount);
    }


    /**
     * The value is parsed from the helper's string rather than given to new BigDecimal(double),
     * which would keep the double's full binary expansion (0.1 would become
     * 0.1000000000000000055...).
     */
    public PayDecimal(double amount) {
        mAmount = new BigDecimal(BusinessUtils.formatDouble2String(amount));
    }


    /**
     * Changes this instance. The result's scale is the larger of the two, so "10.00" plus "2.5"
     * gives 12.50. A null argument throws NullPointerException, and the argument's CalAmt is not
     * copied over.
     */
    public PayDecimal add(PayDecimal value) {
        mAmount = mAmount.add(value.mAmount);
        return this;
    }


    public PayDecimal subtract(PayDecimal value) {
        mAmount = mAmount.subtract(value.mAmount);
        return this;
    }


    /**
     * 设置该Controller计算后的金额
     *
     * @param amount
     * @return
     */
    public PayDecimal setAmount(String amount) {
        mAmount = new BigDecimal(amount);
        return this;
    }


    /**
     * 设置该Controller计算后的金额
     *
     * @param amount
     * @return
     */
    public PayDecimal setAmount(double amount) {
        mAmount = new BigDecimal(BusinessUtils.formatDouble2String(amount));
        return this;
    }


    public void setCalAmt(CalAmt calAmt) {
        this.mCalAmt = calAmt;
    }


    public CalAmt getCalAmt() {
        return this.mCalAmt;
    }


    @Override
    public String toString() {
        // The amount is converted to double before formatting, so a value with more digits than a
        // double can hold loses them here.
        return BusinessUtils.formatDouble2String(mAmount.doubleValue());
    }


    public double doubleValue() {
        return mAmount.doubleValue();
    }


    /**
     * Compares by numeric value only, so "1.0" against "1.00" gives 0, although BigDecimal.equals
     * would treat them as different. A null argument throws.
     */
    public int compareTo(PayDecimal decimal) {
        return mAmount.compareTo(decimal.mAmount);
    }


    /**
     * A null argument gives false instead of throwing.
     */
    public boolean equalsValue(PayDecimal value) {
        return (value != null) && (compareTo(value) == 0);
    }


    /************************* static PayDecimal **************************/

    /**
     * 0.00格式的金额
     *
     * @param amount
     * @return
     */
    public static String formatAmount(String amount) {
        // Unlike formatThousandAmount, a malformed string here throws NumberFormatException to the
        // caller.
        return new PayDecimal(amount).toString();
    }


    /**
     * 1,000.00格式的金额
     *
     * @param amount
     * @return
     */
    public static String formatThousandAmount(String amount) {
        try {
            return FormatUtils.formatMoney(amount);
        }
        catch (Exception e) {
            // Any failure, including a null or malformed amount, is logged and returned as the
            // literal "0".
            ExceptionUtils.printLog(e);
            return "0";
        }
    }
}
