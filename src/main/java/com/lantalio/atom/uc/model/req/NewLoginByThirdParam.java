/*
 * Request parameters for a login through a thirdKey and token, with pwd and random, plus the
 * platform and the call and login way strings.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class NewLoginByThirdParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String thirdKey;
    public String token;
    public String type;
    public String pwd;
    public String random;
    public String platform;
    public String callWay;
    public String loginWay;
    public String platformSource;
    public String plugin;
}
