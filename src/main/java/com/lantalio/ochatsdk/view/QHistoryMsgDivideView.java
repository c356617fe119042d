/*
 * A frame view that inflates the history-divider layout into itself and keeps its single hint
 * TextView, and setText hands the message and that TextView to ViewUtils.setOrGone.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.tools.ViewUtils;

/**
 * 历史消息分隔提示
 */
public class QHistoryMsgDivideView extends FrameLayout {
	private TextView tvHistoryMsgHint;

	public QHistoryMsgDivideView(Context context) {
		super(context);
		inflate(context, R.layout.pub_imsdk_layout_history_msg_divide_item, this);
		tvHistoryMsgHint = (TextView)findViewById(R.id.pub_imsdk_hint_msg);
	}

	public void setText(String msg) {
		ViewUtils.setOrGone(tvHistoryMsgHint, msg);
	}
}
