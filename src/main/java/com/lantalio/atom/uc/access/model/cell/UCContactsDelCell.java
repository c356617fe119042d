/*
 * Deletes a contact from an activity presenter by sending a ContactsRequest.DeleteContact built
 * from the request's uuid, id and isNeedInterPhone.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.ContactsRequest;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCContactsDelCell extends UCParentCell<UCTravellerParentRequest> {
	public UCContactsDelCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}
	/**
	 * Starts the request as BLOCK; UCContactsListDelCell sends an identical param as CANCELABLE
	 * from a fragment-side presenter.
	 */
	@Override
	protected AbsConductor doRequest() {
		ContactsRequest.DeleteContact param = new ContactsRequest.DeleteContact();
		param.uuid = request.uuid;
		param.id = request.id;
		param.isNeedInterPhone = request.isNeedInterPhone;
		return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
	}
}
