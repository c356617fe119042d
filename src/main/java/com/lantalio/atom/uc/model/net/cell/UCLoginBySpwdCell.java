/*
 * Builds and sends a mobile-number login that carries an encrypted password. doRequest copies
 * phone, area prefix, token and the encrypted password and random pair from the inherited
 * LoginVerifyRequest into a NewLoginByMobileParam. It then fills defaults, device and environment
 * values, and hands the param to Request.startRequest under UC_SPWD_LOGIN_BY_MOBILE with the BLOCK
 * and CANCELABLE features. The result goes to the taskCallback passed at construction.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.NewLoginByMobileParam;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCLoginBySpwdCell extends BaseCell<LoginVerifyRequest> {

    public UCLoginBySpwdCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        NewLoginByMobileParam param = new NewLoginByMobileParam();
        param.mobile = request.phone;
        param.prenum = request.prenum;
        param.token = request.token;
        // pwd and random are copied together from encryPwd and encryRandom, the same pair the
        // vcode login cell sends as vcode and random.
        param.pwd = request.encryPwd;
        param.random = request.encryRandom;
        param.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();
        // An empty or null source falls back to "mobile_ucenter", so source "" gives usersource
        // "mobile_ucenter" and source "app" gives "app"; origin below follows the same rule on its
        // own.
        if (TextUtils.isEmpty(request.source)) {
            param.usersource = "mobile_ucenter";
        }
        else {
            param.usersource = request.source;
        }
        if (TextUtils.isEmpty(request.origin)) {
            param.origin = "mobile_ucenter";
        }
        else {
            param.origin = request.origin;
        }
        // deviceName is set only when Build.MODEL is non-empty; otherwise it keeps whatever value
        // NewLoginByMobileParam starts with.
        if (!TextUtils.isEmpty(Build.MODEL)) {
            param.deviceName = Build.MODEL;
        }
        param.callWay = request.callway;
        param.loginWay = LoginCardUtils.getLoginTitle(request);
        param.platformSource = request.platformSource;
        param.plugin = request.plugin;
        // extInfo is built afresh by UcUtils.buildRiskInfo on each send rather than read from the
        // request.
        param.extInfo = UcUtils.buildRiskInfo();
        Request.startRequest(taskCallback, param,
                UCServiceMap.UC_SPWD_LOGIN_BY_MOBILE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }


}
