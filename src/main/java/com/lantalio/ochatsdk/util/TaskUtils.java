/*
 * Tells whether the app process or a named activity class is in the background. isAppBackground
 * looks up the running process whose name equals the package name and checks its importance.
 * isActivityBackground layers three checks: first a session id is compared with a public static
 * sid field on the named class, then the app-level check runs, and last a top-activity check that
 * depends on the OS level. Below Lollipop the running task list is read. From Lollipop on, the
 * class's own public isFront field is read by reflection, so the named activity class must keep
 * sid and isFront current.
 */
package com.lantalio.ochatsdk.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;

import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.qimsdk.utils.CompatUtil;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 圈聊模块辅助类
 * 判断应用处于前台还是后台
 */
@SuppressWarnings("deprecation")
public class TaskUtils {
    /**
     * 判断应用是否处于后台
     *
     * @param appContext
     * @return boolean
     */
    public static boolean isAppBackground(Context appContext) {
        // Stays false when no running process carries the package name, so an unlisted process
        // counts as foreground.
        boolean flag = false;

        ActivityManager activityManager = (ActivityManager) appContext
                .getSystemService(appContext.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(appContext.getPackageName())) {
                QLog.i(appContext.getPackageName(), "此appimportace ="
                        + appProcess.importance
                        + ",context.getClass().getName()="
                        + appContext.getClass().getName(), new Object[0]);
                // Any importance other than exactly FOREGROUND, such as visible or service, is
                // reported as background.
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    QLog.i(appContext.getPackageName(), "处于后台"
                            + appProcess.processName, new Object[0]);
                    return true;
                } else {
                    QLog.i(appContext.getPackageName(), "处于前台"
                            + appProcess.processName, new Object[0]);
                    return false;
                }
            }
        }
        return flag;
    }

    /**
     * cmpname is a fully qualified class name; the method returns true at the first check that
     * finds the activity out of view.
     */
    public static boolean isActivityBackground(String cmpname, String sid) {
        // A different session id means the activity is showing another session, so it counts as
        // background.
        if (!isSameSid(cmpname, sid)) {
            return true;
        }
        if (isAppBackground(ImEnv.getContext())) {
            return true;
        }
        if (CompatUtil.hasLollipop()) {
            ActivityManager activityManager = (ActivityManager) ImEnv.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            return isTopActivityL(cmpname);
        } else {
            // Negated because isTopActivityBelowL returns true when the activity is on top.
            return !isTopActivityBelowL(cmpname);
        }
    }

    private static boolean isSameSid(String cmpname, String sid) {
        // A null sid skips the comparison and matches any session.
        if (sid == null)
            return true;
        try {
            Class<?> cls = Class.forName(cmpname);
            Field field = cls.getField("sid");
            // The Class object is passed as receiver, which works only for a static field; any
            // lookup, access or cast failure falls into the catch and is treated as a match.
            String cmpsid = (String) field.get(cls);
            return sid.equals(cmpsid);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean isTopActivityBelowL(String cmpname) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) ImEnv
                .getContext().getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1);
        String cmpNameTemp = null;
        if (null != tasks) {
            // Only the top task is requested, and its top component's string form is matched by
            // substring, so a class name contained in a longer one also matches.
            cmpNameTemp = (tasks.get(0).topActivity).toString();
            QLog.d("cmpname", "cmpname:" + cmpNameTemp, new Object[0]);
        }

        if (null == cmpNameTemp) {
            return false;
        }

        return cmpNameTemp.contains(cmpname);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isTopActivityL(String cmpname) {
        boolean isFront = false;
        try {
            Class<?> cls = Class.forName(cmpname);
            Field field = cls.getField("isFront");
            isFront = field.getBoolean(cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inverted: returns true when isFront is false, and also true when the field cannot be
        // read.
        return !isFront;
    }
}
