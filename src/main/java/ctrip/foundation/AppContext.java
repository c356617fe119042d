/*
 * Keeps static references to the Application, a Context and the most recently created or resumed
 * Activity. registerApplication stores the Application and hooks the lifecycle callbacks that keep
 * currentActivity updated. getContext falls back to that Activity when no context was set.
 */
package ctrip.foundation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 应用上下文
 */
public final class AppContext {
	private static Activity currentActivity;
	private static Context appContext;
	private static Application application;

	/** 跟踪当前窗口 **/
	private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

		@SuppressLint("NewApi")
		public void onActivityStopped(Activity activity) {

		}

		@SuppressLint("NewApi")
		public void onActivityStarted(Activity activity) {

		}

		@SuppressLint("NewApi")
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@SuppressLint("NewApi")
		public void onActivityResumed(Activity activity) {
			// A resumed Activity replaces the stored one, so returning to an earlier screen makes
			// it current again.
			currentActivity = activity;
		}

		@SuppressLint("NewApi")
		public void onActivityPaused(Activity activity) {

		}

		@SuppressLint("NewApi")
		public void onActivityDestroyed(Activity activity) {

		}

		@SuppressLint("NewApi")
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			currentActivity = activity;
		}
	};

	public static Application getApplication() {
		return application;
	}

	@SuppressLint("NewApi")
	public static void registerApplication(Application appl) {
		application = appl;
		// Until this runs, no callbacks fire and getActivity returns null.
		appl.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	public static void setContext(Context cx) {
		// A null argument leaves any earlier context in place.
		if (cx == null)
			return;
		appContext = cx;
	}

	public static Activity getActivity() {
		return currentActivity;
	}

	public static Context getContext() {
		Context context = appContext;
		if (context == null) {
			context = getActivity();
			// The fallback also records the Activity's Application, overwriting any value given to
			// registerApplication.
			if (getActivity() != null) {
				application = getActivity().getApplication();
			}
		}
		return context;
	}

}
