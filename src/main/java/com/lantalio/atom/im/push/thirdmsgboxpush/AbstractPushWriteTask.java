/*
 * Base for background writes to the per-user "push" database. The constructor stores the data and
 * resolves the database on the calling thread. run() queues the task on the shared single-thread
 * database executor, where doInBackground calls prepare, then the subclass's checkDataLegal, then
 * evaluateDatabase. A false from either check ends the task quietly, and any exception from
 * evaluateDatabase is logged, never rethrown.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Context;

import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.atom.im.push.async.ISingleExecutor;
import com.lantalio.atom.im.push.database.XManager;
import com.lantalio.libtask.AsyncTask;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;

public abstract class AbstractPushWriteTask<T> extends AsyncTask<Void, Void, Void> implements ISingleExecutor {

    private static final String TAG = "AbstractWriteTask";

    protected Context mContext;

    private T mData;

    private DbUtils mDatabase;

    public AbstractPushWriteTask(Context context, T data) {
        this.mContext = context;
        this.mData = data;
        // getDatabase can be overridden, but it runs inside this constructor, before any subclass
        // fields are initialised, so an override must not rely on them.
        mDatabase = this.getDatabase(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        long start = System.currentTimeMillis();
        QLog.d(TAG, "Database Task[" + this.getClass().getSimpleName() + "] [" + Thread.currentThread().getName() + "] : start work!");

        // prepare runs first, so checkDataLegal and evaluateDatabase always receive a non-null
        // item. Both early returns skip the closing timing log.
        if (!prepare(mData)) {
            QLog.d(TAG, "prepare message failure!");
            return null;
        } else if (!checkDataLegal(mData)) {
            QLog.d(TAG, "checkMessageLegal failure!");
            return null;
        } else {
            try {
                evaluateDatabase(mDatabase, mData);
            } catch (Exception e) {
                QLog.d(TAG, this.getClass().getSimpleName() + " task failure!");
                QLog.e(e);
            }
        }

        long end = System.currentTimeMillis();
        QLog.d(TAG, "Database Task[" + this.getClass().getSimpleName() + "] [" + Thread.currentThread().getName() + "] : end work! [" + (end - start) + "ms]");
        return null;
    }

    /**
     *  操作数据库<br>
     *  
     * @param utils
     * @param item
     * @throws Exception
     */
    protected abstract void evaluateDatabase(DbUtils utils, T item) throws Exception;

    /**
     * 检查参数是否合法<br>
     * 
     * @return
     */
    protected abstract boolean checkDataLegal(T item);

    /**
     * 获取数据库<br>
     * 
     * @param context
     * @return
     */
    protected DbUtils getDatabase(Context context) {
        if (context == null) {
            return null;
        }
        return XManager.INSTANCE.getMessageDatabaseByUser(context, "push");
    }

    @Override
    public void run() {
        this.executeOnExecutor(IMSingleExecutor.IM_DB_SINGLE_EXECUTOR);
    }

    /**
     * 准备数据<br>
     * 
     * @param item
     * @return
     */
    protected boolean prepare(T item) {
        // Data, context and database must each be non-null. A null context also leaves mDatabase
        // null, because getDatabase returns null for it.
        if (item == null) {
            QLog.d(TAG, "data is empty...");
            return false;
        }
        if (mContext == null) {
            QLog.d(TAG, "context is null...");
            return false;
        }
        if (mDatabase == null) {
            QLog.d(TAG, "database is null...");
            return false;
        }
        return true;
    }

}
