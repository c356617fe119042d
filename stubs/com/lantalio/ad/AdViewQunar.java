// Stand-in for the ad SDK's banner view (com.lantalio.ad), which the app's ad service fills; that
// service can't be had here. A plain, empty view: asked for an ad, it answers that none came.
package com.lantalio.ad;

import android.content.Context;
import android.widget.LinearLayout;

public class AdViewQunar extends LinearLayout {

    /** The answer of an ad request when no ad service is reachable. */
    public static final int ERROR_NO_AD = -1;

    private final String mAdUrl;
    private AdListenerDelegate mListener;
    private int mWhere;
    private int mAlphaAd = 255;
    private int mAlphaClose = 255;
    private boolean mPolling;

    public AdViewQunar(Context context, String adUrl, int width, int height, int interval, boolean closeable,
                       boolean clickable, int closeResId, int closePosition) {
        super(context);
        mAdUrl = adUrl;
        mWhere = closePosition;
        setLayoutParams(new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
                height > 0 ? height : LayoutParams.WRAP_CONTENT));
    }

    public void setAdListener(AdListenerDelegate listener) {
        mListener = listener;
    }

    public void setAdListenerDelegate(AdListenerDelegate listener) {
        mListener = listener;
    }

    public void setWhere(int where) {
        mWhere = where;
    }

    public void setAlphaAd(int alpha) {
        mAlphaAd = alpha;
    }

    public void setAlphaClose(int alpha) {
        mAlphaClose = alpha;
    }

    public void setPooling(boolean polling) {
        mPolling = polling;
    }

    /** Stops the polling for new ads, when the page goes. */
    public void stopTimer() {
        mPolling = false;
    }

    /** Requests an ad for this slot: with no ad service, the listener hears that none came. */
    public void getAd() {
        if (mListener != null) {
            mListener.onFecthAdFaild(ERROR_NO_AD);
        }
    }
}
