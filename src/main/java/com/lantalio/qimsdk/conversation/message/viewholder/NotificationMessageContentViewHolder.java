/*
 * Adds no behaviour of its own: it is a named base that order and product-note rows extend, and it
 * passes the activity, adapter and row view to MessageContentViewHolder.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.qimsdk.conversation.ConversationActivity;

public class NotificationMessageContentViewHolder extends MessageContentViewHolder {

    public NotificationMessageContentViewHolder(ConversationActivity acitivity, RecyclerView.Adapter adapter, View itemView) {
        super(acitivity, adapter, itemView);
    }
}
