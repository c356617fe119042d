/*
 * Wraps one J2V8 runtime behind the JSCore interface: the constructor creates the runtime and
 * installs timer support, after which callers register Java callbacks as global JS functions, set
 * or read globals, and run scripts or named functions. Results come back synchronously through
 * ResultCallback and are passed to Utils.releaseV8Objects once the callback returns. Script and
 * function failures are logged and reported as error code 10011. destroy tears down the timer
 * before releasing the runtime.
 */
package com.lantalio.atom.yis.lib.jscore.v8;

import com.alibaba.fastjson.JSONObject;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ScriptExecutionException;
import com.eclipsesource.v8.V8Value;
import com.lantalio.atom.yis.lib.bridge.Bridge;
import com.lantalio.atom.yis.lib.bridge.NativeResponse;
import com.lantalio.atom.yis.lib.jscore.JSCore;
import com.lantalio.atom.yis.lib.jscore.JSObject;
import com.lantalio.atom.yis.lib.jscore.JSSchedule;
import com.lantalio.atom.yis.lib.jscore.ResultCallback;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.main.YisEnvManager;

public class V8JSCore implements JSCore {

    private V8 v8;
    /**
     * Bound to the same runtime in init; destroy releases it before the runtime itself.
     */
    private V8Timer v8Timer;

    public V8JSCore() {
        v8 = V8.createV8Runtime();
        init();
    }

    /**
     * Runs from the constructor once the runtime exists, so the timer is attached to a live
     * runtime.
     */
    public void init() {
        v8Timer = new V8Timer(v8);
        v8Timer.extendTimer();
    }

