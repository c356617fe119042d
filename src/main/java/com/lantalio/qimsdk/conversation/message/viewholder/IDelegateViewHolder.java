/*
 * Contract for a delegate that creates a message row holder for a given direction and type. The
 * same delegate later binds a UiMessage into that holder.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationMessageAdapter;

public interface IDelegateViewHolder {
	RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity mActivity, ViewGroup parent, ConversationMessageAdapter adapter, int direction, int type);

	void onBindViewHolder(RecyclerView.ViewHolder holder, int type, final UiMessage message);
}
