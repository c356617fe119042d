/*
 * Renders a received share card: title, content and thumbnail, with the sender's portrait,
 * nickname, hint line and time. The thumbnail comes from the message's local file when that file
 * exists, then from the share's image URL, and otherwise falls back to a default drawable. The
 * getters expose the portrait, the share block and the nickname so the caller can attach its own
 * handling.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.constants.CommConstant;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.tools.ViewUtils;

import java.io.File;
import java.util.HashMap;

public class QImShareRecvView extends LinearLayout {

    private TextView tvShareTitle, tvShareContent;
    private QImSimpleDraweeView imgShareHead;
    private LinearLayout shareInfo;
    private RoundedImageView headPortraitView;
    private TextView hintText;
    private TextView timeHintView;
    private TextView nickname;

    public ImageView getHeadPortraitView() {
        return headPortraitView;
    }

    public LinearLayout getShareInfo() {
        return shareInfo;
    }

    public TextView getNickname() {
        return nickname;
    }

    /**
     * Styles the round portrait border the same way as the other message views, then looks up the
     * share fields from the inflated layout.
     */
    public QImShareRecvView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setPadding(QImBitmapHelper.px(10), QImBitmapHelper.px(5), QImBitmapHelper.px(10), QImBitmapHelper.px(5));
        inflate(context, R.layout.pub_imsdk_layout_share_recv_item, this);
        headPortraitView = (RoundedImageView) findViewById(R.id.pub_imsdk_head_portraits);
        headPortraitView.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headPortraitView.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headPortraitView.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        nickname = (TextView) findViewById(R.id.pub_imsdk_nick_name);

        tvShareContent = (TextView) findViewById(R.id.pub_imsdk_share_content);
        tvShareTitle = (TextView) findViewById(R.id.pub_imsdk_share_title);
        imgShareHead = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_picture_share_head);
        shareInfo = (LinearLayout) findViewById(R.id.pub_imsdk_ll_share_recv_info);
    }

    /**
     * Every field is set on each call, because the view may be reused for another message, apart
     * from the share fields, which are skipped when shareInfo is null.
     */
    public void setData(QImMessage message, HashMap<String, QImGetSessionInfoResult.QImSessionMember> sessionMembers) {
        if (message != null) {
            if (message.shareInfo != null) {
                tvShareTitle.setText(message.shareInfo.title);
                tvShareContent.setText(message.shareInfo.content);
                if (message.localUrl != null && new File(message.localUrl).exists()) {

                    ImageUtils.imageLoadByUrlWithPlaceHolder("file://" + message.localUrl,
                            imgShareHead, R.drawable.pub_imsdk_share_default);
                } else if (message.shareInfo.imgurl != null) {
                    ImageUtils.imageLoadByUrlWithPlaceHolder(
                            message.shareInfo.imgurl, imgShareHead,
                            R.drawable.pub_imsdk_share_default);
                } else {
                    imgShareHead.setLocalImageResource(R.drawable.pub_imsdk_share_default);
                }
            }
            // When the member map is null, the nickname is not touched and keeps whatever an
            // earlier bind put there.
            if (sessionMembers != null) {
                if (sessionMembers.get(message.from) != null) {
                    ViewUtils.setOrGone(nickname, sessionMembers.get(message.from).name);
                } else {
                    // A sender missing from the map gets a blank nickname, so no earlier sender's
                    // name remains.
                    nickname.setText("");
                }
            }
            // A stored picture wins, then the member's image, else the default portrait.
            ImageUtils.renderImage(headPortraitView, message.from, sessionMembers);
            hintText.setVisibility(TextUtils.isEmpty(message.hint) ? GONE: VISIBLE);
            hintText.setText(message.hint);
            // As in the other message views, the time row shows only when showTime equals 1.
            timeHintView.setVisibility(message.showTime == 1 ? VISIBLE : GONE);
            timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));
        }
    }
}
