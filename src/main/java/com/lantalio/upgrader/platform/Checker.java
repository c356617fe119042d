/*
 * Asks the app's update service whether a newer version exists and downloads the package it names.
 * checkUpdate builds a JSON body and queues it as a HotdogConductor task with ChiefGuard. The
 * answer's bytes come back to onResult, which parses them and keeps the found UpgradeInfo in a
 * volatile field. It then tells the callback one of three things: no update, a failed check, or
 * the found version with its force flag and URL. startDownload depends on that stored info, so a
 * check that found a version must come first; without one it reports a download error at once.
 * Download progress, completion and errors go to the same callback.
 */
package com.lantalio.upgrader.platform;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.storage.Storage;
import com.lantalio.upgrader.downloader.DownLoadCallback;
import com.lantalio.upgrader.downloader.DownLoadTask;
import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.UpdateResult;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Asks the app's update service (service key "p_upgrade" of the app's gateway) whether a newer
 * version of the app is out, and downloads it when asked to.
 */
public class Checker {

    public static final String SERVICE_TYPE = "p_upgrade";

    /**
     * Sent with every check request as the "debug" field of the body.
     */
    private final boolean debug;
    private final Context context;
    /**
     * Receives every outcome of both the check and the download, for as long as this Checker
     * lives.
     */
    private final UpdateCallback callback;
    private String appCode;
    /**
     * Null until a check finds a version, and reset to null when a later check finds none. It is
     * volatile so that a write made in the task's result callback is seen by readers such as
     * startDownload.
     */
    private volatile UpdateResult.UpgradeInfo upgradeInfo;

    public Checker(Context context, UpdateCallback callback) {
        this(false, context, callback);
    }

    public Checker(boolean debug, Context context, UpdateCallback callback) {
        this.debug = debug;
        // Only the application context is kept, so the Checker does not hold on to the caller's
        // activity while tasks and downloads run.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public UpdateResult.UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /**
     * isNotCheckIn: the user asked for the check (rather than the app at its start).
     */
    public void checkUpdate(String pid, String cid, String vid, boolean isNotCheckIn) {
        JSONObject body = new JSONObject();
        body.put("appCode", appCode);
        body.put("pid", pid);
        body.put("cid", cid);
        body.put("vid", vid);
        // Tells the service whether the user asked for this check, as isNotCheckIn says.
        body.put("requestByUser", isNotCheckIn);
        body.put("debug", debug);
        // Only the result and error hooks act. The other lifecycle hooks are left empty.
        HotdogConductor conductor = new HotdogConductor(new TaskCallback<HotdogConductor>() {
            @Override
            public void onMsgResult(HotdogConductor conductor, boolean fromCache) {
                // The task's result is cast to raw bytes, which onResult decodes as UTF-8 JSON.
                onResult((byte[]) conductor.getResult());
            }

            @Override
            public void onMsgError(HotdogConductor conductor, boolean fromCache) {
                callback.onCheckFail("update check failed: " + conductor.getError());
            }

            @Override
            public void onMsgStart(HotdogConductor conductor, boolean fromCache) {
            }

            @Override
            public void onMsgRequest(HotdogConductor conductor, boolean fromCache) {
            }

            @Override
            public void onMsgProgress(HotdogConductor conductor, boolean fromCache) {
            }

            @Override
            public void onMsgCacheHit(HotdogConductor conductor, boolean fromCache) {
            }

            @Override
            public void onMsgCancel(HotdogConductor conductor, boolean fromCache) {
            }

            @Override
            public void onMsgEnd(HotdogConductor conductor, boolean fromCache) {
            }
        });
        // The gateway URL from GlobalEnv, the service key and the body as JSON text together make
        // up the request.
        conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), SERVICE_TYPE, body.toJSONString());
        ChiefGuard.getInstance().addTask(context, conductor, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
    }

    private void onResult(byte[] response) {
        UpdateResult result;
        try {
            // A parse failure shows up as a RuntimeException. It is reported as a check failure,
            // and the stored upgradeInfo is left as it was.
            result = JSON.parseObject(new String(response, StandardCharsets.UTF_8), UpdateResult.class);
        } catch (RuntimeException e) {
            callback.onCheckFail("bad update answer: " + e.getMessage());
            return;
        }
        // A missing result, data or upgradeInfo counts as "no update", not as a failure.
        UpdateResult.UpgradeInfo info = result == null || result.data == null ? null : result.data.upgradeInfo;
        // upgradeFlag 0 or below means no newer version. For example, upgradeFlag 0 clears the
        // stored info, so a later startDownload reports an error.
        if (info == null || info.upgradeFlag <= 0) {
            upgradeInfo = null;
            callback.onCheckNoUpdate();
            return;
        }
        upgradeInfo = info;
        callback.onCheckResult(this, info.force, downloadUrl(info), info.nversion);
    }

    private static String downloadUrl(UpdateResult.UpgradeInfo info) {
        // Always the full package. patchUrl is never read here.
        return info.upgradeUrl;
    }

    /**
     * Downloads the version found by the last check into the app's files/caches.
     */
    public void startDownload(Context context) {
        // A local copy, so the callbacks below keep using this info even if a later check replaces
        // or clears the field.
        final UpdateResult.UpgradeInfo info = upgradeInfo;
        if (info == null) {
            callback.onDownloadError();
            return;
        }
        String url = downloadUrl(info);
        // The file name comes from the URL's hash, so the same URL always maps to the same file
        // under files/caches. A negative hash gives a name starting with "-".
        File file = new File(Storage.getAppDir(context), "files/caches/" + url.hashCode() + ".apk");
        DownLoader.getInstance().download(url, file, new DownLoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDownloadProgressUpdate(long downloadSize, int progress) {
                callback.onDownloadProgressUpdate(downloadSize, progress);
            }

            @Override
            public void onDownloadComplete(String url, DownLoadTask task) {
                // The finished task is dropped from the downloader by its URL before the callback
                // hears of completion.
                DownLoader.getInstance().remove(url);
                callback.onDownloadComplete(Checker.this);
            }

            @Override
            public void onDownloadError() {
                // The URL is taken from the captured info, the same one that was downloaded.
                DownLoader.getInstance().remove(downloadUrl(info));
                callback.onDownloadError();
            }

            @Override
            public void onCancel() {
                // The callback has no separate cancel notice, so a cancel is reported as a
                // download error.
                callback.onDownloadError();
            }
        });
    }
}
