/*
 * Request parameters for listing contacts; type is an int starting at 0 and isNeedInterPhone
 * starts false.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class UCContactListParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String uuid;
    public int type;
    public boolean isNeedInterPhone;
}
