/*
 * Request parameters for checking an SDK bind user: platform, thirdInfoKey, code and session
 * fields as strings; needUnionId starts false until a caller sets it.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class CheckSdkBindUserParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String platform;
    public String thirdInfoKey;
    public String code;
    public String noEncode;
    public String sid;
    public String robType;
    public String usersource;
    public String origin;
    public boolean needUnionId;
}
