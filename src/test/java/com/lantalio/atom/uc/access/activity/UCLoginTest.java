/*
 * Exercises the sign-in pages by building each activity with a request extra and a local HTTP
 * server. The tests type into the pages, click them and poll until a dialog, a toast, a finished
 * page or a started activity shows up. The order inside each test matters. The server is set up
 * before the page opens so the page's requests reach it. A key answer not signed by the account
 * server ends in the security warning dialog, and later steps start from a request already
 * carrying a phone, token and key. The country picker's result is handed back by hand, since
 * Robolectric does not deliver it between separately built activities.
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
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.base.UCBridgeActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.standin.ApiServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sign-in pages. The account server signs every key it hands out with its own private key,
 * which nothing here holds, so a key from any other server is refused with the security warning;
 * the steps after a key (the code entered, the carrier's one-tap login) run against answers of
 * the protocol's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class UCLoginTest {

    /**
     * Holds at most one server per test, the last one `answer` started, so `tearDown` can close it
     * after every test.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            UCAccessTests.close(server);
        }
    }

    /**
     * Starts a server that gives each request the given status code, description and data, and
     * keeps it for closing.
     */
    private void answer(int code, String des, Object data) throws Exception {
        server = UCAccessTests.answering(code, des, data);
    }

    /**
     * A null request opens the page with no request_key extra at all. `setup()` runs the lifecycle
     * through resume, so the views can be queried right away.
     */
    private static <T extends Activity> T open(Class<T> page, UCParentRequest request) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        if (request != null) {
            intent.putExtra("request_key", request);
        }
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * The protocol box is ticked before any click that should reach the server.
     */
    private static void agree(Activity page) {
        ((CheckBox) page.findViewById(R.id.atom_uc_iv_protocol_checkbox)).setChecked(true);
    }

    @Test
    public void theLoginRouteOpensThePhoneLoginWhenNoCarrierLoginIsOffered() throws Exception {
        // Stopped in the finally block, so a failing assertion still shuts this server before the
        // next test.
        ApiServerStandIn standIn = ApiServerStandIn.start();
        try {
            Intent link = new Intent(RuntimeEnvironment.getApplication(), UCBridgeActivity.class)
                    .setData(Uri.parse("qunaraphone://uc/login?source=mine&origin=test"));
            UCBridgeActivity bridge = Robolectric.buildActivity(UCBridgeActivity.class, link).setup().get();
            // Only the next started activity is checked, so this test reads the routing decision
            // and never builds the phone page.
            Intent next = shadowOf(bridge).getNextStartedActivity();
            assertEquals(UCLoginByPhoneActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void phoneLoginAsksForACodeOnlyForAWholeNumberAndRefusesAnUnsignedKey() throws Exception {
        // Status 200 with a key answer: the key is fetched, but it is not signed by the account
        // server, so the flow must stop at the warning.
        answer(200, "ok", UCAccessTests.keyAnswer());
        UCLoginByPhoneActivity page = open(UCLoginByPhoneActivity.class, UCAccessTests.loginRequest());
        EditText phone = page.findViewById(R.id.atom_uc_et_input_phone);
        // Ten digits keep the code button disabled; the eleven-digit number below enables it.
        phone.setText("1381234567");
        assertFalse(page.findViewById(R.id.atom_uc_btn_get_code).isEnabled());
        phone.setText("13812345678");
        assertTrue(page.findViewById(R.id.atom_uc_btn_get_code).isEnabled());
        agree(page);
        page.findViewById(R.id.atom_uc_btn_get_code).performClick();
        String warning = page.getString(R.string.atom_uc_secure_dangous_tip);
        waitFor(() -> latestDialogText() != null && latestDialogText().contains(warning));
        assertTrue(latestDialogText().contains(warning));
        // The refused key also leaves no validated user behind.
        assertFalse(UCUtils.getInstance().userValidate());
    }

    @Test
    public void aRememberedNumberIsShownMaskedAndAnyEditClearsIt() {
        // With a stored number, the page starts with it masked as the first three digits, four
        // stars and the last four, and the code button is already enabled.
        DataUtils.putPreferences("key_uc_inter_phone_num", "13812345678");
        UCLoginByPhoneActivity page = open(UCLoginByPhoneActivity.class, UCAccessTests.loginRequest());
        EditText phone = page.findViewById(R.id.atom_uc_et_input_phone);
        assertEquals("138****5678", phone.getText().toString());
        assertTrue(page.findViewById(R.id.atom_uc_btn_get_code).isEnabled());
        // Deleting one character clears the whole field rather than leaving a partly masked
        // number, and that disables the button again.
        phone.getText().delete(phone.length() - 1, phone.length());
        assertEquals("", phone.getText().toString());
        assertFalse(page.findViewById(R.id.atom_uc_btn_get_code).isEnabled());
    }

    @Test
    public void aCountryPickedInThePickerSetsThePhoneLoginsAreaCode() throws Exception {
        ApiServerStandIn standIn = ApiServerStandIn.start();
        try {
            UCLoginByPhoneActivity page = open(UCLoginByPhoneActivity.class, UCAccessTests.loginRequest());
            assertEquals("+86", ((TextView) page.findViewById(R.id.atom_uc_tv_area_code)).getText().toString());
            page.findViewById(R.id.atom_uc_ll_choose_area_code).performClick();
            Intent toPicker = shadowOf(page).getNextStartedActivity();
            CountryPreNumSelectActivity picker = Robolectric.buildActivity(CountryPreNumSelectActivity.class, toPicker).setup().get();
            ListView list = picker.findViewById(R.id.atom_pub_tag1);
            // Polls until the picker's list holds more than five entries, asking for focus each
            // time, because the list is only filled after focus.
            waitFor(() -> {
                picker.onWindowFocusChanged(true); // the list is filled once the window has focus
                return list.getAdapter() != null && list.getAdapter().getCount() > 5;
            });
            assertEquals("日本", ((CountryPreNum) list.getAdapter().getItem(5)).cname);
            // Position 5 and row id 5 pick the sixth entry, the one whose name was just checked.
            list.performItemClick(null, 5, 5);
            // Passes the picker's result code and data back to the phone page as if the picker had
            // returned, which moves the area code from +86 to +81.
            shadowOf(page).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("+81", ((TextView) page.findViewById(R.id.atom_uc_tv_area_code)).getText().toString());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void aCountryPickedAfterTheNumberAndPasswordLeavesThePasswordLoginOpen() throws Exception {
        ApiServerStandIn standIn = ApiServerStandIn.start();
        try {
            UCLoginByPwdActivity page = open(UCLoginByPwdActivity.class, UCAccessTests.loginRequest());
            ((EditText) page.findViewById(R.id.atom_uc_et_input_name)).setText("13812345678");
            ((EditText) page.findViewById(R.id.atom_uc_et_input_pwd)).setText("secret123");
            assertTrue(page.findViewById(R.id.atom_uc_btn_login).isEnabled());
            page.findViewById(R.id.atom_uc_ll_choose_area_code).performClick();
            Intent toPicker = shadowOf(page).getNextStartedActivity();
            CountryPreNumSelectActivity picker = Robolectric.buildActivity(CountryPreNumSelectActivity.class, toPicker).setup().get();
            ListView list = picker.findViewById(R.id.atom_pub_tag1);
            waitFor(() -> {
                picker.onWindowFocusChanged(true); // the list is filled once the window has focus
                return list.getAdapter() != null && list.getAdapter().getCount() > 5;
            });
            assertEquals("日本", ((CountryPreNum) list.getAdapter().getItem(5)).cname);
            list.performItemClick(null, 5, 5);
            shadowOf(page).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("+81", ((TextView) page.findViewById(R.id.atom_uc_tv_area_code)).getText().toString());
            // The login button stays enabled after the area code changes, so the typed number and
            // password survived the round trip to the picker.
            assertTrue(page.findViewById(R.id.atom_uc_btn_login).isEnabled());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void passwordLoginRefusesAKeyTheAccountServerDidNotSign() throws Exception {
        // Status 0 with the same key answer: the password login must still reject the key with the
        // security warning.
        answer(0, "ok", UCAccessTests.keyAnswer());
        UCLoginByPwdActivity page = open(UCLoginByPwdActivity.class, UCAccessTests.loginRequest());
        ((EditText) page.findViewById(R.id.atom_uc_et_input_name)).setText("tester");
        ((EditText) page.findViewById(R.id.atom_uc_et_input_pwd)).setText("secret123");
        agree(page);
        page.findViewById(R.id.atom_uc_btn_login).performClick();
        String warning = page.getString(R.string.atom_uc_secure_dangous_tip);
        waitFor(() -> latestDialogText() != null && latestDialogText().contains(warning));
        assertTrue(latestDialogText().contains(warning));
    }

    @Test
    public void aRefusedKeyRequestShowsTheServersReason() throws Exception {
        // Status 1 with a description and no data: the description itself must appear as the toast
        // and the page must stay open.
        answer(1, "账号已被冻结", null);
        UCLoginByPwdActivity page = open(UCLoginByPwdActivity.class, UCAccessTests.loginRequest());
        ((EditText) page.findViewById(R.id.atom_uc_et_input_name)).setText("tester");
        ((EditText) page.findViewById(R.id.atom_uc_et_input_pwd)).setText("secret123");
        agree(page);
        page.findViewById(R.id.atom_uc_btn_login).performClick();
        waitFor(() -> "账号已被冻结".equals(latestToast()));
        assertEquals("账号已被冻结", latestToast());
        assertFalse(page.isFinishing());
    }

    /**
     * Builds a request in the state reached after a code was sent: phone, code type 12, token and
     * the public key from the key answer.
     */
    private static UCParentRequest codeSent() throws Exception {
        UCParentRequest request = UCAccessTests.loginRequest();
        request.phone = "13812345678";
        request.vcodeType = "12";
        request.token = "token1";
        request.publicKey = UCAccessTests.keyAnswer().getString("publicKey");
        return request;
    }

    @Test
    public void theCodeEnteredSignsTheUserIn() throws Exception {
        JSONObject user = new JSONObject().fluentPut("uuid", "uu1").fluentPut("userid", "u1")
                .fluentPut("uname", "tester").fluentPut("prenum", "86").fluentPut("phone", "13812345678");
        // Status 200 with a user and a vcode: the test checks that this user's uuid is stored
        // after sign-in.
        answer(200, "ok", new JSONObject().fluentPut("user", user).fluentPut("vcode", "v1"));
        UCInputCodeActivity page = open(UCInputCodeActivity.class, codeSent());
        assertTrue(((TextView) page.findViewById(R.id.atom_uc_tv_subtitle)).getText().toString().contains("13812345678"));
        ((EditText) page.findViewById(R.id.atom_uc_tv_input_code)).setText("1234");
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("uu1", UCUtils.getInstance().getUuid());
    }

    @Test
    public void aUserWithoutAPasswordIsAskedForOneAfterTheCode() throws Exception {
        JSONObject user = new JSONObject().fluentPut("uuid", "uu2").fluentPut("userid", "u2");
        // Status 211 with a user: the user is stored (uu2) and the password page opens next
        // instead of the page finishing.
        answer(211, "ok", new JSONObject().fluentPut("user", user).fluentPut("vcode", "v2"));
        UCInputCodeActivity page = open(UCInputCodeActivity.class, codeSent());
        ((EditText) page.findViewById(R.id.atom_uc_tv_input_code)).setText("1234");
        // `peekNextStartedActivity` leaves the intent queued, so `getNextStartedActivity` below
        // still reads it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(UCSetComplexPwdActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("uu2", UCUtils.getInstance().getUuid());
    }

    @Test
    public void aWrongCodeIsClearedWithTheServersReason() throws Exception {
        // Status 203 with a description: the toast shows it, the typed code is cleared and the
        // page stays open with no validated user.
        answer(203, "验证码错误", new JSONObject());
        UCInputCodeActivity page = open(UCInputCodeActivity.class, codeSent());
        EditText code = page.findViewById(R.id.atom_uc_tv_input_code);
        code.setText("1234");
        waitFor(() -> "验证码错误".equals(latestToast()));
        assertEquals("验证码错误", latestToast());
        assertEquals("", code.getText().toString());
        assertFalse(page.isFinishing());
        assertFalse(UCUtils.getInstance().userValidate());
    }

    @Test
    public void quickLoginFallsBackToThePhoneLoginWhenTheCarrierCannotTell() throws Exception {
        ApiServerStandIn standIn = ApiServerStandIn.start();
        try {
            UCParentRequest request = new UCParentRequest();
            // The masked number shown in the subtitle comes from `prePhoneScrip`; the test checks
            // that the subtitle ends with it.
            request.prePhoneScrip = "138****5678";
            request.openType = 1;
            UCQuickLoginActivity page = open(UCQuickLoginActivity.class, request);
            assertTrue(((TextView) page.findViewById(R.id.atom_uc_tv_subtitle)).getText().toString().endsWith("138****5678"));
            agree(page);
            page.findViewById(R.id.atom_uc_ac_btn_quick_login).performClick();
            // The one-tap login falls back to the phone login page rather than finishing.
            waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
            assertEquals(UCLoginByPhoneActivity.class.getName(),
                    shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        } finally {
            standIn.stop();
        }
    }
}
