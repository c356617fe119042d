/*
 * Static wrappers around three native methods from the "ctripenc" library. Decode and Encode pass
 * the whole array with its length, and GenCode returns the native string. setInfo stores an
 * enabled flag and a Context together.
 */
package ctrip.foundation.util;

import android.content.Context;

public class EncodeUtil {

	public native byte[] cd(byte[] input, int len);

	public native String gen();

	public native byte[] ce(byte[] input, int len);

	private static boolean encodeEnabled;
	private static Context appContext;

	public static byte[] Decode(byte[] input) {
		// A null input throws here, before native code is reached.
		return new EncodeUtil().cd(input, input.length);
	}

	public static byte[] Encode(byte[] input) {
		return new EncodeUtil().ce(input, input.length);
	}

	public static String GenCode() {
		return new EncodeUtil().gen();
	}

	public static int getEnabledFlag() {
		return encodeEnabled ? 1 : 0;
	}

	public static Context getContext() {
		return appContext;
	}

	public static void setInfo(boolean encode_enabled, Context context) {
		encodeEnabled = encode_enabled;
		appContext = context;
	}
	public static boolean classVerify;
	static {
		// classVerify has no initializer and is read during class initialization, so it is false
		// here. A failed load is therefore retried once, and a second failure escapes the static
		// block.
		try {
			System.loadLibrary("ctripenc");
		} catch (Throwable ex) {
			if (!classVerify) {
				ex.printStackTrace();
				System.loadLibrary("ctripenc");
			}
		}
	}

	public static void trace(String event, Object c, short p2) {
	}
}
