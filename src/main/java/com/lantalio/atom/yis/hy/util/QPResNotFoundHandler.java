/*
 * Raises a page's load-failure state when an HTML, HTM or JS resource for that page comes back
 * empty, or when a request passes through the web view filter. The static initializer registers an
 * interceptor with the shared ResourceManager once, when the class is initialized, and
 * addQPResNotFoundFilter attaches a filter to one web view. Both paths end in showLoadFailIfNeed,
 * which checks the page id and the URL's extension before calling the loading-state helper.
 */
package com.lantalio.atom.yis.hy.util;

import android.text.TextUtils;

import com.lantalio.atom.yis.hy.view.loading.YisLoadingStateHelper;
import com.lantalio.atom.yis.lib.resource.ResourceInterceptor;
import com.lantalio.atom.yis.lib.resource.ResourceManager;
import com.lantalio.atom.yis.lib.resource.ResourceParams;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.util.QunarWebResourceResponse;

import java.util.HashSet;
import java.util.Set;

public class QPResNotFoundHandler {

    /**
     * Extensions are matched exactly and case-sensitively against getUrlType's result, so "app.JS"
     * yields "JS" and is not reported.
     */
    private static final Set<String> reportSet = new HashSet<>();

    static {
        reportSet.add("html");
        reportSet.add("htm");
        reportSet.add("js");
        ResourceManager.getInstance().addResourceInterceptor(new ResQPInterceptor());
    }

    public static void addQPResNotFoundFilter(IHyWebView hyWebView) {
        hyWebView.addFilter(new ResQpFilter());
    }

    private static class ResQPInterceptor implements ResourceInterceptor {

        @Override
        public String interceptResource(Chain chain, ResourceParams params) {
            // The rest of the chain is asked first and its data is returned unchanged; only an
            // empty or null result triggers the check.
            String data = chain.getResource(params);

            //资源为空时，显示loading fail
            if (TextUtils.isEmpty(data)) {
                showLoadFailIfNeed(params.pageId, params.url);
            }
            return data;
        }
    }

    private static class ResQpFilter implements IFilter {

        @Override
        public boolean shouldOverrideUrlLoading(IHyWebView hyWebView, String url) {
            return false;
        }

        @Override
        public QunarWebResourceResponse shouldInterceptRequest(IHyWebView hyWebView, String url, String cachePath) {
            // The check runs for each request this filter sees, whatever the later load result,
            // and null is returned.
            String pageId = hyWebView.getHyWebViewInfo().getPageId();
            showLoadFailIfNeed(pageId, url);
            return null;
        }

    }


    public static void showLoadFailIfNeed(String pageId, String url) {
        // An empty or null page id ends the check before the URL is parsed.
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        String type = UriUtil.getUrlType(url);
        if (reportSet.contains(type)) {
            YisLoadingStateHelper.showLoadFail(pageId);
        }
    }

}
