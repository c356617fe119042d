/*
 * Fetches the list of logged-in devices from UC_MULTI_DEVICE_MANAGE_LIST using a param already
 * built on the request.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.MultiDeviceRequest;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * 获取已登录的设备列表接口
 */

public class UCGetDevicesListCell extends BaseCell<MultiDeviceRequest> {

    public UCGetDevicesListCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected boolean needRequest() {
        // Returns false when the request or its requestDevicesParam is null. The same
        // MultiDeviceRequest type drives UCDeleteDeviceCell through deleteDeviceParam instead.
        return request != null && request.requestDevicesParam != null;
    }

    @Override
    protected void doRequest() {
        Request.startRequest(taskCallback, request.requestDevicesParam, UCServiceMap.UC_MULTI_DEVICE_MANAGE_LIST, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
