/*
 * Static string helpers: emptiness and equality tests, numeric-pattern checks, string/byte/number
 * conversions, price and ID formatting, span assembly, and packing a train code plus date into one
 * int. Two emptiness rules coexist. isEmpty trims and also treats the literal "null" as empty, and
 * it is used by isAllEmpty, isEquals, assembleSpan and getUniqueIntegerForCM. TextUtils.isEmpty,
 * used by hasEmpty, encryptIdNo and the str2 parsers, only checks null or zero length. The parsers
 * and byte converters return defaults instead of throwing on bad input.
 */
package com.lantalio.atom.train.common.utils;

import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.lantalio.atom.train.common.model.SpanUnit;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
    /** 人民币符号 */
    public static final String RMB_SYMBOL = "¥";

    public static final String UTF_8 = "utf-8";

    public static final String GBK = "gbk";

    /**
     * 判断字符串是否是空字符串或者null
     *
     * @param srcStr
     * @return boolean
     */
    public static boolean isEmpty(String srcStr)
    {
        // Whitespace-only text and the word "null" in any case count as empty: "  NULL " returns
        // true.
        return srcStr == null || "".equals(srcStr.trim()) || "null".equalsIgnoreCase(srcStr.trim());
    }

    /**
     * 判断字符串数组是否都是空字符串或者null
     *
     * @param srcStrArray
     * @return boolean
     */
    public static boolean isAllEmpty(String... srcStrArray)
    {
        // Applies the same rule as isEmpty inline. With no arguments, the loop never runs and the
        // result is true.
        boolean isAllEmpty = true;
        for(String srcStr : srcStrArray)
        {
            if(!(srcStr == null || "".equals(srcStr.trim()) || "null".equalsIgnoreCase(srcStr.trim())))
            {
                isAllEmpty = false;
                break;
            }
        }

        return isAllEmpty;
    }

    /**
     * 判断字符串是否存在null或者空字符串
     *
     * 使用方法，例如：
     * Stringutil.hasEmpty(String str1,String str2,String str3, ...);
     *
     * @param strs
     * @return boolean
     */
    public static boolean hasEmpty(String... strs)
    {
        // Uses TextUtils.isEmpty, so "  " or "null" are not counted as empty here, unlike isEmpty.
        // No arguments gives false.
        for (String str : strs)
        {
            if (TextUtils.isEmpty(str))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断所有字符串是否相等
     * 
     * 使用方法，例如：
     * Stringutil.isEquals(String str1,String str2,String str3, ...);
     * 
     * @param strs
     * @return boolean
     */
    public static boolean isEquals(String... strs)
    {
        // Each string is compared case-insensitively with the one before it, so ("ab", "AB", "aB")
        // is true. Any empty string, by isEmpty, makes the result false. No arguments gives true.
        String tmp = null;
        for (String s : strs)
        {
            if (isEmpty(s))
            {
                return false;
            }

            if (tmp != null && !s.equalsIgnoreCase(tmp))
            {
                return false;
            }

            tmp = s;
        }

        return true;
    }

    /**
     * 获得一个随机的字符串，包括选定的字母和数字的随机组合
     * 
     * @param length 期望随机字符串的长度
     * @return 经过选定的字母和数字的随机组合后的数字字符串
     */
    public static String getRandomString(int length)
    {
        // Picks from 62 letters and digits. A length of zero or less returns an empty string.
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; ++i)
        {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }

        return sb.toString();
    }

    /**
     * byte数组转成字符串
     *
     * @param buffer
     * @return String
     */
    public static String bytes2String(byte[] buffer)
    {
        try
        {
            // A decoding failure is logged and yields an empty string rather than null.
            return new String(buffer, UTF_8);
        }
        catch (UnsupportedEncodingException e)
        {
            QLog.e(e);
        }

        return "";
    }

    /**
     * string字符串转成byte数组
     *
     * @param str
     * @return byte[]
     */
    public static byte[] string2Bytes(String str)
    {
        try
        {
            return str.getBytes(UTF_8);
        }
        catch (UnsupportedEncodingException e)
        {
            QLog.e(e);
        }

        return new byte[0];
    }

    /**
     *
     * int转为固定8位长度的hex字符串
     *
     */
    public static String getHexString(int value)
    {
        StringBuilder builder = new StringBuilder(8);

        // Negative values already give 8 hex digits (-1 gives "ffffffff"), so no padding is added.
        // For 255, "ff" gets six leading zeros: "000000ff".
        String tmp = Integer.toHexString(value);

        int count = 8 - tmp.length();
        for (int i = 0; i < count; i++)
        {
            builder.append('0');
        }

        builder.append(tmp);

        return builder.toString();
    }

    /**
     * 判断是否是数字
     *
     * @param value
     * @return boolean
     */
    public static boolean isNumber(String value)
    {
        // The pattern also matches the empty string. A null value throws from the matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(value);
        if (!isNum.matches())
        {
            return false;
        }

        return true;
    }

    /**
     * 是否为数字正则表达式匹配
     *
     * @param value
     * @return
     */
    public static boolean isInteger(String value)
    {
        // Allows one optional sign and any number of digits, so "", "+" and "-12" all match.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(value).matches();
    }

    /**
     * 是否为小数正则表达式匹配
     *
     * @param value
     * @return
     */
    public static boolean isDouble(String value)
    {
        // Digits and dots may appear in any number and order after an optional sign, so "1.5" and
        // "." both match.
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(value).matches();
    }

    /**
     * 计算字符串字节流的编码格式（支持常见的GB2312,ISO-8859-1,UTF-8,GBK）
     *
     * @param str
     * @return String
     */
    public static String getEncoding(String str)
    {
        try
        {
            // Charsets are tried in order, and the first whose encode/decode round trip reproduces
            // str wins. Because GB2312 comes first, plain ASCII text returns "GB2312". Returns an
            // empty string if no round trip matches.
            if (str.equals(new String(str.getBytes("GB2312"), "GB2312")))
            {
                return "GB2312";
            }
        }
        catch (Exception ignored)
        {
            QLog.e(ignored);
        }

        try
        {
            if (str.equals(new String(str.getBytes("ISO-8859-1"), "ISO-8859-1")))
            {
                return "ISO-8859-1";
            }
        }
        catch (Exception ignored)
        {
            QLog.e(ignored);
        }

        try
        {
            if (str.equals(new String(str.getBytes("UTF-8"), "UTF-8")))
            {
                return "UTF-8";
            }
        }
        catch (Exception ignored)
        {
            QLog.e(ignored);
        }

        try
        {
            if (str.equals(new String(str.getBytes("GBK"), "GBK")))
            {
                return "GBK";
            }
        }
        catch (Exception ignored)
        {
            QLog.e(ignored);
        }

        return "";
    }

    /**
     * 获取箭头字符
     *
     * @return
     */
    public static String getArrowString()
    {
        // The comparison is exact and case-sensitive against Build.BRAND.
        if (Build.BRAND.equals("Meizu"))
            return "-";
        return "⇀";
    }

    /**
     * 把字符串数组按照指定格式字符串连接
     *
     * @param strArray
     * @param linkStr
     * @return String
     */
    public static String join(String[] strArray, String linkStr)
    {
        StringBuilder sb = new StringBuilder();
        // A null or empty array, or a null separator, returns an empty string. Null elements are
        // written as "null": {"a", null, "b"} with "," gives "a,null,b".
        if (ArrayUtils.isEmpty(strArray) || linkStr == null)
        {
            return "";
        }

        for (int i = 0; i < strArray.length; i++)
        {
            sb.append(strArray[i] == null ? "null" : strArray[i]);
            if (i < strArray.length - 1)
            {
                sb.append(linkStr);
            }
        }

        return sb.toString();
    }

    public static SpannableStringBuilder assembleSpan(SpanUnit... spanUnits)
    {
        if(ArrayUtils.isEmpty(spanUnits))
        {
            return new SpannableStringBuilder();
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        for(SpanUnit spanUnit : spanUnits)
        {
            // Units that are null, or whose content is empty by isEmpty (including the literal
            // "null"), are skipped. Each kept piece gets its own color and size.
            if(spanUnit == null || StringUtil.isEmpty(spanUnit.content))
            {
                continue;
            }
            
            SpannableString spantmp = new SpannableString(spanUnit.content);
            spantmp.setSpan(new ForegroundColorSpan(spanUnit.color), 0,
                    spanUnit.content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The true flag makes the size a dip value, not raw pixels.
            spantmp.setSpan(new AbsoluteSizeSpan(spanUnit.size, true), 0, spanUnit.content.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append(spantmp);
        }

        return spannableStringBuilder;
    }
    /**
     * 比较两字符数组内容是否相同
     *
     * @param strArr1
     * @param strArr2
     * @return boolean
     */
    public static boolean isTwoStringArraySame(String[] strArr1, String[] strArr2)
    {
        if (strArr1 == null || strArr2 == null)
        {
            return false;
        }

        if (strArr1.length != strArr2.length)
        {
            return false;
        }

        // Comparison is case-sensitive and position by position. A null in the first array makes
        // the result false, even when the second has null at the same index.
        for (int i = 0; i < strArr1.length; i++)
        {
            String str1 = strArr1[i];
            String str2 = strArr2[i];

            if (str1 == null)
            {
                return false;
            }

            if (!str1.equals(str2))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取CM接口用于标识的数据（形式例如："C09001-1999-08-27"）,失败返回-1
     *
     * @param code
     * @param trainDate
     * @return int
     */
    public static int getUniqueIntegerForCM(String code, String trainDate)
    {
        return getUniqueIntegerForCM(code, trainDate, -1);
    }

    /**
     *
     * 获取CM接口用于标识的数据（形式例如："C09001-1999-08-27"）,未知的默认值为defValue
     *
     * @param code
     * @param trainDate
     * @param defValue
     * @return
     */
    public static int getUniqueIntegerForCM(String code, String trainDate, int defValue)
    {
        if (isEmpty(code) || isEmpty(trainDate))
        {
            return defValue;
        }

        // Packs the fields into one int: letter offset from '@' at bit 27, numeric code at bit 12,
        // last year digit at bit 8, month at bit 4, day in the low bits. For example, "C09001"
        // with "1999-08-27" gives (3<<27)|(9001<<12)|(9<<8)|(8<<4)|27 = 439523739.
        int codePart1 = 0, codePart2 = 0;

        if (Character.isLetter(code.charAt(0)))
        {
            // 首字母相对'@'的偏移放在最高位
            codePart1 = code.charAt(0) - '@';
            // 3+8+16 is a shift of 27 bits.
            codePart1 <<= 3+8+16;

            try
            {
                // Any non-numeric text after the leading letter makes the parse fail and returns
                // defValue.
                codePart2 = Integer.parseInt(code.substring(1));
                codePart2 <<= 12;
            }
            catch (Exception e)
            {
                return defValue;
            }
        }
        else
        {
            try
            {
                codePart2 = Integer.parseInt(code);
                codePart2 <<= 12;
            }
            catch (Exception e)
            {
                return defValue;
            }
        }

        // The date must split into exactly three dash-separated parts with a four-character year;
        // otherwise defValue is returned.
        String[] dateTmp = trainDate.split("-");
        if (dateTmp.length != 3)
        {
            return defValue;
        }

        if (dateTmp[0].length() != 4)
        {
            return defValue;
        }
        // Only the last character of the year is used, so years ten apart produce the same bits.
        int year = (dateTmp[0].charAt(3) - '0');
        year <<= 8;
        if (dateTmp[1].length() == 1)
        {
            dateTmp[1] = "0" + dateTmp[1];
        }
        int month;
        try
        {
            month = Integer.valueOf(dateTmp[1]);
            month <<= 4;
        }
        catch (Exception e)
        {
            return defValue;
        }
        if (dateTmp[2].length() == 1)
        {
            dateTmp[2] = "0" + dateTmp[2];
        }
        int day ;
        try
        {
            day = Integer.valueOf(dateTmp[2]);
        }
        catch (Exception e)
        {
            return defValue;
        }

        return codePart1 | codePart2 | year | month | day;
    }

    /**
     * 使用空心圆圈数字表达筛选结果，这里只处理了个位，即1-9，10，10以上1的结果是相同的
     *
     * @param index
     * @return String
     */
    public static String getIndexStr(int index)
    {
        String[] s = new String[] { "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩" };
        // The index wraps modulo 10: 3 and 13 both give s[3]. A negative index gives a negative
        // remainder and throws ArrayIndexOutOfBoundsException.
        return s[index % 10];
    }

    /**
     * 在不知道price是否包含¥时，这里做个中转，确保返回的字符串是有人民币价格符号的
     */
    public static String formatPriceWithRMBSymbol(@NonNull String price){
        // "12" becomes "¥12"; "¥12" is returned unchanged.
        if(!price.startsWith(RMB_SYMBOL)){
            price =  RMB_SYMBOL + price;
        }
        return price;
    }

    public static String replaceBlank(String str){
        if(str == null){
            return null;
        }
        // Removes every whitespace character, plus backspace: "a b\tc\n" becomes "abc".
        final Pattern BLANK_PATTERN = Pattern.compile("\\s*|\t|\r|\n|\b");
        return BLANK_PATTERN.matcher(str).replaceAll("");
    }

    /***
     * 保留1位小数,返回string
     * @return
     */
    public static String keepDecimalPoint(double price){
        // Keeps at most one fraction digit and drops a trailing zero: 3.14 gives "3.1" and 12.0
        // gives "12".
        DecimalFormat format = new DecimalFormat("#.#");
        return format.format(price);
    }

    /**
     * 截断到三位小数后，向上保留两位小数
     */
    public static String formatPrice(double price){
        // Truncates toward zero at three decimals, then rounds up to two. For 12.3456: the product
        // 12345.6 is cut to 12345, giving 12.345, which formats as "12.35". Products beyond the
        // int range saturate in the cast.
        double truncated = ((int) (price * 1000) / 1000.0);
        try {
            // The number instance follows the default locale, so grouping separators may appear,
            // for example "1,234.5".
            java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            nf.setRoundingMode(RoundingMode.UP);
            return nf.format(truncated);
        } catch (Exception e) {
            return "" + price;
        }
    }
    
    /**
     * 身份证加密方法,保留前6位
     * @param idNo 证件号码
     * @return
     */
    public static String encryptIdNo(String idNo) {
        if (TextUtils.isEmpty(idNo)) {
            return idNo;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Only lengths 15 and 18 are masked; any other non-empty value is returned as is.
        if (idNo.length() != 15 && idNo.length() != 18) {
            return idNo;
        }
        stringBuilder.append(idNo.substring(0, 6));
        if (idNo.length() == 15) {
            stringBuilder.append("******");
        } else {
            stringBuilder.append("********");
        }
        // After the mask, the builder's length marks where the kept tail starts. For 18
        // characters, 6 + 8 stars = 14, so the last 4 remain. For 15 characters, 6 + 6 = 12, so
        // the last 3 remain.
        stringBuilder.append(idNo.substring(stringBuilder.length()));
        return stringBuilder.toString();
    }

    public static double str2Double(String str){
        if(TextUtils.isEmpty(str)){
            return 0;
        }
        try {
            // Unparsable text falls back to 0 without logging. "1e3" parses to 1000.0.
            return Double.valueOf(str);
        }catch (Exception e){
        }
        return 0;
    }

    public static boolean str2Boolean(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        try {
            // Boolean.valueOf returns true only for "true" in any case; every other text is false.
            return Boolean.valueOf(str);
        }catch (Exception e){
        }
        return false;
    }

    public static int str2Int(String str){
        if(TextUtils.isEmpty(str)){
            return 0;
        }
        try {
            // Text with a fraction, such as "12.5", or text outside the int range fails to parse
            // and yields 0.
            return Integer.valueOf(str);
        }catch (Exception e){
        }
        return 0 ;
    }
}
