package com.lantalio.react.atom.cookie;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.ForwardingCookieHandler;

/**
 * The cookie handler of this app's React Native network requests, which ReactApp hands to
 * QRNConfigure: it keeps their cookies in the system cookie store that the app's web views share.
 */
public class QForwardingCookieHandler extends ForwardingCookieHandler {

    public QForwardingCookieHandler(ReactContext context) {
        super(context);
    }
}
