/*
 * Process-wide holder built eagerly when the class loads. The constructor reads the application
 * context and snapshots app data, device data and a QAVLog, and getDeviceInfo exposes the device
 * snapshot.
 */
package com.lantalio.atom.uc.common.global;

import android.content.Context;

import com.lantalio.atom.uc.common.global.bean.AppInfo;
import com.lantalio.atom.uc.common.global.bean.DeviceInfo;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.uelog.QAVLog;

/**
 * 控制APP运行所需要的数据信息
 */
public final class GlobalInfo {
	// 单例模式
	private static GlobalInfo instance = new GlobalInfo();

	private Context context;
	// 项目相关数据
	private AppInfo appInfo;
	// 设备相关数据（屏幕尺寸、网络信息...）
	private DeviceInfo deviceInfo;
	// UE日志组件
	public QAVLog uelog;

	/**
	 * QApplication.getContext() must be ready by the first use of this class, because the static
	 * instance is made at that moment.
	 */
	private GlobalInfo() {
		this.context = QApplication.getContext();
		appInfo = AppInfo.newInstance(context);
		deviceInfo = DeviceInfo.newInstance(context);
		uelog = new QAVLog(context);
	}

	public static DeviceInfo getDeviceInfo() {
		return instance.deviceInfo;
	}
}
