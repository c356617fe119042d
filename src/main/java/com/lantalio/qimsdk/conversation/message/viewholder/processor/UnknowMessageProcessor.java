/*
 * Creates and binds rows for messages of unknown type, choosing a send or receive holder.
 * onCreateViewHolder decides by view type and onBindViewHolder by the message's direction, both
 * treating only 1 as sent and everything else as received.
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
import com.lantalio.qimsdk.conversation.message.viewholder.UnknowMessageRevContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.UnknowMessageSendContentViewHolder;

public class UnknowMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity activity, ViewGroup parent, ConversationMessageAdapter adapter,int position, int viewType) {
        // View type 1 gets the unknown-send layout; 0 and every other value fall through to the
        // receive layout below.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_conversation_item_unknown_send, parent, false);
            return new UnknowMessageSendContentViewHolder(activity, adapter, view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_conversation_item_unknown_receive, parent, false);
        return new UnknowMessageRevContentViewHolder(activity, adapter, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage messageUi) {
        // Any direction other than 1, including 0 or unexpected values, is bound as a received
        // message.
        if (messageUi.direction == 1) {
            ((UnknowMessageSendContentViewHolder)holder).onBind(messageUi, position);
        } else {
            ((UnknowMessageRevContentViewHolder)holder).onBind(messageUi, position);
        }
    }

}
