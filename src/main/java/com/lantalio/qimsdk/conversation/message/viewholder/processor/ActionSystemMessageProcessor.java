/*
 * Creates the row holder for action system messages. One layout serves every message type and
 * direction passed in. Binding is left to the empty default inherited from DefaultProcessor, so
 * this processor pushes no per-message data into the holder.
 */
package com.lantalio.qimsdk.conversation.message.viewholder.processor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationMessageAdapter;
import com.lantalio.qimsdk.conversation.message.viewholder.ActionSystemMessageContentViewHolder;

public class ActionSystemMessageProcessor extends DefaultProcessor {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        // msgType and messageDirection are not read. The row is inflated unattached because
        // RecyclerView adds it to the parent itself.
        View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_action_systemmsg, parentViewGroup, false);
        return new ActionSystemMessageContentViewHolder(conversationActivity, adapter, rootView);
    }
}
