/*
 * Opens WebPayActivity with a pay page url and a list of return addresses, finds its WebView in
 * the window and drives the page's WebViewClient directly. A url on the pay page's own site is
 * left to the WebView, and the page stays open. The listed return address with a query added is
 * taken over instead, and the page finishes with RESULT_OK.
 */
package com.lantalio.pay.inner.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebPayActivityTest {

    /**
     * Depth-first search returning the first WebView under view, in child order, or null if there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePayPageLoadsAndItsReturnAddressClosesItPaid() {
        Bundle extras = new Bundle();
        extras.putString("url", "https://wap.example/pay?order=T100");
        extras.putStringArrayList("pay_url_list", new ArrayList<String>(Arrays.asList("https://shop.example/return")));
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, new Intent().putExtras(extras))
                .setup().get();
        WebView webView = findWebView(page.getWindow().getDecorView());

        assertEquals("https://wap.example/pay?order=T100", shadowOf(webView).getLastLoadedUrl());
        // false means the WebView is left to load the url itself, and the page must not be
        // finishing afterwards.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://wap.example/pay/step2"));
        assertFalse(page.isFinishing());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://shop.example/return?ok=1"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
