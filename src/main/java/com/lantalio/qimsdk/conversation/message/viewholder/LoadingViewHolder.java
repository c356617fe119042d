/*
 * Wraps an item view in a RecyclerView holder, with no fields or binding of its own.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
	
	
	public LoadingViewHolder(View itemView) {
		super(itemView);
	}

}
