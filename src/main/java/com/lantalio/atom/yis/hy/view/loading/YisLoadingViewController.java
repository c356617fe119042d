/*
 * Builds a loading view through YisLoadingView and keeps references to its failed page and retry
 * button. setFailedState logs the error, decides whether the retry button is shown, then shows the
 * failed page. setNetFailedViewGone hides that page again, and isShownFailedPage reads its
 * visibility. The loading callbacks and setters do nothing.
 */
package com.lantalio.atom.yis.hy.view.loading;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.controller.ILoadingViewController;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.view.loading.AdViewParam;
import com.lantalio.hy.view.loading.IAdLoadingView;

/**
 * 只处理失败页面的加载控制器，loading相关回调为空实现
 */
public class YisLoadingViewController implements ILoadingViewController {
    /**
     * Used only by setFailedState, to read the hybrid id.
     */
    private IHyWebView hyWebView;
    private View netFailedView;
    private View retryView;//重试按钮

    /**
     * The root is added to parent at full size as soon as this is built.
     * Every controller made for the same parent adds another root.
     */
    public YisLoadingViewController(FrameLayout parent, IHyWebView hyWebView) {
        this.hyWebView = hyWebView;
        IAdLoadingView iaLoading = new YisLoadingView();
        AdViewParam viewParam = iaLoading.createAdLoadingView(parent.getContext());
        retryView = viewParam.getRetryView();
        // 添加 Loading提示View
        parent.addView( viewParam.getView(), new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );

        // 添加网络错误页面
        netFailedView = viewParam.getFailedView();
        // Returning true consumes every touch the failed page receives, so views beneath it in the
        // parent do not get them while it is shown.
        netFailedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Package-private; it replaces any earlier listener on the retry button.
     */
    void setRetryLoadClickListener(View.OnClickListener listener){
        retryView.setOnClickListener( listener );
    }

    @Override
    public void neverShowLoading(boolean b) {
    }

    @Override
    public void setCustomerLoading(boolean b) {
    }

    @Override
    public void setProgress(int newProgress) {
    }

    @Override
    public void setLoadingBackground(String url) {
    }

    /**
     * Always null, because no background is ever stored.
     */
    @Override
    public String getLoadingBackground() {
        return null;
    }

    @Override
    public void setNotShowLoadButShowFail(boolean b) {
    }

    @Override
    public void setLoadingState() {
    }

    @Override
    public void currentLoadNotShowLoading() {
    }

    @Override
    public void hideLoding() {
    }

    @Override
    public void setFailedState() {
        QAVLogUtil.errorPageLog( hyWebView.getHyWebViewInfo().getHybridId());
        HyWebViewInfo hyWebViewInfo = hyWebView.getHyWebViewInfo();
        // The retry button shows only when isQPCanUse returns false for this hybrid id; if it
        // returns true the button is GONE, but the failed page still appears.
        if ( !HybridManager.getInstance().isQPCanUse( hyWebViewInfo.getHybridId())) {
             retryView.setVisibility( View.VISIBLE);
        }else {
            retryView.setVisibility(View.GONE);
        }
        netFailedView.setVisibility( View.VISIBLE);
    }

    @Override
    public void canShowLoadingAgain() {
    }

    public void setNetFailedViewGone(){
        netFailedView.setVisibility(View.GONE);
    }

    /**
     * Reads visibility directly, so it reflects whichever of setFailedState or
     * setNetFailedViewGone ran last, or else the starting state set by YisLoadingView.
     */
    public boolean isShownFailedPage(){
        return netFailedView.getVisibility()== View.VISIBLE;
    }
}
