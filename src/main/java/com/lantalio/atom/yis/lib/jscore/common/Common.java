/*
 * Small helpers for JS engine glue: a main-thread check, and wiring console.log, console.error and
 * console.warn on a JSObject to the app logger, with all arguments joined into one line.
 */
package com.lantalio.atom.yis.lib.jscore.common;

import android.os.Looper;

import com.lantalio.atom.yis.lib.jscore.JSObject;
import com.lantalio.atom.yis.lib.log.YisLog;

public class Common {

	public static boolean isMainThread() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	public static void extendLogFunction(JSObject console) {
		// 扩展了 console.log 方法
		console.addJSObject("console", console);
		console.addJavaMethod(new JSObject.JavaVoidCallback() {
			@Override
			public void invoke(JSObject receiver, Object... args) {
				YisLog.consoleLog(getLogStr(args));
			}
		}, "log");
		console.addJavaMethod(new JSObject.JavaVoidCallback() {
			@Override
			public void invoke(JSObject receiver, Object... args) {
				YisLog.consoleError(getLogStr(args));
			}
		}, "error");
		console.addJavaMethod(new JSObject.JavaVoidCallback() {
			@Override
			public void invoke(JSObject receiver, Object... args) {
				YisLog.consoleWarn(getLogStr(args));
			}
		}, "warn");
	}

	/**
	 * StringBuilder.append turns null elements into "null". For example ("a", 1, null) gives "a,
	 * 1, null", and a call with no arguments yields null.
	 */
	private static String getLogStr(Object... args) {
		if (args == null || args.length == 0) {
			return null;
		}
		StringBuilder str = new StringBuilder();
		int length = args.length;
		for (int i = 0; i < length; i++) {
			str.append(args[i]);
			if (i != length - 1) {
				str.append(", ");
			}
		}
		return str.toString();
	}

}
