/*
 * Listeners on a web view's load; the platform engine calls each with itself as the view,
 * reporting a finished page as onPageStopped and every page prompt message to onJsPrompt.
 */
package com.lantalio.hy.context;

/**
 * Hears the loading states of a web view.
 */
public interface WebViewState {
    void onPageStarted(IHyWebView view, String url);

    void onPageStopped(IHyWebView view, String url);

    void onReceivedError(IHyWebView view, int errorCode, String description, String failingUrl);

    void onJsPrompt(IHyWebView view, String message);

    void onReceivedTitle(IHyWebView view, String title);

    void onProgressChanged(IHyWebView view, int newProgress);
}
