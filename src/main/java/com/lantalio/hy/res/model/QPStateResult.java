package com.lantalio.hy.res.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The package server's answer about the state of the installed packages.
 */
public class QPStateResult {
    public int status;
    public JSONObject data;
}
