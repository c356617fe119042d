/*
 * Request parameters carrying a phone with its preNum, the SMS vcode typed for it, and type and
 * source strings.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class FindSetSpwdParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String preNum;
    public String phone;
    public String vcode;
    public String type;
    public String source;
}
