/*
 * Helpers for pinyin text. One checks whether a character is in the common CJK range. One turns
 * tone-numbered readings into deduplicated uppercase spellings. One strips dot-like separators
 * from a name.
 */
package ctrip.android.view.trans.pinyin;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseTranslateUtil {
	/**
	 * 判断字符是否是汉字
	 * 
	 * @param c
	 *            字符
	 * @return true代表是汉字
	 */
	public static boolean checkCN(char c) {
		// Covers U+4E00 through U+9FA5 only, so characters outside that range return false.
		Pattern pat = Pattern.compile("[\\u4e00-\\u9fa5]");
		String temp = c + "";
		Matcher mat = pat.matcher(temp);
		return mat.find();
	}

    /**
     * 方法描述：将汉字转换后的英文中后面跟的数字去掉
     * @return
     */
    public static ArrayList<String> formatPYArray(String[] pys){
        ArrayList<String> ens = new ArrayList<String>();
        int len;
        String newStr;
        boolean isAdd;
        for(String s : pys){
            len = s.length();
            // Each reading must end in its tone digit, which is dropped, and "u:" becomes V:
            // "lu:3" becomes "LV".
            newStr = s.substring(0, len-1).replace("u:","V").toUpperCase();//拼音后的数字代表拼音的声调
            isAdd = true;
            // Duplicates that appear after tone removal are skipped, so ["zhong1", "zhong4"]
            // yields a single "ZHONG".
            if(ens.size() > 0){
                for(String en : ens){
                    if(newStr.equalsIgnoreCase(en)){
                        isAdd = false;
                        break;
                    }
                }
            }
            if(isAdd == true)
                ens.add(newStr);
        }
        return ens;
    }

	/**
	 * 方法描述：加入逗号或小点等后，拼接不成名字，需要去掉逗号
	 * 
	 * @param str
	 * @return
	 */
	public static String formatPYString(String str) {
		// Removes the fullwidth full stop, ASCII period, middle dot and bullet, so "A·B" becomes
		// "AB".
		return str.replace("．", "").replace(".", "").replace("·", "")
				.replace("•", "");
	}
}
