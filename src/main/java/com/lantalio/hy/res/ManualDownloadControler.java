/*
 * Drives one package's update by hand, one call per step. startUpdateRequest sends the installed
 * list and the wanted id to the package server and keeps any newer entry. startDownload fetches
 * that entry's file into a hybrid_download folder beside the packages' folder, and forceReplace
 * moves it in. The newer entry and the downloaded file are state shared between these calls, so
 * the calls must come in that order. Each outcome becomes a Step that tell hands to the current
 * listener on the main thread.
 */
package com.lantalio.hy.res;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantalio.hy.res.Listener.QpDownloadListener;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.model.HybridResult;
import com.lantalio.hy.res.upgrade.HyResUpdateRequestTask;
import com.lantalio.hy.res.utils.FirstPageLoadUtil;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.ProxyConductor;
import com.lantalio.libtask.TaskCallback;

import java.io.File;

/**
 * Updates one package when asked: startUpdateRequest asks the package server for a version newer
 * than the installed one, startDownload fetches it aside, and forceReplace puts it in the packages'
 * folder, where HybridManager takes the newest version. The listener hears each step on the main
 * thread until unregister.
 */
public class ManualDownloadControler {
    /**
     * Bound to the main looper, so listener calls run on the main thread whatever thread the
     * request library answers on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private QpDownloadListener listener;
    /**
     * Set by a successful startUpdateRequest and read by startDownload and save; while it is null,
     * startDownload reports an error.
     */
    private HybridInfo newer;
    /**
     * The saved file waiting outside the packages' folder until forceReplace; null when there is
     * none.
     */
    private File downloaded;

    public void startUpdateRequest(final String hybridId, QpDownloadListener listener) {
        this.listener = listener;
        HybridInfo wanted = new HybridInfo();
        wanted.hybridId = hybridId;
        // Read before the request goes out. With 3 installed, an offer of 5 counts as newer and an
        // offer of 3 does not; with none installed the value is 0, so any positive version counts.
        final int installed = HybridManager.getInstance().getHybridVersionById(hybridId);
        HyResUpdateRequestTask.getInstance().run(HybridManager.getInstance().getHybridInfos(), new TaskResult<HybridResult>() {
            @Override
            public void sucess(HybridResult result) {
                if (result.data != null && result.data.hlist != null) {
                    for (HybridInfo info : result.data.hlist) {
                        // Only the wanted id with a download address qualifies, and the first such
                        // entry wins.
                        if (hybridId.equals(info.hybridId) && !TextUtils.isEmpty(info.url) && info.version > installed) {
                            newer = info;
                            tell(Step.HAS_QP);
                            return;
                        }
                    }
                }
                tell(Step.NO_QP);
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                tell(Step.ERROR);
            }
        }, wanted);
    }

    /**
     * Fetches the version that the server named; the listener hears onQpDownLoaded or
     * onMessageError.
     */
    public void startDownload() {
        if (newer == null || HyResInitializer.getContext() == null) {
            tell(Step.ERROR);
            return;
        }
        ProxyConductor conductor = new ProxyConductor.Builder().setUrl(newer.url).create(new TaskCallback() {
            @Override
            public void onMsgStart(AbsConductor conductor, boolean flag) {
            }

            @Override
            public void onMsgRequest(AbsConductor conductor, boolean flag) {
            }

            @Override
            public void onMsgProgress(AbsConductor conductor, boolean flag) {
            }

            @Override
            public void onMsgResult(AbsConductor conductor, boolean flag) {
                // save returns false for null or empty data, a failed write, or a file that does
                // not parse as this id's package.
                tell(save((byte[]) conductor.getResult()) ? Step.DOWNLOADED : Step.ERROR);
            }

            @Override
            public void onMsgError(AbsConductor conductor, boolean flag) {
                tell(Step.ERROR);
            }

            @Override
            public void onMsgCancel(AbsConductor conductor, boolean flag) {
                tell(Step.ERROR);
            }

            @Override
            public void onMsgCacheHit(AbsConductor conductor, boolean flag) {
            }

            @Override
            public void onMsgEnd(AbsConductor conductor, boolean flag) {
            }
        });
        ChiefGuard.getInstance().addTask(HyResInitializer.getContext(), conductor);
    }

    /**
     * Puts the downloaded package among the installed ones; pages opened from now on use it.
     */
    public void forceReplace() {
        if (downloaded == null) {
            return;
        }
        File dir = HybridManager.getHybridDir(HyResInitializer.getContext());
        dir.mkdirs();
        // The new name changes the folder's listing, which makes HybridManager read the folder
        // again and take the highest version of each id.
        if (!downloaded.renameTo(new File(dir, downloaded.getName()))) {
            Timber.i("package " + downloaded + " not moved in");
        }
        // Cleared even when the move fails, so a second call does nothing.
        downloaded = null;
    }

    public void unregister() {
        listener = null;
    }

    private boolean save(byte[] data) {
        // A sibling of the packages' folder, so HybridManager does not list the file before
        // forceReplace.
        File dir = new File(HybridManager.getHybridDir(HyResInitializer.getContext()).getParentFile(), "hybrid_download");
        File file = FirstPageLoadUtil.saveQp(dir, newer.hybridId, newer.version, data);
        if (file == null) {
            return false;
        }
        downloaded = file;
        return true;
    }

    private enum Step {
        NO_QP, HAS_QP, ERROR, DOWNLOADED
    }

    private void tell(final Step step) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the post runs, so a listener removed by unregister in the meantime
                // hears nothing.
                QpDownloadListener current = listener;
                if (current == null) {
                    return;
                }
                switch (step) {
                    case NO_QP:
                        current.requestResultNoQp();
                        break;
                    case HAS_QP:
                        current.requestResultHasQp();
                        break;
                    case ERROR:
                        current.onMessageError();
                        break;
                    // Only DOWNLOADED reaches here.
                    default:
                        current.onQpDownLoaded();
                        break;
                }
            }
        });
    }
}
