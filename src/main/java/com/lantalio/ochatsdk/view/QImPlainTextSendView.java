/*
 * Renders one chat message sent by the current user as a list row. The constructor inflates the
 * send layout and caches the bubble, avatar, sending spinner, failure icon, hint, time and
 * system-notice views. setData works out the spinner and failure icon first from msgId and then
 * from status, which overrides it. It then switches the content by message type, loads the user's
 * own avatar from the environment, and sets the hint and time lines.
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
import com.lantalio.tools.ViewUtils;

public class QImPlainTextSendView extends LinearLayout {
    private AutoLinkTextView textView;
    private QImSimpleDraweeView headPortraitView;
    private ProgressBar progressBar;
    private ImageView sendFailImageView;
    private TextView hintText;
    private TextView timeHintView;
    private TextView tvSysText;

    public AutoLinkTextView getTextView() {
        return textView;
    }

    public ImageView getSendFailImageView() {
        return sendFailImageView;
    }

    public QImPlainTextSendView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(QImBitmapHelper.px(10.0F), QImBitmapHelper.px(6.0F), QImBitmapHelper.px(10.0F), QImBitmapHelper.px(2.0F));
        inflate(context, R.layout.pub_imsdk_layout_msg_send_item, this);
        textView = (AutoLinkTextView)findViewById(R.id.pub_imsdk_message);
        headPortraitView = (QImSimpleDraweeView)findViewById(R.id.pub_imsdk_head_portraits);
        progressBar = (ProgressBar)findViewById(R.id.pub_imsdk_progress);
        sendFailImageView = (ImageView)findViewById(R.id.pub_imsdk_send_fail_img);
        hintText = (TextView)findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView)findViewById(R.id.pub_imsdk_time_indicator);
        tvSysText = (TextView)findViewById(R.id.pub_imsdk_system_indicator);
    }

    public void setData(QImMessage message) {
        if(null != message) {
            // The failure icon carries the message as its tag, so code that gets the icon through
            // getSendFailImageView can read back which message it belongs to.
            sendFailImageView.setTag(message);
            // msgId 0 shows the failure icon, and a positive id hides it. A negative id leaves
            // both indicators as they were before the status check.
            if (message.msgId == 0) {
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.VISIBLE);
            } else if (message.msgId > 0) {
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.INVISIBLE);
            }
            // This check runs after the msgId one and overrides it. For example, msgId 0 with
            // status 1 ends with the spinner visible and the failure icon gone. INVISIBLE on
            // success keeps the icon's space in the layout, while GONE drops it.
            if (message.status == 1) {//发送中
                progressBar.setVisibility(View.VISIBLE);
                sendFailImageView.setVisibility(View.GONE);
            } else if (message.status == 2) {//发送失败
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.VISIBLE);
            } else if (message.status == 3) {//发送成功
                progressBar.setVisibility(View.GONE);
                sendFailImageView.setVisibility(View.INVISIBLE);
            }

            if(message.type == 1) {//文本
            	tvSysText.setVisibility(View.GONE);
            	if(TextUtils.isEmpty(message.message)) {
        			textView.setText("");
        		} else {
        			textView.setAutoLinkText(message.message);
        		}
        		textView.setVisibility(View.VISIBLE);
        		headPortraitView.setVisibility(View.VISIBLE);
            } else if(message.type == 3) {//系统消息
            	ViewUtils.setOrGone(tvSysText, message.message);
            	textView.setVisibility(View.GONE);//隐藏内容
            	headPortraitView.setVisibility(View.GONE);//隐藏头像
            	sendFailImageView.setVisibility(View.GONE);//隐藏发送失败按钮
            	progressBar.setVisibility(View.GONE);//隐藏发送中按钮
            }

            // The avatar is always the current user's image from ImEnv, not one taken from the
            // message. The default drawable is the placeholder while loading and the fallback when
            // no URL is set.
            String url = ImEnv.getInstance().getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageUtils.imageLoadByUrlWithPlaceHolder(url, headPortraitView,
                        R.drawable.pub_imsdk_default_headportraits);
            } else {
                headPortraitView.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);
            }

            hintText.setVisibility(TextUtils.isEmpty(message.hint) ? View.GONE : View.VISIBLE);
            hintText.setText(message.hint);
            timeHintView.setVisibility((message.showTime == 1) ? View.VISIBLE : View.GONE);
            // Sent rows format send_time, whereas received rows use server_time.
            timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));
        }
    }
}
