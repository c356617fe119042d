/*
 * Detects when this process is not responding, records the main thread's stack in an ANRException,
 * and saves the exception's details as a JSON file. throwANRException and writeANRDumplog both
 * poll the ActivityManager through getProcessErrorStateInfo and act only on an entry carrying this
 * process's pid. The first passes the exception to QANRWatchDog for later handling. The second
 * reports it straight away as a crash. The throwCatch methods set the exception's type, hand it to
 * ACRA's error reporter, and then delete its JSON file. getANRFilePath caches its directory in a
 * static field that every later call shares.
 */
package org.acra.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;

import org.acra.ACRA;
import org.acra.util.IOUtils;
import org.acra.util.ReportUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ANRUtil {
    private static final String ANR_LOG_FILE_PATH = "anr";
    public static final int FILEOBSERVER = 1;
    public static final int WATCHDOG = 2;
    /**
     * Milliseconds slept before each poll, so count polls wait up to count×200 ms;
     * writeANRDumplog's 25 polls can take about 5 seconds.
     */
    private static final int GET_ANR_INFO_WAIT_TIME = 200;

    /**
     * Set by the first getANRFilePath call and returned unchanged after that.
     */
    private static String tempDir = null;

    @Nullable
    private static ActivityManager.ProcessErrorStateInfo getProcessErrorStateInfo(@NonNull Context context, int getInfoCount) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 连续多次执行此方法直到获取到ANR信息
        for(int i = 0;i<getInfoCount;i++){
            // The sleep comes before every query, so even a first-try match costs 200 ms.
            SystemClock.sleep(GET_ANR_INFO_WAIT_TIME);
            List<ActivityManager.ProcessErrorStateInfo> bs = am.getProcessesInErrorState();
            if (bs != null) {
                for (ActivityManager.ProcessErrorStateInfo proInfo : bs) {
                    // The first NOT_RESPONDING entry is returned whatever its process; callers
                    // compare its pid with their own.
                    if (proInfo.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        continue;
                    }
                    return proInfo;
                }
            }
        }
        // Reached after every poll misses; a count of zero or less returns null without sleeping.
        return null;
    }

    static boolean throwANRException(@NonNull Context context, int getInfoCount, int monitorMode, String tracesFilePath) {
        // The stack is captured before polling, so it shows the main thread at detection time
        // rather than after the polling sleeps.
        StackTraceElement[] tempStackTrace = Looper.getMainLooper().getThread().getStackTrace();
        ActivityManager.ProcessErrorStateInfo proInfo = getProcessErrorStateInfo(context,getInfoCount);
        // An ANR belonging to another process, or none at all, yields false.
        if (proInfo != null && android.os.Process.myPid() == proInfo.pid) {
            ANRException anrException = new ANRException(proInfo.longMsg);
            anrException.setStackTrace(tempStackTrace);
            anrException.monitorMode = monitorMode;
            anrException.tracesFilePath = tracesFilePath;
            anrException.thread = Thread.currentThread();
            anrException.appStartDate = ReportUtils.getTimeString(ACRA.getErrorReporter().getAppStartDate());
            anrException.anrCreateDate = ReportUtils.getTimeString(new GregorianCalendar());
            // The record is written before the hand-off, so anrFilePath is already set when a
            // throwCatch method later deletes the file.
            writeANRLog(context,anrException);
            QANRWatchDog.setAnrException(anrException);
            return true;
        }
        return false;
    }

    static void throwCatchANRCrash(ANRException anrException){
        anrException.anrType = "killed";
        ACRA.getErrorReporter().uncaughtException(anrException.thread, anrException);
        // The saved record is removed only after the reporter has been called.
        IOUtils.delete(anrException.anrFilePath);
    }

    static void throwCatchANRException(ANRException anrException){
        anrException.anrType = "alive";
        ACRA.getErrorReporter().uncaughtException(anrException.thread, anrException);
        IOUtils.delete(anrException.anrFilePath);
    }

    private static void writeANRLog(@NonNull Context context,ANRException anrException){
        try {
            // The file is named by the current millisecond, so two records in the same millisecond
            // share one file.
            File file = new File(getANRFilePath(context), System.currentTimeMillis() + "");
            anrException.anrFilePath = file.getAbsolutePath();
            JSONObject mJSON = new JSONObject();
            mJSON.put("tracesFilePath", anrException.tracesFilePath);
            mJSON.put("monitorMode", anrException.monitorMode);
            mJSON.put("ANRInfo", anrException.ANRInfo);
            // The value stored is the joined stack lines from getStackTraceHash, not a hash.
            mJSON.put("mainStackTrace", getStackTraceHash(anrException));
            mJSON.put("mainThreadInfo", anrException.mainThreadInfo == null ? "" : anrException.mainThreadInfo);
            mJSON.put("anrCreateDate", anrException.anrCreateDate);
            mJSON.put("appStartDate", anrException.appStartDate);
            IOUtils.stringToFile(mJSON.toString(), file);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void writeANRDumplog(Context context, String tracesFilePath){
        StackTraceElement[] tempStackTrace = Looper.getMainLooper().getThread().getStackTrace();
        ActivityManager.ProcessErrorStateInfo proInfo = getProcessErrorStateInfo(context,25);
        if (proInfo != null && android.os.Process.myPid() == proInfo.pid) {
            ANRException anrException = new ANRException(proInfo.longMsg);
            anrException.setStackTrace(tempStackTrace);
            anrException.tracesFilePath = tracesFilePath;
            anrException.thread = Thread.currentThread();
            anrException.appStartDate = ReportUtils.getTimeString(ACRA.getErrorReporter().getAppStartDate());
            anrException.anrCreateDate = ReportUtils.getTimeString(new GregorianCalendar());
            try {
                // This record goes into the tracesFilePath directory, not into getANRFilePath.
                File file = new File(tracesFilePath, System.currentTimeMillis() + "");
                anrException.anrFilePath = file.getAbsolutePath();
                JSONObject mJSON = new JSONObject();
                mJSON.put("tracesFilePath", anrException.tracesFilePath);
                // monitorMode is never assigned on this path, so whatever value the field holds by
                // default is stored.
                mJSON.put("monitorMode", anrException.monitorMode);
                mJSON.put("ANRInfo", anrException.ANRInfo);
                mJSON.put("mainStackTrace", getStackTraceHash(anrException));
                mJSON.put("mainThreadInfo", anrException.mainThreadInfo == null ? "" : anrException.mainThreadInfo);
                mJSON.put("anrCreateDate", anrException.anrCreateDate);
                mJSON.put("appStartDate", anrException.appStartDate);
                IOUtils.stringToFile(mJSON.toString(), file);
                // The exception is reported at once as "killed" and its record deleted, without
                // going through QANRWatchDog.
                throwCatchANRCrash(anrException);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // After 25 misses the signal is only logged and nothing is reported.
        ACRA.log.e(ACRA.LOG_TAG, "get signal SIGQUIT, but ANR processErrorStateInfo = null.");
    }
    /**
     * Create temporary folder for ACRA to work with files
     *
     * @return anr under files directory
     */
    public static String getANRFilePath(Context context) {
        if (tempDir == null) {
            try {
                tempDir = context.getFilesDir().getAbsolutePath() + File.separator + ANR_LOG_FILE_PATH;
            } catch (Exception e) {
                // fallback if context does not have getFilesDir
                tempDir = "/data/data/" + context.getPackageName() + "/files/" + ANR_LOG_FILE_PATH;
            }
            // The directory is created only on the first call; if it is removed later, it is not
            // created again because tempDir is already set.
            if (!new File(tempDir).exists()) {
                new File(tempDir).mkdirs();
            }
        }
        return tempDir;
    }
    /**
     * Build a string from the stack traces of a throwable and all its causes.
     *
     * @param th
     *            the throwable
     * @return the joined stack trace lines
     */
    private static String getStackTraceHash(@Nullable Throwable th) {
        StringBuilder res = new StringBuilder();
        // Walks the cause chain; a throwable with 3 frames and a cause with 2 frames gives 5 " at
        // frame" lines, and null gives "".
        while(th != null) {
            for(StackTraceElement element: th.getStackTrace()) {
                String trace = element.toString();
                res.append(" at ");
                res.append(trace);
                res.append("\n");
            }
            th = th.getCause();
        }

        return res.toString();
    }

}
