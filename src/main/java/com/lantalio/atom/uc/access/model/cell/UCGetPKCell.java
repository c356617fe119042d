/*
 * Starts a request with no param object, letting the caller choose its feature through the
 * request.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCGetPKCell extends UCParentCell<UCParentRequest> {

	public UCGetPKCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}

	/**
	 * Uses request.requestFeature when set, else BLOCK, and always adds CANCELABLE; with a null
	 * requestFeature the features passed are BLOCK and CANCELABLE.
	 */
	@Override
	protected AbsConductor doRequest() {
		return Request.startRequest(mTaskCallback, null, mServiceMap,
				request.requestFeature != null ? request.requestFeature : RequestFeature.BLOCK, RequestFeature.CANCELABLE);
	}
}
