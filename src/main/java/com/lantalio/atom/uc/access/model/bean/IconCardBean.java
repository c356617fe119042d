/*
 * Mutable holder of four strings and two flags; isShowRed is set false explicitly and forceLogin
 * defaults to false.
 */
package com.lantalio.atom.uc.access.model.bean;

public class IconCardBean {
    public String desc;
    public boolean forceLogin;
    public String icon;
    public boolean isShowRed = false;
    public String name;
    public String url;
}
