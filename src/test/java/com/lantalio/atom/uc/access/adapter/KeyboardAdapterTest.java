/*
 * Checks the number keyboard adapter bound to a GridView and a TextView with a length of 4. Taps
 * go through performItemClick at grid positions. The test checks that digits are appended, that
 * the blank key adds nothing, that the completion callback fires once when the length is reached,
 * that further digits are ignored, and that delete removes one character at a time down to empty.
 */
package com.lantalio.atom.uc.access.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The number keyboard of the private password screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardAdapterTest {

    /**
     * Grid positions on a 12-key pad: 0 to 2 are the digits 1 to 3, 9 is the blank cell, 10 is 0,
     * and 11 is delete.
     */
    private static final int KEY_1 = 0, KEY_2 = 1, KEY_3 = 2, KEY_BLANK = 9, KEY_0 = 10, KEY_DELETE = 11;

    @Test
    public void typesUpToTheLengthThenCompletesOnceAndDeletes() {
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        TextView input = new TextView(RuntimeEnvironment.getApplication());
        KeyboardAdapter adapter = KeyboardAdapter.createDefault();
        grid.setAdapter(adapter);
        // A one-element array lets the lambda count calls while the local stays effectively final.
        final int[] completed = {0};
        adapter.bindGridInput(grid, input, 4, () -> completed[0]++);

        // The trace runs 1, 2, the blank (adds nothing), 3 and 0, which gives "1230"; the fourth
        // digit reaches the length of 4 and fires completion once.
        for (int key : new int[]{KEY_1, KEY_2, KEY_BLANK, KEY_3, KEY_0}) {
            grid.performItemClick(null, key, key);
        }
        assertEquals("1230", input.getText().toString());
        assertEquals(1, completed[0]);

        // A full input ignores another digit and does not fire completion a second time.
        grid.performItemClick(null, KEY_2, KEY_2);
        assertEquals("1230", input.getText().toString());
        assertEquals(1, completed[0]);

        grid.performItemClick(null, KEY_DELETE, KEY_DELETE);
        assertEquals("123", input.getText().toString());
        grid.performItemClick(null, KEY_DELETE, KEY_DELETE);
        grid.performItemClick(null, KEY_DELETE, KEY_DELETE);
        grid.performItemClick(null, KEY_DELETE, KEY_DELETE);
        // The fourth delete empties the input; the fifth, on empty input, leaves it empty without
        // failing.
        grid.performItemClick(null, KEY_DELETE, KEY_DELETE);
        assertEquals("", input.getText().toString());
    }
}
