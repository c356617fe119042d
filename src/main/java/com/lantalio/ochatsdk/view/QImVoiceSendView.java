/*
 * Binds an outgoing voice message to its row layout, with child views looked up once in the
 * constructor and refreshed by setData. Send progress is shown by toggling a progress bar and a
 * failure icon, first from msgId and then from status. A status of 1, 2 or 3 overrides the msgId
 * result, e.g. msgId 5 with status 1 ends with the progress bar visible. The avatar comes from the
 * URL in ImEnv rather than from the message, with the default portrait as placeholder and
 * fallback. Getters expose the failure icon, the play icon and the bubble container.
 */
package com.lantalio.ochatsdk.view;

import com.lantalio.qimsdk.views.FontIconTextView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;

/**
 * 语音消息发送view
 */
public class QImVoiceSendView extends LinearLayout {
	private ImageView sendFailImageView;
	private ProgressBar progressBar;
	private FontIconTextView voiceMsgTv;
	private RelativeLayout voiceMsgRL;
	private TextView voiceSecondsText;

	private QImSimpleDraweeView headPortraitView;
	private TextView hintText;
	private TextView timeHintView;

	public QImVoiceSendView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		int px = QImBitmapHelper.px(10);
		setPadding(px, QImBitmapHelper.px(5), px, QImBitmapHelper.px(5));
		inflate(context, R.layout.pub_imsdk_layout_voice_send_item, this);

		sendFailImageView = (ImageView) findViewById(R.id.pub_imsdk_send_fail_img);
		progressBar = (ProgressBar) findViewById(R.id.pub_imsdk_progress);
		voiceMsgTv = (FontIconTextView) findViewById(R.id.pub_imsdk_voice_message_tv);
		voiceMsgRL = (RelativeLayout) findViewById(R.id.pub_imsdk_voice_message_rl);
		voiceSecondsText = (TextView) findViewById(R.id.pub_imsdk_voice_seconds);
		headPortraitView = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_head_portraits);
		hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
		timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
	}

	public ImageView getSendFailImageView() {
		return sendFailImageView;
	}

	public void setData(QImMessage msg) {
		if (msg != null) {
			// A msgId of 0 shows the failure icon. A negative msgId matches neither branch and
			// leaves both views as an earlier call set them.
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
			if (msg.voiceInfo != null) {
				voiceSecondsText.setText(msg.voiceInfo.duration + "''");
			} else {
				try {
					// Here the parsed voiceInfo stays on the message, so later calls skip parsing.
					// On failure the stack trace is printed and the seconds text is left
					// unchanged.
					msg.voiceInfo = JsonProcessorBasedFastJson.deserializeStatic(msg.message, QImMessage.VoiceInfo.class);
					voiceSecondsText.setText(msg.voiceInfo.duration + "''");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// When ImEnv returns an empty or null URL, the local default portrait is set directly
			// instead of loading from a URL.
			String strHead = ImEnv.getInstance().getImageUrl();
			if (!TextUtils.isEmpty(strHead)) {
				ImageUtils.imageLoadByUrlWithPlaceHolder(
						strHead,
						headPortraitView,
						R.drawable.pub_imsdk_default_headportraits);
			} else {
				headPortraitView.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);
			}
			// The play icon is a font glyph from a string resource, drawn by the FontIconTextView.
			voiceMsgTv.setText(R.string.pub_imsdk_icon_play3);
			hintText.setVisibility(TextUtils.isEmpty(msg.hint) ? GONE : VISIBLE);
			hintText.setText(msg.hint);
			timeHintView.setVisibility(msg.showTime == 1 ? VISIBLE : GONE);
			timeHintView.setText(QImTimeRule.getIndicativeDate(msg.send_time));
		}
	}

	public View getTextView() {
		return voiceMsgTv;
	}

	public View getRlView() {
		return voiceMsgRL;
	}
}
