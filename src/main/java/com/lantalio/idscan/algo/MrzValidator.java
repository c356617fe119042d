package com.lantalio.idscan.algo;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public final class MrzValidator {
    private static final int[] WEIGHTS = new int[]{7, 3, 1, 7, 3, 1, 7, 3, 1};

    private Map charValues = new HashMap<>(37);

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

    private boolean verifyCheckDigit(String paramString, char paramChar) {
        int i = 0;
        char[] paramStringCharArray = paramString.toCharArray();
        for (int j=0; j<paramStringCharArray.length; j++) {
            i += (Integer)charValues.get(paramStringCharArray[j]) * WEIGHTS[j];
        }
        return (i % 10) == (paramChar - '0');
    }

    private static boolean isAllDigits(String s) {
        for (char c:s.toCharArray()) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    public final boolean isValid(String paramString) {
        boolean bool = true;
        String surnameString = paramString.substring(44, 53);
        if (((paramString.charAt(2) != 'C' || paramString.charAt(3) != 'H' || paramString.charAt(4) != 'N' || paramString.charAt(52) == '<' || Character.isLetter(surnameString.charAt(0))) && MrzValidator.isAllDigits(surnameString.substring(2, 9).replace("<", "")))
                && (verifyCheckDigit(surnameString, paramString.charAt(53)))) {
            String s2 = paramString.substring(57, 63);//出生年月日
            if (MrzValidator.isAllDigits(s2) && (verifyCheckDigit(s2, paramString.charAt(63)))) {
                String s3 = paramString.substring(65, 71);//证件到期日期
                if (MrzValidator.isAllDigits(s3) && (verifyCheckDigit(s3, paramString.charAt(71)))) {
                    return bool;
                }
            }
        }
        return false;
    }
}
