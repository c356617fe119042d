// Stand-in for the ad SDK's helper (com.lantalio.ad): the ad slots and the view made for one of
// them. The ad service can't be had here, so a made view fetches nothing (see AdViewQunar).
package com.lantalio.ad;

import android.view.ViewGroup;

public class AdUtils {

    /** The ad slots that pages place; the code is the slot's name at the ad service. */
    public enum AdType {
        HCP_HOME("hcp_home");

        public final String code;

        AdType(String code) {
            this.code = code;
        }
    }

    /**
     * Makes the ad view of a slot for a page, to be shown in container once an ad comes, and asks
     * for the ad.
     */
    public static AdViewQunar createAd4Activity(AdType type, ViewGroup container, String extra,
                                                AdListenerDelegate listener, int width, int height, int where) {
        AdViewQunar adView = new AdViewQunar(container.getContext(), type.code, width, height, 0, true, true, 0, where);
        adView.setAdListener(listener != null ? listener : new AdListenerDelegate(container, adView));
        adView.getAd();
        return adView;
    }
}
