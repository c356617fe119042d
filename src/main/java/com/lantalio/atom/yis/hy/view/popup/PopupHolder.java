/*
 * Shows a single modal web page on top of a YisView and tears it down again. show builds a new web
 * view, sets up the JS core and the JS execute manager for the popup's page id, copies the host
 * view's filters and adds a PopupFilter, attaches the view to the parent, and only then loads the
 * url. hide reverses those steps, and the isShow flag makes repeated show or hide calls return
 * early. PopupFilter intercepts only the popup's own url, loads its HTML from ResourceManager, and
 * splices configured snippets into head and body; if the resource is empty, it closes the popup on
 * the main thread.
 */
package com.lantalio.atom.yis.hy.view.popup;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantalio.atom.yis.hy.R;
import com.lantalio.atom.yis.hy.bean.PopupInfo;
import com.lantalio.atom.yis.hy.util.DensityUtil;
import com.lantalio.atom.yis.hy.view.YisAndroidWebView;
import com.lantalio.atom.yis.hy.view.YisPageHolder;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.lib.bean.YisDataInfo;
import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.jscore.JSCoreManager;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.page.JSExecuteManager;
import com.lantalio.atom.yis.lib.page.JSInterface;
import com.lantalio.atom.yis.lib.resource.ResourceManager;
import com.lantalio.atom.yis.lib.resource.ResourceParams;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.util.QHepburnMimeTypeUtils;
import com.lantalio.hy.util.QunarWebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * class: PopupHolder
 * 弹框加载管理
 */
public class PopupHolder {
    /**
     * Injection markers: headBegin snippets go right after the opening head tag, head snippets
     * before the closing head tag, and body snippets before the closing body tag.
     */
    public static final String POSITION_HEAD_BEGIN = "<head>";
    public static final String POSITION_HEAD = "</head>";
    public static final String POSITION_BODY = "</body>";

    private YisView popupParent;
    private View popupView;
    private YisAndroidWebView yisAndroidWebView;
    /**
     * Set at the start of show and cleared at the start of hide, so a repeated call returns before
     * doing any work.
     */
    private boolean isShow;

    /**
     * Identifies the current popup page; hide releases the JS core and execute manager through it,
     * and PopupFilter reads its hybridId.
     */
    private YisInfo popupYisInfo;

    public PopupHolder(YisView popupParent) {
        this.popupParent = popupParent;
    }

    public boolean isShow() {
        return isShow;
    }

    public void show(PopupInfo info) {
        if (isShow) {
            return;
        }
        // The flag is set before any setup, so a second show during setup returns at once.
        isShow = true;

        // The view must exist before it is added, and the url is loaded last so the filters and JS
        // interface are in place for the first request.
        initPopupView(info);
        addPopupView(info);
        yisAndroidWebView.loadUrl(info.getUrl());
    }

    private void initPopupView(PopupInfo info) {
        // Taken before JS core setup and web view creation and handed to the JSInterface as the
        // page start time.
        long webViewStartTime = System.currentTimeMillis();

        popupYisInfo = new YisInfo(info.getHybridId(), info.getPageName(), info.getPageId());
        popupYisInfo.setPageType("modal");

        JSCoreManager.getInstance().initJSCore(new YisDataInfo(popupYisInfo, null), null);

        yisAndroidWebView = new YisAndroidWebView();
        // Looked up or created by the popup's page id; hide removes it by the same id.
        JSExecuteManager jsExecuteManager = YisPageHolder.getInstance().getOrCreateJsExecuteManager(popupYisInfo.getPageId());
        jsExecuteManager.setJsExecute(yisAndroidWebView);
        popupView = yisAndroidWebView.createView(popupParent.getContext());

        // Transparent so the parent's content stays visible wherever the popup page paints
        // nothing.
        popupView.setBackgroundColor(Color.TRANSPARENT);

        // 为 popup webview 添加当前宿主 webview 的 filter
        for (IFilter filter : popupParent.getHyIWebView().getFilters()) {
            yisAndroidWebView.addFilter(filter);
        }
        // 添加 popup webview 的 filter
        yisAndroidWebView.addFilter(new PopupFilter(info));

        JSInterface jsInterface = new JSInterface(popupYisInfo);
        jsInterface.setWebViewStartTime(webViewStartTime);
        jsExecuteManager.setPageLifeManager(jsInterface.getPageLifeManager());
        // The page reaches the popup's JSInterface under the name "__YBridge".
        yisAndroidWebView.addJavascriptInterface(jsInterface, "__YBridge", null);

    }

