package com.lantalio.hy.res.model;

/**
 * The device and app facts that every request to the package server carries.
 */
public class CommonParam {
    public String pid;
    public String vid;
    public String cid;
    public String uid;
    public String gid;
    public String model;
    public String osVersion;
    public String nt;
    public String lat;
    public String lgt;
}
