package com.lantalio.qimsdk.base.jsonbean;

/**
 * 第三方应用话题描述
 *
 */
public class FuncButtonDesc implements java.io.Serializable {
    public String title;// 菜单的标题
    public String icon;// 菜单的icon地址
    public String linkurl;// 菜单链接的地址
    public String trdextendId;// 第三方应用Id
    /**
     * linkType, support, scope and type are numeric codes not defined here. support is an int, not
     * a boolean.
     */
    public int linkType;// 链接类型
    public int support;// 是否支持
    public String i18NTitle;// 国际化标题
    public int scope;// title显示范围
    /** The clients the function is offered on, as bits (1: this app). */
    public int client;
    public int type;
}
