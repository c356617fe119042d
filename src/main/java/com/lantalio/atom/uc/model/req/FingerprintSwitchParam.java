/*
 * Request parameters for switching fingerprint use, carrying token, pwd and random together with
 * uuid and deviceName; type is an int defaulting to 0.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class FingerprintSwitchParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String token;
    public String pwd;
    public String random;
    public String uuid;
    public String deviceName;
    public int type;
}
