/*
 * Listens to React view creation and prop updates and logs exposure for views whose props carry a
 * non-empty qExposeData JSON string. The background thread, its handler and the ComponentTrigger
 * are created together on the first call with non-null arguments. They are reused afterwards, and
 * the trigger is built from the first context seen. Parsing and trigger calls run on that
 * background thread.
 */
package com.lantalio.react.atom.modules.qav;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.YNativeViewCreateConsumer;
import com.lantalio.qav.trigger.ComponentTrigger;

import java.util.Map;
import java.util.Objects;

public class ViewCreateConsumer implements YNativeViewCreateConsumer {

    /**
     * Created in the same step as the handler thread, so it is non-null whenever workHandler is.
     */
    private ComponentTrigger mComponentTrigger;
    private HandlerThread handlerThread;
    private Handler workHandler;

    @Override
    public void onCreateView(Context context, int reactTag, String viewName, @Nullable ReactStylesDiffMap props, View nativeView) {
        componentShowLog(context, reactTag, viewName, props, nativeView);
    }

    // Posts an exposure log for views whose props carry qExposeData
    private void componentShowLog(Context context, int reactTag, String viewName, @Nullable ReactStylesDiffMap props, View nativeView) {
        // Calls with a missing argument return before the lazy setup, so they never start the
        // thread.
        if (context == null || props == null || nativeView == null) {
            return;
        }
        if (handlerThread == null) {
            handlerThread = new HandlerThread("ViewCreateConsumerThread");
            handlerThread.start();
            workHandler = new Handler(handlerThread.getLooper());
            mComponentTrigger = com.lantalio.qav.trigger.QTrigger.newComponentTrigger(context);
        }
        if (props != null && nativeView != null && props.hasKey("qExposeData") && !TextUtils.isEmpty(props.getString("qExposeData"))) {
            // Only the JSON string is read on the calling thread; everything else runs in the
            // posted task.
            final String logMsg = props.getString("qExposeData");
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parse errors and malformed numbers are caught here and drop only this
                        // one exposure log.
                        Map<String, String> paramMap = JSON.parseObject(logMsg, new TypeReference<Map<String, String>>() {
                        });
                        // Missing or empty thresholds default to a showRate of 0.7 and a showTime
                        // of 300. Example: {"showRate":"0.5"} gives 0.5 and 300.
                        float showRate = !TextUtils.isEmpty(paramMap.get("showRate")) ? Float.parseFloat(Objects.requireNonNull(paramMap.get("showRate"))) : 0.7f;
                        long showTime = !TextUtils.isEmpty(paramMap.get("showTime")) ? Long.parseLong(Objects.requireNonNull(paramMap.get("showTime"))) : 300L;
                        mComponentTrigger.componentShowLog(paramMap, showRate, showTime, nativeView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    /**
     * Prop updates go through the same path, so every update that carries qExposeData posts
     * another exposure log for the view.
     */
    @Override
    public void onUpdateProperties(Context context, int reactTag, String viewName, @Nullable ReactStylesDiffMap props, View nativeView) {
        // Added for QAV Component trigger
        componentShowLog(context, reactTag, viewName, props, nativeView);
    }
}
