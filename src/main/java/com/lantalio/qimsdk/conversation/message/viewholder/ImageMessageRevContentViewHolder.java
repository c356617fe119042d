/*
 * Shows a received image message as a bubble image. The image URL comes from the message's msgInfo
 * JSON. Tapping the image opens the image preview fragment for that single image and waits for a
 * result with request code 1003.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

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
import com.lantalio.qimsdk.views.image.ProfileUtils;
import com.lantalio.ochatsdk.util.image.shapeimage.BubbleImageView;

import java.util.ArrayList;

public class ImageMessageRevContentViewHolder extends NormalMessageContentViewHolder {

	private BubbleImageView imageView;

	public ImageMessageRevContentViewHolder(ConversationActivity mContext, RecyclerView.Adapter adapter, View itemView) {
		super(mContext, adapter, itemView);
		imageView = (BubbleImageView) itemView.findViewById(R.id.pub_imsdk_image_message_rec);
	}

	@Override
	public void onBind(final UiMessage message) {
		if (message != null) {
			if ((!TextUtils.isEmpty(message.msgInfo))) {
				final UiMessage.ImageInfo imageInfo = JsonUtils.getGson().fromJson(message.msgInfo, UiMessage.ImageInfo.class);
				// With a URL, the image is loaded through ProfileUtils, with the colour resource
				// as its placeholder. Without one, the colour itself is shown.
				if (imageInfo != null && !TextUtils.isEmpty(imageInfo.url)) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// addFilePath adjusts the stored url before loading, and the same raw url is
					// later passed to the preview.
					ProfileUtils.imageLoadBubble(QtalkStringUtils.addFilePath(imageInfo.url), imageView,R.color.pub_imsdk_atom_pub_button_black_press);
				} else {
					imageView.setImageResource(R.color.pub_imsdk_atom_pub_button_black_press);
				}
				imageView.setVisibility(View.VISIBLE);

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();

						String url = null;
						ArrayList<String> paths = new ArrayList<>();
						ArrayList<UiMessage> messages = new ArrayList<>();

						// If msgInfo parsed to null, the preview bundle carries only the flip
						// flag, with no URLs or messages.
						if (imageInfo != null) {
							url = imageInfo.url;
							paths.add(url);
							messages.add(message);
							// The URL list and message list each hold exactly one entry, kept at
							// matching indexes.
							bundle.putStringArrayList("preview_urls", paths);
							bundle.putSerializable("preview_messages", messages);
						}

						bundle.putBoolean("_key_isFlip", false);
                        mActivity.startFragmentForResult(QImImgPreviewFragment.class, bundle, 1003);
					}
				});

			}

		}
	}

}
