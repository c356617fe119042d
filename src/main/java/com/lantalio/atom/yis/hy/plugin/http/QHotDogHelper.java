/*
 * Starts requests through the task framework's HotdogConductor and keeps each pending request's
 * Callback in a synchronized list, so a request can be cancelled by request id, or all of them at
 * once. newRequest fills the conductor with a cqp tag, url, service type, params and cache key,
 * queues it with ChiefGuard, then links and records the callback. When a result, error, cancel or
 * cache hit arrives, the callback first removes itself from the list. It then returns if it was
 * intercepted; otherwise it forwards to its abstract onSuccess, onError, onCancel or onCacheHit.
 */
package com.lantalio.atom.yis.hy.plugin.http;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCode;
import com.lantalio.libtask.Ticket;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class QHotDogHelper {
    /**
     * Every access synchronizes on this list; it holds the callbacks of requests still in flight.
     */
    private final List<Callback> mCallbackQueue = new ArrayList<>();

    /**
     * 发起网络请求
     *
     * @param context
     * @param param    网络请求参数
     * @param callback 网络请求回调
     */
    public void newRequest(Context context, QHotDogParams param, Callback callback) {
        NetworkParam networkParam = new NetworkParam();
        if (networkParam.progressMessage == null) {
            networkParam.progressMessage = "努力加载中……";
        }

        try {
            HotdogConductor conductor = new HotdogConductor(callback);
            // The cqp tag is hybridId + "#" + version. An explicit version wins, then the version
            // HybridManager holds for that id, then "0"; e.g. id "foo" with no version and no info
            // gives "foo#0". Without an id the tag is "unknown#unknown".
            if (!TextUtils.isEmpty(param.hybridId)) {
                String cqp = param.hybridId + "#";
                if (param.version != null) {
                    cqp += param.version;
                } else {
                    HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(param.hybridId);
                    if (hybridInfo != null) {
                        cqp += hybridInfo.version;
                    } else {
                        cqp += "0";
                    }
                }
                conductor.setCqp(cqp);
            } else {
                conductor.setCqp("unknown#unknown");
            }

            // An empty url falls back to the environment's hotdog url. An empty cacheKey is built
            // from serviceType plus the current milliseconds, so calls in different milliseconds
            // get different keys.
            String url = TextUtils.isEmpty(param.url) ? GlobalEnv.getInstance().getHotDogUrl() : param.url;
            String cacheKey = TextUtils.isEmpty(param.cacheKey) ? newCacheKey(param.serviceType) : param.cacheKey;

            conductor.setParams(url, param.serviceType, param.param, Collections.EMPTY_MAP, cacheKey, Collections.EMPTY_MAP);

            // useCache chooses CACHE_DOB instead of CANCELABLE as the request feature; ADD_ONORDER
            // is added in both cases.
            ChiefGuard.getInstance().addTask(context, conductor,
                    new Ticket(param.useCache ? Ticket.RequestFeature.CACHE_DOB : Ticket.RequestFeature.CANCELABLE, Ticket.RequestFeature.ADD_ONORDER));

            // Linking the helper lets the callback remove itself from the list once the request
            // finishes.
            callback.setHepler(this);
            synchronized (mCallbackQueue) {
                mCallbackQueue.add(callback);
            }
        } catch (Throwable e) {
            YisLog.e(e);
            callback.onError(e.getMessage());
        }
    }

    /**
     * Only removes the callback from the list; its task is not cancelled here.
     */
    public void removeRequestByCallback(Callback callback) {
        synchronized (mCallbackQueue) {
            mCallbackQueue.remove(callback);
        }

    }

    /**
     * Removes the first callback whose request id matches and cancels its task through ChiefGuard;
     * an empty id or no match does nothing. mIntercept stays false here, unlike in cancelAllWork,
     * so notifications the task sends afterwards still reach the callback.
     */
    public void removeRequestByRequestId(String requestId) {
        if (TextUtils.isEmpty(requestId))
            return;
        synchronized (mCallbackQueue) {
            boolean find = false;
            Callback mCallback = null;
            for (Iterator<Callback> iterator = mCallbackQueue.iterator(); iterator.hasNext(); ) {
                mCallback = iterator.next();
                if (requestId.equals(mCallback.getRequestId())) {
                    iterator.remove();
                    find = true;
                    break;
                }
            }

            // find is needed because after a full loop with no match mCallback still holds the
            // last element checked.
            if (mCallback != null && find) {
                ChiefGuard.getInstance().cancelTaskByCallback(mCallback, true);
            }
        }
    }

    private String newCacheKey(String serviceType) {
        return serviceType + System.currentTimeMillis();
    }

    /**
     * Copies and clears the list first, then marks each callback intercepted before cancelling its
     * task, so any later notification returns without reaching the subclass.
     */
    public void cancelAllWork() {
        synchronized (mCallbackQueue) {
            Callback[] callbackArr = new Callback[mCallbackQueue.size()];
            mCallbackQueue.toArray(callbackArr);
            mCallbackQueue.clear();
            for (Callback callback : callbackArr) {
                //移除回调后，保证其回调不执行
                callback.mIntercept = true;
                ChiefGuard.getInstance().cancelTaskByCallback(callback, true);
            }
        }
    }

    /**
     * Maps task framework messages onto four outcomes that subclasses implement; the request,
     * start, end and progress messages are ignored.
     */
    public static abstract class Callback extends PatchTaskCallback {
        private static final String MSG_HOTDOG_ERROR_WIDTH_CODE = "Hotdog has occurred error, errCode: %s.";
        private static final String MSG_HOTDOG_UNKNOWN_ERROR = "Hotdog has occurred unknown error.";
        private String mRequestId;
        /**
         * Set only by cancelAllWork; once true, each message handler returns right after removing
         * the callback from the list.
         */
        private boolean mIntercept = false;
        private QHotDogHelper mHelper;


        public Callback(String requestId) {
            super(null);
            mRequestId = requestId;
        }

        public void setHepler(QHotDogHelper helper) {
            this.mHelper = helper;
        }

        public String getRequestId() {
            return mRequestId;
        }


        @Override
        public void onMsgRequest(AbsConductor absConductor, boolean b) {

        }

        @Override
        public void onMsgStart(AbsConductor absConductor, boolean b) {

        }

        /**
         * A conductor that is not a HotdogConductor becomes an unknown error, and one in
         * TASK_CANCEL state goes to onCancel. Otherwise the result is cast to byte[] and passed to
         * onSuccess, and an exception from the cast or from onSuccess itself is reported as an
         * unknown error.
         */
        @Override // 网络请求结果
        public void onMsgResult(AbsConductor conductor, boolean isSucc) {
            // Removal comes before the intercept check, so finished requests leave the list even
            // when intercepted.
            removeCallbackSelf();
            if (mIntercept) {
                return;
            }

            if (!(conductor instanceof HotdogConductor)) {
                onError(MSG_HOTDOG_UNKNOWN_ERROR);
                return;
            }

            //判断如果是取消的，直接取消回调
            if (conductor.getStatus() == TaskCode.TASK_CANCEL){
                onCancel();
                return;
            }

            try {
                byte[] retBytes = (byte[]) conductor.getResult();
                onSuccess(retBytes);
            } catch (Exception e) {
                YisLog.e(e);
                onError(MSG_HOTDOG_UNKNOWN_ERROR);
            }
        }

        @Override //网络请求错误
        public void onMsgError(AbsConductor conductor, boolean isSucc) {
            removeCallbackSelf();
            if (mIntercept) {
                return;
            }
            // The conductor's error is formatted with Locale.US, e.g. 5 gives "Hotdog has occurred
            // error, errCode: 5.".
            onError(String.format(Locale.US, MSG_HOTDOG_ERROR_WIDTH_CODE, conductor.getError()));
        }

        @Override//网络请求取消
        public void onMsgCancel(AbsConductor conductor, boolean isSucc) {
            removeCallbackSelf();
            if (mIntercept) {
                return;
            }
            onCancel();
        }

        @Override
        public void onMsgEnd(AbsConductor absConductor, boolean b) {

        }

        @Override
        public void onMsgProgress(AbsConductor absConductor, boolean b) {

        }

        /**
         * Same steps as a result: an exception from the cast or from onCacheHit is reported
         * through onError.
         */
        @Override
        public void onMsgCacheHit(AbsConductor absConductor, boolean b) {
            removeCallbackSelf();
            if (mIntercept) {
                return;
            }
            //直接取出缓存
            try {
                byte[] retBytes = (byte[]) absConductor.getResult();
                onCacheHit(retBytes);
            } catch (Exception e) {
                YisLog.e(e);
                onError(MSG_HOTDOG_UNKNOWN_ERROR);
            }
        }

        /**
         * Does nothing if newRequest never linked this callback to a helper.
         */
        private void removeCallbackSelf() {
            if (mHelper != null) {
                mHelper.removeRequestByCallback(this);
            }
        }

        public abstract void onSuccess(byte[] bytes);

        public abstract void onError(String error);

        public abstract void onCancel();

        public abstract void onCacheHit(byte[] cahceBytes);
    }
}
