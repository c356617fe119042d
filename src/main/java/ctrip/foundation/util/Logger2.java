/*
 * Writes debug and error messages to the Android log only while the static debugEnabled flag is
 * set; otherwise each call returns without output. The flag is computed at class load by
 * checkDebugEnabled, which switches it on when the external storage directory path exists, and
 * untagged messages use the channel name as their tag.
 */
package ctrip.foundation.util;

import android.os.Environment;
import android.util.Log;

import ctrip.foundation.appinfo.AppInfo;

import java.io.File;
import java.util.Map;

/**
 * DEBUG日志打印工具
 *
 */
public class Logger2 {
	private final static String logTag = AppInfo.getChannelName();
	/**
	 * Declared before debugEnabled because static initializers run in order and checkDebugEnabled
	 * reads this path.
	 */
	private static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath()+"";
	static boolean debugEnabled = checkDebugEnabled();
	/**
	 * This initializer runs after debugEnabled has been computed and sets debugChecked back to
	 * false, so a later call to checkDebugEnabled checks the path again.
	 */
	static boolean debugChecked = false;

	public static void debug(String msg) {
		if (debugEnabled) {
			String message = formatMessage(msg);
			Log.d(logTag, message);
		}
	}
	public static void debugWithTag(String tag, String msg) {
		if (debugEnabled) {
			String message = formatMessage(msg);
			Log.d(tag, message);
		}
	}

	/**
	 * t must not be null while logging is enabled; exceptionWithTag is the variant that checks for
	 * null.
	 */
	public static void errorWithTag(String tag, String msg, Throwable t) {
		if (debugEnabled) {
			Log.e(tag, msg + "]", t);
			t.printStackTrace();
		}
	}

	public static void exception(String msg, Throwable t) {
		if (debugEnabled) {
			Log.e("EXCEPTION", msg + "]");
			t.printStackTrace();
		}
	}

	public static void logMap(String message, Map<String, Object> map) {
	}


	public static void logMessage(String msg) {
		logMap(msg, (Map<String, Object>) null);
	}


	/**
	 * Only ever switches the flag on; once debugEnabled is true no call turns it off.
	 */
	public static boolean checkDebugEnabled() {
		if (debugChecked) {
			return debugEnabled;
		}
		debugChecked = true;
		if (new File(externalStoragePath).exists()) {
			debugEnabled = true;
		}
		return debugEnabled;
	}

	public static void error(String msg) {
		if (debugEnabled) {
			String message = formatMessage(msg);
			Log.e(logTag, message);
		}
	}

	public static void errorWithTag(String tag, String msg) {
		if (debugEnabled) {
			String message = formatMessage(msg);
			Log.e(tag, message);
		}
	}

	public static void exceptionWithTag(String msg, Throwable e) {
		if (debugEnabled) {
			Log.e("EXCEPTION", msg + "]");
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	public static void logObject(String msg, Object obj) {
	}

	public static void logMetric(String key, Number numberValue, Map<String, String> eventInfo) {
	}

	public static void logMetricError(String key, Number numberValue, Map<String, Object> eventInfo) {
	}





	/**
	 * Returns String.valueOf(msg), so a null message is logged as the text null.
	 */
	private static String formatMessage(String msg) {
		Throwable e = new Throwable();
		e.fillInStackTrace();
		final StackTraceElement[] st = e.getStackTrace();
		return String.valueOf(msg);
	}

}
