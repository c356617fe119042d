package com.lantalio.ochatsdk.activity;

import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.voice.sv.utils.UIUtils;
import com.lantalio.tools.log.QLog;
import java.io.Serializable;
import java.lang.ref.WeakReference;

public class QImChatRoomActivity extends QImBaseFlipActivity implements SensorEventListener,
		View.OnClickListener, View.OnLongClickListener, LocalMessageCallback, RecordButton.RecordListener {

	private int mListViewTotalHeight;
	private boolean isExistNavigationBar;
	private boolean isFocusChangeInit;
	private static boolean isKeyBoardShow;
	private int navigationBarHeight;

	/**
	 * The handler is static and holds the activity weakly, so queued messages don't keep it alive.
	 * Messages arriving after it is collected are ignored.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<QImChatRoomActivity> mWeakReference;

		public MyHandler(QImChatRoomActivity activity) {

			mWeakReference = new WeakReference<QImChatRoomActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (null != mWeakReference && null != mWeakReference.get()) {

				switch (msg.what) {

				// 可见区域的测量结果，键盘弹出时不处理
				case 1000:

					// While the keyboard is up, the visible bottom reflects the keyboard rather
					// than the navigation bar, so the measurement is dropped.
					if (isKeyBoardShow) {

						return;
					}

					Rect rect = (Rect)msg.obj;

					int screenHeight = UIUtils.getRealScreenHeight(mWeakReference.get());
					// The gap between the real screen height and the visible bottom is taken as
					// the navigation bar; for example, 1920 - 1776 gives a 144 px bar, and 0 means
					// no bar.
					mWeakReference.get().isExistNavigationBar = screenHeight - rect.bottom > 0 ? true : false;
					mWeakReference.get().navigationBarHeight = screenHeight - rect.bottom;
					mWeakReference.get().mListViewTotalHeight = mWeakReference.get().getListViewTotalHeight();

					// The list height is applied only on the first measurement. Later messages
					// only refresh the stored total.
					if (!mWeakReference.get().isFocusChangeInit) {

						mWeakReference.get().setMsgListViewHeight(mWeakReference.get().mListViewTotalHeight);
						mWeakReference.get().isFocusChangeInit = true;
					}
					QLog.i("handleMessage", "screenHeight=" + screenHeight + ", isExistNavigationBar = "
							+ mWeakReference.get().isExistNavigationBar + ", navigationBarHeight = "
							+ mWeakReference.get().navigationBarHeight);
					break;
				}
			}
		}
	}
			private static class MessageRequestExt implements Serializable {

		public int type;
		/**
		 * This must hold a Serializable object at runtime, or serializing the request fails.
		 */
		public Object extraObj;
	}
}
