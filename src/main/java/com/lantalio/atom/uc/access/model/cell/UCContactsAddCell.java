/*
 * Adds a contact: doRequest copies the contact fields from the inherited request into a
 * ContactsRequest.AddContact and starts it as a BLOCK request.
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

public class UCContactsAddCell extends UCParentCell<UCTravellerParentRequest> {
	public UCContactsAddCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
		super(p, callback, map);
	}

	/**
	 * Copies uuid, name, prenum, mobile, defaultFlag and isNeedInterPhone; unlike the update and
	 * delete cells it sends no id, and any request field not listed is dropped.
	 */
	@Override
	protected AbsConductor doRequest() {
		ContactsRequest.AddContact param = new ContactsRequest.AddContact();
		param.uuid = request.uuid;
		param.name = request.name;
		param.prenum = request.prenum;
		param.mobile = request.mobile;
		param.defaultFlag = request.defaultFlag;
		param.isNeedInterPhone = request.isNeedInterPhone;
		return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
	}
}
