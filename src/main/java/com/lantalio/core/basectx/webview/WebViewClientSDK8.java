/*
 * Routes WebView page events to an optional IWebViewObserver, and uses the QWebViewClient
 * behaviour when no observer is set. Certificate errors first raise a dialog on the view's context
 * and are then also reported to the observer if one is present.
 */
package com.lantalio.core.basectx.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * 支持2.2+Android版本的WebViewClient扩展
 */
@TargetApi(8)
public class WebViewClientSDK8 extends QWebViewClient{
	/**
	 * When null, each overridden callback defers to the superclass; only the one-argument
	 * constructor sets it.
	 */
	private IWebViewObserver mCallback = null;

	public WebViewClientSDK8(){
	}

	public WebViewClientSDK8(IWebViewObserver cb){
		super();
		mCallback = cb;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		// The observer's answer fully replaces the superclass decision, so the superclass is
		// consulted only when there is no observer.
		if(mCallback != null)
			return mCallback.shouldOverrideUrlLoading(view, url);
		return super.shouldOverrideUrlLoading(view, url);
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon){
		if(mCallback != null)
			mCallback.onPageStarted(view, url, favicon);
		else
			super.onPageStarted(view, url, favicon);
	}
	@Override
	public void onPageFinished(WebView view, String url){
		if(mCallback != null)
			mCallback.onPageFinished(view, url);
		else
			super.onPageFinished(view, url);
	}
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		if(mCallback != null)
			mCallback.onReceivedError(view, errorCode, description, failingUrl);
		else
			super.onReceivedError(view, errorCode, description, failingUrl);
	}
	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		// If building or showing the dialog throws and no observer is set, the handler is
		// cancelled here so the load is not left undecided.
		try{
		AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
		dialog.setMessage("访问的网站存在安全问题");
		dialog.setPositiveButton("继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
			}
		});
		
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
			}
		});
		dialog.create().show();
		}catch(Exception e){
			e.getStackTrace();
			if(mCallback == null)
				handler.cancel();
		}
		// Runs even after the dialog is shown, so the observer receives the same handler that the
		// dialog buttons use.
		if(mCallback != null)
			mCallback.onReceivedSslError(view, handler, error);
	}
}
