package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Base of the user centre's login params: the source, device, risk and login-way fields that
 * every call sends (filled by UCParentCell.addCommonParam and CommonParams.fillCommonParams).
 */
public class ParentParam extends BaseParam {

    public String userSource;
    public String deviceName;
    public String origin;
    public String extInfo;
    public String platformSource;
    public String callWay;
    public String plugin;
    public String loginWay;
}
