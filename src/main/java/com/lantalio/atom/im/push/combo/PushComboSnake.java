/*
 * Runs a caller-supplied database function on a background thread against the database returned
 * for the "push" key, then hands its list result to a callback on the UI thread. doInBackground
 * opens the database, runs func, and packs either the list or a DbException into a
 * ComboSnakeTerminator. onPostExecute reports failure when it gets no terminator, a null list or
 * an empty list, and success otherwise. run() submits the task to a shared single-thread executor
 * so this database work runs one task at a time.
 */
package com.lantalio.atom.im.push.combo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.atom.im.push.async.ISingleExecutor;
import com.lantalio.atom.im.push.database.XManager;
import com.lantalio.contacts.basis.utils.CrashUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.exception.DbException;

import java.util.List;

/**
 * 数据库的数据重量级任务<br>
 * 
 */
public class PushComboSnake<Result> extends AsyncTask<Void, Integer, PushComboSnake.ComboSnakeTerminator<Result>>
        implements ISingleExecutor {
    public static final String TAG = "PushComboSnake";
    protected PushComboFunction<Result> func;
    protected PushComboCallback<Result> callback;
    protected Context context;

    /**
     * 数据库的数据重量级任务构造函数
     * 
     * @param func
     *            method
     * @param callback
     *            不能为null
     */
    public PushComboSnake(Context context, PushComboFunction<Result> func, PushComboCallback<Result> callback) {
        super();
        this.context = context;
        this.func = func;
        this.callback = callback;
        // The fields are assigned before this check, but the throw still aborts construction;
        // onPostExecute calls the callback without a null check.
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
    }

    @Override
    protected ComboSnakeTerminator<Result> doInBackground(Void... voids) {
        long start = System.currentTimeMillis();
        ComboSnakeTerminator<Result> terminator = new ComboSnakeTerminator<Result>();
        try {
            // A missing database becomes a DbException so it follows the same catch-and-report
            // path as a query failure.
            DbUtils db = XManager.INSTANCE.getMessageDatabaseByUser(context, "push");
            if (db == null) {
                throw new DbException("can not get database");
            }
            List<Result> pojos = this.func.executeOnDBThread(db);
            // Only a null list fails here; an empty list passes and is rejected later in
            // onPostExecute.
            if (pojos == null) {
                throw new DbException("query is empty");
            }
            terminator.pojos = pojos;
        } catch (DbException e) {
            QLog.d(TAG, CrashUtils.getStackTraceString(e));
            terminator.exception = e;
        }
        long end = System.currentTimeMillis();
        QLog.d(TAG, "[ " + TAG + "] " + Thread.currentThread().getName() + " : end work! [" + (end - start) + "ms]");
        return terminator;
    }

    @Override
    protected void onPostExecute(ComboSnakeTerminator<Result> component) {
        super.onPostExecute(component);
        // An empty list with no recorded exception gets a generic DbException, so onLoadFailure
        // always receives a non-null exception.
        if (component == null || component.pojos == null || component.pojos.isEmpty()) {
            component = component == null ? new ComboSnakeTerminator<Result>() : component;
            component.exception = component.exception == null ? new DbException("unknown snake exception")
                    : component.exception;
            this.callback.onLoadFailure(component.exception);
        } else {
            this.callback.onLoadSuccess(component.pojos);
        }
    }

    /**
     * 在数据库单线程执行器上开启任务
     * 
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void run() {
        // 线程池单线程,防止数据库数据混乱
        this.executeOnExecutor(IMSingleExecutor.IM_DB_SINGLE_EXECUTOR);
    }

    /**
     * Carries either the result list or the exception from the worker thread to the UI thread.
     */
    public static class ComboSnakeTerminator<Result> {
        // 中间过程的异常
        public DbException exception;
        // 中间过程产生的结果
        public List<Result> pojos;
    }
}
