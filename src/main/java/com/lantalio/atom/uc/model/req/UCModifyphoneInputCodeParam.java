/*
 * Phone-change request carrying a checkcode alongside phone, prenum, uname, uuid and pwd; loginT
 * is an int and defaults to 0.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class UCModifyphoneInputCodeParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String checkcode;
    public String phone;
    public String uname;
    public String uuid;
    public String pwd;
    public String prenum;
    public int loginT;
}
