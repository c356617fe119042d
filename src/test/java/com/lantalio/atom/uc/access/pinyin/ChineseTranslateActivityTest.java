package com.lantalio.atom.uc.access.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The name translation page turns a passenger's Chinese name into pinyin through the native
 * nameTrans library, which isn't shipped, so only the page's own rule runs here: with no name it
 * finishes at once with code 0 and no names.
 */
@RunWith(RobolectricTestRunner.class)
public class ChineseTranslateActivityTest {

    private static Activity translate(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChineseTranslateActivity.class)
                .putExtra("name", name);
        return Robolectric.buildActivity(ChineseTranslateActivity.class, intent).setup().get();
    }

    @Test
    public void emptyNameFinishesWithoutResult() {
        Activity page = translate("");
        assertTrue(page.isFinishing());
        assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("code", -1));
    }
}
