package com.lantalio.libtask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One network task: its parameters, its callbacks, and after the run its result (the response
 * bytes unless a subclass builds something else) or error. ChiefGuard runs it.
 */
public abstract class AbsConductor {

    protected final List<TaskCallback> callbacks = new ArrayList<TaskCallback>();
    protected Object[] params;
    protected Object result;
    private volatile TaskCode status = TaskCode.TASK_NONE;
    private volatile int error;

    public AbsConductor(TaskCallback... callbacks) {
        if (callbacks != null) {
            for (TaskCallback callback : callbacks) {
                if (callback != null) {
                    this.callbacks.add(callback);
                }
            }
        }
    }

    public void setParams(Object... params) {
        initParam(params);
    }

    protected void initParam(Object... params) {
        this.params = params;
    }

    public Object[] getParams() {
        return params;
    }

    public Object getResult() {
        return result;
    }

    public TaskCode getStatus() {
        return status;
    }

    void setStatus(TaskCode status) {
        this.status = status;
    }

    /** The HTTP status of a failed response, or -1 when no response came. */
    public int getError() {
        return error;
    }

    void setError(int error) {
        this.error = error;
    }

    public boolean isCancel() {
        return status == TaskCode.TASK_CANCEL;
    }

    /** Cancels the task: a waiting one never runs, a running one drops its response. */
    public boolean cancel() {
        return ChiefGuard.getInstance().cancelTask(this);
    }

    /** Cancels the task; unless forced, only a CANCELABLE one. */
    public boolean cancel(boolean force) {
        return ChiefGuard.getInstance().cancelTask(this, force);
    }

    boolean hasCallback(TaskCallback callback) {
        return callbacks.contains(callback);
    }

    /** Two conductors are the same request when ADD_CANCELSAMET should replace one by the other. */
    public <T extends AbsConductor> boolean sameAs(T conductor) {
        return conductor != null && getClass() == conductor.getClass()
                && Arrays.deepEquals(params, conductor.params);
    }

    /** The key that the response is cached under, or null when it is not cached. */
    protected String getCacheKey() {
        return null;
    }

    /** Turns the parameters into what the request sends; runs on the worker thread. */
    protected void prepareParams() {
    }

    /** Keeps the response; code is the body length, errInfo the HTTP status. */
    protected void buildResult(byte[] res, long code, int errInfo) {
        result = res;
    }

    /**
     * Sends the request and builds the result; throws when it fails. A conductor outside this
     * package may do other work here in place of an HTTP call (a request over the chat socket),
     * setting result itself.
     */
    protected abstract void perform(long timeoutMillis) throws Exception;

    /** Stops a request in flight. */
    void abort() {
    }
}
