/*
 * Router action that asks Utils for the last message of the session named by the sid query
 * parameter and hands the router whatever the callback delivers.
 */
package com.lantalio.qimsdk.scheme;

import com.lantalio.qimsdk.base.jsonbean.LastMessageInfo;
import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * im/getLastMsgBySid?sid=…: answers with that session's last message (Utils.getLastMessage).
 */
public class LastMsgBySidSchemeImp implements RouterAction {

    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, final ResultCallback resultCallback) {
        // A route without sid passes null as the session id; the 0 is passed through as given.
        Utils.getLastMessage(routerContext.getRealContext(), 0, routerParams.getUri().getQueryParameter("sid"),
                new Utils.LastConvCallback() {
                    @Override
                    public void complete(LastMessageInfo lastMessageInfo) {
                        resultCallback.onResult(lastMessageInfo);
                    }

                    @Override
                    public void onFailure() {
                        // Failure still answers the router, with null, so the caller hears back on
                        // both paths.
                        resultCallback.onResult(null);
                    }
                });
    }
}
