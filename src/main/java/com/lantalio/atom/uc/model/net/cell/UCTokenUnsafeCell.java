/*
 * Forwards the request's prebuilt pKeyUnsafeParam under UC_TOKEN_UNSAFE. It works on a plain
 * BaseRequest rather than a LoginVerifyRequest, and needRequest reports whether that param exists.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

public class UCTokenUnsafeCell extends BaseCell<BaseRequest> {

	public UCTokenUnsafeCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
		super(presenter, taskCallback);
	}

	@Override
	protected boolean needRequest() {	
		// True only when request and pKeyUnsafeParam are both non-null, the references doRequest
		// reads.
		return request != null && request.pKeyUnsafeParam != null;
	}

	@Override
	protected void doRequest() {
		// No RequestFeature flags are passed here, while every other cell in this package passes
		// BLOCK and CANCELABLE.
		Request.startRequest(taskCallback, request.pKeyUnsafeParam,
				UCServiceMap.UC_TOKEN_UNSAFE);
	}

}
