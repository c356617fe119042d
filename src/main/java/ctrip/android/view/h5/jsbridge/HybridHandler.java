/*
 * Defines the base for the business handlers that doBusinessJob dispatches to, together with the
 * result codes and the callback a handler uses to reply.
 */
package ctrip.android.view.h5.jsbridge;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

public abstract class HybridHandler {
    public enum ResultCode {
        BusinessResultCode_Sucess,
        BusinessResultCode_Faild,
        BusinessResultCode_BusinessCode_Not_Exist
    }

    public interface ResultCallback2 {
        void onResult(ResultCode code, JSONObject jsdata, String errorInfo);
    }

    protected Activity activity;

    /**
     * Both overloads only record the hosting activity from the fragment, and activity stays
     * unchanged when fragment is null; overriding handlers must call super so that activity is set
     * before they use it.
     */
    @CallSuper
    public void handle(String action, Fragment fragment, JSONObject jsonParam, ResultCallback2 resultCallback2) {
        if (fragment != null) {
            activity = fragment.getActivity();
        }
    }

    @CallSuper
    public void handle(String action, H5Fragment fragment, JSONObject jsonParam, ResultCallback2 resultCallback2) {
        if (fragment != null) {
            activity = fragment.getActivity();
        }
    }


}
