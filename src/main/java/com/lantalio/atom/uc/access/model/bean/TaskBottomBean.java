/*
 * Mutable holder of task fields; id defaults to 0, strings to null.
 */
package com.lantalio.atom.uc.access.model.bean;

public class TaskBottomBean {
    public boolean forceLogin;
    public int id;
    public String subTitle;
    public String title;
    public String type;
    public String url;
}
