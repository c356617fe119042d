/*
 * Runs the receipt pages against a local HttpServer that UCAccessTests.answering starts with one
 * fixed body; the server is replaced between steps by closing it and starting another. The first
 * test follows the invoice link to the list, clicks the single row, reads the order from the param
 * query of the link that the click starts, and builds the detail page with those values as extras.
 * The second does the same for a sent receipt with one logistics step, then pauses and resumes the
 * page against a body whose step list is empty, and expects the step view to lose both its row and
 * its height.
 */
package com.lantalio.atom.uc.reciept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.common.view.LogisticListView;
import com.lantalio.atom.uc.contral.SchemeContralBackup;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Receipts from qunaraphone://uc/invoice: the list comes from the server, a tapped row links to its
 * order, and the detail page opened with that order shows the server's detail (the row's link host
 * names no page of this app, so the test opens the page with the link's extras).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptDetailActivityTest {

    /**
     * The tests replace the server mid-way; tearDown closes whichever server is current at the
     * end.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // One answer serves both calls: the list reads receipts, the detail its own fields.
        server = UCAccessTests.answering(0, "ok", JSON.parse("{\"receipts\":[{\"line\":3,\"orderNo\":\"H1\","
                + "\"hotelName\":\"西湖宾馆\",\"hotelCity\":\"杭州\"}],\"orderNo\":\"H1\",\"receiptStatus\":2,"
                + "\"linkman\":\"张三\",\"sendAdress\":\"杭州市西湖区\"}"));
    }

    @After
    public void tearDown() {
        UCAccessTests.close(server);
    }

    @Test
    public void aListedReceiptShowsItsDetail() throws Exception {
        SchemeContralBackup link = Robolectric.buildActivity(SchemeContralBackup.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qunaraphone://uc/invoice"))).setup().get();
        // Idling lets the start posted while handling the link be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(link).getNextStartedActivity();
        assertEquals(ReceiptListActivity.class.getName(), opened.getComponent().getClassName());
        ReceiptListActivity list = Robolectric.buildActivity(ReceiptListActivity.class, opened).setup().get();
        ListView receipts = (ListView) list.findViewById(R.id.atom_uc_receipt_list);
        // The list fills only after the server's answer is parsed, which here holds a single
        // receipt.
        UCAccessTests.waitFor(() -> receipts.getAdapter().getCount() == 1);
        // getView with a null convert view builds a fresh row, and clicking it runs the row's own
        // click handling even though the row is not attached to the list.
        ReceiptItemView row = (ReceiptItemView) receipts.getAdapter().getView(0, null, receipts);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's link carries the order as the extras that the detail page reads.
        JSONObject order = JSON.parseObject(shadowOf(list).getNextStartedActivity().getData().getQueryParameter("param"));
        // The param query value is JSON, which fastjson parses into the order.
        assertEquals("H1", order.getString("orderNo"));
        // fastjson's getIntValue gives 0 for a missing key, so "from", which is absent from the
        // body, is passed as 0.
        Intent detailIntent = new Intent(list, ReceiptDetailActivity.class).putExtra("orderNo", order.getString("orderNo"))
                .putExtra("line", order.getIntValue("line")).putExtra("from", order.getIntValue("from"));

        ReceiptDetailActivity detail = Robolectric.buildActivity(ReceiptDetailActivity.class, detailIntent).setup().get();
        // With receiptStatus 2 in the body, the detail page is expected to show this
        // not-sent-or-unknown block.
        View notSent = detail.findViewById(R.id.atom_uc_receipt_not_send_or_unknown);
        TextView status = (TextView) notSent.findViewById(R.id.atom_uc_recepit_status);
        // The detail is loaded from the server after setup, so the test waits for the status text
        // to appear.
        UCAccessTests.waitFor(() -> status.getText().length() > 0);
        assertEquals(View.VISIBLE, notSent.getVisibility());
        assertEquals("发票未寄送", status.getText().toString());
        assertEquals("张三", ((TextView) notSent.findViewById(R.id.atom_uc_recepit_name)).getText().toString());
    }

    @Test
    public void stepsThatAreGoneOnReloadLeaveNoStaleRows() throws Exception {
        // A sent receipt whose logistics load at once; one answer serves the list, the detail and
        // the steps.
        String sent = "{\"receipts\":[{\"line\":3,\"orderNo\":\"H1\",\"hotelName\":\"西湖宾馆\"}],\"orderNo\":\"H1\","
                + "\"receiptStatus\":1,\"subscribe\":true,\"expressName\":\"顺丰\",\"trackingNo\":\"SF1\",\"list\":";
        // The first server is closed before another is started with the sent-receipt body.
        UCAccessTests.close(server);
        // The sent string stops after "list":, so each server appends its own step array and the
        // closing brace; here that array holds one step.
        server = UCAccessTests.answering(0, "ok", JSON.parse(sent + "[{\"time\":\"10:00\",\"context\":\"已揽收\"}]}"));
        SchemeContralBackup link = Robolectric.buildActivity(SchemeContralBackup.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qunaraphone://uc/invoice"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ReceiptListActivity list = Robolectric.buildActivity(ReceiptListActivity.class,
                shadowOf(link).getNextStartedActivity()).setup().get();
        ListView receipts = (ListView) list.findViewById(R.id.atom_uc_receipt_list);
        UCAccessTests.waitFor(() -> receipts.getAdapter().getCount() == 1);
        receipts.getAdapter().getView(0, null, receipts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject order = JSON.parseObject(shadowOf(list).getNextStartedActivity().getData().getQueryParameter("param"));
        // The controller is kept rather than the activity so the page can be paused and resumed
        // later, and steps() finds the view through it each time.
        ActivityController<ReceiptDetailActivity> page = Robolectric.buildActivity(ReceiptDetailActivity.class,
                new Intent(list, ReceiptDetailActivity.class).putExtra("orderNo", order.getString("orderNo"))
                        .putExtra("line", order.getIntValue("line"))).setup();
        // steps() is checked for null first, and a height above 0 is also awaited, because a row
        // can be added before layout gives the view any height.
        UCAccessTests.waitFor(() -> steps(page) != null && steps(page).getChildCount() == 1 && steps(page).getHeight() > 0);
        assertTrue(steps(page).getHeight() > 0);

        // Back on the page, the reload's logistics answer has no steps any more.
        UCAccessTests.close(server);
        // The body is the same as before, except that the step array is empty.
        server = UCAccessTests.answering(0, "ok", JSON.parse(sent + "[]}"));
        // The server swap comes before the resume, so the reload that follows reads the empty step
        // list.
        page.pause().resume();
        UCAccessTests.waitFor(() -> steps(page).getChildCount() == 0);
        // A child count of 0 does not show that the view has been laid out again, so the clock is
        // advanced 100 ms before the height is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, steps(page).getHeight());
    }

    private static LogisticListView steps(ActivityController<ReceiptDetailActivity> page) {
        return (LogisticListView) page.get().findViewById(R.id.atom_uc_logistic_list);
    }
}
