/*
 * Supplies and binds holders for location messages, choosing a send or receive layout by
 * direction. Creation treats 1 as send and everything else as receive, while binding dispatches on
 * the message's direction field. So each row's holder must have been created for the same
 * direction as the message later bound to it.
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
import com.lantalio.qimsdk.conversation.message.viewholder.LocationMessageRevContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.LocationMessageSendContentViewHolder;

public class LocationMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {

    /**
     * Direction 1 gets the send layout. Direction 0, or any other value, gets the receive layout
     * and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        if (messageDirection == 1) {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_location_send, parentViewGroup, false);
            return new LocationMessageSendContentViewHolder(conversationActivity, adapter, rootView);
        } else {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_location_rec, parentViewGroup, false);
            return new LocationMessageRevContentViewHolder(conversationActivity, adapter, rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage uiMessage) {
        // Direction 1 casts to the send holder and direction 0 casts to the receive holder; other
        // values bind nothing. If the holder and direction disagree, the cast throws
        // ClassCastException.
        if (uiMessage.direction == 1) {
            ((LocationMessageSendContentViewHolder) holder).onBind(uiMessage, position);
        } else if (uiMessage.direction == 0) {
            ((LocationMessageRevContentViewHolder) holder).onBind(uiMessage, position);
        }
    }
}
