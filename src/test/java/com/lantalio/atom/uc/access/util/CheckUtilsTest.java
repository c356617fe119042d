/*
 * Checks the static validators behind the passenger, contact and address forms. The tests cover
 * phone length by country code, the 18-character ID card pattern, card expiry status relative to
 * today, and date reformatting. The expiry cases build dates relative to the current time, so they
 * stay valid on any day the test runs.
 */
package com.lantalio.atom.uc.access.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The checks of the passenger, contact and address forms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckUtilsTest {

    /**
     * 24L makes the arithmetic long; for 400 days the product is 34,560,000,000 ms, which would
     * overflow an int.
     */
    private static String daysFromNow(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
    }

    @Test
    public void phoneLengthDependsOnTheCountryCode() {
        // Spaces are ignored: code 86 takes exactly 11 digits, so 10 and 12 fail. Code 1 accepts 5
        // digits but not 4, and an empty number always fails.
        assertTrue(CheckUtils.isValidPhone("86", "138 1234 5678"));
        assertFalse(CheckUtils.isValidPhone("86", "1381234567"));
        assertFalse(CheckUtils.isValidPhone("86", "138123456789"));
        assertTrue(CheckUtils.isValidPhone("1", "12345"));
        assertFalse(CheckUtils.isValidPhone("1", "1234"));
        assertFalse(CheckUtils.isValidPhone("86", ""));
    }

    @Test
    public void idCardTakesSeventeenDigitsAndADigitOrX() {
        // The last character may be a digit or X but not another letter; a 15-digit number is
        // refused.
        assertTrue(CheckUtils.isValidIdCard("11010519491231002X"));
        assertTrue(CheckUtils.isValidIdCard("110105194912310021"));
        assertFalse(CheckUtils.isValidIdCard("11010519491231002A"));
        assertFalse(CheckUtils.isValidIdCard("110105491231002"));
    }

    @Test
    public void cardExpiryWarnsWithinNinetyDays() {
        // An empty date counts as valid, while an unparsable one counts as overdue like a past
        // date. A date 30 days ahead is about to expire, and one 400 days ahead is valid.
        assertEquals(CheckUtils.CheckCardValid.VALID, CheckUtils.getCardExpiryStatus(""));
        assertEquals(CheckUtils.CheckCardValid.OVERDUE, CheckUtils.getCardExpiryStatus("2000-01-01"));
        assertEquals(CheckUtils.CheckCardValid.OVERDUE, CheckUtils.getCardExpiryStatus("not a date"));
        assertEquals(CheckUtils.CheckCardValid.WILL_EXPIRE, CheckUtils.getCardExpiryStatus(daysFromNow(30)));
        assertEquals(CheckUtils.CheckCardValid.VALID, CheckUtils.getCardExpiryStatus(daysFromNow(400)));
    }

    @Test
    public void datesAreShownAsYearMonthDay() {
        // A compact yyyyMMdd value gains dashes, a dashed value is kept, and an unparsable one
        // becomes empty.
        assertEquals("2024-03-05", CheckUtils.formatDate("20240305"));
        assertEquals("2024-03-05", CheckUtils.formatDate("2024-03-05"));
        assertEquals("", CheckUtils.formatDate("March"));
    }
}
