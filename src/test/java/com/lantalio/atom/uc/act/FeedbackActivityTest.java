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

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.common.view.InputView;
import com.lantalio.patch.view.TitleBarItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The feedback page: it loads the problem types, then sends what the user wrote (p_advice) to the
 * API stand-in and closes once the answer is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static TitleBarItem submitItem(FeedbackActivity activity) throws Exception {
        Field f = FeedbackActivity.class.getDeclaredField("titleBarItem");
        f.setAccessible(true);
        return (TitleBarItem) f.get(activity);
    }

    private static AlertDialog shownAnswer() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void writtenFeedbackIsSentAndThePageClosesAfterTheAnswer() throws Exception {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        final FeedbackActivity activity = controller.get();
        final View form = activity.findViewById(R.id.atom_uc_feed_area);
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, form.getVisibility());
        // The stand-in's answer has no guide word: the box keeps the layout's hint.
        assertEquals("请输入反馈内容", String.valueOf(((EditText) activity.findViewById(R.id.atom_uc_etContent)).getHint()));

        TitleBarItem submit = submitItem(activity);
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.atom_uc_etContent)).setText("The seat map does not load");
        assertTrue(submit.isEnabled());
        submit.performClick();

        // The progress dialog may come up after a quick answer, so look past it for the answer.
        waitFor(() -> shownAnswer() != null);
        AlertDialog answer = shownAnswer();
        assertNotNull(answer);
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankTextOrAWrongPhoneIsRefusedOnThePage() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.atom_uc_etContent);
        content.setText("   ");
        submitItem(activity).performClick();
        assertEquals("请输入反馈内容", String.valueOf(content.getError()));

        content.setText("Refund is slow");
        EditText phone = ((InputView) activity.findViewById(R.id.atom_uc_phone_inputview)).getInputEditText();
        phone.setText("12");
        submitItem(activity).performClick();
        assertEquals("手机号码不正确", String.valueOf(phone.getError()));
    }
}
