/*
 * Renders one received picture message as a chat row: the constructor inflates the layout, finds
 * the avatar, hint, time, picture bubble and nickname views, and styles the avatar border.
 * `setData` must run after it. Each call to `setData` first gives the picture bubble a fresh
 * Fresco hierarchy with a placeholder. It then loads the image URL into the bubble, or shows a
 * solid colour when the message has no image info. Last it fills the avatar, the nickname from the
 * member map, the hint and the time label.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.constants.CommConstant;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.shapeimage.BubbleImageView;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.tools.ViewUtils;

import java.util.HashMap;

public class QImPictureRecvView extends LinearLayout {
    private RoundedImageView headPortraitView;
    private TextView hintText;
    private TextView timeHintView;
    private BubbleImageView imgRecPicture;
    private TextView nickname;


    public ImageView getImgRecPicture() {
        return imgRecPicture;
    }

    /**
     * Only replaces the field reference; the view shown in the inflated layout is unchanged, but
     * later `setData` calls act on the new bubble.
     */
    public void setImgRecPicture(BubbleImageView imgRecPicture) {
        this.imgRecPicture = imgRecPicture;
    }

    public TextView getNickname() {
        return nickname;
    }

    public ImageView getHeadPortraitView() {
        return headPortraitView;
    }

    public QImPictureRecvView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Padding is 10 on every side, passed through `QImBitmapHelper.px`.
        setPadding(QImBitmapHelper.px(10), QImBitmapHelper.px(10), QImBitmapHelper.px(10), QImBitmapHelper.px(10));
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pub_imsdk_layout_picture_recv_item, this);

        headPortraitView = (RoundedImageView) findViewById(R.id.pub_imsdk_head_portraits);
        headPortraitView.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headPortraitView.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headPortraitView.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);

        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);

        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        imgRecPicture = (BubbleImageView) findViewById(R.id.pub_imsdk_picture_rec_message);
        nickname = (TextView) findViewById(R.id.pub_imsdk_nick_name);
    }

    public void setData(QImMessage message, HashMap<String, QImGetSessionInfoResult.QImSessionMember> memberHashmap) {

        if (message != null) {
            // A new hierarchy is built on every bind, with a 1 ms fade and the click placeholder
            // drawable. The old drawable is cleared and the view invalidated, so the bubble starts
            // from the placeholder and not from a picture shown before.
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources()).setFadeDuration(1).setPlaceholderImage(getResources().getDrawable(R.drawable.pub_imsdk_placeholder_click)).build();
            imgRecPicture.setImageDrawable(null);
            imgRecPicture.setHierarchy(hierarchy);
            imgRecPicture.invalidate();
            if(null != message.imageInfo) {
                // The URL is `imageInfo.url` with `imageInfo.s` appended directly, with no
                // separator.
                String url = message.imageInfo.url+ message.imageInfo.s;
                imgRecPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The colour resource is passed to `imageLoadBubble` next to the URL and bubble
                // view.
                ImageUtils.imageLoadBubble(url, imgRecPicture, R.color.pub_imsdk_atom_pub_button_black_press);

            }else{
                // With no image info the bubble shows only that colour resource.
                imgRecPicture.setImageResource(R.color.pub_imsdk_atom_pub_button_black_press);
            }
            imgRecPicture.setVisibility(VISIBLE);
            // A stored picture wins, then the member's image, else the default portrait.
            ImageUtils.renderImage(headPortraitView, message.from, memberHashmap);
            // When the map is null the nickname view is not touched; a sender missing from the map
            // gets an empty nickname.
            if (memberHashmap != null) {
                if (memberHashmap.get(message.from) != null) {
                    ViewUtils.setOrGone(nickname, memberHashmap.get(message.from).name);
                } else {
                    nickname.setText("");
                }
            }

            // A null or empty hint hides the hint line.
            hintText.setVisibility(TextUtils.isEmpty(message.hint) ? GONE : VISIBLE);
            hintText.setText(message.hint);
            // Only a `showTime` of 1 shows the label, whose text is formatted from `server_time`.
            timeHintView.setVisibility(message.showTime == 1 ? VISIBLE : GONE);
            timeHintView.setText(QImTimeRule.getIndicativeDate(message.server_time));
        }
    }
}
