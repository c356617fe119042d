/*
 * Shows the send state of an outgoing message on a recycled row. After the parent binds the
 * content, onBind sets the progress spinner and the failure icon from the message's status flags,
 * then rebinds a click on the failure icon that asks the inherited resend handler to resend that
 * message. Both views are looked up once per holder and may be missing from a layout; if so,
 * status display and resend clicks are skipped.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.structs.MessageStatus;
import com.lantalio.qimsdk.conversation.ConversationActivity;

public abstract class NormalSendMessageContentViewHolder extends NormalMessageContentViewHolder {

    protected ProgressBar progressBar;
    protected ImageView sendFailImageView;

    public NormalSendMessageContentViewHolder(ConversationActivity acitivity, RecyclerView.Adapter adapter, View itemView) {
        super(acitivity, adapter, itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pub_imsdk_progress_send);
        sendFailImageView = (ImageView) itemView.findViewById(R.id.pub_imsdk_send_fail_img_new);
    }

    @Override
    public void onBind(final UiMessage message, int position) {
        super.onBind(message, position);
        setSendStatus(message);
        bindResendClick(message);
    }


    /**
     * The listener is replaced on every bind, so a recycled row resends the message it currently
     * shows. The handler is read at click time, so one assigned after binding still applies.
     */
    private void bindResendClick(final UiMessage message) {
        if (null != sendFailImageView) {
            sendFailImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != rightSendFailureClickHandler) {
                        rightSendFailureClickHandler.resendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Status flag 2 is tested before flag 1, so a state carrying both flags hides both views. A
     * state with neither flag shows only the failure icon.
     */
    protected void setSendStatus(UiMessage message) {
        if (message == null) {
            return;
        }
        if (null == progressBar || null == sendFailImageView) {
            return;
        }
        if (MessageStatus.isExistStatus(message.messageState, 2)) {
            progressBar.setVisibility(View.GONE);
            sendFailImageView.setVisibility(View.GONE);
        } else if (MessageStatus.isExistStatus(message.messageState, 1)) {
            progressBar.setVisibility(View.VISIBLE);
            sendFailImageView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            sendFailImageView.setVisibility(View.VISIBLE);
        }
    }
}
