/*
 * Chooses the login handler for param.mSdkCode. Three codes map to AlipayLoginHandler,
 * WechatLoginHandler and FlymeLoginHandler, each built with the same presenter, request and param.
 */
package com.lantalio.atom.uc.sdk;

import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.sdk.provider.AlipayLoginHandler;
import com.lantalio.atom.uc.sdk.provider.FlymeLoginHandler;
import com.lantalio.atom.uc.sdk.provider.WechatLoginHandler;
import com.lantalio.atom.uc.verify.LoginVerifyPresenter2;

public final class SdkLoginFactory {

  public static AbstractSdkLogin create(LoginVerifyPresenter2 loginTask, LoginVerifyRequest req, SdkParam param) {
    AbstractSdkLogin login;
    switch (param.mSdkCode) {
      case "alipay":
        login = new AlipayLoginHandler(loginTask, req, param);
        break;
      case "wechat$$$pay":
        login = new WechatLoginHandler(loginTask, req, param);
        break;
      case "flyme":
        login = new FlymeLoginHandler(loginTask, req, param);
        break;
      // Any other code yields null, so callers must check the result before calling start(); a
      // null mSdkCode makes the String switch throw NullPointerException.
      default:
        login = null;
        break;
    }
    return login;
  }
}
