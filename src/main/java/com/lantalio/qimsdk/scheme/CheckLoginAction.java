package com.lantalio.qimsdk.scheme;

import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.Result;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * im/checklogin: signs the user in to the chat (Utils.loginToIM) and answers whether that worked:
 * error code 0 and data true when signed in, else -1 and false.
 */
public class CheckLoginAction implements RouterAction {

    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, final ResultCallback resultCallback) {
        Utils.loginToIM(new Utils.LoginCallback() {
            @Override
            public void loginResult(boolean isSuccess) {
                resultCallback.onResult(answer(isSuccess));
            }
        });
    }

    static Result answer(final boolean signedIn) {
        return new Result() {
            @Override
            public int errorCode() {
                return signedIn ? 0 : -1;
            }

            @Override
            public String errorInfo() {
                return signedIn ? null : "IM登录失败";
            }

            @Override
            public Object data() {
                return signedIn;
            }
        };
    }
}
