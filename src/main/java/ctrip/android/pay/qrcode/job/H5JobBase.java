package ctrip.android.pay.qrcode.job;

import android.app.Activity;

import ctrip.android.view.h5.jsbridge.HybridHandler;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

/**
 * One business call of a pay H5 page, run for the page's fragment; the answer goes back through
 * the callback.
 */
public abstract class H5JobBase {
    protected H5Fragment fragment;
    protected Activity activity;

    public H5JobBase(H5Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment == null ? null : fragment.getActivity();
    }

    public void run(JSONObject inJsonObj, HybridHandler.ResultCallback2 callback) {
        doJob(inJsonObj, callback);
    }

    public abstract void doJob(JSONObject inJsonObj, HybridHandler.ResultCallback2 callback);
}
