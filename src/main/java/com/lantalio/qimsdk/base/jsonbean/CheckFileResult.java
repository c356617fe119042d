/*
 * Stands alone rather than extending BaseJsonResult, so it has its own ret flag.
 */
package com.lantalio.qimsdk.base.jsonbean;

/**
 * 功能：上传前请求判断文件是否需要上传 ，返回数据实体
 */
public class CheckFileResult {
    public String data;
    public Object msg;
    public boolean ret;
}
