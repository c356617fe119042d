/*
 * open builds the invoice form with an empty UCTravellerParentRequest under request_key. fill
 * checks a title type, sets the name and tax number, and presses confirm. The personal test then
 * steps the main looper clock until the page finishes and reads its result. The company test first
 * checks the tax number warning when focus leaves the field, then submits the same short number
 * and checks the toast. The ApiStandIn rule answers the save.
 */
package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Adding an invoice title: the form is checked field by field, and a valid one is saved on the
 * server (the API stand-in), after which the page hands the saved title back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class UCEditInvoiceActivityTest {

    /**
     * JUnit builds a new instance of this class for each test method, so each test gets its own
     * rule instance.
     */
    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn("uu-invoices");

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCEditInvoiceActivity.class)
                .putExtra("request_key", new UCTravellerParentRequest());
        return Robolectric.buildActivity(UCEditInvoiceActivity.class, intent).setup().get();
    }

    /**
     * The type is checked before the fields are filled, so the confirm press checks the fields by
     * that type.
     */
    private static void fill(Activity page, int typeId, String name, String taxId) {
        ((RadioButton) page.findViewById(typeId)).setChecked(true);
        ((EditText) page.findViewById(R.id.atom_uc_invoice_name_value_et)).setText(name);
        ((EditText) page.findViewById(R.id.atom_uc_company_identity_code_value_et)).setText(taxId);
        page.findViewById(R.id.atom_uc_info_btn_confirm).performClick();
    }

    @Test
    public void personalTitleIsSavedAndHandedBack() throws InterruptedException {
        Activity page = open();
        // A personal title is saved with an empty tax number.
        fill(page, R.id.atom_uc_invoice_type_personal_rb, "张三丰", "");
        long until = System.currentTimeMillis() + 10000;
        // idleFor moves the looper clock forward 50 ms at each step, so delayed posts run too. The
        // sleep lets the server's answer arrive. The loop gives up after ten seconds.
        while (!page.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The default is false, so the flag must really be set for the list to take the title as a
        // new one.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("is_from_edit_or_add_mode", false));
    }

    @Test
    public void companyNeedsAWholeTaxpayerNumber() {
        Activity page = open();
        ((RadioButton) page.findViewById(R.id.atom_uc_invoice_type_company_rb)).setChecked(true);
        EditText taxId = page.findViewById(R.id.atom_uc_company_identity_code_value_et);
        // The check runs on focus loss. Typing five characters and then moving focus to the name
        // field makes it run.
        taxId.requestFocus();
        taxId.setText("12345");
        page.findViewById(R.id.atom_uc_invoice_name_value_et).requestFocus();
        TextView warning = page.findViewById(R.id.atom_uc_company_identity_code_divider_view)
                .findViewById(R.id.atom_uc_passenger_common_warn_tv);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("请填写正确的纳税人识别号", warning.getText().toString());

        // The same short number is checked again on submit. The page stays open and shows a toast
        // with the same text.
        fill(page, R.id.atom_uc_invoice_type_company_rb, "示例公司", "12345");
        // The looper is run so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!page.isFinishing());
        assertEquals("请填写正确的纳税人识别号",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
