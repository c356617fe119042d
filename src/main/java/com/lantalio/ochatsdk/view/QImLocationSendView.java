/*
 * Renders one location message sent by the local user, inflating the outgoing-location layout
 * once. setData maps a QImMessage onto a progress spinner, a send-failure icon, the location title
 * and snapshot, the user's own avatar, a hint and a time row. The send state is decided in two
 * passes, msgId first and status second, so status wins when both apply. The avatar comes from the
 * image URL held by the ImEnv singleton, not from the message.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.ochatsdk.util.image.shapeimage.BubbleImageView;

public class QImLocationSendView extends LinearLayout{
    private ProgressBar progressBar;
    private ImageView  sendFailImageView;
    private BubbleImageView imgLocationBackground;
    private QImSimpleDraweeView headPortraitView;
    private TextView tvLocationContent ;
    private TextView hintText;
    private TextView timeHintView;
    private View flLocationSendInfo;

    public View getFlLocationSendInfo() {
        return flLocationSendInfo;
    }


    public QImLocationSendView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(QImBitmapHelper.px(10), QImBitmapHelper.px(5), QImBitmapHelper.px(10), QImBitmapHelper.px(5));
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pub_imsdk_layout_location_send_item, this);
        sendFailImageView = (ImageView) findViewById(R.id.pub_imsdk_send_fail_img);
        progressBar = (ProgressBar) findViewById(R.id.pub_imsdk_progress);
        tvLocationContent = (TextView) findViewById(R.id.pub_imsdk_location_content);
        imgLocationBackground = (BubbleImageView) findViewById(R.id.pub_imsdk_picture_location_background);
        headPortraitView = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_head_portraits);

        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        flLocationSendInfo  = findViewById(R.id.pub_imsdk_fl_location_send_info );
    }

    public void setData(QImMessage message) {
        if (message != null) {

            // A msgId of 0 shows the failure icon, and a positive msgId hides both indicators. A
            // negative msgId leaves them as they were.
            if (message.msgId == 0) {//发送失败
                progressBar.setVisibility(GONE);
                sendFailImageView.setVisibility(VISIBLE);
            } else if (message.msgId > 0) {//发送成功
                progressBar.setVisibility(GONE);
                sendFailImageView.setVisibility(GONE);
            }

            // Status 1 shows only the spinner, overriding the msgId pass. For example, msgId 0
            // with status 3 ends with both indicators hidden. Any other status keeps the msgId
            // result.
            if (message.status == 1) {
                progressBar.setVisibility(VISIBLE);
                sendFailImageView.setVisibility(GONE);
            } else if (message.status == 2) {//失败
                progressBar.setVisibility(GONE);
                sendFailImageView.setVisibility(VISIBLE);
            } else if (message.status == 3) {//成功
                progressBar.setVisibility(GONE);
                sendFailImageView.setVisibility(GONE);
            }
            // The snapshot is loaded only when imgurl is non-null, with the right-side default
            // drawable as placeholder. When locationInfo or imgurl is null, the background image
            // is not reset here.
            if(null != message.locationInfo) {
                tvLocationContent.setText(message.locationInfo.title);
                if(message.locationInfo.imgurl != null) {
                    ImageUtils.imageLoadByUrlWithPlaceHolder(
                            message.locationInfo.imgurl,
                            imgLocationBackground,
                            R.drawable.pub_imsdk_location_default_right);
                }
            }

            // A null or empty global image URL falls back to the bundled default avatar.
            String imageUrl = ImEnv.getInstance().getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageUtils.imageLoadByUrlWithPlaceHolder(imageUrl, headPortraitView,
                        R.drawable.pub_imsdk_default_headportraits);
            } else {
                headPortraitView.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);
            }
            hintText.setVisibility(TextUtils.isEmpty(message.hint) ? GONE : VISIBLE);
            hintText.setText(message.hint);
            // The time row is shown only for showTime 1, with text formatted from send_time.
            timeHintView.setVisibility(message.showTime == 1 ? VISIBLE : GONE);
            timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));

        }
    }


    public ImageView getSendFailImageView() {
        return sendFailImageView;
    }

}
