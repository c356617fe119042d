/*
 * Wraps a V8 JavaScript engine so that every operation on it runs on one dedicated HandlerThread.
 * The constructor starts that thread, and once its looper is ready, init builds the V8 core, adds
 * the log functions and message handler, runs the global shim and the lib script, then sets the
 * atomic state to created or error and answers the queued init callbacks. Callers can register
 * through getJSCore before or after init; once the state has left default they are answered at
 * once. Each JSCore operation is posted to the thread, and posting is silently skipped unless the
 * state is created, so calls made before init finishes or after destroy are dropped rather than
 * queued.
 */
package com.lantalio.atom.yis.lib.jscore;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.atom.yis.lib.bridge.Bridge;
import com.lantalio.atom.yis.lib.bridge.NativeResponse;
import com.lantalio.atom.yis.lib.jscore.common.Common;
import com.lantalio.atom.yis.lib.jscore.v8.V8JSCore;
import com.lantalio.atom.yis.lib.jscore.v8.V8MsgHandler;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.resource.ResourceManager;
import com.lantalio.hy.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用以加载真正的JS内核代理<p>
 * <p>
 *     封装线程操作，使外界，只关注JS内核，而不用关注内核执行环境<p>
 *     JSCore 状态管理<p>
 *     声明周期管理<p>
 */
public class JSCoreLoader implements JSCore, JSSchedule {




    /**
     * The values are ordered so that created is the only state at or above 1, and the posting
     * methods rely on that with a single less-than check.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_CREATED = 1;
    private static final int STATE_DESTROYED = -2;


    /**
     * Static counter whose value is appended to the thread name, giving names like JSCoreLoader0
     * and JSCoreLoader1; the same name also keys the init perf log.
     */
    private static int index = 0;

    private long createTime;

    private JSCore originalJSCore;

    private JSBridge jsBridge;

    private HandlerThread currThread;

    private Handler handler;

    private JSMsgHandler jsMsgHandler;


    /**
     * Read from any thread; written by the JS thread in init and by whichever thread calls
     * destroy.
     */
    private AtomicInteger state = new AtomicInteger(STATE_DEFAULT);

    /**
     * Callbacks waiting for init to end. They are guarded by this object's monitor, and the
     * constructor adds its callback before the thread starts, so init is sure to see it.
     */
    private List<ResultCallback<JSCore>> initCallbackList = new ArrayList<>();

    private String hybridId;

    private PluginMsgReceiver pluginMsgReceiver;


