/*
 * Puts a loading view's controller on top of a HyWebView's page events. init adds the web view at
 * full size and registers one WebViewState on it. Its start, stop, error and progress callbacks
 * first update the controller, when getILoadingViewController returns one, and then tell each
 * registered LoadingStatus. Subclasses choose the web view by overriding getHyWebView and supply a
 * controller by overriding getILoadingViewController; the base returns null, so only listeners
 * react. The other public methods pass their calls to the held web view, and onDestory drops the
 * listeners before destroying it.
 */
package com.lantalio.hy.hywebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantalio.hy.Project;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.controller.ILoadingViewController;
import com.lantalio.hy.filter.IFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A HyWebView under its loading view: the loading view follows the page's load, and listeners
 * hear "loading", "finished" and "failed".
 */
public class HyLoadingWebView extends FrameLayout {
    /**
     * Sent from onPageStarted, onPageStopped and onReceivedError of the state registered in init.
     */
    public static final String STATUS_LOADING = "loading";
    public static final String STATUS_FINISHED = "finished";
    public static final String STATUS_FAILED = "failed";

    /**
     * Hears the page's load go through its states.
     */
    public interface LoadingStatus {
        void onLoadingStatus(String status);
    }

    private HyWebView hyWebView;
    private int loadviewType;
    /**
     * Kept free of null and of duplicates by addLoadingStatusListener; listeners are told in the
     * order they were added.
     */
    private final List<LoadingStatus> loadingStatuses = new ArrayList<LoadingStatus>();

    public HyLoadingWebView(Context context) {
        super(context);
        init(context);
    }

    public HyLoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyLoadingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HyLoadingWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // init runs inside the constructor chain, so an overriding getHyWebView runs before the
        // subclass's own fields are assigned and must not rely on them.
        hyWebView = getHyWebView(context);
        addView(hyWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // States added later through addWebViewState go to the same web view as this one.
        hyWebView.addWebViewState(new WebViewState() {
            @Override
            public void onPageStarted(IHyWebView view, String url) {
                // The controller is asked for on each event rather than cached, so a subclass may
                // create it late; with null the event only reaches listeners.
                ILoadingViewController controller = getILoadingViewController();
                if (controller != null) {
                    controller.setLoadingState();
                }
                // Listeners are told only after the controller has switched to the loading state.
                notifyStatus(STATUS_LOADING);
            }

            @Override
            public void onPageStopped(IHyWebView view, String url) {
                ILoadingViewController controller = getILoadingViewController();
                if (controller != null) {
                    controller.hideLoding();
                }
                notifyStatus(STATUS_FINISHED);
            }

            @Override
            public void onReceivedError(IHyWebView view, int errorCode, String description, String failingUrl) {
                ILoadingViewController controller = getILoadingViewController();
                if (controller != null) {
                    controller.setFailedState();
                }
                notifyStatus(STATUS_FAILED);
            }

            @Override
            public void onJsPrompt(IHyWebView view, String message) {
            }

            @Override
            public void onReceivedTitle(IHyWebView view, String title) {
            }

            @Override
            public void onProgressChanged(IHyWebView view, int newProgress) {
                // Progress only moves the controller; listeners hear no progress.
                ILoadingViewController controller = getILoadingViewController();
                if (controller != null) {
                    controller.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * The web view this view holds; subclasses hold their own kind.
     */
    protected HyWebView getHyWebView(Context context) {
        return new HyWebView(context);
    }

    public HyWebView getHyIWebView() {
        return hyWebView;
    }

    /**
     * The loading view's controller; a plain loading web view has no loading view.
     */
    public ILoadingViewController getILoadingViewController() {
        return null;
    }

    public void setLoadviewType(int loadviewType) {
        this.loadviewType = loadviewType;
    }

    public void addLoadingStatusListener(LoadingStatus status) {
        // A listener added twice (by equals) is kept once and so hears each status once.
        if (status != null && !loadingStatuses.contains(status)) {
            loadingStatuses.add(status);
        }
    }

    public void removeLoadingStatusListener(LoadingStatus status) {
        loadingStatuses.remove(status);
    }

    private void notifyStatus(String status) {
        // Walks a copy, so a listener may add or remove listeners, itself included, inside its
        // callback without a ConcurrentModificationException; such changes count from the next
        // status on.
        for (LoadingStatus listener : new ArrayList<LoadingStatus>(loadingStatuses)) {
            listener.onLoadingStatus(status);
        }
    }

    public void setProject(Project project) {
        hyWebView.setProject(project);
    }

    public void setPluginHandler(PluginHandler pluginHandler) {
        hyWebView.setPluginHandler(pluginHandler);
    }

    public void addFilter(IFilter filter) {
        hyWebView.addFilter(filter);
    }

    public void removeFilter(IFilter filter) {
        hyWebView.removeFilter(filter);
    }

    public void addWebViewState(WebViewState webViewState) {
        hyWebView.addWebViewState(webViewState);
    }

    public void loadUrl(String url) {
        hyWebView.loadUrl(url);
    }

    public void reload() {
        hyWebView.reload();
    }

    public void postUrl(String url, byte[] postData) {
        hyWebView.postUrl(url, postData);
    }

    public void appendUserAgent(String userAgent) {
        hyWebView.appendUserAgent(userAgent);
    }

    public void setMixedContentMode(int mode) {
        hyWebView.setMixedContentMode(mode);
    }

    public void onDestory() {
        // Clearing first means no status reaches old listeners once destruction begins.
        loadingStatuses.clear();
        hyWebView.onDestory();
    }
}
