/*
 * Click handler for the negative button of the human-agent dialog built by ConversationActivity$4.
 * It logs the click with the session id and an empty third argument, sends a temporary-leave
 * message, dismisses the dialog and then finishes the activity.
 */
package com.lantalio.qimsdk.conversation;

import android.content.DialogInterface;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.utils.PPLogUtils;

class ConversationActivity$4$1 implements DialogInterface.OnClickListener {
    final com.lantalio.qimsdk.conversation.ConversationActivity$4 outer;
    /**
     * Captured when the dialog is built; showCheckResult builds it only after checking that
     * result.data is non-null, so the field reads below do not hit a null data object.
     */
    final QImCSCheckResult val$result;

    ConversationActivity$4$1(com.lantalio.qimsdk.conversation.ConversationActivity$4 conversationActivity$4, QImCSCheckResult qImCSCheckResult) {
        this.outer = conversationActivity$4;
        this.val$result = qImCSCheckResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PPLogUtils.sendOtherActionClick(QApplication.getContext().getString(R.string.pub_imsdk_human_click_only_leave_merge), this.val$result.data.actualSessionId, "");
        this.outer.activity.sendTemporaryLeaveMessage();
        dialog.dismiss();
        this.outer.activity.finish();
    }
}
