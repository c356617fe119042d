/*
 * HyLoadingWebView that uses YisWebView as its inner web view and YisLoadingViewController as its
 * loading controller. getHyWebView is the factory hook: it creates the YisWebView and keeps a
 * reference for getYisWebView. The controller is built on first request, with this view as its
 * parent. The two status-listener overrides only forward to the superclass.
 */
package com.lantalio.atom.yis.hy.view.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.lantalio.atom.yis.hy.view.YisWebView;
import com.lantalio.hy.controller.ILoadingViewController;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.hy.hywebview.HyWebView;

public class YisLoadingWebView extends HyLoadingWebView {
    private YisWebView yisWebView;

    public YisLoadingWebView(Context context) {
        super(context);
    }

    public YisLoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YisLoadingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YisLoadingWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected HyWebView getHyWebView(Context context) {
       // getYisWebView returns null until this hook has run.
       yisWebView = new YisWebView(context);
        return yisWebView;
    }

    public YisWebView getYisWebView(){
        return yisWebView;
    }

    protected ILoadingViewController loadingViewController = null;

    @Override
    public ILoadingViewController getILoadingViewController() {
        // Creating the controller lazily and only once means its failure layout is added to this
        // FrameLayout a single time. The web view that getHyIWebView returns at that moment is the
        // one the controller uses for failure logging.
        if (loadingViewController == null) {
            loadingViewController = new YisLoadingViewController(this, getHyIWebView());
        }
        return loadingViewController;
    }

    @Override
    public void addLoadingStatusListener(LoadingStatus status) {
        super.addLoadingStatusListener( status );
    }

    @Override
    public void removeLoadingStatusListener(LoadingStatus status) {
        super.removeLoadingStatusListener( status );
    }
}
