/*
 * Wraps the multi-video player as a React Native view: it checks each new source, hands it to the
 * player and reports load start, load, seek, error, end and close-button clicks back to JS through
 * RCTEventEmitter. init must have run with a ThemedReactContext, because that is the only place
 * the emitter is obtained and the view is registered for host lifecycle callbacks. setUp starts
 * playback only when the view is unpaused; otherwise setPausedModifier starts it later. When the
 * player reports onPrepared, the stored repeat, resize, mute and close-button settings are applied
 * again and the video's size and duration are sent, and every event is addressed through
 * getRNVideoViewId.
 */
package com.lantalio.react.atom.view.multivideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactPointerEventsView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.lantalio.yvideo.multivideo.DataSourceBean;
import com.lantalio.yvideo.multivideo.MediaManager;
import com.lantalio.yvideo.multivideo.VideoPlayer;
import com.lantalio.yvideo.multivideo.VideoPlayerManager;
import com.lantalio.yvideo.multivideo.VideoPlayerStandard;

import java.util.HashMap;

/**
 * 重写了 onPrepared，在准备完成后应用各项设置并向 JS 发送加载事件
 */
@SuppressWarnings("unused")
public class QRNMultiVideoView extends VideoPlayerStandard implements LifecycleEventListener, ReactPointerEventsView {

    /**
     * JS event names; each event is sent with toString(), so the string passed to the constructor
     * is the exact name JS receives.
     */
    enum Events {
        EVENT_LOAD_START("onVideoLoadStart"),
        EVENT_LOAD("onVideoLoad"),
        EVENT_ERROR("onVideoError"),

        EVENT_SEEK("onVideoSeek"),
        EVENT_END("onVideoEnd"),
        EVENT_CLOSE_ON_NORMAL_SCREEN("onClickCancel");

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * Keys of the maps sent with the load-start, end and close-click events.
     */
    public static final String PROP_SRC_URI = "uri";
    public static final String PROP_SRC_TYPE = "type";
    public static final String PROP_SRC_IS_NETWORK = "isNetwork";
    public static final String PROP_IS_VIDEO_END = "isVideoEnd";
    public static final String PROP_ON_CLICK_CANCEL = "onClickCancel";

    /**
     * Capability keys of the load event.
     */
    public static final String EVENT_PROP_FAST_FORWARD = "canPlayFastForward";
    public static final String EVENT_PROP_SLOW_FORWARD = "canPlaySlowForward";
    public static final String EVENT_PROP_SLOW_REVERSE = "canPlaySlowReverse";
    public static final String EVENT_PROP_REVERSE = "canPlayReverse";
    public static final String EVENT_PROP_STEP_FORWARD = "canStepForward";
    public static final String EVENT_PROP_STEP_BACKWARD = "canStepBackward";

    /**
     * Keys of the load, seek and error events; times are sent in seconds.
     */
    public static final String EVENT_PROP_DURATION = "duration";
    public static final String EVENT_PROP_PLAYABLE_DURATION = "playableDuration";
    public static final String EVENT_PROP_SEEK_TIME = "seekTime";
    public static final String EVENT_PROP_CURRENT_TIME = "currentTime";
    public static final String EVENT_PROP_NATURALSIZE = "naturalSize";
    public static final String EVENT_PROP_WIDTH = "width";
    public static final String EVENT_PROP_HEIGHT = "height";
    public static final String EVENT_PROP_ORIENTATION = "orientation";
    public static final String EVENT_PROP_ERROR = "error";
    public static final String EVENT_PROP_WHAT = "what";
    public static final String EVENT_PROP_EXTRA = "extra";

    /**
     * Nothing in this class reassigns it, so getPointerEvents always returns AUTO.
     */
    private PointerEvents pointerEvents = PointerEvents.AUTO;
    /**
     * Set only in init when the context is a ThemedReactContext; every event below is sent through
     * it.
     */
    private RCTEventEmitter mEventEmitter;

    /**
     * Views built from code start paused, so setUp loads the source without starting it until the
     * paused prop is turned off.
     */
    public QRNMultiVideoView(Context context) {
        super(context);
        mPaused = true;
    }

