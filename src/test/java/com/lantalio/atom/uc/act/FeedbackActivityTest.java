package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.common.view.InputView;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The feedback page: it loads the problem types, offered in a dialog, then sends what the user wrote (p_advice) to the
 * API stand-in and closes once the answer is confirmed.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class FeedbackActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    /**
     * Checks the condition first, then idles the looper and sleeps 10 ms between checks so answers
     * posted to the main thread get delivered. After 10,000 ms it returns without failing, which
     * leaves the caller's assertion to fail.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static TitleBarItem submitItem(FeedbackActivity activity) throws Exception {
        // The submit item is kept only in the private titleBarItem field; if that field is
        // renamed, these tests fail at run time with NoSuchFieldException.
        Field f = FeedbackActivity.class.getDeclaredField("titleBarItem");
        f.setAccessible(true);
        return (TitleBarItem) f.get(activity);
    }

    private static AlertDialog shownAnswer() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is still showing counts, so dismissed ones are skipped; the first
            // match in shown order is returned, or null if there is none.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void writtenFeedbackIsSentAndThePageClosesAfterTheAnswer() throws Exception {
        // Built without a link intent, unlike the problem-type test.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        final FeedbackActivity activity = controller.get();
        final View form = activity.findViewById(R.id.atom_uc_feed_area);
        // The form area is waited for because it turns visible only after the page's loading
        // finishes.
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, form.getVisibility());
        // The stand-in's answer has no guide word: the box keeps the layout's hint.
        assertEquals("请输入反馈内容", String.valueOf(((EditText) activity.findViewById(R.id.atom_uc_etContent)).getHint()));

        TitleBarItem submit = submitItem(activity);
        // Submit starts disabled and is enabled as soon as the content box holds text.
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.atom_uc_etContent)).setText("The seat map does not load");
        assertTrue(submit.isEnabled());
        submit.performClick();

        // The progress dialog may come up after a quick answer, so look past it for the answer.
        waitFor(() -> shownAnswer() != null);
        AlertDialog answer = shownAnswer();
        assertNotNull(answer);
        // the stand-in's word for a success, in the app's language
        assertEquals("成功", String.valueOf(((TextView) answer.findViewById(android.R.id.message)).getText()));
        // Confirming the answer with its positive button is what closes the page, checked after
        // idling.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aProblemTypePickedInTheDialogShowsInTheField() throws Exception {
        StartsTheApp.waitForTheStart();
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class,
                UCAccessTests.follow("qunaraphone://uc/feedback")).setup().get();
        TextView type = page.findViewById(R.id.atom_uc_concrete_problem_type);
        UCAccessTests.waitFor(() -> page.findViewById(R.id.atom_uc_problem_type_area).getVisibility() == View.VISIBLE);
        type.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The problem types show as the list of the latest dialog, an AlertDialog opened by the
        // tap.
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(UCAccessTests.texts(types), UCAccessTests.texts(types).contains("改签与退票"));

        View row = UCAccessTests.findText(types, "改签与退票");
        int position = types.getPositionForView(row);
        // The row is clicked through its own list position and item id, like a real tap.
        types.performItemClick(row, position, types.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("改签与退票", String.valueOf(type.getText()));
    }

    @Test
    public void blankTextOrAWrongPhoneIsRefusedOnThePage() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.atom_uc_etContent);
        // Three spaces count as blank: the box gets the 请输入反馈内容 error instead of the text being
        // sent.
        content.setText("   ");
        submitItem(activity).performClick();
        assertEquals("请输入反馈内容", String.valueOf(content.getError()));

        content.setText("Refund is slow");
        EditText phone = ((InputView) activity.findViewById(R.id.atom_uc_phone_inputview)).getInputEditText();
        // With valid content, a two-digit phone number is refused with an error on the phone box.
        phone.setText("12");
        submitItem(activity).performClick();
        assertEquals("手机号码不正确", String.valueOf(phone.getError()));
    }
}
