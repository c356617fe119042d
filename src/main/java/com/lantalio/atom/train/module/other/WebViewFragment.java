/*
 * Shows either a web address or an inline HTML string in a WebView that serves as the fragment's
 * success view under the loading-state base class. startRequest sets view state 5 and then loads
 * the content. initView reads mWebView, so it relies on createSuccessView having run first. The
 * view client and the chrome client both read the fragment's FragmentInfo. A page start whose URL
 * contains catchUrl publishes "bankPaySuccess" and closes the fragment, and each received page
 * title replaces the title bar. A network-failure retry just repeats startRequest.
 */
package com.lantalio.atom.train.module.other;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.WebViewUtil;
import com.lantalio.core.basectx.webview.QWebChromeClient;
import com.lantalio.core.basectx.webview.QWebViewClient;
import com.lantalio.tools.log.QLog;

public class WebViewFragment extends LoadingStateFragment<WebViewFragment.FragmentInfo> {

    private WebView mWebView;

    @Override
    protected View createSuccessView(LayoutInflater inflater, ViewGroup parent) {
        FragmentActivity activity = getActivity();
        // When the activity fails the validity check, the WebView is built from the inflater's
        // context instead, so a view is still returned.
        if (FragmentUtil.checkFragmentValid(activity)) {
            mWebView = new WebView(activity);
        } else {
            mWebView = new WebView(inflater.getContext());
        }
        // The helper runs on the new WebView before it is returned, so it applies before any load.
        WebViewUtil.setWebviewSafer(mWebView);
        return mWebView;
    }

    @Override
    protected void startRequest() {
        setViewShown(5);
        // openUrl wins when both are set, and openData is read only when openUrl is empty. If both
        // are empty, nothing loads and the view stays in state 5.
        if (!TextUtils.isEmpty(mFragmentInfo.openUrl)) {
            mWebView.loadUrl(mFragmentInfo.openUrl);
        } else if (!TextUtils.isEmpty(mFragmentInfo.openData)) {
            // Both the base URL and the history URL are null, so relative links in openData have
            // no base to resolve against.
            mWebView.loadDataWithBaseURL(null, mFragmentInfo.openData, "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void onNetFailClick() {
        startRequest();
    }

    @Override
    protected void initView() {
        // The empty title is a placeholder until onReceivedTitle supplies the page's own title.
        setTitleBar("", true);
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setDefaultTextEncodingName("UTF-8");
        // Any exception from enabling JavaScript is swallowed, and the remaining setup continues.
        try {
            settings.setJavaScriptEnabled(true);//设置支持js，如果不支持js，有些页面加载不出来
        } catch (Exception e) {

        }
        //遇到超链接继续页面跳转控制
        mWebView.setWebViewClient(new QWebViewClient() {
            // This counter belongs to this client instance. Only the first finished load switches
            // the view state, one second later. Later loads never trigger it again.
            private int loadPageNum = 0;

            // Every link is loaded again in this same WebView, and returning true stops the
            // WebView from handling the navigation itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!TextUtils.isEmpty(mFragmentInfo.catchUrl) &&
                        (url.contains(mFragmentInfo.catchUrl))) {
                    EventManager.getInstance().publish("bankPaySuccess", null);
                    finish();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                loadPageNum++;
                if(loadPageNum == 1) {
                    // The switch to view state 1 runs on the main thread 1000 ms after the first
                    // finished load.
                    UIUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            setViewShown(1);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // SSL errors are passed on unchanged to the shared helper, which decides whether
                // to proceed or cancel.
                WebViewUtil.handlerSslError(view, handler, error);
            }

            @Override
            public void onReceivedHttpError(WebView view,
                                            WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                // HTTP errors are only logged; the view state and the page are not changed.
                QLog.i("onReceivedHttpError");
            }
        });

        mWebView.setWebChromeClient(new QWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                try {
                    // Titles can arrive after the fragment is no longer valid, so the title bar is
                    // updated only while the check passes, and exceptions are swallowed.
                    if (FragmentUtil.checkFragmentValid(WebViewFragment.this)) {
                        setTitleBar(title, true);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The fields default to empty strings, which startRequest and onPageStarted treat as unset.
     */
    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        /**
         * 需要打开的Url，
         * openData与openUrl只能使用其中一个
         */
        public String openUrl = "";
        /**
         * 需要打开的Data
         * 同上
         */
        public String openData = "";

        /**
         * 监听的url，如果监听到此url则关闭当前webview
         */
        public String catchUrl = "";
    }
}
