/*
 * Handles the check made before leaving a chat. It either closes the conversation screen or asks
 * the user what to do with an open human session or a queue place. A human session is checked
 * before the queue, and both checks ignore case, so a null field just falls through to the next
 * case. Business and network errors also close the screen.
 */
package com.lantalio.qimsdk.conversation;

import android.app.AlertDialog;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.base.net.HttpRequestHelper;
import com.lantalio.qimsdk.utils.PPLogUtils;

class LeaveChatCheckCallback extends HttpRequestHelper.GenericPageTaskCallback {
    final ConversationActivity activity;

    LeaveChatCheckCallback(ConversationActivity conversationActivity, HttpRequestHelper remoteHelper, Class dataClass, int loadingMode, boolean progressCancelable) {
        remoteHelper.super(dataClass, loadingMode, progressCancelable);
        this.activity = conversationActivity;
    }

    @Override
    protected void onDataArrive(QImBaseResult baseResult) {
        showCheckResult((QImCSCheckResult) baseResult);
    }

    protected void showCheckResult(QImCSCheckResult result) {
        // A missing result or missing data closes the screen with no prompt.
        if (result == null || result.data == null) {
            this.activity.finish();
        } else if ("HUMAN".equalsIgnoreCase(result.data.sessionType)) {
            // Logs the human-service notice with its session id before the dialog opens.
            PPLogUtils.sendOtherActionShow(QApplication.getContext().getString(R.string.pub_imsdk_human_show_notice_merge), result.data.actualSessionId, "");
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.getContext()).setMessage("人工客服正在为您服务，是否需要结束会话？").setPositiveButton("结束并评价", new HumanServiceEndListener(this, result)).setNegativeButton("暂时离开", new HumanServiceLeaveListener(this, result));
            // The dialog cannot be dismissed with back or an outside tap, so the user must choose
            // one of its two buttons.
            builder.setCancelable(false);
            builder.show();
        } else if ("1".equalsIgnoreCase(result.data.isInQueue)) {
            // Only reached when the session is not human; isInQueue must be the string "1".
            PPLogUtils.sendOtherActionShow(QApplication.getContext().getString(R.string.pub_imsdk_quene_show_notice_merge), result.data.actualSessionId, result.data.bizLine);
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this.activity.getContext()).setMessage("您是否需要取消排队？").setPositiveButton("退出排队", new QueueQuitListener(this, result)).setNegativeButton("暂时离开", new QueueLeaveListener(this, result));
            builder2.setCancelable(false);
            builder2.show();
        } else {
            this.activity.finish();
        }
    }

    @Override
    protected boolean handleBizError(QImBaseResult.QImBstatus bstatus) {
        // The screen is closed before the parent error handling runs, and the parent's return
        // value is passed on.
        this.activity.finish();
        return super.handleBizError(bstatus);
    }

    @Override
    protected void onNetError() {
        super.onNetError();
        this.activity.finish();
    }
}
