/*
 * Checks two IPhoneFormatter implementations on a number whose extension follows 转: dashes and
 * spaces are dropped and a tel: string results, with the extension joined by p in one formatter
 * and left out in the other.
 */
package com.lantalio.ochatsdk.util.formatter;

import static org.junit.Assert.assertEquals;

import com.lantalio.ochatsdk.util.IPhoneFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneFormatterTest {

    @Test
    public void numberWithExtensionBecomesDialString() {
        IPhoneFormatter formatter = new PhoneFormatterCommon();
        assertEquals("tel:0101234p56", formatter.format("010-1234 转 56"));
        assertEquals("tel:0101234", new PhoneFormatterIgnoreExtension().format("010-1234 转 56"));
    }
}
