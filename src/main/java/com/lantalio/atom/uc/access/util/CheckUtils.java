/*
 * Validates user-entered text, phone numbers and identity card numbers, and classifies how close a
 * document is to its expiry date. The text checks trim the input before measuring its length. The
 * expiry check and formatDate parse dates with SimpleDateFormat in the default locale and time
 * zone.
 */
package com.lantalio.atom.uc.access.util;

import android.text.TextUtils;

import com.lantalio.tools.log.QLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class CheckUtils {

    /**
     * 校验字符串不为空
     *
     * @param str 待校验字符串
     * @return 不为空返回true，否则返回false
     */
    public static boolean isNotBlank(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Text made only of whitespace, such as "   ", trims to length 0 and fails.
        return str.trim().length() > 0;
    }

    /**
     * Same test as isNotBlank.
     */
    public static boolean isNonEmptyText(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.trim().length() > 0;
    }

    public static boolean hasAtLeastTwoChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Length is counted after trimming, so " a " fails while "ab" passes.
        return str.trim().length() >= 2;
    }

    public static boolean isValidIdLength(String str) {
        // Accepts trimmed lengths of exactly 15, 18 or 20 characters and does not look at the
        // characters themselves.
        return str.trim().length() == 15 || str.trim().length() == 18 || str.trim().length() == 20;
    }

    /**
     * Same test as isNotBlank; bothNotBlank applies it to each argument.
     */
    public static boolean isNotEmptyTextStrict(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.trim().length() > 0;
    }

    public static boolean bothNotBlank(String str1, String str2) {
        return isNotEmptyTextStrict(str1) && isNotEmptyTextStrict(str2);
    }

    /**
     * Annotation whose constants are the result codes returned by getCardExpiryStatus.
     */
    public @interface CheckCardValid {
        /** 正常，未过期 */
        int VALID = 0;
        /** 即将过期（90天） */
        int WILL_EXPIRE = 1;
        /** 已过期 */
        int OVERDUE = 2;
    }

    /**
     * 检查证件有效性
     *
     * @param cardTime 证件过期时间
     */
    @CheckCardValid
    public static int getCardExpiryStatus(String cardTime) {
        if (CommonUtils.isEmpty(cardTime)) {
            // A missing expiry date counts as valid.
            return CheckCardValid.VALID;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long cardLong = 0;
        try {
            // If parsing fails, cardLong stays 0, which lies in the past, so the result is
            // OVERDUE.
            cardLong = format.parse(cardTime).getTime();
        } catch (Throwable e) {
            QLog.e(e);
        }
        long currentTime = System.currentTimeMillis();
        // The parsed date is the start of that day, so a card is already overdue during its expiry
        // day.
        if (currentTime > cardLong) {
            return CheckCardValid.OVERDUE;
        } else {
            // Days left are truncated to whole days: 90.9 days gives 90 and WILL_EXPIRE, while
            // 91.2 days gives 91 and VALID.
            long difDay = (cardLong - currentTime) / (1000 * 60 * 60 * 24);
            if (difDay <= 90) {
                return CheckCardValid.WILL_EXPIRE;
            } else {
                return CheckCardValid.VALID;
            }
        }
    }

    /**
     * 格式化日期字符串为yyyy-MM-dd格式
     *
     * @param dateStr 待格式化日期字符串
     * @return 格式化后的字符串，若输入的字符串无法解析返回空字符串
     */
    public static String formatDate(String dateStr) {
        String pattern = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(dateStr);
        // Text already in the dashed shape is returned unchanged once it parses. Other text is
        // read as the compact eight-digit form and rewritten with dashes after the year and the
        // month.
        if (m.matches()) {
            try {
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateStr);
            } catch (ParseException e) {
                return "";
            }
            return dateStr;
        }

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date;
        try {
            date = sdf1.parse(dateStr);
        } catch (ParseException e) {
            // Text in neither shape gives an empty string.
            return "";
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf2.format(date);
    }

    public static boolean isValidPhone(String nationalCode, @NotNull String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String phoneTmp = phone.replace(" ", "");
        // Spaces are removed first, so "123 4567 8901" counts as 11 characters. National code "86"
        // needs exactly 11; any other code needs at least 5.
        if ("86".equals(nationalCode)) {
            return phoneTmp.length() == 11;
        } else {
            return phoneTmp.length() >= 5;
        }
    }

    /**
     * 检查证件号码是否有效（简单校验）
     *
     * @param cardNumber 证件号码
     * @return 有效返回true，否则返回false
     */
    public static boolean isValidIdCard(@NotNull String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            return false;
        }
        // Only 18-character numbers pass, made of 17 digits followed by a digit or x/X; no
        // checksum is computed.
        if (cardNumber.length() == 18) {
            return cardNumber.matches("^[0-9]{17}[0-9xX]$");
        } else {
            return false;
        }
    }

}
