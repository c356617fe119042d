/*
 * Runs one database write off the calling thread. The constructor resolves the current user's
 * message database and run() submits the task to a shared executor. doInBackground() then checks
 * preconditions with prepare(), validates with the subclass's checkDataLegal(), and hands the
 * database and data to evaluateDatabase(). Subclasses supply only the validation and the write;
 * failures are logged, never rethrown, and the task produces no result.
 */
package com.lantalio.ochatsdk.database;

import android.content.Context;

import com.lantalio.libtask.AsyncTask;
import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.atom.im.push.async.ISingleExecutor;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;

public abstract class AbstractWriteTask<T> extends AsyncTask<Void, Void, Void>
        implements ISingleExecutor {

    private static final String TAG = "AbstractWriteTask";

    protected Context mContext;

    private DbUtils mDatabase;

    private T mData;

    public AbstractWriteTask(Context context, T data) {
        mContext = context;
        mData = data;
        // getDatabase runs here, before any subclass constructor body, so an override must not
        // read subclass fields. The user id is read only once, so the task keeps this database
        // even if the user changes before it runs.
        mDatabase = getDatabase(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        long startTime = System.currentTimeMillis();
        QLog.d(TAG, "Database Task[" + this.getClass().getSimpleName() + "] ["
                + Thread.currentThread().getName() + "] : start work!");


        if (!prepare(mData)) {
            QLog.d(TAG, "prepare message failure!");
            return null;
        }

        if (!checkDataLegal(mData)) {
            QLog.d(TAG, "checkMessageLegal failure!");
            return null;
        }

        // Exceptions from the write are logged and swallowed, so the end-of-work timing line below
        // is still written.
        try {
            evaluateDatabase(mDatabase, mData);
        } catch (Exception e) {
            QLog.d(TAG, this.getClass().getSimpleName() + " task failure!");
            QLog.e(e);
        }

        long endTime = System.currentTimeMillis();
        QLog.d(TAG, "Database Task[" + this.getClass().getSimpleName() + "] ["
                + Thread.currentThread().getName() + "] : end work! [" + (endTime - startTime) +"ms]");
        return null;
    }


    protected abstract boolean checkDataLegal(T data);

    protected abstract void evaluateDatabase(DbUtils database, T data)
            throws Exception;

    @Override
    public void run() {
        executeOnExecutor(IMSingleExecutor.IM_DB_SINGLE_EXECUTOR);
    }

    protected DbUtils getDatabase(Context context) {
        return context == null ? null : XManager.INSTANCE.getMessageDatabaseByUser(context, ImEnv.getInstance().getUserid());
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

}
