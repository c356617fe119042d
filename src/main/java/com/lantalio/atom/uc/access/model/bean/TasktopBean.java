/*
 * Mutable task holder with the same fields as TaskBottomBean plus a withTapTs flag.
 */
package com.lantalio.atom.uc.access.model.bean;

public class TasktopBean {
    public boolean forceLogin;
    public int id;
    public String subTitle;
    public String title;
    public String type;
    public String url;
    public boolean withTapTs;

    /**
     * Sets every field except withTapTs, which stays false; id comes second, after forceLogin, not
     * first.
     */
    public TasktopBean(boolean forceLogin, int id, String subTitle, String title, String type, String url) {
        this.forceLogin = forceLogin;
        this.id = id;
        this.subTitle = subTitle;
        this.title = title;
        this.type = type;
        this.url = url;
    }

    public TasktopBean() {
    }
}
