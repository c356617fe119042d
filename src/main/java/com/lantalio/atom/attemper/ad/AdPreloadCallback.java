/*
 * Handles the response to a preload request owned by an AdPreloadTask: it parses the body into an
 * AdPreloadResult and downloads each listed file that has an end date and URL and is not yet
 * cached under that end date. Task status uses the same codes as the splash-ad callback: 1 on
 * start, 3 on a network failure or missing body, and 2 once a body has been handled.
 */
package com.lantalio.atom.attemper.ad;

import android.text.TextUtils;

import com.lantalio.atom.attemper.utils.ADDownloadUtil;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.log.QLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class AdPreloadCallback implements Callback {

    /**
     * May be null, in which case status updates are skipped.
     */
    private AdPreloadTask task;

    public AdPreloadCallback(AdPreloadTask task) {
        this.task = task;
    }

    /**
     * Sets status 1; it is meant to be called before the call is enqueued.
     */
    public void onStart() {
        if (this.task != null) {
            this.task.setStatus((byte) 1);
        }
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        if (this.task != null) {
            this.task.setStatus((byte) 3);
        }
    }

    /**
     * Errors thrown while parsing or downloading are only logged, not reported, and the task still
     * ends at status 2.
     */
    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        QLog.e("splashAd request end");
        if (response.body() != null) {
            try {
                String body = response.body().string();
                // An empty body or empty data list marks the task handled and returns.
                if (TextUtils.isEmpty(body)) {
                    if (this.task != null) {
                        this.task.setStatus((byte) 2);
                    }
                    return;
                }
                QLog.w(body);
                AdPreloadResult result = JsonUtils.parseObject(body, AdPreloadResult.class);

                if (result == null || result.data == null || result.data.size() == 0) {
                    if (this.task != null) {
                        this.task.setStatus((byte) 2);
                    }
                    return;
                }

                // Entries without an end date or URL are skipped. Cached files are not fetched
                // again, so a repeated preload downloads only new files.
                for (AdPreloadResult.AdPreloadData preLoadData : result.data) {
                    if (TextUtils.isEmpty(preLoadData.endDate) || TextUtils.isEmpty(preLoadData.url)) {
                        continue;
                    }
                    if (!isFileCached(preLoadData.endDate, preLoadData.url)) {
                        ADDownloadUtil.downloadFile(preLoadData.endDate, preLoadData.url);
                    }
                }
            } catch (Throwable e) {
                QLog.e(e);
            }
        } else {
            // A missing body counts as a failure.
            if (this.task != null) {
                this.task.setStatus((byte) 3);
            }
            return;
        }
        if (this.task != null) {
            this.task.setStatus((byte) 2);
        }
    }

    /**
     * True when a non-empty cached path exists for this end date and URL.
     */
    private boolean isFileCached(String endDate, String url) {
        String cachePath = ADDownloadUtil.ifFileExistReturnPath(endDate, url);
        if (TextUtils.isEmpty(cachePath)) {
            return false;  //没缓存
        }
        return true; //已缓存
    }
}
