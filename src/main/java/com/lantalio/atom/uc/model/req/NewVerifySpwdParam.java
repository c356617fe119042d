/*
 * Request parameters for verifying the spwd: pwd with token and random, phone with prenum, and
 * type strings; checkWay and useType are ints starting at 0.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class NewVerifySpwdParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String token;
    public String random;
    public String pwd;
    public String uuid;
    public String checkType;
    public String phone;
    public String prenum;
    public String busType;
    public String source;
    public int checkWay;
    public int useType;
}
