/*
 * Deletes an invoice from the list screen, sending uuid, userName and rid in a
 * UCInvoiceListDelParam through a fragment-side presenter.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCInvoiceListDelParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCInvoiceListDelCell extends UCParentFrgCell<UCTravellerParentRequest> {

	public UCInvoiceListDelCell(UCPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}

	/**
	 * Mirrors UCInvoiceDeleteCell field for field; the only differences are the UCPresenter base
	 * and CANCELABLE in place of BLOCK.
	 */
	@Override
	protected AbsConductor doRequest() {
        UCInvoiceListDelParam param = new UCInvoiceListDelParam();
        param.uuid = request.uuid;
        param.userName = request.userName;
        param.rid = request.rid;
		return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
	}
}
