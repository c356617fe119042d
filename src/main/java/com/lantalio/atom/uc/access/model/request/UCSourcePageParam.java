package com.lantalio.atom.uc.access.model.request;

/**
 * 来源页: the title of the page that asked for the login.
 */
public class UCSourcePageParam extends ParentParam {

    public String title;
}
