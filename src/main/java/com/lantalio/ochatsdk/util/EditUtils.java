/*
 * Limits EditText input by a weighted length, in which most non-ASCII characters count twice,
 * shows a toast when an edit would exceed it, and checks 11-digit numbers that start with 1.
 */
package com.lantalio.ochatsdk.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.lantalio.tools.ToastCompat;

public class EditUtils {
    //EditText获取输入最大字数为max_length，输入超限弹出提示toast
    public static void lengthFilter(final Context context, EditText editText, final int max_length, final String err_msg) {
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(max_length) {
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {

                        // Weight after the edit is the current text, minus the replaced span, plus
                        // the new text. With max 10 and dest weighing 8, inserting 中 (weight 2)
                        // passes, but any overflow rejects the whole insert. super.filter is never
                        // called, so only this weighted count applies.
                        if (getCharacterNum(dest.toString()) - getCharacterNum(dest.subSequence(dstart, dend).toString())
                                + getCharacterNum(source.toString()) > max_length) {
                            ToastCompat.showToast(Toast.makeText(context,err_msg,Toast.LENGTH_SHORT));
                            return "";
                        }
                        return source;
                    }
                }
        });
    }

    //计算中文字符个数，一个中文字符占2个字符位
    public static int getCharacterNum(String content) {
        if (null != content && !content.equals("")) {
            return content.length() + getChineseNum(content);
        } else {
            return 0;
        }
    }

    public static int getChineseNum(String s) {
        int num = 0;
        char[] myChar = s.toCharArray();
        for (int i = 0; i < myChar.length; i++) {
            // Chars from 0 to 127 and from U+FF80 to U+FFFF survive the byte round trip; every
            // other char is counted, so ab中 weighs 3 + 1 = 4.
            if ((char) (byte) myChar[i] != myChar[i]) {
                num++;
            }
        }
        return num;
    }
    public static boolean isLegalNumber(String phoneNumber){
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.matches("[0-9]*")&&phoneNumber.length()==11&&phoneNumber.startsWith("1");
    }
}
