package com.lantalio.atom.uc.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Checks the passenger fields before they are sent: names, ID card numbers and ages. The codes
 * that the check methods return are the ones the passenger pages turn into messages.
 */
public class PassengerValidator {

    /** getAgeType: the birthday could not be read. */
    public static final int AGE_INVALID = 0;
    /** getAgeType: 12 years or older. */
    public static final int AGE_ADULT = 1;
    /** getAgeType: from 2 to under 12 years. */
    public static final int AGE_CHILD = 2;
    /** getAgeType: under 2 years. */
    public static final int AGE_INFANT = 3;

    private static final int MIN_NAME_LENGTH = 2;
    private static final int MAX_CHINESE_NAME_LENGTH = 15;
    private static final int MAX_NAME_LENGTH = 30;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 0: valid; 1: empty; 2: too short; 3: too long; 4: a character other than Chinese, letters,
     * space and "/"; 5: a Chinese name with a space; 6: starts or ends with "/"; 7: a Chinese name
     * with "/"; 8: a letters-only name without exactly one "/" between surname and given name;
     * 9: Chinese or a space after the letters; 10: a Chinese-and-letters name with "/"; 11: a
     * Chinese-and-letters name with a space.
     */
    public static int checkPassengerName(String name) {
        if (name == null || name.trim().length() == 0) {
            return 1;
        }
        boolean hasChinese = false;
        boolean hasLetter = false;
        boolean chineseAfterLetter = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (isChinese(c)) {
                hasChinese = true;
                if (hasLetter) {
                    chineseAfterLetter = true;
                }
            } else if (isLetter(c)) {
                hasLetter = true;
            } else if (c != ' ' && c != '/') {
                return 4;
            }
        }
        if (name.startsWith("/") || name.endsWith("/")) {
            return 6;
        }
        boolean hasSpace = name.indexOf(' ') >= 0;
        boolean hasSlash = name.indexOf('/') >= 0;
        if (hasChinese && !hasLetter) {
            if (hasSpace) {
                return 5;
            }
            if (hasSlash) {
                return 7;
            }
            if (name.length() < MIN_NAME_LENGTH) {
                return 2;
            }
            return name.length() > MAX_CHINESE_NAME_LENGTH ? 3 : 0;
        }
        if (hasLetter && !hasChinese) {
            if (name.indexOf('/') != name.lastIndexOf('/') || !hasSlash) {
                return 8;
            }
            if (name.length() < MIN_NAME_LENGTH) {
                return 2;
            }
            return name.length() > MAX_NAME_LENGTH ? 3 : 0;
        }
        if (chineseAfterLetter) {
            return 9;
        }
        if (hasSlash) {
            return 10;
        }
        if (hasSpace) {
            return 11;
        }
        return name.length() > MAX_NAME_LENGTH ? 3 : 0;
    }

    /** 0: valid; 1: empty; 2: not only letters. */
    public static int checkEnglishFirstName(String name) {
        if (name == null || name.trim().length() == 0) {
            return 1;
        }
        return isLetters(name.trim().replace(" ", "")) ? 0 : 2;
    }

    /** 0: valid; 1: empty; 2: contains a space; 3: not only letters. */
    public static int checkEnglishLastName(String name) {
        if (name == null || name.trim().length() == 0) {
            return 1;
        }
        if (name.trim().indexOf(' ') >= 0) {
            return 2;
        }
        return isLetters(name.trim()) ? 0 : 3;
    }

    /** An 18-character mainland ID number whose last character matches its checksum. */
    public static boolean isValidIdCardNo(String id) {
        if (id == null || id.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * ID_WEIGHTS[i];
        }
        char check = Character.toUpperCase(id.charAt(17));
        return check == ID_CHECK_CODES.charAt(sum % 11) && getBirthdayFromIdCard(id) != null;
    }

    /** "yyyy-MM-dd" from an 18- or 15-digit ID number, or null when it holds no valid date. */
    public static String getBirthdayFromIdCard(String id) {
        String digits;
        if (id != null && id.length() == 18) {
            digits = id.substring(6, 14);
        } else if (id != null && id.length() == 15) {
            digits = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.US);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(digits));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The age group of a "yyyy-MM-dd" birthday on the given day; see the AGE_ constants. */
    public static int getAgeType(String birthday, Calendar now) {
        if (birthday == null || now == null) {
            return AGE_INVALID;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(birthday));
        } catch (ParseException e) {
            return AGE_INVALID;
        }
        if (birth.after(now)) {
            return AGE_INVALID;
        }
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        if (years >= 12) {
            return AGE_ADULT;
        }
        return years >= 2 ? AGE_CHILD : AGE_INFANT;
    }

    private static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    private static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isLetters(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!isLetter(s.charAt(i))) {
                return false;
            }
        }
        return s.length() > 0;
    }
}
