/*
 * Checks an SDK binding for a third-party account. doRequest copies the platform, the third-party
 * key and the code from the request, sets the fixed noEncode and robType values, and uses the
 * device uuid as sid. It then derives the user source, the origin and the union id flag before
 * starting a cancelable request.
 */
package com.lantalio.atom.uc.access.model.cell;

import android.text.TextUtils;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.model.req.CheckSdkBindUserParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCSdkBindUserCell extends UCParentCell<UCParentRequest> {
    public UCSdkBindUserCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        CheckSdkBindUserParam param = new CheckSdkBindUserParam();
        param.platform = request.platform;
        param.thirdInfoKey = request.thirdInfoKey;
        param.code = request.thirdCode;
        param.noEncode = "true";
        param.sid = UCUtils.getInstance().getUuid();
        param.robType = "yes";
        // TextUtils.isEmpty is true for null or an empty string, so either case falls back to
        // mobile_ucenter.
        if(!TextUtils.isEmpty(request.source)){
            param.usersource = request.source;
        }else{
            param.usersource = "mobile_ucenter";
        }

        // For example, with platform p, origin o gives p_o, while a null or empty origin gives
        // p_ucenter.
        if(!TextUtils.isEmpty(request.origin)){
            param.origin = request.platform+"_"+request.origin;
        }else{
            param.origin = request.platform+"_ucenter";
        }
        // needUnionId is only ever set to true here; otherwise it keeps the param's default.
        if(!TextUtils.isEmpty(request.unionIdType)){
            param.needUnionId = true;
        }
        return Request.startRequest(mTaskCallback,param, mServiceMap, RequestFeature.CANCELABLE);
    }
}
