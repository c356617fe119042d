/*
 * Answers getCurrentPageInfo by posting a callback to the main thread, under the caller's tag,
 * whose result is an empty string.
 */
package ctrip.android.view.h5.jsbridge;

import android.webkit.JavascriptInterface;

public class PageInfoBridge extends BaseBridge {
	@JavascriptInterface
	public void getCurrentPageInfo(String param) {
		MessageParser messageParser = new MessageParser(param);
		final String callbackTag = messageParser.getCallbackTagName();

		handler.post(new Runnable() {
			@Override
			public void run() {
				sendCallback(callbackTag, "");
			}
		});
	}
}
