/*
 * Turns a Message computed by a subclass's background work into an in-app pop-up notification. The
 * work runs on a shared single executor, and the result is shown when it completes. All instances
 * share static state: the sender-grouped message list, the one live pop-up, its two text views,
 * the message a tap opens and an isShowing flag. While a pop-up is visible, new results are merged
 * into it and its 5000 ms timer restarts instead of opening a second pop-up. Its dismiss listener
 * clears all of that state, so the next result builds a fresh pop-up.
 */
package com.lantalio.atom.im.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.atom.im.push.async.ISingleExecutor;
import com.lantalio.atom.im.push.tuski.Tuski;
import com.lantalio.atom.im.push.tuski.TuskiListener;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AsyncTask;
import com.lantalio.tools.log.UELog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsIMPushAsyncTask extends AsyncTask<Integer, Integer, AbsIMPushAsyncTask.Message> implements
		ISingleExecutor {
	public static final String TAG = "AbsIMPushAsyncTask";

	Handler mHandler = null;

	/**
	 * Ordered groups of messages keyed by sender name; index 0 is the group the pop-up displays,
	 * and the list is null whenever no pop-up is live.
	 */
	static volatile List<Pair<String, List<Message>>> messages;
	static volatile Tuski toast;
	/**
	 * Set only by the pop-up's show and dismiss callbacks, not at the moment show() is called.
	 */
	static volatile boolean isShowing;
	static volatile TextView tvTitle;
	static volatile TextView tvContent;
	/**
	 * The message whose url a tap on the pop-up opens; updateContent keeps it in step with the
	 * displayed group.
	 */
	static volatile Message curMessage;

	public static class Message {
		public String id;
		public String name;
		public String content;
		public String url;
	}

	public AbsIMPushAsyncTask() {
	}

	@Override
	public void run() {
		// Below Honeycomb nothing is started, so no pop-up ever appears on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(IMSingleExecutor.IM_DB_SINGLE_EXECUTOR);
		}
	}

	@Override
	protected void onPostExecute(final Message result) {
		super.onPostExecute(result);

		// A null result means the subclass has nothing to show.
		if (result == null) {
			return;
		}

		showToast(QApplication.getContext(), result);
	}

	// Groups messages by sender; a sender with a new message moves to the front.
	private void addMessage(final Message message) {
		if (messages == null) {
			messages = new ArrayList<Pair<String, List<Message>>>();
		}

		final String uid = message.name;
		boolean added = false;
		for (final Pair<String, List<Message>> pair : messages) {
			if (!TextUtils.isEmpty(pair.first) && pair.first.equalsIgnoreCase(uid)) {
				added = true;
				boolean same_id = false;
				for (Message fromMsg : pair.second) {
					if (fromMsg != null && !TextUtils.isEmpty(fromMsg.id) && fromMsg.id.equalsIgnoreCase(message.id)) {
						same_id = true;
						break;
					}
				}
				if (!same_id) {
					pair.second.add(message);
					// Moving the pair changes the list under the for-each loop; the break right
					// after stops iteration before the iterator is advanced again.
					messages.remove(pair);
					messages.add(0, pair);
				}
				break;
			}
		}
		if (!added) {
			final List<Message> list = new ArrayList<Message>();
			list.add(message);
			final Pair<String, List<Message>> pair = Pair.create(uid, list);
			messages.add(pair);
		}
	}

	/**
	 * Shows the front group: the name of its first, oldest kept, message as title, and either that
	 * message's content or, for a group of 3 messages, a count text containing 3. It does nothing
	 * until both text views exist, so showToast must bind them first.
	 */
	private void updateContent() {
		if (messages.isEmpty()) {
			return;
		}
		final Pair<String, List<Message>> listPair = messages.get(0);
		if (listPair.second.isEmpty()) {
			return;
		}

		if (tvContent == null || tvTitle == null) {
			return;
		}
		curMessage = listPair.second.get(0);
		tvTitle.setText(curMessage.name);
		if (listPair.second.size() > 1) {
			tvContent.setText("收到" + listPair.second.size() + "条新消息");
		} else {
			tvContent.setText(curMessage.content);
		}

	}

	private void showToast(final Context context, Message message) {
		if (isShowing) {
			// Restarts the 5000 ms display time so the merged message stays visible.
			toast.resetDuration(5000);
			addMessage(message);
			updateContent();
			return;
		}
		toast = Tuski.makeText(context, "", 5000, R.style.atom_im_oc_push_toast_animation);
		toast.setStatusListener(new TuskiListener() {
			@Override
			public void onShow() {
				isShowing = true;
			}

			@Override
			public void onDismiss() {
				isShowing = false;
				tvTitle = null;
				tvContent = null;
				messages = null;
				curMessage = null;
			}
		});
        // Added before the text views are bound, so the later updateContent call finds a non-empty
        // list.
        addMessage(message);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// For a 1080-pixel-wide screen this gives -540, half the width to the left.
		int x_offset = -(screenWidth / 2);
		toast.setGravity(Gravity.TOP);
		toast.setXYCoordinates(x_offset, 0);
		final LinearLayout toastView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.atom_im_qc_push_toast, null);
		tvTitle = (TextView) toastView.findViewById(R.id.atom_im_oc_push_toast_title);
		tvContent = (TextView) toastView.findViewById(R.id.atom_im_oc_push_toast_content);
		updateContent();

		toastView.findViewById(R.id.atom_im_oc_push_iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toast.cancel();
				new UELog(context).log("im_push_PushDispatcher", "onClick_toast_close");
			}
		});

		View contentView = toastView.findViewById(R.id.atom_im_oc_push_ll_notify);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// curMessage is read at tap time, so a tap opens whichever message the pop-up
				// currently shows.
				if (curMessage != null && !TextUtils.isEmpty(curMessage.url)) {
					SchemeDispatcher.sendScheme(QApplication.getContext(), curMessage.url, Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				toast.cancel();
			}
		});
		// Stretches the tappable area to the full screen width.
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(rlp);

		toast.setBackgroundResource(R.color.atom_im_oc_push_toast_bg);
		toast.setView(toastView);
		toast.show();
		new UELog(context).log("im_push_PushDispatcher", "toast_show");
	}

}
