/*
 * Requests the frequent-passenger list for the current user. User name and uuid come from the
 * UCUtils singleton, not from the inherited request, and the parameters go to UC_PASSENGER_LIST
 * with the constructor's callback receiving the result.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.req.PassengerListParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

/**
 * 获取常用旅客列表
 */
public class UCPassengerListCell extends BaseCell<BaseRequest> {

    /**
     * 获取常用旅客列表
     * @param cellContext 请求的context对象
     * @param callback 任务回调
     */
    public UCPassengerListCell(BasePresenter cellContext, PatchTaskCallback callback) {
        super(cellContext, callback);
    }

    @Override
    protected void doRequest() {
        PassengerListParam param = new PassengerListParam();
        param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();
        // serviceType is fixed at -1 on every call, and no caller input changes it.
        param.serviceType = -1;
        // Like the auth-login cell, it starts the request with the BLOCK and CANCELABLE features.
        Request.startRequest(taskCallback, param, UCServiceMap.UC_PASSENGER_LIST, RequestFeature.BLOCK,
                RequestFeature.CANCELABLE);
    }
}
