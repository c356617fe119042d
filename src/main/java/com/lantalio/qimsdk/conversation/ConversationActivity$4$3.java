/*
 * Click handler for the negative button of the queue dialog built by ConversationActivity$4. It
 * logs the click with the session id and business line, sends no message, dismisses the dialog and
 * finishes the activity.
 */
package com.lantalio.qimsdk.conversation;

import android.content.DialogInterface;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.utils.PPLogUtils;

class ConversationActivity$4$3 implements DialogInterface.OnClickListener {
    final com.lantalio.qimsdk.conversation.ConversationActivity$4 outer;
    final QImCSCheckResult val$result;

    ConversationActivity$4$3(com.lantalio.qimsdk.conversation.ConversationActivity$4 conversationActivity$4, QImCSCheckResult qImCSCheckResult) {
        this.outer = conversationActivity$4;
        this.val$result = qImCSCheckResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the human-agent handlers, the queue handlers pass bizLine as the third logging
        // argument.
        PPLogUtils.sendOtherActionClick(QApplication.getContext().getString(R.string.pub_imsdk_quene_click_only_leave_merge), this.val$result.data.actualSessionId, this.val$result.data.bizLine);
        dialog.dismiss();
        this.outer.activity.finish();
    }
}
