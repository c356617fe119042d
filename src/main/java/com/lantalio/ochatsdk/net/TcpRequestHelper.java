/*
 * Wraps network requests for a screen: it holds a RemoteSvcProxy built with a Handler and shows or
 * hides one shared progress dialog fragment stored under MERGED_TAG. GenericPageTaskCallback is an
 * inner class, so each callback can reach its helper's indicator and dispatch methods. onMsgStart
 * shows the dialog in Dialog mode and onMsgEnd closes it. onMsgResult sends a non-zero ret to
 * handleBizError and a zero ret to onDataArrive on the main thread. Cancelling the dialog cancels
 * every request on the proxy.
 */
package com.lantalio.ochatsdk.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.net.tcpmodel.rec.BaseRecAck;
import com.lantalio.ochatsdk.view.QImProgressDialogFragment;
import com.lantalio.tools.log.QLog;

/**
 * 封装了网络请求, 实现请求上下文切换和加载动画控制
 */
public class TcpRequestHelper {

    /**
     * 使用针对页面级的 Loading 模式
     */
    public static final int LoadingIndicatorMode_Page = 2;
    /**
     * 使用针对对话框级别的 Loading 模式
     */
    public static final int LoadingIndicatorMode_Dialog = 1;
    /**
     * 不使用 Loading
     */
    public static final int LoadingIndicatorMode_None = 0;
    /**
     * Every show and close uses this one tag, so overlapping requests share a single dialog
     * instead of stacking several.
     */
    String MERGED_TAG = "MERGED_DIALOG_TAG";
    private Context mContext;
    private RemoteSvcProxy mRemoteSvcProxy;
    private FragmentManager mFragmentManager;

    public TcpRequestHelper(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
        // The no-argument Handler binds to the calling thread's Looper, so the helper must be
        // constructed on a thread that has one.
        Handler handler = new Handler();
        mRemoteSvcProxy = new RemoteSvcProxy(mContext, handler);
    }

    public void onCloseIndicator(String tag) {
        // The lookup uses MERGED_TAG, not the tag argument, so any call dismisses the shared
        // dialog. If no dialog is showing, nothing happens.
        QImProgressDialogFragment dialogFragment = (QImProgressDialogFragment) mFragmentManager.findFragmentByTag(MERGED_TAG);
        if (dialogFragment != null) {
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    public RemoteSvcProxy getRemoteSvcProxy() {
        return mRemoteSvcProxy;
    }

    public static void doInUIThread(Runnable r) {
        // On the main thread the runnable runs synchronously before this returns. On any other
        // thread it is posted to the main looper and this returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        }
        else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(r);
        }
    }

    /**
     * The tag argument becomes the dialog's message text, while the fragment tag is always
     * MERGED_TAG.
     */
    public void onShowIndicator(String tag, boolean cancelable) {
        String finalTag = MERGED_TAG;
        QLog.i("onShowIndicator: tag = " + finalTag);
        QImProgressDialogFragment dialogFragment = (QImProgressDialogFragment) mFragmentManager.findFragmentByTag(finalTag);
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This cancels all requests on the proxy, not just the one that opened the dialog.
                mRemoteSvcProxy.cancelAll();
            }
        };
        // showNow commits synchronously, so a later findFragmentByTag finds it. An existing dialog
        // is reused, and the latest caller's message, cancelable flag and listener replace the
        // earlier ones.
        if (dialogFragment == null) {
            dialogFragment = QImProgressDialogFragment.newInstance(tag, cancelable, cancelListener);
            dialogFragment.showNow(mFragmentManager, finalTag);
        }
        else {
            dialogFragment.setMessage(tag);
            dialogFragment.setCancelable(cancelable);
            dialogFragment.setCancelListener(cancelListener);
        }
    }

    public void runOnDispatcher(final Runnable action) {
        doInUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are logged and swallowed here, so they never propagate to the
                    // main looper.
                    action.run();
                }
                catch (Exception ex) {
                    QLog.crash(ex, "error_via_runOnDispatcher_handled");
                }
            }
        });
    }

    protected boolean forceCancelOnDestory() {
        return false;
    }

    abstract public class GenericPageTaskCallback<T extends BaseRecAck> extends TaskCallbackAdapter {
        private final int loadFlag;
        private Class<T> responseClazz;
        private boolean cancelable;

        /**
         * With this constructor and the two-argument one, cancelable keeps its default of false.
         */
        public GenericPageTaskCallback(Class<T> responseClazz) {
            this(responseClazz, TcpRequestHelper.LoadingIndicatorMode_None);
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

        protected abstract void onDataArrive(T ack);

        protected void handleBizError(T errResponse) {
        }

        protected void onNetError() {
        }

        @Override
        public void onMsgResult(AbsConductor conductor, boolean isCancel) {
            // A null result calls no hook at all, and a result that is not a BaseRecAck is dropped
            // silently.
            if (conductor.getResult() != null) {
                // 结果类型不符时忽略
                if (!(conductor.getResult() instanceof BaseRecAck)) {
                    return;
                }
                try {
                    final T baseRecAck = (T) conductor.getResult();
                    // 非 0 返回码视为业务错误
                    if (baseRecAck.ret != 0) {
                        handleBizError(baseRecAck);
                    }
                    else {
                        doInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                onDataArrive(baseRecAck);
                            }
                        });
                    }
                }
                catch (Exception e) {
                    QLog.crash(e, "onMsgResult");
                }
            }
        }

        @Override
        public void onMsgError(AbsConductor conductor, boolean isCancel) {
            // onNetError runs on the main thread, and any exception it throws is logged.
            runOnDispatcher(new Runnable() {
                @Override
                public void run() {
                    onNetError();
                }
            });
        }

        @Override
        public void onMsgStart(AbsConductor conductor, boolean isCancel) {
            doInUIThread(new Runnable() {
                @Override
                public void run() {
                    // Only Dialog mode shows an indicator here; Page and None modes show nothing.
                    if (TcpRequestHelper.LoadingIndicatorMode_Dialog == loadFlag) {
                        onShowIndicator(getProgressMessage(), cancelable);
                    }
                }
            });
        }

        @Override
        public void onMsgEnd(AbsConductor conductor, boolean isCancel) {
            // The close runs in every mode and has no effect when no dialog is showing.
            runOnDispatcher(new Runnable() {
                @Override
                public void run() {
                    onCloseIndicator(MERGED_TAG);
                }
            });
        }

        /**
         * This text is passed to onShowIndicator as the dialog message. Override it to change what
         * is shown.
         */
        public String getProgressMessage() {
            return "\u52aa\u529b\u52a0\u8f7d\u4e2d\u2026\u2026";
        }
    }
}
