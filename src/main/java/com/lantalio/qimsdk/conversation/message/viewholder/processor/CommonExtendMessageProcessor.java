/*
 * Supplies holders for common extend messages. Received messages (direction 0) get the extend
 * layout and content holder, while every other direction gets the generic unknown-send layout.
 * Binding casts the holder by the message's direction field, so a row's holder must have been made
 * for the same direction as the message bound to it.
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
import com.lantalio.qimsdk.conversation.message.viewholder.CommonExtendMessageContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.IDelegateViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.UnknowMessageSendContentViewHolder;

public class CommonExtendMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {

    /**
     * The branch keys only on zero: direction 1, or any other non-zero value, falls through to the
     * unknown-send holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity activity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int direction) {
        if (direction == 0) {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_extend_msg, parentViewGroup, false);
            return new CommonExtendMessageContentViewHolder(activity, adapter, rootView);
        } else {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_unknown_send, parentViewGroup, false);
            return new UnknowMessageSendContentViewHolder(activity, adapter, rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage uiMessage) {
        // Direction 1 casts to the unknown-send holder and direction 0 casts to the extend holder.
        // Any other value leaves the row unbound. A holder made for the other direction makes the
        // cast throw ClassCastException.
        if (uiMessage.direction == 1) {
            ((UnknowMessageSendContentViewHolder) holder).onBind(uiMessage, position);
        } else if (uiMessage.direction == 0) {
            ((CommonExtendMessageContentViewHolder) holder).onBind(uiMessage, position);
        }
    }
}
