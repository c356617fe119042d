/*
 * Uploads already-converted EventInfo entries in one UserInfoCollectProtocol request carrying the
 * app key and token from TAConfigure, then reports the outcome asynchronously through
 * OnSendResultListener. Every outcome is also recorded as a ta_log_send monitor event, and on any
 * failure the same list that was sent is handed back to the listener.
 */
package com.lantalio.atom.train.common.log;

import com.lantalio.atom.train.common.log.protocol.LogProtocolCallback;
import com.lantalio.atom.train.common.log.protocol.UserInfoCollectProtocol;
import com.lantalio.atom.train.common.log.protocol.UserInfoCollectProtocol.Param;
import com.lantalio.atom.train.common.log.protocol.UserInfoCollectProtocol.Param.EventInfo;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;

import java.util.List;

public class TALogTransfer {

	public void sendLogs(final List<EventInfo> logs, TAConfigure configure, final OnSendResultListener listener) {

		// An empty batch sends nothing and the listener is never called, so callers must not wait
		// for a callback in that case.
		if (ArrayUtil.isEmpty(logs)) {
			return;
		}
		final UserInfoCollectProtocol protocol = new UserInfoCollectProtocol();
		Param param = protocol.getParam();

		param.appKey = configure.appKey;
		param.token = configure.token;
		param.events = logs;
		protocol.request(null, new LogProtocolCallback<UserInfoCollectProtocol>() {

			@Override
			public void onSuccess(UserInfoCollectProtocol response) {
				// Only result code 0 counts as success; a completed request with any other code is
				// treated like a transport error.
				if (response.getResultCode() == 0) {
					WatcherManager.sendMonitor("ta_log_send", true, "");
					listener.onSendSucc(response.getResult());
				} else {
					// 服务器处理失败
					WatcherManager.sendMonitor("ta_log_send", false, "");
					listener.onSendFail(logs);
				}

			}

			@Override
			public void onError(UserInfoCollectProtocol response) {
				// 请求出错
				WatcherManager.sendMonitor("ta_log_send", false, "");
				listener.onSendFail(logs);
			}
		});
	}

	/**
	 * Callbacks arrive from the protocol's response handling, not from within sendLogs itself.
	 */
	public interface OnSendResultListener {
		// 请求成功
		void onSendSucc(UserInfoCollectProtocol.Result result);
		// 请求失败
		void onSendFail(List<EventInfo> logs);
	}
}
