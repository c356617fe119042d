/*
 * Request parameters for changing the spwd: the phone with prenum, uuid and pwdToken, and
 * newPassword with random and token.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class NewUCModifySpwdParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String prenum;
    public String phone;
    public String uuid;
    public String pwdToken;
    public String newPassword;
    public String random;
    public String token;
}
