/*
 * A sent-file chat row: the constructor inflates the layout, and setData maps one message onto a
 * progress spinner or failure icon, the file title, size and icon, the user's own avatar and the
 * hint and time rows. The spinner and failure icon are set first from msgId and then from status,
 * so a status of 1, 2 or 3 overrides the msgId result. The getters expose the failure icon and the
 * file box.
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
import com.lantalio.ochatsdk.util.Converts;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;

import java.io.File;

public class QImFileSendView extends LinearLayout {
    private ImageView sendFailImageView;
    private ProgressBar progressBar;

    private QImSimpleDraweeView headPortraitView;
    private QImSimpleDraweeView imgFileHead;

    private TextView tvFileTitle;
    private View llFileSendInfo;
    private TextView tvFileSize;

    private TextView hintText;
    private TextView timeHintView;

    public ImageView getSendFailImageView() {
        return sendFailImageView;
    }

    public View getLlFileSendInfo() {
        return llFileSendInfo;
    }

    public QImFileSendView(Context context) {
        super(context);

        this.setOrientation(VERTICAL);
        this.setPadding(QImBitmapHelper.px(10), QImBitmapHelper.px(6), QImBitmapHelper.px(10), QImBitmapHelper.px(2));
        inflate(context, R.layout.pub_imsdk_layout_file_send_item, this);

        sendFailImageView = (ImageView) findViewById(R.id.pub_imsdk_send_fail_img);
        progressBar = (ProgressBar) findViewById(R.id.pub_imsdk_progress);

        tvFileTitle = (TextView) findViewById(R.id.pub_imsdk_file_title);
        imgFileHead = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_picture_file_head);
        headPortraitView = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_head_portraits);

        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        llFileSendInfo = findViewById(R.id.pub_imsdk_ll_file_send_info);
        tvFileSize = (TextView) findViewById(R.id.pub_imsdk_file_size);
    }

    public void setData(QImMessage item) {
        if (item == null) {
            return;
        }

        // msgId 0 shows the failure icon and a positive msgId hides both; a negative msgId leaves
        // them as they were.
        if (item.msgId == 0) {
            progressBar.setVisibility(View.GONE);
            sendFailImageView.setVisibility(View.VISIBLE);
        } else if (item.msgId > 0) {
            progressBar.setVisibility(View.GONE);
            sendFailImageView.setVisibility(View.GONE);
        }

        // Example: msgId 5 with status 1 first hides the spinner, then shows it again here. A
        // status outside 1 to 3 keeps the msgId result.
        if (item.status == 1) {
            progressBar.setVisibility(View.VISIBLE);
            sendFailImageView.setVisibility(View.GONE);
        } else if (item.status == 2) {
            progressBar.setVisibility(View.GONE);
            sendFailImageView.setVisibility(View.VISIBLE);
        } else if (item.status == 3) {
            progressBar.setVisibility(View.GONE);
            sendFailImageView.setVisibility(View.GONE);
        }

        if (item.fileInfo != null) {
            tvFileTitle.setText(item.fileInfo.name);

            tvFileSize.setText(Converts.convertFileSize(item.fileInfo.size));

            // Same icon order as the received row: existing local file, then the file's image URL,
            // then the default drawable.
            if (item.localUrl != null && new File(item.localUrl).exists()) {
                String imgUrl = "file://" + item.localUrl;
                ImageUtils.imageLoadByUrlWithPlaceHolder(imgUrl, imgFileHead, R.drawable.pub_imsdk_file_default);
            } else {
                if (item.fileInfo.imgurl != null) {
                    ImageUtils.imageLoadByUrlWithPlaceHolder(item.fileInfo.imgurl, imgFileHead, R.drawable.pub_imsdk_file_default);
                } else {
                    imgFileHead.setLocalImageResource(R.drawable.pub_imsdk_file_default);//本地文件显示，未发送uri显示文件图标
                }
            }

        }

        // The avatar is always the current user's image from ImEnv, never taken from the message.
        String headUrl = ImEnv.getInstance().getImageUrl();
        if (!TextUtils.isEmpty(headUrl)) {
            ImageUtils.imageLoadByUrlWithPlaceHolder(headUrl, headPortraitView, R.drawable.pub_imsdk_default_headportraits);
        } else {
            headPortraitView.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);
        }

        hintText.setVisibility(TextUtils.isEmpty(item.hint) ? GONE : VISIBLE);
        hintText.setText(item.hint);

        // Only showTime 1 shows the time row; its text is set even while hidden.
        boolean show = item.showTime == 1;
        timeHintView.setVisibility(show ? VISIBLE : GONE);
        timeHintView.setText(QImTimeRule.getIndicativeDate(item.send_time));
    }

}
