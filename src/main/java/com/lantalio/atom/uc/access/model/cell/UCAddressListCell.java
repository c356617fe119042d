/*
 * Fetches the address list for a fragment-side presenter, copying only the fields the list param
 * needs from the inherited request.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCAddressParentParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCAddressListCell extends UCParentFrgCell<UCTravellerParentRequest> {
	public UCAddressListCell(UCPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}
	
	/**
	 * Copies uuid, userName and isNeedInterPhone one by one instead of passing the request whole,
	 * so any other request field is not sent; the request is started as CANCELABLE.
	 */
	@Override
	protected AbsConductor doRequest() {
		UCAddressParentParam param = new UCAddressParentParam();
		param.uuid = request.uuid;
		param.userName = request.userName;
		param.isNeedInterPhone = request.isNeedInterPhone;
		return Request.startRequest(mTaskCallback, param, mServiceMap,
				RequestFeature.CANCELABLE);
	}
}
