/*
 * Checks that MD5.hex and SHA1.hex turn the string abc into its digest written as lower-case
 * hexadecimal.
 */
package com.lantalio.qimsdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigestTest {

    @Test
    public void textDigestsAreLowerCaseHexOfItsUtf8Bytes() {
        // A 16-byte MD5 digest gives 32 hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.hex("abc"));
        // A 20-byte SHA-1 digest gives 40 hex characters.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.hex("abc"));
    }
}
