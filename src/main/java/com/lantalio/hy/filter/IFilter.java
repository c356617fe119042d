package com.lantalio.hy.filter;

import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.util.QunarWebResourceResponse;

/**
 * Sees a web view's navigations and resource requests first: it may take over a navigation or
 * answer a request from local resources.
 */
public interface IFilter {
    boolean shouldOverrideUrlLoading(IHyWebView view, String url);

    QunarWebResourceResponse shouldInterceptRequest(IHyWebView view, String url, String contentType);
}
