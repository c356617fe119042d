package com.lantalio.imsdk.core.jsonbean;

/**
 * this class is for the common service card info
 */
public class ComonServiceCardResult  extends BaseJsonResult {

    public String title;
    public String content;
    public String bottom_text;
    public String url;
    /**
     * A plain boolean, so it reads false unless set.
     */
    public boolean is_scheme;
}
