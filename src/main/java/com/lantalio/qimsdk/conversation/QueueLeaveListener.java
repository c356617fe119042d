/*
 * A dialog button handler for leaving the chat while queued: it logs the click with the session id
 * and business line, then closes the dialog and finishes the conversation activity.
 */
package com.lantalio.qimsdk.conversation;

import android.content.DialogInterface;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.utils.PPLogUtils;

class QueueLeaveListener implements DialogInterface.OnClickListener {
    final LeaveChatCheckCallback callback;
    final QImCSCheckResult result;

    QueueLeaveListener(LeaveChatCheckCallback callback, QImCSCheckResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // result.data must be set, since it is read here with no null check; no message is sent,
        // unlike the queue-quit handler.
        PPLogUtils.sendOtherActionClick(QApplication.getContext().getString(R.string.pub_imsdk_quene_click_only_leave_merge), this.result.data.actualSessionId, this.result.data.bizLine);
        dialog.dismiss();
        this.callback.activity.finish();
    }
}
