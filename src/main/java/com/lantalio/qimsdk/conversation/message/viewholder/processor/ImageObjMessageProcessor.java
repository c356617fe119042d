/*
 * Builds and binds the holders for image-object messages in the conversation list.
 * onCreateViewHolder picks the holder by viewType, and onBindViewHolder later casts by message
 * direction, so the two must agree for each message.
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
import com.lantalio.qimsdk.conversation.message.viewholder.UnknowMessageSendContentViewHolder;

public class ImageObjMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity activity, ViewGroup parent, ConversationMessageAdapter adapter,int position, int viewType) {
        // Only viewType 0 gets the image-receive layout. Every other viewType, including negative
        // ones, falls through to the unknown-send holder.
        if (viewType ==0) {//接收的图片消息
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.pub_imsdk_conversation_item_image_rec, parent, false);
            return new ImageMessageRevContentViewHolder(activity, adapter, view);
        }
        // If the viewType used here does not match the direction seen at bind time, the cast in
        // onBindViewHolder throws ClassCastException.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_conversation_item_unknown_send, parent, false);
        return new UnknowMessageSendContentViewHolder(activity, adapter, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage messageUi) {
        // The cast follows direction, as the holders were made: a sent message has the unknown-send
        // holder, a received one the image-receive holder. Directions other than 0 and 1 bind
        // nothing.
        if (messageUi.direction == 1) {
            ((UnknowMessageSendContentViewHolder)holder).onBind(messageUi, position);
        } else if (messageUi.direction == 0) {
            ((ImageMessageRevContentViewHolder)holder).onBind(messageUi, position);
        }
    }

}
