/*
 * Tests that create a CustomTextInput through QDTextInputManager.createView from a props map, the
 * way the React bridge would, and place it in a FrameLayout that becomes the activity's content.
 * They cover how value, defaultValue and maxLength combine across updates, the ID-card keyboard
 * dialog driven through its KeyboardView listener, the clear icon, and the static ID-card grouping
 * in CustomTextWatcher.format. Events the field sends to the page are read back through
 * ReactViewTestContext.eventNames().
 */
package com.lantalio.llama.qdesign.textInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.ReactViewTestContext;
import com.lantalio.llama.qdesign.ShadowArguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class QDTextInputManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ReactViewTestContext react = new ReactViewTestContext(activity);

    /**
     * props alternate key and value, for example "maxLength", 4, and are passed to JavaOnlyMap.of
     * in that order.
     */
    private CustomTextInput create(Object... props) {
        CustomTextInput input = new QDTextInputManager().createView(react.context,
                new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(input);
        activity.setContentView(root);
        return input;
    }

    /**
     * The listener that the input installed on the keyboard's KeyboardView is reached through a
     * non-public getter, so reflection makes it callable.
     */
    private static KeyboardView.OnKeyboardActionListener keys(Dialog keyboard) throws Exception {
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        return (KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard.findViewById(R.id.keyboard_view));
    }

    @Test
    public void anIdCardFieldTypesOnItsOwnKeyboardAndTellsThePage() throws Exception {
        CustomTextInput input = create("keyboardType", "idCard", "maxLength", 20, "needFormat", true,
                "placeholder", "ID card number", "defaultValue", "1101011990");
        assertEquals("ID card number", input.getHint().toString());
        // With needFormat and the idCard type, the ten default digits are grouped as six then the
        // rest: "110101 1990".
        assertEquals("110101 1990", input.getText().toString());

        input.requestFocus();
        // Running the main looper lets the keyboard dialog that focus triggers actually show.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        assertTrue(keyboard.isShowing());
        assertTrue(input.isKeyboardShown());
        KeyboardView.OnKeyboardActionListener keys = keys(keyboard);
        // The typed digits complete the date group and start the last group. -5 is
        // Keyboard.KEYCODE_DELETE, which removes the final 4, and 'X' is then appended, giving
        // "110101 19900101 123X".
        for (char c : "01011234".toCharArray()) {
            keys.onKey(c, null);
        }
        keys.onKey(-5, null);
        keys.onKey('X', null);
        assertEquals("110101 19900101 123X", input.getText().toString());

        // -4 is Keyboard.KEYCODE_DONE: it closes the dialog, and the field then reports onBlur as
        // its latest event.
        keys.onKey(-4, null);
        assertFalse(keyboard.isShowing());
        assertEquals("onBlur", react.eventNames().get(react.eventNames().size() - 1));
        assertTrue(react.eventNames().contains("onFocus"));
        assertTrue(react.eventNames().contains("onChangeText"));
    }

    @Test
    public void valuesFollowTheLengthAndDefaultRules() {
        CustomTextInput input = create("maxLength", 4, "value", "123456", "defaultValue", "ab");
        // value is set, then the default (first transaction only) replaces it, cut to maxLength
        assertEquals("ab", input.getText().toString());
        new QDTextInputManager().updateProperties(input,
                new ReactStylesDiffMap(JavaOnlyMap.of("value", "98765")));
        // A later value "98765" is cut to maxLength 4, giving "9876".
        assertEquals("9876", input.getText().toString());
        new QDTextInputManager().updateProperties(input,
                new ReactStylesDiffMap(JavaOnlyMap.of("defaultValue", "")));
        // A defaultValue of "" sent in a later update empties the field.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void anEmptyDefaultKeepsTypedTextAndLaterValuesThroughOtherUpdates() {
        CustomTextInput input = create("defaultValue", "", "placeholder", "Name");
        input.setText("Li Lei");
        // An update that carries only a placeholder leaves the typed text in place, even though
        // the field was created with an empty default.
        new QDTextInputManager().updateProperties(input,
                new ReactStylesDiffMap(JavaOnlyMap.of("placeholder", "Full name")));
        assertEquals("Li Lei", input.getText().toString());
        new QDTextInputManager().updateProperties(input,
                new ReactStylesDiffMap(JavaOnlyMap.of("value", "Han Meimei")));
        assertEquals("Han Meimei", input.getText().toString());
    }

    @Test
    public void theClearIconEmptiesAFocusedField() {
        CustomTextInput input = create("value", "abc", "clearIconSize", 20);
        // A 400-pixel width puts the 20-pixel clear icon at the right edge, roughly x 380 to 400.
        input.layout(0, 0, 400, 60);
        input.requestFocus();
        // Index 2 is the right-hand compound drawable, which is shown while the field is focused
        // and has text.
        assertTrue(input.getCompoundDrawables()[2] != null);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x 395 falls inside the clear icon's area, so the text is cleared.
        input.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 395, 30, 0));
        assertEquals("", input.getText().toString());
        // Once the field is empty, the clear icon is removed.
        assertTrue(input.getCompoundDrawables()[2] == null);
    }

    @Test
    public void idCardNumbersAreGroupedSixEightFour() {
        CustomTextWatcher.SpaceType id = CustomTextWatcher.SpaceType.IDCardNumberTypeForRN;
        // Digits are grouped six, eight, then the rest. Spaces in the input are dropped before
        // grouping, as the "11 0101…" case shows. maxLength counts the inserted spaces too: with
        // 18, the 19 digits give 16 digits plus 2 spaces.
        assertEquals("110101", CustomTextWatcher.format("110101", id, 20));
        assertEquals("110101 1", CustomTextWatcher.format("1101011", id, 20));
        assertEquals("110101 19900101 1234", CustomTextWatcher.format("11 0101199001011234", id, 20));
        assertEquals("110101 19900101 12", CustomTextWatcher.format("1101011990010112345", id, 18));
    }
}
