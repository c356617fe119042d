/*
 * Queries the list of identity verification ways from UC_VERIFY_WAY_QUERY. The uuid comes from
 * UCUtils and the source and business type from the AuthorizeRequest, and an expected way is added
 * as JSON only when the request names one of the accepted values.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.AuthorizeRequest;
import com.lantalio.atom.uc.model.req.VerifyWayQueryParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核身方式列表查询
 * 
 */
public class UCVerifyWayQuery extends BaseCell<AuthorizeRequest> {

    public UCVerifyWayQuery(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {

        VerifyWayQueryParam param = new VerifyWayQueryParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.source = request.source;
        param.busType = request.businessType;

        // Only authUserWay values "1", "3" or "4" set ext; for example "4" yields
        // {"expectVerifyWay":4}, while any other value, an empty string or null leaves ext unset.
        if (!TextUtils.isEmpty(request.authUserWay) &&
                (request.authUserWay.equals("1") ||request.authUserWay.equals("4") || request.authUserWay.equals("3")) ) {
            JSONObject jo = new JSONObject();
            try {
                // parseInt cannot fail here because the string was just matched against digit
                // literals; if put throws, the exception is swallowed and ext becomes the empty
                // object "{}".
                jo.put("expectVerifyWay", Integer.parseInt(request.authUserWay));
            } catch (JSONException e) {
            }
            param.ext = jo.toString();
        }

        Request.startRequest(taskCallback, param, UCServiceMap.UC_VERIFY_WAY_QUERY,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
