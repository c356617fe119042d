/*
 * Router action that asks Utils for the latest conversation and answers asynchronously with a
 * LastConversation bean built from the callback's four values.
 */
package com.lantalio.qimsdk.scheme;

import com.lantalio.qimsdk.base.jsonbean.LastConversation;
import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * im/getLatestConversation: answers with the latest conversation that Utils.getLatestConversation
 * finds (its title, last message, time and the unread count).
 */
public class LastConversationSchemeImp implements RouterAction {

    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, final ResultCallback resultCallback) {
        // The router is answered only from complete; this callback has no failure method, so no
        // other answer is sent from here.
        Utils.getLatestConversation(new Utils.LatestConvCallback() {
            @Override
            public void complete(String lastMsg, String username, long time, int unNumber) {
                LastConversation conversation = new LastConversation();
                // The callback's username becomes the title and lastMsg the content; time and
                // unNumber are copied unchanged.
                conversation.title = username;
                conversation.content = lastMsg;
                conversation.time = time;
                conversation.unreadCount = unNumber;
                resultCallback.onResult(conversation);
            }
        });
    }
}
