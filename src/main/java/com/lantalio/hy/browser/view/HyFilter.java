package com.lantalio.hy.browser.view;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.util.QunarWebResourceResponse;

/**
 * Answers a page's requests from its own project's package first, so that a page reads the
 * resources of the package it came with even where another package covers the same address.
 */
public class HyFilter implements IFilter {

    @Override
    public boolean shouldOverrideUrlLoading(IHyWebView view, String url) {
        return false;
    }

    @Override
    public QunarWebResourceResponse shouldInterceptRequest(IHyWebView view, String url, String contentType) {
        if (view == null || view.getHyWebViewInfo() == null || TextUtils.isEmpty(view.getHyWebViewInfo().getHybridId())) {
            return null;
        }
        WebResourceResponse response = HybridManager.getInstance().getResByUrlAndHyId(url, view.getHyWebViewInfo().getHybridId());
        if (response == null) {
            return null;
        }
        return new QunarWebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
    }
}
