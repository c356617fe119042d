/*
 * Click handler for the positive button of the human-agent dialog: it logs the click with the
 * session id, sends the quit-chat-room message and dismisses the dialog.
 */
package com.lantalio.qimsdk.conversation;

import android.content.DialogInterface;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.utils.PPLogUtils;

class ConversationActivity$4$2 implements DialogInterface.OnClickListener {
    final com.lantalio.qimsdk.conversation.ConversationActivity$4 outer;
    final QImCSCheckResult val$result;

    ConversationActivity$4$2(com.lantalio.qimsdk.conversation.ConversationActivity$4 conversationActivity$4, QImCSCheckResult qImCSCheckResult) {
        this.outer = conversationActivity$4;
        this.val$result = qImCSCheckResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PPLogUtils.sendOtherActionClick(QApplication.getContext().getString(R.string.pub_imsdk_human_click_close_merge), this.val$result.data.actualSessionId, "");
        this.outer.activity.sendQuitChatRoomMessage();
        // The activity stays open after this button, while the other three buttons of these
        // dialogs also finish it.
        dialog.dismiss();
    }
}
