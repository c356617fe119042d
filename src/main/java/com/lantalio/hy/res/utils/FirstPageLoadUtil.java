/*
 * Gets a page's package ready before the page opens. load answers at once when HybridManager
 * already has a usable package. Otherwise fetch asks the package server for the id, download
 * fetches the named file, and saveQp writes it straight into the packages' folder, where
 * HybridManager picks it up by its new name. Every path ends in the wrapper made by once, which
 * passes only the first outcome on to the caller, on the main thread, so a timeout and a late
 * download are never both heard.
 */
package com.lantalio.hy.res.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.TaskResult;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.model.HybridResult;
import com.lantalio.hy.res.upgrade.HyResUpdateRequestTask;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.ProxyConductor;
import com.lantalio.libtask.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Makes sure a page's package is on the device before the page opens: a usable installed package
 * answers at once; otherwise the newest one is fetched from the package server. Answers come on
 * the main thread, once.
 */
public class FirstPageLoadUtil {
    private static final FirstPageLoadUtil INSTANCE = new FirstPageLoadUtil();
    /**
     * In milliseconds; a timeout of 0 sets no timer at all.
     */
    private static final long TIMEOUT = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FirstPageLoadUtil getInstance() {
        return INSTANCE;
    }

    public interface QPCallBack {
        void success();

        void fail();
    }

    public interface CallBack {
        void end();
    }

    /**
     * Gives up after five seconds without the package.
     */
    public void start(String hybridId, QPCallBack callBack) {
        load(hybridId, callBack, TIMEOUT);
    }

    /**
     * For callers that only need to know the wait is over: success and failure both end in end().
     */
    public void start(String hybridId, final CallBack callBack) {
        load(hybridId, new QPCallBack() {
            @Override
            public void success() {
                callBack.end();
            }

            @Override
            public void fail() {
                callBack.end();
            }
        }, TIMEOUT);
    }

    /**
     * Waits for the server however long it takes.
     */
    public void startForYis(String hybridId, QPCallBack callBack) {
        load(hybridId, callBack, 0);
    }

    /**
     * Fetches the newest version of the package even when one is installed.
     */
    public void update(String hybridId, QPCallBack callBack) {
        // Skips the check for a usable installed package and runs no timer.
        fetch(hybridId, once(callBack), 0);
    }

    private void load(String hybridId, QPCallBack callBack, long timeout) {
        QPCallBack answer = once(callBack);
        if (TextUtils.isEmpty(hybridId)) {
            answer.fail();
        } else if (HybridManager.getInstance().isQPCanUse(hybridId)) {
            answer.success();
        } else {
            fetch(hybridId, answer, timeout);
        }
    }

    private void fetch(final String hybridId, final QPCallBack answer, long timeout) {
        // The timer's failure counts only if nothing answered first; a download finishing after it
        // is still stored but no longer reported.
        if (timeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    answer.fail();
                }
            }, timeout);
        }
        // The timer is already set here, but this earlier failure takes the single answer.
        if (HyResInitializer.getContext() == null) {
            answer.fail();
            return;
        }
        HybridInfo wanted = new HybridInfo();
        wanted.hybridId = hybridId;
        HyResUpdateRequestTask.getInstance().run(HybridManager.getInstance().getHybridInfos(), new TaskResult<HybridResult>() {
            @Override
            public void sucess(HybridResult result) {
                ArrayList<HybridInfo> list = result.data == null ? null : result.data.hlist;
                if (list != null) {
                    for (HybridInfo info : list) {
                        // The first entry for the id with a download address is taken, and its
                        // version is not compared with the installed one.
                        if (hybridId.equals(info.hybridId) && !TextUtils.isEmpty(info.url)) {
                            download(info, answer);
                            return;
                        }
                    }
                }
                answer.fail();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                Timber.i("package " + hybridId + " not fetched: " + errorCode + " " + errorMessage);
                answer.fail();
            }
        }, wanted);
    }

    private void download(final HybridInfo info, final QPCallBack answer) {
        ProxyConductor conductor = new ProxyConductor.Builder().setUrl(info.url).create(new TaskCallback() {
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
                byte[] data = (byte[]) conductor.getResult();
                // isQPCanUse judges the newest installed version of the id, which can still be
                // under the lowest usable one; in that case this is a failure.
                if (save(info, data) && HybridManager.getInstance().isQPCanUse(info.hybridId)) {
                    answer.success();
                } else {
                    answer.fail();
                }
            }

            @Override
            public void onMsgError(AbsConductor conductor, boolean flag) {
                answer.fail();
            }

            @Override
            public void onMsgCancel(AbsConductor conductor, boolean flag) {
                answer.fail();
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
     * Stores the package as hybrid/&lt;id&gt;_&lt;version&gt;_qp_prod; a file that is no package of that id is
     * dropped.
     */
    private boolean save(HybridInfo info, byte[] data) {
        // Written into the packages' folder itself, so the package is in use as soon as the write
        // succeeds, unlike ManualDownloadControler, which saves into a separate folder first.
        return saveQp(HybridManager.getHybridDir(HyResInitializer.getContext()), info.hybridId, info.version, data) != null;
    }

    /**
     * Writes a downloaded package into dir as &lt;id&gt;_&lt;version&gt;_qp_prod. Null when there is no data,
     * the write fails, or the file is no package of that id (then it is dropped).
     */
    public static File saveQp(File dir, String hybridId, int version, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // For example, id abc at version 12 is written as abc_12_qp_prod; an existing file of that
        // name is overwritten.
        File file = new File(dir, hybridId + "_" + version + "_qp_prod");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            Timber.e(e, "save " + file);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        // The written file is parsed back against the id; a file that does not parse as that id's
        // package is deleted and null is returned.
        if (HybridInfoParser.parserManifest(file, hybridId) == null) {
            file.delete();
            return null;
        }
        return file;
    }

    private QPCallBack once(final QPCallBack callBack) {
        // One flag per wrapper, so each load or update call gets its own single answer.
        final AtomicBoolean done = new AtomicBoolean(false);
        return new QPCallBack() {
            @Override
            public void success() {
                post(true);
            }

            @Override
            public void fail() {
                post(false);
            }

            private void post(final boolean success) {
                // compareAndSet lets at most one outcome through, whatever thread reports it; with
                // a null callback nothing is posted at all.
                if (callBack == null || !done.compareAndSet(false, true)) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callBack.success();
                        } else {
                            callBack.fail();
                        }
                    }
                });
            }
        };
    }
}
