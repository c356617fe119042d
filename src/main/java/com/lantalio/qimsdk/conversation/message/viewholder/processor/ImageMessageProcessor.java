/*
 * Supplies and binds holders for image messages, with separate send and receive layouts. Direction
 * 1 creates the send holder and every other direction creates the receive holder. Binding then
 * casts by the message's own direction, so the holder a row got at creation must match the
 * direction of the message bound to it.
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
import com.lantalio.qimsdk.conversation.message.viewholder.ImageMessageRevContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.ImageMessageSendContentViewHolder;

//  图片样式
public class ImageMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {

    /**
     * Only 1 selects the send layout. For example, direction 0 and direction 2 both get the
     * receive image layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        if (messageDirection == 1) {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_image_send, parentViewGroup, false);
            return new ImageMessageSendContentViewHolder(conversationActivity, adapter, rootView);
        } else {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_image_rec, parentViewGroup, false);
            return new ImageMessageRevContentViewHolder(conversationActivity, adapter, rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage uiMessage) {
        // Direction 1 binds as send and direction 0 binds as receive; any other value leaves the
        // row unbound. A mismatched holder makes the cast throw ClassCastException.
        if (uiMessage.direction == 1) {
            ((ImageMessageSendContentViewHolder) holder).onBind(uiMessage, position);
        } else if (uiMessage.direction == 0) {
            ((ImageMessageRevContentViewHolder) holder).onBind(uiMessage, position);
        }
    }
}
