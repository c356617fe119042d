/*
 * Lets only one build of a React instance run per hybrid id at a time and hands its result to any
 * callers that arrived during the build. The first caller gets true from
 * isNeedCreateCommonJsBundle and must later end the build with loadSuccessAndReset or
 * loadErrorAndReset. Later callers get false and are queued on the shared BundleStatus, and those
 * two methods answer them. The status and the queued callbacks are read and changed only while
 * holding this object's monitor.
 */
package com.lantalio.react.bridge.unit;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.cyvabex.core.log.Timber;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractReactInstanceManagerWorkerUnit implements IReactInstanceManagerWorkerUnit {
    //存储bundle状态
    private BundleStatus bundleStatus = new BundleStatus();

    /**
     * 获取是否应该创建Js
     */
    protected boolean isNeedCreateCommonJsBundle(String hybridId, IReactInstanceManagerWorker.Callback callback) {
        synchronized (this) {
            Timber.tag("ManagerWorkerUnit").i(this + "==" + "isNeedCreateCommonJsBundle" + "==" +
                    "hybridId:" + hybridId + "==" + "thread:" + Thread.currentThread().getName() + "==" + "tid:" + Thread.currentThread().getId());
            // While a build is in progress for this id, the callback is queued and false is
            // returned. On the true path the caller's own callback is not queued, so that caller
            // must notify it directly.
            if (!bundleStatus.isIdle(hybridId)) {
                bundleStatus.addCallback(hybridId, callback);
                //避免重复创建
                return false;
            }
            bundleStatus.setStatusInitializing(hybridId);
            return true;
        }
    }

    protected void loadSuccessAndReset(String hybridId, ReactInstanceManager manager) {
        List<IReactInstanceManagerWorker.Callback> callback_list;
        synchronized (this) {
            Timber.tag("ManagerWorkerUnit").i(this + "==" + "loadSuccessAndReset" + "==" + "hybridId:" + hybridId
                    + "==" + "thread:" + Thread.currentThread().getName() + "==" + "tid:" + Thread.currentThread().getId());
            // The list is copied and the status reset inside the lock, but the callbacks run
            // outside it. Other threads are not blocked while callbacks run, and a callback that
            // asks again for the same id starts a fresh build instead of being queued.
            callback_list = new ArrayList<>(bundleStatus.getCallbacks(hybridId));
            bundleStatus.reset(hybridId);
        }

        for (IReactInstanceManagerWorker.Callback callback : callback_list) {
            callback.onSuccess(manager);
        }
    }

    protected void loadErrorAndReset(String hybridId, String error) {
        List<IReactInstanceManagerWorker.Callback> callback_list;
        synchronized (this) {
            Timber.tag("ManagerWorkerUnit").i(this + "==" + "loadErrorAndReset" + "==" + "hybridId:" + hybridId + "thread:" + Thread.currentThread().getName() +
                    "==" + "tid:" + Thread.currentThread().getId() + "==" + "error:" + error);
            // Uses the same copy, reset and notify order as the success path, and each waiter gets
            // the error string unchanged.
            callback_list = new ArrayList<>(bundleStatus.getCallbacks(hybridId));
            bundleStatus.reset(hybridId);
        }

        for (IReactInstanceManagerWorker.Callback callback : callback_list) {
            callback.onError(error);
        }
    }

}
