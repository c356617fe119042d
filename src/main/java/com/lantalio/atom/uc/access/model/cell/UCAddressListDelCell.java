/*
 * Deletes an address from the list screen, built on UCParentFrgCell and a UCPresenter rather than
 * the activity presenter.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCAddressDelParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCAddressListDelCell extends UCParentFrgCell<UCTravellerParentRequest> {
	public UCAddressListDelCell(UCPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}

	/**
	 * Builds the same UCAddressDelParam as UCAddressDelCell, but starts it as CANCELABLE instead
	 * of BLOCK.
	 */
	@Override
	protected AbsConductor doRequest() {
		UCAddressDelParam param = new UCAddressDelParam(request);
		return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
	}
}
