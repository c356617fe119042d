/*
 * A React Native event whose name is chosen at construction, usually from the listed constants,
 * and whose payload is a single string. On dispatch the string is wrapped in a map under the key
 * "data" and sent to the view tag under that event name.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class GFloatEvent extends Event<GFloatEvent> {
    public static final String ON_TAB_SELECTED_CHANGE = "onTabSelectedChange";
    public static final String ON_STATE_CHANGE = "onStateChange";
    public static final String ON_SCROLL = "onScroll";
    public static final String ON_CLOSE = "onClose";
    public static final String ON_CLOSE_ANIMATE_FINISH = "onCloseAnimateFinish";
    public static final String SET_SCROLLABLE = "setScrollable";
    public static final String SET_SLIDING_BOUNDARY_ANGLE = "setSlidingBoundaryAngle";
    public static final String ON_FIX_ITEM_TOUCH = "onFixItemTouch";
    public static final String ON_TOUCH_MOVE_CHANGE = "onTouchMoveChange";
    public static final String ON_FIX_ITEM_TOUCH_CHANGE = "onFixItemTouchChange";

    private String eventName;

    private String data;

    /**
     * eventName is stored as given, and getEventName returns it without checking it against the
     * constants.
     */
    public GFloatEvent(int surfaceId, String eventName, String data) {
        super(surfaceId);
        this.eventName = eventName;
        this.data = data;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // A new map is built on each dispatch, so JS receives an object holding only the data
        // field.
        WritableMap event = Arguments.createMap();
        event.putString("data", data);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }
}
