/*
 * Builds a quick-login-with-token request from the LoginVerifyRequest held by the base cell. It
 * copies the caller's values, fills in the login way, device model and user source, and logs that
 * the request is being sent. It then starts the request against UC_QUICKLOGINWITHTOKEN, and the
 * outcome goes to the task callback given to the constructor.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.AuthLoginParam;
import com.lantalio.atom.uc.utils.log.LogMessageBuilder;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.tools.log.UELog;

/**
 * 获取授权登录的请求
 */
public class GetAuthLoginCell extends BaseCell<LoginVerifyRequest> {

    /**
     * 获取授权登录的请求
     * @param cellContext 请求的context对象
     * @param callback 任务回调
     */
    public GetAuthLoginCell(BasePresenter cellContext, PatchTaskCallback callback) {
        super(cellContext, callback);
    }

    @Override
    protected void doRequest() {
        AuthLoginParam authLoginParam = new AuthLoginParam();
        // These values are copied straight from request, so a null there stays null in the
        // parameters.
        authLoginParam.secToken = request.secToken;
        authLoginParam.type = request.type;
        authLoginParam.callWay = request.callway;
        // loginWay is always the localized quick-login string from the app resources and never
        // comes from the caller.
        authLoginParam.loginWay = QApplication.getContext().getString(R.string.atom_uc_quick_login);
        authLoginParam.plugin = request.plugin;
        authLoginParam.platformSource = request.platformSource;
        // deviceName is set only when the device reports a non-empty model; otherwise it keeps the
        // AuthLoginParam default.
        if (!TextUtils.isEmpty(Build.MODEL)) {
            authLoginParam.deviceName = Build.MODEL;
        }

        // An empty or null source falls back to "mobile_ucenter", so userSource is never empty:
        // source "" gives "mobile_ucenter", and source "app" gives "app".
        if (!TextUtils.isEmpty(request.source)) {
            authLoginParam.userSource = request.source;
        } else {
            authLoginParam.userSource = "mobile_ucenter";
        }
        authLoginParam.origin = request.origin;

        UELog uelog = new UELog(QApplication.getContext());
        // The log entry records plugin, source and origin, with an empty first argument and an
        // empty middle field, before the request starts.
        uelog.log("", LogMessageBuilder.build(request.plugin, QApplication.getContext().getString(R.string.atom_uc_log_send_request),
                "", request.source, request.origin));
        // The request starts with the BLOCK and CANCELABLE features, and taskCallback receives the
        // response.
        Request.startRequest(taskCallback, authLoginParam, UCServiceMap.UC_QUICKLOGINWITHTOKEN,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
