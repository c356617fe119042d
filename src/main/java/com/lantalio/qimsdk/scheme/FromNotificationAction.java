package com.lantalio.qimsdk.scheme;

import android.content.Intent;

import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * im/from_notification?jid=…: a chat notification's tap. Signs the user in to the chat, then opens
 * the conversation with the link's parameters as its extras (as the qchat links' notification
 * service does); answers as im/checklogin does.
 */
public class FromNotificationAction implements RouterAction {

    @Override
    public void run(final RouterContext routerContext, final RouterParams routerParams, final ResultCallback resultCallback) {
        Utils.loginToIM(new Utils.LoginCallback() {
            @Override
            public void loginResult(boolean isSuccess) {
                if (isSuccess) {
                    Intent intent = routerParams.generateIntent();
                    intent.setClass(routerContext.getRealContext(), ConversationActivity.class);
                    for (String key : routerParams.getUri().getQueryParameterNames()) {
                        intent.putExtra(key, routerParams.getUri().getQueryParameter(key));
                    }
                    routerContext.startActivity(intent, routerParams);
                }
                resultCallback.onResult(CheckLoginAction.answer(isSuccess));
            }
        });
    }
}
