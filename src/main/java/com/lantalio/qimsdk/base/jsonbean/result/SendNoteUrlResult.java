/*
 * Response adding ret, errcode and errmsg to the inherited bstatus.
 */
package com.lantalio.qimsdk.base.jsonbean.result;

public class SendNoteUrlResult extends QImBaseResult {
    public boolean   ret;
    public int       errcode;
    public String    errmsg;
}
