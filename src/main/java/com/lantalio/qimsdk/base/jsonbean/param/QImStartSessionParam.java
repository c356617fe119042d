/*
 * Request bean sending sId and uId with the token-bearing platform block.
 */
package com.lantalio.qimsdk.base.jsonbean.param;

public class QImStartSessionParam extends QImNeedTokenParam {
    public String sId;
    public String uId;
}
