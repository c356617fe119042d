/*
 * Builds a new RTCView on every call, without using the view pool, and adds it to the container.
 * The view is bound with true for message type 65535 and with false for 131072. Any other type is
 * added without calling bind.
 */
package com.lantalio.imsdk.view.baseView.processor;

import android.view.ViewGroup;

import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.RTCView;

public class RTCProcessor extends DefaultMessageProcessor {

    @Override
    public void processChatView(ViewGroup container, IMessageItem item) {
        RTCView rtcView = new RTCView(item.getContext());
        if (item.getMessage().getMsgType() == 65535){
            rtcView.bind(true);
        } else if (item.getMessage().getMsgType() == 131072) {
            rtcView.bind(false);
        }
        // The view is added whatever the type, and this method does not change the container's
        // visibility.
        container.addView(rtcView);
    }
}
