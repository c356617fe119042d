/*
 * Helpers for posting work to the main thread, showing short toasts from any thread, formatting
 * and parsing times, and setting view backgrounds from resource ids or drawables. showToast goes
 * through runOnUIThread, and isYesterdayOrTodayOrOther builds its labels with dateFormat. Every
 * method is static and the class keeps no state.
 */
package com.lantalio.ochatsdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lantalio.ochatsdk.entry.uc.utils.DrawUtils;
import com.lantalio.tools.ToastCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Miscellaneous utilities methods.
 */
public class MiscUtils {

	/**
	 * Run a task on the UI thread.
	 */
	public static void runOnUIThread(Runnable task) {
		// Matching the main looper against the current thread's looper detects the UI thread.
		// There the task runs at once; from any other thread it is queued and runs later.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	public static void showToast(final Context context, final String msg) {
		// Routing through runOnUIThread lets background threads call this.
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				ToastCompat.showToast(Toast.makeText(context, msg, Toast.LENGTH_SHORT));
			}
		});
	}
	public static String dateFormat(long time,String format){
		// A new formatter is built on each call, so no instance is shared between threads. It uses
		// the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date(time);
		return sdf.format(date);
	}
	public static void setViewImage(Context context,View view,int rid){
		// Resource id 0 is never valid, so it is treated as "no image" and the view is left
		// unchanged.
		if(context == null||view == null||rid==0){
			return;
		}
		view.setBackgroundDrawable(context.getResources().getDrawable(rid));
	}
	
	public static void setViewImage(ImageView view,Drawable drawable){
		if(view == null||drawable==null){
			return;
		}
		view.setBackgroundDrawable(drawable);
	}
	public static void setViewNumberImage(Context context,ImageView view,int number,int rid){
		if(context == null||view == null||rid==0){
			return;
		}
		view.setBackgroundDrawable(DrawUtils.drawNumberOboveView(number, context,  context.getResources().getDrawable(rid)));
	}
    public static String isYesterdayOrTodayOrOther(long times) {
        try {
            // Zero and negative timestamps give an empty string.
            if (times < 0 || times == 0) {
                return "";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long zeroTimes = calendar.getTimeInMillis();
            // timedu is the time elapsed since local midnight, and trueTimes is the age of the
            // timestamp. At 10:00, a time of 08:00 is 2h old, and 2h-10h<0 gives "HH:mm". A time
            // of 20:00 the day before is 14h old, and 14h-10h=4h is under 24h, so it gets the
            // yesterday label. Future timestamps fall into the first branch.
            long timedu = System.currentTimeMillis() - zeroTimes;
            long  trueTimes= System.currentTimeMillis() - times;
            if (trueTimes - timedu < 0) {
                // 今天
                return dateFormat(times, "HH:mm");
            }
            if (trueTimes - timedu - (24 * 3600 * 1000) < 0) {
                // 昨天
                return "昨天";
            }
            // 其他
            return dateFormat(times, "yy/MM/dd");
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the raw milliseconds come back as a decimal string.
            return times+"";
        }
    }
	public static long getLongByGMT(String date) throws ParseException{
		// The pattern has only time-of-day fields, so the result is that time's offset from the
		// epoch day. It is parsed in the default time zone, and text that does not match throws
		// ParseException.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		return format.parse(date).getTime();
	}

	public static int getSize(List list) {
		// A null list gives -1, which keeps it apart from an empty list's 0.
		return list == null ? -1 : list.size();
	}
}
