package com.lantalio.contacts.basis.utils;

import java.util.regex.Pattern;

/**
 * Phone numbers of the address book.
 */
public class ContactUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number, 11 digits from 1, with or without the country code (+86, 0086),
     * spaces or dashes.
     */
    public static boolean isLegalNumber(String number) {
        return number != null && MOBILE.matcher(normalize(number)).matches();
    }

    public static String normalize(String number) {
        String digits = number.replaceAll("[\\s\\-()]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        }
        return digits;
    }
}
