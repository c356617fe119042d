/*
 * Builds log tags: the simple name of a class or of an object's runtime class, or, when given null
 * or nothing, "class_method_line" of the first stack frame outside TagUtil.
 */
package com.lantalio.atom.train.common.utils;

public class TagUtil {
	public static String getTag(Class<?> cls) {
		String result = "";

		if (null != cls) {
			result = cls.getSimpleName().toString();
		} else {
			result = getTag();
		}

		return result;
	}

	public static String getTag(Object obj) {
		String result = "";

		if (null != obj) {
			result = obj.getClass().getSimpleName().toString();
		} else {
			result = getTag();
		}

		return result;
	}

	public static String getTag() {
		String result = "";

		try {
			Throwable ex = new Throwable();
			StackTraceElement[] stackElements = ex.getStackTrace();

			if (stackElements != null) {
				// Frames inside TagUtil are skipped so the result names the calling class and
				// method. Any exception leaves "".
				StackTraceElement caller = stackElements[0];
				// Skipping TagUtil frames makes the tag name whoever called getTag.
				for (StackTraceElement element : stackElements) {
					if (!TagUtil.class.getName().equals(element.getClassName())) {
						caller = element;
						break;
					}
				}
				result = caller.getClassName() + "_" + caller.getMethodName() + "_" + caller.getLineNumber();
			}

		} catch (Exception e) {

		}

		return result;
	}

}
