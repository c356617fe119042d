/*
 * Opens the system package installer on a downloaded file. First, when the update info carries an
 * MD5, it compares that value case-insensitively with the file's own digest and deletes the file
 * on a mismatch. The file is shared through a FileProvider content URI with read permission
 * granted. The installer is started as a new task, since the context need not be an Activity.
 */
package com.lantalio.upgrader.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lantalio.upgrader.MD5;
import com.lantalio.upgrader.downloader.DownLoadTask;
import com.lantalio.upgrader.model.UpdateResult;

import java.io.File;
import java.io.IOException;

/**
 * Hands a downloaded package to the system's installer, after checking it against the MD5 the
 * update service gave; a package that doesn't match is deleted instead.
 */
public class Installer {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final UpdateResult.UpgradeInfo upgradeInfo;
    private final Context context;
    private final DownLoadTask task;

    public Installer(UpdateResult.UpgradeInfo upgradeInfo, Context context, DownLoadTask task) {
        this.upgradeInfo = upgradeInfo;
        this.context = context;
        this.task = task;
    }

    /**
     * Returns whether the installer was opened.
     */
    public boolean handleApk() {
        File apk = task.getFile();
        // No file means there is nothing to install, so false is returned without opening
        // anything.
        if (apk == null || !apk.exists()) {
            return false;
        }
        // With no info or an empty md5 the file is installed unchecked.
        if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.md5)) {
            try {
                if (!upgradeInfo.md5.equalsIgnoreCase(MD5.getMD5(apk))) {
                    apk.delete();
                    return false;
                }
            } catch (IOException e) {
                // A read failure keeps the file but does not install it.
                return false;
            }
        }
        // The authority is the package name plus ".upgrader.files" and must match a FileProvider
        // declared in the manifest; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgrader.files", apk);
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, APK_TYPE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
        return true;
    }
}
