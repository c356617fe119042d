/*
 * Plays slide or fade transitions when an activity opens or closes. Each public method looks up
 * two animation resources by name in the activity's own package, logs the two ids, and overrides
 * the pending transition only when both were found. The four variants pair a slide in from the
 * bottom or right, or a slide out to them, with a shared fade-stay animation for the other side.
 * Call them right after starting or finishing the activity.
 */
package com.lantalio.atom.uc.utils;

import android.app.Activity;

import com.lantalio.tools.log.QLog;

public final class ActivityTransitionUtils{

	public static void enterFromBottom(Activity activity) {
		int enter = getSideInFromBottomAnim(activity);
		int exit = getFadeStayAnim(activity);
		QLog.e("res",enter+"--"+exit);
		// Either lookup can yield -1, meaning the resource is missing. The override is then
		// skipped, so the system's own transition is kept rather than getting half an animation.
		if(enter!=-1 && exit!=-1) {
			activity.overridePendingTransition(enter, exit);
		}
	}

	public static void exitToBottom(Activity activity) {
		int enter = getFadeStayAnim(activity);
		int exit = getSideOutToBottomAnim(activity);
		QLog.e("res",enter+"--"+exit);
		if(enter!=-1 && exit!=-1) {
			activity.overridePendingTransition(enter, exit);
		}
	}

	public static void enterFromRight(Activity activity) {
		int enter = getSlideInRightAnim(activity);
		int exit = getFadeStayAnim(activity);
		QLog.e("res",enter+"--"+exit);
		if(enter!=-1 && exit!=-1) {
			activity.overridePendingTransition(enter,exit);
		}
	}
	
	public static void exitToRight(Activity activity) {
		int enter = getFadeStayAnim(activity);
		int exit = getSlideOutRightAnim(activity);
		QLog.e("res",enter+"--"+exit);
		if(enter!=-1 && exit!=-1) {
			activity.overridePendingTransition(enter,exit);
		}
	}

	/**
	 * Each lookup resolves the id by name at run time in the app's package. getIdentifier returns
	 * 0 for an unknown name, and that 0 is mapped to -1. Any exception from the lookup also yields
	 * -1, so callers check only one sentinel.
	 */
	private static int getSideInFromBottomAnim(Activity activity) {
		try {
			int resid = activity.getResources().getIdentifier("spider_side_in_from_bottom", "anim", activity.getPackageName());
			return resid > 0 ? resid : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	private static int getSideOutToBottomAnim(Activity activity) {
		try {
			int resid = activity.getResources().getIdentifier("spider_side_out_to_bottom", "anim", activity.getPackageName());
			return resid > 0 ? resid : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	private static int getSlideOutRightAnim(Activity activity){
		try{
			int resid = activity.getResources().getIdentifier("spider_slide_out_right", "anim", activity.getPackageName());
			return resid > 0 ? resid : -1;
		}catch(Exception e){
			return -1;
		}
	}

	private static int getSlideInRightAnim(Activity activity){
		try{
			int resid = activity.getResources().getIdentifier("spider_slide_in_right", "anim", activity.getPackageName());
			return resid > 0 ? resid : -1;
		}catch(Exception e){
			return -1;
		}
	}

	private static int getFadeStayAnim(Activity activity) {
		try {
			int resid = activity.getResources().getIdentifier("spider_fade_stay", "anim", activity.getPackageName());
			return resid > 0 ? resid : -1;
		} catch (Exception e) {
			return -1;
		}
	}
}
