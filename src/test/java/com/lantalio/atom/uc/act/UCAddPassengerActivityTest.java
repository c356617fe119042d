/*
 * Tests UCAddPassengerActivity. A name and a valid ID card enable the submit button, and the page
 * then finishes with RESULT_OK and a PassengerListData extra. A bad ID card instead sets an error
 * on its field, and a pasted name longer than the cap is cut to 27 characters. The ApiStandIn
 * rule, built with the user uu-passengers, serves the add request. The first test polls the main
 * looper until the page finishes, because the reply arrives from another thread.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Adding a frequent passenger: name and ID card are checked on the page, the passenger goes to
 * the API stand-in (p_omAddPassenger), which keeps it for the signed-in user, and the answer goes
 * back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class UCAddPassengerActivityTest {

    /**
     * As a JUnit rule, the API server is set up and torn down around every test in this class.
     */
    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn("uu-passengers");

    @Test
    public void checkedPassengerIsAddedAndHandedBack() throws Exception {
        UCAddPassengerActivity page = Robolectric.buildActivity(UCAddPassengerActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.atom_pub_et_passenger_name)).setText("张三");
        ((EditText) page.findViewById(R.id.atom_pub_et_credentials_num)).setText("11010519491231002X");
        Button submit = page.findViewById(R.id.atom_pub_btn_add_passenger);
        // Filling both fields is enough to enable the button, and that is checked before the
        // click.
        assertTrue(submit.isEnabled());
        submit.performClick();

        ShadowActivity shadow = shadowOf(page);
        // Polls for up to 10 seconds, idling the main looper and sleeping 10 ms each round so the
        // reply can be handled on the main thread; if time runs out, the next assert fails.
        long until = System.currentTimeMillis() + 10000;
        while (!page.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The handed-back passenger sits in the PassengerListData extra of the result.
        assertNotNull(shadow.getResultIntent().getExtras().get("PassengerListData"));
    }

    @Test
    public void wrongIdCardIsRefusedOnItsField() {
        UCAddPassengerActivity page = Robolectric.buildActivity(UCAddPassengerActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.atom_pub_et_passenger_name)).setText("张三");
        EditText card = page.findViewById(R.id.atom_pub_et_credentials_num);
        // Same length as the accepted card but a different last character, so it passes the length
        // check and fails the content check with 身份证信息错误.
        card.setText("110105194912310021");
        ((Button) page.findViewById(R.id.atom_pub_btn_add_passenger)).performClick();
        assertEquals("身份证信息错误", String.valueOf(card.getError()));
        // Only 13 characters, so it fails on length and gets a different message from the one
        // above.
        card.setText("1101051949123");
        ((Button) page.findViewById(R.id.atom_pub_btn_add_passenger)).performClick();
        assertEquals("身份证号长度有误，请重新输入后提交", String.valueOf(card.getError()));
        // Neither refusal finishes the page.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPastedNameOverTheCapIsCutOnce() {
        UCAddPassengerActivity page = Robolectric.buildActivity(UCAddPassengerActivity.class).setup().get();
        EditText name = page.findViewById(R.id.atom_pub_et_passenger_name);
        // A one-element array lets the anonymous watcher change the count.
        final int[] changes = {0};
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changes[0]++;
            }
        });
        StringBuilder pasted = new StringBuilder();
        // 36 copies of 张, nine more than the 27 the field keeps.
        for (int i = 0; i < 36; i++) {
            pasted.append('张');
        }
        name.setText(pasted);
        assertEquals(pasted.substring(0, 27), name.getText().toString());
        // At most two change callbacks are allowed: one for the paste and one for the cut.
        assertTrue("the name field was set " + changes[0] + " times", changes[0] <= 2);
    }
}
