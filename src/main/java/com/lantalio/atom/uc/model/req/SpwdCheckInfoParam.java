/*
 * Request parameters for a spwd check: phone with prenum, a type string, and uname with uuid.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class SpwdCheckInfoParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String prenum;
    public String phone;
    public String type;
    public String uname;
    public String uuid;
}
