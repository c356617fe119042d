/*
 * Request parameters for an OAuth bind: platform, code and sid, the gid and uid, and ext, scene,
 * isUse and redirectUrl, all strings.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class OAuthBindParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String platform;
    public String code;
    public String sid;
    public String gid;
    public String uid;
    public String ext;
    public String scene;
    public String isUse;
    public String redirectUrl;
}
