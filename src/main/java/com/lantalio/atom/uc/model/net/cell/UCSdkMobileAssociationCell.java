/*
 * Asks the service under SDK_MOBILE_ASSOCIATION about a mobile number for a given platform.
 * doRequest copies platForm, phone and prenum from the inherited LoginVerifyRequest into a
 * CheckMobileAssociationParam and starts it with BLOCK and CANCELABLE; the reply goes to the
 * taskCallback passed at construction.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.CheckMobileAssociationParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSdkMobileAssociationCell extends BaseCell<LoginVerifyRequest> {

	public UCSdkMobileAssociationCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
		super(presenter, taskCallback);
	}

	@Override
	protected void doRequest() {
		CheckMobileAssociationParam param = new CheckMobileAssociationParam();
		// platForm is copied without a default, so an empty value is sent unchanged.
		param.platform = request.platForm;
		param.mobile = request.phone;
		param.prenum = request.prenum;
		Request.startRequest(taskCallback, param,
				UCServiceMap.SDK_MOBILE_ASSOCIATION, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
	}

}
