/*
 * Deletes a contact from the list screen via a fragment-side presenter, sending uuid, id and
 * isNeedInterPhone in a ContactsRequest.DeleteContact.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.ContactsRequest;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCContactsListDelCell extends UCParentFrgCell<UCTravellerParentRequest> {
	public UCContactsListDelCell(UCPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}

	/**
	 * Builds the same param as UCContactsDelCell but starts it as CANCELABLE rather than BLOCK.
	 */
	@Override
	protected AbsConductor doRequest() {
		ContactsRequest.DeleteContact param = new ContactsRequest.DeleteContact();
		param.uuid = request.uuid;
		param.id = request.id;
		param.isNeedInterPhone = request.isNeedInterPhone;
		return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
	}
}
