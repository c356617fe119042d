/*
 * Adds card content, link, title, footer text and a scheme flag to the BaseJsonResult envelope
 * fields.
 */
package com.lantalio.qimsdk.base.jsonbean;

/**
 * 功能：通用服务号卡片结果实体
 */
public class ComonServiceCardResult extends BaseJsonResult{
    public String content;
    public String url;
    public String title;
    public String bottom_text;
    public boolean is_scheme;
}
