/*
 * Builds the loading and failure views for a hybrid page by inflating one layout and packing its
 * parts into an AdViewParam. The root view, failed view, progress bar and retry button all come
 * from that layout. The loading view is a plain new View, so no spinner-style loading appears. The
 * retry button starts hidden, and YisLoadingViewController.setFailedState decides later whether to
 * show it.
 */
package com.lantalio.atom.yis.hy.view.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lantalio.atom.yis.hy.R;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.hy.view.loading.AdViewParam;
import com.lantalio.hy.view.loading.IAdLoadingView;

/**
 * 加载/失败页面的View
 */
public class YisLoadingView implements IAdLoadingView {
    @Override
    public AdViewParam createAdLoadingView(Context context) {
        // Inflated with a null parent, so the layout params come from the caller's addView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.atom_yis_layout_hybrid_loading,null);
        ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.atom_yis_progressBar);
        View failedView = rootView.findViewById(R.id.atom_yis_ll_network_failed);
        // The failed view in this layout must be a NetworkFailedContainer, or this cast throws
        // ClassCastException.
        Button retryButton = ((NetworkFailedContainer) failedView).getBtnNetworkFailed();
        retryButton.setVisibility(View.GONE); //先统一做成不显示
        AdViewParam.Build mBuilder = new AdViewParam.Build();
        mBuilder.setView(rootView);
        mBuilder.setLoadingView(new View(context)); //滚动条型的loading不需要
        mBuilder.setFailedView(failedView);
        mBuilder.setProgressbar(progressBar);
        mBuilder.setRetryView(retryButton);
        return mBuilder.build();
    }
}
