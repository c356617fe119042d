/*
 * Stores failed log events on disk under a name built from the business key and token, using a
 * dedicated HandlerThread. The constructor opens the storage on that thread. Later load tasks and
 * asynchronous saves are queued behind it on the same looper, so they run in the order posted.
 * Loading reads the stored list and then removes it, so a saved batch is handed back once. A
 * synchronous save runs on the caller's thread instead, and opens the storage itself if the
 * background open has not happened yet.
 */
package com.lantalio.atom.train.common.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.lantalio.atom.train.common.log.protocol.UserInfoCollectProtocol;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 做本地化失败日志的操作
 * 
 * 异步：创建存储 和 {@link #loadLogsBlock}
 * 同步或异步： {@link #saveLogsBlock}
 * 
 */
public class TALocalCacheManager {

    private Context context;

    private Storage storage;

    private HandlerThread mSubThread;

    private Handler mSubHandler;

    private final String STORE_FILE_NAME;//本地存储文件名称

    private final String STORE_KEY_NAME;//本地存储的字段

    public TALocalCacheManager(final Context context, TAConfigure configure) {

        this.context = context;

        // The file name and the key inside it use the same value.
        this.STORE_FILE_NAME = configure.bussinessKey + "_" + configure.token;
        this.STORE_KEY_NAME = configure.bussinessKey + "_" + configure.token;

        getSubHandler().post(new Runnable() {
            @Override
            public void run() {
                long s = System.currentTimeMillis();
                // Runs on the background thread; the time taken is logged.
                storage = Storage.newStorage(context, STORE_FILE_NAME);
                QLog.e("TA newStorage take " + (System.currentTimeMillis() - s));
            }
        });
    }

    /**
     * 存储失败日志,isMainTh 为 true 时在当前线程同步执行
     */
    public void saveLogsBlock(final List<UserInfoCollectProtocol.Param.EventInfo> list, boolean isMainTh) {
        if (ArrayUtil.isEmpty(list)) {
            return;
        }

        Runnable run = new Runnable() {

            @Override
            public void run() {
                // Storage can still be null when this runs synchronously before the background
                // open task; it is opened here in that case.
                if (storage == null) {
                    QLog.e("TA storage == null in saveLogsBlock ? Incredible !");
                    storage = Storage.newStorage(context, STORE_FILE_NAME);
                }
                long s = System.currentTimeMillis();
                // The cast needs a serializable list implementation, such as the ArrayList or
                // LinkedList passed by the porter. The whole list is written as one value under
                // the key.
                storage.putSmoothSerializable(STORE_KEY_NAME, (Serializable) list);
                QLog.e("TA saveLogsBlock take " + (System.currentTimeMillis() - s));
            }
        };
        // When true, the write finishes before this method returns. The exit path relies on this,
        // saving just before destory stops the background thread.
        if (isMainTh) {

            run.run();
        } else {
            getSubHandler().post(run);
        }
    }

    /**
     * 加载存储的失败日志
     */
    public void loadLogsBlock(final OnLoadLogListener listener) {
        getSubHandler().post(new Runnable() {
            @Override
            public void run() {
                if (storage == null) {
                    QLog.e("TA storage == null in loadLogsBlock ? Incredible !");
                    storage = Storage.newStorage(context, STORE_FILE_NAME);
                }
                long s = System.currentTimeMillis();
                // The read returns null when nothing was stored. That case becomes an empty list
                // below, so the listener always gets a non-null list.
                ArrayList mFailLogs = (ArrayList) storage.getSerializable(STORE_KEY_NAME);
                QLog.e("TA loadLogsBlock take " + (System.currentTimeMillis() - s));
                // Removed right after reading so the same failed logs are not loaded again on the
                // next start.
                storage.remove(STORE_KEY_NAME);
                if (mFailLogs == null) {
                    mFailLogs = new ArrayList();
                }
                if (listener != null) {
                    // The listener runs on the storage thread, not on the main thread.
                    listener.onLoadComplete(mFailLogs);
                }
            }
        });

    }


    public void destory() {
        if (mSubThread != null) {
            // quitSafely lets tasks that are already due finish before the looper stops. Because
            // the fields are nulled, a later getSubHandler call would start a fresh thread.
            mSubThread.quitSafely();
        }
        mSubHandler = null;
        mSubThread = null;

    }

    /**
     * The thread and handler are created lazily together, on first use.
     */
    private Handler getSubHandler() {
        if (mSubHandler == null) {
            mSubHandler = new Handler(getSubThread().getLooper());
        }
        return mSubHandler;
    }

    private HandlerThread getSubThread() {
        if (mSubThread == null) {
            mSubThread = new HandlerThread("TAStorage");
            mSubThread.start();
        }
        return mSubThread;
    }

    public interface OnLoadLogListener {
        void onLoadComplete(ArrayList<UserInfoCollectProtocol.Param.EventInfo> mFailLogs);
    }
}
