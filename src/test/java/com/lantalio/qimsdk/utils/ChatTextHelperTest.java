/*
 * Checks that ChatTextHelper.getObjList splits a string into a part for an [obj] tag and a part
 * for the text after it, even when that text is a single character.
 */
package com.lantalio.qimsdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatTextHelperTest {

    @Test
    public void oneCharacterAfterTheLastTagIsKept() {
        List<Map<String, String>> parts = ChatTextHelper.getObjList("[obj type=\"url\" value=\"http://a.example.com\"]。");
        assertEquals(2, parts.size());
        // The one character 。 after the closing bracket must come back whole as the second part's
        // value.
        assertEquals("。", parts.get(1).get("value"));
    }
}
