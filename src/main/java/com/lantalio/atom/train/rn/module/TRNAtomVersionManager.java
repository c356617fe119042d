/*
 * Exposes the atom version code to JavaScript in two ways: the constant atomVersion and the
 * getAtomVersion method. getAtomVersion looks up a named atom and falls back to the train atom's
 * package name when no name is given.
 */
package com.lantalio.atom.train.rn.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atomenv.version.VersionUtils;
import com.lantalio.react.utils.ArgumentsExtend;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = TRNAtomVersionManager.NAME)
public class TRNAtomVersionManager extends ReactContextBaseJavaModule {
	public static final String NAME = "TrainNativeAtomVersionManager";

	public TRNAtomVersionManager(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@ReactMethod
	public void getAtomVersion(String atomName, Callback callback) {
		// With no callback there is nowhere to deliver the result, so the lookup is skipped.
		if(callback == null) return;
		int atomVersion;
		// A null or empty name queries the same package that getConstants reports.
		if (TextUtils.isEmpty(atomName)) {
			atomVersion = VersionUtils.getAtomVersionCode("com.lantalio.atom.train");
		} else {
			atomVersion = VersionUtils.getAtomVersionCode(atomName);
		}
		JSONObject json = new JSONObject();
		json.put("version", atomVersion);
		// The callback receives a map of the form {version: n}.
		callback.invoke(ArgumentsExtend.fromJsonToMap(json));
	}

	@Nullable
	@Override
	public Map<String, Object> getConstants() {
		final Map<String, Object> constants = new HashMap<>();
		// Computed when the module's constants are requested, not on every JS access.
		int atomVersion = VersionUtils.getAtomVersionCode("com.lantalio.atom.train");
		constants.put("atomVersion", atomVersion);
		return constants;
	}
}
