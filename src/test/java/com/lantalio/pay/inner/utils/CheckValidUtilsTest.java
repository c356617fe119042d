/*
 * Checks checkBankCardNo: spaces inside the number are accepted, while a wrong last digit, a
 * too-short number, a letter O in place of a zero, and null are all refused.
 */
package com.lantalio.pay.inner.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckValidUtilsTest {

    @Test
    public void aCardNumberPassesOnlyWithTheRightCheckDigit() {
        // With spaces removed this is the same 19 digits as the next case except the last: 3
        // passes and 2 fails.
        assertTrue(CheckValidUtils.checkBankCardNo("6222 0212 3456 7891 233"));
        assertFalse(CheckValidUtils.checkBankCardNo("6222021234567891232"));
        assertFalse(CheckValidUtils.checkBankCardNo("62220212345"));
        assertFalse(CheckValidUtils.checkBankCardNo("6222O21234567891233"));
        assertFalse(CheckValidUtils.checkBankCardNo(null));
    }
}
