/*
 * Starts the invoice-update network task for an activity presenter. Unlike most cells here, it
 * passes the whole traveller request to UCInvoiceUpdateParam's constructor instead of copying
 * fields one by one.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCInvoiceUpdateParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCInvoiceUpdateCell extends UCParentCell<UCTravellerParentRequest> {
    public UCInvoiceUpdateCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        // The param is built from the stored request. handleRequest has already checked that
        // request is non-null before it calls this method.
        UCInvoiceUpdateParam param = new UCInvoiceUpdateParam(request);
        return Request.startRequest(mTaskCallback,param,mServiceMap, RequestFeature.BLOCK);
    }
}
