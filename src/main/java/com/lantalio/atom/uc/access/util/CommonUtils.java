/*
 * Null-safe emptiness checks for strings, collections, maps, arrays and text views, plus lenient
 * int parsing and a case-insensitive comparison. The text-view checks trim first and then apply
 * the string rules.
 */
package com.lantalio.atom.uc.access.util;

import android.widget.TextView;

import com.lantalio.tools.log.QLog;

import java.util.Collection;
import java.util.Map;

public class CommonUtils {
    public static final String TAG = "p";

    public static boolean isNotEmpty(String string) {
        return ((string != null) && !"null".equals(string) && string.replace("\u00A0", "").trim().length() != 0);
    }

    /**
     * Null, the literal text "null", and text made only of whitespace or non-breaking spaces all
     * count as empty. U+00A0 is removed first because trim() does not strip it; isNotEmpty is the
     * exact negation.
     */
    public static boolean isEmpty(String string) {
        return ((string == null) || ("null".equals(string)) || (string.replace("\u00A0", "").trim().length() == 0));
    }


    public static <T> boolean isCollectionNotEmpty(Collection<T> collection) {
        return collection != null && collection.size() > 0;
    }
    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return collection == null || collection.size() == 0;
    }
    public static <K, V> boolean isMapEmpty(Map<K, V> map) {
        return map == null || map.size() == 0;
    }

    public static <T> boolean isArrayNotEmpty(T[] array) {
        return array != null && array.length != 0;
    }
    public static <T> boolean isArrayEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static String getTrimmedText(TextView view) {
        if(view == null){
            return "";
        }
        return view.getText().toString().trim();
    }

    public static boolean isTextViewEmpty(TextView view) {
        if(view == null){
            return true;
        }
        return isEmpty(getTrimmedText(view));
    }

    public static boolean isTextViewNotEmpty(TextView view) {
        if(view == null){
            return false;
        }
        return isNotEmpty(getTrimmedText(view));
    }
    /**
     * Any failure, such as null, non-numeric text or a value outside int range, is logged and
     * defaultVal is returned.
     */
    public static int parseIntOrDefault(String numOfGuest, int defaultVal) {
        int result = defaultVal;
        try {
            result = Integer.parseInt(numOfGuest);
        } catch (Exception e) {
            QLog.e(e);
        }
        return result;
    }
    /**
     * Compares ignoring case; two nulls are equal, and a null on only one side is not.
     */
    public static boolean equalsNullSafe(final String left, final String right) {
        if (left == null && right == null) {
            return true;
        }
        if (left == null) {
            return false;
        }
        return left.equalsIgnoreCase(right);
    }

}
