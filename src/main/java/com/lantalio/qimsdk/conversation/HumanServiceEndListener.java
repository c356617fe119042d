/*
 * A dialog button handler for ending a human-service chat: it logs the click with the session id
 * and an empty business field, has the conversation send its quit-chat-room message, then closes
 * the dialog.
 */
package com.lantalio.qimsdk.conversation;

import android.content.DialogInterface;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.utils.PPLogUtils;

class HumanServiceEndListener implements DialogInterface.OnClickListener {
    final LeaveChatCheckCallback callback;
    final QImCSCheckResult result;

    HumanServiceEndListener(LeaveChatCheckCallback callback, QImCSCheckResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PPLogUtils.sendOtherActionClick(QApplication.getContext().getString(R.string.pub_imsdk_human_click_close_merge), this.result.data.actualSessionId, "");
        this.callback.activity.sendQuitChatRoomMessage();
        // The conversation stays open, since nothing here calls finish, unlike the leave handler.
        dialog.dismiss();
    }
}
