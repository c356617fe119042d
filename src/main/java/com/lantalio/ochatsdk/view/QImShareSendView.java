/*
 * Renders one outgoing shared-content message as a chat row. The constructor sets vertical
 * orientation and padding, inflates the share layout into this view and caches its children.
 * setData then maps a single QImMessage onto them: first the send-state indicators, then the share
 * title, content and thumbnail, then the current user's avatar, and finally the hint and time
 * lines. The getters expose the fail icon and the info container so callers can attach their own
 * handling.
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

import java.io.File;

public class QImShareSendView extends LinearLayout {
    private ImageView sendFailImageView;
    private ProgressBar progressBar;
    private TextView tvShareContent;
    private TextView tvShareTitle;
    private QImSimpleDraweeView imgShareHead;
    private QImSimpleDraweeView headPortraitView;
    private TextView hintText;
    private TextView timeHintView;
    /**
     * Final because it is assigned once in the constructor, after the layout has been inflated,
     * and is only exposed through its getter.
     */
    private final View llShareSendInfo;

    public View getLlShareSendInfo() {
        return llShareSendInfo;
    }

    public QImShareSendView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        int px = QImBitmapHelper.px(10);
        // Horizontal padding is px(10) on both sides, and vertical padding is px(5) at top and
        // bottom.
        setPadding(px, QImBitmapHelper.px(5), px, QImBitmapHelper.px(5));
        // Inflation has to happen before the findViewById calls below; without the inflated
        // children every lookup would return null.
        inflate(context, R.layout.pub_imsdk_layout_share_send_item, this);

        sendFailImageView = (ImageView) findViewById(R.id.pub_imsdk_send_fail_img);
        progressBar = (ProgressBar) findViewById(R.id.pub_imsdk_progress);
        tvShareContent = (TextView) findViewById(R.id.pub_imsdk_share_content);
        tvShareTitle = (TextView) findViewById(R.id.pub_imsdk_share_title);
        imgShareHead = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_picture_share_head);
        headPortraitView = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_head_portraits);
        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);

        llShareSendInfo = findViewById(R.id.pub_imsdk_ll_share_send_info);
    }

    public ImageView getSendFailImageView() {
        return sendFailImageView;
    }

    /**
     * A null message leaves every child exactly as it was, so a recycled row keeps the previous
     * message's content.
     */
    public void setData(QImMessage msg) {
        if (msg != null) {
            // A msgId of 0 shows the fail icon, and a positive msgId hides both indicators. A
            // negative msgId changes nothing here, so the row keeps whatever visibility it had
            // before.
            if (msg.msgId == 0) {
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.VISIBLE);
            } else if (msg.msgId > 0) {
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.GONE);
            }

            // status: 1 sending, 2 failed, 3 sent
            if (msg.status == 1) {
                progressBar.setVisibility(View.VISIBLE);
                sendFailImageView.setVisibility(View.GONE);
            } else if (msg.status == 2) {
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.VISIBLE);
            } else if (msg.status == 3) {
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.GONE);
            }

            if (msg.shareInfo != null) {
                tvShareTitle.setText(msg.shareInfo.title);
                tvShareContent.setText(msg.shareInfo.content);

                // The File object is built only when a local path exists; the short-circuit on the
                // next line keeps exists() from being called on a null file.
                File file = null;
                if (msg.localUrl != null) {
                    file = new File(msg.localUrl);
                }

                if (msg.localUrl != null && file.exists()) {
                    ImageUtils.imageLoadByUrlWithPlaceHolder(
                            "file://" + msg.localUrl,
                            imgShareHead,
                            R.drawable.pub_imsdk_share_default);
                } else if (msg.shareInfo.imgurl != null) {
                    ImageUtils.imageLoadByUrlWithPlaceHolder(
                            msg.shareInfo.imgurl,
                            imgShareHead,
                            R.drawable.pub_imsdk_share_default);
                } else {
                    imgShareHead.setLocalImageResource(R.drawable.pub_imsdk_share_default);
                }
            }
            // The avatar always comes from the environment's own image URL, because this row shows
            // the current user's message. An empty or null URL falls back to the default head
            // drawable.
            String strHead = ImEnv.getInstance().getImageUrl();
            if (!TextUtils.isEmpty(strHead)) {
                ImageUtils.imageLoadByUrlWithPlaceHolder(
                        strHead,
                        headPortraitView,
                        R.drawable.pub_imsdk_default_headportraits);
            } else {
                headPortraitView.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);
            }

            // The hint is hidden when it is null or empty, but its text is still assigned either
            // way.
            hintText.setVisibility(TextUtils.isEmpty(msg.hint) ? GONE : VISIBLE);
            hintText.setText(msg.hint);
            // The time line is visible only when showTime equals 1, yet its text is formatted from
            // send_time on every bind.
            timeHintView.setVisibility(msg.showTime == 1 ? VISIBLE : GONE);
            timeHintView.setText(QImTimeRule.getIndicativeDate(msg.send_time));
        }
    }

}
