/*
 * Follows the app's activities through lifecycle callbacks to know whether it is in the foreground
 * and which activity is on top, and shows an in-app notification as a QSnackbar holding a
 * QIMNotificationView. onActivityResumed marks the app foreground and records the activity;
 * onActivityPaused posts a check CHECK_DELAY later that, if no resume arrived, marks it
 * background, sets the user state to "away", dismisses the snackbar and clears the activity
 * records. show proceeds only in the foreground, builds the view on the top activity, picks a
 * full-screen decor view as parent and logs a distinct event on each failure path. currentInfo,
 * set by show, is what the default click listener acts on.
 */
package com.lantalio.qimsdk.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.push.QSnackbar;
import com.lantalio.imsdk.push.QSnackbarUtils;
import com.lantalio.qimsdk.constants.QAVLogConstants;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.QAVLogUtils;
import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.tools.log.QLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * QIMnotification的管理类
 */
public class QimNotificationManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Grace period in milliseconds between a pause and the background check; a resume inside it
     * cancels the check, so moving between activities does not count as leaving.
     */
    public static final long CHECK_DELAY = 500;

    private Context context;
    private int startedActivityCount=0;
    /**
     * Keyed by class, so a second instance of the same class replaces the earlier entry.
     */
    private final LinkedHashMap<Class<? extends Context>, WeakReference<Activity>> activityRefsByClass = new LinkedHashMap<>();
    /**
     * All created activities in creation order; show searches it for a full-screen decor view.
     */
    private final LinkedList<WeakReference<Activity>> activityRefs = new LinkedList<>();
    private boolean foreground = false;
    /**
     * Starts true and flips on each resume and pause; the delayed background check reads it.
     */
    private boolean paused = true;
    private Activity foregroundActivity;
    /**
     * Weak, so holding the top activity here does not keep it alive; show checks it for a cleared
     * referent.
     */
    private WeakReference<Activity> foregroundActivityRef;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable backgroundCheckRunnable;
    /**
     * Measured once when the instance is built and compared with decor view widths in show.
     */
    private int screenWidth = Utils.getScreenWidth(QApplication.getContext());
    private int screenHeight = Utils.getScreenHeight(QApplication.getContext());
    private static volatile QimNotificationManager instance = null;
    private QimNotificationInfo currentInfo;

    private QimNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * The context is used only on the first call; later arguments are ignored.
     */
    public static QimNotificationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (QimNotificationManager.class) {
                if (instance == null) {
                    instance = new QimNotificationManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }


    public void show(final QimNotificationInfo info, final View.OnClickListener clickListener, final View.OnClickListener editClickListener) {
        if (info == null) {
            return;
        }
        try {
            if (!foreground) {
                QAVLogUtils.setUELog(context, "QIM_LOG_ADR_SHOW_NOTIFICATION_FAILED_BACKGROUD" + QAVLogConstants.logInfo(info.type, info.sid));
                return;
            }
            // Set before the remaining checks, so the default click listener acts on the latest
            // info even when this show bails out below.
            currentInfo = info;
            if (foregroundActivityRef == null || foregroundActivityRef.get() == null) {
                QLog.e("IMNotification", "activity 被回收导致没有弹层", new Object[0]);
                QAVLogUtils.setUELog(context, "QIM_LOG_ADR_SHOW_NOTIFICATION_FAILED_ACTIVITYNULL" + QAVLogConstants.logInfo(info.type, info.sid));
              return;
            }
            final QIMNotificationView view = new QIMNotificationView(foregroundActivityRef.get());
            view.setTitle(info.title);
            view.setMessage(info.message);
            view.setQuickReplyEnable(info.editEnable);
            view.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click runs the caller's listener first, then dismisses whatever
                    // snackbar is current.
                    clickListener.onClick(view);
                    if (QSnackbarUtils.getqSnackbar() != null) {
                        QSnackbarUtils.getqSnackbar().dismiss();
                    }
                }
            });
            view.setOnEditClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editClickListener.onClick(view);
                    if (QSnackbarUtils.getqSnackbar() != null) {
                        QSnackbarUtils.getqSnackbar().dismiss();
                    }
                }
            });
            view.setOnFliingListener(new QIMNotificationView.OnFliingListener() {
                @Override
                public void onFling() {
                    // A fling dismisses the snackbar without calling either click listener.
                    QSnackbarUtils.getqSnackbar().dismiss();
                }
            });
            View decorView = foregroundActivityRef.get().getWindow().getDecorView();
            View parentView = null;
            if (decorView == null) {
                QAVLogUtils.setUELog(context, "QIM_LOG_ADR_SHOW_NOTIFICATION_FAILED_PARENTVIEWNULL" + QAVLogConstants.logInfo(info.type, info.sid));
                return;
            }
            //看是不是全屏
            if (decorView.getWidth() == screenWidth && decorView.getTop() < 30) {
                parentView = decorView;
            } else {
                //查找其他全屏的页面
                Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        Activity currentActivity = iterator.next().get();
                        if (currentActivity != null) {
                            View tmpView = currentActivity.getWindow().getDecorView();
                            if (tmpView != null) {
                                if (tmpView.getWidth() == screenWidth && tmpView.getTop() < 30) {
                                    parentView = tmpView;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (parentView == null) {
                QAVLogUtils.setUELog(context, "QIM_LOG_ADR_SHOW_NOTIFICATION_FAILED_PARENTVIEWNULL" + QAVLogConstants.logInfo(info.type, info.sid));
                return;
            }
            // The info duration is narrowed to int; the shown callback logs the push display event
            // with type and sid.
            QSnackbarUtils.create(parentView, view).setDuration((int) info.duration)
                    .setStyle(1)
                    .addCallBack(new QSnackbar.Callback() {
                        @Override
                        public void onDismissed(QSnackbar qSnackbar, int event) {
                            super.onDismissed(qSnackbar, event);
                        }

                        @Override
                        public void onShown(QSnackbar qSnackbar) {
                            super.onShown(qSnackbar);
                            QAVLogUtils.setUELog(context, "QIM_LOG_ADR_PUSH_SHOW" + QAVLogConstants.logInfo(info.type, info.sid));
                        }
                    }).build();

        } catch (Exception e) {
            // Any exception is logged with type and sid and swallowed, so callers never see it.
            QAVLogUtils.setUELog(context, "QIM_LOG_ADR_SHOW_NOTIFICATION_FAILED_EXCEPTION" + QAVLogConstants.logInfo(info.type, info.sid));
            QLog.i("IMNotification", "manager show Exception", new Object[0]);
        }
    }

    public void show(QimNotificationInfo info) {
        // Both the layout and the quick-reply click go to the same default listener.
        show(info, clickListener, clickListener);
    }

    public void cancel() {
        // Dismisses whichever snackbar QSnackbarUtils holds, not only one shown by this class.
        if (QSnackbarUtils.getqSnackbar() != null) {
            QSnackbarUtils.getqSnackbar().dismiss();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every created activity is recorded in both collections until it is destroyed or the app
        // goes to the background.
        activityRefsByClass.put(activity.getClass(), new WeakReference<Activity>(activity));
        activityRefs.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
        QLog.d("IMNotification", "ActivityLifecycleCallbacks  onActivityStarted"  + startedActivityCount, new Object[0]);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        try{
            paused = false;
            // Read before foreground is set, so only the first resume after a background check
            // marks the user "online".
            boolean wasBackground = !foreground;
            foreground = true;
            foregroundActivity = activity;
            foregroundActivityRef = new WeakReference<>(foregroundActivity);
            // Removing the pending check keeps the app foreground when one activity pauses and
            // another resumes within CHECK_DELAY.
            if (backgroundCheckRunnable != null) {
                handler.removeCallbacks(backgroundCheckRunnable);
            }
            if (wasBackground) {
                ConnectionUtil.getInstance().setUserState("online");
                // went foreground
                QLog.d("IMNotification", "went foreground activity = " + activity, new Object[0]);
            } else {
                // still foreground

                QLog.d("IMNotification", "still foreground activity = " + activity, new Object[0]);
            }
        } catch (Exception e) {
            QLog.d("IMNotification", "onActivityResumed Exception = " + e, new Object[0]);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            paused = true;
            if (backgroundCheckRunnable != null) {
                handler.removeCallbacks(backgroundCheckRunnable);
            }
            // Each pause replaces any earlier check and stores the runnable so a resume can remove
            // it; for example, a pause at t=0 with no resume makes the app background at t=500.
            handler.postDelayed(backgroundCheckRunnable = new Runnable() {
                public void run() {
                    if (foreground && paused) {
                        // went background
                        foregroundActivity = null;
                        foreground = false;
                        ConnectionUtil.getInstance().setUserState("away");
                        QLog.d("IMNotification", "went background", new Object[0]);
                        cancel();
                        // After clearing, activities still alive are not re-added until created
                        // again, so show relies on the resumed activity until then.
                        activityRefsByClass.clear();
                        activityRefs.clear();
                    } else {
                        // still foreground

                        QLog.d("IMNotification", "still foreground", new Object[0]);
                    }
                }
            }, CHECK_DELAY);
        } catch (Exception e) {
            QLog.d("IMNotification", "onActivityPaused Exception = " + e, new Object[0]);
        }



    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        QLog.d("IMNotification", "ActivityLifecycleCallbacks  onActivityStopped"  + startedActivityCount, new Object[0]);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The list drops this activity's entry and any whose activity is gone. The by-class entry
        // is looked up by class, so it goes even when a newer instance of that class recorded it.
        Iterator<WeakReference<Activity>> refIterator = activityRefs.iterator();
        while (refIterator.hasNext()) {
            WeakReference<Activity> ref = refIterator.next();
            if (ref.get() == null || ref.get() == activity) {
                refIterator.remove();
            }
        }
        activityRefsByClass.remove(activity.getClass());
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Acts only when currentInfo has a non-empty editScheme: it dismisses the snackbar,
            // then dispatches the scheme from the top activity and logs the click.
            if (currentInfo != null) {
                QLog.i("IMNotification", "manager onClickListener", new Object[0]);
                if (currentInfo != null && !TextUtils.isEmpty(currentInfo.editScheme)) {
                    cancel();
                    // foregroundActivity is set to null by the background check, so a click
                    // arriving after it only logs.
                    if (foregroundActivity != null) {
                        SchemeDispatcher.sendScheme(foregroundActivity, currentInfo.editScheme);
                        //统计点击
                        QAVLogUtils.setUELog(context, "QIM_LOG_ADR_PUSH_CLICK" + QAVLogConstants.logInfo(currentInfo.type, currentInfo.sid));
                    } else {
                        QLog.d("IMNotification", "current activity is null", new Object[0]);
                    }
                }
            }

        }
    };

    public int slideInBottom() {
        return getAnimationId("spider_side_in_from_bottom");
    }

    public int slideOutBottom() {
        return getAnimationId("spider_side_out_to_bottom");
    }

    private int getAnimationId(final String string) {
        // Looks up an anim resource by name in the app package; getIdentifier returns 0 when no
        // such resource exists.
        return QApplication.getContext().getResources().getIdentifier(string,
                "anim", QApplication.getContext().getPackageName());
    }

}
