/*
 * Runs preload tasks one at a time, each building a React instance manager for one hybrid id.
 * Tasks go onto a stack, so the most recently added pending task runs next. A state string keeps
 * only one createReactInstanceManager call in flight. The worker callback, on success or error,
 * notifies the task's own callback, sets state back to idle and pulls the next task. The stack is
 * a static field assigned in the private constructor, which the holder class runs once on the
 * first getInstance call; callers are marked UiThread and nothing is locked.
 */
package com.lantalio.react.bridge;

import androidx.annotation.UiThread;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QReactPreloadCallback;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.cyvabex.core.log.Timber;

import java.util.Stack;

public class QBundlePreLoader {

    private static Stack<PreLoadTask> preloadStack;

    private static final String IDLE = "idle";
    private static final String WORKING = "working";
    /**
     * Either IDLE or WORKING; only the worker callbacks set it back to IDLE, and preLoadNext reads
     * it to avoid starting a second load.
     */
    private String state;

    private QBundlePreLoader() {
        preloadStack = new Stack<>();
        state = IDLE;
    }

    public static QBundlePreLoader getInstance() {
        return SingleInstance.INSTANCE;
    }

    @UiThread
    public void addTask(PreLoadTask task) {
        // A null task is not queued, but the queue is still poked, so addTask(null) starts any
        // waiting task if the loader is idle.
        if (task != null) {
            preloadStack.push(task);
        }
        preLoadNext();
    }

    @UiThread
    private void preLoadNext() {
        // Returning while WORKING leaves new tasks on the stack; the running task's callback
        // drains them later through resetAndPreLoadNext.
        if (preloadStack.isEmpty() || state.equals(WORKING)) {
            return;
        }
        Timber.tag("YRN").d("PreLoad Begin!");
        state = WORKING;
        // Pop takes the newest task: if A is running and B then C are added, C runs before B once
        // A finishes.
        PreLoadTask task = preloadStack.pop();
        String hybirdId = task.getHybridId();
        boolean fitSystemWindow = task.isFitSystemWindow();
        QReactPreloadCallback callback = task.getCallback();
        // assertNotNull throws when the task has no hybrid id, and this happens after state has
        // already been set to WORKING.
        HybridIdConfigure conf = QRNInfo.findHybridIdConfigure(
            Assertions.assertNotNull(hybirdId));
        QReactInstanceManagerWorkerFactory.worker(conf.envType).createReactInstanceManager(
            ReactSdk.getApplication(),
            conf,
            fitSystemWindow,
            new IReactInstanceManagerWorker.Callback() {
                @Override
                public void onSuccess(ReactInstanceManager instanceManager) {
                    Timber.tag("YRN").d("PreLoad Success！Begin PreloadNext");
                    if (callback != null) {
                        callback.onPreloadSuccess();
                    }
                    // Resetting before recursing is what lets preLoadNext get past its WORKING
                    // guard and start the next stacked task.
                    resetAndPreLoadNext();
                }

                @Override
                public void onError(String message) {
                    Timber.tag("YRN").d("PreLoad error！Begin PreloadNext");
                    if (callback != null) {
                        callback.onPreloadError(message);
                    }
                    // An error is treated like a success for queue purposes, so one failed preload
                    // does not block later tasks.
                    resetAndPreLoadNext();
                }
            }
        );
    }

    @UiThread
    private void resetAndPreLoadNext() {
        state = IDLE;
        preLoadNext();
    }

    /**
     * Holder idiom: INSTANCE, and with it the static stack, is created the first time getInstance
     * touches this class.
     */
    private static final class SingleInstance {
        private static QBundlePreLoader INSTANCE = new QBundlePreLoader();
    }

    public static class PreLoadTask {
        private String hybridId;
        private boolean fitSystemWindow;
        private QReactPreloadCallback callback;

        public String getHybridId() {
            return hybridId;
        }

        public void setHybridId(String hybridId) {
            this.hybridId = hybridId;
        }

        public boolean isFitSystemWindow() {
            return fitSystemWindow;
        }

        public void setFitSystemWindow(boolean fitSystemWindow) {
            this.fitSystemWindow = fitSystemWindow;
        }

        public QReactPreloadCallback getCallback() {
            return callback;
        }

        public void setCallback(QReactPreloadCallback callback) {
            this.callback = callback;
        }
    }

}
