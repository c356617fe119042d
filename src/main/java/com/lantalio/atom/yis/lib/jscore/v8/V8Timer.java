/*
 * Gives a V8 runtime setTimeout, setInterval, clearTimeout and clearInterval globals backed by a
 * JSTimer. extendTimer must run first: it creates the JSTimer, registers the four functions and
 * subscribes to clear events. Each set call hands JSTimer a Runnable that calls the script
 * function, and stores the function handle under the returned timer id. JSTimer reports clears
 * through onClear and onClearAll, which release those handles and drop them. Failures in setting,
 * clearing and callbacks are logged rather than thrown to script.
 */
package com.lantalio.atom.yis.lib.jscore.v8;

import android.util.SparseArray;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.atom.yis.lib.jscore.common.JSTimer;
import com.lantalio.atom.yis.lib.log.YisLog;

public class V8Timer implements JSTimer.OnClearCallback {
    private JSTimer jsTimer;
    private V8 v8;
    /**
     * Keeps each live timer's function handle, keyed by timer id, so it can still be called on
     * later ticks. Entries leave only through onClear or clearAll.
     */
    private SparseArray<V8Function> funcSparseArray = new SparseArray<>();

    public V8Timer(V8 v8) {
        this.v8 = v8;
    }

    public void extendTimer() {
        jsTimer = new JSTimer();
        interval();
        timeout();
        jsTimer.setOnClearCallback(this);

    }

    @Override
    public void onClear(int timerId) {
        try {
            Utils.release(funcSparseArray.get(timerId));
            funcSparseArray.remove(timerId);
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

    @Override
    public void onClearAll() {
        clearAll();
    }

    private void clearAll() {
        try {
            // Iterating by index with valueAt reaches every stored handle before the single
            // clear() empties the array.
            for(int i=0;i<funcSparseArray.size();i++){
                Utils.release(funcSparseArray.valueAt(i));
            }
            funcSparseArray.clear();
        } catch (Exception e) {
            YisLog.e("V8_CLEAR_ALL_TIMER",e);
        }
    }



    /**
     * Delegates to JSTimer.destroy. If called before extendTimer, jsTimer is null and the
     * resulting exception is only logged. This method itself releases no handles; they go only
     * through onClear or onClearAll.
     */
    public void destroy() {
        try {
            jsTimer.destroy();
            YisLog.e("V8Timer_destroy","V8Timer_destroy");
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

    private void interval() {
        v8.registerJavaMethod(new MyJavaCallback() {
            @Override
            Object invokeMethod(V8Object v8Object, V8Array parameters) {
                // The first argument must be a function. Anything else throws ClassCastException,
                // which MyJavaCallback logs before returning null to the script.
                final V8Function v8Function = (V8Function) parameters.get(0);
                // Unlike setTimeout, the interval delay has no default and must be given as an
                // integer.
                int ms = parameters.getInteger(1);
                int id = jsTimer.setInterval(new Runnable() {
                    @Override
                    public void run() {
                        funcCall(v8Function);
                    }
                }, ms);
                funcSparseArray.put(id,v8Function);
                return id;
            }
        }, "setInterval");

        v8.registerJavaMethod(new MyJavaVoidCallback() {
            @Override
            void invokeMethod(V8Object v8Object, V8Array parameters) {
                // The id is cast to Integer, so a missing or non-integer id fails, and
                // MyJavaVoidCallback logs the failure.
                jsTimer.clearInterval((Integer) parameters.get(0));
            }
        }, "clearInterval");
    }


    private void timeout() {
        v8.registerJavaMethod(new MyJavaCallback() {
            @Override
            Object invokeMethod(V8Object v8Object, V8Array parameters) {
                final V8Function v8Function = (V8Function) parameters.get(0);
                // A null from Utils.getValue falls back to 0 ms, so setTimeout(fn) is scheduled
                // with no delay.
                Integer ml = (Integer) Utils.getValue(parameters, 1);
                int ms = ml != null ? ml : 0;
                int id = jsTimer.setTimeout(new Runnable() {
                    @Override
                    public void run() {
                        funcCall(v8Function);
                    }
                }, ms);
                funcSparseArray.put(id,v8Function);
                return id;
            }
        }, "setTimeout");

        v8.registerJavaMethod(new MyJavaVoidCallback() {
            @Override
            void invokeMethod(V8Object v8Object, V8Array parameters) {
                jsTimer.clearTimeout((Integer) parameters.get(0));
            }
        }, "clearTimeout");
    }


    /**
     * Calls the function with no receiver and no arguments. Catching Throwable keeps a failing
     * script callback inside this method, so the JSTimer runnable itself does not throw.
     */
    private void funcCall(V8Function function) {
            try {
                YisLog.i("V8Timer", "Function Call");
                function.call(null, null);
            }catch(Throwable throwable){
                QAVLogUtil.jsCoreRunTimeLog("","timeout or interval function call error,"+throwable);
                YisLog.jsError("V8_TIMER_CALL",throwable);
            }
    }


    /**
     * Wraps functions that return a value to script. On failure the exception is logged and null
     * is returned.
     */
    private static abstract class MyJavaCallback implements JavaCallback {


        @Override
        public Object invoke(V8Object receiver, V8Array parameters) {
            try {
                return invokeMethod(receiver, parameters);
            } catch (Exception e) {
                QAVLogUtil.jsCoreRunTimeLog("","set timeout or interval error,"+e);
                YisLog.jsError("V8_SET_TIMER", e);
                return null;
            }
        }

        abstract Object invokeMethod(V8Object v8Object, V8Array parameters);

    }

    /**
     * The same wrapping for functions with no result, used by clearInterval and clearTimeout.
     */
    private static abstract class MyJavaVoidCallback implements JavaVoidCallback {


        @Override
        public void invoke(V8Object receiver, V8Array parameters) {
            try {
                invokeMethod(receiver, parameters);
            } catch (Exception e) {
                QAVLogUtil.jsCoreRunTimeLog("","clear timeout or interval error,"+e);
                YisLog.jsError("V8_CLEAR_TIMER", e);
            }
        }

        abstract void invokeMethod(V8Object v8Object, V8Array parameters);
    }

}
