/*
 * Base for the message processors. It leaves onCreateViewHolder to subclasses and supplies a no-op
 * onBindViewHolder, so processors that only create holders bind nothing.
 */
package com.lantalio.qimsdk.conversation.message.viewholder.processor;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.conversation.message.viewholder.IDelegateViewHolder;

public abstract class DefaultProcessor implements IDelegateViewHolder {

     public DefaultProcessor() {

     }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage uiMessage) {

    }
}
