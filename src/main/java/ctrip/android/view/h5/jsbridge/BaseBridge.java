/*
 * Base class for bridge objects that page JavaScript calls: it keeps the host objects a bridge is
 * bound to and sends results back to the page. The no-argument constructor creates a main-looper
 * Handler so subclasses can post UI work from JavaScript calls. bind fills the host fields, and
 * sendCallback prefers the H5 fragment's web view, falling back to the directly bound one. Until
 * one of these is set, callbacks go nowhere.
 */
package ctrip.android.view.h5.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.env.EnvConfig;
import ctrip.android.pay.base.activity.CtripBaseActivity;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.AppContext;
import ctrip.foundation.util.Logger2;

public class BaseBridge {

	protected Handler handler;

	protected Context context;

	protected H5WebView webView;

	protected H5Fragment hostFragment;

	protected CtripBaseActivity hostActivity;

	protected Fragment fragment;

	protected MessageParser parser;

	public BaseBridge() {
		// Subclasses post view work through this handler so it runs on the main thread rather than
		// the thread that delivers the JavaScript call.
		this.handler = new Handler(Looper.getMainLooper());
		this.context = AppContext.getContext();
	}

	public BaseBridge(H5WebView webView) {
		this();
		this.webView = webView;
	}

	/**
	 * The order of the type tests matters: an H5Fragment matches before the general Fragment test,
	 * so it sets hostFragment and leaves fragment untouched. A null object or any other type
	 * changes nothing. In the Fragment case a null webView keeps the current one, while in the
	 * activity case it overwrites it. The activity casts throw ClassCastException when the host
	 * activity is not a CtripBaseActivity.
	 */
	public void bind(Object object, H5WebView webView) {
		if (object == null) {
			return;
		}

		if (object instanceof H5Fragment) {
			this.hostFragment = (H5Fragment) object;
			this.hostActivity = (CtripBaseActivity) hostFragment.getActivity();
		} else if (object instanceof H5WebView) {
			this.webView = (H5WebView) object;
		} else if (object instanceof Fragment) {
			this.fragment = (Fragment) object;
			if (webView != null) {
				this.webView = webView;
			}
			this.hostActivity = (CtripBaseActivity) fragment.getActivity();
		} else if (object instanceof CtripBaseActivity) {
			this.hostActivity = (CtripBaseActivity) object;
			this.webView = webView;
		}
	}

	public void sendCallback(String callbackName, Object result) {
		if (this.hostFragment != null && this.hostFragment.webView != null) {
			this.hostFragment.webView.sendEvent(callbackName, result);
		} else {
			if (webView != null) {
				webView.sendEvent(callbackName, result);
			}
		}
	}

	/**
	 * Both overloads route the same way; this one also passes an error string that travels
	 * alongside the result.
	 */
	public void sendCallback(String callbackName, String error, Object result) {
		if (this.hostFragment != null && this.hostFragment.webView != null) {
			this.hostFragment.webView.sendEventWithError(callbackName, error, result);
		} else {
			if (webView != null) {
				webView.sendEventWithError(callbackName, error, result);
			}
		}
	}

	public void reset() {
	}

	public void debugLog(final String msg) {
		if (!EnvConfig.isTest() && !Logger2.checkDebugEnabled()) {
			return;
		}
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	public MessageParser getParser() {
		return parser;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}
}
