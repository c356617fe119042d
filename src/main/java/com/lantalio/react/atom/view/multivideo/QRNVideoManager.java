/*
 * Registers the multi-video view with React as QRNVideo. The src map becomes a QRNDataSourceBean
 * passed to setUp, the player flags and resize mode go straight to the view's modifiers, and seek
 * is converted from seconds to milliseconds. When React drops the view that the player manager
 * holds as its first floor, all videos are released before the base class drops it. The direct
 * events come from the view's Events enum, one per constant.
 */
package com.lantalio.react.atom.view.multivideo;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.lantalio.yvideo.multivideo.VideoPlayer;
import com.lantalio.yvideo.multivideo.VideoPlayerManager;

import java.util.Map;

/**
 * Exposes QRNMultiVideoView to React: its source, the player's settings, a seek (in seconds) and
 * the events it sends.
 */
public class QRNVideoManager extends SimpleViewManager<QRNMultiVideoView> {

    @Override
    public String getName() {
        return "QRNVideo";
    }

    @Override
    protected QRNMultiVideoView createViewInstance(ThemedReactContext context) {
        return new QRNMultiVideoView(context);
    }

    /**
     * {uri, type, isNetwork}
     */
    @ReactProp(name = "src")
    public void setSrc(QRNMultiVideoView view, ReadableMap src) {
        // A src without a uri is ignored, so the view keeps whatever source it already had.
        if (src == null || !src.hasKey(QRNMultiVideoView.PROP_SRC_URI)) {
            return;
        }
        // An absent type is passed on as null.
        String type = src.hasKey(QRNMultiVideoView.PROP_SRC_TYPE) ? src.getString(QRNMultiVideoView.PROP_SRC_TYPE) : null;
        // An absent isNetwork counts as false.
        boolean network = src.hasKey(QRNMultiVideoView.PROP_SRC_IS_NETWORK) && src.getBoolean(QRNMultiVideoView.PROP_SRC_IS_NETWORK);
        view.setUp(new QRNDataSourceBean(src.getString(QRNMultiVideoView.PROP_SRC_URI), type, network));
    }

    /**
     * paused defaults to true, so an unset or removed prop leaves the video paused.
     */
    @ReactProp(name = "paused", defaultBoolean = true)
    public void setPaused(QRNMultiVideoView view, boolean paused) {
        view.setPausedModifier(paused);
    }

    @ReactProp(name = "repeat")
    public void setRepeat(QRNMultiVideoView view, boolean repeat) {
        view.setRepeatModifier(repeat);
    }

    @ReactProp(name = "muted")
    public void setMuted(QRNMultiVideoView view, boolean muted) {
        view.setMutedModifier(muted);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(QRNMultiVideoView view, String resizeMode) {
        view.setResizeModeModifier(resizeMode);
    }

    @ReactProp(name = "closeBtnIsShow")
    public void setCloseBtnIsShow(QRNMultiVideoView view, boolean show) {
        view.setCloseBtnIsShow(show);
    }

    /**
     * Progress saving is on unless JS turns it off.
     */
    @ReactProp(name = "isSaveProgress", defaultBoolean = true)
    public void setIsSaveProgress(QRNMultiVideoView view, boolean save) {
        view.setIsSaveProgress(save);
    }

    @ReactProp(name = "seek")
    public void setSeek(QRNMultiVideoView view, float seconds) {
        // Seconds become whole milliseconds: 1.5 gives 1500, and 0.0004 rounds to 0.
        view.seekTo(Math.round(seconds * 1000));
    }

    @Override
    public void onDropViewInstance(QRNMultiVideoView view) {
        // Only the view that is the first floor releases every player; other views are dropped
        // without touching playback.
        if (VideoPlayerManager.getFirstFloor() == view) {
            VideoPlayer.releaseAllVideos();
        }
        super.onDropViewInstance(view);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> events = MapBuilder.builder();
        // The enum constant's string form serves as both the event name and its JS registration
        // name.
        for (QRNMultiVideoView.Events event : QRNMultiVideoView.Events.values()) {
            events.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return events.build();
    }
}
