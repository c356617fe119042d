/*
 * Writes component records to the QAV log, with params serialized by fastjson. An exposure is
 * checked only once, on the main thread after showTime ms: the view's visible share at that moment
 * is compared with showRate, and params is serialized then, so changes made to the map in between
 * show up.
 */
package com.lantalio.qav.trigger;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantalio.qav.uelog.QAVLog;

import java.util.Map;

/**
 * Records of page components: an event of a component, and a component's exposure, which counts
 * only when at least showRate of the view is on screen for showTime milliseconds.
 */
public class ComponentTrigger {

    static final String TAG_COMPONENT = "COMPONENT";
    static final String TAG_SHOW = "COMPONENT_SHOW";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ComponentTrigger(Context context) {
        this.context = context;
    }

    public void componentLog(Map<String, String> params) {
        QAVLog.getInstance(context).log(TAG_COMPONENT, JSON.toJSONString(params));
    }

    public void componentShowLog(final Map<String, String> params, final float showRate, long showTime, final View view) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (visibleRate(view) >= showRate) {
                    QAVLog.getInstance(context).log(TAG_SHOW, JSON.toJSONString(params));
                }
            }
        }, showTime);
    }

    private static float visibleRate(View view) {
        // The zero-size check also keeps the division below from dividing by zero.
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return 0f;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return 0f;
        }
        // Visible area over full area: a 100x200 view with 100x120 on screen gives 12000/20000 =
        // 0.6, which passes a showRate of 0.5.
        return (float) (visible.width() * visible.height()) / (view.getWidth() * view.getHeight());
    }
}
