/*
 * Models one serializable, sortable country calling-code entry: Chinese name, short English name,
 * dial prefix, pinyin and a hot flag. getDefault builds the mainland entry with prefix "86". like
 * turns a search string into a highlighted SuggestListItem by trying cname, then prenum, then
 * pinyin. compareTo orders entries by the numeric value of prenum.
 */
package com.lantalio.atom.uc.model.req;

import android.text.TextUtils;

import com.lantalio.framework.suggestion.SuggestListItem;
import com.lantalio.tools.TextUtil;

import java.io.Serializable;

/**
 * 国家区号
 */
public class CountryPreNum implements Serializable, Comparable {
    public final static String TAG = "CountryPreNum";

    public final static String PRE_NUM_ZH = "86";

    /**
     * Serialized instances depend on this value; changing it makes previously serialized objects
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String cname, ename, prenum;

    public boolean ishot;

    public String pinyin;

    /**
     * The KEY_* strings name fields; like stores KEY_CNAME, KEY_PRENUM or KEY_PINYIN in item.extra
     * to report which field matched.
     */
    public final static String KEY_CNAME = "cname";

    public final static String KEY_ENAME = "ename";

    public final static String KEY_PRENUM = "prenum";

    public final static String KEY_ISHOT = "ishot";

    public final static String KEY_PINYIN = "pinyin";

    /**
     * Returns a fresh object on each call, so a caller can change it without affecting later
     * defaults.
     */
    public static CountryPreNum getDefault() {
        CountryPreNum zh = new CountryPreNum();
        zh.cname = "中国";
        zh.ename = "CN";
        zh.prenum = PRE_NUM_ZH;
        zh.pinyin = "zhongguo";
        zh.ishot=false;
        return zh;
    }

    public CharSequence getDisplay() {
        return TextUtil.toSize(cname, "  +" + prenum, null, 20, true);
    }

    /**
     * Only the exact string "1" gives true; null, "0" or "true" all give false.
     */
    public void setIshot(String ishot) {
        this.ishot = "1".equals(ishot);
    }

    /**
     * <pre>
     * <b>Purpose:</b>检查是否和 searchKey相关
     * <b>Return:</b>
     *    return: 有相关，返回匹配的部分字符串
     *    		  <i>cname</i> 字符串匹配
     *    		  <i>prenum</i> 数字匹配
     *    		  <i>pinyin</i> 拼音匹配
     * 			  无法匹配null
     * </pre>
     */
    public SuggestListItem<CountryPreNum> like(String searchKey) {
        // A null or empty key returns null before any field is examined.
        if (TextUtils.isEmpty(searchKey))
            return null;
        // The key itself, not the field's own characters, is wrapped in a font tag and spliced in
        // at the match position.
        String keyEnhance = "<font color=#0000FF>" + searchKey + "</font>";

        // 字符串匹配
        if (!TextUtils.isEmpty(cname)) {
            // The first field that matches wins, and the later checks are skipped.
            int index = cname.toLowerCase().indexOf(searchKey);
            if (index != -1) {
                SuggestListItem<CountryPreNum> item = new SuggestListItem<CountryPreNum>();
                item.describe = cname.substring(0, index) + keyEnhance
                        + cname.substring(index + searchKey.length());
                item.extra = KEY_CNAME;
                item.targetField = this;
                return item;
            }
        }

        // 数字匹配
        if (!TextUtils.isEmpty(prenum)) {

            // Example: prenum "852" with key "5" matches at index 1, so describe becomes "8", then
            // the highlighted "5", then "2".
            int index = prenum.toLowerCase().indexOf(searchKey);
            if (index != -1) {
                SuggestListItem<CountryPreNum> item = new SuggestListItem<CountryPreNum>();
                item.describe = prenum.substring(0, index) + keyEnhance
                        + prenum.substring(index + searchKey.length());
                item.targetField = this;
                item.extra = KEY_PRENUM;
                return item;
            }
        }

        // 拼音匹配
        if (!TextUtils.isEmpty(pinyin)) {
            String pinyin_min = pinyin.toLowerCase();
            // Example: pinyin "zhongguo" with key "guo" matches at index 5, so describe becomes
            // cname + "(zhong" + the highlighted "guo" + ")", keeping the Chinese name in front.
            int index = pinyin_min.indexOf(searchKey);
            if (index != -1) {
                SuggestListItem<CountryPreNum> item = new SuggestListItem<CountryPreNum>();
                item.describe = (cname + "(" + pinyin_min.substring(0, index)
                        + keyEnhance + pinyin_min.substring(index
                        + searchKey.length()) + ")");
                item.extra = KEY_PINYIN;
                item.targetField = this;
                return item;
            }
        }

        // Null means no field contains the key.
        return null;
    }

    @Override
    public int compareTo(Object another) {

        // Prefixes are parsed as integers, so "86" sorts before "852" because 86 < 852, not by
        // string order.
        if (another instanceof CountryPreNum) {
            CountryPreNum cpn = (CountryPreNum) another;
            try {
                Integer one = Integer.valueOf(this.prenum);
                Integer two = Integer.valueOf(cpn.prenum);
                return one.compareTo(two);
            } catch (Exception e) {
                return -1;
            }

        }

        return -1;

    }
}
