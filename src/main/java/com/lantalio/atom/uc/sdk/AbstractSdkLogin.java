/*
 * Base class for third-party SDK logins that share one login presenter and one verify request. The
 * constructor takes the activity from the presenter. start() runs the subclass's doStart, and
 * complete() runs buildParam and then doFinish. requestSmsCode, requestVerifyCodeForUser and
 * loginWithUser write phone, prenum, uuid or userId into the shared verifyRequest and then ask the
 * presenter to send it, so a subclass must set those fields first. Only loginWithUser passes this
 * object's task callback, so only the login request reports back through the inherited network
 * listener methods.
 */
package com.lantalio.atom.uc.sdk;

import android.os.Bundle;

import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.SdkAuthorizeResult;
import com.lantalio.atom.uc.verify.LoginVerifyPresenter2;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.task.PatchTaskCallback;

/**
 * 第三方SDK登录基类
 */

public abstract class AbstractSdkLogin extends BaseNetworkListener {

    //登陆任务模块
    protected LoginVerifyPresenter2 loginTask;
    protected LoginVerifyRequest verifyRequest;
    protected UCFastLoginActivity activity;
    /**
     * Starts as an empty bundle, which subclasses fill.
     */
    protected Bundle extras;
    //sdk授权结果
    public SdkAuthorizeResult authorizeResult;

    //sdk类传递过来的手机号
    protected String prenum;
    protected String phone;
    protected String uuid;
    //sdk参数
    protected SdkParam param;

    public AbstractSdkLogin(LoginVerifyPresenter2 loginTask, LoginVerifyRequest verifyRequest, SdkParam param) {
        super(loginTask.getActivity());
        this.loginTask = loginTask;
        this.verifyRequest = verifyRequest;
        this.activity = loginTask.getActivity();
        this.param = param;
        extras = new Bundle();

    }

    /**
     * 开始sdk登录流程
     */
    public final void start() {
        doStart();
    }

    /**
     * 构造请求参数后完成后续逻辑
     */
    public final void complete() {
        // The param returned by buildParam is discarded here, so doFinish can only use state that
        // buildParam stored on the object.
        buildParam();
        doFinish();
    }


    protected abstract void doStart();

    protected abstract void doFinish();

    protected abstract BaseCommonParam buildParam();

    /**
     * 使用手机号请求验证码
     */
    public final void requestSmsCode() {
        // SMS code by phone uses vcodeFrom 0 and type "2"; userId keeps whatever value it already
        // had.
        this.verifyRequest.vcodeFrom = 0;
        this.verifyRequest.phone = phone;
        this.verifyRequest.prenum = prenum;
        this.verifyRequest.getVCodeType = "2";
        this.verifyRequest.uuid = this.uuid;
        loginTask.requestVCode(new PatchTaskCallback[0]);
    }

    /**
     * 根据user id请求验证码
     */
    public final void requestVerifyCodeForUser(String userId) {
        this.verifyRequest.vcodeFrom = 12;
        // Phone and prenum are blanked, so values left by requestSmsCode are not sent with this
        // user-id request.
        this.verifyRequest.phone = "";
        this.verifyRequest.prenum = "";
        this.verifyRequest.getVCodeType = "12";
        this.verifyRequest.uuid = uuid;
        this.verifyRequest.userId = userId;
        loginTask.requestVCode(new PatchTaskCallback[0]);
    }

    /**
     * 根据user id登录
     */
    public final void loginWithUser(final String userId) {
        this.verifyRequest.userId = userId;
        // Unlike the code requests, the login request carries mTaskCallback, so its progress and
        // errors go through this listener.
        loginTask.requestLogin(new PatchTaskCallback[]{this.mTaskCallback});
    }


}
