/*
 * Mutable card holder with public string fields and two boolean flags; strings default to null and
 * flags to false.
 */
package com.lantalio.atom.uc.access.model.bean;

public class FinancialCardBean {
    public String content;
    public boolean forceLogin;//是否需要强制登录：true强制登录，false代表无需强制登录
    public String img;
    public boolean isShowRed;
    public String name;
    public String title;
    public String url;
}
