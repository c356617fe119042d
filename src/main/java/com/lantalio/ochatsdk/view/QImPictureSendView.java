/*
 * Binds one outgoing picture message to an inflated row layout: the constructor looks up the child
 * views once, and setData fills them from a QImMessage. The send state drives the progress spinner
 * and the failure icon. The picture comes from a local file, a remote image info or a plain
 * colour, and the avatar comes from the environment's image URL rather than from the message. Hint
 * text and a time label are shown only when the message carries them.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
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

import java.io.File;

public class QImPictureSendView extends LinearLayout {

    private QImSimpleDraweeView headPortraitView;
    private ProgressBar progressBar;
    private ImageView sendFailImageView;
    private TextView hintText;
    private TextView timeHintView;
    private BubbleImageView imgPicture;

    /**
     * Returns the bubble typed as a plain ImageView. The setter below replaces only the field, not
     * the view in the layout, and setData then binds whichever view the field holds.
     */
    public ImageView getImgPicture() {
        return imgPicture;
    }

    public void setImgPicture(BubbleImageView imgPicture) {
        this.imgPicture = imgPicture;
    }

    /**
     * Exposed so callers can reach the failure icon; setData stores the bound message in this
     * icon's tag.
     */
    public ImageView getSendFailImageView() {
        return sendFailImageView;
    }


    public QImPictureSendView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(QImBitmapHelper.px(10.0F), QImBitmapHelper.px(10.0F), QImBitmapHelper.px(10.0F), QImBitmapHelper.px(10.0F));
        // Inflation has to come before the findViewById calls below, because the children exist
        // only once the layout is attached to this view.
        inflate(context, R.layout.pub_imsdk_layout_picture_send_item, this);

        headPortraitView = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_head_portraits);
        progressBar = (ProgressBar) findViewById(R.id.pub_imsdk_progress);
        sendFailImageView = (ImageView) findViewById(R.id.pub_imsdk_send_fail_img);
        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        imgPicture = (BubbleImageView) findViewById(R.id.pub_imsdk_picture_message);
    }

    public void setData(QImMessage message) {
        if (message != null) {

            // Keeping the message in the failure icon's tag lets code handling that icon recover
            // the message it belongs to.
            sendFailImageView.setTag(message);
            // msgId sets the indicators first, but the status checks run after it and win whenever
            // status is 1, 2 or 3. A negative msgId with any other status leaves both views as the
            // previous binding left them.
            if (message.msgId == 0) {
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.VISIBLE);
            } else if (message.msgId > 0) {
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.INVISIBLE);
            }
            if (message.status == 1) {// 发送中
                progressBar.setVisibility(View.VISIBLE);
                sendFailImageView.setVisibility(View.GONE);
            } else if (message.status == 2) {// 发送失败
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.VISIBLE);
            } else if (message.status == 3) {// 发送成功
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.INVISIBLE);
            }

            if ((message.localUrl != null) && new File(message.localUrl).exists()) {
                imgPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageUtils.imageLoadBubble("file://" + message.localUrl, imgPicture,
                        R.color.pub_imsdk_atom_pub_button_black_press);
                imgPicture.setVisibility(View.VISIBLE);
                imgPicture.setTag(getTag());
            } else {
                if (message.imageInfo != null) {
                    imgPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The remote address is the two imageInfo fields joined with no separator.
                    ImageUtils.imageLoadBubble(message.imageInfo.url + message.imageInfo.s, imgPicture,
                            R.color.pub_imsdk_atom_pub_button_black_press);
                    imgPicture.setVisibility(View.VISIBLE);
                    imgPicture.setTag(getTag());
                } else {
                    imgPicture.setImageResource(R.color.pub_imsdk_atom_pub_button_black_press);
                    imgPicture.setVisibility(View.VISIBLE);
                    imgPicture.setTag(getTag());
                }
            }

            String url = ImEnv.getInstance().getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageUtils.imageLoadByUrlWithPlaceHolder(url, headPortraitView,
                        R.drawable.pub_imsdk_default_headportraits);
            } else {
                headPortraitView.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);
            }

            hintText.setVisibility(TextUtils.isEmpty(message.hint) ? View.GONE : View.VISIBLE);
            hintText.setText(message.hint);

            timeHintView.setVisibility(message.showTime == 1 ? View.VISIBLE : View.GONE);
            // The label is built from send_time, whereas the receive row uses server_time.
            timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));
        }
    }
}
