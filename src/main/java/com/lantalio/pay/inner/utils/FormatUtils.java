package com.lantalio.pay.inner.utils;

import android.text.TextUtils;

import com.lantalio.pay.inner.data.model.PayDecimal;

import java.math.BigDecimal;

/**
 * 收银台 - 金额、卡号、时间的展示格式
 */
public class FormatUtils {

    /**
     * Money as shown to the user: at most two decimals, trailing zeros dropped ("99.50" gives
     * "99.5", "100.00" gives "100"). Text that is no number is returned as it came.
     */
    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return "";
        }
        try {
            return formatMoney(new BigDecimal(money.trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    public static String formatMoney(double money) {
        return formatMoney(new BigDecimal(String.valueOf(money)));
    }

    public static String formatMoney(PayDecimal money) {
        return money == null ? "" : formatMoney(money.toString());
    }

    private static String formatMoney(BigDecimal money) {
        BigDecimal scaled = money.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return scaled.signum() == 0 ? "0" : scaled.toPlainString();
    }

    /**
     * A card number in groups of groupSize digits, separated by a space.
     */
    public static String formatCardNo(String cardNo, int groupSize) {
        if (TextUtils.isEmpty(cardNo) || groupSize <= 0) {
            return cardNo;
        }
        String digits = cardNo.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % groupSize == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /**
     * A duration in milliseconds as Chinese hours, minutes and seconds, e.g. 90000 gives "1分30秒".
     */
    public static String formatDateByChinese(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(secs).append("秒");
        return sb.toString();
    }
}
