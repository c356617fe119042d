/*
 * Checks that a UiMessage whose id carries a "consult-" prefix compares equal to one with the bare
 * id, while its own id field keeps the prefix.
 */
package com.lantalio.qimsdk.base.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiMessageTest {

    @Test
    public void consultIdMatchesItsBareIdAndKeepsItsPrefix() {
        UiMessage consult = new UiMessage();
        consult.id = "consult-m-7";
        UiMessage bare = new UiMessage();
        bare.id = "m-7";
        assertTrue(consult.equals(bare));
        assertEquals("consult-m-7", consult.id);
    }
}
