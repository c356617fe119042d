/*
 * Checks the invoice-title picker opened through its route URI, with a server from
 * UCAccessTests.answering set up with one response body. The default body lists two titles. The
 * first test waits until the pull-to-refresh list's adapter holds them, taps the second and reads
 * the picked title back from the "uc_invoice_result" extra as JSON. The second test swaps in a
 * server whose body is not JSON and expects the service-error toast while the page stays open.
 */
package com.lantalio.atom.uc.access.activity;

import static com.lantalio.atom.uc.access.UCAccessTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller opens the invoice list by its route to pick a title: the server's titles are listed,
 * and the tapped one goes back to the caller; an answer that is no list is told as a
 * service error.
 */
@RunWith(RobolectricTestRunner.class)
public class UCInvoiceListActivityTest {

    private HttpServer server;

    /**
     * Two invoices in the answer's data; the second, rid r2, has no identityCode and is the one
     * the first test picks.
     */
    private static final String TWO_TITLES = "{\"bstatus\":{\"code\":0},\"data\":{\"invoices\":["
            + "{\"rid\":\"r1\",\"invoiceTitle\":\"示例公司\",\"invoiceTitleType\":\"1\",\"identityCode\":\"91110108MA01ABCD2X\"},"
            + "{\"rid\":\"r2\",\"invoiceTitle\":\"张三\",\"invoiceTitleType\":\"2\"}]}}";

    @Before
    public void setUp() throws Exception {
        server = UCAccessTests.answering(TWO_TITLES);
    }

    private static UCInvoiceListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCInvoiceListActivity.class)
                .setData(Uri.parse("qunaraphone://uc/invoiceList?source=train&origin=order"));
        return Robolectric.buildActivity(UCInvoiceListActivity.class, intent).setup().get();
    }

    private static ListView list(Activity page) {
        return ((PullToRefreshListView) page.findViewById(R.id.atom_uc_ac_info_listview)).getRefreshableView();
    }

    @After
    public void tearDown() {
        UCAccessTests.close(server);
    }

    @Test
    public void theTappedTitleGoesBackToTheCaller() throws Exception {
        UCInvoiceListActivity page = open();
        ListView list = list(page);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // Positions in the list's adapter start with the header rows, so getHeaderViewsCount()
        // plus one lands on the second title; with one header that is position 2.
        int position = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        String picked = shadowOf(page).getResultIntent().getStringExtra("uc_invoice_result");
        // The result extra is a JSON string of the tapped invoice, so its rid tells which row went
        // back.
        assertEquals("r2", JSON.parseObject(picked).getString("rid"));
    }

    @Test
    public void anAnswerThatIsNoListIsToldAsAServiceError() throws Exception {
        // The server from setUp is closed before the replacement starts, and tearDown then closes
        // the replacement.
        UCAccessTests.close(server);
        server = UCAccessTests.answering("<html>502 Bad Gateway</html>");
        UCInvoiceListActivity page = open();
        // The error text is read from resources so the comparison holds whatever text the build
        // carries.
        String error = page.getString(R.string.atom_uc_ac_service_error_msg);
        waitFor(() -> error.equals(UCAccessTests.latestToast()));
        assertEquals(error, UCAccessTests.latestToast());
        // A body that is not a list only raises the toast; the page is not closed.
        assertFalse(page.isFinishing());
    }
}
