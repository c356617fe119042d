/*
 * Checks that a hybridId's resource package is available and reports the result through OnQPResult
 * while showing a progress dialog. An empty id reports noQp at once. In local server mode no
 * download happens: the app config is loaded if needed and hasQp follows. Otherwise a cancellable
 * dialog is shown and FirstPageLoadUtil is asked for the package; success reports hasQp, and
 * failure reports noQp and logs a not-found event. Once the dialog is cancelled, isCancel stays
 * true for this instance, so neither hasQp nor noQp is reported by it from then on.
 */
package com.lantalio.atom.yis.hy.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantalio.atom.yis.hy.debug.controller.DevController;
import com.lantalio.atom.yis.lib.config.AppConfigManager;
import com.lantalio.hy.res.utils.FirstPageLoadUtil;

/**
 * 干净的qp管理，用于下载qp，而不处理其他逻辑
 */
public class QPManager {
    private ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
    /**
     * Shared by every check on this instance and never reset to false.
     */
    private boolean isCancel = false;

    /**
     * Exactly one of these is called for a given check, except that a cancel is followed by no
     * other result.
     */
    public interface OnQPResult {
        void hasQp();

        void noQp();

        void onCancel();
    }

    /**
     * 检查指定的hybridId是否有可用资源（会有进度条显示）
     */
    public void checkAndDownloadQP(final Activity activity, final String hybridId,
        final OnQPResult onQPResult) {
        if (TextUtils.isEmpty(hybridId)) {
            onQPResult.noQp();
            return;
        }
        if (DevController.getInstance().isLocalServerMode()) {
            loadAppConfigInBackground(hybridId, new Runnable() {
                @Override
                public void run() {
                    onQPResult.hasQp();
                }
            });
            return;
        }
        showProgress(activity, onQPResult);
        FirstPageLoadUtil.getInstance().startForYis(hybridId, new FirstPageLoadUtil.QPCallBack() {
            @Override
            public void success() {
                if (!isCancel) {
                    onQPResult.hasQp();
                }
                // The dialog is dismissed whether or not the user cancelled.
                dismissProgress();
            }

            @Override
            public void fail() {
                if (!isCancel) {
                    onQPResult.noQp();
                }
                dismissProgress();
                // A failure is logged even when it was cancelled.
                QAVLogUtil.resNotFoundLog(hybridId, "get qp fail");
            }
        });
    }

    /**
     * 检查指定的hybridId是否有可用资源（会有进度条显示），带超时逻辑
     */
    public void checkAndDownloadQP4HasTimeout(final Activity activity, final String hybridId,
        final OnQPResult onQPResult) {
        if (TextUtils.isEmpty(hybridId)) {
            onQPResult.noQp();
            return;
        }
        if (DevController.getInstance().isLocalServerMode()) {
            loadAppConfigInBackground(hybridId, new Runnable() {
                @Override
                public void run() {
                    onQPResult.hasQp();
                }
            });
            return;
        }
        showProgress(activity, onQPResult);
        // Differs from checkAndDownloadQP only in calling FirstPageLoadUtil.start instead of
        // startForYis.
        FirstPageLoadUtil.getInstance().start(hybridId, new FirstPageLoadUtil.QPCallBack() {
            @Override
            public void success() {
                if (!isCancel) {
                    onQPResult.hasQp();
                }
                dismissProgress();
            }

            @Override
            public void fail() {
                if (!isCancel) {
                    onQPResult.noQp();
                }
                dismissProgress();
                QAVLogUtil.resNotFoundLog(hybridId, "get qp fail");
            }
        });
    }

    /**
     * The callback runs on the calling thread when no loading is needed, and on the main thread
     * after a background load.
     */
    private void loadAppConfigInBackground(final String hybridId, final Runnable runCallBack) {
        // This hybridId never needs its app config loaded.
        if ("pf_core_yis".equals(hybridId)) {
            runCallBack.run();
            return;
        }
        if (AppConfigManager.getInstance().isLoadAppConfig(hybridId)) {
            runCallBack.run();
            return;
        }
        // Loading happens off the main thread, then the callback is posted to the main looper so
        // that hasQp runs on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConfigManager.getInstance().loadAppConfig(hybridId);
                new Handler(Looper.getMainLooper()).post(runCallBack);
            }
        }).start();
    }

    private void showProgress(Activity activity, final OnQPResult onQPResult) {
        progressDialogUtil.show(activity).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The cancel is reported at once, and the flag keeps a later success or failure
                // from also being reported.
                isCancel = true;
                onQPResult.onCancel();
            }
        });
    }

    private void dismissProgress() {
        progressDialogUtil.dismiss();
    }
}
