/*
 * Holds raw passport recognition output, whose fields the caller fills in, and isValid decides
 * whether it is usable. The checks run in order and return false at the first failure: enabled;
 * nationality CHN; required names, dates and check-digit fields present; then the passport
 * number's check digit, recomputed with weights 7, 3 and 1; and finally the number's pattern.
 */
package com.lantalio.atom.uc.access.ctscan;

import com.lantalio.atom.uc.access.util.StringUtils2;

import ctrip.android.view.myctrip.views.passenger.LibScanPassport;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class PassportScanData {

    public boolean enabled = true;

    // 这些数据需要外部赋值
    public String secondaryName, surname, givenName, nationality,
            birthDate, birthDateCheckDigit,
            passportNo, passportNoCheckDigit,
            issuePlace, expiryDate, personalNo, personalNoCheckDigit, compositeCheckDigit, mrzText, sex;
    public boolean hasSecondaryName;

    public LibScanPassport.PP topLeftPoint, topRightPoint, bottomLeftPoint, bottomRightPoint, leftPoint, rightPoint, centerPoint;

    public ArrayList<String> imagePaths;

    /**
     * A letter's index here plus 10 gives its value, so A counts 10 and Z counts 35; "<" is
     * handled separately as 0.
     */
    private String letterValues = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";// 26个字母,没有<号
    private int[] weights = new int[]{7, 3, 1};

    public final boolean isValid() {
        if (!enabled) {
            return false;
        }

        if (StringUtils2.isEmpty(nationality)
                || !"CHN".equalsIgnoreCase(nationality)) {
            return false;
        }

        if (hasSecondaryName && StringUtils2.isEmpty(secondaryName)) {
            return false;
        }

        if (StringUtils2.isEmpty(surname)) {//姓
            return false;
        }

        if (StringUtils2.isEmpty(givenName)) {//名
            return false;
        }

        if (StringUtils2.isEmpty(birthDate)
                || !Pattern.compile("[0-9]*").matcher(birthDate).matches()) {//年月日
            return false;
        }

        if (StringUtils2.isEmpty(birthDateCheckDigit)) {//生日校验码
            return false;
        }

        if (StringUtils2.isEmpty(expiryDate)) {//有效日期
            return false;
        }

        int rightResult = StringUtils2.toInt(passportNoCheckDigit);//护照号校验码
        if (StringUtils2.isEmpty(passportNo) || rightResult < 0) {//护照号
            return false;
        }

        int result = -1;
        // A number of any other length leaves result at -1. That can only match a check digit of
        // -1, which the test above already rejects, so such numbers fail.
        if (!StringUtils2.isEmpty(passportNo) && passportNo.length() == 9) {
            final int GROUP_SIZE = 9;
            char ch;
            int resultTotal = 0;
            int index_of = -1;
            for (int i = 0; i < GROUP_SIZE; i++) {
                ch = passportNo.charAt(i);
                if (ch == '<') {//当做0处理
                    index_of = 0;
                } else {
                    index_of = letterValues.indexOf(ch);
                    if (index_of >= 0) {//字母从10开始数字，递增
                        index_of = 10 + index_of;
                    } else {//数字
                        index_of = StringUtils2.toInt(String.valueOf(ch));
                    }
                }
                // Each character's value is multiplied by 7, 3 and 1 in turn. For "G12345678", G
                // counts 16, the sum is 226 and the check digit is 6.
                resultTotal = resultTotal + index_of * weights[i % 3];
            }
            result = resultTotal % 10;
        }

        if (result != rightResult) {
            return false;
        }

        // Applies after the check digit, so both must hold: the first letter is one of G, E, D, P
        // or S, the second is any letter or digit, then come seven digits, nine characters in
        // total.
        if (!Pattern.compile("^[GEDPS]{1}[A-Za-z0-9]{1}[0-9]{7}$").matcher(passportNo).matches()) {
            return false;
        }

        if (StringUtils2.isEmpty(personalNo)) {//个人编码
            return false;
        }

        if (StringUtils2.isEmpty(personalNoCheckDigit)) {//编码校验位
            return false;
        }

        if (StringUtils2.isEmpty(compositeCheckDigit)) {//总校验位
            return false;
        }

        return true;
    }
}
