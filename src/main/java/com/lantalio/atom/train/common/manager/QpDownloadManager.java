/*
 * Checks a server response for newer versions of locally installed hybrid packages and downloads
 * each through its own ManualDownloadControler. checkupdate picks the ids to update, and
 * checkupdateOne starts a request for each and reacts to its listener callbacks. The shared
 * checkingHyBridIds list tracks ids still in progress. It blocks duplicate requests for an id,
 * keeps the progress dialog up until it empties, and gates the return-to-home dialog shown after
 * one specific package is replaced.
 */
package com.lantalio.atom.train.common.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.Listener.QpDownloadListener;
import com.lantalio.hy.res.ManualDownloadControler;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QpDownloadManager{

	private static volatile QpDownloadManager mInstance;
	/**
	 * Ids with a request or download in flight. An id is added before its request starts and
	 * removed in each callback that ends its work.
	 */
	private List<String> checkingHyBridIds = Collections.synchronizedList(new ArrayList<String>());

	private boolean mProgressShowing = false;
	private Dialog mProgressDialog = null;
	private QpDownloadManager(){}

	public static QpDownloadManager getInstance(){
		if(mInstance == null){
			synchronized (QpDownloadManager.class){
				if(mInstance == null)
					mInstance = new QpDownloadManager();
			}
		}
		return mInstance;
	}

	public HybridInfo getHyBridInfo(String hybridId) {
		return HybridManager.getInstance().getCustomerHybridInfo(hybridId);
	}
	
	public void checkupdate(final TrainPageHost host,String rstCode) {
		if (TextUtils.isEmpty(rstCode)) {
			return;
		}
		/** 比较版本号，返回需要更新的Hybridid */
		List<String> list = new ArrayList<String>();
		try{
			// Reads the Android_New field, a JSON array of hybridId and qpVersion entries. An
			// empty value ends the check with nothing to update.
			String curAppString = ConvertUtil.strToJson(rstCode).getString("Android_New");
			if (TextUtils.isEmpty(curAppString))
				return;
			List<BybridUpdateInfo> curList = ConvertUtil.strToList(curAppString, BybridUpdateInfo.class);
			for(BybridUpdateInfo updateInfo : curList){
				String updateHyBridId = updateInfo.hybridId;
				HybridInfo info = getHyBridInfo(updateHyBridId);
				// Only ids already installed with a positive local version qualify. For example, a
				// remote qpVersion of 12 against a local 10 qualifies, while 10 against 10 does
				// not. An id repeated in the response is queued once.
				if (info!=null && (info.version > 0) && updateInfo.qpVersion > info.version) {
					if(!list.contains(updateInfo.hybridId))
						list.add(updateInfo.hybridId);
				}
			}
		} catch (Exception e) {
			// A parse failure is logged, and the ids gathered before it are still checked below.
			QLog.e(e);
		}

		for(String hybridid : list){
			checkupdateOne(host,hybridid);
		}
	}

	private static class BybridUpdateInfo{
		public String hybridId;
		public int qpVersion;
	}
	/**
	 * Shown only when an activity exists, no dialog is already up and at least one id is in
	 * flight. The posted task with delay 10000 closes it even if downloads are still running.
	 */
	private void showProgress(Activity curActivity){
		if(curActivity == null || mProgressShowing)
			return;
		if(checkingHyBridIds.size() > 0){
			mProgressDialog = DialogUtil.showProgressDialog(curActivity,"正在更新资源，请稍候",true,true,null);
			mProgressShowing = true;
			UIUtil.postToMain(new Runnable() {
				@Override
				public void run() {
					dismissProgressForce();
				}
			}, 10000);
		}
	}
	/**
	 * Closes the dialog only after the last in-flight id is removed, so one package finishing does
	 * not hide progress for the others.
	 */
	private void dismissProgress(){
		if(checkingHyBridIds.size() == 0){
			dismissProgressForce();
		}
	}

	private void dismissProgressForce(){
		if(mProgressDialog != null && mProgressShowing) {
			try{
				mProgressDialog.dismiss();
			} catch (Exception e) {
				QLog.e(e);
			}
			mProgressDialog = null;
			mProgressShowing = false;
		}
	}

	/**
	 * Acts only once every in-flight id has finished and the host still has an activity. Tapping
	 * the button goes back to the page named main.
	 */
	private void showBackMainDialog(final TrainPageHost host){
		if(checkingHyBridIds.size() == 0){
			// 页面已销毁
			if (host.getLifeCycle() == 32) {
				return;
			}

			final Activity activity = host.getHostActivity();
			if(activity == null)
				return;
			DialogUtil.showDialog(activity,"提示","资源已更新，将返回首页","好的",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					VDNSDispatcher.back(new LauncherPageForResultImp(activity), "main");
				}
			},false);
		}
	}


	/**
	 * 检测某个Hybrid是否有更新
	 */
	private void checkupdateOne(final TrainPageHost host, final String hybridid){
		// Returns early when the id is already in flight, so repeated checks do not start a second
		// controller for it.
		if(checkingHyBridIds.contains(hybridid))
			//正在更新
			return;
		checkingHyBridIds.add(hybridid);

		final ManualDownloadControler controler = new ManualDownloadControler();
		controler.startUpdateRequest(hybridid, new QpDownloadListener() {
			@Override
			public void requestResultNoQp() {
				checkingHyBridIds.remove(hybridid);
				controler.unregister();
				dismissProgress();
				QLog.e("requestResultNoQp:" + hybridid);
			}

			@Override
			public void requestResultHasQp() {
				// A newer package exists, so progress is shown and the download starts. The id
				// stays in the list until onQpDownLoaded or onMessageError.
				showProgress(host.getHostActivity());
				controler.startDownload();
				QLog.e("requestResultHasQp:" + hybridid);
			}

			@Override
			public void onMessageError() {
				checkingHyBridIds.remove(hybridid);
				controler.unregister();
				dismissProgress();
				QLog.e("onMessageError:" + hybridid);
			}

			@Override
			public void onQpDownLoaded() {
				// The id is removed first so that dismissProgress and showBackMainDialog see the
				// updated count. forceReplace runs before unregister.
				checkingHyBridIds.remove(hybridid);
				controler.forceReplace();
				controler.unregister();
				dismissProgress();
				restartQp(host,hybridid);
				QLog.e("onQpDownLoaded:" + hybridid);
			}
		});
	}

	private void restartQp(TrainPageHost host,String hybridId) {
		// Only the flight_train_app1 package triggers the return dialog and the restart. Other ids
		// are replaced with no prompt.
		if("flight_train_app1".equals(hybridId)){
			showBackMainDialog(host);
			restartWork();
		}
	}



	/**重启qp应用*/
	private void restartWork() {
		HyBridgeManager.getInstance().restart();
	}
}