    /**
     * The bridge is built before the thread starts, so getBridge returns it right away, even while
     * init is still running.
     */
    public JSCoreLoader(String hybridId, final ResultCallback<JSCore> resultCallback) {
        createTime = System.currentTimeMillis();
        setHybridId(hybridId);
        String threadName = "JSCoreLoader" + (index++);
        YisLog.perf("JSCoreInit" + threadName, "JSCore Init");
        //在启动线程之前创建网桥
        jsBridge = new JSBridge(this);
        if (resultCallback != null) {
            initCallbackList.add(resultCallback);
        }
        // onLooperPrepared runs on the new thread, so the handler and the V8 core are both created
        // on the thread that later runs every posted operation.
        currThread = new HandlerThread(threadName) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                getHandler();
                init();
            }
        };
        currThread.start();
    }

    public JSCoreLoader() {
        this(null, null);
    }

    /**
     * When called from another thread, HandlerThread.getLooper blocks until the looper exists, so
     * the handler is never built on a null looper.
     */
    private Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                handler = new Handler(currThread.getLooper());
            }
        }
        return handler;
    }

    private void init() {
        pluginMsgReceiver = new PluginMsgReceiver();
        pluginMsgReceiver.setHybridId(hybridId);
        try {
            originalJSCore = new V8JSCore();
            // State becomes created as soon as the engine exists; any exception in the remaining
            // setup steps switches it to error in the catch block.
            state.set(STATE_CREATED);
            Common.extendLogFunction(originalJSCore);
            jsMsgHandler = new V8MsgHandler(this, pluginMsgReceiver);
            loadLibJs();
            // A null error with state created means callbacks receive success true.
            notifyCreated(null);
        } catch (Exception e) {
            YisLog.jsError("initJSCore", e);
            state.set(STATE_ERROR);
            // For a preloaded core the hybrid id is still null at this point, so the message reads
            // "hybridId:null".
            notifyCreated(new ResultCallback.ErrorInfo(10011, "hybridId:" + hybridId));
            QAVLogUtil.jsCoreRunTimeLog(hybridId, "initJSCore Error" + e);
        }
        YisLog.perf("JSCoreInit" + currThread.getName(), "JSCore Init");
    }

    /**
     * 加载lib库
     */
    private void loadLibJs() {
        //定义全局的window和global对象
        originalJSCore.executeScript("(function(g){g.window = g;g.global = g;})(this);", null);
        // An empty lib script throws here; init catches it and the core ends in the error state.
        String libJs = ResourceManager.getInstance().getLibJs();
        if (TextUtils.isEmpty(libJs)) {
            //如果libJs为JS核心，不能为空，该异常，需要捕抓
            throw new RuntimeException("jsCore lib js is empty");
        }

        // A failed run of the lib script is only logged and does not change state, so the core
        // still counts as created.
        originalJSCore.executeScript(libJs, new ResultCallback() {
            @Override
            public void onResult(Object result, boolean success, ErrorInfo error) {
                if(!success){
                    //error 监控
                    QAVLogUtil.jsCoreRunTimeLog(hybridId, (error==null)?"":error.msg);
                }
            }
        });
    }

    /**
     * Runs every queued callback on the current thread while holding the monitor, then clears the
     * list, so each callback fires exactly once.
     */
    private synchronized void notifyCreated(ResultCallback.ErrorInfo errorInfo) {
        for (ResultCallback<JSCore> callback : initCallbackList) {
            notifyCreated(errorInfo, callback);
        }
        initCallbackList.clear();
    }

    private void notifyCreated(ResultCallback.ErrorInfo errorInfo, ResultCallback<JSCore> callback) {
        // Success is read from the current state. After an error or destroy, callbacks get false
        // even when errorInfo is null.
        callback.onResult(this, isCreated(), errorInfo);
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * If init has already ended, the new callback runs at once on the caller's thread. For
     * example, after a failed init it gets success false with a null error, not the 10011 info.
     */
    public synchronized void getJSCore(ResultCallback<JSCore> callback) {
        initCallbackList.add(callback);
        if (state.get() != STATE_DEFAULT) {
            notifyCreated(null);
        }
    }

    public boolean isCreated() {
        return state.get() == STATE_CREATED;
    }

    public boolean isDestroyed() {
        return state.get() == STATE_DESTROYED;
    }

    public boolean isError() {
        return state.get() == STATE_ERROR;
    }

    /**
     * Empty ids are ignored, the first non-empty id is kept, the same id again is accepted, and a
     * different id throws. The no-arg constructor leaves it unset so a manager can assign it
     * later.
     */
    public synchronized void setHybridId(String hybridId) {
        if (TextUtils.isEmpty(hybridId)) {
            return;
        }
        if (TextUtils.isEmpty(this.hybridId)) {
            this.hybridId = hybridId;
        } else if (!this.hybridId.equals(hybridId)) {
            throw new IllegalArgumentException("JSCore hybrid 不可以被重复设置");
        }
        // The receiver exists only after init, which passes the id stored at that time; this line
        // updates a receiver that already exists.
        if (pluginMsgReceiver != null) {
            pluginMsgReceiver.setHybridId(hybridId);
        }
    }

    public String getHybridId() {
        return hybridId;
    }

    /**
     * 在JSCore的线程内，针对JSCore进行操作
     *
     * @param runnable 操作内容
     */
    @Override
    public void runOnJSCoreThread(Runnable runnable) {
        runOnJSCoreThreadDelayed(runnable, 0);
    }

    /**
     * 在JSCore的线程内，针对JSCore进行操作
     *
     * @param runnable    操作内容
     * @param delayMillis 延迟时间，单位毫秒
     */
    @Override
    public void runOnJSCoreThreadDelayed(Runnable runnable, long delayMillis) {
        // Only the created state posts; default, error and destroyed all drop the runnable without
        // notice.
        if (state.get() < STATE_CREATED) {
            return;
        }
        getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * 如果在JS线程内部，即执行方法<br>
     * 如果不在JS线程内部，将会通过线程切换，触发执行方法
     *
     * @param runnable 操作内容
     */
    @Override
    public void runOnJSCoreThreadIfCanSync(Runnable runnable) {
        if (state.get() < STATE_CREATED) {
            return;
        }
        // On the JS thread the runnable runs inline, which means before anything already queued on
        // the handler.
        if (Thread.currentThread() == currThread) {
            runnable.run();
        } else {
            runOnJSCoreThread(runnable);
        }
    }

    /**
     * This method and the delegating ones below post to the JS thread and return at once; results
     * arrive through the callback on that thread.
     */
    @Override
    public void addJavaMethod(final JSObject.JavaCallback<?> javaCallback, final String jsFuncName) {
        runOnJSCoreThread(new Runnable() {
            @Override
            public void run() {
                originalJSCore.addJavaMethod(javaCallback, jsFuncName);
            }
        });
    }

    @Override
    public void addJavaMethod(final JSObject.JavaVoidCallback javaCallback, final String jsFuncName) {
        runOnJSCoreThread(new Runnable() {
            @Override
            public void run() {
                originalJSCore.addJavaMethod(javaCallback, jsFuncName);
            }
        });
    }

    @Override
    public void addJavaMethod(final Object object, final String methodName, final String jsFunctionName, final Class<?>[] parameterTypes) {
        runOnJSCoreThread(new Runnable() {
            @Override
            public void run() {
                originalJSCore.addJavaMethod(object, methodName, jsFunctionName, parameterTypes);
            }
        });
    }

    @Override
    public <T> void setProperty(final String property, final T value) {
        runOnJSCoreThread(new Runnable() {
            @Override
            public void run() {
                originalJSCore.setProperty(property, value);
            }
        });
    }

    @Override
    public <T> void getProperty(final String property, final ResultCallback<T> callback) {
        runOnJSCoreThread(new Runnable() {
            @Override
            public void run() {
                originalJSCore.getProperty(property, callback);
            }
        });
    }

    @Override
    public void hasProperty(final String property, final ResultCallback<Boolean> callback) {
        runOnJSCoreThread(new Runnable() {
            @Override
            public void run() {
                originalJSCore.hasProperty(property, callback);
            }
        });
    }

    @Override
    public void addJSObject(final String objectName, final JSObject jsObject) {
        runOnJSCoreThread(new Runnable() {
            @Override
            public void run() {
                originalJSCore.addJSObject(objectName, jsObject);
            }
        });
    }


    @Override
    public <T> void executeScript(final String script, final ResultCallback<T> callback) {
        runOnJSCoreThread(new Runnable() {
            @Override
            public void run() {
                executeScriptSync(script, callback);
            }
        });
    }


    public <T> void executeScriptIfCanSync(final String script, final ResultCallback<T> callback) {
        runOnJSCoreThreadIfCanSync(new Runnable() {
            @Override
            public void run() {
                executeScriptSync(script, callback);
            }
        });
    }

    /**
     * The same perf key is logged before and after the call, the pattern also used around init, to
     * bracket the script run.
     */
    private <T> void executeScriptSync(final String script, final ResultCallback<T> callback) {
        YisLog.perf("JSCoreExec", "" + script);
        originalJSCore.executeScript(script, callback);
        YisLog.perf("JSCoreExec", "" + script);
    }


    @Override
    public <T> void executeFunction(final String functionName, final ResultCallback<T> callback, final Object... params) {
        // Only the first NativeResponse among the params is started, and it is started on the
        // caller's thread before the call is posted.
        if (params != null && params.length > 0) {
            for (Object object : params) {
                if (object != null && object instanceof NativeResponse) {
                    NativeResponse nativeResponse = (NativeResponse) object;
                    nativeResponse.start();
                    break;
                }
            }
        }
        runOnJSCoreThread(new Runnable() {
            @Override
            public void run() {
                // The perf label adds the first param, whatever its type, after the function name.
                YisLog.perf("JSCoreExecFunc", functionName + (params == null || params.length == 0 ? "" : params[0]));
                originalJSCore.executeFunction(functionName, callback, params);
                YisLog.perf("JSCoreExecFunc", "" + functionName);
            }
        });
    }

    /**
     * Reads the field directly without switching threads; the field is set only in init.
     */
    @Override
    public Object getOriginalJSCore() {
        return originalJSCore.getOriginalJSCore();
    }

    @Override
    public Bridge getBridge() {
        return jsBridge;
    }


    /**
     * The delayed teardown is posted while the state may still be created, because once destroyed
     * is set below, the post would be dropped. Runnables already queued still run during the
     * one-second delay, and then the engine is destroyed and the looper quits. If the state is not
     * created when this is called, nothing is posted.
     */
    @Override
    public void destroy() {
        runOnJSCoreThreadDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    if(originalJSCore!=null){
                        originalJSCore.destroy();
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }

                YisLog.e("JSCoreLoader_destroy","JSCoreLoader destroy 真正执行");
                currThread.quit();
            }
        },1000);
        if (pluginMsgReceiver != null) {
            pluginMsgReceiver.destroy();
        }
        state.set(STATE_DESTROYED);
    }

    /**
     * The loader is its own scheduler, so callers reach the same thread-switching methods.
     */
    @Override
    public JSSchedule getJSSchedule() {
        return this;
    }


}
