/*
 * Renders a received message that carries either an image or plain text, and the sender's avatar.
 * onBind parses a non-empty msgInfo as JSON image info and loads its url into the bubble image,
 * falling back to a solid color when there is no url. Tapping the image opens
 * QImShowLocationFragment with the parsed info. When msgInfo is empty, the text content goes into
 * the auto-link text view instead. In both cases the avatar is looked up from local storage by the
 * sender id.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.constants.CommConstant;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.fragment.QImShowLocationFragment;
import com.lantalio.qimsdk.utils.LocalStore;
import com.lantalio.qimsdk.utils.QtalkStringUtils;
import com.lantalio.qimsdk.views.AutoLinkTextView;
import com.lantalio.qimsdk.views.image.ProfileUtils;
import com.lantalio.qimsdk.views.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.shapeimage.BubbleImageView;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;

public class ImageObjMessageRevContentViewHolder extends NormalMessageContentViewHolder {

    private AutoLinkTextView messageText;
    private RoundedImageView headPortrait;
    private TextView hintMsg;
    private BubbleImageView imageMessage;
    private FrameLayout locationInfoLayout;
    private TextView locationContent;
    private TextView systemIndicator;

    public ImageObjMessageRevContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        messageText = (AutoLinkTextView) itemView.findViewById(R.id.pub_imsdk_message_text);
        headPortrait = (RoundedImageView) itemView.findViewById(R.id.pub_imsdk_head_portraits_new);
        // The corner radius constant is in dp, so it is converted to pixels before it reaches the
        // shader.
        headPortrait.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headPortrait.setBorderColor(itemView.getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headPortrait.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
        hintMsg = (TextView) itemView.findViewById(R.id.pub_imsdk_hint_msg);
        locationInfoLayout = itemView.findViewById(R.id.pub_imsdk_fl_location_info_new);
        imageMessage = itemView.findViewById(R.id.pub_imsdk_image_message_rec);
        locationContent = itemView.findViewById(R.id.pub_imsdk_location_content_new);
        systemIndicator = itemView.findViewById(R.id.pub_imsdk_system_indicator_new);

    }

    @Override
    public void onBind(UiMessage message) {
        if (message!=null)
        {
            // A null or empty msgInfo selects the text branch; any other value is treated as image
            // JSON.
            if (!TextUtils.isEmpty(message.msgInfo)) {
                // Gson throws JsonSyntaxException on malformed JSON, so a non-empty msgInfo that
                // is not valid JSON fails the whole bind.
                final UiMessage.ImageInfo imageInfo = JsonUtils.getGson().fromJson(message.msgInfo, UiMessage.ImageInfo.class);
                // Both a null parse result and a blank url fall back to the plain color, so no
                // load is attempted without a url.
                if(imageInfo != null && !TextUtils.isEmpty(imageInfo.url)){
                    imageMessage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The url goes through addFilePath before loading, and the same color that the
                    // fallback uses serves as the load placeholder.
                    ProfileUtils.imageLoadBubble(QtalkStringUtils.addFilePath(imageInfo.url), imageMessage, R.color.pub_imsdk_atom_pub_button_black_press);
                }else {
                    imageMessage.setImageResource(R.color.pub_imsdk_atom_pub_button_black_press);
                }
                imageMessage.setVisibility(View.VISIBLE);
                // The listener captures the parsed info, which may be null, and passes it to the
                // fragment under the key "image_info".
                imageMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("image_info", imageInfo);
                        mActivity.startFragment(QImShowLocationFragment.class, bundle, false);
                    }
                });

            }else {
                messageText.setAutoLinkText(message.ctnt);
            }

            // A null result means no stored picture for this sender, which shows the bundled
            // default. Otherwise the url is loaded with that default as the placeholder.
            final String picUrl = LocalStore.getPic(message.frm);
            if(picUrl == null){
                headPortrait.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);
            }else {
               ProfileUtils.imageLoadByUrlWithPlaceHolder(picUrl, headPortrait,R.drawable.pub_imsdk_default_headportraits);
            }

        }
    }
}
