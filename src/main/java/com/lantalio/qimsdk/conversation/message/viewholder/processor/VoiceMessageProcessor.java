/*
 * Builds and binds voice message rows by direction: 1 selects the send layout and
 * VoiceMessageSendContentViewHolder, and every other value selects the receive layout and holder.
 * onBindViewHolder uses the same 1-or-else test on message.direction, so any direction gets bound,
 * as long as the holder was created for that same direction.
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
import com.lantalio.qimsdk.conversation.message.viewholder.VoiceMessageRevContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.VoiceMessageSendContentViewHolder;

public class VoiceMessageProcessor extends DefaultProcessor implements IDelegateViewHolder{
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity context, ViewGroup parent,
                ConversationMessageAdapter adapter, int viewType, int direction) {
        // Example: direction 1 inflates pub_imsdk_conversation_item_voice_send, while 0 or any
        // other value inflates pub_imsdk_conversation_item_voice_receive.
        if(direction == 1){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_conversation_item_voice_send, parent, false);
            return new VoiceMessageSendContentViewHolder(context, adapter, itemView);
        }else{
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_conversation_item_voice_receive, parent, false);
            return new VoiceMessageRevContentViewHolder(context, adapter, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage message) {
        // A send holder paired with a received message, or the reverse, fails this cast with
        // ClassCastException.
        if(message.direction == 1){
            VoiceMessageSendContentViewHolder tmpViewHolder = (VoiceMessageSendContentViewHolder) holder;
            tmpViewHolder.onBind(message, position);
        }else{
            VoiceMessageRevContentViewHolder tmpViewHolder = (VoiceMessageRevContentViewHolder) holder;
            tmpViewHolder.onBind(message, position);
        }
    }
}
