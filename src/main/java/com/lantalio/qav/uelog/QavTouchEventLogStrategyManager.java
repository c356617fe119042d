/*
 * Turns finished taps on the app's pages into QAV records through one shared consumer, which
 * touchEventConsumer hands to the base touch dispatcher.
 */
package com.lantalio.qav.uelog;

import android.app.Activity;
import android.view.MotionEvent;

import com.lantalio.core.basectx.activity.BaseTouchEventDispatcher;

/**
 * How the app's pages' touches become QAV records: each finished tap is logged with its page and
 * position.
 */
public class QavTouchEventLogStrategyManager {

    private static final QavTouchEventLogStrategyManager INSTANCE = new QavTouchEventLogStrategyManager();

    private final BaseTouchEventDispatcher.TouchEventConsumer consumer = new BaseTouchEventDispatcher.TouchEventConsumer() {
        @Override
        public void consume(Activity activity, MotionEvent event) {
            // Only ACTION_UP is logged, so a tap or drag gives one record rather than one per
            // move.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                String page = QAVOpenApi.getPageName(activity);
                // Uses the activity's class name when no page name was set. The raw screen
                // coordinates are cut to ints, e.g. "Home|540,1200".
                QAVLog.getInstance(activity).log("TOUCH", (page != null ? page : activity.getClass().getName())
                        + "|" + (int) event.getRawX() + "," + (int) event.getRawY());
            }
        }
    };

    public static QavTouchEventLogStrategyManager getInstance() {
        return INSTANCE;
    }

    public BaseTouchEventDispatcher.TouchEventConsumer touchEventConsumer() {
        return consumer;
    }
}
