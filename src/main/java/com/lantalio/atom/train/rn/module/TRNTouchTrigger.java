/*
 * Replays a list of touches, described as a JSON array, onto a native view at the request of
 * JavaScript. The bridge calls triggerTouchs with a React view tag, and the work then moves to the
 * UI queue thread. There the JSON is parsed into MockedTouch objects and the tag is resolved to a
 * View. Each touch is then posted to the main thread after its own delay and dispatched to that
 * view as a MotionEvent.
 */
package com.lantalio.atom.train.rn.module;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.tools.log.QLog;

import java.util.List;

@ReactModule(name = TRNTouchTrigger.NAME)
public class TRNTouchTrigger extends ReactContextBaseJavaModule {
    /**
     * JavaScript looks up this module by this name, which getName returns.
     */
    public static final String NAME =  "TRNTouchTrigger";

    public TRNTouchTrigger(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void triggerTouchs(final int viewTag, final String touchJsonArray) {
        final ReactApplicationContext context = getReactApplicationContext();
        if(context == null) return;
        // The tag is resolved through UIManagerModule on the UI queue thread, not on the bridge
        // thread that invoked this method.
        context.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MockedTouch> touchList = ConvertUtil.strToList(touchJsonArray, MockedTouch.class);
                    View view = context.getNativeModule(UIManagerModule.class).resolveView(viewTag);
                    // A sequence of fewer than two touches is dropped, as is an unknown tag or JSON
                    // that does not parse.
                    if(view == null || touchList == null || touchList.size() < 2){
                        return;
                    }
                    // Each touch is posted separately with its own delay.
                    for(MockedTouch touch: touchList) {
                        UIUtil.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The event time is downTime plus delay, so touches that share
                                    // a downTime read as one gesture. For example, downTime 1000
                                    // with delay 50 gives eventTime 1050. The dp coordinates are
                                    // converted to pixels.
                                    view.dispatchTouchEvent(MotionEvent.obtain(touch.downTime, touch.downTime + touch.delay, touch.actionType, UIUtil.dip2px(context, touch.x), UIUtil.dip2px(context, touch.y), touch.metaState));
                                }catch (Exception e){
                                    // A failed dispatch is only logged, so the other scheduled
                                    // touches still run.
                                    QLog.e(e);
                                }
                            }
                        }, touch.delay);
                    }
                }catch (Exception e){
                    // This catch covers failures in parsing and in resolving the view.
                    QLog.e(e);
                }
            }
        });
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The JSON objects in touchJsonArray are parsed into this class, so their keys must match
     * these field names.
     */
    public static class MockedTouch extends TrainBaseModel{
        private static final long serialVersionUID = 1L;

        /**
         * 当前时间
         * 为了更容易让系统人为是同一次点击，需要downTime为同一次事件
         */
        public long downTime;

        /**事件类型 ACTION_DOWN, ACTION_MOVE, ACTION_UP*/
        public int actionType;

        /**触摸的x位置,单位dp*/
        public float x;

        /**触摸的y位置,单位dp*/
        public float y;

        /**按键标记 默认为0*/
        public int metaState = 0;

        /**延迟分发的时间*/
        public long delay;
    }
}
