/*
 * Converts between decimal price text and whole hundredths, and encodes text in a named charset.
 */
package ctrip.business.handle.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

/**
 * Prices travel as decimal text ("123.45") and are held as hundredths (12345).
 */
public class PriceUtil {

    public static String toPriceString(long priceValue) {
        return BigDecimal.valueOf(priceValue, 2).toPlainString();
    }

    /**
     * Trims, moves the point two places right and rounds half up: " 12.345 " gives 1234.5, then
     * 1235. Null or non-numeric text throws.
     */
    public static long parsePrice(String text) {
        return new BigDecimal(text.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    public static byte[] toBytes(String text, String charset) throws UnsupportedEncodingException {
        return text.getBytes(charset);
    }
}
