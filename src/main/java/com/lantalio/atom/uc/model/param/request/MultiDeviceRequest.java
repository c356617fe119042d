package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.model.req.DeviceManageDeleteParam;
import com.lantalio.atom.uc.model.req.DeviceManageParam;
import com.lantalio.atom.uc.model.res.MultiDeviceListResult;

/**
 * The devices logged in to the account, and the one to log out.
 */
public class MultiDeviceRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public DeviceManageParam requestDevicesParam;
    public DeviceManageDeleteParam deleteDeviceParam;
    public MultiDeviceListResult.Device deviceToDelete;
}
