/*
 * Event that tells JS a pull-up load has begun; dispatch sends it under the name "topLoad" for the
 * view's tag, with no payload, so handlers get no extra data.
 */
package com.lantalio.atom.train.rn.views.pulltorefresh.event;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Describe: 上拉加载更多事件
 */
public class ListLoadEvent extends Event<ListLoadEvent> {

    public ListLoadEvent(int viewTag) {
        super(viewTag);
    }


    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }


    @Override
    public String getEventName() {
        return "topLoad";
    }

}
