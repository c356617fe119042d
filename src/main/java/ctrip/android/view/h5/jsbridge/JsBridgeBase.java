package ctrip.android.view.h5.jsbridge;

import ctrip.android.view.h5.view.H5WebView;

/**
 * The base of the H5 page plug-ins: a BaseBridge, bound to its page the same way.
 */
public class JsBridgeBase extends BaseBridge {
	public JsBridgeBase() {
		super();
	}

	public JsBridgeBase(H5WebView webView) {
		super(webView);
	}
}
