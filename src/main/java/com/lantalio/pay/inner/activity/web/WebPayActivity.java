package com.lantalio.pay.inner.activity.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalio.pay.inner.activity.core.BasePayActivity;

import java.util.ArrayList;

/**
 * A payment on the payment service's own web page ("url"). The page ends when it goes to one of
 * the return addresses ("pay_url_list"): the screen then closes with RESULT_OK, and the cashier
 * asks the server how the payment ended. Backing out closes it too, with RESULT_CANCELED.
 * "clear_cache_history" starts the page without the web view's cache and history.
 */
public class WebPayActivity extends BasePayActivity {

    private WebView mWebView;
    private ArrayList<String> mPayUrlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = myBundle == null ? null : myBundle.getString("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mPayUrlList = myBundle.getStringArrayList("pay_url_list");
        mWebView = new WebView(this);
        setContentView(mWebView);
        if (myBundle.getBoolean("clear_cache_history", false)) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isPayUrl(url)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return true;
                }
                return false;
            }
        });
        mWebView.loadUrl(url);
    }

    /** Whether the page went to one of the return addresses (a prefix match). */
    boolean isPayUrl(String url) {
        if (mPayUrlList == null || url == null) {
            return false;
        }
        for (String payUrl : mPayUrlList) {
            if (!TextUtils.isEmpty(payUrl) && url.startsWith(payUrl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initViewById() {
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
