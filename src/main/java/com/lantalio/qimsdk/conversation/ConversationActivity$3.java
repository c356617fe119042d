/*
 * Callback for a page request that ignores the returned result and leaves business and network
 * errors to the base-class handling.
 */
package com.lantalio.qimsdk.conversation;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.qimsdk.base.net.HttpRequestHelper;

class ConversationActivity$3 extends HttpRequestHelper.GenericPageTaskCallback {
    final com.lantalio.qimsdk.conversation.ConversationActivity activity;

    ConversationActivity$3(com.lantalio.qimsdk.conversation.ConversationActivity conversationActivity, HttpRequestHelper remoteHelper, Class cls, int i, boolean z) {
        // Qualified superclass constructor call: the inner GenericPageTaskCallback gets
        // remoteHelper as its enclosing instance, and the other three arguments pass through
        // unchanged.
        remoteHelper.super(cls, i, z);
        this.activity = conversationActivity;
    }

    @Override
    protected void onDataArrive(QImBaseResult baseResult) {
    }

    @Override
    protected boolean handleBizError(QImBaseResult.QImBstatus bstatus) {
        return super.handleBizError(bstatus);
    }

    @Override
    protected void onNetError() {
        super.onNetError();
    }
}
