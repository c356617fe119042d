/*
 * Exposes share actions to React Native JavaScript. doShare turns the passed array into share
 * targets, keeps those whose apps are on the device and shows a ShareDialog that then owns the
 * callbacks. wechatShare builds a WXShareHelper and registers this module as its listener; the
 * helper later calls paramsProcessFinished, which checks validity, shares on the current activity
 * and reports through success or fail. The shareTypeBean field, set only in wechatShare, supplies
 * the sharedType value in the success map.
 */
package com.lantalio.react.atom.modules.share;

import com.facebook.react.YCoreTable;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.react.atom.modules.share.bean.ShareTypeBean;
import com.lantalio.react.atom.modules.share.dialog.ShareDialog;
import com.lantalio.react.atom.modules.share.helper.WXShareHelper;
import com.lantalio.react.atom.modules.share.util.QShareUtil;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.react.base.QRNInfo;
import com.cyvabex.core.log.Timber;

import java.util.List;

@ReactModule(name = QShareModule.NAME)
public class QShareModule extends ReactContextBaseJavaModule implements WXShareHelper.IStateListener {
	public static final String NAME = "QShareManager";
	/**
	 * Written by wechatShare and read by onCallBack. doShare uses a local bean of the same name
	 * and leaves this field as it was.
	 */
	private ShareTypeBean shareTypeBean;

	public QShareModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	/**
	 * 显示分享层
	 * 
	 * @param data
	 *            配置数据
	 * @param success
	 *            成功回调
	 * @param fail
	 *            失败回调
	 */
	@ReactMethod
	public void doShare(ReadableArray data, Callback success, Callback fail) {
		// With no data or no activity, fail receives an empty map rather than a message string as
		// on the other failure paths.
		if (data != null && getCurrentActivity() != null) {
			ShareTypeBean shareTypeBean = new ShareTypeBean();
			List<ShareTypeBean> list = QShareUtil.convertFromArray(data);
			// Targets whose apps are not installed are dropped; a null or empty result goes to the
			// message branch below.
			list = QShareUtil.filterFromeExistedApp(list, getReactApplicationContext());
			if (list != null && list.size() > 0) {
				if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
					shareFail("没有Activity容器!", fail);
					return;
				}
				// The hybrid id from the QRNInfo extension lets the dialog tag its logs and share
				// parameters; after show(), only the dialog invokes success or fail.
				ShareDialog dialog = new ShareDialog(getCurrentActivity(), YCoreTable.of(getReactApplicationContext()).getExt(QRNInfo.class).hybridIdConf.hybridId);
				dialog.setDataAndCallback(list, shareTypeBean, success, fail);
				dialog.show();
			} else {
				shareFail("本地没有想要分享的应用", fail);
			}
		} else {
			fail.invoke(Arguments.createMap());
		}
	}

	/**
	 * 分享到微信
	 *
	 * @param shareData
	 *            配置数据
	 * @param success
	 *            成功回调
	 * @param fail
	 *            失败回调
	 */
	@ReactMethod
	public void wechatShare(ReadableMap shareData, Callback success, Callback fail) {
		if (!WeChatUtil.hasInstallWeixin(getReactApplicationContext())) {
			fail.invoke("用户未安装微信应用");
		} else {
			if (getCurrentActivity() == null) {
				shareFail("没有Activity容器!", fail);
				return;
			}
			shareTypeBean = new ShareTypeBean();
			shareTypeBean.jsType = shareData.getString("wxScene");
			WXShareHelper shareHelper = new WXShareHelper(shareData,
					YCoreTable.of(getReactApplicationContext()).getExt(QRNInfo.class).hybridIdConf.hybridId);
			shareHelper.setSuccess(success);
			shareHelper.setFail(fail);
			// Starts the asynchronous path: the helper later passes itself to
			// paramsProcessFinished, carrying the callbacks set above.
			shareHelper.observer(this);
		}
	}

	@Override
	public void initialize() {
		super.initialize();
	}

	@Override
	public void onCatalystInstanceDestroy() {
		super.onCatalystInstanceDestroy();
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void paramsProcessFinished(WXShareHelper helper) {
		if (getCurrentActivity() == null) {
			shareFail("没有Activity容器!", helper.getFail());
			return;
		}
		if (!helper.checkValid()) {
			shareFail(helper.getErrorDescription(), helper.getFail());
		} else {
			try {
				// Success is reported as soon as share returns without throwing; any exception
				// reaches fail with its message.
				helper.share(getCurrentActivity());
				onCallBack(helper.getSuccess(), null);
			} catch (Exception e) {
				Timber.e(e);
				shareFail(e.getMessage(), helper.getFail());
			}
		}
	}

	private void shareFail(String msg, Callback fail) {
		if (fail != null) {
			fail.invoke(msg);
		}
	}

	/**
	 * sharedType is added only when a scene was recorded and message only when non-empty; the one
	 * caller passes null, so message is never added.
	 */
	private void onCallBack(Callback success, String msg) {
		if (success != null) {
			WritableMap writableMap = Arguments.createMap();
			if (shareTypeBean != null && !TextUtils.isEmpty(shareTypeBean.jsType)) {
				writableMap.putString("sharedType", shareTypeBean.jsType);
			}
			if (!TextUtils.isEmpty(msg)) {
				writableMap.putString("message", msg);
			}
			success.invoke(writableMap);
		}
	}

}
