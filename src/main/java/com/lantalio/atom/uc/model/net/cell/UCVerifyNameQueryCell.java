/*
 * Queries the current user's real-name verification status by sending a VerifyNameQueryParam to
 * VERIFY_NAME_QUERY. Apart from the uuid read from UCUtils, every field is a fixed value, so
 * doRequest never reads the request held by the base class.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.req.VerifyNameQueryParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCVerifyNameQueryCell extends BaseCell<BaseRequest> {

    public UCVerifyNameQueryCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        VerifyNameQueryParam param = new VerifyNameQueryParam();
        param.t = "p_ucPostAction";//request type
        param.uuid = UCUtils.getInstance().getUuid();// get user uuid
        param.busType = "default";//bustype
        param.source = "mobile_ucenter";//request param
        param.from = "p_ucSpwdUpdatePwd";//request param
        // ext carries a fastjson object string with the single key target.
        JSONObject target = new JSONObject();
        target.put("target", "shiming");
        param.ext = target.toJSONString();
        // Results arrive through taskCallback, with BLOCK and CANCELABLE passed as features.
        Request.startRequest(taskCallback, param, UCServiceMap.VERIFY_NAME_QUERY,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);

    }
}
