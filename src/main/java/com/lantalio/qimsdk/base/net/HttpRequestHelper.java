/*
 * Runs HTTP tasks through a RemoteSvcProxy and wraps them in one shared loading dialog kept in a
 * FragmentManager under a fixed tag. Callers subclass the inner callback classes, which are
 * non-static and so bound to a helper instance and its context and fragment manager. A callback
 * shows the dialog on start in Dialog mode, parses result bytes into the requested data class,
 * sends error codes to logout, connection state or handleBizError, and otherwise hands the parsed
 * object to onDataArrive. UI work moves to the main thread through doInUIThread.
 */
package com.lantalio.qimsdk.base.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.net.TaskCallbackAdapter;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.qimsdk.env.ImEnv;
import com.lantalio.ochatsdk.view.QImProgressDialogFragment;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.tools.log.QLog;

/**
 * 为请求加入loading效果的 helper
 *
 */
public class HttpRequestHelper {
    private FragmentManager fragmentManager;
    private RemoteSvcProxy remoteSvcProxy;
    private Context context;
    public static final int LoadingIndicatorMode_None = 0, LoadingIndicatorMode_Dialog = 1, LoadingIndicatorMode_Page = 2;

    /**
     * 统一Dialog的tag，一屏只显示一个Dialog
     */
    String dialogTag = "MERGED_DIALOG_TAG";

    public HttpRequestHelper(Context ctx, FragmentManager fa) {
        context = ctx;
        fragmentManager = fa;
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one, normally the main thread.
        remoteSvcProxy = new RemoteSvcProxy(ctx, new Handler());
    }

    public HttpRequestHelper(Context ctx, FragmentManager fa, RemoteSvcProxy $remoteSvcProxy) {
        context = ctx;
        fragmentManager = fa;
        remoteSvcProxy = $remoteSvcProxy;
    }


