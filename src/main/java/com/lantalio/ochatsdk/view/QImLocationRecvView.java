/*
 * Renders one received location message as a chat row: the constructor inflates the row layout
 * into this view, finds its children and styles the round avatar, and `setData` must run after it
 * to fill them. `setData` shows the location title and preview image, or only a default image when
 * the message has no location info. It then sets the sender's nickname from the member map, the
 * avatar, an optional hint line and an optional time label. The getters hand out the avatar,
 * nickname and location-info views.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lantalio.ochatsdk.util.image.shapeimage.BubbleImageView;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.tools.ViewUtils;

import java.util.HashMap;

public class QImLocationRecvView extends LinearLayout {
    private RoundedImageView headPortraitView;
    private TextView hintText;
    private TextView timeHintView;
    private TextView tvLocationContent;
    private BubbleImageView imgLocationBackground;
    /**
     * Container of the location title and preview; callers reach it through `getLfLocationInfo`.
     */
    private View lfLocationInfo;

    public ImageView getHeadPortraitView() {
        return headPortraitView;
    }

    public TextView getNickname() {
        return nickname;
    }

    private TextView nickname;

    public View getLfLocationInfo() {
        return lfLocationInfo;
    }

    public QImLocationRecvView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Padding is 10 left and right and 5 top and bottom, each passed through
        // `QImBitmapHelper.px` first.
        setPadding(QImBitmapHelper.px(10), QImBitmapHelper.px(5), QImBitmapHelper.px(10), QImBitmapHelper.px(5));
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with `this` as root attaches the layout's children to this view, which the
        // `findViewById` calls below rely on.
        inflater.inflate(R.layout.pub_imsdk_layout_location_recv_item, this);

        headPortraitView = (RoundedImageView) findViewById(R.id.pub_imsdk_head_portraits);
        // The corner radius comes from a constant given in dip and converted to pixels by
        // `dip2px`.
        headPortraitView.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headPortraitView.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headPortraitView.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);

        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);

        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        nickname = (TextView) findViewById(R.id.pub_imsdk_nick_name);
        tvLocationContent  = (TextView) findViewById(R.id.pub_imsdk_location_content);
        imgLocationBackground  = (BubbleImageView) findViewById(R.id.pub_imsdk_location_background);
        lfLocationInfo = findViewById(R.id.pub_imsdk_fl_location_info);

    }
    /**
     * Does nothing for a null message; otherwise every branch writes a value, so the same row can
     * be reused for another message.
     */
    public void setData(QImMessage message, HashMap<String, QImGetSessionInfoResult.QImSessionMember> memberHashmap) {

        if (message != null) {
            if(null != message.locationInfo) {
                tvLocationContent.setText(message.locationInfo.title);
                // The default left image is the placeholder while the preview at `imgurl` loads.
                ImageUtils.imageLoadByUrlWithPlaceHolder(
                        message.locationInfo.imgurl,
                        imgLocationBackground,
                        R.drawable.pub_imsdk_location_default_left);

            }else{
                // With no location info the title text is not changed; only the default image is
                // shown.
                imgLocationBackground.setLocalImageResource(R.drawable.pub_imsdk_location_default_left);
            }


            // When the map is null the nickname view is not touched.
            if (memberHashmap != null) {
                if (memberHashmap.get(message.from) != null) {
                    // A sender absent from the map gets an empty nickname; a known sender's name
                    // goes to `ViewUtils.setOrGone`.
                    ViewUtils.setOrGone(nickname, memberHashmap.get(message.from).name);
                } else {
                    nickname.setText("");
                }
            }

            // A stored picture wins, then the member's image, else the default portrait.
            ImageUtils.renderImage(headPortraitView, message.from, memberHashmap);
            // `TextUtils.isEmpty` is true for both null and "", so either hides the hint.
            hintText.setVisibility(TextUtils.isEmpty(message.hint) ? GONE : VISIBLE);
            hintText.setText(message.hint);
            // Only a `showTime` of exactly 1 shows the label; the text is always formatted from
            // `send_time`.
            timeHintView.setVisibility(message.showTime == 1 ? VISIBLE : GONE);
            timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));
        }
    }
}