    @Override
    public void addJavaMethod(final JSObject.JavaCallback<?> javaCallback, String methodName) {
        // JS arguments are converted by Utils.getParams, and the converted array goes to
        // Utils.releaseV8Objects in finally, whether or not the callback throws.
        v8.registerJavaMethod(new com.eclipsesource.v8.JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                Object[] params = Utils.getParams(parameters);
                try {
                    //noinspection unchecked
                    return javaCallback.invoke(V8JSCore.this,  params);
                } finally {
                    Utils.releaseV8Objects(params);
                }
            }
        }, methodName);
    }

    @Override
    public void addJavaMethod(final JSObject.JavaVoidCallback javaCallback, String methodName) {
        v8.registerJavaMethod(new com.eclipsesource.v8.JavaVoidCallback() {
            @Override
            public void invoke(V8Object receiver, V8Array parameters) {
                Object[] params = Utils.getParams(parameters);
                try {
                    javaCallback.invoke(V8JSCore.this,  params);
                } finally {
                    Utils.releaseV8Objects(params);
                }
            }
        }, methodName);
    }

    @Override
    public void addJavaMethod(Object object, String methodName, String jsFunctionName, Class<?>[] parameterTypes) {
        // Uses J2V8's reflective registration: the Java method named methodName on object is
        // exposed globally as jsFunctionName, with parameterTypes selecting the overload.
        v8.registerJavaMethod(object, methodName, jsFunctionName, parameterTypes);
    }

    @Override
    public <T> void setProperty(String propertyName, T value) {
        // The (String) cast makes add pick its String overload for null; every other value is
        // stored as its string form, so Integer 42 becomes the JS string "42".
        if (value == null) {
            v8.add(propertyName, (String) value);
        } else {
            v8.add(propertyName, value + "");
        }
    }

    @Override
    public <T> void getProperty(String propertyName, ResultCallback<T> resultCallback) {
        if (resultCallback != null) {
            // The raw V8 value is handed to the callback, then released, so the callback sees it
            // only during onResult.
            Object value = v8.get(propertyName);
            //noinspection unchecked
            resultCallback.onResult((T) value, true, null);
            // 这里释放了
            Utils.releaseV8Objects(value);
        }
    }

    @Override
    public void hasProperty(String propertyName, ResultCallback<Boolean> resultCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(v8.contains(propertyName), true, null);
        }
    }

    @Override
    public void addJSObject(String propertyName, JSObject value) {
        // A null wrapper becomes JS undefined; a non-null one must be backed by a V8Value, or
        // IllegalArgumentException is thrown.
        if (value == null) {
            v8.addUndefined(propertyName);
        } else {
            Object originalJSCore = value.getOriginalJSCore();
            if (originalJSCore instanceof V8Value) {
                v8.add(propertyName, (V8Value) originalJSCore);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    @Override
    public Object getOriginalJSCore() {
        return v8;
    }

    @Override
    public JSSchedule getJSSchedule() {
        // No schedule is provided, so callers receive null.
        return null;
    }

    @Override
    public <T> void executeScript(String script, ResultCallback<T> resultCallback) {
        Object value = null;
        try {
            // value stays null if this throws, so the release after the try is reached on both
            // paths.
            value = v8.executeScript(script);
            @SuppressWarnings("unchecked")
            T objectResult = (T) value;
            if (resultCallback != null) {
                resultCallback.onResult(objectResult, true, null);
            }
        } catch (Throwable e) {
            YisLog.jsError("V8_EXEC_JS", e);
            if (resultCallback != null) {
                String err = getErrorMsg(e);
                resultCallback.onResult(
                        null, false, new ResultCallback.ErrorInfo(10011, err));
            }
        }
        Utils.releaseV8Objects(value);
    }

    @Override
    public <T> void executeFunction(String functionName, ResultCallback<T> resultCallback, Object... params) {
        // Rewrites the caller's params array in place: a NativeResponse becomes a V8Function that
        // forwards its JS arguments to receive, fastjson or org.json objects become their JSON
        // text, and other values, including nulls, pass through unchanged.
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                Object param = params[i];
                if (param == null) {
                    continue;
                }
                if (param instanceof NativeResponse) {
                    final NativeResponse response = (NativeResponse) param;
                    params[i] = new V8Function(v8, new com.eclipsesource.v8.JavaCallback() {
                        @Override
                        public Object invoke(V8Object v8Object, V8Array v8Array) {
                            int len = v8Array.length();
                            // Shadows the outer params; values read from v8Array are handed to
                            // receive as returned by get.
                            Object[] params = new Object[len];
                            for (int i = 0; i < len; i++) {
                                params[i] = v8Array.get(i);
                            }
                            return response.receive(params);
                        }
                    });
                } else if (param instanceof JSONObject || param instanceof org.json.JSONObject) {
                    params[i] = param.toString();
                }
            }
        }
        try {
            Object value = v8.executeJSFunction(functionName, params);
            @SuppressWarnings("unchecked")
            T objectResult = (T) value;
            if (resultCallback != null) {
                resultCallback.onResult(objectResult, true, null);
            }
            // Releases the result and the converted params, including any V8Function wrappers
            // created above.
            Utils.releaseV8Objects(value);
            Utils.releaseV8Objects(params);
        } catch (Exception e) {
            YisLog.jsError("V8_EXEC_FUNC:" + functionName, e);
            // On failure the converted params are released too, and the error message is prefixed
            // with the function name and "===".
            Utils.releaseV8Objects(params);
            if (resultCallback != null) {
                String err = getErrorMsg(e);
                resultCallback.onResult(null, false,
                        new ResultCallback.ErrorInfo(10011, functionName + "===" + err));
            }
        }
    }

    /**
     * For a V8ScriptExecutionException the message combines the JS stack trace and the source
     * line; any other exception falls back to its toString.
     */
    private String getErrorMsg(Throwable e) {
        String err;
        if (e instanceof V8ScriptExecutionException) {
            V8ScriptExecutionException v8Exception = (V8ScriptExecutionException) e;
            err = "stackTrace:" + v8Exception.getJSStackTrace()
                    + "\nsourceLine:" + v8Exception.getSourceLine();
        } else {
            err = "" + e;
        }
        return err;
    }

    @Override
    public void destroy() {
        try {
            // 先destroy timer
            v8Timer.destroy();
            // J2V8's release flag requests memory-leak reporting, enabled here only when the
            // environment is not a release build; any exception is caught and logged.
            v8.release(!YisEnvManager.getInstance().getYisEnv().isRelease());
            YisLog.e("V8JSCore_destroy", "V8JSCore_destroy");
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

    @Override
    public Bridge getBridge() {
        // No bridge is provided, so callers receive null.
        return null;
    }



}
