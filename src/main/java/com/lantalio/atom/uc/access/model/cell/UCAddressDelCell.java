/*
 * Sends an address-delete request from an activity presenter by handing the inherited request to
 * UCAddressDelParam.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCAddressDelParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCAddressDelCell extends UCParentCell<UCTravellerParentRequest> {
	public UCAddressDelCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}
	
	/**
	 * Uses BLOCK, whereas UCAddressListDelCell builds the same param but starts it as CANCELABLE;
	 * the conductor from Request.startRequest is returned unchanged.
	 */
	@Override
	protected AbsConductor doRequest() {
		UCAddressDelParam param = new UCAddressDelParam(request);
		return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
	}
}
