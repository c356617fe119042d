/*
 * Keeps a soft reference to the most recently resumed activity so other code can fetch it through
 * getCurActivity. Observation starts only when the server switch or the JSC experiment's plan B is
 * on. startObserver registers the callbacks; release unregisters them and drops the reference.
 */
package com.lantalio.atom.train.common.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.tools.log.QLog;

import java.lang.ref.SoftReference;

/**
 * 观察Activity生命周期
 */
public class ActivityLifecycleObserver {

    /**
     * Soft, so the activity may be reclaimed under memory pressure and getCurActivity can then
     * return null.
     */
    private static SoftReference<Activity> sCurActivity = null;

    private static Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks(){

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            QLog.e("ActivityLifecycleObserver   onActivityResumed : "+activity);
            if(sCurActivity != null){
                sCurActivity.clear();
            }
            sCurActivity = new SoftReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The reference is cleared only when the stopped activity is the one held. When A
            // starts B, B resumes before A stops, so B's reference survives A's stop.
            if(sCurActivity != null && sCurActivity.get() != null && sCurActivity.get() == activity){
                QLog.e("ActivityLifecycleObserver   onActivityStopped :  sCurActivity = null");
                sCurActivity.clear();
                sCurActivity = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public static void startObserver(Application application){
        // Returns early unless "switch.open.jsc.vm" is true or the JSC switch experiment is in
        // plan B.
        if(!StringUtil.str2Boolean(ServerConfigManager.getInstance().getServerConfig("switch.open.jsc.vm")) &&
                !ABTestManager.getInstance().isPlanB(ABTestManager.AB_TEST_KEY_JSC_SWITCH)){
            return;
        }

        if(application != null){

            // Unregistering first keeps repeated calls from registering the same callback twice.
            application.unregisterActivityLifecycleCallbacks(callback);
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    public static void release(Application application){
        QLog.e("ActivityLifecycleObserver   release");
        // Runs regardless of the switches; unlike startObserver, the application is not
        // null-checked here.
        application.unregisterActivityLifecycleCallbacks(callback);
        if(sCurActivity != null){
            sCurActivity.clear();

            sCurActivity = null;
        }

    }

    public static Activity getCurActivity(){
        if(sCurActivity != null){
            return sCurActivity.get();
        }
        return null;
    }
}
