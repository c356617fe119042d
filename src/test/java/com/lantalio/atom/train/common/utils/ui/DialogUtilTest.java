/*
 * Shows DialogUtil dialogs over a plain activity and records, in answer, the button or item index
 * that each click reports. find locates a shown TextView by its exact text, so the tests click
 * what a user would see. showDialog must return null once the page is finishing, and a
 * single-choice click must report the picked item's index.
 */
package com.lantalio.atom.train.common.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Train's dialogs: a message with buttons, a single choice. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    /**
     * -99 matches no button constant and no item index, so an untouched answer stays recognisable.
     */
    private final int[] answer = {-99};

    private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            answer[0] = which;
        }
    };

    /**
     * Depth-first search that returns the first shown TextView whose text equals the given string,
     * or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theConfirmButtonAnswersAndClosesAndAClosedPageShowsNothing() {
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlertDialog dialog = DialogUtil.showDialog(page, "提示", "余票不足", "取消", null, null, null,
                "确定", listener, true);
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.getWindow().getDecorView(), "余票不足") != null);

        find(dialog.getWindow().getDecorView(), "确定").performClick();
        // Idling lets the posted click handling run before the answer and the dialog state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, answer[0]);
        assertFalse(dialog.isShowing());

        page.finish();
        // After finish() the page is finishing, and showDialog returns null instead of a dialog.
        assertNull(DialogUtil.showDialog(page, "提示", "余票不足", null, null, null, null, null, null, true));
    }

    @Test
    public void aPickedChoiceIsAnsweredByItsIndex() {
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlertDialog dialog = DialogUtil.showSingleChoiceDialog(page, "座席",
                new CharSequence[]{"二等座", "一等座"}, null, 0, listener);
        View row = find(dialog.getWindow().getDecorView(), "一等座");
        // The item's text view may carry no click listener, so the search climbs to the nearest
        // ancestor that has one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The second label was clicked, so the expected index is 1.
        assertEquals(1, answer[0]);
    }
}
