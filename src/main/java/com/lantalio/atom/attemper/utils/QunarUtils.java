/*
 * Static Android helpers that run shell commands and read their output, check storage, read the
 * package's version and signing-certificate hash, list installed packages, and report the SIM
 * operator, active network and screen size. They also decide whether the build counts as
 * pre-installed and shut the app down. The methods share no state: each works from the Context
 * passed in, from the global application held by QApplication, or from the AppType and SwitchEnv
 * settings. getFirstSignature relies on getHexString to render its digest. Several methods catch
 * failures, log only the message through QLog.w, and fall back to "", false, null or an empty
 * list.
 */
package com.lantalio.atom.attemper.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lantalio.atomenv.AndroidUtils;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.AppType;
import com.lantalio.tools.CompatUtil;
import com.lantalio.tools.log.QLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class QunarUtils {

    /**
     * Runs the command and returns stderr, then one '\n', then stdout. Stdout is drained on a
     * separate thread while stderr is read. Returns "" if the start or a read throws.
     */
    public static String exec(String[] cmds) {
        String line = "";
        InputStream err = null;
        InputStream fstderr = null;
        ProcessBuilder processBuilder = new ProcessBuilder(cmds);
        Process process = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            process = processBuilder.start();
            err = process.getErrorStream();
            fstderr = process.getInputStream();
            final InputStream out = fstderr;
            final ByteArrayOutputStream outBaos = new ByteArrayOutputStream();
            final IOException[] outFailure = new IOException[1];
            // Stdout is drained on its own thread so the child cannot block on a full stdout pipe
            // while this thread is still reading stderr to its end.
            Thread outReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int b;
                        while ((b = out.read()) != -1) {
                            outBaos.write(b);
                        }
                    } catch (IOException e) {
                        // A lambda or anonymous class can only capture effectively final locals,
                        // so the failure is passed out through a one-element array and rethrown
                        // after the join.
                        outFailure[0] = e;
                    }
                }
            });
            outReader.start();
            int res;
            while ((res = err.read()) != -1) {
                baos.write(res);
            }
            baos.write('\n');
            // The join must come before outBaos is copied, so the stdout bytes are complete and no
            // longer being written by the reader thread.
            outReader.join();
            if (outFailure[0] != null) {
                throw outFailure[0];
            }
            outBaos.writeTo(baos);

            byte[] data = baos.toByteArray();
            // Bytes are decoded with the platform default charset.
            line = new String(data);
        } catch (Exception e) {
            QLog.w(e.getMessage());
        } finally {
            try {
                if (err != null)
                    err.close();
                if (fstderr != null)
                    fstderr.close();
            } catch (IOException e) {
                QLog.w(e.getMessage());
            }
            // The process is destroyed on every path, including after a normal end of output.
            if (process != null)
                process.destroy();
        }
        return line;
    }

    /**
     * Runs "ls -l" on the path and reads only the first output line; any failure, or a line
     * shorter than four characters, yields false.
     */
    public static boolean isExecutable(String file) {

        final String command = "ls -l " + file;
        boolean isExecutable = false;
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (null != line && line.length() >= 4) {
                // Index 3 is the owner-execute position of the mode string: for "-rwxr-xr-x" it is
                // 'x', giving true, and for "-rw-r--r--" it is '-', giving false; 's' (setuid)
                // also counts as executable.
                char flag = line.charAt(3);
                if (flag == 's' || flag == 'x') {
                    isExecutable = true;
                }
            }
        } catch (Throwable e) {
            QLog.w(e.getMessage());
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    QLog.w(e.getMessage());
                }
            }
            if (null != process) {
                process.destroy();
            }
        }
        return isExecutable;
    }

    public static boolean isSDCardAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns "" when the package cannot be found, and can return null if the manifest sets no
     * versionName.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            QLog.w(e.getMessage());
        }
        return versionName;
    }

    /**
     * Returns the SHA-1 of the first signing certificate as 40 lowercase hex characters, or null
     * when there are no signatures or any step throws.
     */
    public static String getFirstSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo piInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = piInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                byte[] cert = signatures[0].toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] publicKey = md.digest(cert);
                return getHexString(publicKey);
            }
        } catch (Exception e) {
            QLog.w(e.getMessage());
        }
        return null;
    }

    /**
     * Lists every installed package whose name does not start with "com.android". If the query
     * throws, the failure is logged and whatever was collected so far is returned, possibly an
     * empty list.
     */
    public static List<String> getCApps(Context context) {
        List<String> cApps = new ArrayList<String>();
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
            for (PackageInfo app : apps) {
                String packageName = app.packageName;
                if (packageName.startsWith("com.android")) continue;
                cApps.add(packageName);
            }
        } catch (Exception e) {
            QLog.w(e.getMessage());
        }
        return cApps;
    }

    public static String getHexString(byte[] b) {
        StringBuilder sBuilder = new StringBuilder();
        for (byte element : b) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading '1',
            // keeping a zero-padded pair: 0x0A gives 266, then "10a", then "0a"; byte -1 gives
            // 255+256=511, then "1ff", then "ff".
            sBuilder.append(Integer.toString((element & 0xFF) + 0x100, 16).substring(1));
        }
        return sBuilder.toString();
    }

    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperator();
    }

    /**
     * Joins type and subtype names with '$', for example "MOBILE$LTE"; returns null when there is
     * no active network.
     */
    public static String getNetworkInfoDesc(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getTypeName() + "$" + networkInfo.getSubtypeName();
        }
        return null;
    }

    public static void quitApp(final Context context) {
        int sdk = CompatUtil.getSDKVersion();
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            // The anonymous object lets the Lollipop-only AppTask calls carry @TargetApi without
            // annotating all of quitApp.
            new Object() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void killAllTasksAndExit() {
                    ActivityManager activityManager = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    // Every task of this app is finished and removed from recents before the
                    // process is killed.
                    for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                        appTask.finishAndRemoveTask();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }.killAllTasksAndExit();

        } else if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb up to KitKat, the launcher intent with CLEAR_TASK and NEW_TASK restarts
            // the entry activity in a cleared task, without animation or a recents entry.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            // The kill is posted to the main looper 300 ms later, so quitApp returns and the
            // activity start is issued before the process ends.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 300);
        } else {
            // Before Honeycomb the process is killed at once, with no task cleanup.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    public static String getApnName() {
        return AndroidUtils.getApnName();
    }

    /**
     * Width in pixels for the current orientation, taken from the global application's display
     * metrics; this needs QApplication to hold the application already.
     */
    public static int getScreenWidth() {
        Application application = QApplication.getApplication();
        Resources resources = application.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        Application application = QApplication.getApplication();
        Resources resources = application.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * 是否预装包
     *
     * @return if return true, 预装包
     */
    public static boolean isPreInstall() {

        // A "miniApk" app type alone is enough to count as pre-installed.
        if ("miniApk".equals(AppType.getAppType(QApplication.getContext()))) {
            return true;
        }

        SwitchEnv switchEnv = SwitchEnv.getInstance();
        // Otherwise all four SwitchEnv flags must be set; if any one is off, the result is false.
        return switchEnv.isKillProgressOnQuit() && switchEnv.isCloseAd() &&
                switchEnv.hasPushOptions() && switchEnv.isShowNetTips();
    }

}
