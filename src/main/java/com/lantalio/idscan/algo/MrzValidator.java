/*
 * Validates the document number, birth date and expiry date of a two-line MRZ string by
 * recomputing each field's check digit with the repeating weights 7, 3, 1. isValid checks the
 * fields in that order and returns false at the first failure.
 */
package com.lantalio.idscan.algo;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public final class MrzValidator {
    private static final int[] WEIGHTS = new int[]{7, 3, 1, 7, 3, 1, 7, 3, 1};

    private Map charValues = new HashMap<>(37);

    /**
     * The entry whose key is 36 gives the filler '<' the value 0. Every other position maps the
     * first character of the value stored under index i to the key at position i.
     */
    public MrzValidator(SparseArray charMap) {
        int length = charMap.size();
        for (int i=0; i<length; i++) {
            if (charMap.keyAt(i) == 36) {
                charValues.put('<', 0);

            } else {
                charValues.put(((String)charMap.get(i)).toCharArray()[0], charMap.keyAt(i));
            }
        }
    }

    private boolean verifyCheckDigit(String field, char checkDigit) {
        int sum = 0;
        char[] fieldChars = field.toCharArray();
        for (int j=0; j<fieldChars.length; j++) {
            // A character missing from the map makes the unboxing throw, and a field may have at
            // most nine characters, the length of WEIGHTS. Example: values 5,2,0 give 35+6+0=41,
            // so the check digit must be '1'.
            sum += (Integer)charValues.get(fieldChars[j]) * WEIGHTS[j];
        }
        return (sum % 10) == (checkDigit - '0');
    }

    private static boolean isAllDigits(String s) {
        for (char c:s.toCharArray()) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    public final boolean isValid(String mrz) {
        String documentNumber = mrz.substring(44, 53);
        // A CHN-issued number that fills all nine places and starts with a digit is rejected
        // outright. Every number also needs its characters from the third on, with fillers
        // removed, to be digits before its check digit at 53 is tested.
        if (((mrz.charAt(2) != 'C' || mrz.charAt(3) != 'H' || mrz.charAt(4) != 'N' || mrz.charAt(52) == '<' || Character.isLetter(documentNumber.charAt(0))) && MrzValidator.isAllDigits(documentNumber.substring(2, 9).replace("<", "")))
                && (verifyCheckDigit(documentNumber, mrz.charAt(53)))) {
            String birthDate = mrz.substring(57, 63);//出生年月日
            if (MrzValidator.isAllDigits(birthDate) && (verifyCheckDigit(birthDate, mrz.charAt(63)))) {
                String expiryDate = mrz.substring(65, 71);//证件到期日期
                if (MrzValidator.isAllDigits(expiryDate) && (verifyCheckDigit(expiryDate, mrz.charAt(71)))) {
                    return true;
                }
            }
        }
        return false;
    }
}
