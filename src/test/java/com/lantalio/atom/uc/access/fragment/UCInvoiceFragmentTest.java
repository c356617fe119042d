package com.lantalio.atom.uc.access.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.os.Looper;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.activity.UCEditInvoiceActivity;
import com.lantalio.atom.uc.access.activity.UCInvoiceListActivity;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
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

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAddedInvoiceTitleIsSavedAndListed() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-invoice-list");
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/invoiceList");
        shadowOf(Looper.getMainLooper()).idle();
        UCInvoiceListActivity list = Robolectric.buildActivity(UCInvoiceListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        UCAccessTests.waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith(" p_omInvoices")));

        list.findViewById(R.id.atom_uc_tv_top_title).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        UCEditInvoiceActivity form = Robolectric.buildActivity(UCEditInvoiceActivity.class, add).setup().get();
        ((RadioButton) form.findViewById(R.id.atom_uc_invoice_type_personal_rb)).setChecked(true);
        ((EditText) form.findViewById(R.id.atom_uc_invoice_name_value_et)).setText("张三");
        form.findViewById(R.id.atom_uc_info_btn_confirm).performClick();
        UCAccessTests.waitFor(form::isFinishing);
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith(" p_omAddInvoice")));

        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        UCAccessTests.waitFor(() -> UCAccessTests.texts(list.getWindow().getDecorView()).contains("张三"));
        assertTrue(UCAccessTests.texts(list.getWindow().getDecorView()).contains("张三"));
    }
}
