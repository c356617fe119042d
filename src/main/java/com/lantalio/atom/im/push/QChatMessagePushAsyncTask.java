/*
 * Loads a stored chat message by id and turns it into the toast's Message. Unless forced, it keeps
 * only messages whose business-unit value appears in the given list. The message type decides
 * which link is attached.
 */
package com.lantalio.atom.im.push;

import android.text.TextUtils;

import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.core.util.URLBuilder;

import java.util.List;

public class QChatMessagePushAsyncTask extends AbsIMPushAsyncTask {
	private String messageid;
	/**
	 * The two constructors without a list set it to null, so their tasks show a toast only when
	 * forced.
	 */
	private List<String> subbu;
	private boolean enableByForce;
	public QChatMessagePushAsyncTask(final String mid, final List<String> subbu, final boolean force) {
		messageid = mid;
		this.subbu = subbu;
		this.enableByForce = force;
	}

	public QChatMessagePushAsyncTask(final String mid) {
		messageid = mid;
		subbu = null;
		enableByForce = false;
	}

	public QChatMessagePushAsyncTask(final String mid, boolean force) {
		messageid = mid;
		enableByForce = force;
		subbu = null;
	}

	@Override
	protected Message doInBackground(Integer... params) {
		final IMMessage msg = new MessageRecordDataModel().getMessageById(messageid);
		if (msg == null) {
			return null;
		}

		final String bu = msg.bu;

        // When not forced, a null list, an empty bu or a bu missing from the list returns null,
        // and no toast appears.
        if (!enableByForce) {
			if (subbu == null) {
				return null;
			}

			if (TextUtils.isEmpty(bu)) {
				return null;
			}

			if (!subbu.contains(bu)) {
				return null;
			}
		}
		Message n = new Message();
		n.id = msg.getId();

		// This parsed sender id becomes the name that addMessage groups by and the toast shows as
		// its title.
		n.name = QtalkStringUtils.parseUid(msg.getFromID());
		n.content = ChatTextHelper.showContentType(msg.getBody(), msg.getMsgType());
		// Type 16384 links to a consult view using the conversation id, and type 0 links to a
		// single chat with the sender. Any other type leaves url null, so clicking the toast only
		// closes it.
		if (16384 == msg.getType()) {
			URLBuilder builder = URLBuilder.builder();
			builder.setHost("qunaraphone://qchat/qc_consult");
			builder.addQuery("jid", msg.getConversationID());
			builder.addQuery("latestid", msg.realfrom);
			n.url = builder.build();
		} else if (msg.getType() == 0) {
			URLBuilder builder = URLBuilder.builder();
			builder.setHost("qunaraphone://qchat/single");
			builder.addQuery("userID", msg.getFromID());
			n.url = builder.build();
		}
		return n;
	}
}
