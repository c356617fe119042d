/*
 * Wraps one typed network request. A subclass supplies the protocol key, a default parameter and a
 * default result. request() resets per-call state, turns the add, cache and dialog modes into
 * RequestFeature flags and starts the task through Request.startRequest. Every NetworkListener
 * callback goes through onRequestStateChanged, which stores the result, ext and error code, then
 * either notifies the ProtocolCallback or, when there is none, wakes the caller blocked in
 * block(). While a request runs, the page host's lifecycle is observed so that destroying the page
 * cancels the task.
 */
package com.lantalio.atom.train.protocol.base;

import android.app.Activity;

import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseProtocol<Param extends BaseCommonParam, Result extends BaseResult>
        implements TrainPageHost.LifeCycleObserver, NetworkListener {

    /**
     * FEATURE_ADD_* values are mapped by getRequestFeature to the matching RequestFeature. An
     * unmatched value adds no feature.
     */
    public static final int FEATURE_ADD_NONE = 0;
    public static final int FEATURE_ADD_INSERT2HEAD = 1;
    public static final int FEATURE_ADD_CANCELSAMET = 2;
    public static final int FEATURE_ADD_ONORDER = 3;
    public static final int FEATURE_CACHE_NONE = 0;
    public static final int FEATURE_CACHE_FORCE = 1;
    public static final int FEATURE_CACHE_DOB = 2;
    public static final int FEATURE_DIALOG_NONE = 0;
    public static final int FEATURE_DIALOG_CANCELABLE = 1;
    public static final int FEATURE_DIALOG_BLOCK = 2;
    /**
     * REQUEST_* values stored in mRequestState. isRequestFinish treats ERROR, SUCCESSS, CANCEL and
     * CACHE_HIT as finished. START and END are not.
     */
    public static final int REQUEST_NONE = 0;
    public static final int REQUEST_START = 1;
    public static final int REQUEST_END = 2;
    public static final int REQUEST_ERROR = 3;
    public static final int REQUEST_SUCCESSS = 4;
    public static final int REQUEST_CANCEL = 5;
    public static final int REQUEST_CACHE_HIT = 6;

    private TrainPageHost mPageHost;

    /**
     * Created fresh in each request() around this listener. The same instance is what
     * onLifecycleChanged cancels by.
     */
    private PatchTaskCallback mTaskCallback;

    private ProtocolCallback mProtocolCallback;

    /**
     * Conductor returned by startRequest. init() clears it, and cancel() does nothing while it is
     * null.
     */
    private AbsConductor mConductor;

    private Param mParam;

    private Result mResult;

    /**
     * Passed into startRequest, then replaced by param.ext on every notification that carries a
     * NetworkParam.
     */
    private Serializable mExt;

    private int mErrCode;

    private int mRequestState;

    /**
     * Guarded by this object's monitor. It is reset to false by init() and set to true by
     * unblock() to release a caller waiting in block().
     */
    private boolean mUnblocked;

    private int mAddMode = FEATURE_ADD_NONE;

    private int mCacheMode = FEATURE_CACHE_NONE;

    private int mDialogMode = FEATURE_DIALOG_NONE;

    private String mProgressMsg = "努力加载中……";

    private RequestFeature[] features;

    /**
     * Passed as the force flag when the page-destroy lifecycle event cancels the task.
     */
    private boolean mForceCancelOnDestory = true;

    /**
     * @param pageHost        页面内容接口的宿主，一个页面承载者，用于创建dialog,监听页面生命周期来取消请求
     * @param protocolCallback 为空时同步阻塞直到请求结束
     * @return 当前请求状态
     */
    public int request(TrainPageHost pageHost, ProtocolCallback protocolCallback) {
        // Reset must come first because getRequestFeature reads the current mode fields. Setters
        // called after request() only affect the next call.
        init();
        mPageHost = pageHost;
        if (mPageHost != null) {
            mPageHost.registerLifCycleObserver(this);
        }
        mProtocolCallback = BuildController.hookProtocolCallback(pageHost, this, protocolCallback);
        // The task callback wraps this object, so the onNet* methods below receive the task's
        // progress.
        mTaskCallback = new PatchTaskCallback(this);
        BaseCommonParam param = BuildController.hookParam(pageHost, this, getParam());
        initExtJsonParam();
        // The conductor is kept so that cancel() can stop this request later.
        mConductor = Request.startRequest(mTaskCallback, param, mExt, getKey(), features);

        if (mProtocolCallback == null) {
            // Synchronous mode: waits until a finishing state arrives through
            // onRequestStateChanged.
            block();
        }
        return mRequestState;
    }

    private void block() {
        synchronized (this) {
            synchronized (this) {
                try {
                    // The loop re-checks the flag, so a notification that arrives before wait() is
                    // not lost and a spurious wakeup waits again. An interrupt ends the wait early
                    // after logging.
                    while (!mUnblocked) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    QLog.e(e);
                }
            }
        }
    }

    private void unblock() {
        synchronized (this) {
            synchronized (this) {
                mUnblocked = true;
                notifyAll();
            }
        }
    }

    private void init() {
        mRequestState = REQUEST_NONE;
        synchronized (this) {
            mUnblocked = false;
        }
        mConductor = null;
        mResult = null;
        mErrCode = 0;
        features = getRequestFeature();
    }

    private void initExtJsonParam() {
        // Copies the page's extJson into the request parameter only when the parameter, the host
        // and the host's parameter all exist and the parameter is a BaseTrainParam.
        if (mParam == null || mPageHost == null
                || mPageHost.getParam() == null) {
            return;
        }

        if (mParam instanceof BaseTrainParam) {
            ((BaseTrainParam) mParam).extJson = mPageHost.getParam().extJson;
        }

    }

    /**
     * Builds at most one feature per mode group, in add, cache, dialog order. Example: add mode
     * INSERT2HEAD, cache NONE and dialog BLOCK give [ADD_INSERT2HEAD, BLOCK]. All modes NONE give
     * an empty array.
     */
    private RequestFeature[] getRequestFeature() {
        List<RequestFeature> list = new ArrayList<>();
        switch (mAddMode) {
            case BaseProtocol.FEATURE_ADD_NONE:
                break;
            case BaseProtocol.FEATURE_ADD_INSERT2HEAD:
                list.add(RequestFeature.ADD_INSERT2HEAD);
                break;
            case BaseProtocol.FEATURE_ADD_CANCELSAMET:
                list.add(RequestFeature.ADD_CANCELSAMET);
                break;
            case BaseProtocol.FEATURE_ADD_ONORDER:
                list.add(RequestFeature.ADD_ONORDER);
                break;
        }
        switch (mCacheMode) {
            case BaseProtocol.FEATURE_CACHE_NONE:
                break;
            case BaseProtocol.FEATURE_CACHE_FORCE:
                list.add(RequestFeature.CACHE_FORCE);
                break;
            case BaseProtocol.FEATURE_CACHE_DOB:
                list.add(RequestFeature.CACHE_DOB);
                break;
        }
        switch (mDialogMode) {
            case BaseProtocol.FEATURE_DIALOG_NONE:
                break;
            case BaseProtocol.FEATURE_DIALOG_CANCELABLE:
                list.add(RequestFeature.CANCELABLE);
                break;
            case BaseProtocol.FEATURE_DIALOG_BLOCK:
                list.add(RequestFeature.BLOCK);
                break;
        }
        if (list.size() == 0) {
            return new RequestFeature[0];
        }
        RequestFeature[] features = new RequestFeature[list.size()];
        for (int i = 0; i < list.size(); i++) {
            features[i] = list.get(i);
        }
        return features;
    }

    /*---------------------start/end----------------------*/
    @Override
    public void onNetStart(NetworkParam param) {
        onRequestStateChanged(REQUEST_START, param);

    }

    @Override
    public void onNetEnd(NetworkParam param) {
        onRequestStateChanged(REQUEST_END, param);
    }

    /*---------------------success/error/cancel-----------------------*/

    @Override
    public void onNetError(NetworkParam param) {
        onRequestStateChanged(REQUEST_ERROR, param);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        onRequestStateChanged(REQUEST_SUCCESSS, param);
    }

    @Override
    public void onNetCancel(NetworkParam param) {
        onRequestStateChanged(REQUEST_CANCEL, param);
    }

    @Override
    public void onCacheHit(NetworkParam param) {
        onRequestStateChanged(REQUEST_CACHE_HIT, param);
    }

    /**
     * The result is only overwritten when the NetworkParam carries one. onSuccess runs only for
     * the success state with a non-null result.
     */
    private void onRequestStateChanged(int state, NetworkParam param) {
        mRequestState = state;
        if (param != null) {
            if (param.result != null) {
                mResult = (Result) param.result;
                if (state == REQUEST_SUCCESSS) {
                    onSuccess();
                }
            }
            mExt = param.ext;
            mErrCode = param.errCode;
        }

        // With a callback, every state change is forwarded. Without one, only finishing states
        // release the blocked caller.
        if (mProtocolCallback != null) {
            mProtocolCallback.onResponse(state, this);
        } else if (isRequestFinish()) {
            unblock();
        }
        // The END state stops lifecycle observation, so a later page destroy no longer cancels
        // through this protocol.
        if (mRequestState == REQUEST_END && mPageHost != null) {
            mPageHost.unregisterLifeCycleObserver(this);
        }
    }

    /**
     * 请求成功后调用
     */
    protected void onSuccess() {

    }


    public void setParam(Param param) {
        mParam = param;
    }

    /**
     * Lazily creates the default parameter through initParam on first access.
     */
    public Param getParam() {
        if (mParam == null) {
            mParam = initParam();
        }
        return mParam;
    }

    public void setResult(Result result) {
        mResult = result;
    }

    /**
     * Falls back to initResult when no result has arrived, so the code getters below have an
     * object to read.
     */
    public Result getResult() {
        if (mResult == null) {
            mResult = initResult();
        }
        return mResult;
    }

    public int getResultCode() {
        return getResult().bstatus.code;
    }

    public String getResultDes() {
        return getResult().bstatus.des;
    }

    public void setExt(Serializable ext) {
        mExt = ext;
    }

    public Serializable getExt() {
        return mExt;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setAddMode(int addMode) {
        mAddMode = addMode;
    }

    public void setCacheMode(int cacheMode) {
        mCacheMode = cacheMode;
    }


    public void setDialogMode(int dialogMode) {
        mDialogMode = dialogMode;
    }

    public void setDialogMsg(String dialogMsg) {
        mProgressMsg = dialogMsg;
    }

    public int getDialogMode() {
        return mDialogMode;
    }

    public Activity getHostActivity() {
        if (mPageHost == null) {
            return null;
        }
        return mPageHost.getHostActivity();
    }

    public TrainPageHost getPageHost() {
        return mPageHost;
    }

    public boolean checkPageHostValid() {
        return FragmentUtil.checkPageHostValid(mPageHost);
    }

    public int getRequestState() {
        return mRequestState;
    }

    public String getProgressMsg() {
        return mProgressMsg;
    }

    protected abstract ProtocolMap getProtocolMap();

    protected abstract Param initParam();

    protected abstract Result initResult();


    /**
     * Only event 512 is handled. It cancels every task registered with this request's task
     * callback.
     */
    @Override
    public void onLifecycleChanged(int event) {
        switch (event) {
            case 512: // 页面销毁
                ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback, mForceCancelOnDestory);
                break;
        }
    }

    private boolean isRequestFinish() {
        return mRequestState == REQUEST_ERROR || mRequestState == REQUEST_SUCCESSS || mRequestState == REQUEST_CANCEL
                || mRequestState == REQUEST_CACHE_HIT;
    }


    /**
     * After cancelling the conductor, it reports END with no NetworkParam. This updates the state,
     * notifies the callback and unregisters the lifecycle observer.
     */
    public void cancel() {
        if (mConductor != null) {
            mConductor.cancel();
            onNetEnd(null);
        }
    }

    /**
     * Adapts the subclass's ProtocolMap key into an IServiceMap whose result class comes from the
     * subclass's generic arguments.
     */
    protected IServiceMap getKey() {
        ProtocolMap key = getProtocolMap();
        return new ServiceMap(key) {
            @Override
            public Class<? extends BaseResult> getClazz() {
                return getResultClass();
            }
        };
    }

    /**
     * Reads the second type argument (Result) of the direct generic superclass. The concrete class
     * must extend BaseProtocol directly with concrete type arguments. Otherwise the
     * ParameterizedType or Class cast fails at runtime.
     */
    protected Class<? extends BaseResult> getResultClass() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType type1 = (ParameterizedType) type;
        Type[] types = type1.getActualTypeArguments();
        return (Class<? extends BaseResult>) types[1];
    }

    /**
     * Delegates the name and description to the ProtocolMap. It always selects
     * PatchHotdogConductor as the task type, and concrete instances provide getClazz.
     */
    public static abstract class ServiceMap implements IServiceMap {
        private ProtocolMap key;

        public ServiceMap(ProtocolMap key) {
            this.key = key;
        }

        @Override
        public String name() {
            return key.name();
        }

        @Override
        public Class<? extends AbsConductor> getTaskType() {
            return PatchHotdogConductor.class;
        }

        @Override
        public String getDesc() {
            return key.getDesc();
        }
    }
}
