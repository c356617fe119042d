/*
 * Holds the views an IAdLoadingView produces, filled in only through the nested builder. The
 * fields have no public setters, so after build() the parts can change only through that same
 * builder.
 */
package com.lantalio.hy.view.loading;

import android.view.View;
import android.widget.ProgressBar;

/**
 * The parts of a loading view: the whole view, the loading and failure parts, its progress bar
 * and the retry button.
 */
public class AdViewParam {
    private View view;
    private View loadingView;
    private View failedView;
    private ProgressBar progressbar;
    private View retryView;

    public View getView() {
        return view;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getFailedView() {
        return failedView;
    }

    public ProgressBar getProgressbar() {
        return progressbar;
    }

    public View getRetryView() {
        return retryView;
    }

    /**
     * Each setter returns the builder so the calls can be chained.
     */
    public static class Build {
        /**
         * One instance per builder; build() hands this same object back rather than a copy.
         */
        private final AdViewParam param = new AdViewParam();

        public Build setView(View view) {
            param.view = view;
            return this;
        }

        public Build setLoadingView(View loadingView) {
            param.loadingView = loadingView;
            return this;
        }

        public Build setFailedView(View failedView) {
            param.failedView = failedView;
            return this;
        }

        public Build setProgressbar(ProgressBar progressbar) {
            param.progressbar = progressbar;
            return this;
        }

        public Build setRetryView(View retryView) {
            param.retryView = retryView;
            return this;
        }

        /**
         * Parts that were never set come back as null. Calling a setter after build() changes the
         * object already returned.
         */
        public AdViewParam build() {
            return param;
        }
    }
}
