/*
 * Request parameters for editing a contact picked by cid: name, prenum and phone, plus a list of
 * addresses reusing UCAddContactParam.Address, which is null until set.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;
import java.util.List;

public class ModifyContactParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String uuid;
    public String cid;
    public String cname;
    public String prenum;
    public String cphone;
    public boolean isNeedInterPhone;
    public List<UCAddContactParam.Address> addresses;
}
