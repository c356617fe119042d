/*
 * Keeps an ordered stack of the app's base activities and unwinds it by page tag. Each activity is
 * added on top by pushActivity, which first reads two intent extras: a back id, where the named
 * activity and everything above it are finished, and a back-to id, where only the activities above
 * it are finished. popToActivityAndFinish does the unwinding. It can also close just the current
 * screen, or restart the home class with CLEAR_TOP. All methods are static and synchronized on the
 * class, so the shared Vector changes under one lock.
 */
package ctrip.android.basebusiness.activitystack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ctrip.android.pay.base.activity.CtripBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>
 * 所有Activity栈管理
 */
public class ActivityStackManager {
    /**
     * Ordered from the oldest at index 0 to the newest at the end, so the last element is the top.
     */
    private static Vector<CtripBaseActivity> activityStack = new Vector<>();
    /**
     * Class started when the id "_ctrip_home_root" is requested; while it is null, that request
     * does nothing.
     */
    private static Class homeActivityClass;

    /**
     * 返回到某个Activity
     *
     * @param context
     * @param backToActivityId
     */
    public synchronized static CtripBaseActivity popToActivity(Context context, String backToActivityId) {
        // Passes false, so the target activity stays open and only those above it are finished.
        return popToActivityAndFinish(context, backToActivityId, false);
    }
    /**
     * 查询上一個activity的來源id
     *
     * @param activity
     */
    public synchronized static String getBackActivityId(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getIntent().getStringExtra("extra_BackActivityID");
    }

    /**
     * 返回到某个Activity，并finish掉某个Activity
     *
     * @param context          当前Activity
     * @param backToActivityId 要返回的ActiviyID
     * @param isContainFinish  是否要finish掉ActivityID
     */
    public synchronized static CtripBaseActivity popToActivityAndFinish(Context context, String backToActivityId, boolean isContainFinish) {
        if (context == null) {
            return null;
        }
        // With no id, only one screen closes. An Activity context is finished without being
        // removed from the stack. Any other context removes and finishes the top entry instead.
        if (TextUtils.isEmpty(backToActivityId)) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            } else if (!activityStack.isEmpty()) {
                activityStack.remove(activityStack.size() - 1).finish();
            }
        } else if ("_ctrip_home_root".equalsIgnoreCase(backToActivityId)) { // 主页
            if (homeActivityClass != null) {
                // An Activity context needs no extra flag. Any other context also gets
                // FLAG_ACTIVITY_NEW_TASK, because Android requires it to start an activity from
                // outside an activity.
                context.startActivity(new Intent(context, homeActivityClass).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | (context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK)));
            }
        } else {
            // Matches are collected first and finished after the loop, so the Vector is changed
            // only through the iterator while it is being walked.
            ArrayList<Activity> fininshActivities = new ArrayList<>();
            boolean isFound = false;
            // Scans from the bottom for the first case-insensitive page-tag match, then collects
            // everything above it. For example, with stack [A,B,C,D] and id "b", C and D are
            // finished, and B as well when isContainFinish is true. If nothing matches, nothing is
            // finished.
            for (Iterator<CtripBaseActivity> i = activityStack.iterator(); i.hasNext(); ) {
                CtripBaseActivity activity = i.next();
                if (isFound) {
                    if (activity != null) {
                        fininshActivities.add(activity);
                    } else {
                        i.remove();
                    }
                } else if (backToActivityId.equalsIgnoreCase(activity.getPageTag())) {
                    if (isContainFinish) {
                        fininshActivities.add(activity);
                    }
                    isFound = true;
                }
            }
            for (Activity item : fininshActivities) {
                if (item instanceof CtripBaseActivity) {
                    removeActivity((CtripBaseActivity) item);
                }
                item.finish();
            }
        }
        // Returns the new top of the stack after unwinding, or null when the stack is empty.
        return (activityStack == null || activityStack.isEmpty()) ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * 返回ActivityId的列表
     *
     * @return
     */
    public synchronized static ArrayList<String> getActivityIds() {
        ArrayList<String> acts = new ArrayList<>();
        for (CtripBaseActivity ac : activityStack) {
            acts.add(ac.getPageTag());
        }
        return acts;
    }

    /**
     * 设置ActivityId
     *
     * @param activity
     * @param activityId
     */
    public synchronized static void setActivityId(Activity activity, String activityId) {
        if (activity == null) {
            return;
        }
        if (activity instanceof CtripBaseActivity) {
            ((CtripBaseActivity) activity).setPageTag(activityId);
        } else {
            // Other activities keep the id as the intent extra "extra_ActivityID", which is
            // separate from the two back-id extras.
            activity.getIntent().putExtra("extra_ActivityID", activityId);
        }
    }

    /**
     * 加入到新的栈中
     *
     * @param activity
     */
    public synchronized static void pushActivity(CtripBaseActivity activity) {
        if (activity == null) {
            return;
        }
        // Removing the activity first means a repeated push moves it to the top instead of adding
        // a duplicate.
        activityStack.remove(activity);
        String backActivityId = getBackActivityId(activity);
        if (!TextUtils.isEmpty(backActivityId)) {
            // The back id also finishes the named activity itself. The pushed activity is not in
            // the stack at this point, and a non-empty id never finishes the context, so it
            // survives.
            popToActivityAndFinish(activity, backActivityId, true);
        }
        String backToActivityId = getBackToActivityId(activity);
        if (!TextUtils.isEmpty(backToActivityId)) {
            popToActivityAndFinish(activity, backToActivityId, false);
        }
        // The activity is added only after both unwinds, so it ends up above whatever remains.
        activityStack.add(activity);
    }

    /**
     * 查询需要回退到那个activity的来源id
     *
     * @param activity
     */
    public synchronized static String getBackToActivityId(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getIntent().getStringExtra("extra_BackToActvityID");
    }

    /**
     * 移除
     *
     * @param activity
     */
    public synchronized static void removeActivity(CtripBaseActivity activity) {
        if (activity == null) {
            return;
        }
        if (activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
    }
}
