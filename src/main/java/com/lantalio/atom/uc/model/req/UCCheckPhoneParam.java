/*
 * Request parameters checking a phone with prenum, sent alongside the old phone and its prenum.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class UCCheckPhoneParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String prenum;
    public String phone;
    public String oldPrenum;
    public String oldPhone;
}
