/*
 * Sends an address-add request: doRequest wraps the inherited request in a UCAddressAddParam and
 * starts it with the shared callback and service map.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCAddressAddParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCAddressAddCell extends UCParentCell<UCTravellerParentRequest> {
	public UCAddressAddCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}

	/**
	 * Hands the whole request to the param constructor rather than copying fields, and asks for
	 * BLOCK; the conductor from Request.startRequest is returned unchanged.
	 */
	@Override
	protected AbsConductor doRequest() {
		UCAddressAddParam param = new UCAddressAddParam(request);
		return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
	}
}
