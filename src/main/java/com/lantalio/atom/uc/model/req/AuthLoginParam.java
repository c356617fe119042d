/*
 * Request parameters for an auth login, all plain strings: the secToken and type, how and where
 * the call came from, and the device name.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class AuthLoginParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String secToken;
    public String type;
    public String callWay;
    public String loginWay;
    public String plugin;
    public String platformSource;
    public String deviceName;
    public String userSource;
    public String origin;
}
