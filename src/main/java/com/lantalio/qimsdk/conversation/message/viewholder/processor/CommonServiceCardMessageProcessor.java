/*
 * Creates and binds the row for common service card messages. One layout and one holder serve
 * every direction, so binding casts unconditionally and passes the message and its position
 * straight through to the holder.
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
import com.lantalio.qimsdk.conversation.message.viewholder.CommonServiceMessageContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.IDelegateViewHolder;

/**
 * 通用服务号消息
 */
public class CommonServiceCardMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {

    /**
     * msgType and messageDirection are not consulted, so every row of this kind gets the same
     * unattached layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_common_service_msg, parentViewGroup, false);
        return new CommonServiceMessageContentViewHolder(conversationActivity, adapter, rootView);
    }

    /**
     * Unlike the direction-split processors, this cast has no branch. Any holder passed here must
     * therefore come from this processor's onCreateViewHolder, or a ClassCastException follows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage uiMessage) {
        ((CommonServiceMessageContentViewHolder) holder).onBind(uiMessage, position);
    }
}
