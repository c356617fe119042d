package com.lantalio.contacts.basis.py;

import android.content.Context;
import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * The index letter of a name: the first letter of its pinyin (A-Z), or "#" for a name that does
 * not start with a letter or a Chinese character.
 */
public class ChineseToPinyinResource {

    private static Transliterator toLatin;

    public static synchronized String toPrefix(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String first = name.substring(0, Character.charCount(name.codePointAt(0)));
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        String latin = toLatin.transliterate(first).trim();
        char c = latin.isEmpty() ? '#' : Character.toUpperCase(latin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
