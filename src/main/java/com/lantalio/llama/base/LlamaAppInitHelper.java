/*
 * Runs app startup once: on the calling thread it sets version info, calls the listener's start
 * and main-thread hooks, and initializes the lifecycle and platform helpers between timing marks,
 * then starts a background thread for the listener's remaining work. The loadDone flag turns true
 * once the background pass ends or any step throws.
 */
package com.lantalio.llama.base;

import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.dispatcher.DispatcherLogic;

public class LlamaAppInitHelper {

	private static volatile boolean loadDone = false;
	private static boolean initStarted = false;
	public static InitTimeHelper initTimeHelper = InitTimeHelper.getInstance();

	public static boolean isLoadDone() {
		return loadDone;
	}

	public static void onCreate(Context context, OnLlamaAppInitListener onLlamaAppInitListener) {
		initApp(context, onLlamaAppInitListener);
	}

	protected static void initApp(Context context, OnLlamaAppInitListener onLlamaAppInitListener) {
		// initStarted is never reset, so any later call returns without doing anything.
		if (initStarted) {
			return;
		}
		initStarted = true;
		loadDone = false;
		try{
		    QApplication.setVersionInfo(DispatcherLogic.getVersionInfo());
			onLlamaAppInitListener.onInitStartInMainThread();
			ActivityLifecycleHelper.init();
			// Each timed step sits between two calls that pass the same label.
			initTimeHelper.perfTypeTimeMain("PlatformInfo");
            SpiderPlatfromInfo.init(context);
            initTimeHelper.perfTypeTimeMain("PlatformInfo");
            initTimeHelper.perfTypeTimeMain("InitInMainThread");
			onLlamaAppInitListener.onInitInMainThread();
			initTimeHelper.perfTypeTimeMain("InitInMainThread");
			new InitBgThread(onLlamaAppInitListener).start();
			initTimeHelper.endInitMainThread();
		}catch(Throwable ex){
			// A throw before the thread starts means onInitInBgThread never runs, and the failure
			// is reported through onFail.
			handleInitFailure(ex, onLlamaAppInitListener);
		}
	}

	private static class InitBgThread extends Thread {
		OnLlamaAppInitListener listener;

		public InitBgThread( OnLlamaAppInitListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				initTimeHelper.startInitBgThread();
				listener.onInitInBgThread();
			} catch (Throwable t) {
				handleInitFailure(t, listener);
			} finally {
				// This runs even after a failure, so loadDone means finished rather than
				// succeeded, and onInitFinishInBgThread is still called.
				try {
					loadDone = true;
					initTimeHelper.endInitBgThread();
					listener.onInitFinishInBgThread();
					initTimeHelper.destroy();
				} catch (Throwable t) {
					handleInitFailure(t, listener);
				}
			}
		}
	}

	private static void handleInitFailure(Throwable t, OnLlamaAppInitListener listener) {
		loadDone = true;
		listener.onFail(t);
	}

	public static void onDexInstalled(Context base) {
		//do nothing
	}
}
