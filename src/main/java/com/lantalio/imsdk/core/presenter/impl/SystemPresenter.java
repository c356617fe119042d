/*
 * Restores the logged-in user's preferences from a stored username file. It also marks in-progress
 * message records as failed on a background thread, and creates a per-device identifier file on
 * first run. A timer moves stalled outgoing messages from the shared InternDatas.sendingLine map
 * into the record store as failures. The three data models are built once in the constructor and
 * shared by these methods. The timer and its task are kept in fields, so a repeated
 * checkSendingLine call replaces the schedule instead of adding a second one.
 */
package com.lantalio.imsdk.core.presenter.impl;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.ISystemPresenter;
import com.lantalio.imsdk.core.presenter.model.IFriendsDataModel;
import com.lantalio.imsdk.core.presenter.model.IMessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.IRecentConvDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.FriendsDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.util.BinaryUtil;
import com.lantalio.imsdk.core.util.FileUtils;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.PhoneInfoUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SystemPresenter implements ISystemPresenter {

	IFriendsDataModel friendsDataModel;
	IRecentConvDataModel recentConvDataModel;
	IMessageRecordDataModel recordDataModel;
	private String PATH = Environment.getExternalStorageDirectory().getPath() + "/qtalk/logcat/";
	private String FILE_NAME = "logcat_";
	private String FILE_NAME_SUFFIX = ".txt";
	
	/**
	 * Kept across calls so that checkSendingLine can cancel the previous task and timer before it
	 * schedules new ones.
	 */
	private TimerTask chkTask;
	private Timer chkTimer;

	public SystemPresenter() {
		friendsDataModel = new FriendsDataModel();
		recentConvDataModel = new RecentConvDataModel();
		recordDataModel = new MessageRecordDataModel();
	}

	@Override
	public void loadPreference(Context context, boolean isFromActivity) {
		// When the first line is empty, nothing is loaded and nothing is saved.
		String username = FileUtils.readFirstLine("username.qchat", context);
		if (!TextUtils.isEmpty(username)) {
			CurrentPreference.getInstance().setUserId(username);
			CurrentPreference.getInstance().loadConfig();
			// The full name is looked up in the friends model only when the loaded config left it
			// empty. An empty lookup result is stored as "", so the name field is set either way.
			if (TextUtils.isEmpty(CurrentPreference.getInstance().getFullName())
					&& !TextUtils.isEmpty(CurrentPreference.getInstance().getUserId())) {
				String fullName = friendsDataModel.getFullnameById(CurrentPreference
						.getInstance().getUserId());
				if (TextUtils.isEmpty(fullName)) {
					CurrentPreference.getInstance().setFullName(
							"");
				} else {
					CurrentPreference.getInstance().setFullName(fullName);
				}
				
			}
			// Only calls from an activity persist the preference; other callers just load it into
			// memory.
			if (isFromActivity) {
				CurrentPreference.getInstance().savePreference();
			}
		}
	}

	@Override
	public void changeProcess2Failed() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				recordDataModel.updateProcess2Failed();
			}
		});
	}

	@Override
	public void checkSendingLine() {
		// Cancelling both before creating new ones keeps a single periodic check running per
		// presenter.
		if(chkTask!=null){
			chkTask.cancel();
		}
		if(chkTimer!=null){
			chkTimer.cancel();
		}
		chkTask = new TimerTask() {
			
			/**
			 * 判断sendingLine中已经10秒的，更改为发送失败
			 */
			@Override
			public void run() {
				if(InternDatas.sendingLine.size() == 0){
					return;
				}
				for(String messageId : InternDatas.sendingLine.keySet()){
					IMMessage message = InternDatas.sendingLine.get(messageId);
					if(message != null){
						// A message whose timestamp is more than 10000 ms old is marked failed
						// (isSuccess 0), saved and removed from the map. For example, a message
						// stamped 12 s ago is failed, while one stamped 9 s ago waits for the next
						// run.
						if(System.currentTimeMillis() - message.getTime().getTime() > 10000){
							message.setIsSuccess(0);
							recordDataModel.insertMessage(message);
							InternDatas.sendingLine.remove(messageId);
						}
					}
				}
			}
		};
		
		chkTimer = new Timer();
		// The first run comes after 15 s, then one every 15 s. So once the timer runs, a stalled
		// message is failed between 10 and 25 s after its timestamp.
		chkTimer.schedule(chkTask, 15000, 15000);	
	}

	@Override
	public boolean checkUnique() {
		boolean isExited = false;
		String deviceId = null;
		// Returns true only when the device file did not exist and this call created it, holding
		// the MD5 of a random UUID. Later calls find the file and return false.
		if (!PhoneInfoUtils.deviceUnique.exists()) {
			deviceId = BinaryUtil.MD5(UUID.randomUUID().toString());
			FileUtils.writeToFile(deviceId, PhoneInfoUtils.deviceUnique, true);
			isExited = true;
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = FileUtils.readFirstLine(PhoneInfoUtils.deviceUnique, QunarIMApp.getContext());
		}
		return isExited;
	}
}
