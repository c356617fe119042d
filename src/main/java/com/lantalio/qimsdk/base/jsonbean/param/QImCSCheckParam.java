/*
 * Request bean sending an sId with the token-bearing platform block.
 */
package com.lantalio.qimsdk.base.jsonbean.param;

public class QImCSCheckParam extends QImNeedTokenParam {
    public String sId;
}
