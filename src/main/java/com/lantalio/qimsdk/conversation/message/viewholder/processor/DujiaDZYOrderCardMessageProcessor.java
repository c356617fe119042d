/*
 * Creates the row holder for DZY order card messages. One layout serves every type and direction,
 * and binding falls back to DefaultProcessor's empty method, so nothing is bound from here.
 */
package com.lantalio.qimsdk.conversation.message.viewholder.processor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationMessageAdapter;
import com.lantalio.qimsdk.conversation.message.viewholder.DujiaDZYMessageContentViewHolder;

public class DujiaDZYOrderCardMessageProcessor extends DefaultProcessor {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        // msgType and messageDirection are ignored. The layout is inflated unattached because
        // RecyclerView attaches rows itself.
        View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_dujia_dzy, parentViewGroup, false);
        return new DujiaDZYMessageContentViewHolder(conversationActivity, adapter, rootView);
    }
}
