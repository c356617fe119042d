/*
 * Checks a mobile number's status: doRequest maps request fields onto a UCCheckMobileStatusParam,
 * adds the common parameters, then starts a cancelable request.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCCheckMobileStatusParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCCheckMobileStatusCell extends UCParentCell<UCParentRequest> {
    public UCCheckMobileStatusCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
        super(p, callback, map);
    }

    /**
     * request.phone is sent under the name mobile; addCommonParam runs before startRequest so
     * whatever it adds is part of the param that goes out.
     */
    @Override
    protected AbsConductor doRequest() {
        final UCCheckMobileStatusParam param = new UCCheckMobileStatusParam();
        param.mobile = request.phone;
        param.prenum = request.prenum;
        param.vcodeType = request.vcodeType;
        param.platform = request.platform;
        addCommonParam(param);
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
    }
}
