/*
 * After a third-party login, asks SDK_BIND_USER about the account bound to that platform key.
 * doRequest fills in the platform, the key and a session id from UCUtils, applies defaults for
 * source and origin, and sets needUnionId when a unionIdType is present.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.CheckSdkBindUserParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

//使用第三方登录成功后 请求该接口 看是否有绑定的手机
public class UCBindUserSdkCell extends BaseCell<LoginVerifyRequest> {

    public UCBindUserSdkCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        CheckSdkBindUserParam param = new CheckSdkBindUserParam();
        param.platform = request.platForm;
        param.thirdInfoKey = request.thirdInfoKey;
        param.sid = UCUtils.getInstance().getUuid();
        // robType is always sent as "yes"; no request field changes it.
        param.robType = "yes";
        // An empty source falls back to "mobile_ucenter".
        if (!TextUtils.isEmpty(request.source)) {
            param.usersource = request.source;
        } else {
            param.usersource = "mobile_ucenter";
        }

        // origin is prefixed with the platform: platForm "abc" with origin "x" gives "abc_x", and
        // with an empty origin it gives "abc_ucenter".
        if (!TextUtils.isEmpty(request.origin)) {
            param.origin = request.platForm + "_" + request.origin;
        } else {
            param.origin = request.platForm + "_ucenter";
        }
        // needUnionId is set only when unionIdType is non-empty; otherwise it keeps the param's
        // default.
        if(!TextUtils.isEmpty(request.unionIdType)){
            param.needUnionId = true ;
        }
        Request.startRequest(taskCallback, param, UCServiceMap.SDK_BIND_USER,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
