/*
 * Maps Chinese characters to Hanyu Pinyin using a properties table loaded once from the app assets
 * into a lazily created singleton. The static helpers classify a string by its first character
 * only: an ASCII letter, a CJK ideograph in U+4E00–U+9FA5, a digit, or other. Ideographs are
 * looked up by their uppercase hex code point. isExist chains getFisrtLetterList,
 * getStringToPinyin and a plain comparison, so a search term can match by initials, full pinyin or
 * raw text.
 */
package com.lantalio.ochatsdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseToPinyin {

    /**
     * Delimiters used to parse a table record such as "(li3,li4)".
     */
    class Field{
        static final String LEFT_BRACKET = "(";
        static final String RIGHT_BRACKET = ")";
        static final String COMMA = ",";
    }

    private Properties unicodeToHanyuPinyinTable = null;
    private static ChineseToPinyin theInstance = null;

    private ChineseToPinyin(Context context)
    {
        initializeResource(context);
    }

    private void setUnicodeToHanyuPinyinTable(Properties table)
    {
        unicodeToHanyuPinyinTable = table;
    }

    private Properties getUnicodeToHanyuPinyinTable()
    {
        return unicodeToHanyuPinyinTable;
    }

    /**
     * If the asset cannot be opened, the table stays null; if loading fails partway, whatever was
     * read is kept. Later lookups on a null table throw, and toPrefix and toPinyin catch that and
     * fall back to "*".
     */
    private void initializeResource(Context context)
    {
        try (InputStream is = context.getAssets().open("unicode_to_hanyu_pinyin"))
        {
            setUnicodeToHanyuPinyinTable(new Properties());
            getUnicodeToHanyuPinyinTable().load(is);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 得到第一个首字母
     * @param context
     * @param value
     * @return
     */
    public static String toPrefix(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return "*";
        }
        String result = "*";
        if (isAZ(value))
        {
            // Uppercases a lowercase first letter and returns an uppercase one unchanged, so
            // "apple" and "Apple" both give "A".
            result = isLetterAZ(value) ? value.substring(0, 1).toUpperCase()
                    : value.substring(0, 1);
            return result;
        }
        else if (isChineseChar(value))
        {
            try
            {
                // Takes the first reading only. With no valid record the array is null and
                // indexing throws, so the catch leaves result as "*".
                String pf = getInstance(context).getHanyuPinyinStringArray(value.charAt(0))[0];
                result = pf.substring(0, 1).toUpperCase();
            }
            catch (Exception e)
            {
            }
        }
        else if (isNumber(value))
        {
            result = "#";
        }
        else
        {
            result = "*";
        }
        return result;
    }

    public static boolean isAZ(String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            String prefix = value.substring(0, 1);
            return prefix.matches("[a-zA-Z]");
        }
        return false;
    }


    public static boolean isLetterAZ(String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            String prefix = value.substring(0, 1);
            return prefix.matches("[a-z]");
        }
        return false;
    }

    public static boolean isNumber(String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            String prefix = value.substring(0, 1);
            return prefix.matches("[0-9]");
        }
        return false;
    }

    public static boolean isChineseChar(String value)
    {
        if (TextUtils.isEmpty(value))
        {
            return false;
        }
        String prefix = value.substring(0, 1);
        Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = pat.matcher(prefix);
        return m.find();
    }

    public String[] getHanyuPinyinStringArray(char ch) {
        String s = getHanyuPinyinRecordFromChar(ch);
        if (s != null) {
            int leftBracketIndex = s.indexOf(Field.LEFT_BRACKET);
            int rightBracketIndex = s.lastIndexOf(Field.RIGHT_BRACKET);
            // For "(li3,li4)" the left bracket is at 0, so mid is 1 and the right bracket is at 8.
            // That yields "li3,li4", which splits into ["li3","li4"].
            int mid = leftBracketIndex + Field.LEFT_BRACKET.length();
            String kk = s.substring(mid, rightBracketIndex);
            return kk.split(Field.COMMA);
        }
        return null;
    }


    private boolean isValidRecord(String record)
    {
        // Rejects "(none0)" and anything not wrapped in parentheses, so the caller returns null
        // for it.
        return record != null && !record.equals("(none0)") && record.startsWith(Field.LEFT_BRACKET) && record.endsWith(Field.RIGHT_BRACKET);
    }

    private String getHanyuPinyinRecordFromChar(char ch)
    {
        // A char such as 中 (U+4E2D) becomes "4e2d", and the table is queried with key "4E2D".
        String unicode = Integer.toHexString(ch);
        String hanyuPinyinRecord = getUnicodeToHanyuPinyinTable().getProperty(unicode.toUpperCase());
        if (isValidRecord(hanyuPinyinRecord)) return hanyuPinyinRecord;
        else return null;

	}

    /**
     * Instance.
     *
     * @return the instance
     */
    public static ChineseToPinyin getInstance(Context context)
    {
        // The context is only used on the first call to load the table; contexts passed later are
        // ignored.
        if (theInstance == null)
        {
            theInstance = new ChineseToPinyin(context);
        }
        return theInstance;
    }

    /**
     * 得到第一个字的拼音
     * @param context
     * @param value
     * @return
     */
    public static String toPinyin(Context context, String value) {
        String result = "*";
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        if (isChineseChar(value)) {
            try {
                String pf = getInstance(context).getHanyuPinyinStringArray(
                        value.charAt(0))[0];
                // 去掉末尾的声调数字
                String firstPinyin = pf.substring(0, pf.length() - 1).toUpperCase();
                result = firstPinyin;
            } catch (Exception e) {
            }
        } else {
            // Anything not starting with an ideograph comes back whole and uppercased; the callers
            // below pass one character at a time.
            result = value.toUpperCase();
        }

        return result;
    }

    /**
     * 转换整个字符串
     *
     * @param context
     * @param str
     * @return
     */
    public static String getStringToPinyin(Context context, String str) {
        String name = "";
        // str must be non-null. Each character is converted separately and concatenated, so "张a"
        // gives "ZHANG" + "A" if the table reads 张 as zhang1.
        if (str.length() <= 1) {
            name = toPinyin(context, str);
        } else {
            for (int i = 0; i < str.length(); i++) {
                if (i < str.length()) {
                    name += toPinyin(context, str.substring(i, i + 1));
                }
            }
        }

        return name;
    }

    /**
     * 得到,所有的字母拼音首字母
     *
     * @param context
     * @param str
     * @return
     */
    public static String getFisrtLetterList(Context context, String str) {
        String name = "";
        // An empty or one-character string goes through toPinyin rather than toPrefix. So "张"
        // alone yields the full syllable "ZHANG", while "张三" yields the initials "ZS".
        if (str.length() <= 1) {
            name = toPinyin(context, str);
        } else {
            for (int i = 0; i < str.length(); i++) {
                if (i < str.length()) {
                    name += toPrefix(context, str.substring(i, i + 1));
                }
            }
        }

        return name;
    }

    /**
     *
     *
     * @param context
     * @param source 原字符
     * @param target 比较的字符
     * @return 真 包含 否 不包含
     */
    public static boolean isExist(Context context, String source, String target) {
        // Checks run in order, all case-insensitive: initials, then full pinyin, then the raw
        // text. For example, target "zs" matches source "张三" on the initials "ZS" before full
        // pinyin is built.
        if (getFisrtLetterList(context, source).toUpperCase()
                .contains(target.toUpperCase())) {
            return true;
        } else if (getStringToPinyin(context, source).toUpperCase()
                .contains(target.toUpperCase())) {
            return true;
        } else if (source.toUpperCase().contains(
                target.toUpperCase())) {
            return true;
        }
        return false;
    }

}
