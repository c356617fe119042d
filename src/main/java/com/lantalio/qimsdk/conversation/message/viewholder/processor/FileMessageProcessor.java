/*
 * Supplies and binds holders for file messages. Here the test is reversed compared with the
 * unknown-send processors: direction 1 selects the send layout, and every other direction selects
 * the receive layout. Binding casts by the message's direction, so a row's holder must match its
 * message's direction.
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
import com.lantalio.qimsdk.conversation.message.viewholder.FileMessageRevContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.FileMessageSendContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.IDelegateViewHolder;

//文件消息样式
public class FileMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {

    /**
     * Only 1 selects the send holder. Direction 0, or any other value, inflates the receive
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        if (messageDirection == 1) {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_file_send, parentViewGroup, false);
            return new FileMessageSendContentViewHolder(conversationActivity, adapter, rootView);
        } else {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_file_rec, parentViewGroup, false);
            return new FileMessageRevContentViewHolder(conversationActivity, adapter, rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage uiMessage) {
        // Direction 1 binds the send holder and direction 0 binds the receive holder; other values
        // bind nothing. A holder created for the other direction makes the cast throw
        // ClassCastException.
        if (uiMessage.direction == 1) {
            ((FileMessageSendContentViewHolder) holder).onBind(uiMessage, position);
        } else if (uiMessage.direction == 0) {
            ((FileMessageRevContentViewHolder) holder).onBind(uiMessage, position);
        }
    }
}
