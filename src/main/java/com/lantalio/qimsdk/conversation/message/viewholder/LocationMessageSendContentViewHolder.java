/*
 * Binds an outgoing location message. The JSON info is parsed into a location description: its
 * address fills the caption, and its snapshot image is shown behind it. Tapping the location frame
 * opens the location display screen with that description. Messages without JSON info fall back to
 * showing their plain text with auto-linking.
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

public class LocationMessageSendContentViewHolder extends NormalSendMessageContentViewHolder {

	private FrameLayout	locationInfoLayout;
	private BubbleImageView backgroundImageView;
	private TextView	contentTextView;
	private AutoLinkTextView textView;

	public LocationMessageSendContentViewHolder(ConversationActivity mContext, RecyclerView.Adapter adapter,
                                                View itemView) {
		super(mContext, adapter, itemView);
		
		 textView = (AutoLinkTextView) itemView.findViewById(R.id.pub_imsdk_message_text);
		 locationInfoLayout=(FrameLayout) itemView.findViewById(R.id.pub_imsdk_fl_location_send_info_new);
		 backgroundImageView = (BubbleImageView) itemView.findViewById(R.id.pub_imsdk_location_background_new);
		 contentTextView=(TextView) itemView.findViewById(R.id.pub_imsdk_location_content_new);
	}

	@Override
	public void onBind(UiMessage message) {

		if (message != null) {
			// The text view is visible only when msgInfo is empty. In that case ctnt is shown in
			// it below, and the location frame is left untouched.
			textView.setVisibility(TextUtils.isEmpty(message.msgInfo) ? View.VISIBLE : View.GONE);
			if ((!TextUtils.isEmpty(message.msgInfo))) {
				final UiMessage.LocationInfo locationInfo = JsonUtils.getGson().fromJson(message.msgInfo, UiMessage.LocationInfo.class);
				if (locationInfo != null) {
                    contentTextView.setText(locationInfo.adress);
                    // An empty snapshot url skips the network loader and sets the default drawable
                    // directly. A non-empty one is passed through addFilePath and loaded with the
                    // same drawable as placeholder.
                    if(TextUtils.isEmpty(locationInfo.imgUrl)){
                        backgroundImageView.setLocalImageResource(R.drawable.pub_imsdk_location_default_left);
                    }else{
                        ProfileUtils.imageLoadByUrlWithPlaceHolder(QtalkStringUtils.addFilePath(locationInfo.imgUrl),backgroundImageView,R.drawable.pub_imsdk_location_default_left);
                    }

				} else {
					// If parsing yields null, the caption is not updated and only the background
					// falls back to the default drawable.
					backgroundImageView.setLocalImageResource(R.drawable.pub_imsdk_location_default_left);
				}
                locationInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The listener captures the description parsed in this bind, which can be
                        // null when parsing produced nothing.
                        bundle.putSerializable("location_info", locationInfo);
                        mActivity.startFragment(QImShowLocationFragment.class, bundle,false);
                    }
                });

			} else {
                // Fallback for messages with no JSON info: the raw content is rendered as
                // auto-linked text.
                textView.setAutoLinkText(message.ctnt);
			}
		}
	}

}
