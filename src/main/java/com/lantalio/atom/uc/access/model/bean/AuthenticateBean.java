/*
 * Mutable holder of four public string fields, all defaulting to null.
 */
package com.lantalio.atom.uc.access.model.bean;

public class AuthenticateBean {
    public String content;
    public String image;
    public String rightDes;
    public String url;
}
