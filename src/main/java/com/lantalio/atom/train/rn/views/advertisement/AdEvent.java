/*
 * Wraps one ad callback as a React Native view event. The constructor takes the React tag of the
 * source view and one of the six name constants, and dispatch() sends that name to JS with an
 * empty payload map.
 */
package com.lantalio.atom.train.rn.views.advertisement;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * desc   : 广告事件
 */
public class AdEvent extends Event<AdEvent> {

    public static final String ON_FETCH_AD_SUCCESS = "onFetchAdSuccess";
    public static final String ON_FETCH_AD_FAILED = "onFetchAdFailed";
    public static final String ON_AD_CLICKED = "onAdClicked";
    public static final String ON_AD_CLOSED = "onAdClosed";
    public static final String ON_TOGGLE_PLAY_BUTTON = "onTogglePlayButton";
    public static final String ON_TOGGLE_MUTE_BUTTON = "onToggleMuteButton";

    /**
     * Returned as the event name, so it has to match a key exported by QRCTAdViewManager for JS to
     * receive it.
     */
    private String mEventName;

    public AdEvent(int viewTag, String eventName) {
        super(viewTag);
        mEventName = eventName;
    }

    @Override
    public String getEventName() {
        return mEventName;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
