/*
 * Supplies holders for messages that carry buttons. Received messages (direction 0) get the button
 * layout and content holder, and every other direction gets the generic unknown-send layout.
 * Binding casts by the message's direction, so the holder a row received must match the direction
 * of the message bound to it.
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
import com.lantalio.qimsdk.conversation.message.viewholder.MsgWithBtnContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.UnknowMessageSendContentViewHolder;

public class MsgWithBtnMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {

    /**
     * Only zero selects the button holder. Direction 1, or any other non-zero value, yields the
     * unknown-send holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        if (messageDirection == 0) {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_msgwithbtn_receive, parentViewGroup, false);
            return new MsgWithBtnContentViewHolder(conversationActivity, adapter, rootView);
        } else {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_unknown_send, parentViewGroup, false);
            return new UnknowMessageSendContentViewHolder(conversationActivity, adapter, rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage uiMessage) {
        // Direction 1 binds as unknown-send and direction 0 binds the button holder; any other
        // direction leaves the row unbound. A holder built for the other direction makes the cast
        // throw ClassCastException.
        if (uiMessage.direction == 1) {
            ((UnknowMessageSendContentViewHolder) holder).onBind(uiMessage, position);
        } else if (uiMessage.direction == 0) {
            ((MsgWithBtnContentViewHolder) holder).onBind(uiMessage, position);
        }
    }
}
