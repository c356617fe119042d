/*
 * Typed get and put wrappers over one Storage named "pub_pay", which is created from the
 * application context when the class loads. Booleans are written as the ints 1 and 0. A value
 * should be read back with the overload that matches how it was written; for example, a stored
 * boolean read through the int overload returns its 1 or 0.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.io.Serializable;

public class DataUtils {
	private final static Storage storage = Storage.newStorage(QApplication.getContext(), "pub_pay");
	
	public static boolean removePreferences(String key) {
		// A null key returns false without touching storage. The other overloads, apart from the
		// String put, pass the key through unchecked.
		if (key == null) {
			return false;
		}
		return storage.remove(key);
	}

	public static boolean putPreferences(String key, String value) {
		// A null key or value is refused with false rather than stored.
		if (key == null || value == null) {
			return false;
		}
		return storage.putString(key, value);
	}

	public static boolean putPreferences(String key, boolean value) {
		if (value) {
			return storage.putInt(key, 1);
		} else {
			return storage.putInt(key, 0);
		}
	}

	public static boolean putPreferences(String key, int value) {
		return storage.putInt(key, value);
	}

	public static boolean putPreferences(String key, long value) {
		return storage.putLong(key, value);
	}

	public static boolean putPreferences(String key, float value) {
		return storage.putFloat(key, value);
	}

	public static boolean getPreferences(String key, boolean defValue) {
		// Only a stored 1 reads as true and a stored 0 reads as false. A missing key returns
		// defValue.
		int stored = storage.getInt(key, -1);
		// Any other stored int, such as 5, also yields defValue.
		return stored == 1 ? true : (stored == 0 ? false : defValue);
	}

	public static int getPreferences(String key, int defValue) {
		return storage.getInt(key, defValue);
	}

	public static String getPreferences(String key, String defValue) {
		return storage.getString(key, defValue);
	}

	public static long getPreferences(String key, long defValue) {
		return storage.getLong(key, defValue);
	}

	public static float getPreferences(String key, float defValue) {
		return storage.getFloat(key, defValue);
	}

	public static double getPreferences(String key, double defValue) {
		return storage.getDouble(key, defValue);
	}

	public static boolean putPreferences(String key, Serializable value) {

		return storage.putSerializable(key, value);
	}

	public static Serializable getPreferences(String key) {
		return storage.getSerializable(key);
	}
}
