/*
 * Signs in, opens the invoice title list from its route, and waits for the list request to reach
 * the server. The top title opens UCEditInvoiceActivity, where a personal title needs only a name.
 * Confirming sends the add request, and the form's result is handed back to the list by hand,
 * which must then show the saved name.
 */
package com.lantalio.atom.uc.access.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.activity.UCEditInvoiceActivity;
import com.lantalio.atom.uc.access.activity.UCInvoiceListActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/invoiceList: "新增发票抬头" opens the form, and the saved title is kept on the server and listed. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCInvoiceFragmentTest {

    /**
     * Rule providing the server whose request log the assertions read.
     */
    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    @Test
    public void anAddedInvoiceTitleIsSavedAndListed() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-invoice-list");
        UCInvoiceListActivity list = Robolectric.buildActivity(UCInvoiceListActivity.class,
                UCAccessTests.follow("qunaraphone://uc/invoiceList")).setup().get();
        // Requests are logged ending in a space and the service name, so endsWith picks the list
        // call.
        UCAccessTests.waitFor(() -> api.server().requests().stream().anyMatch(r -> r.endsWith(" p_omInvoices")));

        list.findViewById(R.id.atom_uc_tv_top_title).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        UCEditInvoiceActivity form = Robolectric.buildActivity(UCEditInvoiceActivity.class, add).setup().get();
        ((RadioButton) form.findViewById(R.id.atom_uc_invoice_type_personal_rb)).setChecked(true);
        ((EditText) form.findViewById(R.id.atom_uc_invoice_name_value_et)).setText("张三");
        form.findViewById(R.id.atom_uc_info_btn_confirm).performClick();
        UCAccessTests.waitFor(form::isFinishing);
        assertTrue(api.server().requests().stream().anyMatch(r -> r.endsWith(" p_omAddInvoice")));

        // Robolectric does not pass a finished form's result on, so it is delivered to the list
        // with the intent that opened the form.
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        UCAccessTests.waitFor(() -> UCAccessTests.texts(list.getWindow().getDecorView()).contains("张三"));
        assertTrue(UCAccessTests.texts(list.getWindow().getDecorView()).contains("张三"));
    }
}
