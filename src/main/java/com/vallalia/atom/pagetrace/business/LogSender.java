/*
 * Uploads stored log files one at a time and acts on the server's answer. uploadLog runs a series
 * of guards (non-empty path, file exists, network up, not already in flight, parameters readable).
 * It then sends an HTTP request with this object as listener and the LogState as tag, and marks
 * the path as uploading in PageTraceEnv. onUploadResult clears that mark, deletes the file on
 * status 1, 2 or 3, and otherwise retries once while the app is in the foreground. After each
 * delete, onLogQueued lets a subclass continue with the next file.
 */
package com.vallalia.atom.pagetrace.business;

import android.content.Context;
import android.text.TextUtils;

import com.vallalia.atom.pagetrace.api.PageTraceLog;
import com.vallalia.atom.pagetrace.core.LogFileStore;
import com.vallalia.atom.pagetrace.core.PageTraceEnv;
import com.vallalia.atom.pagetrace.net.DefaultResponseCallback;
import com.vallalia.atom.pagetrace.net.LogState;
import com.vallalia.atom.pagetrace.net.PageTraceParam;
import com.vallalia.atom.pagetrace.net.UploadLogsResult;
import com.vallalia.atom.pagetrace.net.http.HttpClient;
import com.vallalia.atom.pagetrace.net.http.HttpRequest;
import com.vallalia.atom.pagetrace.net.http.HttpResultListener;
import com.vallalia.atom.pagetrace.net.http.base.BaseResult;
import com.vallalia.atom.pagetrace.util.ErrorLogger;
import com.vallalia.atom.pagetrace.util.FileUtil2;
import com.vallalia.atom.pagetrace.util.NetworkUtil2;

import java.io.File;

class LogSender implements HttpResultListener {
    /**
     * Read once, when the sender is constructed.
     */
    private String hostPath = PageTraceConfig.getServiceUrl2();

    // Called after a log file has been removed; subclasses may continue sending
    protected void onLogQueued() {
    }

    /**
     * Wraps the bare path in a new LogState, which becomes the request tag and carries the retry
     * count checked in onUploadResult.
     */
    protected final synchronized void uploadLogPath(String filePath) {
        uploadLog(new LogState(filePath));
    }

    private synchronized void uploadLog(LogState log) {
        if (log == null) {
            return;
        }
        try {
            String filePath = log.getLogPath();
            if (TextUtils.isEmpty(filePath)) {
                return;
            }

            File mLogFile = new File(filePath);
            if (!mLogFile.exists()) {
                ErrorLogger.warn("LogSender", "文件不存在:" + filePath);
                return;
            }

            final Context ctx = PageTraceConfig.getContext();
            if (!NetworkUtil2.isNetworkAvailable(ctx)) {
                ErrorLogger.warn("LogSender", "没有网络，不上传日志:" + filePath);
                return;
            }

            // Skips a path whose earlier request has not been answered yet, so overlapping upload
            // tasks do not send the same file twice.
            if (PageTraceEnv.getInstance().getUploadingFiles().contains(filePath)) {
                ErrorLogger.warn("LogSender", "该日志 上传中，不再处理:" + filePath);
                return;
            }

            // The request body comes from the file's stored contents; if they cannot be read into
            // parameters, the file is left on disk untouched.
            PageTraceParam param = LogFileStore.readParam(mLogFile);
            if (param == null) {
                ErrorLogger.warn("LogSender", "pageTraceParam == null");
                return;
            }

            HttpRequest httpRequest = HttpClient.createRequest(param, UploadLogsResult.class);
            httpRequest.tag = log;
            httpRequest.callback = new DefaultResponseCallback();
            httpRequest.url = hostPath;
            httpRequest.listener = this;

            ErrorLogger.warn("LogSender", "startRequest hostPath=" + httpRequest.url);
            HttpClient.execute(httpRequest);
            ErrorLogger.warn("LogSender", "send filePath=" + filePath);

            // Marked only after execute returns; an exception earlier in this block is caught
            // below and leaves the path unmarked.
            PageTraceEnv.getInstance().addUploading(filePath);
        } catch (Exception e) {
            ErrorLogger.printException(e);
        }
    }

    /**
     * Returns null for a null or empty path instead of building parameters.
     */
    public PageTraceParam buildParam(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return new PageTraceParam(PageTraceConfig.getContext(), filePath);
    }

    /**
     * Removes the path from PageTraceEnv's list and deletes the file, then calls the hook; in
     * LogUploadWorker that posts a new UploadTask, chaining the next upload.
     */
    private void deleteLog(String filePath) {
        PageTraceEnv.getInstance();
        PageTraceEnv.removeLogFile(filePath);
        FileUtil2.deleteFile(filePath);
        onLogQueued();
    }

    //处理上传结果
    @Override
    public void onUploadResult(HttpRequest request, BaseResult res) {
        if (request != null) {
            UploadLogsResult result = (UploadLogsResult) res;
            LogState log = (LogState) request.tag;
            // A missing result or empty status becomes the text null, which ends up in the retry
            // branch.
            String status = (result != null && !TextUtils.isEmpty(result.status)) ? result.status : "null";
            ErrorLogger.warn("LogSender", "send log res status:" + status);
            // Has to run before any retry: uploadLog rejects paths still marked as uploading, so
            // without this removal the retry would be dropped.
            ErrorLogger.debug("LogSender", "deleteResult is " + PageTraceEnv.getInstance().removeUploading(log.getLogPath()));
            if ("1".equals(status)) {
                ErrorLogger.debug("LogSender", "send success, del log file " + log.getLogPath());
                deleteLog(log.getLogPath());
            } else if ("2".equals(status)) {
                ErrorLogger.warn("LogSender", "send fail. param error, del log file " + log.getLogPath());
                deleteLog(log.getLogPath());
                String data = String.format("{\"status\":\"%s\",\"filename\":\"%s\"}", status, FileUtil2.getFileName(log.getLogPath()));
                PageTraceLog.log("SendLogError", data);
            } else if ("3".equals(status)) {
                ErrorLogger.warn("LogSender", "send fail. json error, del log file " + log.getLogPath());
                deleteLog(log.getLogPath());
                String data = String.format("{\"status\":\"%s\",\"filename\":\"%s\"}", status, FileUtil2.getFileName(log.getLogPath()));
                PageTraceLog.log("SendLogError", data);
            } else {
                // At most one retry: for example, a first failure with count 0 in the foreground
                // raises the count to 1 and resends, and a second failure stops here. The file
                // stays on disk for a later pass.
                if (log.getRetryNum() > 0) {
                    ErrorLogger.debug("LogSender", "发送日志失败，超过重试次数");
                } else {
                    // In the background the file is kept but not resent.
                    if (!PageTraceConfig.isAppInBackground()) {
                        ErrorLogger.debug("LogSender", "发送日志失败，重试" + log.getLogPath());
                        log.addRetryNum();
                        this.uploadLog(log);
                    } else {
                        ErrorLogger.debug("LogSender", "发送日志失败，app 处于后台，不再重试" + log.getLogPath());
                    }
                }
            }
        }
    }
}
