/*
 * Displays a received message whose type has no dedicated layout. The constructor finds the text,
 * hint and indicator views and styles the round avatar, and each bind only writes one fixed
 * placeholder string into the text view.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.constants.CommConstant;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.views.AutoLinkTextView;
import com.lantalio.qimsdk.views.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;

public class UnknowMessageRevContentViewHolder extends NormalMessageContentViewHolder {
    private AutoLinkTextView unknownText;
    private RoundedImageView headPortrait;
    private TextView hintMsg;
    private TextView systemIndicator;

    /**
     * Avatar styling happens here once per holder: the radius is converted from dp to pixels, and
     * the border color comes from resources.
     */
    public UnknowMessageRevContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        unknownText = (AutoLinkTextView) itemView.findViewById(R.id.pub_imsdk_unknowmessage_text);
        headPortrait = (RoundedImageView) itemView.findViewById(R.id.pub_imsdk_head_portraits_new);
        headPortrait.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headPortrait.setBorderColor(itemView.getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headPortrait.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
        hintMsg = (TextView) itemView.findViewById(R.id.pub_imsdk_hint_msg);
        systemIndicator = (TextView) itemView.findViewById(R.id.pub_imsdk_system_indicator_new);
    }

    @Override
    public void onBind(UiMessage message) {
        // A null message skips the bind, leaving a reused holder's text as it was.
        if (message!=null)
        {
           // The placeholder is the same for every message; neither ctnt nor the avatar is read
           // from the message here.
           unknownText.setAutoLinkText("未知消息");
        }
    }
}
