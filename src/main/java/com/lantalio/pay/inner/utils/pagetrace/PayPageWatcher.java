/*
 * Records page-trace log entries for payment-package pages by hooking the application's activity
 * lifecycle callbacks, and remembers the most recently resumed page. The static block registers
 * the callbacks when the class is first initialized, so nothing is observed until some code
 * touches PayPageWatcher. Each callback resolves a page name through getPageName and keeps only
 * names under com.lantalio.pay via isCashierPage. It then formats a message for create, resume or
 * pause and hands a LogData built from it to PageTraceUtils. Creation and destruction of such
 * pages also call PageTraceLog.forceUpload.
 */
package com.lantalio.pay.inner.utils.pagetrace;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivityBase;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.utils.PageTraceUtils;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.tools.log.QLog;
import com.vallalia.atom.pagetrace.api.PageTraceLog;
import com.vallalia.atom.pagetrace.business.LogData;

/**
 * 监听收银台页面的生命周期
 */

public class PayPageWatcher {
    private static final String TAG = "PayPageWatcher";
    /**
     * Written on every resume, including resumes of non-payment activities. It stays null until
     * the first resume after registration.
     */
    private static String sCurrentTopPage;
    private static final String FILTER_PAY = "com.lantalio.pay";
    private static final String PAGE_STATE_CREATED = "onActivityCreated(%s)";
    private static final String PAGE_STATE_RESUMED = "onActivityResumed(%s) onBind waste %d ms ";
    private static final String PAGE_STATE_PAUSED = "onActivityPaused(%s) ";
    private static final String ON_RESUME = "onResume";
    private static final String ON_CREATE = "onCreate";
    private static final String ON_PAUSE = "onPause";

    static {
        // Runs once, when the class is initialized, against the QApplication instance.
        QApplication.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle bundle) {
                if (isCashierPage(activity)) {
                    // Called before the create entry is logged, so the forced upload comes ahead
                    // of this page's own onCreate entry.
                    PageTraceLog.forceUpload();
                }
                addLog(activity, PAGE_STATE_CREATED, ON_CREATE);
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
                if (isCashierPage(activity)) {
                    PageTraceLog.forceUpload();
                }
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                addLog(activity, PAGE_STATE_PAUSED, ON_PAUSE);
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                addLog(activity, PAGE_STATE_RESUMED, ON_RESUME);
                // Updated after the log call and without the cashier filter, so getCurrentTopPage
                // returns the last resumed activity of any package, even after that activity is
                // paused.
                sCurrentTopPage = getPageName(activity);
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            @Override
            public final void onActivityStarted(Activity activity) {}

            @Override
            public final void onActivityStopped(Activity activity) {}
        });
    }


    /**
     * The action decides how many arguments fill the format: created gets the name, resumed gets
     * the name plus the milliseconds spent resolving it, and paused gets just the name. Any other
     * action leaves the format unformatted.
     */
    private static void addLog(final Activity activity, String format, final String action) {
        if (!isCashierPage(activity)) {
            return;
        }
        // For create, the name is the activity's local class name. For resume and pause it is
        // replaced by the resolved page name, which may be a fragment or a stack entry.
        String pageName = activity.getLocalClassName();
        if (ON_CREATE.equals(action)) {
            format = String.format(format, pageName);
        }
        if (ON_RESUME.equals(action)) {
            long startTime = System.currentTimeMillis();
            pageName = getPageName(activity);
            // Measures only the getPageName call. For example, a lookup taking 3 ms yields an ext
            // of "onActivityResumed(x.y.PayFragment) onBind waste 3 ms ".
            long waste = System.currentTimeMillis() - startTime;
            format = String.format(format, pageName, waste);
        }
        if (ON_PAUSE.equals(action)) {
            pageName = getPageName(activity);
            format = String.format(format, pageName);
        }
        // The page field holds only the segment after the last dot, while the ext keeps the full
        // name.
        final String shortName = getShortName(pageName);
        PageTraceUtils.log(new LogData.Builder().setAction(action).setAid("0").setPage(shortName).setExt(format).create());
    }

    /**
     * The fallback is the activity's fully qualified class name. For CashierActivity, the fragment
     * currently in the container takes precedence, and the launcher and transparent bases report
     * their in-stack name. Any Throwable during the lookup is logged and the fallback is returned.
     */
    private static String getPageName(final Activity activity) {
        String pageName = activity.getClass().getName();
        try {
            if (activity instanceof CashierActivity) {
                final Fragment fragment = ((CashierActivity) activity).getSupportFragmentManager().findFragmentById(R.id.pub_pay_fragmentContainer);
                if (fragment != null) {
                    pageName = fragment.getClass().getName();
                }
            } else if (activity instanceof LauncherFragmentActivityBase) {
                pageName = ((LauncherFragmentActivityBase) activity).getInStackName();
            } else if (activity instanceof TransparentFragmentActivityBase) {
                pageName = ((TransparentFragmentActivityBase) activity).getInStackName();
            }
        } catch (Throwable e) {
            QLog.e(e);
        }
        return pageName;
    }

    /**
     * Keeps the text after the last dot, e.g. "com.lantalio.pay.outer.activity.CashierActivity"
     * becomes "CashierActivity". A name with no dot, or whose only dot is at index 0, is returned
     * unchanged.
     */
    private static String getShortName(String inStackName) {
        if (inStackName.lastIndexOf(".") > 0) {
            inStackName = inStackName.substring(inStackName.lastIndexOf(".") + 1);
        }
        return inStackName;
    }

    private static boolean isCashierPage(final Activity activity) {
        String pageName = getPageName(activity);
        // The check uses the resolved name. So a CashierActivity whose current fragment lives
        // outside this package is not treated as a cashier page, and a launcher activity is judged
        // by its in-stack name.
        return pageName.startsWith(FILTER_PAY);
    }

    public static String getCurrentTopPage() {
        return sCurrentTopPage;
    }

}
