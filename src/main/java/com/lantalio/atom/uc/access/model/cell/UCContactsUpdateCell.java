/*
 * Updates a contact: doRequest copies the request's fields into a ContactsRequest.UpdateContact
 * and starts a BLOCK request with the shared callback and service map.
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

public class UCContactsUpdateCell extends UCParentCell<UCTravellerParentRequest> {
	public UCContactsUpdateCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}

	/**
	 * Copies the same six fields as UCContactsAddCell plus id, seven in all; other request fields
	 * are not sent.
	 */
	@Override
	protected AbsConductor doRequest() {
		ContactsRequest.UpdateContact param = new ContactsRequest.UpdateContact();
		param.uuid = request.uuid;
		param.id = request.id;
		param.name = request.name;
		param.prenum = request.prenum;
		param.mobile = request.mobile;
		param.defaultFlag = request.defaultFlag;
		param.isNeedInterPhone = request.isNeedInterPhone;
		return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
	}
}
