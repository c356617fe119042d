package com.lantalio.imsdk.view.medias.play;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The chat's voice output: the speaker, or the earpiece while the phone is held to the ear (the
 * chat screen's proximity sensor switches), and its player, released when the screen closes.
 */
public class MediaPlayerImpl {
    private static final MediaPlayerImpl INSTANCE = new MediaPlayerImpl();
    private MediaPlayer player;

    public static MediaPlayerImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** The speaker. */
    public void changeNormalCall(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    /** The earpiece. */
    public void changeVoiceCall(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }
}
