/*
 * AlertIOSModule.alertWithArgs is called with maps shaped like those the script side sends, and
 * the callback's arguments are caught in a one-slot array. The first and third tests call
 * onHostResume so the context has a current activity to host the dialog, which ShadowDialog then
 * returns. The second test skips that step, and the module answers at once without showing any
 * dialog.
 */
package com.lantalio.react.modules.alert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lantalio.react.qrnlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertIOSModuleTest {

    @Test
    public void tappedButtonAnswersTheCallWithItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        // Without a resumed host there is no current activity, which is the case the second test
        // covers.
        context.onHostResume(activity);
        // Each button is a one-entry map whose key is the index returned when it is tapped.
        // cancelButtonKey and destructiveButtonKey refer to those keys.
        JavaOnlyMap args = JavaOnlyMap.of("title", "Delete the order?", "message", "It can't be undone",
                "buttons", JavaOnlyArray.of(JavaOnlyMap.of("0", "Cancel"), JavaOnlyMap.of("1", "Delete")),
                "cancelButtonKey", "0", "destructiveButtonKey", "1");
        // The lambda can only write into an effectively final holder, and answer[0] stays null
        // until the callback runs.
        final Object[][] answer = new Object[1][];

        new AlertIOSModule(context).alertWithArgs(args, (Object... a) -> answer[0] = a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rows of the alert are the children of the first view inside the dialog's content.
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Title and message, then the other buttons, the cancel button last.
        TextView delete = (TextView) rows.getChildAt(2);
        assertEquals("Delete", delete.getText().toString());
        // The destructive button is expected to get this exact text colour.
        assertEquals(0xFFFF3B30, delete.getCurrentTextColor());
        assertEquals("Cancel", ((TextView) rows.getChildAt(3)).getText().toString());
        delete.performClick();

        // The tapped key "1" comes back as the number 1, followed by an empty string.
        assertArrayEquals(new Object[]{1, ""}, answer[0]);
    }

    @Test
    public void withoutAScreenTheCallIsAnsweredAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        final Object[][] answer = new Object[1][];

        new AlertIOSModule(context).alertWithArgs(JavaOnlyMap.of("title", "t"), (Object... a) -> answer[0] = a);

        // With no activity, the answer is index 0 and an empty string.
        assertArrayEquals(new Object[]{0, ""}, answer[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSecureTextAlertMasksWhatIsTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.onHostResume(activity);
        // Setting type to secure-text asks for a text field in the dialog.
        JavaOnlyMap args = JavaOnlyMap.of("title", "Password", "type", "secure-text",
                "buttons", JavaOnlyArray.of(JavaOnlyMap.of("0", "OK")));

        new AlertIOSModule(context).alertWithArgs(args, (Object... a) -> { });
        // The field is found by the library's own view id.
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);

        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
