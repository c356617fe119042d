/*
 * Sends a login by user name or phone plus password under UC_LOGIN. doRequest picks the identifier
 * and copies the password, environment values and defaults into a UCLoginParam. It then starts the
 * param with BLOCK and CANCELABLE, reporting to the taskCallback passed at construction.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.UCLoginParam;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCOldLoginCell extends BaseCell<LoginVerifyRequest> {

    public UCOldLoginCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        UCLoginParam param = new UCLoginParam();
        // A non-empty phone takes priority over uname. Any phone value is sent as uname together
        // with prenum. An empty phone sends request.uname and leaves prenum unset.
        if (!TextUtils.isEmpty(request.phone)) {
            param.prenum = request.prenum;
            param.uname = request.phone;
        }
        else {
            param.uname = request.uname;
        }
        // The password comes from oldPwd, not the encryPwd used by UCLoginBySpwdCell, and no
        // random value is sent with it.
        param.pwd = request.oldPwd;
        param.loginT = UCUtils.getInstance().getLoginT();
        param.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();
        if (!TextUtils.isEmpty(Build.MODEL)) {
            param.deviceName = Build.MODEL;
        }
        // Empty or null source and origin each fall back to "mobile_ucenter", as in the other
        // login cells.
        if(!TextUtils.isEmpty(request.source)){
            param.usersource = request.source;
        }
        else {
            param.usersource = "mobile_ucenter";
        }
        if(!TextUtils.isEmpty(request.origin)){
            param.origin = request.origin;
        }
        else {
            param.origin = "mobile_ucenter";
        }
        param.callWay = request.callway;
        param.loginWay = LoginCardUtils.getLoginTitle(request);
        param.platformSource = request.platformSource;
        param.plugin = request.plugin;
        param.extInfo = UcUtils.buildRiskInfo();
        Request.startRequest(taskCallback, param,
                UCServiceMap.UC_LOGIN, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
