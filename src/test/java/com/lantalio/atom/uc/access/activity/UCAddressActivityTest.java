/*
 * setUp gives each test its own ApiServerStandIn and a signed-in user, and tearDown stops that
 * server. The helpers build the add form with no address extra, type into a field, press confirm
 * and return the latest toast, or hand the form a picked region through receiveResult.
 * saveCheckedForm drives a new form through each of its checks to a saved address, and the edit
 * and delete tests start from the address the server gave back. The refusal test swaps in a server
 * with a fixed answer and starts a new ApiServerStandIn afterwards, so tearDown always has one to
 * stop.
 */
package com.lantalio.atom.uc.access.activity;

import static com.lantalio.atom.uc.access.UCAccessTests.latestToast;
import static com.lantalio.atom.uc.access.UCAccessTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.model.response.UCAddressResult;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.standin.ApiServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The address list opened by its route, and the address form that its add entry opens: the form's
 * checks, the region picker's answer, the save on the server (the API stand-in) and a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class UCAddressActivityTest {

    /**
     * The refusal test replaces this field, so tearDown stops whichever server is current.
     */
    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
        UCAccessTests.signIn("uu-addresses");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static UCEditAddressActivity openForm() {
        // No address_data extra is passed, so the form opens empty in add mode. The edit and
        // delete tests pass one.
        return Robolectric.buildActivity(UCEditAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCEditAddressActivity.class)).setup().get();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String save(Activity page) {
        // After the click, the looper is run so the check's toast is shown before latestToast
        // reads it.
        page.findViewById(R.id.atom_uc_info_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return latestToast();
    }

    /** Picks a region the way the picker hands it back. */
    private static void pickRegion(UCEditAddressActivity page) {
        // The location row starts the picker for a result. The captured intent lets receiveResult
        // deliver the answer under that request's code.
        page.findViewById(R.id.atom_uc_ac_address_ll_location).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        UCAddContactParam.Address region = new UCAddContactParam.Address();
        region.province = "110000";
        region.provinceName = "北京";
        region.city = "110100";
        region.cityName = "北京市";
        region.district = "110108";
        region.districtName = "海淀区";
        // The region travels under the "qAddress" extra, with codes and names for province, city
        // and district. The form reads the names back for its location line.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("qAddress", region));
    }

    @Test
    public void emptyListOpensTheFormFromItsAddEntry() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCAddressListActivity.class)
                .setData(Uri.parse("qunaraphone://uc/addressList?invokeEditMode=true&source=mine&origin=test"));
        UCAddressListActivity page = Robolectric.buildActivity(UCAddressListActivity.class, intent).setup().get();
        TextView info = page.findViewById(R.id.atom_uc_ac_info_list_empty_tv);
        // The empty text is only set once the server's answer arrives, so the test waits for it
        // before checking the empty view.
        waitFor(() -> info.getText().length() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.atom_uc_ac_info_list_empty_ll).getVisibility());
        assertEquals(page.getString(R.string.atom_uc_ac_info_empty_address), info.getText().toString());

        // The top title view is the list's add entry. Tapping it starts the address form for a
        // result, which is then read back by class name.
        page.findViewById(R.id.atom_uc_tv_top_title).performClick();
        assertEquals(UCEditAddressActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Fills the form in its checks' order and saves it; the server's answer goes back to the caller. */
    private static UCAddressResult.UCAddressData saveCheckedForm() throws Exception {
        UCEditAddressActivity page = openForm();
        // Each save shows the toast of the first check that fails, so the fields are filled in the
        // order of the checks: name, phone, region, detail.
        assertEquals("请输入收件人姓名", save(page));
        type(page, R.id.atom_uc_common_name_edit, "张三");
        // Ten digits are rejected; the eleven-digit number on the next line passes.
        type(page, R.id.atom_uc_common_phone_num_edit, "1381234567");
        assertEquals("请输入正确的手机号", save(page));
        type(page, R.id.atom_uc_common_phone_num_edit, "13812345678");
        assertEquals("请选择所在地区", save(page));
        pickRegion(page);
        // The location line joins the picked names with "/", which shows the picker's result
        // reached the form.
        assertEquals("北京/北京市/海淀区",
                ((TextView) page.findViewById(R.id.atom_uc_ac_address_tv_location)).getText().toString());
        assertEquals("请输入详细地址", save(page));
        type(page, R.id.atom_uc_ac_address_et_detail, "中关村大街1号");
        // This save passes every check and goes to the server. Its toast is not compared.
        save(page);
        // The server answers asynchronously, so the test polls until the form finishes.
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The default is false, so this passes only when the form really sets the add-or-edit
        // flag.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("is_from_edit_or_add_mode", false));
        // The server's saved address list comes back to the caller under address_result_key.
        return (UCAddressResult.UCAddressData) shadowOf(page).getResultIntent().getSerializableExtra("address_result_key");
    }

    @Test
    public void formIsCheckedInOrderThenSavedAndHandedBack() throws Exception {
        UCAddressResult.UCAddressBean saved = saveCheckedForm().addresses.get(0);
        // displayPCD joins the province, city and district names with no separator, unlike the
        // form's "/" line.
        assertEquals("北京北京市海淀区", saved.displayPCD());
        // The phone number is stored as typed: eleven digits and no spaces.
        assertEquals("13812345678", saved.telObj.value);
    }

    @Test
    public void aFieldLeftInvalidShowsItsWarningOnItsLine() {
        UCEditAddressActivity page = openForm();
        EditText phone = page.findViewById(R.id.atom_uc_common_phone_num_edit);
        View phoneLine = page.findViewById(R.id.atom_uc_common_phone_num_line);
        // The phone check runs when the field loses focus. Focusing it, typing five digits and
        // then focusing the detail field makes it run.
        phone.requestFocus();
        phone.setText("12345");
        page.findViewById(R.id.atom_uc_ac_address_et_detail).requestFocus();
        TextView warning = phoneLine.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("请输入正确的手机号", warning.getText().toString());
        // Focusing the field again hides its warning while it is edited.
        phone.requestFocus();
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void aCountryCodeThatMakesTheSavedNumberWrongShowsTheWarning() throws Exception {
        // The saved address has prenum "81" and an eight-digit number. Changing the country code
        // to "86" makes that number fail the phone check.
        UCAddressResult.UCAddressBean address = new UCAddressResult.UCAddressBean();
        address.rid = "r1";
        address.name = "张三";
        address.telObj = new UCAddressResult.MobileBean();
        address.telObj.prenum = "81";
        address.telObj.value = "12345678";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCEditAddressActivity.class)
                .putExtra("address_data", address);
        UCEditAddressActivity page = Robolectric.buildActivity(UCEditAddressActivity.class, intent).setup().get();
        page.findViewById(R.id.atom_uc_common_country_code_parent).performClick();
        Intent toPicker = shadowOf(page).getNextStartedActivity();
        // The picker is built from the captured intent, so it gets the extras the form gave it.
        CountryPreNumSelectActivity picker = Robolectric.buildActivity(CountryPreNumSelectActivity.class, toPicker).setup().get();
        ListView list = picker.findViewById(R.id.atom_pub_tag1);
        waitFor(() -> {
            picker.onWindowFocusChanged(true); // the list is filled once the window has focus
            // The adapter is polled until it holds more than five entries before it is searched.
            return list.getAdapter() != null && list.getAdapter().getCount() > 5;
        });
        // This is a linear search for the entry whose prenum is "86". If no entry matches, getItem
        // is called past the end and throws.
        int china = 0;
        while (!"86".equals(((CountryPreNum) list.getAdapter().getItem(china)).prenum)) {
            china++;
        }
        // The row view is null; only the position matters to the picker's handler, which sets its
        // result.
        list.performItemClick(null, china, china);
        // The picker's result code and intent are forwarded to the form as its activity result for
        // the picker request.
        shadowOf(page).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("86", ((TextView) page.findViewById(R.id.atom_uc_llprenum_tv)).getText().toString());
        TextView warning = page.findViewById(R.id.atom_uc_common_phone_num_line)
                .findViewById(R.id.atom_uc_passenger_common_warn_tv);
        // No focus change happens here. The number is checked again when the code changes, so the
        // warning shows at once.
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("请输入正确的手机号", warning.getText().toString());
    }

    @Test
    public void aRefusedSaveShowsTheServersReasonAndStays() throws Exception {
        // The ApiServerStandIn is stopped so that only the refusing server answers the save.
        server.stop();
        // This answer has bstatus code 1 and a des message. The form should show that message and
        // stay open.
        HttpServer refusing = UCAccessTests.answering("{\"bstatus\":{\"code\":1,\"des\":\"地址数量已达上限\"}}");
        try {
            UCEditAddressActivity page = openForm();
            type(page, R.id.atom_uc_common_name_edit, "张三");
            type(page, R.id.atom_uc_common_phone_num_edit, "13812345678");
            pickRegion(page);
            type(page, R.id.atom_uc_ac_address_et_detail, "中关村大街1号");
            save(page);
            // The progress dialog shows first; wait for the one that holds the server's reason.
            waitFor(() -> String.valueOf(UCAccessTests.latestDialogText()).contains("地址数量已达上限"));
            assertTrue(String.valueOf(UCAccessTests.latestDialogText()).contains("地址数量已达上限"));
            // A refused save must not finish the form, so the user can correct it.
            assertFalse(page.isFinishing());
        } finally {
            // The finally block runs on failure too, so the refusing server is closed and a new
            // ApiServerStandIn is ready for tearDown.
            UCAccessTests.close(refusing);
            server = ApiServerStandIn.start();
        }
    }

    @Test
    public void anAddressOpenedForEditIsFilledAndSavedAsAnUpdate() throws Exception {
        // The address comes from the server's answer, so it carries the ids that an update needs.
        UCAddressResult.UCAddressBean address = saveCheckedForm().addresses.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCAddressEditActivity.class)
                .putExtra("address_data", address).putExtra("is_edit_address", true);
        UCAddressEditActivity page = Robolectric.buildActivity(UCAddressEditActivity.class, intent).setup().get();
        assertEquals("张三", ((EditText) page.findViewById(R.id.atom_uc_common_name_edit)).getText().toString());
        assertEquals("13812345678",
                ((EditText) page.findViewById(R.id.atom_uc_common_phone_num_edit)).getText().toString().replace(" ", ""));
        assertEquals(View.VISIBLE, page.findViewById(R.id.atom_uc_ac_address_tv_delete).getVisibility());
        type(page, R.id.atom_uc_ac_address_et_detail, "中关村大街2号");
        // In this page the right title button saves.
        page.findViewById(R.id.atom_uc_ac_comm_tv_right).performClick();
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("is_from_edit_or_add_mode", false));
        UCAddressResult.UCAddressData kept = (UCAddressResult.UCAddressData) shadowOf(page).getResultIntent()
                .getSerializableExtra("address_result_key");
        // One address comes back, not two, so the save replaced the address instead of adding one.
        assertEquals(1, kept.addresses.size());
        assertEquals("中关村大街2号", kept.addresses.get(0).detail);
    }

    @Test
    public void aConfirmedDeleteRemovesTheAddressAndHandsTheListBack() throws Exception {
        UCAddressResult.UCAddressBean address = saveCheckedForm().addresses.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCEditAddressActivity.class)
                .putExtra("address_data", address);
        UCEditAddressActivity page = Robolectric.buildActivity(UCEditAddressActivity.class, intent).setup().get();
        // In UCEditAddressActivity opened with an address, the right title button asks to delete
        // it.
        page.findViewById(R.id.atom_uc_ac_comm_tv_right).performClick();
        // The dialog text is the delete message formatted with the address's name.
        assertTrue(UCAccessTests.latestDialogText().contains(page.getString(R.string.atom_uc_ac_info_dialog_delete_message, "张三")));
        UCAccessTests.tapInDialog(page.getString(R.string.atom_uc_ac_confirm));
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The default here is true, so the check passes only if the flag is present and false,
        // which marks a deletion.
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("is_from_edit_or_add_mode", true));
        // After the deletion the server returns an empty list.
        assertTrue(((UCAddressResult.UCAddressData) shadowOf(page).getResultIntent()
                .getSerializableExtra("address_result_key")).addresses.isEmpty());
    }
}
