/*
 * showbar and showNav start true, so they stay true when input never sets them; auth starts false.
 */
package com.lantalio.qimsdk.base.jsonbean;

public class ExtendMessageEntity extends BaseResult{
    public String img;
    public String linkurl;
    public String reacturl;
    public String title;
    public String desc;
    public boolean showbar = true;
    public boolean showNav = true;
    public boolean auth;
}
