/*
 * Deletes a logged-in device through UC_MULTI_DEVICE_MANAGE_DELETE using a param already built on
 * the request; the cell only forwards it.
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
 * 删除已登录的设备接口
 */

public class UCDeleteDeviceCell extends BaseCell<MultiDeviceRequest> {

    public UCDeleteDeviceCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected boolean needRequest() {
        // Returns false when the request or its deleteDeviceParam is null, so a MultiDeviceRequest
        // that carries only requestDevicesParam does not trigger a delete.
        return request != null && request.deleteDeviceParam != null;
    }

    @Override
    protected void doRequest() {
        Request.startRequest(taskCallback, request.deleteDeviceParam, UCServiceMap.UC_MULTI_DEVICE_MANAGE_DELETE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
