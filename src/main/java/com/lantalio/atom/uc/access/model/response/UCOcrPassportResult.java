/*
 * Holds the result of passport OCR. data carries a uuid, the document type and number, and Chinese
 * and English first and last names. It also carries sex, nationality and country code, plus birth
 * date, birth place, issue place, issue date, expiry date and issuing authority. Each value is
 * kept as a plain string, with no parsing of dates or codes in this class.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * OCR: PassportResult
 */
public class UCOcrPassportResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "UCOcrIDCardResult";

    public UCOcrPasspostData data;

    public static class UCOcrPasspostData implements BaseData {
        private static final long serialVersionUID = 1L;
        public String uuid;
        public String type; // 证件类型
        public String cardNo; // 证件号码
        public String cnFirstName; // 中文
        public String cnLastName; // 中文
        public String enFirstName; // 英文
        public String enLastName; // 英文
        public String sex; // 性别
        public String nationality; // 国籍
        public String countryCode; // 国籍代码
        public String birthDay; // 出生日期
        public String birthPlace; // 出生地
        public String issuePlace; // 签发地
        public String issueDate; // 签发日期
        public String expiryDate; // 有效期至
        public String authority; // 签发机关
    }
}
