/*
 * Adds an invoice by wrapping the inherited request in a UCInvoiceAddParam and starting it through
 * Request.startRequest.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCInvoiceAddParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCInvoiceAddCell extends UCParentCell<UCTravellerParentRequest> {
    public UCInvoiceAddCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
        super(p, callback, map);
    }

    /**
     * The param constructor decides which request fields are sent; this method only picks BLOCK
     * and returns the conductor.
     */
    @Override
    protected AbsConductor doRequest() {
        UCInvoiceAddParam param = new UCInvoiceAddParam(request);
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
    }
}
