/*
 * Gives scan feedback as a short beep and a 200 ms vibration, where the beep depends on the device
 * ringer mode. The constructor and updateRingerState read the ringer mode and build one prepared
 * MediaPlayer when none exists, and playBeepAndVibrate reuses it. Completion rewinds the player
 * for the next play. Errors either close the activity or replace the player.
 */
package com.lantalio.idscan.capture;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.lantalio.idscan.R;
import com.lantalio.tools.log.QLog;

/**
 * Manages beeps and vibrations.
 */
public final class BeepManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "c";

    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        updateRingerState();
    }

    /**
     * Returns a prepared player, or null when opening or preparing the resource throws, which
     * leaves beeping silently disabled.
     */
    private MediaPlayer createMediaPlayer(Context ctx) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The music stream, matching the volume stream chosen in updateRingerState.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            AssetFileDescriptor file = ctx.getResources().openRawResourceFd(R.raw.idscan_beep);
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(0.1F, 0.1F);
            mediaPlayer.prepare();
        } catch (Exception e) {
            QLog.e(TAG, e);
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    public synchronized void updateRingerState() {
        // Silent and vibrate modes turn the beep off. Vibration is always on.
        if (((AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        } else {
            playBeep = true;
        }
        vibrate = true;
        // A player is only built when none exists, so repeated calls keep the same one and a
        // failed creation is retried on the next call.
        if (playBeep && mediaPlayer == null) {
            // Volume keys then adjust the music stream while this activity is in front.
            this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = createMediaPlayer(this.activity);
        }
    }

    public synchronized void playBeepAndVibrate() {
        // A null player skips only the sound; vibration still runs.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            ((Vibrator) this.activity.getSystemService(Activity.VIBRATOR_SERVICE)).vibrate(200L);
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Rewinding lets the next start() replay the whole beep.
        mp.seekTo(0);
    }

    @Override
    public final synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // A dead media server ends the activity; other errors release the player and rebuild it
        // through updateRingerState.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            this.activity.finish();
        } else {
            mp.release();
            this.mediaPlayer = null;
            updateRingerState();
        }
        // Returning true marks the error handled, so onCompletion is not called for it.
        return true;
    }

}
