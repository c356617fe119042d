package com.lantalio.atom.uc.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The safe keyboard's digits are kept apart from the boxes, which only show a mask. */
@RunWith(RobolectricTestRunner.class)
public class ShuffledCodeBufferTest {

    @Test
    public void keepsTheTypedDigitsBehindTheMask() {
        ShuffledCodeBuffer buffer = ShuffledCodeBuffer.getInstance();
        buffer.refresh();
        for (int i = 1; i <= 6; i++) {
            assertEquals("*", buffer.replaceAtPosition(i, String.valueOf(i % 10)));
        }
        assertEquals("123456", buffer.collectChars());

        // A seventh position is ignored; clearing starts a new entry.
        buffer.replaceAtPosition(7, "9");
        assertEquals("123456", buffer.collectChars());
        buffer.clear();
        buffer.replaceAtPosition(1, "8");
        assertEquals("8", buffer.collectChars());
        buffer.clear();
    }
}
