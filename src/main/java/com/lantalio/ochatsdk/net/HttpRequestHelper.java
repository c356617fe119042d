/*
 * Binds a RemoteSvcProxy to a FragmentManager so that page requests can share one progress dialog
 * while they run. The inner GenericPageTaskCallback uses the enclosing helper's proxy, context and
 * dialog methods. onMsgStart shows the dialog in Dialog mode and onMsgEnd dismisses it.
 * onMsgResult parses the bytes and dispatches by status code. UI work goes through doInUIThread,
 * which runs code immediately on the main thread and otherwise posts it to the main looper.
 * Cancelling the dialog cancels every request on the proxy.
 */
package com.lantalio.ochatsdk.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.ochatsdk.view.QImProgressDialogFragment;
import com.lantalio.tools.log.QLog;

public class HttpRequestHelper {

    private RemoteSvcProxy mRemoteSvcProxy;
    private FragmentManager mFragmentManager;
    private Context mContext;

    /**
     * These are loadFlag values; only Dialog (1) shows a dialog in this class, so None and Page
     * behave the same here.
     */
    public static final int LoadingIndicatorMode_None = 0;
    public static final int LoadingIndicatorMode_Dialog = 1;
    public static final int LoadingIndicatorMode_Page = 2;

    /**
     * Every dialog uses this single tag, so concurrent requests share one dialog, and the first
     * onMsgEnd to run closes it for all of them.
     */
    String MERGED_TAG = "MERGED_DIALOG_TAG";

    public HttpRequestHelper(Context context, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;

        // The no-argument Handler binds to the constructing thread's Looper, so this constructor
        // must be called on a thread that has one.
        Handler mHandler = new Handler();
        mRemoteSvcProxy = new RemoteSvcProxy(context, mHandler);
    }

    public HttpRequestHelper(Context context, FragmentManager fragmentManager, RemoteSvcProxy remoteSvcProxy) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;

