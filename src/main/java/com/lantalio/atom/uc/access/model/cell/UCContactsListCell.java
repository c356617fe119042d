/*
 * Loads a page of contacts for a fragment-side presenter by copying paging fields from the
 * inherited request into a ContactsRequest.ContactLists.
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

public class UCContactsListCell extends UCParentFrgCell<UCTravellerParentRequest> {
	public UCContactsListCell(UCPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}
	
	/**
	 * begin and count go through as given, with no bounds check here; the request is started as
	 * CANCELABLE and its conductor returned.
	 */
	@Override
	protected AbsConductor doRequest() {
		ContactsRequest.ContactLists param = new ContactsRequest.ContactLists();
		param.uuid = request.uuid;
		param.begin = request.begin;
		param.count = request.count;
		param.isNeedInterPhone = request.isNeedInterPhone;
		return Request.startRequest(mTaskCallback, param, mServiceMap,
				RequestFeature.CANCELABLE);
	}
}
