package com.lantalio.spider;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import org.acra.BeforeWriteCrashAdder;

import java.util.Map;

/**
 * Puts the app's own state into each crash report: the screen on top, the components' versions,
 * and the atom that the last run had loaded (which the start copies to "sys_pre_loaded_atom").
 */
public class AcraCrashParamAdder implements BeforeWriteCrashAdder {

	@Override
	public void addCrashParams(Map<String, String> customData) {
		customData.put("topActivity", QApplication.getInStackName());
		customData.put("versionInfo", String.valueOf(QApplication.getVersionInfo()));
		Storage storage = Storage.newStorage(QApplication.getContext(), "qunar_sys");
		customData.put("preLoadedAtom", storage.getString("sys_pre_loaded_atom", ""));
	}
}
