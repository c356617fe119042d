/*
 * Click handler for the positive button of the queue dialog. It logs the click with the session id
 * and business line, sends a quit-queue message whose text comes from the check result, then
 * dismisses the dialog and finishes the activity.
 */
package com.lantalio.qimsdk.conversation;

import android.content.DialogInterface;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.utils.PPLogUtils;

class ConversationActivity$4$4 implements DialogInterface.OnClickListener {
    final com.lantalio.qimsdk.conversation.ConversationActivity$4 outer;
    final QImCSCheckResult val$result;

    ConversationActivity$4$4(com.lantalio.qimsdk.conversation.ConversationActivity$4 conversationActivity$4, QImCSCheckResult qImCSCheckResult) {
        this.outer = conversationActivity$4;
        this.val$result = qImCSCheckResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PPLogUtils.sendOtherActionClick(QApplication.getContext().getString(R.string.pub_imsdk_quene_click_cancel_merge), this.val$result.data.actualSessionId, this.val$result.data.bizLine);
        // cancelMsg is taken as the server returned it; no default is applied here if it is null.
        this.outer.activity.sendQuitQueneMessage(this.val$result.data.cancelMsg);
        dialog.dismiss();
        this.outer.activity.finish();
    }
}
