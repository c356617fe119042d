/*
 * Loads the invoice list for a fragment-side presenter from the request's uuid and userName.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCInvoiceParentParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCInvoiceListCell extends UCParentFrgCell<UCTravellerParentRequest> {

	public UCInvoiceListCell(UCPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}

	/**
	 * Only uuid and userName are copied into UCInvoiceParentParam; the request is started as
	 * CANCELABLE and its conductor returned.
	 */
	@Override
	protected AbsConductor doRequest() {
        UCInvoiceParentParam param = new UCInvoiceParentParam();
        param.uuid = request.uuid;
        param.userName = request.userName;
		return Request.startRequest(mTaskCallback, param, mServiceMap,
				RequestFeature.CANCELABLE);
	}
}
