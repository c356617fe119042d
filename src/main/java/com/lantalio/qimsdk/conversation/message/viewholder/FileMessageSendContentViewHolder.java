/*
 * Shows a sent file message as a card with a type icon, name and size, and opens a download screen
 * when the card is tapped. The constructor looks up the card's views once from the item layout.
 * onBind reads the file details from the message's JSON msgInfo and fills those views. It also
 * wires the tap handler, which passes the whole message on to the next screen.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.structs.TransitFileJSON;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.DownLoadFileActivity;
import com.lantalio.qimsdk.utils.FileTypeUtil;
import com.lantalio.qimsdk.views.CHorizontalProgressBar;

public class FileMessageSendContentViewHolder extends NormalSendMessageContentViewHolder {
	/**
	 * View references found in the constructor from the item layout and reused on every bind of
	 * this holder.
	 */
	TextView	fileNameTextView;
	TextView	fileSizeTextView;
	ImageView	fileIconImageView;
	View dividerLine;
	Activity activity;
	LinearLayout contentLayout;
	CHorizontalProgressBar progressBar;

	public FileMessageSendContentViewHolder(ConversationActivity mContext, RecyclerView.Adapter adapter, View itemView) {
		super(mContext, adapter, itemView);
		activity=mContext;
		fileNameTextView=(TextView) itemView.findViewById(R.id.pub_imsdk_file_name);
		fileSizeTextView=(TextView) itemView.findViewById(R.id.pub_imsdk_file_size);
		fileIconImageView=(ImageView) itemView.findViewById(R.id.pub_imsdk_file_icon);
		dividerLine=itemView.findViewById(R.id.pub_imsdk_conversation_line);
		progressBar = (CHorizontalProgressBar)itemView.findViewById(R.id.pub_imsdk_file_progress);
		contentLayout = (LinearLayout)itemView.findViewById(R.id.pub_imsdk_file_content_layout);

	}

	@Override
	protected void onBind(final UiMessage message) {
		// A null message or empty msgInfo leaves the views and click listener as they were.
		if (message != null && !TextUtils.isEmpty(message.msgInfo)) {
			contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, DownLoadFileActivity.class);
					Bundle bundle = new Bundle();
					// The whole UiMessage travels as a Serializable extra under "file_message", so
					// the download screen gets its file details from the message itself.
					bundle.putSerializable("file_message", message);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			TransitFileJSON transitFileJSON = JsonUtils.getGson().fromJson(message.msgInfo, TransitFileJSON.class);
			if (transitFileJSON != null) {
				// The zip/video icon stays when the name has no usable suffix.
				int defaultIcon = R.drawable.pub_imsdk_icon_zip_video;
				int lastPointIndex = transitFileJSON.FileName.lastIndexOf(".");
				// Requiring an index above zero skips names with no dot and names whose only dot
				// is the first character. For example, "report.pdf" gives index 6 and suffix
				// "pdf", while ".profile" gives index 0 and keeps the default icon.
				if (lastPointIndex > 0) {
					String suffix = transitFileJSON.FileName.substring(lastPointIndex + 1);
					defaultIcon = FileTypeUtil.getInstance().getFileTypeBySuffix(suffix);
				}
				fileIconImageView.setImageResource(defaultIcon);
				fileNameTextView.setText(transitFileJSON.FileName);
				fileSizeTextView.setText(transitFileJSON.FileSize);
			}
		}
	}
}