    private void addPopupView(PopupInfo info) {
        // -1 is MATCH_PARENT for both width and height; a positive offsetTop in dp is converted to
        // pixels as the top margin, and zero or negative values leave no margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                -1, -1);
        if (info.getOffsetTop() > 0) {
            params.setMargins(0, DensityUtil.dip2px(popupParent.getContext(), info.getOffsetTop()), 0, 0);
        }

        // 不阻断 header 时，将 popup 放在 header 下方
        if (!info.isBlockHeader()) {
            // Places the popup under the view with id atom_yis_view_title; with blockHeader set,
            // it starts at the parent's top plus any offset and can cover that view.
            params.addRule(RelativeLayout.BELOW, R.id.atom_yis_view_title);
        }
        popupParent.addView(popupView, params);
    }

    public void hide() {
        if (!isShow) {
            return;
        }
        isShow = false;

        // Page resources are released by the popup's page id before the view is detached and the
        // web view destroyed.
        JSCoreManager.getInstance().destroyJSCore(popupYisInfo);
        YisPageHolder.getInstance().removeJsExecuteManager(popupYisInfo.getPageId());

        popupParent.removeView(popupView);
        yisAndroidWebView.onDestory();
    }

    /**
     * A back action closes the whole popup instead of navigating inside its web view.
     */
    public void goBack() {
        hide();
    }

    /**
     * class: PopupFilter
     * 拦截 Popup url，向 head 和 body 中插入配置的资源
     */
    class PopupFilter implements IFilter {
        private PopupInfo params;

        public PopupFilter(PopupInfo params) {
            this.params = params;
        }

        @Override
        public boolean shouldOverrideUrlLoading(IHyWebView webview, String url) {
            // Never takes over URL loading.
            return false;
        }

        @Override
        public QunarWebResourceResponse shouldInterceptRequest(IHyWebView webview, String url, String parsePath) {
            try {
                // Only an exact match with the configured popup url is rewritten; every other
                // request returns null.
                if (url.equals(params.getUrl())) {
                    String htmlText = ResourceManager.getInstance().getResource(new ResourceParams(popupYisInfo.getHybridId(), url));
                    if (TextUtils.isEmpty(htmlText)) {
                        // 未获取到数据，关闭 popup
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        });
                        YisLog.e("PopupHolder", "拦截 Popup url 获取资源为空");
                        return null;
                    }

                    // Each injection touches only the first occurrence of its marker and is
                    // skipped when its list is empty or the marker is missing; for example,
                    // headBegin ["<script a>"] turns "<head><title>" into "<head><script
                    // a>\n<title>".
                    htmlText = injectResAfterTag(htmlText, POSITION_HEAD_BEGIN, buildLabel(params.getResource().getHeadBegin()));
                    htmlText = injectResBeforeTag(htmlText, POSITION_HEAD, buildLabel(params.getResource().getHead()));
                    htmlText = injectResBeforeTag(htmlText, POSITION_BODY, buildLabel(params.getResource().getBody()));

                    return new QunarWebResourceResponse(QHepburnMimeTypeUtils.obtainMimeType(params.getUrl()), "utf-8",
                            new ByteArrayInputStream(htmlText.getBytes()));
                }
            } catch (Exception e) {
                // Any failure while building the response is logged, and the request falls back to
                // null.
                YisLog.e(e);
            }

            return null;
        }

        /**
         * Returns null for a missing or empty list, which the inject methods treat as nothing to
         * insert; otherwise each entry is followed by a newline.
         */
        private String buildLabel(List<String> list) {
            if (list == null || list.isEmpty()) {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            for (String s : list) {
                sb.append(s).append("\n");
            }

            return sb.toString();
        }

        /**
         * Inserts the label just before the marker, so "a</head>" with label "x\n" becomes
         * "ax\n</head>".
         */
        private String injectResBeforeTag(String text, String before, String label) {
            if (TextUtils.isEmpty(label)) {
                return text;
            }
            int idx = text.indexOf(before);
            if (idx >= 0) {
                text = text.substring(0, idx) + label + text.substring(idx, text.length());
            }
            return text;
        }

        /**
         * Inserts the label right after the end of the marker, using its length as the offset.
         */
        private String injectResAfterTag(String text, String after, String label) {
            if (TextUtils.isEmpty(label)) {
                return text;
            }
            int idx = text.indexOf(after);
            if (idx >= 0) {
                text = text.substring(0, idx + after.length()) + label + text.substring(idx + after.length(), text.length());
            }
            return text;
        }
    }

}
