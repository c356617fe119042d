/*
 * Sends an address update by wrapping the inherited request in a UCAddressUpdateParam and starting
 * it through Request.startRequest.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCAddressUpdateParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCAddressUpdateCell extends UCParentCell<UCTravellerParentRequest> {
	public UCAddressUpdateCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}

	/**
	 * Whatever the param constructor reads from the request is what gets sent; this method only
	 * picks BLOCK and returns the conductor it gets back.
	 */
	@Override
	protected AbsConductor doRequest() {
		UCAddressUpdateParam param = new UCAddressUpdateParam(request);
		return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
	}
}
