/*
 * Binds a received location message. The JSON info is parsed into a location description: its
 * address fills the caption, and its snapshot image is loaded behind it, with the left default
 * drawable as placeholder. Tapping the location frame opens the location display screen with that
 * description. Messages without JSON info show their plain text instead.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.fragment.QImShowLocationFragment;
import com.lantalio.qimsdk.utils.QtalkStringUtils;
import com.lantalio.qimsdk.views.AutoLinkTextView;
import com.lantalio.qimsdk.views.image.ProfileUtils;
import com.lantalio.ochatsdk.util.image.shapeimage.BubbleImageView;

public class LocationMessageRevContentViewHolder extends NormalMessageContentViewHolder {

	private FrameLayout locationInfoLayout;
	private BubbleImageView backgroundImageView;
	private TextView contentTextView;
	private AutoLinkTextView textView;

	public LocationMessageRevContentViewHolder(ConversationActivity mContext, RecyclerView.Adapter adapter, View itemView) {
		super(mContext, adapter, itemView);

		textView = (AutoLinkTextView) itemView.findViewById(R.id.pub_imsdk_message_text);
		locationInfoLayout = (FrameLayout) itemView.findViewById(R.id.pub_imsdk_fl_location_info_new);
		backgroundImageView = (BubbleImageView) itemView.findViewById(R.id.pub_imsdk_location_background_new);
		contentTextView = (TextView) itemView.findViewById(R.id.pub_imsdk_location_content_new);
	}

	@Override
	public void onBind(UiMessage message) {
		if (message != null) {
			// The plain text view is shown only when msgInfo is empty, which is the branch that
			// fills it with ctnt.
			textView.setVisibility(TextUtils.isEmpty(message.msgInfo) ? View.VISIBLE : View.GONE);
			if ((!TextUtils.isEmpty(message.msgInfo))) {
				final UiMessage.LocationInfo locationInfo = JsonUtils.getGson().fromJson(message.msgInfo, UiMessage.LocationInfo.class);
				if (locationInfo != null) {
					contentTextView.setText(locationInfo.adress);
					// The image url is not checked for emptiness here. addFilePath's result goes
					// straight to the loader together with the default drawable as placeholder.
					ProfileUtils.imageLoadByUrlWithPlaceHolder(QtalkStringUtils.addFilePath(locationInfo.imgUrl), backgroundImageView, R.drawable.pub_imsdk_location_default_left);
				} else {
					// If parsing yields null, only the background is reset to the default
					// drawable, and the caption keeps its previous text.
					backgroundImageView.setLocalImageResource(R.drawable.pub_imsdk_location_default_left);
				}
				locationInfoLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The bundle carries the object captured at bind time, which is null when
						// parsing produced nothing.
						bundle.putSerializable("location_info", locationInfo);
                        mActivity.startFragment(QImShowLocationFragment.class, bundle, false);
					}
				});
			} else {
                textView.setAutoLinkText(message.ctnt);
			}
		}
	}

}
