/*
 * Starts the pre-login check. It copies the scookie, qcookie, vcookie and tcookie values from the
 * stored request into a UCGetStarTicketParam and starts that as a cancelable request.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.model.req.UCGetStarTicketParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCPreCheckLoginCell extends UCParentCell<UCParentRequest> {
    public UCPreCheckLoginCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        // addCommonParam is not called here, so the shared source, device and risk fields are not
        // sent with this param.
        UCGetStarTicketParam param = new UCGetStarTicketParam();
        param.scookie = request.scookie;
        param.qcookie = request.qcookie;
        param.vcookie = request.vcookie;
        param.tcookie = request.tcookie;
        return Request.startRequest(mTaskCallback,param,mServiceMap, RequestFeature.CANCELABLE);
    }
}
