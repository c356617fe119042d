/*
 * Answers intercepted WebView requests with bytes fetched from the local debug server through
 * LocalServerResUtil. URLs that DevController does not mark for interception return null, so
 * normal loading goes ahead. Every marked URL gets a response, even when its body is empty.
 */
package com.lantalio.atom.yis.hy.debug.res;

import com.lantalio.atom.yis.hy.debug.controller.DevController;
import com.lantalio.atom.yis.hy.util.QPResNotFoundHandler;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.plugin.photo.utils.HyMimeTypeUtils;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.hy.util.UrlUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地服务调用方式，hy框架内的拦截方案
 */
public class LocalServerResFilter implements IFilter {

    @Override
    public QunarWebResourceResponse shouldInterceptRequest(IHyWebView hyWebView, String url, String method) {
        if (!DevController.isNeedIntercept(url)) {
            return null;
        }
        byte[] res = null;
        try {
            res = LocalServerResUtil.getInstance().getRes(url);
        } catch (Exception e) {
            YisLog.e(e);
        }
        // A failed or missing fetch becomes an empty body, so a marked URL is never passed on to
        // the network. The empty body also asks QPResNotFoundHandler to show a load failure for
        // this page id.
        if (res == null) {
            res = new byte[0];
        }
        if (res.length == 0) {
            QPResNotFoundHandler.showLoadFailIfNeed(hyWebView.getHyWebViewInfo().getPageId(), url);
        }
        // The MIME type is derived from the URL, and the charset is fixed to utf-8 whatever the
        // type.
        QunarWebResourceResponse response = new QunarWebResourceResponse(HyMimeTypeUtils.obtainMimeType(url), "utf-8", new ByteArrayInputStream(res));
        // Browsers enforce CORS on web fonts, so font responses get a wildcard origin header.
        if (UrlUtils.isFont(url)) {
            Map<String, String> map = new HashMap<>();
            map.put("Access-Control-Allow-Origin", "*");
            response.setResponseHeaders(map);
        }
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IHyWebView view, String url) {
        return false;
    }
}
