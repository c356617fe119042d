/*
 * Maps each state code from BaseProtocol to one hook. The start and end hooks show and dismiss the
 * page host's progress dialog according to the protocol's dialog mode, and subclasses must
 * implement onSuccess.
 */
package com.lantalio.atom.train.common.log.protocol;

import android.content.DialogInterface;

import com.lantalio.tools.log.QLog;

/**
 *<ul>
 * 针对具体一个协议的网络请求的回调
 *</ul>
 */
public abstract class LogProtocolCallback<Protocol extends BaseProtocol> {
	public LogProtocolCallback() {
		super();
	}
	
	public void onResponse(int state, Protocol Protocol){
		// Codes not listed here, such as REQUEST_NONE, trigger no hook.
		switch (state) {
		case BaseProtocol.REQUEST_START:
			onStart(Protocol);
			break;
		case BaseProtocol.REQUEST_END:
			onEnd(Protocol);
			break;
		case BaseProtocol.REQUEST_ERROR:
			onError(Protocol);
			break;
		case BaseProtocol.REQUEST_CANCEL:
			onCancel(Protocol);
			break;
		case BaseProtocol.REQUEST_CACHE_HIT:
			onCacheHit(Protocol);
			break;
		case BaseProtocol.REQUEST_SUCCESSS:
			onSuccess(Protocol);
			break;
		}
	}
	/**
	 * 请求网络开始的时候调用
	 */
	public void onStart(Protocol Protocol){
		QLog.d(Protocol.toString(), "onStart");
		showProgressDialog(Protocol);
	}
	public abstract void onSuccess(Protocol Protocol);
	/**
	 * 执行网络任务流程完全结束时调用。
	 */
	public void onEnd(Protocol Protocol){
		QLog.d(Protocol.toString(), "onEnd");
		dismissProgressDialog(Protocol);
	}
	/**
	 * 网络请求出错时调用
	 */
	public void onError(Protocol Protocol){
		// Returns early when the host is no longer valid; otherwise it does nothing more.
		if(!Protocol.checkPageHostValid()){
			return;
		}
	}
	/**
	 * 请求被主动取消的时候被调用
	 */
	public void onCancel(Protocol Protocol){
		
	}
	/**
	 * 请求命中缓存后被调用
	 */
	public void onCacheHit(Protocol Protocol){
		
	}
	protected void showProgressDialog(final Protocol protocol){
		// Skipped for a null protocol, an invalid host or dialog mode NONE.
		if(protocol==null || !protocol.checkPageHostValid() || protocol.getDialogMode()==BaseProtocol.FEATURE_DIALOG_NONE){
			return;
		}
		final DialogInterface.OnCancelListener listener;
    	// Only CANCELABLE gets a listener. Its protocol.cancel() sends END, which reaches onEnd
    	// and dismisses this dialog; BLOCK passes a null listener.
    	if(protocol.getDialogMode() == BaseProtocol.FEATURE_DIALOG_CANCELABLE){
    		listener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					protocol.cancel();
				}
			};
    	}else{
    		listener = null;
    	}
    	protocol.getPageHost().showProgressDialog(protocol.getProgressMsg(), true, listener);
	}
	
	protected void dismissProgressDialog(Protocol protocol){
		// Uses the same guards as showProgressDialog, so it only dismisses a dialog that could
		// have been shown.
		if(protocol==null || !protocol.checkPageHostValid() || protocol.getDialogMode()==BaseProtocol.FEATURE_DIALOG_NONE){
			return;
		}
		protocol.getPageHost().dismissProgressDialog();
	}
}
