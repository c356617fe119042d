/*
 * Owns one MediaPlayer and forwards its callbacks to the VideoPlayer that last called prepare.
 * prepare first releases the previous MediaPlayer, so there is at most one at a time. release
 * clears the target view, so events that reach these listeners before the next prepare go nowhere.
 * The rendering Surface lives across prepares and is reattached to each new MediaPlayer. The
 * static playback helpers act on the current MediaPlayer and do nothing, or return 0, when there
 * is none.
 */
package com.lantalio.yvideo.multivideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

/**
 * The one media player that every VideoPlayer plays through, and its events handed to the
 * player that started it.
 */
public class MediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /**
     * Created lazily under the class lock in instance() and never cleared.
     */
    private static MediaManager instance;

    public MediaPlayer mediaInterface;
    private VideoPlayer player;
    private Surface surface;

    public static synchronized MediaManager instance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    /**
     * Drops what played before and starts preparing the url for the player; the player hears of
     * it in onPrepared, or onError when it can't be played.
     */
    void prepare(Context context, String url, VideoPlayer player) {
        release();
        this.player = player;
        mediaInterface = new MediaPlayer();
        mediaInterface.setOnPreparedListener(this);
        mediaInterface.setOnCompletionListener(this);
        mediaInterface.setOnErrorListener(this);
        mediaInterface.setOnInfoListener(this);
        // A surface made before this prepare is attached now; otherwise setSurfaceTexture attaches
        // it when the texture becomes available.
        if (surface != null) {
            mediaInterface.setSurface(surface);
        }
        try {
            mediaInterface.setDataSource(context, Uri.parse(url));
            mediaInterface.prepareAsync();
        } catch (Exception e) {
            // A bad url or data source goes through the same onError route as failures reported
            // asynchronously, so the view sees a single failure path.
            onError(mediaInterface, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    void setSurfaceTexture(SurfaceTexture texture) {
        // The old Surface wrapper is released before a new one is made; a null texture detaches
        // video output.
        if (surface != null) {
            surface.release();
        }
        surface = texture == null ? null : new Surface(texture);
        if (mediaInterface != null) {
            mediaInterface.setSurface(surface);
        }
    }

    void release() {
        player = null;
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
    }

    public static void start() {
        if (instance().mediaInterface != null) {
            instance().mediaInterface.start();
        }
    }

    public static void pause() {
        if (instance().mediaInterface != null) {
            instance().mediaInterface.pause();
        }
    }

    public static void seekTo(long time) {
        if (instance().mediaInterface != null) {
            // Narrowed to int because MediaPlayer.seekTo takes milliseconds as an int.
            instance().mediaInterface.seekTo((int) time);
        }
    }

    public static long getCurrentPosition() {
        return instance().mediaInterface == null ? 0 : instance().mediaInterface.getCurrentPosition();
    }

    public static long getDuration() {
        return instance().mediaInterface == null ? 0 : instance().mediaInterface.getDuration();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (player != null) {
            player.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player != null) {
            player.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Copied to a local because the view's onError runs onCompletion, which calls release and
        // nulls player when that view holds the first floor.
        VideoPlayer failed = player;
        if (failed != null) {
            failed.onError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (player != null) {
            player.onInfo(what, extra);
        }
        // false: the info is passed on but not consumed.
        return false;
    }
}
