/*
 * A dialog button handler for leaving a human-service chat for now: it logs the click with the
 * session id, has the conversation send its temporary-leave message, then closes the dialog and
 * finishes the conversation activity.
 */
package com.lantalio.qimsdk.conversation;

import android.content.DialogInterface;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.utils.PPLogUtils;

class HumanServiceLeaveListener implements DialogInterface.OnClickListener {
    final LeaveChatCheckCallback callback;
    final QImCSCheckResult result;

    HumanServiceLeaveListener(LeaveChatCheckCallback callback, QImCSCheckResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PPLogUtils.sendOtherActionClick(QApplication.getContext().getString(R.string.pub_imsdk_human_click_only_leave_merge), this.result.data.actualSessionId, "");
        // The message is sent before finish, while the conversation activity is still running.
        this.callback.activity.sendTemporaryLeaveMessage();
        dialog.dismiss();
        this.callback.activity.finish();
    }
}
