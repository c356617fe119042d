/*
 * Runs the Alipay SDK authorization and turns its result into an auth code. requestAuthInfo() asks
 * UC_ALIPAY_AUTH_CONTENT for the auth string. startAuth() calls AuthTask.authV2 on a new thread
 * and posts the result map as message 512 to AuthHandler. The handler runs on the Looper of the
 * thread that built this object, parses the map, sets authStatus, may toast, and hands the auth
 * code to the callback.
 */
package com.lantalio.atom.uc.access.third;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.model.req.AliPayInfoParam;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class UCSdkAlipayUtil {
	private BaseActivity activity;
	private AlipayLoginCallBack callBack;
	/**
	 * When true, showToast does nothing and results reach the caller only through the callback;
	 * only the three-argument constructor sets it, and that constructor ignores its byte value.
	 */
	private boolean silent = false;

	public interface AlipayLoginCallBack {
		public void onAlipayLoginCallBack(String authCode);
	}

	@SuppressWarnings("rawtypes")
	private static final class AuthHandler extends Handler {

		/**
		 * Held weakly so a queued message does not keep this util and its activity reachable; if
		 * the util was collected, the message is dropped and the callback is not called.
		 */
		private WeakReference<UCSdkAlipayUtil> utilRef;

		private AuthHandler(UCSdkAlipayUtil util) {
			utilRef = new WeakReference<UCSdkAlipayUtil>(util);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
				case 512: {
					if (msg == null || msg.obj == null) {
						return;
					}
					UCSdkAlipayUtil util = utilRef.get();
					if (util == null) {
						return;
					}
					final Map result = (Map) msg.obj;
					String authCode = "";
					// Status 4000 and 6002 set authStatus to "1" and 6001 sets it to "2"; any
					// other status, or 9000 with no auth_code pair, leaves authStatus unchanged
					// and authCode empty.
					if (util.activity != null && result != null && !CommonUtils.isEmpty((String) result.get("resultStatus"))) {
						String resultStatus = (String) result.get("resultStatus");
						if ("9000".equals(resultStatus)) {
							String value = (String) result.get("result");
							if (!CommonUtils.isEmpty(value)) {
								String[] paramsArray = value.split("&");
								if (!CommonUtils.isArrayEmpty(paramsArray)) {
									for (int i = 0; i < paramsArray.length; i++) {
										String[] valueArray = paramsArray[i].split("=");
										// Takes the first pair that splits into exactly two parts
										// with the key auth_code: for
										// "success=true&auth_code=A1&user_id=9" the code is "A1"
										// and authStatus becomes "0". A pair whose value holds '='
										// splits into more parts and is skipped.
										if (CommonUtils.isArrayNotEmpty(valueArray) && valueArray.length == 2 && "auth_code".equals(valueArray[0])) {
											util.authStatus = "0";
											authCode = valueArray[1];
											break;
										}
									}
								}
							}
						} else if ("4000".equals(resultStatus)) {
							// 系统出错
							util.showToast(QApplication.getContext().getString(R.string.atom_uc_third_auth_failed));
							util.authStatus = "1";
						} else if ("6001".equals(resultStatus)) {
							// 用户取消
							util.authStatus = "2";
							util.showToast(QApplication.getContext().getString(R.string.atom_uc_third_auth_cancel));
						} else if ("6002".equals(resultStatus)) {
							// 网络连接出错
							util.showToast("网络连接出错");
							util.authStatus = "1";
						}
					}
					// Reached even on failure or when activity is null, so the callback gets ""
					// whenever no code was found.
					if (util.callBack != null) {
						util.callBack.onAlipayLoginCallBack(authCode);
					}
					break;
				}
				default:
					break;
			}

		}
	}

	/**
	 * The no-argument Handler constructor binds to the current thread's Looper. An instance must
	 * therefore be created on a thread that has one, or construction throws.
	 */
	private AuthHandler handler = new AuthHandler(this);

	private String authStatus = "";

	public UCSdkAlipayUtil(BaseActivity activity, AlipayLoginCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		silent = false;
	}

	/**
	 * @param flag 无用，用于区分构函数
	 */
	public UCSdkAlipayUtil(BaseActivity activity, AlipayLoginCallBack callBack, byte flag) {
		this.activity = activity;
		this.callBack = callBack;
		silent = true;
	}

	private UCSdkAlipayUtil() {
	}

	private void showToast(String text) {
		if (!silent) {
			activity.showToast(text);
		}
	}

	public void startAuth(final String authInfo) {
		Runnable authRunnable = new Runnable() {
			@Override
			public void run() {

				AuthTask authTask = new AuthTask(activity);
				Map<String, String> result = authTask.authV2(authInfo, true);
				Message msg = new Message();
				msg.what = 512;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}

	public static void requestAuthInfo(PatchTaskCallback cb) {
		AliPayInfoParam param = new AliPayInfoParam();
		param.platform = "alipay";
		Request.startRequest(cb, param, UCCommonServiceMap.UC_ALIPAY_AUTH_CONTENT, RequestFeature.BLOCK,
				RequestFeature.CANCELABLE);
	}

	public String getAuthStatus() {
		return authStatus;
	}

	public static boolean isAlipayInstalled() {
		Uri alipayUri = Uri.parse("alipays://");
		Intent intent = new Intent(Intent.ACTION_VIEW, alipayUri);
		ResolveInfo info = QApplication.getContext().getPackageManager().resolveActivity(intent, 0);
		return info != null;
	}
}
