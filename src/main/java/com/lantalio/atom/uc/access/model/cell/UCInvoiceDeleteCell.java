/*
 * Deletes an invoice from an activity presenter by sending the request's uuid, userName and rid in
 * a UCInvoiceListDelParam.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCInvoiceListDelParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCInvoiceDeleteCell extends UCParentCell<UCTravellerParentRequest> {

    public UCInvoiceDeleteCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
        super(p, callback, map);
    }

    /**
     * Same param and fields as UCInvoiceListDelCell, but started as BLOCK instead of CANCELABLE;
     * any other request field is not sent.
     */
    @Override
    protected AbsConductor doRequest() {
        UCInvoiceListDelParam param = new UCInvoiceListDelParam();
        param.uuid = request.uuid;
        param.userName = request.userName;
        param.rid = request.rid;
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
    }
}
