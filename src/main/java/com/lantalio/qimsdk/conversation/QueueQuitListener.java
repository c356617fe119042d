/*
 * A dialog button handler for quitting the queue: it logs the click with the session id and
 * business line, has the conversation send its quit-queue message with the check result's cancel
 * text, then closes the dialog and finishes the activity.
 */
package com.lantalio.qimsdk.conversation;

import android.content.DialogInterface;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.utils.PPLogUtils;

class QueueQuitListener implements DialogInterface.OnClickListener {
    final LeaveChatCheckCallback callback;
    final QImCSCheckResult result;

    QueueQuitListener(LeaveChatCheckCallback callback, QImCSCheckResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PPLogUtils.sendOtherActionClick(QApplication.getContext().getString(R.string.pub_imsdk_quene_click_cancel_merge), this.result.data.actualSessionId, this.result.data.bizLine);
        // cancelMsg is passed on as the check result holds it, without being read or checked here.
        this.callback.activity.sendQuitQueneMessage(this.result.data.cancelMsg);
        dialog.dismiss();
        this.callback.activity.finish();
    }
}
