/*
 * Request parameters for an OAuth rebind: sid, platform, token and ext.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class OAuthRebindParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String sid;
    public String platform;
    public String token;
    public String ext;
}
