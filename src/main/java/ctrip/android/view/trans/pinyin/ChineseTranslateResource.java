/*
 * Supplies Hanyu Pinyin readings for single characters and candidate readings for two-character
 * compound surnames. getHanyuPinyinStringArray turns a char into its uppercase hex code, asks
 * LibNameTrans for a record, and keeps it only if it is bracketed and not "(none0)". It then
 * splits the text between the brackets on commas. getHyphenatedStringArray reads a static map
 * filled once when the class loads. A lazily created singleton also holds a Properties table that
 * initializeResource loads from an asset file.
 */
package ctrip.android.view.trans.pinyin;

import android.content.res.AssetManager;

import ctrip.foundation.AppContext;
import ctrip.android.view.trans.LibNameTrans;
import ctrip.android.view.trans.utils.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ChineseTranslateResource {
    /**
     * Delimiters of a pinyin record: readings sit between the first "(" and the last ")",
     * separated by commas.
     */
    class Field {
        static final String LEFT_BRACKET = "(";
        static final String RIGHT_BRACKET = ")";
        static final String COMMA = ",";
    }

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ChineseTranslateResource sInstance = null;
    /**
     * Stays null until initializeResource assigns a table.
     */
    private Properties unicodeToHanyuPinyinTable = null;

    private ChineseTranslateResource() {
    }

    private void setUnicodeToHanyuPinyinTable(Properties unicodeToHanyuPinyinTable) {
        this.unicodeToHanyuPinyinTable = unicodeToHanyuPinyinTable;
    }

    private Properties getUnicodeToHanyuPinyinTable() {
        return this.unicodeToHanyuPinyinTable;
    }

    public static ChineseTranslateResource getInstance() {
        if (sInstance == null) {
            sInstance = new ChineseTranslateResource();
        }

        return sInstance;
    }

    /**
     * A fresh Properties is assigned before the asset is opened. If the file is missing or reading
     * fails, the table is left empty or partly loaded rather than null, and the error is only
     * printed. The stream is closed only when open succeeded.
     */
    private void initializeResource() {
        InputStream is = null;
        AssetManager asset;
        try {
            setUnicodeToHanyuPinyinTable(new Properties());
            asset = AppContext.getContext().getAssets();
            is = asset.open("unicode_to_hanyu_pinyin.txt");
            getUnicodeToHanyuPinyinTable().load(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For a record "(a1,b2)", indexOf gives 0 and lastIndexOf gives 6, so substring(1, 6) is
     * "a1,b2", which splits into {"a1", "b2"}. The result is null when no valid record exists for
     * the char.
     */
    public String[] getHanyuPinyinStringArray(char cp) {

        String hanyuPinyinRecord = getHanyuPinyinRecordFromChar(cp);

        if (hanyuPinyinRecord != null) {

            int leftBracketIndex = hanyuPinyinRecord.indexOf(Field.LEFT_BRACKET);
            int rightBracketIndex = hanyuPinyinRecord.lastIndexOf(Field.RIGHT_BRACKET);

            return hanyuPinyinRecord.substring(leftBracketIndex + Field.LEFT_BRACKET.length(), rightBracketIndex)
                    .split(Field.COMMA);
        } else {
            return null;
        }
    }

    /**
     * 方法描述：复姓的不完全列表
     * @return
     */
    public String[] getHyphenatedStringArray(String surname){
        // Null or empty input, or a surname not listed, yields null. Only exact two-character keys
        // match. The array stored in the map is returned itself, so a caller that changes it
        // changes later results.
        if(!StringUtil.emptyOrNull(surname) && hyphenated.containsKey(surname))
            return hyphenated.get(surname);
        else
            return null;
    }

    /**
     * A record counts only if it is non-null, is not the "(none0)" marker, and is wrapped in
     * brackets. This guarantees the indices used in getHanyuPinyinStringArray exist.
     */
    private boolean isValidRecord(String record) {
        return record != null && !record.equals("(none0)")
                && record.startsWith(Field.LEFT_BRACKET)
                && record.endsWith(Field.RIGHT_BRACKET);
    }

    private String getHanyuPinyinRecordFromChar(char ch) {
        // A char is one UTF-16 unit, so a character outside the basic plane arrives here as a
        // surrogate half, not its full code point.
        int codePointArray = ch;
        // The key is hex with no zero padding, upper-cased. For example, 0x4E2D becomes "4E2D" and
        // 0x0A becomes "A".
        String codePointStr = Integer.toHexString(codePointArray).toUpperCase();
        String hanyuPinyinRecord = LibNameTrans.getNameTrans(codePointStr);

        if (isValidRecord(hanyuPinyinRecord)) {
            return hanyuPinyinRecord;
        } else {
            return null;
        }
    }

    /**
     * Maps each compound surname to entries of the form "characters SPACE LETTERS". The first
     * entries give the first character alone and the later ones the whole compound.
     */
    private static Map<String, String[]> hyphenated = new HashMap<String, String[]>();
    static {
        hyphenated.put("万俟", new String[] { "万 WAN", "万俟 MOQI" });
        hyphenated.put("司马", new String[] { "司 SI", "司马 SIMA" });
        hyphenated.put("上官", new String[] { "上 SHANG", "上官 SHANGGUAN" });
        hyphenated.put("欧阳", new String[] { "欧 OU", "欧阳 OUYANG" });
        hyphenated.put("夏侯", new String[] { "夏 XIA", "夏侯 XIAHOU" });
        hyphenated.put("诸葛", new String[] { "诸 ZHU", "诸葛 ZHUGE" });
        hyphenated.put("闻人", new String[] { "闻 WEN", "闻人 WENREN" });
        hyphenated.put("东方", new String[] { "东 DONG", "东方 DONGFANG" });
        hyphenated.put("赫连", new String[] { "赫 HE", "赫连 HELIAN" });
        hyphenated.put("皇甫", new String[] { "皇 HUANG", "皇甫 HUANGFU" });
        // Some surnames carry more than one reading for the first character or the compound, and
        // all are returned in the order listed.
        hyphenated.put("尉迟", new String[] { "尉 YU", "尉 WEI", "尉迟 YUCHI" });
        hyphenated.put("公羊", new String[] { "公 GONG", "公羊 GONGYANG" });
        hyphenated.put("澹台", new String[] { "澹 TAN", "澹台 TANTAI" });
        hyphenated.put("公冶", new String[] { "公 GONG", "公冶 GONGYE" });
        hyphenated.put("宗政", new String[] { "宗 ZONG", "宗政 ZONGZHENG" });
        hyphenated.put("濮阳", new String[] { "濮 PU", "濮阳 PUYANG" });
        hyphenated.put("淳于", new String[] { "淳 CHUN", "淳于 CHUNYU" });
        hyphenated.put("单于", new String[] { "单 SHAN", "单于 CHANYU" });
        hyphenated.put("太叔", new String[] { "太 TAI", "太叔 TAISHU" });
        hyphenated.put("申屠", new String[] { "申 SHEN", "申屠 SHENTU" });
        hyphenated.put("公孙", new String[] { "公 GONG", "公孙 GONGSUN" });
        hyphenated.put("仲孙", new String[] { "仲 ZHONG", "仲孙 ZHONGSUN" });
        hyphenated.put("轩辕", new String[] { "轩 XUAN", "轩辕 XUANYUAN" });
        hyphenated.put("令狐", new String[] { "令 LING", "令狐 LINGHU" });
        hyphenated.put("钟离", new String[] { "钟 ZHONG", "钟离 ZHONGLI" });
        hyphenated.put("宇文", new String[] { "宇 YU", "宇文 YUWEN" });
        hyphenated.put("长孙", new String[] { "长 ZHANG", "长 CHANG", "长孙 ZHANGSUN" });
        hyphenated.put("慕容", new String[] { "慕 MU", "慕容 MURONG" });
        hyphenated.put("鲜于", new String[] { "鲜 XIAN", "鲜于 XIANYU" });
        hyphenated.put("闾丘", new String[] { "闾 LV", "闾丘 LVQIU", "闾丘 LYUQIU", "闾丘 LUQIU" });
        hyphenated.put("司徒", new String[] { "司 SI", "司徒 SITU" });
        hyphenated.put("司空", new String[] { "司 SI", "司空 SIKONG" });
        hyphenated.put("第五", new String[] { "第 DI", "第五 DIWU" });
        hyphenated.put("南宫", new String[] { "南 NAN", "南宫 NANGONG" });
        hyphenated.put("独孤", new String[] { "独 DU", "独孤 DUGU" });
        hyphenated.put("端木", new String[] { "端 DUAN", "端木 DUANMU" });
        hyphenated.put("拓跋", new String[] { "拓 TUO", "拓跋 TUOBA" });
        hyphenated.put("南门", new String[] { "南 NAN", "南门 NANMEN" });
        hyphenated.put("西门", new String[] { "西 XI", "西门 XIMEN" });
    }
}
