/*
 * Public fields that describe an extended message; showbar and showNav start as true, and the
 * inherited parseFromObj only stores the raw JSONObject.
 */
package com.lantalio.imsdk.core.jsonbean;

public class ExtendMessageEntity extends BaseResult {
    /**
     * 文字
     */
    public String title;
    public String desc;

    /**
     * image style
     */
    public String img;

    /**
     * web style
     */
    public boolean showbar = true;
    public boolean showNav = true;
    public boolean auth;
    public String linkurl;
    public String reacturl;

}
