/*
 * Holds the request parameters for an authorization flow, filled from a string map. It answers
 * whether the required fields are present, whether direct pay applies, and which payment-channel
 * family an auth type string belongs to. The static checks compare exact, case-sensitive type
 * codes.
 */
package com.lantalio.pay.inner.auth.model;

import android.text.TextUtils;

import java.util.Map;

public class AuthInfo {
    public static final String DIRECT_PAY_STATUS_SPWD = "2";
    public String source;
    public String businessType;
    public String version;
    public String merchantCode;
    public String busiOrderNo;
    public String token;
    public String directAuthType;
    public String directPayStatus;
    public String viewHeight;

    /**
     * Every field is overwritten from the map, so a key absent from the map resets its field to
     * null. The map itself must not be null. Returns this for chaining.
     */
    public AuthInfo initAuthInfo(Map<String, String> params) {
        source = params.get("source");
        businessType = params.get("businessType");
        version = params.get("version");
        merchantCode = params.get("merchantCode");
        token = params.get("token");
        directAuthType = params.get("directAuthType");
        directPayStatus = params.get("directPayStatus");
        busiOrderNo = params.get("busiOrderNo");
        viewHeight = params.get("viewHeight");
        return this;
    }

    /**
     * Requires six fields to be non-null and non-empty. directAuthType, directPayStatus and
     * viewHeight are optional.
     */
    public boolean isDataValid() {
        return !TextUtils.isEmpty(source)
                && !TextUtils.isEmpty(businessType)
                && !TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(merchantCode)
                && !TextUtils.isEmpty(busiOrderNo)
                && !TextUtils.isEmpty(token);
    }

    /**
     * True only when directPayStatus is exactly "2". Null or any other value gives false.
     */
    public boolean isDirectPay() {
        return DIRECT_PAY_STATUS_SPWD.equals(directPayStatus);
    }

    /**
     * True when directAuthType is one of the five third-party codes, e.g. "WECHAT". "QUNAR" is not
     * one of them, so it gives false.
     */
    public boolean isDirectAuthValid() {
        return !TextUtils.isEmpty(directAuthType) && isThirdAuthType(directAuthType);
    }

    /**
     * ALI_PAY, FIN_ALI_PAY, CRE_ALI_PAY, WECHAT and NAQUHUA count. Matching is case-sensitive, so
     * "wechat" is rejected.
     */
    public static boolean isThirdAuthType(String authType) {
        return "ALI_PAY".equals(authType)
                || "FIN_ALI_PAY".equals(authType)
                || "CRE_ALI_PAY".equals(authType)
                || "WECHAT".equals(authType)
                || "NAQUHUA".equals(authType);
    }

    public static boolean isAlipayAuthType(String authType) {
        return "ALI_PAY".equals(authType)
                || "FIN_ALI_PAY".equals(authType)
                || "CRE_ALI_PAY".equals(authType);
    }

    public static boolean isWechatAuthType(String authType) {
        return "WECHAT".equals(authType);
    }

    public static boolean isNaquhuaAuthType(String authType) {
        return "NAQUHUA".equals(authType);
    }

    public static boolean isQunarAuthType(String authType) {
        return "QUNAR".equals(authType);
    }
}
