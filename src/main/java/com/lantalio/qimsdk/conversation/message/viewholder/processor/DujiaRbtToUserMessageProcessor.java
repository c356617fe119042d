/*
 * Creates the row holder for robot-to-user messages. A single layout covers every type and
 * direction, and binding is the empty inherited default, so this processor does no per-message
 * work.
 */
package com.lantalio.qimsdk.conversation.message.viewholder.processor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationMessageAdapter;
import com.lantalio.qimsdk.conversation.message.viewholder.DujiaRbtToUserMessageContentViewHolder;

public class DujiaRbtToUserMessageProcessor extends DefaultProcessor {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        // Neither msgType nor messageDirection is read. The row is inflated unattached so that
        // RecyclerView can add it.
        View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_dujia_rbttouser, parentViewGroup, false);
        return new DujiaRbtToUserMessageContentViewHolder(conversationActivity, adapter, rootView);
    }
}
