/*
 * Sends a UCGetVCodeParam built from the shared request's phone, prefix, code type and uuid, plus
 * the common parameters, and returns the conductor from Request.startRequest. The reply goes to
 * the PatchTaskCallback given at construction.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCGetVCodeParam;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCGetVCodeCell extends UCParentCell<UCParentRequest> {

    public UCGetVCodeCell(UCParentPresenter presenter, PatchTaskCallback mTaskCallback, IServiceMap mServiceMap) {
        super(presenter, mTaskCallback, mServiceMap);
    }


    @Override
    protected AbsConductor doRequest() {
        UCGetVCodeParam param = new UCGetVCodeParam();
        param.mobile = request.phone;
        param.prenum = request.prenum;
        param.vcodeType = request.vcodeType;
        param.uuid = request.uuid;
        addCommonParam(param);
        //埋点
        if("12".equals(request.vcodeType)) {
            UCQAVLogUtil.logRequest(request.plugin, QApplication.getContext().getString(R.string.atom_uc_ac_log_login_by_code), QApplication.getContext().getString(R.string.atom_uc_ac_log_phone_code), QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request), "", request.source, request.origin);
        }
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE, RequestFeature.BLOCK);
    }
}
