package com.lantalio.hy.view.loading;

import android.content.Context;

/**
 * Builds the loading view that covers a page while it loads.
 */
public interface IAdLoadingView {
    AdViewParam createAdLoadingView(Context context);
}
