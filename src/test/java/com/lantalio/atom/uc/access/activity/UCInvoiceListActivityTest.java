package com.lantalio.atom.uc.access.activity;

import static com.lantalio.atom.uc.access.UCAccessTests.waitFor;
import static org.junit.Assert.assertEquals;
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
 * and the tapped one goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class UCInvoiceListActivityTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = UCAccessTests.answering("{\"bstatus\":{\"code\":0},\"data\":{\"invoices\":["
                + "{\"rid\":\"r1\",\"invoiceTitle\":\"示例公司\",\"invoiceTitleType\":\"1\",\"identityCode\":\"91110108MA01ABCD2X\"},"
                + "{\"rid\":\"r2\",\"invoiceTitle\":\"张三\",\"invoiceTitleType\":\"2\"}]}}");
    }

    @After
    public void tearDown() {
        UCAccessTests.close(server);
    }

    @Test
    public void theTappedTitleGoesBackToTheCaller() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCInvoiceListActivity.class)
                .setData(Uri.parse("qunaraphone://uc/invoiceList?source=train&origin=order"));
        UCInvoiceListActivity page = Robolectric.buildActivity(UCInvoiceListActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.atom_uc_ac_info_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        int position = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        String picked = shadowOf(page).getResultIntent().getStringExtra("uc_invoice_result");
        assertEquals("r2", JSON.parseObject(picked).getString("rid"));
    }
}
