/*
 * Request parameters for adding a phone: phone with prenum, its vcode, and random, type, token,
 * uuid and userName strings.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class NewUCAddPhoneParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String phone;
    public String prenum;
    public String vcode;
    public String random;
    public String type;
    public String token;
    public String uuid;
    public String userName;
}
