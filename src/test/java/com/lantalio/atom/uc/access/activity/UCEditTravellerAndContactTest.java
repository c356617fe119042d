/*
 * save, type and waitForResult are shared by the contact form, opened from its route, and the
 * passenger form, opened with a traveller built in code. save presses confirm, runs the looper and
 * returns the latest toast. waitForResult polls until the page finishes and requires RESULT_OK.
 * traveller builds one traveller with a single credential of the given type, and edit opens the
 * passenger form with it, the way the list does. The remaining tests move focus between fields to
 * make one field's check run, then read the warning shown under that field's line.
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
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The contact form opened by its route and the passenger form as the passenger list opens it for
 * a traveller: their checks (name, phone, ID number); a contact is saved on the server (the API
 * stand-in). UCTravellerListActivityTest saves travellers.
 */
@RunWith(RobolectricTestRunner.class)
public class UCEditTravellerAndContactTest {

    /**
     * JUnit builds a new instance of this class for each test method, so each test gets its own
     * rule instance.
     */
    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn("uu-travellers");

    private static String save(Activity page) {
        page.findViewById(R.id.atom_uc_info_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return latestToast();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void waitForResult(Activity page) throws InterruptedException {
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aContactNeedsANameAndAWholeNumberIfAny() throws Exception {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), UCEditContactsActivity.class)
                .setData(Uri.parse("qunaraphone://uc/importContacts"));
        UCEditContactsActivity page = Robolectric.buildActivity(UCEditContactsActivity.class, link).setup().get();
        // With nothing typed, the name check is the first to fail.
        assertEquals("请输入联系人姓名", save(page));
        type(page, R.id.atom_uc_common_name_edit, "李四");
        EditText phone = page.findViewById(R.id.atom_uc_common_phone_num_edit);
        phone.requestFocus();
        // Seven digits are rejected. An empty phone is accepted below, because the number is
        // optional.
        phone.setText("1381234");
        assertEquals("请输入正确的手机号", save(page));
        // Moving focus to the name field runs the phone check on its own line, as well as the
        // toast from save.
        page.findViewById(R.id.atom_uc_common_name_edit).requestFocus();
        TextView warning = page.findViewById(R.id.atom_uc_common_phone_num_line).findViewById(R.id.atom_uc_passenger_common_warn_tv);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // Clearing the phone lets the save pass, and the contact goes to the server.
        phone.setText("");
        save(page);
        waitForResult(page);
    }

    @Test
    public void aNewTravellersFormSaysWhatEachFieldTakes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCEditPassengerInfoActivity.class)
                .putExtra("request_key", new UCTravellerParentRequest());
        UCEditPassengerInfoActivity page = Robolectric.buildActivity(UCEditPassengerInfoActivity.class, intent).setup().get();
        StringBuilder hints = new StringBuilder();
        for (int id : new int[] {R.id.atom_uc_passenger_chinese_name_edit, R.id.atom_uc_passenger_surname_edit,
                R.id.atom_uc_passenger_given_name_edit, R.id.atom_uc_passenger_phone_num_edit, R.id.atom_uc_passenger_identity_edit}) {
            // Each hint is followed by a space, which is why the expected string ends with one.
            hints.append(((EditText) page.findViewById(id)).getHint()).append(' ');
        }
        assertEquals("中文姓名 英文姓 英文名 请输入手机号 证件号码 ", hints.toString());
    }

    /**
     * The traveller has one credential of the given type, and its phone uses prenum "86". The rid
     * values make it look like a saved traveller.
     */
    private static UCTravellerResult.Traveller traveller(int type, String idNumber, String phone) {
        UCTravellerResult.Traveller traveller = new UCTravellerResult.Traveller();
        traveller.rid = "r1";
        traveller.name = "张三";
        traveller.telObj = new UCTravellerResult.Telephone();
        traveller.telObj.prenum = "86";
        traveller.telObj.value = phone;
        UCTravellerResult.TravelCredential idCard = new UCTravellerResult.TravelCredential();
        idCard.rid = "c1";
        idCard.credentialsType = type;
        idCard.numberObj = new UCTravellerResult.CredentNumber();
        idCard.numberObj.value = idNumber;
        // The credential list is an ArrayList, so it can be modified, unlike the fixed-size list
        // from singletonList.
        traveller.credentialses = new ArrayList<>(Collections.singletonList(idCard));
        return traveller;
    }

    /** As the passenger list opens the form for a tapped traveller. */
    private static UCEditPassengerInfoActivity edit(UCTravellerResult.Traveller traveller) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCEditPassengerInfoActivity.class)
                .putExtra("traveller_info", traveller)
                .putExtra("request_key", new UCTravellerParentRequest());
        return Robolectric.buildActivity(UCEditPassengerInfoActivity.class, intent).setup().get();
    }

    @Test
    public void aTravellerIsStoppedWithoutAValidIdNumberPhoneOrTheNamesItsCardNeeds() throws Exception {
        // The ID number ending in "A" fails, while the same number ending in "X" passes below, so
        // each case stops at a different check.
        UCEditPassengerInfoActivity badId = edit(traveller(1, "11010519491231002A", "13812345678"));
        assertEquals("请保持与证件一致", save(badId));
        assertFalse(badId.isFinishing());
        UCEditPassengerInfoActivity badPhone = edit(traveller(1, "11010519491231002X", "1381234"));
        assertEquals("请输入正确的手机号", save(badPhone));
        // This traveller has only a Chinese name. With credential type 2, the save asks for the
        // English name.
        UCEditPassengerInfoActivity passportOnly = edit(traveller(2, "E12345678", "13812345678"));
        assertEquals("请填写英文姓名", save(passportOnly));
    }

    @Test
    public void fieldsLeftInvalidShowTheirWarnings() {
        UCEditPassengerInfoActivity page = edit(traveller(1, "11010519491231002X", "13812345678"));
        EditText number = page.findViewById(R.id.atom_uc_passenger_identity_edit);
        EditText name = page.findViewById(R.id.atom_uc_passenger_chinese_name_edit);
        View card = page.findViewById(R.id.atom_uc_passenger_module_identity);
        TextView warning = card.findViewById(R.id.atom_uc_passenger_card_num_line).findViewById(R.id.atom_uc_passenger_common_warn_tv);
        // Two different bad numbers are typed in turn, to show the warning is set again after each
        // new edit.
        for (String typed : new String[] {"1234", "5678"}) {
            number.requestFocus();
            number.setText(typed);
            name.requestFocus();
            assertEquals(View.VISIBLE, warning.getVisibility());
            assertEquals("请保持与证件一致", warning.getText().toString());
        }
        // an ID card needs the Chinese name: left empty, its line warns
        name.setText("");
        page.findViewById(R.id.atom_uc_passenger_phone_num_edit).requestFocus();
        TextView nameWarning = page.findViewById(R.id.atom_uc_passenger_chinese_name_line)
                .findViewById(R.id.atom_uc_passenger_common_warn_tv);
        assertEquals(View.VISIBLE, nameWarning.getVisibility());
        assertEquals("姓名需与所持证件一致", nameWarning.getText().toString());
    }

    @Test
    public void aFieldFocusedAgainDropsItsWarningWhileEdited() {
        UCEditPassengerInfoActivity page = edit(traveller(1, "11010519491231002X", "13812345678"));
        EditText phone = page.findViewById(R.id.atom_uc_passenger_phone_num_edit);
        phone.requestFocus();
        phone.setText("1381234");
        page.findViewById(R.id.atom_uc_passenger_chinese_name_edit).requestFocus();
        // In this form, the phone's warning sits under the card_num_line view inside the name
        // module.
        TextView warning = page.findViewById(R.id.atom_uc_passenger_module_name).findViewById(R.id.atom_uc_passenger_card_num_line)
                .findViewById(R.id.atom_uc_passenger_common_warn_tv);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // Focusing the phone again hides its warning while it is edited.
        phone.requestFocus();
        assertEquals(View.GONE, warning.getVisibility());
    }
}
