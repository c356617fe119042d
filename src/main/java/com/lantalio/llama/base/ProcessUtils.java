/*
 * Finds the current process name, caches it, and tells whether it equals the package name, which
 * marks the app's main process. The name comes first from a hidden platform class, then from the
 * list of running processes. An empty result is reported to ACRA as a silent exception, at most
 * once unless the report itself fails.
 */
package com.lantalio.llama.base;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.acra.ACRA;

public class ProcessUtils {
    private static String cachedProcessName;
    private static boolean emptyNameReported;

    public static String getCurrentProcessName(Context context) {
        // Only a non-empty name counts as cached, so a failed lookup runs again on each call.
        if (TextUtils.isEmpty(cachedProcessName)) {
            String processName = null;

            // Read the process name through the hidden DdmHandleAppName API
            try {
                Class<?> ddmHandleAppName = Class.forName("android.ddm.DdmHandleAppName");
                processName = (String) ddmHandleAppName.getDeclaredMethod("getAppName").invoke(ddmHandleAppName);
            } catch (Throwable ignored) {
            }

            // Fall back to matching our pid among the running processes
            if (TextUtils.isEmpty(processName)) {
                int nProcessID = android.os.Process.myPid();
                ActivityManager processInformator = (ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = processInformator.getRunningAppProcesses();
                if (runningProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                        // Takes the entry whose pid matches this process; a null list or no match
                        // leaves the name null.
                        if (processInfo.pid == nProcessID) {
                            processName = processInfo.processName;
                            break;
                        }
                    }
                }
            }
            cachedProcessName = processName;
        }
        try {
            // The message carries the size of the running-process list, or a note that the list is
            // null.
            if (TextUtils.isEmpty(cachedProcessName) && ! emptyNameReported) {
                emptyNameReported = true;
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                String outMsg = "llama获取进程Name为空";
                if (processes == null) {
                    outMsg += " AppProcesses = null";
                } else {
                    outMsg += " AppProcessesSize = " + processes.size();
                }
                ACRA.getErrorReporter().handleSilentException(new RuntimeException(outMsg));
            }
        } catch (Throwable ignored) {
            // Clearing the flag lets a later call retry the report if this attempt threw.
            emptyNameReported = false;
        }
        return cachedProcessName;
    }

    public static boolean isInMainProcess(Context context){
        String processName = getCurrentProcessName(context);
        // The comparison ignores case, and a null process name gives false.
        return context.getPackageName().equalsIgnoreCase(processName);
    }
}