    public QRNMultiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Only a React context can supply the JS event emitter and lifecycle callbacks; any other
        // context leaves both unset.
        if (context instanceof ThemedReactContext) {
            ThemedReactContext reactContext = (ThemedReactContext) context;
            mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
            reactContext.addLifecycleEventListener(this);
        }
    }

    @SuppressWarnings("unused")
    /**
     * 是否保存播放进度
     */
    public void setIsSaveProgress(Boolean isSaveProgress) {
        SAVE_PROGRESS = isSaveProgress;
    }

    @Override
    protected void handleProgress(int second, long position, long duration) {
        super.handleProgress(second, position, duration);
    }

    /**
     * Takes a new source from JS, replaces the bean's URL map with the single uri, and tells JS
     * that loading has started.
     */
    @Override
    public void setUp(DataSourceBean dataSourceBean) {
        // The bean must be a QRNDataSourceBean; any other DataSourceBean fails this cast.
        QRNDataSourceBean bean = (QRNDataSourceBean) dataSourceBean;
        String uri = bean.getUri();
        // An empty uri or one URLUtil.isValidUrl rejects returns here, before the player is
        // touched and before any event is sent.
        if (TextUtils.isEmpty(uri) || !URLUtil.isValidUrl(uri)) {
            return;
        }
        // The URL map is replaced, not merged, so the player gets exactly one entry under
        // URL_KEY_DEFAULT, and it is set before super.setUp reads the bean.
        HashMap<String, String> map = new HashMap<>();
        map.put("URL_KEY_DEFAULT", uri);
        dataSourceBean.setUrlMap(map);

        super.setUp(dataSourceBean);
        WritableMap data = Arguments.createMap();
        WritableMap source = Arguments.createMap();
        // The src map sent to JS takes the uri back from the bean's map, together with the type
        // and isNetwork values of the same bean.
        source.putString(PROP_SRC_URI, (String) dataSourceBean.getUrlMap().get("URL_KEY_DEFAULT"));
        source.putString(PROP_SRC_TYPE, bean.getType());
        source.putBoolean(PROP_SRC_IS_NETWORK, bean.isNetwork());
        data.putMap("src", source);
        mEventEmitter.receiveEvent(getRNVideoViewId(), QRNMultiVideoView.Events.EVENT_LOAD_START.toString(), data);
        // Playback starts right away only when unpaused; a paused view waits for
        // setPausedModifier(false).
        if (!mPaused) {
            startVideo();
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Settings stored before preparation are pushed to the player now that it has a prepared
        // source.
        applyModifiers();
        WritableMap naturalSize = Arguments.createMap();
        int videoWidth = MediaManager.instance().mediaInterface.getVideoWidth();
        naturalSize.putInt(EVENT_PROP_WIDTH, videoWidth);
        int videoHeight = MediaManager.instance().mediaInterface.getVideoHeight();
        naturalSize.putInt(EVENT_PROP_HEIGHT, videoHeight);
        // Only a strictly wider frame counts as landscape: 1920x1080 is landscape, while 720x720
        // and 1080x1920 are portrait.
        if (videoWidth > videoHeight) {
            naturalSize.putString(EVENT_PROP_ORIENTATION, "landscape");
        } else {
            naturalSize.putString(EVENT_PROP_ORIENTATION, "portrait");
        }
        WritableMap event = Arguments.createMap();
        // Duration and position are divided by 1000, so 90500 is sent as 90.5.
        event.putDouble(EVENT_PROP_DURATION, getDuration() / 1000D);
        event.putDouble(EVENT_PROP_CURRENT_TIME, getCurrentPositionWhenPlaying() / 1000D);
        event.putMap(EVENT_PROP_NATURALSIZE, naturalSize);
        // TODO: Actually check if you can.
        event.putBoolean(EVENT_PROP_FAST_FORWARD, true);
        event.putBoolean(EVENT_PROP_SLOW_FORWARD, true);
        event.putBoolean(EVENT_PROP_SLOW_REVERSE, true);
        event.putBoolean(EVENT_PROP_REVERSE, true);
        event.putBoolean(EVENT_PROP_FAST_FORWARD, true);
        event.putBoolean(EVENT_PROP_STEP_BACKWARD, true);
        event.putBoolean(EVENT_PROP_STEP_FORWARD, true);
        mEventEmitter.receiveEvent(getRNVideoViewId(), Events.EVENT_LOAD.toString(), event);
    }

    /**
     * Reapplies the repeat, resize mode, mute and close-button fields in one place, so onPrepared
     * hands the new source the same settings the view already holds.
     */
    private void applyModifiers() {
        setRepeatModifier(mRepeat);
        setResizeModeModifier(mResizeMode);
        setMutedModifier(mMuted);
        setCloseBtnIsShow(mCloseBtnIsShow);
    }

    /**
     * Unpausing only starts the video itself when currentState is 0; in any other state the
     * superclass call alone handles it.
     */
    @Override
    public void setPausedModifier(final boolean paused) {
        super.setPausedModifier(paused);
        if (!paused) {
            // 尚未开始播放时，取消暂停需要启动视频
            if (currentState == 0) {
                startVideo();
            }
        }
    }

    /**
     * Sends the player's what and extra codes to JS unchanged, nested under error.
     */
    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        WritableMap error = Arguments.createMap();
        error.putInt(EVENT_PROP_WHAT, what);
        error.putInt(EVENT_PROP_EXTRA, extra);
        WritableMap event = Arguments.createMap();
        event.putMap(EVENT_PROP_ERROR, error);
        mEventEmitter.receiveEvent(getRNVideoViewId(), QRNMultiVideoView.Events.EVENT_ERROR.toString(), event);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }


