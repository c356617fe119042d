/*
 * Captures screen size in pixels, version name, active network type name and locale from a Context
 * once, at construction. Later rotation or network changes do not update these fields.
 */
package com.lantalio.atom.uc.common.global.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantalio.atom.uc.common.utils.AppUtils2;

import java.io.Serializable;
import java.util.Locale;

/**
 * 设备信息<br>
 * 获取失败时为空（null）
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = -8394605837359003340L;

	// 获取实例
	public static DeviceInfo newInstance(Context context) {
		return new DeviceInfo(context);
	}

	// 初始化
	private DeviceInfo(Context context) {
		// Sizes come from the current display metrics, so width and height follow the orientation
		// at capture time.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		versionName = AppUtils2.getVersionName(context);
        // getActiveNetworkInfo returns null when there is no active network, which leaves
        // networkInfo null instead of throwing.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        this.networkInfo = networkInfo != null ? networkInfo.getTypeName() : null;
        locale = AppUtils2.getLocale(context);
    }

	// 屏幕宽度
	public int screenWidth;
	// 屏幕高度
	public int screenHeight;
	// 版本名称
	public String versionName;
	// 网络信息
	public String networkInfo;
	// 系统语言
	public Locale locale;
}
