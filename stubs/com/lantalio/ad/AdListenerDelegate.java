// Stand-in for the ad SDK's listener (com.lantalio.ad): the callbacks of an ad view, whose default
// behaviour shows the ad in its container when one comes and hides the container when none does
// or the user closes it. The ad service itself can't be had here (see AdViewQunar).
package com.lantalio.ad;

import android.view.View;
import android.view.ViewGroup;

public class AdListenerDelegate {

    protected final ViewGroup mContainer;
    protected final AdViewQunar mAdView;

    public AdListenerDelegate(ViewGroup container, AdViewQunar adView) {
        mContainer = container;
        mAdView = adView;
    }

    public void onReceiveAd() {
        if (mContainer != null && mAdView != null && mAdView.getParent() == null) {
            mContainer.addView(mAdView);
        }
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public void onFecthAdFaild(int errorCode) {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public void onClickAd() {
    }

    public void onCloseAd() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public void userToggledPlayButton(boolean isResume) {
    }

    public void userToggledMuteButton(boolean isSilent) {
    }
}
