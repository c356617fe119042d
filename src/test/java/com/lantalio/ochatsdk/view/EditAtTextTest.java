/*
 * Feeds text into EditAtText and checks two things: a typed '@' reaches the OnAtEditListener with
 * its offset, and a mention added by inputAtImage stays in getAtIdsBySpan only while its span is
 * whole.
 */
package com.lantalio.ochatsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantalio.ochatsdk.util.OnAtEditListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditAtTextTest {

    @Test
    public void typedAtOpensMemberChoiceUnlessItFollowsAWordCharacter() {
        EditAtText editor = new EditAtText(RuntimeEnvironment.getApplication());
        final List<Integer> atPositions = new ArrayList<>();
        editor.setOnAtEditListener(new OnAtEditListener() {
            @Override
            public void doWhenAtEdit(int start) {
                atPositions.add(start);
            }
        });

        // The '@' after "hi " sits at offset 3, the one value the listener must get; the later '@'
        // follows "mail", a word character, and must go unreported.
        editor.append("hi ");
        editor.append("@");
        editor.append("mail");
        editor.append("@");

        assertEquals(1, atPositions.size());
        assertEquals(3, (int) atPositions.get(0));
    }

    @Test
    public void aMentionCutByBackspaceIsNoLongerReported() {
        EditAtText editor = new EditAtText(RuntimeEnvironment.getApplication());
        editor.append("hi ");
        editor.inputAtImage(3, 0, "Ann", "u-ann");
        assertEquals(Collections.singleton("u-ann"), editor.getAtIdsBySpan());

        // Removing just the last character cuts into the mention, which is enough to drop its id.
        editor.getText().delete(editor.length() - 1, editor.length());

        assertTrue(editor.getAtIdsBySpan().isEmpty());
    }
}
