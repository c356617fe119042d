package com.lantalio.pay.inner.utils;

/**
 * Checks of what the user types into the cashier.
 */
public class CheckValidUtils {

    /** A bank card number: 12 to 19 digits whose Luhn check digit is right. */
    public static boolean checkBankCardNo(String cardNo) {
        if (cardNo == null) {
            return false;
        }
        String digits = cardNo.replace(" ", "");
        if (!digits.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
