/*
 * Mutable holder of strings, two flags and an integer redNum; isShowRed starts false and redNum
 * starts at zero.
 */
package com.lantalio.atom.uc.access.model.bean;

public class OrderCardBean {

    public String desc;
    public boolean forceLogin;
    public String icon;
    public boolean isShowRed = false;
    public String name;
    public String url;
    public int redNum = 0;

}
