/*
 * Static helpers that measure a view without size limits and read the default display's pixel
 * height or width.
 */
package com.lantalio.ochatsdk.util.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 处理界面通用业务逻辑
 */
public class CommonViewUtil {
	
	/**
	 * 测量视图宽度高度
	 */
	public static void measureWidthAndHeight(View v) {
		// Both specs are UNSPECIFIED with size 0, so the view reports its own wanted size. Read it
		// afterwards through getMeasuredWidth and getMeasuredHeight.
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}
	
	
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
	
	/**
	 * Same steps as getScreenHeight but returns widthPixels.
	 */
	public static int getScreenwidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
}
