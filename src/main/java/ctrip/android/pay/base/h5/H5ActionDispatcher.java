/*
 * Creates an H5 job by reflection from its class, passing the stored H5Fragment, and runs it with
 * the request JSON and callback.
 */
package ctrip.android.pay.base.h5;

import ctrip.android.pay.qrcode.job.H5JobBase;
import ctrip.android.view.h5.jsbridge.HybridHandler.ResultCallback2;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

public class H5ActionDispatcher {
    private H5Fragment fragment;

    public H5ActionDispatcher(H5Fragment fragment) {
        this.fragment = fragment;
    }

    public void dispatch(Class<? extends H5JobBase> zClass, JSONObject json, ResultCallback2 callback) {
        try {
            // The job class must declare a constructor taking H5Fragment; any failure here or
            // inside run is printed and swallowed, and this method never calls the callback.
            Constructor<? extends H5JobBase> con = zClass.getDeclaredConstructor(H5Fragment.class);
            H5JobBase job = con.newInstance(fragment);
            job.run(json, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
