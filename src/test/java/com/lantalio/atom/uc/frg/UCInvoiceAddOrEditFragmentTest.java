/*
 * Tests the invoice title form along two routes. For a signed-in user, openTheForm follows
 * selectInvoice and waits until the API server has logged a p_omInvoices request. It then taps add
 * and builds the activity the list started, and on that form the company/person switch and the
 * server suggestions are checked. Signed out, the invoicetitle link opens the form straight away.
 * A personal title is saved, and a long press with dialog confirmation on a reopened list must
 * empty InvoiceTitleStorage.
 */
package com.lantalio.atom.uc.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.utils.InvoiceTitleStorage;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * qunaraphone://uc/selectInvoice, "新增发票抬头": the title form asks a company for its tax number, a
 * person not; a typed company title brings the server's suggestions, and a tap on one fills its
 * tax number.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCInvoiceAddOrEditFragmentTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    private LauncherFragmentActivityBase openTheForm() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-invoice-title");
        LauncherFragmentActivityBase list = Robolectric.buildActivity(LauncherFragmentActivityBase.class,
                UCAccessTests.follow("qunaraphone://uc/selectInvoice")).setup().get();
        // Request log entries are matched by a space followed by the operation name, and the add
        // button is tapped only once the list has asked for its invoices.
        UCAccessTests.waitFor(() -> api.server().requests().stream().anyMatch(r -> r.endsWith(" p_omInvoices")));

        list.findViewById(R.id.atom_uc_invoice_add_btn).performClick();
        return Robolectric.buildActivity(LauncherFragmentActivityBase.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void choosingAPersonHidesTheTaxNumber() throws Exception {
        LauncherFragmentActivityBase form = openTheForm();
        View taxNumber = form.findViewById(R.id.atom_uc_invoice_code);
        assertTrue(taxNumber.isShown()); // a company's form asks for it

        // The type control is clicked before the personal option, reaching it the way a user
        // would. The idle then runs any posted update before isShown is read.
        form.findViewById(R.id.atom_uc_invoice_type).performClick();
        form.findViewById(R.id.atom_uc_invoice_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(taxNumber.isShown());
    }

    @Test
    public void aSuggestedCompanyTitleFillsItsTaxNumber() throws Exception {
        LauncherFragmentActivityBase form = openTheForm();
        ((EditText) form.findViewById(R.id.atom_uc_invoice_add_title)).setText("上海海岚");
        ListView suggestions = form.findViewById(R.id.atom_uc_invoice_suggestion_list);
        // Suggestions arrive from the server asynchronously, so the wait needs the list both shown
        // and holding laid-out rows.
        UCAccessTests.waitFor(() -> suggestions.isShown() && suggestions.getChildCount() > 0);
        // The expected string shows the form texts returns: every text followed by one space, rows
        // in order, with the title before the tax number in each row.
        assertEquals("上海海岚贸易有限公司 91310115619658228W 上海海岚物流有限公司 91310115688241522Y ",
                UCAccessTests.texts(suggestions));

        View row = suggestions.getChildAt(1);
        // The second row is clicked through the ListView, so the form's own item listener must
        // fill both the title and the tax number shown below.
        suggestions.performItemClick(row, 1, suggestions.getItemIdAtPosition(1));
        assertEquals("上海海岚物流有限公司", ((EditText) form.findViewById(R.id.atom_uc_invoice_add_title)).getText().toString());
        assertEquals("91310115688241522Y", ((EditText) form.findViewById(R.id.atom_uc_invoice_code)).getText().toString());
    }

    /** Signed out, a title is kept on the phone; a long press on it in the list and 确定 delete it there. */
    @Test
    public void aSignedOutUsersTitleIsDeletedFromTheList() throws Exception {
        StartsTheApp.waitForTheStart();
        // with no title kept, the list opens the form at once
        LauncherFragmentActivityBase first = Robolectric.buildActivity(LauncherFragmentActivityBase.class,
                UCAccessTests.follow("qunaraphone://uc/invoicetitle")).setup().get();
        LauncherFragmentActivityBase form = Robolectric.buildActivity(LauncherFragmentActivityBase.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.atom_uc_invoice_type).performClick();
        form.findViewById(R.id.atom_uc_invoice_personal).performClick();
        ((EditText) form.findViewById(R.id.atom_uc_invoice_add_title)).setText("张三");
        form.findViewById(R.id.atom_uc_invoice_save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LauncherFragmentActivityBase list = Robolectric.buildActivity(LauncherFragmentActivityBase.class,
                UCAccessTests.follow("qunaraphone://uc/invoicetitle")).setup().get();
        ListView titles = list.findViewById(R.id.atom_uc_invoice_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The last row with a non-null item is taken as the kept title; rows with null items in
        // the adapter are skipped, and -1 means no title was found.
        int row = -1;
        for (int i = 0; i < titles.getAdapter().getCount(); i++) {
            if (titles.getAdapter().getItem(i) != null) {
                row = i;
            }
        }
        assertNotEquals(-1, row);
        // The long-click listener is called directly with the row's view, position and id, as a
        // real long press would pass them. The dialog it opens is then answered by its button
        // text.
        titles.getOnItemLongClickListener().onItemLongClick(titles, titles.getChildAt(row), row, titles.getItemIdAtPosition(row));
        UCAccessTests.tapInDialog("确定");
        shadowOf(Looper.getMainLooper()).idle();

        // Both storage and list are checked, so the delete must reach the phone's store and also
        // refresh the rows shown.
        assertTrue(InvoiceTitleStorage.getInstance().getInvoices().isEmpty());
        assertFalse(UCAccessTests.texts(titles).contains("张三"));
    }
}
