/*
 * Shows one row of a chat session list: a vertical LinearLayout that inflates its own layout and
 * holds references to the avatar, name, preview text, time and unread-dot views. setData fills
 * those views from a QImSessionInfo, using fallbacks for missing names and times.
 */
package com.lantalio.atom.uc.msgcenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.msgcenter.res.QImSessionListResult;

public class QImSessionItemView extends LinearLayout {

	private SimpleDraweeView headPortraitView;
	private TextView nameView;
	private TextView chatContentView;
	private TextView timeView;
	private ImageView redView;

	public QImSessionItemView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// Inflates with this as the root, so findViewById below finds the child views inside this
		// view.
		inflate(context, R.layout.atom_uc_session_item, this);
		headPortraitView = (SimpleDraweeView) findViewById(R.id.atom_uc_head_portraits);
		nameView = (TextView) findViewById(R.id.atom_uc_name);
		chatContentView = (TextView) findViewById(R.id.atom_uc_chat_prefix);
		timeView = (TextView) findViewById(R.id.atom_uc_time);
		redView = (ImageView) findViewById(R.id.atom_uc_red_circle);
	}

	/**
	 * A null session leaves the views as they were.
	 */
	public void setData(QImSessionListResult.QImSessionInfo sesssionInfo) {
		if (sesssionInfo != null) {
			// An empty or missing name falls back to the numeric id, for example a session with id
			// 42 and no name shows "42".
			nameView.setText(TextUtils.isEmpty(sesssionInfo.name) ? String.valueOf(sesssionInfo.id) : sesssionInfo.name);
			chatContentView.setText(sesssionInfo.content);
			// The red dot shows only when nr is positive, and GONE removes it from the layout
			// instead of just hiding it.
			redView.setVisibility(sesssionInfo.nr > 0 ? View.VISIBLE : View.GONE);
			// A time of 0 or less clears the text, so a reused view does not keep the previous
			// session's time.
			if (sesssionInfo.time > 0) {
				timeView.setText(QImTimeRule.getIndicativeDate(sesssionInfo.time));
			} else {
				timeView.setText("");
			}

			headPortraitView.setImageURI(sesssionInfo.img);
		}
	}

}
