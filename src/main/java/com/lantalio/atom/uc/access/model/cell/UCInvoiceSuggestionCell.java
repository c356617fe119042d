/*
 * Sends an invoice suggestion param carrying the request's prefix, starting a cancelable request
 * from an activity presenter.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCInvoiceSuggestionParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCInvoiceSuggestionCell extends UCParentCell<UCTravellerParentRequest> {
    public UCInvoiceSuggestionCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
        super(p, callback, map);
    }

    /**
     * source is always the fixed value "public", whatever the request holds, and only prefix is
     * taken from the request; the conductor from Request.startRequest is returned unchanged.
     */
    @Override
    protected AbsConductor doRequest() {
        UCInvoiceSuggestionParam param = new UCInvoiceSuggestionParam();
        param.source = "public";
        param.prefix = request.prefix;
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
    }
}
