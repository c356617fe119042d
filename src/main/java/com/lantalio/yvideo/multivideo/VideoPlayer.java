/*
 * A frame view that plays one video through the shared MediaManager, with VideoPlayerManager's
 * first floor marking which player owns it. setUp hands over the source. startVideo releases the
 * current owner, claims the first floor, adds a fresh TextureView and passes itself to
 * MediaManager.prepare. Playing begins in onPrepared. While the state is PLAYING, a main-thread
 * ticker reports progress every 300 ms through handleProgress. Positions are saved in
 * SharedPreferences under the current URL on pause and on completion, and are sought back to on
 * prepare. The static goOnPlay methods pause or resume whichever player owns the media.
 */
package com.lantalio.yvideo.multivideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * A video player view. Only one plays at a time (the first floor), through MediaManager. Its
 * states: normal (nothing loaded), preparing, playing, paused, played to the end, failed. While
 * SAVE_PROGRESS is on, where a video was left is kept by its url and playing goes on from there.
 */
public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * The values are not consecutive. Compare states only through these constants.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * A static switch shared by every player. It is read both on prepare and on each save.
     */
    public static boolean SAVE_PROGRESS = true;

    private static final String PROGRESS_PREFS = "yvideo_progress";
    private static final long PROGRESS_INTERVAL_MS = 300;

    public int currentState = CURRENT_STATE_NORMAL;
    protected DataSourceBean dataSourceBean;
    protected FrameLayout textureViewContainer;
    /**
     * Bound to the main looper, so the ticker runs on the UI thread and subclasses may touch views
     * in handleProgress.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The ticker posts itself again only while the state is PLAYING. Once pause or completion
     * changes the state, the next run stops the chain.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING) {
                long position = getCurrentPositionWhenPlaying();
                // The seconds are truncated. For example, a position of 65400 ms gives second 65.
                handleProgress((int) (position / 1000), position, getDuration());
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(DataSourceBean dataSourceBean) {
        // If this player owns the media, it is released before the source is swapped. That way
        // onCompletion saves the old video's position under the old URL.
        if (VideoPlayerManager.getFirstFloor() == this) {
            releaseAllVideos();
        }
        this.dataSourceBean = dataSourceBean;
        currentState = CURRENT_STATE_NORMAL;
    }

    /**
     * Stops whatever plays and starts preparing this player's video.
     */
    public void startVideo() {
        // With no URL to play this is a no-op, and the state is unchanged.
        if (dataSourceBean == null || dataSourceBean.getCurrentUrl() == null) {
            return;
        }
        // Releasing must happen before claiming the first floor. Otherwise releaseAllVideos would
        // complete this very player and remove its new texture view.
        releaseAllVideos();
        VideoPlayerManager.setFirstFloor(this);
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        currentState = CURRENT_STATE_PREPARING;
        MediaManager.instance().prepare(getContext(), dataSourceBean.getCurrentUrl(), this);
    }

    public void onPrepared() {
        currentState = CURRENT_STATE_PLAYING;
        // Reads the position saved under the current URL. It is 0 when nothing was saved or
        // SAVE_PROGRESS is off, and only a positive value is sought to.
        long saved = SAVE_PROGRESS ? progress().getLong(dataSourceBean.getCurrentUrl(), 0) : 0;
        if (saved > 0) {
            MediaManager.seekTo(saved);
        }
        MediaManager.start();
        handler.post(progressTicker);
    }

    protected void pauseVideo() {
        if (currentState == CURRENT_STATE_PLAYING) {
            MediaManager.pause();
            currentState = CURRENT_STATE_PAUSE;
            // The state is already PAUSE here. getCurrentPositionWhenPlaying still returns the
            // real position in that state, so it is what gets saved.
            saveProgress(getCurrentPositionWhenPlaying());
        }
    }

    protected void resumeVideo() {
        if (currentState == CURRENT_STATE_PAUSE) {
            MediaManager.start();
            currentState = CURRENT_STATE_PLAYING;
            // Any pending tick is removed before a new one is posted, so only one ticker chain
            // runs.
            handler.removeCallbacks(progressTicker);
            handler.post(progressTicker);
        }
    }

    public void onError(int what, int extra) {
        // onCompletion saves the position and resets the state to NORMAL. The line after it then
        // replaces NORMAL with ERROR.
        onCompletion();
        currentState = CURRENT_STATE_ERROR;
    }

    public void onInfo(int what, int extra) {
    }

    /**
     * The video played to its end: the next start begins at its beginning.
     */
    public void onAutoCompletion() {
        onCompletion();
        // This runs after onCompletion has saved the last position, and overwrites it with 0 so
        // the next start begins at the start.
        saveProgress(0);
        currentState = CURRENT_STATE_AUTO_COMPLETE;
    }

    /**
     * Lets the media player go: this player is back to normal.
     */
    public void onCompletion() {
        // Only these two states have a meaningful position to save.
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            saveProgress(getCurrentPositionWhenPlaying());
        }
        handler.removeCallbacks(progressTicker);
        textureViewContainer.removeAllViews();
        currentState = CURRENT_STATE_NORMAL;
        // Only the owner releases the media. Any other player just clears its view and state.
        if (VideoPlayerManager.getFirstFloor() == this) {
            VideoPlayerManager.setFirstFloor(null);
            MediaManager.instance().release();
        }
    }

    public long getDuration() {
        return MediaManager.getDuration();
    }

    public long getCurrentPositionWhenPlaying() {
        // Every other state returns 0.
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            return MediaManager.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Told every 300 ms while playing: the position in seconds and in ms, and the duration.
     */
    protected void handleProgress(int second, long position, long duration) {
    }

    /**
     * Told when the user moved the video to a time (ms).
     */
    protected void seekEvent(int time) {
    }

    public static void goOnPlayOnResume() {
        VideoPlayer player = VideoPlayerManager.getFirstFloor();
        if (player != null) {
            player.resumeVideo();
        }
    }

    public static void goOnPlayOnPause() {
        VideoPlayer player = VideoPlayerManager.getFirstFloor();
        if (player != null) {
            player.pauseVideo();
        }
    }

    /**
     * The owner's onCompletion already clears the first floor and releases the media. The release
     * below also runs when there is no owner.
     */
    public static void releaseAllVideos() {
        VideoPlayer player = VideoPlayerManager.getFirstFloor();
        if (player != null) {
            player.onCompletion();
        }
        VideoPlayerManager.setFirstFloor(null);
        MediaManager.instance().release();
    }

    private void saveProgress(long position) {
        if (SAVE_PROGRESS && dataSourceBean != null && dataSourceBean.getCurrentUrl() != null) {
            progress().edit().putLong(dataSourceBean.getCurrentUrl(), position).apply();
        }
    }

    private SharedPreferences progress() {
        return getContext().getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        MediaManager.instance().setSurfaceTexture(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        MediaManager.instance().setSurfaceTexture(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
