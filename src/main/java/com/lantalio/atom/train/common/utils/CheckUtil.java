/*
 * Validates passenger and contact input (names, identity and travel document numbers, phone
 * numbers and e-mail addresses). Each String method returns an empty string when the input passes,
 * or a user-facing Chinese message for the first rule it breaks. The methods are static and keep
 * no state, and each tests its rules in a fixed order and stops at the first failure. Callers show
 * the returned text only when it is non-empty. Name checks count each CJK character as two units
 * before applying length limits. ID-card and phone checks pass the final judgement to
 * BusinessUtils after the format checks here.
 */
package com.lantalio.atom.train.common.utils;

import android.text.TextUtils;

import com.lantalio.patch.util.BusinessUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {
    public CheckUtil() {
    }
    /**
     * 检查乘客姓名的合法性
     * @param name
     * @return 空字符串/错误提示
     */
    public static String checkPassengerName(String name) {
        // Blank or whitespace-only input is rejected before trimming, so the later steps never see
        // an empty name.
        if(TextUtils.isEmpty(name) || name.trim().length() == 0) {
            return "请输入姓名";
        }
        // Full-width slashes become ASCII '/' before any counting or pattern matching.
        name = name.trim().replaceAll("／", "/");
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");//中文
        Matcher m = p.matcher(name);
        int chineseCount = 0;
        while(m.find()) {
            chineseCount++;
        }

        // Weighted length counts each CJK character as two units and every other character as one.
        // For example, "张三" has length 2 and chineseCount 2, giving 4, while "Li" gives 2 and is
        // too short. The upper limit of 30 therefore allows at most 15 CJK characters.
        int nameCount = name.length() - chineseCount + 2*chineseCount;

        if(nameCount < 3) {
            return "姓名过短，请输入正确姓名 ";

        }
        if(nameCount > 30) {
            return "姓名长度超过限制 ";
        }
        // Only CJK characters, ASCII letters, whitespace, '.' and '·' pass here; the rules below
        // narrow how these may be combined.
        if(!name.matches("^[\u4e00-\u9fa5A-Za-z\\s\\.·]+$")) {
            return "姓名中不能含有除汉字，字母，“空格”，“.”，”·”以外的其他字符";
        }


        // 同时含有中文和英文时，不能再含有空格、“.”、“·”，且首字必须是中文
        p = Pattern.compile("[\u4e00-\u9fa5]");//中文
        // A name mixing CJK and letters may contain no whitespace, '.' or '·', and must start with
        // a CJK character. A purely CJK name may contain '.' or '·' but no whitespace.
        m = p.matcher(name);
        if(m.find()) {
            p = Pattern.compile("[A-Za-z]");//英文
            m = p.matcher(name);
            if(m.find()) {
                p = Pattern.compile("\\s");//空格
                m = p.matcher(name);
                if(m.find()) {
                    return "姓名中不能同时包含汉字、字母和符号，姓必须是中文";
                }

                p = Pattern.compile("\\.");
                m = p.matcher(name);
                if(m.find()) {
                    return "姓名中不能同时包含汉字、字母和符号，姓必须是中文";
                }
                p = Pattern.compile("·");
                m = p.matcher(name);
                if (m.find()) {
                    return "姓名中不能同时包含汉字、字母和符号，姓必须是中文";
                }
                String first = name.substring(0, 1);
                if (!first.matches("[\u4e00-\u9fa5]")) {
                    return "姓名中不能同时包含汉字、字母和符号，姓必须是中文";
                }
            } else {
                p = Pattern.compile("\\s");//空格
                m = p.matcher(name);
                if (m.find()) {
                    return "中文姓名不能含有除汉字，“.”，”·”以外的其他字符";
                }
            }
        }
        // Any name containing CJK must start with a CJK character. This also rejects a purely CJK
        // name led by a symbol, such as "·张", which has weight 3 and passes every earlier rule.
        p = Pattern.compile("[\u4e00-\u9fa5]");//中文
        m = p.matcher(name);
        if(m.find()) {
            String first = name.substring(0, 1);
            if (!first.matches("[\u4e00-\u9fa5]")) {
                return "中文姓名的姓必须是中文";
            }
        }
        return "";
    }

    /**
     * 检查国际乘客姓名的合法性
     * @param name
     * @return 空字符串/错误提示
     */
    public static String checkIntPassengerName(String name) {
        // International names allow only letters, whitespace, '.', '_' and '·'. They are measured
        // in plain characters after trimming, with a limit of 30.
        if(TextUtils.isEmpty(name) || name.trim().length() == 0) {
            return "请输入姓名";
        }
        name = name.trim();
        if(!name.matches("^[a-zA-Z\\s._·]*$")) {
            return "姓名中不能含有除字母，空格、“·”、“_”、“.”以外的其他字符";
        } else {
            int nameCount = name.length();
            if(nameCount < 1) {
                return "姓名过短，请输入正确姓名 ";

            }
            if(nameCount > 30) {
                return "姓名长度超过限制 ";
            }
        }
        return "";
    }

    /**
     * 检查联系人姓名的合法性
     * @param name
     * @return 空字符串/错误提示
     */
    public static String checkContactName(String name) {
        if(TextUtils.isEmpty(name) || name.trim().length() == 0) {
            return "请输入联系人姓名";
        }
        // Unlike passenger names, the contact name is not trimmed, so surrounding whitespace
        // counts toward its length. '/' is accepted only inside the name, never first or last.
        name = name.replaceAll("／", "/");
        if(name.matches("^/.+") || name.matches("^.+/$")) {
            return "联系人姓名不能以\"/\"开头或结尾";
        }
        if(!name.matches("^[\u4e00-\u9fa5A-Za-z/\\s]+$")) {
            return "联系人姓名中不能含有除汉字，字母，\"空格\"和\"/\"以外的其它字符";
        }
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");//中文
        Matcher m = p.matcher(name);
        int chineseCount = 0;
        while(m.find()) {
            chineseCount++;
        }
        // CJK characters get the same double weight as in passenger names, but the cap here is 54
        // units, which is 27 CJK characters.
        int nameCount = name.length() - chineseCount + 2*chineseCount;
        if(nameCount < 3) {
            return "联系人姓名过短，请输入正确姓名";

        }
        if(nameCount > 54) {
            return "联系人姓名过长，请输入正确姓名";
        }
        return "";
    }

    /**
     * 检查身份证号码的合法性，规则如下：
     * 1、长度是15或18位长度
     * 2、规则校验
     * @param cardNo
     * @return 空字符串/错误提示
     */
    public static String checkCertNo(String cardNo) {
        if(TextUtils.isEmpty(cardNo)) {
            return "请输入身份证号";
        }
        // Length selects the format. An 18-character number needs 17 digits and a final digit or
        // X/x, and a 15-character number needs 14 digits and a final digit or X/x. Only after
        // these checks does BusinessUtils.isIdCard judge the number.
        if(cardNo.length() != 18 && cardNo.length() != 15) {
            return "身份证号长度有误，请重新输入后提交";
        } else if(!cardNo.matches("^[0-9]{17}[0-9xX]$") && !cardNo.matches("^[0-9]{14}[0-9xX]$")) {
            return "身份证号码中有不能识别的字符";
        } else {
            if(!BusinessUtils.isIdCard(cardNo)) {
                return "身份证信息错误";
            }
            return "";
        }
    }

    /**
     * 检验护照的合法性：
     * 长度为5到17位
     *
     * @param cardNo
     * @return
     */
    public static String checkPassport(String cardNo) {
        if(!TextUtils.isEmpty(cardNo)) {
            // Only the raw length is tested, 5 to 17 inclusive; any characters, including
            // surrounding spaces, are counted.
            if(cardNo.length() >= 5 && cardNo.length() <= 17) {
                return "";
            } else {
                return "证件号码填写有误，请重新填写";
            }
        } else {
            return "请输入证件号码";
        }
    }

    /**
     * 检验国际id合法性
     * 由6到17位字母或数字组成
     *
     * @param cardNo
     * @return
     */
    public static String checkIntPassport(String cardNo) {
        if(TextUtils.isEmpty(cardNo)) {
            return "请输入证件号码";
        }

        // The trimmed value must consist of 6 to 17 ASCII letters or digits.
        if(!cardNo.trim().matches("^[a-zA-Z0-9]{6,17}$")) {

            return "证件号码有误，请重新输入。";
        }
        return "";
    }
    /**
     * 检验台胞证的合法性:
     * 长度为8位或10位
     * @param cardNo
     * @return
     */
    public static String checkTB(String cardNo) {
        if(!TextUtils.isEmpty(cardNo)) {
            // Length alone decides the result: any string of 8 or 10 characters passes.
            if(cardNo.length() != 8 && cardNo.length() != 10) {
                return "台胞证只能为8位或10位数字";
            } else {
                return "";
            }
        } else {
            return "请输入证件号码";
        }
    }
    /**
     * 检验国际台胞证的合法性
     * 由6到10位字母或数字组成
     * @param cardNo
     * @return
     */
    public static String checkIntTW(String cardNo) {
        if(TextUtils.isEmpty(cardNo)) {
            return "请输入证件号码";
        }
        // The trimmed value must consist of 6 to 10 ASCII letters or digits.
        if(!cardNo.trim().matches("^[a-zA-Z0-9]{6,10}$")) {
            return "证件号码有误，请重新输入。";
        }
        return "";
    }

    /**
     * 检验港澳通行证的合法性: ：
     * 回乡证为港澳通行证，由1位英文字母+8位或10位数字组成，其中第1位英文字母：港澳地区以大写字母“H”或“M”开头
     * @param cardNo
     * @return
     */
    public static String checkGA(String cardNo) {
        if(TextUtils.isEmpty(cardNo)) {
            return "请输入证件号码";
        } else if (cardNo.charAt(0) == 'H' || cardNo.charAt(0) == 'M') {
            return cardNo.length() == 11 || cardNo.length() == 9
                    ? (cardNo.matches("[HM][0-9]{10}") || cardNo.matches("[HM][0-9]{8}") ? ""
                    : "回乡证为1位英文字母+8位或10位数字")
                    : "回乡证为1位英文字母+8位或10位数字";
        } else {
            return "回乡证以大写字母“H”或“M”开头";
        }
    }

    /**
     * 检验学号的合法性:
     * 数字，字母或中文
     * @param cardNo
     * @return
     */
    public static String checkStudentNo(String cardNo) {
        if(TextUtils.isEmpty(cardNo)) {
            return "请输入学号";
        } else {
            Pattern pattern = Pattern.compile("^[0-9a-zA-Z\\u4E00-\\u9FFF]*$");
            Matcher matcher = pattern.matcher(cardNo.toString());
            if(!matcher.matches()) {
                return "学号只能为数字，字母或中文";
            } else {
                return "";
            }
        }
    }

    /**
     * 检验手机号的合法性:
     * @param phoneNumber
     * @return
     */
    public static String checkPhoneNumber(String phoneNumber) {
        if(TextUtils.isEmpty(phoneNumber)) {
            return "请输入联系人手机号";
        }
        // Spaces are removed before BusinessUtils.checkPhoneNumber sees the number, so digits
        // typed in space-separated groups are tested as one run.
        if(!BusinessUtils.checkPhoneNumber(phoneNumber.replaceAll(" ", ""))) {
            return "手机号输入不正确";
        } else {
            return "";
        }
    }
    //通过身份证号获取性别
    public static boolean isFemaleFormID(String cardNO) {
        if (TextUtils.isEmpty(cardNO)){
            return false;
        }
        cardNO = cardNO.replace(" ", "").trim();
        try {
            // A 15-character number takes its parity from the last digit; any other length uses
            // the second-to-last character. An even digit gives true. For example, an 18-character
            // number ending in "21X" reads '1', which is odd, so the result is false. A non-digit
            // in that position makes parseInt throw, and the result is false.
            if (cardNO.length() ==15){
                if (Integer.parseInt(cardNO.substring(cardNO.length()-1, cardNO.length()))%2==0){
                    return true;
                }else {
                    return false;
                }
            }else{
                if (Integer.parseInt(cardNO.substring(cardNO.length()-2, cardNO.length()-1))%2==0){
                    return true;
                }else {
                    return false;
                }
            }
        }catch (Exception e){
            return false;
        }
    }

    /**
     * The pattern is compiled on every call, and the whole string must match, not just a
     * substring.
     */
    private static boolean match(String matchStr,String matcherStr){
    	
    	Pattern pattern = Pattern.compile(matchStr);
    	java.util.regex.Matcher matcher = pattern.matcher(matcherStr);
    	return matcher.matches();
    }

    public static boolean isEmail(String email){
        // The local part accepts word characters, '-' and '.'. The domain is either a bracketed
        // prefix of three dotted 1–3 digit groups or one or more dotted labels. It must end in 2
        // to 4 letters or 1 to 3 digits, optionally followed by a closing bracket.
        return match("^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", email);
    }
}
