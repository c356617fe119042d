/*
 * Request parameters for adding one passenger: the userName and uuid fields, then the passenger's
 * name, type, card, gender and birthday.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class AddPassengerParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String uuid;
    public String pname;
    public String ptype;
    public String pCardType;
    public String pCardNo;
    public String pgender;
    public String birthday;
    public boolean isChild;
}
