/*
 * Binds an outgoing image message bubble. It parses the message's JSON info into an image
 * description and shows the local file if it still exists, or else the remote url. A tap on the
 * image opens a full-screen preview. When the message has no JSON info, the image steps are
 * skipped and the plain message text is shown instead. The click listener captures the parsed info
 * and the message from this bind, so a recycled holder previews whatever it was bound to last.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.fragment.QImImgPreviewFragment;
import com.lantalio.qimsdk.utils.QtalkStringUtils;
import com.lantalio.qimsdk.views.AutoLinkTextView;
import com.lantalio.qimsdk.views.image.ProfileUtils;
import com.lantalio.ochatsdk.util.image.shapeimage.BubbleImageView;

import java.io.File;
import java.util.ArrayList;

public class ImageMessageSendContentViewHolder extends NormalSendMessageContentViewHolder {
	private BubbleImageView imageView;
	private AutoLinkTextView textView;

	public ImageMessageSendContentViewHolder(ConversationActivity mContext, RecyclerView.Adapter adapter, View itemView) {
		super(mContext, adapter, itemView);
		textView = (AutoLinkTextView) itemView.findViewById(R.id.pub_imsdk_message_text);
		imageView = (BubbleImageView) itemView.findViewById(R.id.pub_imsdk_image_message_send);
	}

	@Override
	public void onBind(final UiMessage message) {

		if (message != null) {
			// The text view is visible only in the fallback branch where msgInfo is empty. When
			// image info is present, the text view is hidden.
			textView.setVisibility(TextUtils.isEmpty(message.msgInfo) ? View.VISIBLE : View.GONE);
			if ((!TextUtils.isEmpty(message.msgInfo))) {
				final UiMessage.ImageInfo imageInfo = JsonUtils.getGson().fromJson(message.msgInfo, UiMessage.ImageInfo.class);
				// A null parse returns before the image or the click listener is set, so the image
				// view keeps whatever the recycled holder last showed.
				if (imageInfo == null)
					return;

				// The sender's local copy wins only if its path is non-empty and the file is still
				// on disk. For example, a file deleted after sending falls through to the remote
				// url.
				if (!TextUtils.isEmpty(imageInfo.localUrl) && new File(imageInfo.localUrl).exists()) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ProfileUtils.imageLoadBubble(Uri.fromFile(new File(imageInfo.localUrl)), imageView,R.color.pub_imsdk_atom_pub_button_black_press);
					imageView.setVisibility(View.VISIBLE);
				} else {
					if (!TextUtils.isEmpty(imageInfo.url)) {
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The remote url goes through addFilePath before loading. With neither a
						// usable local file nor a url, the bubble is filled with the
						// pressed-button color.
						ProfileUtils.imageLoadBubble(QtalkStringUtils.addFilePath(imageInfo.url), imageView,R.color.pub_imsdk_atom_pub_button_black_press);
					} else {
						imageView.setImageResource(R.color.pub_imsdk_atom_pub_button_black_press);
					}
				}

				imageView.setVisibility(View.VISIBLE);

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						ArrayList<String> paths = new ArrayList<String>();
						ArrayList<UiMessage> messages = new ArrayList<>();
						// The local-file check is repeated at click time, so a file deleted after
						// binding makes the preview use the remote url. Here the raw url is passed
						// without addFilePath.
						if (!TextUtils.isEmpty(imageInfo.localUrl) && new File(imageInfo.localUrl).exists()) {
							paths.add(Uri.fromFile(new File(imageInfo.localUrl)).toString());
						} else {
							paths.add(imageInfo.url);
						}
						messages.add(message);
						// The preview gets a one-element path list paired index by index with a
						// one-element message list. Flipping is turned off, and request code 1003
						// tags the result.
						bundle.putStringArrayList("preview_urls", paths);
						bundle.putSerializable("preview_messages", messages);
						bundle.putBoolean("_key_isFlip", false);
                        mActivity.startFragmentForResult(QImImgPreviewFragment.class, bundle, 1003);
					}
				});
			} else {
                //msgInfo为空时，直接显示文本内容
				textView.setAutoLinkText(message.ctnt);
			}
		}
	}

}
