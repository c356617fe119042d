/*
 * Pins the result codes of the passenger validation helpers as the passenger pages read them: name
 * codes, English name codes, ID card checks, birthdays taken from ID numbers, and age types. Each
 * assert gives one input and the exact code or value expected, so changing a code breaks the pages
 * that map it to a message.
 */
package com.lantalio.atom.uc.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The passenger pages reject names, ID numbers and ages by these codes before sending. */
@RunWith(RobolectricTestRunner.class)
public class PassengerValidatorTest {

    @Test
    public void passengerNameCodes() {
        // Code 0 means accepted: Chinese, Latin with one slash between parts, and Chinese followed
        // by Latin all pass.
        assertEquals(0, PassengerValidator.checkPassengerName("张三"));
        assertEquals(0, PassengerValidator.checkPassengerName("ZHANG/SAN"));
        assertEquals(0, PassengerValidator.checkPassengerName("张SAN"));
        assertEquals(1, PassengerValidator.checkPassengerName(" "));
        assertEquals(2, PassengerValidator.checkPassengerName("张"));
        assertEquals(4, PassengerValidator.checkPassengerName("张三1"));
        assertEquals(5, PassengerValidator.checkPassengerName("张 三"));
        assertEquals(6, PassengerValidator.checkPassengerName("/ZHANG"));
        assertEquals(7, PassengerValidator.checkPassengerName("张/三"));
        assertEquals(8, PassengerValidator.checkPassengerName("ZHANG SAN"));
        // Code 8 covers both a space in a Latin name and a second slash.
        assertEquals(8, PassengerValidator.checkPassengerName("A/B/C"));
        assertEquals(9, PassengerValidator.checkPassengerName("SAN张"));
        assertEquals(10, PassengerValidator.checkPassengerName("张SAN/LI"));
        assertEquals(11, PassengerValidator.checkPassengerName("张 SAN"));
    }

    @Test
    public void englishNameCodes() {
        assertEquals(0, PassengerValidator.checkEnglishFirstName("San Feng"));
        assertEquals(1, PassengerValidator.checkEnglishFirstName(""));
        assertEquals(2, PassengerValidator.checkEnglishFirstName("San3"));
        assertEquals(0, PassengerValidator.checkEnglishLastName("ZHANG"));
        assertEquals(2, PassengerValidator.checkEnglishLastName("ZHANG SAN"));
        assertEquals(3, PassengerValidator.checkEnglishLastName("ZH-ANG"));
    }

    /**
     * Both upper and lower case check letters pass; changing the last character to a digit, or
     * cutting the number to 16 characters, fails.
     */
    @Test
    public void idCardChecksumAndBirthday() {
        assertTrue(PassengerValidator.isValidIdCardNo("11010519491231002X"));
        assertTrue(PassengerValidator.isValidIdCardNo("11010519491231002x"));
        assertFalse(PassengerValidator.isValidIdCardNo("110105194912310021"));
        assertFalse(PassengerValidator.isValidIdCardNo("1101051949123100"));
        assertEquals("1949-12-31", PassengerValidator.getBirthdayFromIdCard("11010519491231002X"));
        // A 15-digit number has a two-digit year; the expected birthday shows it read as 1980.
        assertEquals("1980-01-02", PassengerValidator.getBirthdayFromIdCard("110105800102003"));
        // Month 13 is not a date, so no birthday comes back.
        assertNull(PassengerValidator.getBirthdayFromIdCard("11010519491332002X"));
    }

    @Test
    public void ageTypeCountsWholeYears() {
        Calendar today = Calendar.getInstance();
        // Pins today at 2024-06-15 so every age below is counted against a fixed day, not the
        // clock.
        today.set(2024, Calendar.JUNE, 15);
        // Exactly 12 whole years counts as adult and a day short as child; exactly 2 years is
        // child and a day short infant; a future or unparseable date is invalid.
        assertEquals(PassengerValidator.AGE_ADULT, PassengerValidator.getAgeType("2012-06-15", today));
        assertEquals(PassengerValidator.AGE_CHILD, PassengerValidator.getAgeType("2012-06-16", today));
        assertEquals(PassengerValidator.AGE_CHILD, PassengerValidator.getAgeType("2022-06-15", today));
        assertEquals(PassengerValidator.AGE_INFANT, PassengerValidator.getAgeType("2022-06-16", today));
        assertEquals(PassengerValidator.AGE_INVALID, PassengerValidator.getAgeType("2025-01-01", today));
        assertEquals(PassengerValidator.AGE_INVALID, PassengerValidator.getAgeType("not a date", today));
    }
}
