/*
 * Supplies holders for question-list messages. Received messages (direction 0) get the
 * question-list layout and content holder, and every other direction gets the generic unknown-send
 * layout. Binding casts the holder according to the message's direction, so the holder created for
 * a row must match the direction of any message bound to it.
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
import com.lantalio.qimsdk.conversation.message.viewholder.DujiaQuestionListMessageContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.IDelegateViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.UnknowMessageSendContentViewHolder;

public class DujiaQuestionListMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {

    /**
     * Only zero selects the question-list holder; for example, direction 1 and direction 3 both
     * receive the unknown-send holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        if (messageDirection == 0) {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_dujiaquestion_list_receive, parentViewGroup, false);
            return new DujiaQuestionListMessageContentViewHolder(conversationActivity, adapter, rootView);
        } else {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_unknown_send, parentViewGroup, false);
            return new UnknowMessageSendContentViewHolder(conversationActivity, adapter, rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage uiMessage) {
        // Direction 1 binds as unknown-send and direction 0 binds the question list; any other
        // direction is left unbound. A mismatched holder makes the cast throw ClassCastException.
        if (uiMessage.direction == 1) {
            ((UnknowMessageSendContentViewHolder) holder).onBind(uiMessage, position);
        } else if (uiMessage.direction == 0) {
            ((DujiaQuestionListMessageContentViewHolder) holder).onBind(uiMessage, position);
        }
    }
}
