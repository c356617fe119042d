/*
 * Parameter object for an auth verify-token request, holding a merchant code, interface version,
 * auth type, an optional request type and a token. It also exposes three string constants that
 * callers can use, which the class itself never reads.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class AuthVerifyTokenParam extends BaseParam {

    private static final long serialVersionUID = 1L;
    public static final String TYPE_COMMON = "COMMON";
    public static final String TYPE_SPECIFIED = "SPECIFIED";
    public static final String TYPE_DIRECT = "DIRECT";
    /**
     * 必填，商家（qmp）提供，签名使用
     */
    public String merchantCode;
    /**
     * 必填，当前使用接口版本号，本期为1
     */
    public String version;
    /**
     * 必填，开通示例鉴权
     */
    public String authType;
    /**
     * 非必传
     */
    public String requestType;
    /**
     * 若为凭证类型，则必填
     */
    public String token;
}
