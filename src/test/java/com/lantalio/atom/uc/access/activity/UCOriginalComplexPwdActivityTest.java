/*
 * Checks the original-password page reached by its route for a signed-in user. The test starts the
 * app, signs in and follows the route, then types a password that is too short and one that is
 * long enough. Only the long one reaches the server, whose refusal shows as a toast. The server's
 * request log is counted at the end to prove it.
 */
package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/modify_cpwd asks a signed-in user for the old password, sends it to be checked and shows the answer. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCOriginalComplexPwdActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    @Test
    public void theOldPasswordIsSentToBeCheckedAndTheRefusalShows() throws Exception {
        // Waits for the app the runner starts before signing in and following the route.
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-modify-pwd");
        UCOriginalComplexPwdActivity page = Robolectric.buildActivity(UCOriginalComplexPwdActivity.class,
                UCAccessTests.follow("qunaraphone://uc/modify_cpwd")).setup().get();
        EditText pwd = (EditText) page.findViewById(R.id.atom_uc_et_original_complex_pwd);
        assertEquals("请输入原密码", String.valueOf(pwd.getHint()));

        // Five characters: the click sends no verify request. The eight characters below then send
        // exactly one, which the count of requests ending in p_ucSensitiveVerifyInput proves.
        pwd.setText("abc12");
        page.findViewById(R.id.atom_uc_btn_next_step).performClick();
        pwd.setText("abc12345");
        page.findViewById(R.id.atom_uc_btn_next_step).performClick();
        UCAccessTests.waitFor(() -> "无法校验原密码".equals(UCAccessTests.latestToast()));
        assertEquals("无法校验原密码", UCAccessTests.latestToast());
        // the short password sent nothing
        assertEquals(1, api.server().requests().stream().filter(r -> r.endsWith(" p_ucSensitiveVerifyInput")).count());
    }
}
