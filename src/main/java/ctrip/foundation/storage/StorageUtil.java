/*
 * Stores strings and typed values in two SharedPreferences files, "CommonSp" and
 * "permission_data". putCommonString writes a string to both files. getCommonString reads CommonSp
 * and, when the result equals the default, looks up the same key in permission_data.
 * putPermissionValue chooses the editor method from the value's runtime type, while
 * getPermissionValue chooses the getter from the default's type. ApplyHelper looks up Editor.apply
 * once by reflection and otherwise commits.
 */
package ctrip.foundation.storage;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.AppContext;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtil {

	public static String getCommonString(String key, String defaultValue) {
		try {
			String value = AppContext.getContext().getSharedPreferences("CommonSp", Context.MODE_PRIVATE)
					.getString(key, defaultValue);
			// A stored value equal to the default cannot be told apart from a missing one, so both
			// cases read permission_data. For example, a key missing from CommonSp with default ""
			// is looked up again there.
			if (StringUtils2.equalsNullSafe(value, defaultValue))
				value = (String) getPermissionValue(AppContext.getContext(), key, defaultValue);
			return value;
		} catch (Exception e) {
			// Any failure, such as a null context or a non-String stored under the key (getString
			// throws ClassCastException), is logged and the default is returned.
			Logger2.exceptionWithTag("error when getString", e);
		}
		return defaultValue;
	}

	/**
	 * @Doc 持久化存储数据
	 * @param key
	 * @param value
	 */
	public static void putPermissionValue(Context context, String key, Object value) {
		// Each call opens its own editor and saves that single key.
		SharedPreferences.Editor editor = context.getSharedPreferences("permission_data", Context.MODE_PRIVATE).edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Other types are stored as their toString text. A null value also lands here, because
			// instanceof is false for null, and it throws.
			editor.putString(key, value.toString());
		}
		ApplyHelper.applyOrCommit(editor);
	}

	/**
	 * @Doc 读取是否存在
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean containsPermission(Context context, String key) {
		return context.getSharedPreferences("permission_data", Context.MODE_PRIVATE).contains(key);
	}

	/**
	 * @Doc 读取数据
	 * @param context
	 * @param key
	 * @param defaultObject
	 * @return
	 */
	public static Object getPermissionValue(Context context, final String key,
			final Object defaultObject) {
		// The stored type must match the default's type; for example, an Integer default of 0
		// reads the key with getInt.
		SharedPreferences sp = context.getSharedPreferences("permission_data", Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else {
			// A null default or an unsupported type returns null without reading, so
			// getCommonString with a null default gets null back.
			return null;
		}
	}

	public static void putCommonString(String key, String value) {
		AppContext.getContext().getSharedPreferences("CommonSp", Context.MODE_PRIVATE).edit().putString(key, value)
				.apply();
		// The same string is copied into permission_data so getCommonString can fall back to it.
		putPermissionValue(AppContext.getContext(), key, value);
	}

	private static class ApplyHelper {
		/**
		 * Resolved once, when ApplyHelper is first used, and reused for every later save.
		 */
		private static final Method applyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class cls = SharedPreferences.Editor.class;
				// Returns null when Editor has no public apply method.
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
			}
			return null;
		}

		public static void applyOrCommit(SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e2) {
			} catch (InvocationTargetException unused) {
			}
			// commit writes synchronously and runs only when apply is absent or the reflective
			// call failed.
			editor.commit();
		}
	}
}
