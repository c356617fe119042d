/*
 * Runs the hybrid screen for a plain web-page link: onCreate reads the url from the link, builds a
 * vertical layout of an optional title bar above the web view, and loads the page, whose reported
 * title then refreshes the bar. The activity's lifecycle callbacks are relayed to the page's
 * IHyPageStatus listeners, and back, from the key or from the bar's left button, walks the web
 * view's history before closing the screen.
 */
package com.lantalio.hy.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.util.BitmapHelper;
import com.lantalio.hy.browser.view.IHyView;
import com.lantalio.hy.browser.view.title.BrowserTitle;
import com.lantalio.hy.browser.view.title.CQTitleView;
import com.lantalio.hy.browser.view.title.ITitleView;
import com.lantalio.hy.browser.view.title.TitleListener;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.util.URLHelper;

import java.util.Collections;
import java.util.Set;

/**
 * Shows the page of a plain web-page link ("&lt;scheme&gt;://hy?url=…") in the container's screen:
 * its web view, in the project of the page's hybrid id, under a title bar set by the link's
 * "navigation" ({"title": {"text", …}}, as CQTitleView reads it) that shows the page's title. Type
 * "navibar-none" has no bar, type "browser" the browser's. Back goes back in the page's history,
 * then closes the screen. The page's listeners (IHyPageStatus, its plug-ins that wait on the
 * screen) hear the screen's results, permission answers and new intents, and show and hide as it
 * resumes and pauses.
 */
public class HyBrowserProcessor implements IHyWebBaseProcessor, IHyView {
    private final Uri link;
    private HyWebBaseActivity activity;
    private HyWebView webView;
    private ITitleView titleView;

    public HyBrowserProcessor(String link) {
        // A null link is treated as an empty one rather than failing in Uri.parse.
        this.link = Uri.parse(link == null ? "" : link);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, HyWebBaseActivity hyWebBaseActivity) {
        activity = hyWebBaseActivity;
        String url = getUrl();
        // Without a url there is nothing to show; returning before the web view exists leaves
        // pageStatusSet empty, so the later lifecycle calls do nothing.
        if (TextUtils.isEmpty(url)) {
            activity.finish();
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        String type = link.getQueryParameter("type");
        // Any type other than "navibar-none" gets a bar: "browser" the browser's, every other
        // value, absent included, CQTitleView.
        if (!"navibar-none".equals(type)) {
            titleView = "browser".equals(type) ? new BrowserTitle(this) : new CQTitleView(this);
            titleView.setParam(activity, JSON.parseObject(link.getQueryParameter("navigation")), null);
            titleView.setTitleListener(new TitleListener() {
                @Override
                public void onClick(JSONObject data) {
                    // Only the left button is handled; it acts like the back key.
                    if ("left".equals(data.getString("tagname"))) {
                        onBackPressed();
                    }
                }
            });
            // The bar is 50 dp tall, converted to pixels for this screen.
            layout.addView(titleView.getTitleView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    BitmapHelper.dip2px(activity, 50)));
        }
        webView = new HyWebView(activity);
        // The project is chosen by the hybrid id that URLHelper reads from the url.
        webView.setProject(ProjectManager.getInstance().getProject(URLHelper.getHybridId(url)));
        webView.addWebViewState(new WebViewState() {
            @Override
            public void onPageStarted(IHyWebView view, String url) {
            }

            @Override
            public void onPageStopped(IHyWebView view, String url) {
            }

            @Override
            public void onReceivedError(IHyWebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onJsPrompt(IHyWebView view, String message) {
            }

            @Override
            public void onReceivedTitle(IHyWebView view, String title) {
                if (titleView != null) {
                    // Builds the same shape as the link's navigation parameter; for a title
                    // "Orders" the bar gets {"title":{"text":"Orders"}}.
                    JSONObject text = new JSONObject();
                    text.put("text", title);
                    JSONObject object = new JSONObject();
                    object.put("title", text);
                    titleView.refresh(object);
                }
            }

            @Override
            public void onProgressChanged(IHyWebView view, int newProgress) {
            }
        });
        // Height 0 with weight 1 lets the web view fill whatever space the bar leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(layout);
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return link.getQueryParameter("url");
    }

    @Override
    public IHyWebView getHyIWebView() {
        return webView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "params", the key under which HyMainRouterAction passes the link to the
        // screen.
        outState.putString("params", link.toString());
    }

    /**
     * The listeners of the page (its plug-ins that wait on the screen), none before the page is made.
     */
    private Set<IHyPageStatus> pageStatusSet() {
        // webView is null until onCreate builds it, and stays null when the url was missing.
        return webView == null ? Collections.<IHyPageStatus>emptySet() : webView.getHyPageStatusSet();
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (IHyPageStatus status : pageStatusSet()) {
            status.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.onDestory();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Every listener hears onBeforeShow before any hears onShow; onPause keeps the same
        // two-pass order for hiding.
        for (IHyPageStatus status : pageStatusSet()) {
            status.onBeforeShow();
        }
        for (IHyPageStatus status : pageStatusSet()) {
            status.onShow();
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
        for (IHyPageStatus status : pageStatusSet()) {
            status.onBeforeHide();
        }
        for (IHyPageStatus status : pageStatusSet()) {
            status.onHide();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every listener receives every result, whatever request code started it.
        for (IHyPageStatus status : pageStatusSet()) {
            status.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IHyPageStatus status : pageStatusSet()) {
            status.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void hideSoftInput() {
    }

    @Override
    public void goBack(JSONObject data, boolean continuationFlag) {
        // The data and the flag are not used; back works exactly as from the key.
        onBackPressed();
    }

    @Override
    public void openFromApi(String params) {
    }

    @Override
    public void onBackPressed() {
        // With history left, back goes one page back inside the web view; otherwise, or before the
        // web view exists, the screen closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onBackPressed(boolean continuationFlag) {
        onBackPressed();
    }

    @Override
    public void routerHandler(Object param) {
    }

    @Override
    public void backTo(String pageId, String transferData) {
    }

    @Override
    public HyActivityManager.ActivityItem getActivityItem() {
        // No activity item is kept for this screen.
        return null;
    }
}
