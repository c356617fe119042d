/*
 * Binds a sent message of unrecognized type by showing one fixed placeholder text in place of its
 * content.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.views.AutoLinkTextView;

public class UnknowMessageSendContentViewHolder extends NormalSendMessageContentViewHolder {


    private AutoLinkTextView unknownMessageText;

    public UnknowMessageSendContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        unknownMessageText = (AutoLinkTextView) itemView.findViewById(R.id.pub_imsdk_unknowmessage_text);

    }
    @Override
    public void onBind(UiMessage uiMessage) {
        if (uiMessage != null) {
            // Every non-null message gets the same placeholder; a null message leaves the previous
            // text in place.
            unknownMessageText.setAutoLinkText("未知消息");
        }
    }
}
