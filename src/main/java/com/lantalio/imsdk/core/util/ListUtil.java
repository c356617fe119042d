/*
 * Null-tolerant list helpers: a null list counts as empty, and filtering a null list gives an
 * empty list instead of failing.
 */
package com.lantalio.imsdk.core.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
    public interface ListFilter<T> {
        boolean accept(T obj);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The items the filter accepts, in their order. */
    public static <T> List<T> filter(List<T> list, ListFilter<T> filter) {
        // The result is always a new list, so the input is never changed; for example, [1, 2, 3]
        // with a filter that accepts even numbers gives [2].
        List<T> result = new ArrayList<T>();
        if (list != null) {
            for (T item : list) {
                if (filter.accept(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
