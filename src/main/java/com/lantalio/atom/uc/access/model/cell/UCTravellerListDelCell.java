/*
 * Deletes a frequent traveller from the list page, through a cell built on UCPresenter. doRequest
 * copies uuid, userName, rid, credentialsTypes and isNeedInterPhone into a UCTravellerDelParam and
 * starts it.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCTravellerDelParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * function: 常旅列表页删除CELL <br/>
 */

public class UCTravellerListDelCell extends UCParentFrgCell<UCTravellerParentRequest> {

    public UCTravellerListDelCell(UCPresenter presenter, PatchTaskCallback taskCallback, IServiceMap serviceMap) {
        super(presenter, taskCallback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        // The field copy matches UCTravellerDelCell; the differences are the UCParentFrgCell
        // parent and the CANCELABLE feature in place of BLOCK.
        UCTravellerDelParam param = new UCTravellerDelParam();
        param.uuid = request.uuid;
        param.userName = request.userName;
        param.rid = request.rid;
        param.credentialsTypes = request.credentialsTypes;
        param.isNeedInterPhone = request.isNeedInterPhone;
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
    }
}
