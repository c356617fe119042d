/*
 * Connects a Lottie animation view to React Native under the name "QDLottieAnimationView". Props
 * set the source, scale mode, progress, speed, looping and image folder, and the "play" and
 * "reset" commands are posted to the main thread. For the sourceJson prop, the manager reads the
 * "resourceMap" object out of the JSON and gives it to the view with a callback. That callback
 * reports success or failure to JavaScript as onLottieFinish or onLottieFailure events, sent
 * through the event dispatcher stored when a view is created.
 */
package com.lantalio.llama.qdesign.lottie;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.scroll.ReactScrollViewManager;
import com.lantalio.atom.im.stats.EventLogger;
import com.lantalio.tools.log.QLog;
import com.vallalia.llama.lottie.LottieAnimationView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QDLottieAnimationViewManager extends SimpleViewManager<LottieAnimationView> {


    /**
     * Exported to JavaScript as the view constant "VERSION".
     */
    private static final int VERSION = 1;
    private static final String REACT_CLASS = "QDLottieAnimationView";

    /**
     * These ids must stay equal to the values returned by getCommandsMap, because receiveCommand
     * switches on them.
     */
    private static final int COMMAND_PLAY = 1;
    private static final int COMMAND_RESET = 2;

    private static final String TAG = "QDLottieAnimationViewManager";

    /**
     * Key that setSourceJson looks up inside the parsed sourceJson object.
     */
    private static final String RESOURCE_MAP = "resourceMap";

    /**
     * Written again by every createViewInstance and shared by all views of this manager, so it is
     * null until the first view exists; the callbacks check for that.
     */
    private EventDispatcher eventDispatcher;

    @Override
    public Map<String, Object> getExportedViewConstants() {
        return MapBuilder.<String, Object>builder().put("VERSION", VERSION).build();
    }

    @Override
    public LottieAnimationView createViewInstance(ThemedReactContext reactContext) {
        final LottieAnimationView view = new LottieAnimationView(reactContext);
        // Starts in the same scale mode that resizeMode "contain" selects.
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        return view;
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "play", COMMAND_PLAY,
                "reset", COMMAND_RESET);
    }

    @Override
    public void receiveCommand(final LottieAnimationView view, int commandId, final ReadableArray args) {
        // Each command posts its work to the main looper and reads the final args and view only
        // when the Runnable runs.
        switch (commandId) {
            case COMMAND_PLAY:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // -1 for either frame means no frame range is set
                        if(args.getInt(0)!=-1&&args.getInt(1)!=-1){
                            // Index 0 is the minimum frame and index 1 the maximum, so args [10,
                            // 40] limits playback to frames 10 through 40; a -1 in either slot
                            // leaves any earlier range in place.
                            view.setMinAndMaxFrame(args.getInt(0), args.getInt(1));
                        }
                        // The frame range is applied even to a detached view, but only an attached
                        // view is rewound and played.
                        if (ViewCompat.isAttachedToWindow(view)) {
                            // Rewinds first, so each play starts from progress 0 instead of
                            // resuming.
                            view.setProgress(0);
                            view.playAnimation();
                        }
                    }
                });

                break;
            case COMMAND_RESET:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A detached view is left as it is.
                        if (ViewCompat.isAttachedToWindow(view)) {
                            view.cancelAnimation();
                            view.setProgress(0);
                        }
                    }
                });

                break;
            // Command ids this manager does not know are ignored.
            default:
        }
    }

    @ReactProp(name = "sourceName")
    public void setSourceName(LottieAnimationView view, String name) {
        view.setAnimation(name);
    }

    @ReactProp(name = "sourceJson")
    public void setSourceJson(LottieAnimationView view, String sourceJson) {

       // Kept in a final local so the anonymous callback can read the view's id later.
       final LottieAnimationView oriView=view;

       final LottieAnimationView.ILoadResourceCallBack callBack = new LottieAnimationView.ILoadResourceCallBack() {

           @Override
           public void onSuccess(String data) {
               // Skipped when no view has been created yet, because eventDispatcher is still null
               // then.
               if (eventDispatcher!=null&&oriView!=null) {
                   eventDispatcher.dispatchEvent(
                           new LottieEvent(oriView.getId(), "onLottieFinish", data));
               }
           }

           @Override
           public void onFailure(String data) {
               if (eventDispatcher!=null&&oriView!=null) {
                   eventDispatcher.dispatchEvent(
                           new LottieEvent(oriView.getId(), "onLottieFailure", data));
                   // Failures are also logged, but only when the event could be sent.
                   EventLogger.logInteractiveEvent("LottieView",REACT_CLASS,"setSourceJson_Failure",data);
               }
           }
       };

        JSONObject source =null;
        // Bad JSON throws here and ends up in the catch below, which reports it as a failure.
        try {
            source = new JSONObject(sourceJson);
            JSONObject resourceMap=getResourceMap(source);
            // If the "resourceMap" key is missing, nothing is loaded and no event is sent.
            if(resourceMap!=null){
                view.setAnimationFromResourceMap(resourceMap,callBack);
            }
        } catch (Exception e) {
            // Any exception, including one thrown while loading the map, goes to JavaScript as
            // onLottieFailure with the exception message.
            callBack.onFailure(e.getMessage());
            QLog.e(TAG,"setSourceJsonError",e);
        }

    }


    /**
     * Returns null and logs the error when the key is missing or its value is not an object,
     * instead of throwing.
     */
    private JSONObject getResourceMap(JSONObject source ){

        JSONObject resourceMap=null;
        try {
            resourceMap=source.getJSONObject(RESOURCE_MAP);
        } catch (JSONException e) {
            QLog.e(TAG,e);
        }
        return resourceMap;
    }


    @ReactProp(name = "resizeMode")
    public void setResizeMode(LottieAnimationView view, String resizeMode) {
        // Any other value, including null, leaves the current scale type as it is.
        if ("cover".equals(resizeMode)) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("contain".equals(resizeMode)) {
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if ("center".equals(resizeMode)) {
            view.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    @ReactProp(name = "progress")
    public void setProgress(LottieAnimationView view, float progress) {
        view.setProgress(progress);
    }

    @ReactProp(name = "speed")
    public void setSpeed(LottieAnimationView view, double speed) {
        // The JavaScript number arrives as a double and is narrowed to float.
        view.setSpeed((float) speed);
    }

    @ReactProp(name = "loop")
    public void setLoop(LottieAnimationView view, boolean loop) {
        view.loop(loop);
    }

    /**
     * The prop is accepted so it can be set from JavaScript, but it has no effect.
     */
    @ReactProp(name = "hardwareAccelerationAndroid")
    public void setHardwareAcceleration(LottieAnimationView view, boolean hardwareAccelerationAndroid) {
    }

    @ReactProp(name = "imageAssetsFolder")
    public void setImageAssetsFolder(LottieAnimationView view, String imageAssetsFolder) {
        view.setImageAssetsFolder(imageAssetsFolder);
    }


    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Starts from the scroll view's direct event types, so those stay registered, then adds
        // the two Lottie events.
        Map<String, Object> map=ReactScrollViewManager.createExportedCustomDirectEventTypeConstants();
        map.put("onLottieFinish", MapBuilder.of("registrationName", "onLottieFinish"));
        map.put("onLottieFailure", MapBuilder.of("registrationName", "onLottieFailure"));
        return map;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Event with a name chosen at runtime and a single string payload.
     */
    static class LottieEvent extends Event<LottieEvent>{

        public LottieEvent(int viewTag,String name,String data) {
            super(viewTag);
            eventName=name;
            this.data=data;
        }

        private String eventName;

        private String data;

        @Override
        public String getEventName() {
            return eventName;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap eventData=Arguments.createMap();
            eventData.putString("data",data);
            // Delivers {data: <string>} to the handler that the view registered under the event's
            // name.
            rctEventEmitter.receiveEvent(getViewTag(),getEventName(),eventData);
        }


    }
}