    /**
     * 基于HTTP请求的Indicator(loading效果) template method. 被{@link GenericPageTaskCallback} 在请求结束时调用.
     *
     * @param indicatorTag 表示这个 indicator 对应的tag,外部传入
     */
    public void onCloseIndicator(String indicatorTag) {
        // The indicatorTag argument is not used; the lookup always uses dialogTag, and a missing
        // dialog makes this a no-op.
        QImProgressDialogFragment progress = (QImProgressDialogFragment) fragmentManager.findFragmentByTag(dialogTag);
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    public RemoteSvcProxy getRemoteSvcProxy() {
        return remoteSvcProxy;
    }


    public static void doInUIThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from any other thread it is
        // posted and runs later, so callers cannot rely on it having finished.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * 基于HTTP请求的Indicator(loading效果) template method. 被{@link GenericPageTaskCallback} 在请求开始时调用.
     *
     * @param msg 显示在Indicator中的显示的文字
     */
    public void onShowIndicator(String msg, boolean cancelable) {
        String indicatorTag = dialogTag;
        QLog.i("onShowIndicator: tag = " + indicatorTag);
        // An existing dialog is updated in place rather than a second fragment being added under
        // the same tag.
        QImProgressDialogFragment progressDialogFragment = (QImProgressDialogFragment) fragmentManager.findFragmentByTag(indicatorTag);
        DialogInterface.OnCancelListener l = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels every request of the proxy, not only the one that
                // showed it.
                remoteSvcProxy.cancelAll();
            }
        };
        if (progressDialogFragment == null) {
            progressDialogFragment = QImProgressDialogFragment.newInstance(msg, cancelable, l);
            // showNow commits synchronously, so a show right after this finds the fragment by tag
            // and takes the update branch.
            progressDialogFragment.showNow(fragmentManager, indicatorTag);
        } else {
            progressDialogFragment.setMessage(msg);
            progressDialogFragment.setCancelable(cancelable);
            progressDialogFragment.setCancelListener(l);
        }
    }

    /**
     * 在主线程执行任务，并捕获任务中的异常
     *
     * @param task
     */
    public void runOnDispatcher(final Runnable task) {
        doInUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from the task are logged through QLog.crash and not rethrown, so
                    // they do not escape onto the main thread.
                    task.run();
                } catch (Exception e) {
                    QLog.crash(e, "error_via_runOnDispatcher_handled");
                }
            }
        });
    }

    /**
     * 声明式定制 此异步请求需要用户等待的 loading 效果
     * <p/>
     * 如果需要禁用这个loading效果，请 override {@link #onShowIndicator(String, boolean)}
     * {@link #onCloseIndicator(String)} 这两个函数
     */
    public abstract class GenericPageTaskCallback<T extends QImBaseResult> extends TaskCallbackAdapter {

        private Class<T> dataClass;
        /**
         * Fixed at construction; progressCancelable stays false when the one- or two-argument
         * constructor is used.
         */
        private final int loadingMode;
        private boolean progressCancelable;

        public GenericPageTaskCallback(Class<T> dataClass) {
            this(dataClass, LoadingIndicatorMode_None);
        }

        /**
         * @param dataClass
         * @param loadingMode 为 {@link #LoadingIndicatorMode_Dialog} 时调用
         *                    {@link #onShowIndicator(String, boolean)}
         */
        public GenericPageTaskCallback(Class<T> dataClass, int loadingMode) {
            this.dataClass = dataClass;
            this.loadingMode = loadingMode;
        }

        /**
         * @param progressCancelable 表示 progress 是否可以被取消
         */
        public GenericPageTaskCallback(Class<T> dataClass, int loadingMode, boolean progressCancelable) {
            this.dataClass = dataClass;
            this.loadingMode = loadingMode;
            this.progressCancelable = progressCancelable;
        }

        @Override
        public void onMsgResult(final AbsConductor conductor, boolean isLocalCache) {
            // The raw result is cast to byte[] and parsed into dataClass; a null result skips both
            // status checks and reaches onDataArrive(null).
            final T result = getRemoteSvcProxy().parseFrom(dataClass, (byte[]) conductor.getResult());
            // Code -2 triggers logout, and because -2 is non-zero the error branch below also
            // runs.
            if (result != null && result.bstatus != null && -2 == result.bstatus.code) {
                ImEnv.getInstance().logout(context);
            }
            // Codes 0 and Integer.MIN_VALUE count as success. Any other code closes the dialog and
            // calls handleBizError on the calling thread, not posted to the main thread, and
            // onDataArrive is skipped whatever it returns; code 100 also sets the bind-needed
            // connection state first.
            if (result != null && result.bstatus != null && result.bstatus.code != 0 && result.bstatus.code != Integer.MIN_VALUE) {
                onCloseIndicator(dialogTag);
                if(result.bstatus.code == 100) {
                    ConnectionUtil.getInstance().setState(ConnectionUtil.getInstance().bindNeededState);
                }
                if (handleBizError(result, result.bstatus)) {
                    return;
                }
            } else {
                doInUIThread(new Runnable() {

                    @Override
                    public void run() {
                        onCloseIndicator(dialogTag);
                        onDataArrive(result);
                    }
                });
            }
        }

        @Override
        public void onMsgError(AbsConductor task, boolean isCache) {
            doInUIThread(new Runnable() {

                @Override
                public void run() {
                    onCloseIndicator(dialogTag);
                    onNetError();
                }
            });

        }

        @Override
        public void onMsgCancel(AbsConductor task, boolean isCache) {
            // Unlike onMsgError, the dialog is not closed here; only onNetError runs.
            doInUIThread(new Runnable() {

                @Override
                public void run() {
                    onNetError();
                }
            });
        }

        @Override
        public void onMsgStart(AbsConductor conductor, boolean isCache) {
            doInUIThread(new Runnable() {

                @Override
                public void run() {
                    // Only Dialog mode shows the indicator; None and Page modes show nothing here.
                    if (LoadingIndicatorMode_Dialog == loadingMode) {
                        onShowIndicator(getProgressMessage(), progressCancelable);
                    }
                }
            });
        }

        @Override
        public void onMsgEnd(AbsConductor conductor, boolean isCache) {
            doInUIThread(new Runnable() {

                @Override
                public void run() {
                    onCloseIndicator(dialogTag);
                }
            });
        }

        /**
         * 加载进度字符串
         *
         * @return
         */
        public String getProgressMessage() {
            return "努力加载中……";
        }

        /**
         * Default hook returns false, meaning unhandled; subclasses may override this one or the
         * typed overload below, which delegates here.
         */
        protected boolean handleBizError(QImBaseResult.QImBstatus bs) {
            return false;
        }

        /**
         * 服务器返回业务错误时调用，返回 true 表示已处理
         *
         * @param res
         * @param bs
         * @return
         */
        protected boolean handleBizError(T res, QImBaseResult.QImBstatus bs) {
            return handleBizError(bs);
        }

        /**
         * 网络请求时数据到达
         *
         * @param data 解析后的结果对象
         */
        protected abstract void onDataArrive(T data);

        /**
         * 网络请求出错或被取消
         */
        protected void onNetError() {
        }
    }

    /**
     * A page callback whose hooks also get the reply as the base result, and the failed task.
     */
    public abstract class GenericHttpRequestTaskCallback<T extends QImBaseResult> extends GenericPageTaskCallback<T> {

        /**
         * Holds the most recent errored or cancelled task; it is set before super runs because
         * onNetError reads it later, possibly after a post to the main thread.
         */
        private AbsConductor failedTask;

        public GenericHttpRequestTaskCallback(Class<T> dataClass, int loadingMode, boolean progressCancelable) {
            super(dataClass, loadingMode, progressCancelable);
        }

        @Override
        public void onMsgError(AbsConductor task, boolean isCache) {
            failedTask = task;
            super.onMsgError(task, isCache);
        }

        @Override
        public void onMsgCancel(AbsConductor task, boolean isCache) {
            failedTask = task;
            super.onMsgCancel(task, isCache);
        }

        @Override
        protected void onDataArrive(T data) {
            // The same parsed object is passed twice, once as the base result type and once as T.
            onDataArrive(data, data);
        }

        @Override
        protected void onNetError() {
            onNetError(failedTask);
        }

        protected abstract void onDataArrive(QImBaseResult responseData, T result);

        protected abstract void onNetError(AbsConductor task);
    }

    /**
     * 是否在销毁时强制取消请求
     *
     * @return
     */
    protected boolean forceCancelOnDestory() {
        return false;
    }
}
