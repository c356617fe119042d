/*
 * Holds the result of identity card OCR. data carries a uuid plus the recognised name,
 * namePosition, sex, card number and birth date, all kept as plain strings with no parsing or
 * checks here.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * OCR: 身份证
 */

public class UCOcrIDCardResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "UCOcrIDCardResult";

    public UCOcrIDCardData data;

    public static class UCOcrIDCardData implements BaseData {
        private static final long serialVersionUID = 1L;

        public String uuid;
        public String name; // 姓名
        public String namePosition;
        public String sex; // 性别
        public String idCardNo; // 身份证号
        public String birth; // 出生日期
    }
}
