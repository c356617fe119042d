/*
 * Drives the password and phone-binding pages against one local server per test; `tearDown` closes
 * it. `open` either builds a page from an intent it is given or makes a plain one with the login
 * request. `signIn` stores a user directly, so the change-password route finds one without any
 * login flow. Each test types into the fields, clicks and polls for a toast, a dialog, a finished
 * page or a started activity. Length rules are checked through the button's enabled state, and
 * mismatches through a toast that appears before any request.
 */
package com.lantalio.atom.uc.access.activity;

import static com.lantalio.atom.uc.access.UCAccessTests.latestDialogText;
import static com.lantalio.atom.uc.access.UCAccessTests.latestToast;
import static com.lantalio.atom.uc.access.UCAccessTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The password pages after a code login (complex and six-character passwords), the change of a
 * signed-in user's password (original password, then the new one) and phone binding.
 */
@RunWith(RobolectricTestRunner.class)
public class UCPasswordPagesTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            UCAccessTests.close(server);
        }
    }

    /**
     * A null intent means a plain intent carrying the login request; a given intent, such as a
     * route link or one a previous page started, is used as it stands.
     */
    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), page)
                    .putExtra("request_key", UCAccessTests.loginRequest());
        }
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Saves a result whose data holds a user with uuid uu1 through `saveCookie`, so that `UCUtils`
     * reports a signed-in user without any server call.
     */
    private static void signIn() {
        UserInfo user = new UserInfo();
        user.uuid = "uu1";
        user.userid = "u1";
        UserResult.UserData data = new UserResult.UserData();
        data.setUinfo(user);
        UserResult result = new UserResult();
        result.data = data;
        UCUtils.getInstance().saveCookie(result);
    }

    @Test
    public void complexPasswordNeedsEightMatchingCharactersAndAKeyTheServerSigned() throws Exception {
        server = UCAccessTests.answering(0, "ok", UCAccessTests.keyAnswer());
        UCSetComplexPwdActivity page = open(UCSetComplexPwdActivity.class, null);
        type(page, R.id.atom_uc_et_original_complex_pwd, "abcd1234");
        // A seven-character confirmation keeps the button disabled even though the first field has
        // eight.
        type(page, R.id.atom_uc_et_confirm_complex_pwd, "abcd123");
        assertFalse(page.findViewById(R.id.atom_uc_btn_confirm).isEnabled());
        type(page, R.id.atom_uc_et_confirm_complex_pwd, "abcd1235");
        // Both fields have eight characters but differ, so the click shows the mismatch toast
        // right away, with no waiting.
        page.findViewById(R.id.atom_uc_btn_confirm).performClick();
        assertEquals(page.getString(R.string.atom_uc_ac_check_pwd_error_diff), latestToast());
        type(page, R.id.atom_uc_et_confirm_complex_pwd, "abcd1234");
        // Matching passwords reach the server, and the key it returns is refused with the security
        // warning.
        page.findViewById(R.id.atom_uc_btn_confirm).performClick();
        String warning = page.getString(R.string.atom_uc_secure_dangous_tip);
        waitFor(() -> latestDialogText() != null && latestDialogText().contains(warning));
        assertTrue(latestDialogText().contains(warning));
    }

    @Test
    public void simplePasswordNeedsSixMatchingCharactersAndShowsARefusal() throws Exception {
        server = UCAccessTests.answering(1, "请稍后再试", null);
        UCSetSimPwdActivity page = open(UCSetSimPwdActivity.class, null);
        type(page, R.id.atom_uc_et_input_pwd, "123456");
        // A seven-digit confirmation against six digits keeps the button disabled.
        type(page, R.id.atom_uc_et_confirm_pwd, "1234567");
        assertFalse(page.findViewById(R.id.atom_uc_btn_confirm).isEnabled());
        type(page, R.id.atom_uc_et_confirm_pwd, "654321");
        page.findViewById(R.id.atom_uc_btn_confirm).performClick();
        assertEquals(page.getString(R.string.atom_uc_ac_check_pwd_error_diff), latestToast());
        type(page, R.id.atom_uc_et_confirm_pwd, "123456");
        page.findViewById(R.id.atom_uc_btn_confirm).performClick();
        // The refusal (status 1) shows its description as a toast, and the page stays open.
        waitFor(() -> "请稍后再试".equals(latestToast()));
        assertEquals("请稍后再试", latestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void backOnTheSixCharacterPageAsksAndBackAgainKeepsTheQuestion() {
        UCSetSimPwdActivity page = open(UCSetSimPwdActivity.class, null);
        // Back does not leave; it opens a dialog with the back tip.
        page.onBackPressed();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(latestDialogText().contains(page.getString(R.string.atom_uc_register_pwd_back_tip)));
        // A back press on that dialog leaves it showing and the page open.
        asked.onBackPressed();
        assertTrue(asked.isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aSignedInUserChangesThePasswordThroughItsRoute() throws Exception {
        // A single answer, status 200 with a token and verifyWay pwd, serves both pages of the
        // change.
        server = UCAccessTests.answering(200, "ok", new JSONObject().fluentPut("token", "t1").fluentPut("verifyWay", "pwd"));
        signIn();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), UCOriginalComplexPwdActivity.class)
                .setData(Uri.parse("qunaraphone://uc/modify_cpwd"));
        UCOriginalComplexPwdActivity original = open(UCOriginalComplexPwdActivity.class, link);
        // Five characters keep next-step disabled; the eight-character password below can be sent.
        type(original, R.id.atom_uc_et_original_complex_pwd, "12345");
        assertFalse(original.findViewById(R.id.atom_uc_btn_next_step).isEnabled());
        type(original, R.id.atom_uc_et_original_complex_pwd, "old12345");
        original.findViewById(R.id.atom_uc_btn_next_step).performClick();
        waitFor(() -> shadowOf(original).peekNextStartedActivity() != null);
        Intent next = shadowOf(original).getNextStartedActivity();
        assertEquals(UCModifyComplexPwdActivity.class.getName(), next.getComponent().getClassName());

        // The second page is built from the exact intent the first page started, so whatever that
        // page passed on reaches it.
        UCModifyComplexPwdActivity modify = open(UCModifyComplexPwdActivity.class, next);
        type(modify, R.id.atom_uc_et_original_complex_pwd, "new12345");
        type(modify, R.id.atom_uc_et_confirm_complex_pwd, "new12345");
        modify.findViewById(R.id.atom_uc_btn_confirm).performClick();
        waitFor(modify::isFinishing);
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
    }

    @Test
    public void theChangePageClosesForNoSignedInUser() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), UCOriginalComplexPwdActivity.class)
                .setData(Uri.parse("qunaraphone://uc/modify_cpwd"));
        // Without `signIn`, the route closes the page straight after setup.
        assertTrue(open(UCOriginalComplexPwdActivity.class, link).isFinishing());
    }

    @Test
    public void bindingANumberThatHasAnAccountAsksFirst() throws Exception {
        // Status 204 with an info text: the page must ask before binding a number that already has
        // an account.
        server = UCAccessTests.answering(204, "", new JSONObject().fluentPut("info", "该手机号已注册，是否继续绑定"));
        UCParentRequest request = UCAccessTests.loginRequest();
        // Code type 14 marks the request as a binding rather than a login.
        request.vcodeType = "14";
        UCBindPhoneActivity page = open(UCBindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCBindPhoneActivity.class).putExtra("request_key", request));
        // Ten digits keep the code button disabled.
        type(page, R.id.atom_uc_et_input_phone, "1381234567");
        assertFalse(page.findViewById(R.id.atom_uc_btn_get_code).isEnabled());
        type(page, R.id.atom_uc_et_input_phone, "13812345678");
        page.findViewById(R.id.atom_uc_btn_get_code).performClick();
        // the answer's dialog, not the request's progress before it
        waitFor(() -> latestDialogText() != null && latestDialogText().contains("该手机号已注册，是否继续绑定"));
        assertTrue(latestDialogText().contains("该手机号已注册，是否继续绑定"));
        // The dialog also offers the continue-to-bind choice.
        assertTrue(latestDialogText().contains(page.getString(R.string.atom_uc_ac_continue_to_bind)));
    }
}
