/*
 * Opens OrderValidateActivity with the order's phone number and a link in the intent extras.
 * validate opens the link and finishes the page only when the typed number matches. A wrong number
 * leaves the page open, starts nothing and shows a toast. mask keeps the first 3 and last 4 of the
 * 11 digits and replaces the middle 4 with asterisks, so 13812345678 becomes 138****5678.
 */
package com.lantalio.pay.inner.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderValidateActivityTest {

    private OrderValidateActivity open() {
        Bundle extras = new Bundle();
        extras.putString("mobile", "13812345678");
        extras.putString("scheme", "qunaraphone://railway/orderdetail?orderNo=T100");
        return Robolectric.buildActivity(OrderValidateActivity.class,
                new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void onlyTheOrdersPhoneOpensTheOrder() {
        OrderValidateActivity page = open();
        assertEquals("138****5678", OrderValidateActivity.mask("13812345678"));

        page.validate("13800000000");
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("手机号不正确，请重新输入", ShadowToast.getTextOfLatestToast());

        // The matching number finishes the page and starts an intent whose data is the scheme
        // extra, unchanged.
        page.validate("13812345678");
        assertTrue(page.isFinishing());
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("qunaraphone://railway/orderdetail?orderNo=T100", opened.getDataString());
    }
}
