/*
 * Request fields for asking for a verification code again, naming the account by uname and uuid.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class UCGetVerifycodeAgainParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String uname;
    public String uuid;
}
