/*
 * Name-transliteration checks. One asks whether the shared translation resource holds hyphenated
 * entries for a name. One asks whether every character of a string passes the Chinese-character
 * test. One asks whether any given-name entry in a map offers more than one candidate.
 */
package ctrip.android.view.trans.utils;

import ctrip.android.view.trans.pinyin.ChineseTranslateResource;
import ctrip.android.view.trans.pinyin.ChineseTranslateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NameTransUtils {
    public NameTransUtils() {
    }

    public static boolean isHyphenated(String name) {
        if (StringUtil.emptyOrNull(name)) {
            return false;
        } else {
            // The singleton lookup runs twice. A name counts as hyphenated only when the returned
            // array is non-null and holds at least one entry.
            return ChineseTranslateResource.getInstance().getHyphenatedStringArray(name) != null
                    && ChineseTranslateResource.getInstance().getHyphenatedStringArray(name).length >= 1;
        }
    }

    public static boolean isChinese(String text) {
        if (StringUtil.emptyOrNull(text)) {
            return false;
        } else {
            // One failing character makes the whole string non-Chinese, so a mixed string such as
            // "李a" returns false. Null or empty input also returns false.
            for(int i = 0; i < text.length(); ++i) {
                char ch = text.charAt(i);
                if (!ChineseTranslateUtil.checkCN(ch)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Each map value is cast to ArrayList, so a value of another type throws ClassCastException.
     * The scan stops at the first list with two or more items. A null or empty map returns false.
     */
    public static boolean isGivenNameHasMore(LinkedHashMap map) {
        boolean hasMore = false;
        if (map != null && map.size() != 0) {
            Iterator iterator = map.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                ArrayList value = (ArrayList)entry.getValue();
                if (value != null && value.size() > 1) {
                    hasMore = true;
                    break;
                }
            }

            return hasMore;
        } else {
            return false;
        }
    }
}
