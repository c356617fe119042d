/*
 * Null-or-empty string test used by the name helpers.
 */
package ctrip.android.view.trans.utils;

public class StringUtil {
    public static boolean emptyOrNull(String s) {
        return s == null || s.length() == 0;
    }
}
