/*
 * Request fields for the rob-and-bind call: a platform string with an sid and a token.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class UCRobAndBindParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String platform;
    public String sid;
    public String token;
}
