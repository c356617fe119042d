/*
 * Response envelope fields inherited, with Serializable, by each result class extending it.
 */
package com.lantalio.qimsdk.base.jsonbean;

public class BaseJsonResult extends BaseResult{
    public boolean ret;
    public String errmsg;
    public int errcode;
    public int ver;

}
