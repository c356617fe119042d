/*
 * Exact decimal arithmetic and formatting helpers for money amounts and percentages. Inputs are
 * parsed into BigDecimal so sums and products stay exact. Rounding uses BigDecimal's legacy
 * constant 2, ROUND_CEILING, which rounds toward positive infinity. Text output goes through
 * BusinessUtils, through an English-locale pattern, or through shared default-locale DecimalFormat
 * fields. The only method that calls another is formatBigDecimal2ForPaypal, which uses
 * getBigDecimalStr.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.patch.util.BusinessUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CalculateUtils
{
    public static String DATA;

    public static void init() {
        AndroidBug5497Workaround.adjustFixBug();
    }

    /**
     * The sum is exact and takes the larger input scale, so "1.10" plus "2.5" gives 3.60; a
     * non-numeric string throws NumberFormatException.
     */
    public static BigDecimal add(String add1, String add2) {
        BigDecimal ba1 = new BigDecimal(add1);
        BigDecimal ba2 = new BigDecimal(add2);
        return ba1.add(ba2);
    }

    public static BigDecimal subtract(String subtract1, String subtract2) {
        BigDecimal ba1 = new BigDecimal(subtract1);
        BigDecimal ba2 = new BigDecimal(subtract2);
        return ba1.subtract(ba2);
    }

    public static BigDecimal multiply(double multiply1, String multiply2) {
        // The double is taken through its shortest decimal string, so 0.1 enters the product as
        // 0.1. No rounding is applied here.
        BigDecimal ba1 = BigDecimal.valueOf(multiply1);
        BigDecimal ba2 = new BigDecimal(multiply2);
        return ba1.multiply(ba2);
    }

    public static BigDecimal divide(String divide1, String divide2) {
        BigDecimal ba1 = new BigDecimal(divide1);
        BigDecimal ba2 = new BigDecimal(divide2);
        // Scale 2 with ceiling rounding: 10 / 3 gives 3.34 and -10 / 3 gives -3.33. A zero divisor
        // throws ArithmeticException.
        return ba1.divide(ba2, 2, 2);
    }

    public static String formatBigDecimal2(BigDecimal ba) {
        // Rounds up to cents before converting to double, so 1.231 becomes 1.24.
        BigDecimal temp = ba.setScale(2, 2);
        return BusinessUtils.getBigDecimalStr(temp.doubleValue());
    }

    public static String formatBigDecimal2ForPaypal(BigDecimal ba) {
        BigDecimal temp = ba.setScale(2, 2);
        return getBigDecimalStr(temp.doubleValue());
    }

    public static String getBigDecimalStr(double number) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        // English symbols keep the separator a period on any device locale. The pattern forces two
        // decimals without grouping, so 5 gives "5.00".
        DecimalFormat frontDecimalFormat = new DecimalFormat("##0.00", symbols);
        return frontDecimalFormat.format(number);
    }

    public static String formatPercent(String numStr) {
        BigDecimal ba = new BigDecimal(numStr);
        // "0.12345" times 100 is 12.345, which ceiling rounding turns into 12.35 before the sign
        // is appended.
        ba = ba.multiply(new BigDecimal("100")).setScale(2, 2);
        return BusinessUtils.getBigDecimalStr(ba.doubleValue()) + "%";
    }

    public static int parseDoubleString(String doubleString) {
        BigDecimal ba = new BigDecimal(doubleString);
        ba = ba.multiply(new BigDecimal(100));
        // intValue drops the fraction, so "12.345" yields 1234, not 1235.
        return ba.intValue();
    }

    public static double parseTrueDoubleString(String doubleString) {
        return Double.parseDouble(doubleString);
    }

    /**
     * These use the default locale's symbols and DecimalFormat's HALF_EVEN rounding, so
     * amountFormatInt(2.5) gives "2" and 3.5 gives "4".
     */
    private static final DecimalFormat defaultMoneyFormat = new DecimalFormat("##0.00");
    private static final DecimalFormat intMoneyFormat = new DecimalFormat("##0");

    public static String amountFormat(double money) {
        return defaultMoneyFormat.format(money);
    }

    public static String amountFormatInt(double money) {
        return intMoneyFormat.format(money);
    }

    public static String amountFormatEx(String amount, int scale) {
        BigDecimal value = new BigDecimal(amount);
        // Ceiling rounding: "-1.239" at scale 2 gives "-1.23".
        return value.setScale(scale, 2).toString();
    }

    public static double parseStringDouble(String moneyString) {
        BigDecimal ba = new BigDecimal(moneyString);
        // Division by 100 always terminates, so no MathContext is needed: "1234" gives 12.34.
        ba = ba.divide(new BigDecimal(100));
        return ba.doubleValue();
    }

    public static String formatBigDecimal2String(BigDecimal bigValue) {
        // This sits outside the try, so a null argument throws. Trailing fraction zeros are then
        // trimmed, with the point dropped when none remain: 12.500 gives "12.5" and 3.00 gives
        // "3".
        String valueStr = bigValue.toString();
        try {
            int index = valueStr.indexOf(".");
            if (index >= 0) {
                String temp = valueStr.substring(index + 1);
                while (temp.length() > 0 && '0' == temp.charAt(temp.length() - 1)) {
                    temp = temp.substring(0, temp.length() - 1);
                }
                if (temp.length() == 0) {
                    valueStr = valueStr.substring(0, index);
                } else {
                    valueStr = valueStr.substring(0, index) + "." + temp;
                }
            }
        } catch (Exception e) {
            return bigValue.toString();
        }
        return valueStr;
    }
}