    /**
     * The seek goes to the shared MediaManager first, so the currentTime sent in the event is read
     * after the seek was requested.
     */
    public void seekTo(int time) {
        MediaManager.seekTo(time);
        seekEventData(time);
    }

    /**
     * Shared by JS-driven seeks and seeks reported by the player through seekEvent; the time
     * argument is in the same unit as the player position, so 15000 is sent as seekTime 15.0.
     */
    private void seekEventData(int time) {
        // In any currentState other than 3 or 5 the seek still happens but no event is sent.
        if (currentState != 3
                && currentState != 5) {
            return;
        }
        WritableMap event = Arguments.createMap();
        event.putDouble(EVENT_PROP_CURRENT_TIME, getCurrentPositionWhenPlaying() / 1000D);
        event.putDouble(EVENT_PROP_SEEK_TIME, time / 1000D);
        mEventEmitter.receiveEvent(getRNVideoViewId(), QRNMultiVideoView.Events.EVENT_SEEK.toString(), event);
    }

    /**
     * Routes seeks raised inside the player through the same state check and event as seekTo.
     */
    @Override
    protected void seekEvent(int time) {
        seekEventData(time);
    }

    /**
     * Sends isVideoEnd true only when playback finishes by itself; onCompletion sends nothing.
     */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        WritableMap event = Arguments.createMap();
        event.putBoolean(PROP_IS_VIDEO_END, true);
        mEventEmitter.receiveEvent(getRNVideoViewId(), QRNMultiVideoView.Events.EVENT_END.toString(), event);
    }

    /**
     * The close button's normal-screen click reaches JS as onClickCancel with onClickCancel set to
     * true.
     */
    @Override
    protected void clickCloseOnNormalScreen() {
        super.clickCloseOnNormalScreen();
        WritableMap event = Arguments.createMap();
        event.putBoolean(PROP_ON_CLICK_CANCEL, true);
        mEventEmitter.receiveEvent(getRNVideoViewId(), Events.EVENT_CLOSE_ON_NORMAL_SCREEN.toString(), event);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public PointerEvents getPointerEvents() {
        return pointerEvents;
    }

    /**
     * Resume, pause and destroy call static VideoPlayer methods, so they act on the shared player
     * state rather than on this view alone.
     */
    @Override
    public void onHostResume() {
        VideoPlayer.goOnPlayOnResume();
    }

    @Override
    public void onHostPause() {
        VideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onHostDestroy() {
        VideoPlayer.releaseAllVideos();
    }

    /**
     * When another view holds the first-floor player, for example first floor id 42 and this view
     * 17, events go out under 42; otherwise under this view's own id.
     */
    public int getRNVideoViewId() {
        // 当前一层播放器不是本 view 时，使用一层播放器的 id
        if (VideoPlayerManager.getFirstFloor() != null && VideoPlayerManager.getFirstFloor().getId() != this.getId()) {
            return VideoPlayerManager.getFirstFloor().getId();
        } else {
            return super.getId();
        }
    }
}
