/*
 * Plays raw audio prompts for liveness detection types through one MediaPlayer. play either starts
 * the type's clip right away or first plays well_done and chains the type's clip through
 * SoundCompletionListener. Each playResource resets the player, loads a raw resource by file
 * descriptor and prepares asynchronously, and SoundPreparedListener starts playback. After release
 * the player is null and later calls do nothing.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.megvii.livenessdetection.Detector;
import com.lantalio.atom.meglive.facelib.R;

public final class SoundPlayer {
    MediaPlayer mediaPlayer;
    private Context context;

    public SoundPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
    }

    public final void release() {
        if (mediaPlayer != null) {
            // The listener is cleared first so a chained prompt cannot start on a released player.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void play(boolean playImmediate, Detector.DetectionType type) {
        if (playImmediate) {
            playResource(getResourceId(type));
        } else {
            playResource(R.raw.well_done);
            if (null != mediaPlayer) {
                mediaPlayer.setOnCompletionListener(new SoundCompletionListener(this, type));
            }
        }
    }

    public final void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Resetting first returns the player to idle, where setDataSource is allowed, and stops any
     * clip that is currently playing.
     */
    final void playResource(int resId) {
        if (mediaPlayer == null || context == null) {
            return;
        }

        mediaPlayer.reset();

        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);

            // Offset and length are required because the resource descriptor points into the
            // packaged file rather than at a standalone file.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            afd.close();
            mediaPlayer.setOnPreparedListener(new SoundPreparedListener(this));
            // prepareAsync returns at once; playback starts later in SoundPreparedListener.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static int getResourceId(Detector.DetectionType type) {
        // Types not listed return -1; openRawResourceFd then throws, and playResource prints the
        // exception without playing.
        int soundId = -1;
        switch (type) {
            // All yaw variants share one clip, and the pitch variants below share pitch_down.
            case POS_YAW:
            case POS_YAW_LEFT:
            case POS_YAW_RIGHT:
                soundId = R.raw.yaw;
                break;
            case BLINK:
                soundId = R.raw.eye_blink;
                break;
            case MOUTH:
                soundId = R.raw.mouth_open;
                break;
            case POS_PITCH:
            case POS_PITCH_UP:
            case POS_PITCH_DOWN:
                soundId = R.raw.pitch_down;
                break;
            default:
                break;
        }
        return soundId;
    }
}