        mRemoteSvcProxy = remoteSvcProxy;
    }

    public void onCloseIndicator(String tag) {
        // Exceptions from dismiss are logged rather than thrown, so closing the dialog never fails
        // the callback.
        QImProgressDialogFragment qimProgressDialogFragment = (QImProgressDialogFragment) mFragmentManager.findFragmentByTag(MERGED_TAG);
        if (qimProgressDialogFragment != null) {
            try {
                qimProgressDialogFragment.dismiss();
            } catch (Exception e) {
                QLog.e(e);
            }

        }
    }

    /**
     * Non-static inner class; instances need an enclosing helper, created as helper.new
     * Subclass(...).
     */
    abstract public class GenericPageTaskCallback<T extends QImBaseResult> extends TaskCallbackAdapter {

        private final int loadFlag;
        private Class<T> responseClazz;
        private boolean cancelable;

        public GenericPageTaskCallback(Class<T> responseClazz) {
            // Defaults to no indicator; cancelable defaults to false.
            this(responseClazz, LoadingIndicatorMode_None);
        }

        public GenericPageTaskCallback(Class<T> responseClazz, int loadFlag) {
            this.responseClazz = responseClazz;
            this.loadFlag = loadFlag;
        }

        public GenericPageTaskCallback(Class<T> responseClazz, int loadFlag, boolean cancelable) {
            this.responseClazz = responseClazz;
            this.loadFlag = loadFlag;
            this.cancelable = cancelable;
        }

        @Override
        public void onMsgResult(final AbsConductor conductor, boolean isFromCache) {
            final QImBaseResult result = getRemoteSvcProxy().parseFrom(responseClazz, (byte[]) conductor.getResult());
            if (result != null && result.bstatus != null && -2 == result.bstatus.code) {
                ImEnv.getInstance().logout(mContext);
            }

            if (result != null && result.bstatus != null) {
                // Both 0 and Integer.MIN_VALUE count as success and reach onDataArrive.
                if (result.bstatus.code == 0 || result.bstatus.code == Integer.MIN_VALUE) {
                    doInUIThread(new Runnable() {
                        public void run() {
                            onDataArrive((T) result);
                        }
                    });
                } else {
                    if (result.bstatus.code == 100) {
                        OneKeyCremationOchat.getInstance().setState(OneKeyCremationOchat.getInstance().yaccaBindNeededState);
                    }
                    // Whether or not the error is handled, the method ends here, so neither
                    // onDataArrive nor onNetError is called for a business error.
                    if (handleBizError((T) result, result.bstatus))
                        return;

                }
            } else {
                // A null result or null status is delivered to onDataArrive as-is, so subclasses
                // must expect null here, unlike GenericNetworkTaskCallbackOnMain, which routes it
                // to onNetError.
                doInUIThread(new Runnable() {
                    public void run() {
                        onDataArrive((T) result);
                    }
                });
            }
        }

        @Override
        public void onMsgError(final AbsConductor conductor, final boolean isFromCache) {
            doInUIThread(new Runnable() {
                @Override
                public void run() {
                    onNetError();
                }
            });
        }

        @Override
        public void onMsgStart(final AbsConductor conductor, boolean isFromCache) {
            doInUIThread(new Runnable() {
                public void run() {
                    // The mode is checked inside the Runnable, but loadFlag is final, so the
                    // outcome is the same.
                    if (LoadingIndicatorMode_Dialog == loadFlag) {
                        onShowIndicator(getProgressMessage(), cancelable);
                    }
                }
            });
        }

        @Override
        public void onMsgEnd(AbsConductor conductor, boolean isFromCache) {
            doInUIThread(new Runnable() {
                public void run() {
                    // Closes the shared dialog for every mode, even when no dialog was shown.
                    onCloseIndicator(MERGED_TAG);
                }
            });
        }

        /**
         * Delegates to the status-only overload, so subclasses can override whichever form they
         * need.
         */
        protected boolean handleBizError(T jsonObject, QImBaseResult.QImBstatus bstatus) {
            return handleBizError(bstatus);
        }

        /**
         * Every branch returns the same loading text; subclasses override this method to change
         * the message.
         */
        public String getProgressMessage() {
            if (mServiceMap != null) {
                switch (mServiceMap) {
                    case IM_GET_YACCA:
                        return "努力加载中……";
                    default:
                        return "努力加载中……";
                }
            }
            return "努力加载中……";

        }

        protected boolean handleBizError(QImBaseResult.QImBstatus bstatus) {
            return false;
        }

        protected abstract void onDataArrive(T jsonObject);

        protected void onNetError() {
        }

    }

    public RemoteSvcProxy getRemoteSvcProxy() {
        return mRemoteSvcProxy;
    }

    /**
     * On the main thread the Runnable runs synchronously; otherwise it is posted and runs later,
     * through a new Handler created on each call.
     */
    public static void doInUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    protected boolean forceCancelOnDestory() {
        return false;
    }

    public void onShowIndicator(String message, boolean canceled) {
        final String tag = MERGED_TAG;

        QLog.i("onShowIndicator: tag = " + tag);

        QImProgressDialogFragment dialogFragment = (QImProgressDialogFragment) mFragmentManager.findFragmentByTag(tag);

        // Cancelling cancels all of the proxy's requests, not just the request that opened the
        // dialog.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mRemoteSvcProxy.cancelAll();
            }
        };

        if (dialogFragment == null) {
            dialogFragment = QImProgressDialogFragment.newInstance(message, canceled, cancelListener);
            // showNow commits synchronously, so a following onShowIndicator finds this fragment by
            // tag and updates it instead of adding a second dialog.
            dialogFragment.showNow(mFragmentManager, tag);
        } else {
            // An existing dialog is reused, and its message, cancelability and listener are
            // overwritten by the latest request.
            dialogFragment.setMessage(message);
            dialogFragment.setCancelable(canceled);
            dialogFragment.setCancelListener(cancelListener);
        }
    }

    public void runOnDispatcher(final Runnable action) {
        doInUIThread(new Runnable() {

            @Override
            public void run() {
                // Exceptions from the action are logged with QLog.crash instead of propagating;
                // Errors still propagate.
                try {
                    action.run();
                } catch (Exception e) {
                    QLog.crash(e, "error_via_runOnDispatcher_handled");
                }
            }
        });

    }
}
