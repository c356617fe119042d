/*
 * Request parameters for checking a session: userId and deviceName with token, random and vcode
 * strings.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class NewUCCheckSessionParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String deviceName;
    public String token;
    public String random;
    public String vcode;
}
