package ctrip.foundation.appinfo;

import android.os.Build;
import android.text.TextUtils;

import ctrip.foundation.ConfigProvider;
import ctrip.foundation.util.DensityUtil2;
import ctrip.foundation.util.StringUtils2;

/**
 * app信息类
 */
public class AppInfo {

	private static String userAgent;
	private static String deviceId;
	private static String clientId;
	private static String dataToken;
	private static String appKey;
	private static String channelName;
	private static String unionId;
	private static String sourceId;

	public static String getUserAgent() {

		return userAgent;
	}

	public static void setUserAgent(String userAgent) {
		AppInfo.userAgent = userAgent;
	}

	/**
	 * Lookup order: a non-empty id set through setDeviceId wins, then a non-empty id from
	 * ConfigProvider. Otherwise the id is built from the
	 * prefix plus a suffix chosen by SDK level.
	 */
	public static String getDeviceId() {

		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}

		if (!TextUtils.isEmpty(ConfigProvider.getInstance().getDeviceId())) {
			return ConfigProvider.getInstance().getDeviceId();
		}

		// From SDK 23 the suffix is Build.SERIAL; below that it comes from DensityUtil2.
		if (DensityUtil2.getSdkVersion() >= 23) {
			return DensityUtil2.getDeviceIdPrefix() + Build.SERIAL;
		} else {
			return DensityUtil2.getDeviceIdPrefix() + DensityUtil2.getDeviceIdSuffix();
		}

	}

	public static void setDeviceId(String deviceId) {
		AppInfo.deviceId = deviceId;
	}

	public static String getChannelName() {

		// A null, empty or blank channel name yields the fixed default, never the blank value.
		if (StringUtils2.isWhitespaceOnly(channelName)) {
			return "Ctrip";
		}

		return channelName;
	}

	public static void setChannelName(String channelName) {
		AppInfo.channelName = channelName;
	}

	public static String getSourceId() {

		return sourceId;
	}

	/**
	 * The id the server gave this client; null until a caller sets it.
	 */
	public static String getClientId() {
		return clientId;
	}

	public static void setClientId(String clientId) {
		AppInfo.clientId = clientId;
	}

	public static void setSourceId(String sourceId) {
		AppInfo.sourceId = sourceId;
	}

	public static String getDataToken() {
		return dataToken;
	}

	public static void setDataToken(String appToken) {
		AppInfo.dataToken = appToken;
	}

	public static void setAppKey(String appKey) {
		AppInfo.appKey = appKey;
	}

	public static void setUnionId(String unionId) {
		AppInfo.unionId = unionId;
	}

}
