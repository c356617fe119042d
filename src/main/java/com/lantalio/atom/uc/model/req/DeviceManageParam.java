/*
 * Request parameters for listing the account's logged-in devices: uuid, userName, adminId and
 * deviceName.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class DeviceManageParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String uuid;
    public String userName;
    public String adminId;
    public String deviceName;
}
