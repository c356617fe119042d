/*
 * Runs an HTTP page task and drops its successful result; business and network errors go to the
 * parent callback's default handling.
 */
package com.lantalio.qimsdk.conversation;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.qimsdk.base.net.HttpRequestHelper;

class ConversationIgnoredResultCallback extends HttpRequestHelper.GenericPageTaskCallback {
    final ConversationActivity activity;

    ConversationIgnoredResultCallback(ConversationActivity conversationActivity, HttpRequestHelper remoteHelper, Class dataClass, int loadingMode, boolean progressCancelable) {
        // The parent is an inner class of HttpRequestHelper, so this qualified super call must
        // supply the enclosing helper instance.
        remoteHelper.super(dataClass, loadingMode, progressCancelable);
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
