/*
 * Builds and binds the conversation row for a notification message. onCreateViewHolder inflates
 * one notification layout no matter the direction or viewType, and onBindViewHolder passes the
 * message and its position to that holder.
 */
package com.lantalio.qimsdk.conversation.message.viewholder.processor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationMessageAdapter;
import com.lantalio.qimsdk.conversation.message.viewholder.IDelegateViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.SimpleNotificationMessageContentViewHolder;

public class NotificationMessagePorcessor extends DefaultProcessor implements IDelegateViewHolder{
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity context, ViewGroup parent,
                ConversationMessageAdapter adapter, int viewType, int direction) {
        // attachToRoot is false, so the parent only supplies layout params and the RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_conversation_item_notification, parent, false);
        return new SimpleNotificationMessageContentViewHolder(context, adapter, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage message) {
        // This cast holds only for a holder made by onCreateViewHolder above; any other holder
        // type throws ClassCastException.
        SimpleNotificationMessageContentViewHolder tmpViewHolder = (SimpleNotificationMessageContentViewHolder) holder;
        tmpViewHolder.onBind(message, position);
    }
}
