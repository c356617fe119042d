/*
 * Runs the app's startup stages as an init listener: each callback does its own work and then
 * forwards to an optional delegate listener. The main-thread stages clear a crash marker, then, in
 * the main process, set up routing with the splash activity and start the app modules, gating
 * privacy-sensitive ones on the privacy state. The background stage starts crash reporting, runs
 * queued pre-execute tasks, listens for connectivity changes and keeps the previous loaded-atom
 * value. Failures go to InitExceptionHelper, which stores the crash marker that the next start
 * removes.
 */
package com.lantalio.spider;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.im.QunarImApp;
import com.lantalio.atom.ochat.QunarOchatApp;
import com.lantalio.atom.yis.YisApp;
import com.lantalio.atomenv.privacy.PrivacyStateManager;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.dispatcher.DispatcherManager;
import com.lantalio.dispatcher.GlobalConnectChangedReceiver;
import com.lantalio.dispatcher.RouterApp;
import com.lantalio.hy.HyApp;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.lib.Sherlock;
import com.lantalio.llama.base.OnLlamaAppInitListener;
import com.lantalio.llama.base.ParamUtils;
import com.lantalio.llama.base.ProcessUtils;
import com.lantalio.network.NetCookieUtils;
import com.lantalio.qav.QAVApp;
import com.lantalio.qutui.QuTuiApp;
import com.lantalio.react.atom.base.ReactApp;
import com.lantalio.rnqp.QRnQpInit;
import com.lantalio.splash.SpiderSplashActivity;
import com.lantalio.storage.Storage;
import com.lantalio.tools.QPreExecuteTaskUtils;
import com.lantalio.tools.QTelephonyManager;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashesParameters;

import qunar.lego.utils.Goblin;
import qunar.sdk.location.LocationFacade;

public class BaseLlamaAppInitListener implements OnLlamaAppInitListener {
	/**
	 * Optional listener called after each stage's own work; it stays null when the no-argument
	 * constructor is used.
	 */
	private OnLlamaAppInitListener delegate;

	public BaseLlamaAppInitListener() {
	}

	public BaseLlamaAppInitListener(OnLlamaAppInitListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onInitStartInMainThread() {
		QLog.d("QSpider", "onInitStartInMainThread");
		try {
			// Removes the crash welcome URL that InitExceptionHelper.catchException stores on
			// failure, so the marker lasts only until the next start; errors here are printed and
			// do not stop the delegate call.
			SharedPreferences.Editor editor = QApplication.getContext().getSharedPreferences("spider_spash", Context.MODE_PRIVATE).edit();
			editor.remove("sys_welcome_url_crash");
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(delegate != null){
			delegate.onInitStartInMainThread();
		}
	}

	@Override
	public void onInitInMainThread() {
		QLog.d("QSpider", "onInitInMainThread");
		// Non-main processes return here, so the delegate's onInitInMainThread is skipped for them
		// too.
		if (!ProcessUtils.isInMainProcess(QApplication.getContext())) {
			QLog.e("found other process "+ProcessUtils.getCurrentProcessName(QApplication.getContext()));
			return;
		}

		// Privacy info may be requested only once the privacy state is finished, the same
		// condition that gates Sherlock below.
		QTelephonyManager.setCanRequestPrivacyInfo(PrivacyStateManager.getInstance().isPrivacyStateFinish());
		NetCookieUtils.clearSessionCookie(QApplication.getContext());
		if (ProcessUtils.isInMainProcess(QApplication.getContext())) {
			final DispatcherManager.Params params = new DispatcherManager.Params();
			params.setSplashCls(SpiderSplashActivity.class);
			// The dispatcher gets SpiderSplashActivity as its splash class and is then marked as
			// already showing the splash.
			DispatcherManager.getInstance().init(params);
			DispatcherManager.getInstance().setSplashDisplayed(true);
			RouterApp.getInstance().init();
			try {
				// Throwables here and from initGPSCache are only logged, so neither call can abort
				// startup.
				Goblin.version();
			} catch (Throwable e) {
				QLog.e("loadInfo fail " + e.toString());
			}

			if(PrivacyStateManager.getInstance().isPrivacyStateFinish()) {
				Sherlock.getInstance().init(QApplication.getContext());
			}
			HyApp.getInstance().init(QApplication.getContext());
			YisApp.getInstance().init(QApplication.getContext());
			ReactApp.getInstance().init(QApplication.getContext());
			ImageLoader.initInBgThread(QApplication.getContext());
			QRnQpInit.getInstance().init(QApplication.getContext());
			AttemperApp.getInstance().init(QApplication.getContext());
			// Only the instance is obtained for this module; no init call is made.
			QunarImApp.getInstance();
			QunarOchatApp.getInstance().init();
			try {
				LocationFacade.initGPSCache(QApplication.getContext());
			} catch (Throwable e) {
				QLog.e("initGPSCache" + e.toString());
			}
			QuTuiApp.getInstance().init(QApplication.getContext());
			QAVApp.getInstance().init(QApplication.getContext());
		}
		if(delegate != null){
			delegate.onInitInMainThread();
		}
	}

	@Override
	public void onInitInBgThread() {
		// ACRA starts before the main-process check, so it can run in any process except ACRA's
		// own sender process, and only once the privacy state is finished.
		if (!ACRA.isACRASenderServiceProcess()) {
			if(PrivacyStateManager.getInstance().isPrivacyStateFinish()) {
				initAcra();
			}
		}

		if (!ProcessUtils.isInMainProcess(QApplication.getContext())) {
			QLog.e("found other process in bg "+ProcessUtils.getCurrentProcessName(QApplication.getContext()));
			return;
		}

		// Everything from here on runs in the main process only.
		QPreExecuteTaskUtils.getInstance().runAllTask();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		QApplication.getContext().registerReceiver(new GlobalConnectChangedReceiver(), filter);
		Storage storage = Storage.newStorage(QApplication.getContext(),
				"qunar_sys");
		// Copies the value under sys_loaded_atom into sys_pre_loaded_atom; a missing key copies
		// the given default.
		storage.putString("sys_pre_loaded_atom",
				storage.getString("sys_loaded_atom", ""));

		if(delegate != null){
			delegate.onInitInBgThread();
		}
	}

	@Override
	public void onInitFinishInBgThread() {
		QLog.d("QSpider", "onInitFinishInBgThread");
		if(delegate != null){
			delegate.onInitFinishInBgThread();
		}
	}

	@Override
	public void onFail(Throwable e) {
		// In non-release builds catchException throws, so the delegate's onFail is not reached.
		InitExceptionHelper.catchException(e, QApplication.getContext());
		if(delegate != null){
			delegate.onFail(e);
		}
	}

	private void initAcra() {
		try {
			// The crash param adder is attached only when ACRA.init reports success; any throwable
			// is logged and startup continues.
			if (ACRA.init(QApplication.getApplication(),
					ParamUtils.getACRAEnv(),
					ParamUtils.getCParam(QApplication.getContext()),
					createAcraParameters())) {
				ACRA.getErrorReporter().addBeforeWriteCrashAdder(new AcraCrashParamAdder());
			}
		} catch (Throwable e) {
			QLog.e("ACRA", "init acra fail: " + e.toString());
		}
	}

	private ReportsCrashesParameters createAcraParameters() {
		ReportsCrashesParameters parameters = new ReportsCrashesParameters();
		parameters.setMonitorNativeCrash(false);
		parameters.setMonitorANR(true);
		return parameters;
	}
}
