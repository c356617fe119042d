/*
 * Builds NameTransBean readings of a name in one of two ways: it either splits off a compound
 * surname found in the fixed table, or it treats the first character alone as the surname. Each
 * character's pinyin options come from turnChToEn, which asks ChineseTranslateResource and falls
 * back to the uppercased character. Given-name keys join the character and its position, so
 * repeated characters stay distinct entries.
 */
package ctrip.android.view.trans.helper;

import ctrip.android.view.trans.bean.NameTransBean;
import ctrip.android.view.trans.pinyin.ChineseTranslateResource;
import ctrip.android.view.trans.pinyin.ChineseTranslateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NameTrans {

    /**
     * last is the surname length. The method returns null when the first last characters are not a
     * table key. For example, "欧阳修" with last 2 keeps "欧阳 OUYANG" and maps "修,2".
     */
    protected NameTransBean getHyphenatedName(String name, int last) {
        NameTransBean bean = new NameTransBean();
        // As a HashMap, this map does not keep the characters in name order, unlike the
        // LinkedHashMap in getUnHyphenatedName.
        Map<String, ArrayList<String>> givenMap = new HashMap<String, ArrayList<String>>();

        String surname = name.substring(0, last);
        String[] surNames = ChineseTranslateResource.getInstance().getHyphenatedStringArray(surname);
        if (surNames == null || surNames.length == 0)
            return null;

        bean.setmFamilyName(removeUnHyphenated(surNames));

        for (int i = last; i < name.length(); i++) {
            char ch = name.charAt(i);
            givenMap.put(ch + "," + i, turnChToEn(ch));
        }
        bean.setmGivenName(givenMap);
        return bean;
    }

    protected NameTransBean getUnHyphenatedName(String name) {
        NameTransBean bean = new NameTransBean();
        // LinkedHashMap keeps the given-name characters in their order within the name.
        Map<String, ArrayList<String>> givenMap = new LinkedHashMap<String, ArrayList<String>>();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            // The first character alone is the surname, and each of its pinyin options becomes an
            // entry shaped "<char> <PINYIN>".
            if (i == 0) {
                ArrayList<String> enName = turnChToEn(ch);
                if (enName == null || enName.size() <= 0)
                    continue;
                ArrayList<String> familyList = new ArrayList<String>();
                for (int j = 0; j < enName.size(); j++) {
                    familyList.add(ch + " " + enName.get(j));
                }
                bean.setmFamilyName(familyList);
            } else {
                givenMap.put(ch + "," + i, turnChToEn(ch));
            }
        }
        bean.setmGivenName(givenMap);
        return bean;
    }


    protected ArrayList<String> turnChToEn(char ch) {
        // 转英文
        String[] englishs = ChineseTranslateResource.getInstance().getHanyuPinyinStringArray(ch);
        if (englishs != null && englishs.length > 0) {
            return ChineseTranslateUtil.formatPYArray(englishs);
        } else {// 如果没汉字转换成拼音，则返回汉字的大写，兼容外文
            ArrayList<String> englishList = new ArrayList<String>();
            String upCh = (ch + "").toUpperCase();
            englishList.add(upCh);
            return englishList;
        }
    }


    /**
     * Keeps only entries whose text before the first space is longer than one character, so {"司
     * SI", "司马 SIMA"} becomes ["司马 SIMA"]. The single-surname reading comes from
     * getUnHyphenatedName instead.
     */
    protected ArrayList<String> removeUnHyphenated(String[] surnames) {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < surnames.length; i++) {
            String[] strs = surnames[i].split(" ");
            if (strs[0].length() > 1) {// 只保留复姓条目，去掉单字姓
                result.add(surnames[i]);
            }
        }

        return result;
    }

}
