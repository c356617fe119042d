/*
 * Bind reply that adds user and IM ids, IM token, image and name to ret and at.
 */
package com.lantalio.qimsdk.base.module.message;

public class BindAck extends BaseAck {
    public String uId;
    public String imuserid;
    public String imtoken;
    public String img;
    public String name;
}
