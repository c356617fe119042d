/*
 * Event that tells JS a pull-down refresh has begun; it is sent as "topRefresh" for the view's tag
 * with no payload, the name the refresh manager maps to onRefresh.
 */
package com.lantalio.atom.train.rn.views.pulltorefresh.event;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Describe: 下拉刷新事件
 */
public class ListRefreshEvent extends Event<ListRefreshEvent> {

    public ListRefreshEvent(int viewTag) {
        super(viewTag);
    }


    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }


    @Override
    public String getEventName() {
        return "topRefresh";
    }

}
