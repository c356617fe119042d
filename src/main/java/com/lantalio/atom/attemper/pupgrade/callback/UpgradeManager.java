/*
 * Runs the app's upgrade check and decides what to do with the result. check reads options from
 * the launching intent's data URI, creates a Checker for the release or non-release environment
 * and starts the check with the app's ids; the Checker answers through updateCallback. A found
 * upgrade is stored and opened in PUpgradeActivity. If display was deferred with
 * setDelayShowUpgrade, the upgrade is held until showUpgradeIfHasDelayShowUpgrade is called. After
 * a result or a no-update reply, cached upgrade packages that do not match the current upgrade are
 * deleted.
 */
package com.lantalio.atom.attemper.pupgrade.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.pupgrade.PUpgradeActivity;
import com.lantalio.atom.attemper.utils.UpgradeUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.MD5;
import com.lantalio.upgrader.model.UpdateResult;
import com.lantalio.upgrader.platform.Checker;
import com.lantalio.upgrader.platform.UpdateCallback;

import java.io.File;
import java.io.FilenameFilter;

public class UpgradeManager {

    private final static String TAG = "UpgradeManager";
    private static UpgradeManager instance;
    private Checker checker;

    /**
     * While delayShowUpgrade is true, a show attempt only sets pendingUpgradeShow, which records
     * that one was missed.
     */
    private boolean delayShowUpgrade;
    private boolean pendingUpgradeShow;
    private UpdateResult.UpgradeInfo upgradeInfo;
    private boolean toastOnNoUpdate;
    private UpgradeManagerListener listener;

    private UpgradeManager() {
    }

    public synchronized void setDelayShowUpgrade() {
        delayShowUpgrade = true;
    }

    /**
     * Clears the delay before calling showUpgradeIfNeeded; in the other order the call would defer
     * itself again and never show.
     */
    public synchronized void showUpgradeIfHasDelayShowUpgrade() {
        delayShowUpgrade = false;
        if (pendingUpgradeShow) {
            showUpgradeIfNeeded();
            pendingUpgradeShow = false;
        }
    }

    /**
     * Does nothing without upgrade info, and acts only when the package name equals the hard-coded
     * one.
     */
    private synchronized void showUpgradeIfNeeded() {
        if (delayShowUpgrade) {
            pendingUpgradeShow = true;
            return;
        }
        if (upgradeInfo == null) {
            return;
        }
        if (QApplication.getContext().getPackageName().equals("com.Qunar")) {
            // Only a positive upgradeFlag opens the activity, and only if UpgradeUtil allows it.
            // Any other value is treated as no update: a toast is shown if one was requested, and
            // the stored URL and version are reset to empty strings.
            if (upgradeInfo.upgradeFlag > 0) {
                if (UpgradeUtil.showPUpgradeActivity(upgradeInfo)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("upgradeinfo", upgradeInfo);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(AttemperApp.getContext(), PUpgradeActivity.class);
                    // NEW_TASK is required because the activity is started from an application
                    // context rather than an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AttemperApp.getContext().startActivity(intent);
                }
            } else {
                if (toastOnNoUpdate) {
                    Tuski.makeText(AttemperApp.getContext(), "当前没有新版本", 2000L).show();
                    // 只提醒一次
                    toastOnNoUpdate = false;
                }
                Storage storage = Storage.newStorage(AttemperApp.getContext(), "upgrade");
                storage.putString("url_for_upgrade", "");
                storage.putString("new_version", "");

            }
        }
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * passed the first check from creating two instances.
     */
    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * For example, data "?toast=1&verifysource=userUpdate" turns the no-update toast on. With
     * toast set but no verifysource, the source defaults to appLogin, so the toast stays off.
     * requestByUser is passed on as the last checkUpdate argument.
     */
    public void check(Context context, Intent intent) {
        boolean isNotCheckIn = false;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                toastOnNoUpdate = !TextUtils.isEmpty(uri.getQueryParameter("toast"));
                String from = uri.getQueryParameter("verifysource");
                if (TextUtils.isEmpty(from)) {
                    from = "appLogin";
                }
                if (!from.equals("userUpdate")) {
                    toastOnNoUpdate = false;
                }
                isNotCheckIn = uri.getBooleanQueryParameter("requestByUser", false);
            }
        }

        // Only the Checker constructor differs by environment; both report to the same
        // updateCallback.
        if (GlobalEnv.getInstance().isRelease()) {
            checker = new Checker(context, updateCallback);
        } else {
            checker = new Checker(true, context, updateCallback);
        }

        checker.setAppCode(GlobalEnv.getInstance().getAppCode());
        String pid = com.lantalio.atomenv.GlobalEnv.getInstance().getPid();
        String cid = com.lantalio.atomenv.GlobalEnv.getInstance().getCid();
        String vid = GlobalEnv.getInstance().getVid();
        try {
            // A failure to start the check is only logged, and no callback follows.
            checker.checkUpdate(pid, cid, vid, isNotCheckIn);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * 更新
     */
    final UpdateCallback updateCallback = new UpdateCallback() {


        @Override
        public void onCheckResult(Checker checker, boolean force, String url, String version) {
            if (checker != null) {
                upgradeInfo = checker.getUpgradeInfo();
                showUpgradeIfNeeded();
                cleanOldFiles(AttemperApp.getContext(), url, upgradeInfo.md5);
            }
        }

        @Override
        public void onCheckNoUpdate() {
            QLog.d(TAG, "已经是最新版本");

            if (toastOnNoUpdate) {
                Tuski.makeText(AttemperApp.getContext(), "当前没有新版本", 2000L).show();
                // 只提醒一次
                toastOnNoUpdate = false;
            }
            // A null URL makes cleanOldFiles delete every matching cached package.
            cleanOldFiles(AttemperApp.getContext(), null, null);
        }

        @Override
        public void onCheckFail(String errMsg) {
            QLog.d(TAG, "检查是否有更新失败");
        }

        @Override
        public void onDownloadComplete(Checker checker) {

        }

        @Override
        public void onDownloadError() {
            QLog.d(TAG, "下载更新失败");
        }

        @Override
        public void onDownloadProgressUpdate(long totalSize, int percent) {
            if (listener != null) {
                listener.onDownloadProgressUpdate(percent);
            }

        }
    };

    /**
     * Scans files/caches under the app directory for .apk files and names matching the xdiff
     * pattern. A file is deleted when url is empty, or when its name lacks "{url}" and it is not
     * an .apk whose MD5 equals md5. With url "abc", "x{abc}.xdiff" is kept, and "old.apk" is kept
     * only on an MD5 match.
     */
    private void cleanOldFiles(Context context, final String url, final String md5) {

        String storage = Storage.getAppDir(context);
        File dir = new File(storage, "files/caches");
        if (dir.exists() && dir.isDirectory() && dir.list() != null) {
            // 首先删除一下老升级包
            File[] files = dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".apk") || name.matches("\\S*\\{6000\\d{4}\\}\\S*\\.xdiff");
                }

            });
            if (files != null && files.length != 0) {
                for (File file : files) {
                    try {
                        if (TextUtils.isEmpty(url) || !(file.getName().contains("{" + url + "}")
                                || (file.getName().endsWith(".apk") && md5
                                != null && md5.equals(MD5.getMD5(file))))) {
                            // 删除过期文件
                            file.delete();
                        }
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                }
            }
        }
    }

    public void setListener(UpgradeManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the Checker created by check, so check must have run first.
     */
    public void startDownload(Context context) {
        checker.startDownload(context);
    }

    public interface UpgradeManagerListener {
        void onDownloadProgressUpdate(int percent);

    }
}
