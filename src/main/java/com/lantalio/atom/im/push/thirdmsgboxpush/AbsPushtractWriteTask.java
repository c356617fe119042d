/*
 * Base for background tasks that write push data into the shared "push" message database. The
 * constructor resolves the database at once, and run() queues the task on the IM database
 * executor. doInBackground gates the write through prepare() and then the subclass's
 * checkDataLegal() before calling evaluateDatabase(), and logs how long the work took. Any
 * exception from evaluateDatabase is logged and not rethrown, so callers see no failure.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Context;

import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.atom.im.push.async.ISingleExecutor;
import com.lantalio.atom.im.push.database.XManager;
import com.lantalio.libtask.AsyncTask;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;

public abstract class AbsPushtractWriteTask<T> extends AsyncTask<Void, Void, Void> implements ISingleExecutor {

    private static final String TAG = "AbstractWriteTask";

    protected Context mContext;
    private T mData;
    private DbUtils mDatabase;

    public AbsPushtractWriteTask(Context context, T data) {
        mContext = context;
        mData = data;
        // Resolved here, so a null context leaves mDatabase null and prepare() later stops the
        // task.
        mDatabase = getDatabase(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        long start = System.currentTimeMillis();
        QLog.d(TAG, "Database Task[" + getClass().getSimpleName() + "] [" + Thread.currentThread().getName() + "] : start work!");
        // prepare runs first so that checkDataLegal and evaluateDatabase can rely on non-null
        // data, context and database.
        if (!prepare(mData)) {
            QLog.d(TAG, "prepare message failure!");
            return null;
        }

        if (!checkDataLegal(mData)) {
            QLog.d(TAG, "checkMessageLegal failure!");
            return null;
        }
        try {
            evaluateDatabase(mDatabase, mData);
        } catch (Exception e) {
            QLog.d(TAG, getClass().getSimpleName() + " task failure!");
            QLog.e(e);
        }
        long end = System.currentTimeMillis();
        QLog.d(TAG, "Database Task[" + getClass().getSimpleName() + "] [" + Thread.currentThread().getName() + "] : end work!"
                + " [" + (end - start) + "ms]");
        return null;
    }

    @Override
    public void run() {
        executeOnExecutor(IMSingleExecutor.IM_DB_SINGLE_EXECUTOR);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised. By default every subclass shares the cache entry keyed "push".
     */
    protected DbUtils getDatabase(Context context) {
        if(context == null){
            return null;
        }
        return XManager.INSTANCE.getMessageDatabaseByUser(context, "push");
    }

    protected boolean prepare(T data) {

        if (data == null) {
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

    /**
     * Subclass hook run after prepare; returning false ends the task with only a log line and no
     * database work.
     */
    protected abstract boolean checkDataLegal(T data);

    protected abstract void evaluateDatabase(DbUtils db, T data) throws Exception;

}
