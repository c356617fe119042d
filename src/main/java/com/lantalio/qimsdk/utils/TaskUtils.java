/*
 * Answers whether the app or a given activity is in the background, and whether one of this app's
 * services is running, by querying ActivityManager and reading public static fields of activity
 * classes through reflection. isActivityBackground is the main path: it compares the activity's
 * static sid with the caller's, then checks the app process importance, then reads a static
 * isFront flag on Lollipop and later, or the top task's component before that. Every lookup uses
 * the QApplication context except isAppBackground, which takes a context.
 */
package com.lantalio.qimsdk.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;
import java.util.List;

public class TaskUtils {

    /**
     * 判断当前应用是否处于后台
     */
    public static boolean isAppBackground(Context context) {

        // The app's process is found by matching processName to the package name; if no entry
        // matches, the method falls through and reports foreground.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
            if (runningAppProcessInfo.processName.equals(context.getPackageName())) {
                QLog.i(context.getPackageName(), "此appimportace =" + runningAppProcessInfo.importance
                        + ",context.getClass().getName()=" + context.getClass().getName(), new Object[0]);
                // Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
                // counts as background.
                if (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    QLog.i(context.getPackageName(), "处于后台" + runningAppProcessInfo.processName, new Object[0]);
                    return true;
                } else {
                    QLog.i(context.getPackageName(), "处于前台" + runningAppProcessInfo.processName, new Object[0]);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断某个Activity是否处于后台
     */
    public static boolean isActivityBackground(final String activityClassName,String sid) {
        // A sid mismatch counts as background at once; a null sid or a failed reflection lookup
        // lets the checks continue.
        if(!matchSid(activityClassName, sid)){return true;}
        if (isAppBackground(QApplication.getContext()))
            return true;
        else if (CompatUtil.hasLollipop()) {
            ActivityManager mActivityManager = (ActivityManager) QApplication.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);

            // The result is true when the class's static isFront is false or cannot be read, so
            // here true means background.
            return isTopActivityL(activityClassName);

        }
        {
            // Before Lollipop, the activity is in the foreground only when its class name appears
            // in the top task's top activity.
            return !isTopActivityBelowL(activityClassName);
        }

    }

    private static boolean matchSid(final String activityClassName,String sid) {
        if (sid == null){return true;}
        try {
            // Reads a public static String field named sid; for a static field the argument passed
            // to get is ignored. A missing class or field, or a non-String value, lands in the
            // catch and counts as a match.
            Class clazz = Class.forName(activityClassName);
            Field field = clazz.getField("sid");
            String sidActivity = (String) field.get(clazz);
            return sid.equals(sidActivity);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean isTopActivityBelowL(String activityClassName) {
        ActivityManager mActivityManager = (ActivityManager) QApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested, and its top activity is the one compared.
        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(1);
        String name = null;
        if (list != null) {
            ComponentName cmpName = list.get(0).topActivity;
            name = cmpName.toString();
            QLog.d("cmpname", "cmpname:" + cmpName, new Object[0]);
        }
        if (name == null) {
            return false;
        } else
            return name.contains(activityClassName);
    }

    @TargetApi(21)
    public static boolean isTopActivityL(String activityClassName) {
        boolean result = false;
        boolean b = false;
        try {
            Class clazz = Class.forName(activityClassName);
            Field field = clazz.getField("isFront");
            // A missing class or field, or a non-boolean field, leaves b false, so the method
            // returns true.
            b = field.getBoolean(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!b) {
            result = true;
        }
        return result;
    }


    public static boolean isServiceExisted(String className) {
        ActivityManager activityManager = (ActivityManager) QApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        int myUid = Process.myUid();

        for (int i = 0; i < serviceList.size(); i++) {
            RunningServiceInfo runningServiceInfo = serviceList.get(i);
            // Only services running under this process's uid count, so a service of the same class
            // name in another app is ignored.
            if (runningServiceInfo.uid == myUid && runningServiceInfo.service.getClassName().equals(
                    className)) {
                return true;
            }
        }

        return false;
    }

}
