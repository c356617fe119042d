/*
 * Login request carrying phone, paramJson and activityTip strings, plus loginT, an int that
 * defaults to 0.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class UCLoginRequest extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String phone;
    public String paramJson;
    public String activityTip;
    public int loginT;
}
